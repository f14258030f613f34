/*
 * Immutable record of a shared device id, the app, package and version that produced it, and a
 * creation timestamp. Instances are built only through create, which turns a missing timestamp
 * into -1 so that the field can stay a primitive long. The other fields are stored exactly as
 * given, null included.
 */
package it.mediaset.lab.sdk;

/**
 * The shared device id and the app that first made it. Every field may be null.
 */
final class AndroidIdData {
    private final String androidId;
    private final String applicationName;
    /**
     * Kept as a primitive, so absence is encoded as -1 by create rather than as null.
     */
    private final long timestamp;
    private final String sourcePackageId;
    private final String sourceVersionName;
    private final String sourceVersionCode;

    private AndroidIdData(String androidId, String applicationName, long timestamp, String sourcePackageId, String sourceVersionName, String sourceVersionCode) {
        this.androidId = androidId;
        this.applicationName = applicationName;
        this.timestamp = timestamp;
        this.sourcePackageId = sourcePackageId;
        this.sourceVersionName = sourceVersionName;
        this.sourceVersionCode = sourceVersionCode;
    }

    static AndroidIdData create(String androidId, String applicationName, Long timestamp, String sourcePackageId, String sourceVersionName, String sourceVersionCode) {
        // A null timestamp becomes -1, so callers read -1 from timestamp() as "unknown" instead of
        // getting a null Long; for example, create("id", "app", null, ...) gives timestamp() ==
        // -1.
        return new AndroidIdData(androidId, applicationName, timestamp == null ? -1 : timestamp, sourcePackageId, sourceVersionName, sourceVersionCode);
    }

    String androidId() {
        return androidId;
    }

    String applicationName() {
        return applicationName;
    }

    long timestamp() {
        return timestamp;
    }

    String sourcePackageId() {
        return sourcePackageId;
    }

    String sourceVersionName() {
        return sourceVersionName;
    }

    String sourceVersionCode() {
        return sourceVersionCode;
    }

    @Override
    public String toString() {
        // Every field is printed, and a null one shows as "null".
        return "AndroidIdData{androidId=" + androidId + ", applicationName=" + applicationName + ", timestamp=" + timestamp
                + ", sourcePackageId=" + sourcePackageId + ", sourceVersionName=" + sourceVersionName + ", sourceVersionCode=" + sourceVersionCode + "}";
    }
}
