/*
 * Keeps device, app-version, account and service-code strings in static fields so any part of the
 * process can read what another part stored. Each value has a plain static getter and setter with
 * no checks. A getter returns null until its setter has run, and a later set overwrites the value
 * for every reader.
 */
package it.mediaset.infinity.objects;

public class AppInfo {

    /**
     * The fields are static, so there is one value per class loader. An AppInfo instance holds no
     * state of its own.
     */
    private static String mDeviceName;
    private static String mDeviceModel;
    private static String mDeviceId;
    private static String mDeviceAndroidVersion;
    private static String mDeviceAppVersion;
    private static String mUserAccountName;
    private static String mServiceCode;

    public static String getDeviceName() {
        return mDeviceName;
    }

    public static void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public static String getDeviceModel() {
        return mDeviceModel;
    }

    public static void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public static String getDeviceId() {
        return mDeviceId;
    }

    public static void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public static String getDeviceAndroidVersion() {
        return mDeviceAndroidVersion;
    }

    public static void setDeviceAndroidVersion(String deviceAndroidVersion) {
        mDeviceAndroidVersion = deviceAndroidVersion;
    }

    public static String getDeviceAppVersion() {
        return mDeviceAppVersion;
    }

    public static void setDeviceAppVersion(String deviceAppVersion) {
        mDeviceAppVersion = deviceAppVersion;
    }

    public static String getUserAccountName() {
        return mUserAccountName;
    }

    public static void setUserAccountName(String userAccountName) {
        mUserAccountName = userAccountName;
    }

    public static String getServiceCode() {
        return mServiceCode;
    }

    public static void setServiceCode(String serviceCode) {
        mServiceCode = serviceCode;
    }
}
