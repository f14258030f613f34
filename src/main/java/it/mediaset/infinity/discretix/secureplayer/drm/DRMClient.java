/*
 * Defines the common contract for DRM back ends, plus a factory that picks one by type. Operations
 * return nothing. Results reach the caller only through the OnDRMOperationListener passed in, as a
 * success flag and an optional Bundle. Callers such as DRMManager get an instance through Builder
 * and then call the abstract operations in whatever order they need.
 */
package it.mediaset.infinity.discretix.secureplayer.drm;

import android.content.Context;
import android.os.Bundle;

import it.mediaset.infinity.discretix.secureplayer.drm.discretix.DXClient;

public abstract class DRMClient {
    public enum DRM_CLIENT_TYPE {
        NATIVE, DISCRETIX, NEXSTREAM, MS_SDK
    }

    public interface OnDRMOperationListener {
        void onDRMOperationCompleted(boolean success, Bundle data);
    }

    /**
     * Only DISCRETIX yields an instance, a DXClient. NATIVE and every other type return null.
     */
    public static DRMClient Builder(DRM_CLIENT_TYPE type) {
        switch (type) {
            case NATIVE:
                return null;
            case DISCRETIX:
                return new DXClient();
            default:
                return null;
        }
    }

    public abstract void doPersonalization(Context context, OnDRMOperationListener listener, Bundle extras);

    public abstract void doVerifyRights(Context context, OnDRMOperationListener listener, Bundle extras);

    public abstract void doAquireRights(Context context, OnDRMOperationListener listener, Bundle extras);

    public abstract void getRightsInfo(Context context, OnDRMOperationListener listener, Bundle extras);

    public abstract void doAppDeauthorization(Context context, OnDRMOperationListener listener);

    public abstract void getUniqueId(Context context, OnDRMOperationListener listener);

    public abstract void isRooted(Context context, OnDRMOperationListener listener);
}
