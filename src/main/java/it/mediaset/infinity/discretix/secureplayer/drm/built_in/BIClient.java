/*
 * DRM client that does no work. The personalization, rights and deauthorization calls invoke the
 * listener at once, on the caller's thread and before returning, with success true and a null
 * Bundle. getUniqueId and isRooted return without calling the listener.
 */
package it.mediaset.infinity.discretix.secureplayer.drm.built_in;

import android.content.Context;
import android.os.Bundle;

import it.mediaset.infinity.discretix.secureplayer.drm.DRMClient;

public class BIClient extends DRMClient {

    @Override
    public void doPersonalization(Context context, OnDRMOperationListener listener, Bundle extras) {
        // The listener is dereferenced without a check, so it must not be null here or in the four
        // methods below.
        listener.onDRMOperationCompleted(true,null);
    }

    @Override
    public void doVerifyRights(Context context, OnDRMOperationListener listener, Bundle extras) {
        listener.onDRMOperationCompleted(true,null);
    }

    @Override
    public void doAquireRights(Context context, OnDRMOperationListener listener, Bundle extras) {
        listener.onDRMOperationCompleted(true,null);
    }

    @Override
    public void getRightsInfo(Context context, OnDRMOperationListener listener, Bundle extras) {
        listener.onDRMOperationCompleted(true,null);
    }

    @Override
    public void doAppDeauthorization(Context context, OnDRMOperationListener listener) {
        listener.onDRMOperationCompleted(true,null);
    }

    @Override
    public void getUniqueId(Context context, OnDRMOperationListener listener) {
    }

    @Override
    public void isRooted(Context context, OnDRMOperationListener listener) {
    }
}
