/*
 * Lazily created, process-wide entry point for DRM work that hides which client does it. The
 * private constructor fixes the back end to the DISCRETIX client from DRMClient.Builder. Each
 * public method forwards its arguments unchanged to the matching client call, so results come back
 * only through the caller's listener, on whatever thread the client uses. Two names differ from
 * the client's: doDeviceIndividualization forwards to doPersonalization, and doAcquireRights
 * forwards to doAquireRights.
 */
package it.mediaset.infinity.discretix.secureplayer.drm;

import android.content.Context;
import android.os.Bundle;

public class DRMManager {
    private static DRMManager instance;
    private DRMClient mDrmClient;

    private DRMManager() {
        mDrmClient = DRMClient.Builder(DRMClient.DRM_CLIENT_TYPE.DISCRETIX);
    }

    /**
     * Created on the first call and reused afterwards, so every caller shares the one client built
     * in the constructor.
     */
    public static DRMManager getInstance() {
        if (instance == null) {
            instance = new DRMManager();
        }
        return instance;
    }

    public void doDeviceIndividualization(final Context context, DRMClient.OnDRMOperationListener listener, Bundle args) {
        mDrmClient.doPersonalization(context, listener, args);
    }

    public void doVerifyRights(final Context context, DRMClient.OnDRMOperationListener listener, Bundle args) {
        mDrmClient.doVerifyRights(context, listener, args);
    }

    public void doAcquireRights(final Context context, DRMClient.OnDRMOperationListener listener, Bundle args) {
        mDrmClient.doAquireRights(context, listener, args);
    }

    public void getRightsInfo(final Context context, DRMClient.OnDRMOperationListener listener, Bundle args) {
        mDrmClient.getRightsInfo(context, listener, args);
    }

    public void doAppDeauthorization(final Context context, DRMClient.OnDRMOperationListener listener) {
        mDrmClient.doAppDeauthorization(context, listener);
    }

    public void getUniqueId(final Context context , DRMClient.OnDRMOperationListener listener){
        mDrmClient.getUniqueId(context, listener);
    }

    public void isRooted(final Context context, DRMClient.OnDRMOperationListener listener) {
        mDrmClient.isRooted(context,listener);
    }
}
