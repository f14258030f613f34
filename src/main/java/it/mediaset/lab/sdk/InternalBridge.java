/*
 * Holds three values fixed at construction: the context updater, a flag for whether a
 * user-signature refresher exists, and a base OkHttpClient. It returns them unchanged through
 * getters so they can be handed together to code that needs them.
 */
package it.mediaset.lab.sdk;

import okhttp3.OkHttpClient;

public class InternalBridge {
    private final RTILabContextUpdater contextUpdater;
    private final boolean hasUserSignatureRefresher;
    private final OkHttpClient baseOkHttpClient;

    public InternalBridge(RTILabContextUpdater contextUpdater, boolean hasUserSignatureRefresher, OkHttpClient baseOkHttpClient) {
        this.contextUpdater = contextUpdater;
        this.hasUserSignatureRefresher = hasUserSignatureRefresher;
        this.baseOkHttpClient = baseOkHttpClient;
    }

    public RTILabContextUpdater getContextUpdater() {
        return contextUpdater;
    }

    public boolean hasUserSignatureRefresher() {
        return hasUserSignatureRefresher;
    }

    public OkHttpClient getBaseOkHttpClient() {
        return baseOkHttpClient;
    }
}
