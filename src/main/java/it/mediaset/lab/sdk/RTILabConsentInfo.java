/*
 * Read-only view of a user's consent: an overall consent flag, a Google personalization flag,
 * consent and purpose strings, and a map from integer keys to per-purpose booleans.
 */
package it.mediaset.lab.sdk;

import java.util.Map;

/**
 * The user's consent as dispatched through RTILabContextUpdater.dispatchConsentInfo.
 */
public abstract class RTILabConsentInfo {

    public abstract boolean hasConsent();

    public abstract boolean googlePersonalized();

    public abstract String consentString();

    public abstract String purposeString();

    public abstract Map<Integer, Boolean> purposesMap();
}
