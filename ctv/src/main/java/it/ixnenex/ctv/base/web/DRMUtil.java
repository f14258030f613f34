package it.ixnenex.ctv.base.web;

import android.media.MediaDrm;
import android.util.Base64;
import android.util.Log;

import java.util.UUID;

/**
 * Helpers for querying DRM schemes through the platform MediaDrm API.
 */
public class DRMUtil {
    static final String TAG = DRMUtil.class.getCanonicalName();

    /**
     * {@link MediaDrm} byte array property holding the provisioning unique ID.
     */
    public static final String PROVISIONING_UNIQUE_ID_PROPERTY = "provisioningUniqueId";

    /**
     * {@link MediaDrm} string property holding the security level.
     */
    public static final String SECURITY_LEVEL_PROPERTY = "securityLevel";

    /**
     * The Widevine system identifier.
     */
    public static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

    public static final UUID CLEARKEY_UUID = new UUID(-2129748144642739255L, 8654423357094679310L);

    public static final UUID PLAYREADY_UUID = new UUID(-7348484286925749626L, -6083546864340672619L);

    public static boolean isWidevineSupported() {
        return MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID);
    }

    /**
     * Get the WidevineDeviceInfo: the device's "securityLevel", and the Base64 encoded
     * device and provisioning unique IDs. Values that cannot be read are null.
     *
     * @return the widevine's device info
     */
    public static WidevineDeviceInfo getWidevineDeviceInfo() throws Exception {
        String securityLevel = null;
        String deviceUniqueIdBase64 = null;
        String provisioningUniqueIdBase64 = null;

        MediaDrm widevineMediaDrm = null;

        // The constructor throws when the scheme is not supported on the device. That exception
        // leaves the method before any property is read.
        widevineMediaDrm = new MediaDrm(WIDEVINE_UUID);

        // Retrieve the information
        try {
            byte[] deviceUniqueId = widevineMediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            // NO_WRAP keeps the encoded ID on one line, with no line breaks inside.
            deviceUniqueIdBase64 = Base64.encodeToString(deviceUniqueId, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "get deviceUniqueId", e);
        }
        try {
            byte[] provisioningUniqueId = widevineMediaDrm.getPropertyByteArray(PROVISIONING_UNIQUE_ID_PROPERTY);
            provisioningUniqueIdBase64 = Base64.encodeToString(provisioningUniqueId, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "get provisioningUniqueId", e);
        }
        try {
            securityLevel = widevineMediaDrm.getPropertyString(SECURITY_LEVEL_PROPERTY);
        } catch (Exception e) {
            Log.e(TAG, "get securityLevel", e);
        }

        // Every read above catches its own exception, so this release is reached once construction
        // succeeds. All values have already been copied into strings by this point.
        widevineMediaDrm.release();

        // Build the final result
        return new WidevineDeviceInfo(securityLevel, deviceUniqueIdBase64, provisioningUniqueIdBase64);
    }

    /**
     * Immutable result. Any of the three fields may be null when the matching property could not
     * be read.
     */
    static class WidevineDeviceInfo {
        final String securityLevel, deviceUniqueId, provisioningUniqueId;

        WidevineDeviceInfo(String securityLevel, String deviceUniqueId, String provisioningUniqueId) {
            this.securityLevel = securityLevel;
            this.deviceUniqueId = deviceUniqueId;
            this.provisioningUniqueId = provisioningUniqueId;
        }
    }
}
