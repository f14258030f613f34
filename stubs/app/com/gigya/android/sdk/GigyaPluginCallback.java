// Stand-in for the sign-in service SDK (not served): the events of a shown screen set; each does nothing unless overridden.
package com.gigya.android.sdk;

import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;

public abstract class GigyaPluginCallback<A> {
    public void onError(GigyaPluginEvent event) {
    }

    public void onCanceled() {
    }

    public void onAfterScreenLoad(GigyaPluginEvent event) {
    }

    public void onHide(GigyaPluginEvent event, String reason) {
    }

    public void onLogin(A accountObj) {
    }

    public void onLogout() {
    }

    public void onConnectionAdded() {
    }

    public void onConnectionRemoved() {
    }
}
