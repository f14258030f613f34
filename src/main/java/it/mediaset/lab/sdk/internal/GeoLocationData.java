/*
 * Immutable location record with city, country and region names and the wall-clock time at which
 * create was called. The timestamp is always taken by create from System.currentTimeMillis and is
 * never passed in, so it can be compared directly with the current time in milliseconds since the
 * epoch.
 */
package it.mediaset.lab.sdk.internal;

/**
 * A location answer, stamped with the time it was made so that its cache can expire.
 */
public final class GeoLocationData {
    private final String city;
    private final String countryName;
    private final String regionName;
    private final long timeStamp;

    private GeoLocationData(String city, String countryName, String regionName, long timeStamp) {
        this.city = city;
        this.countryName = countryName;
        this.regionName = regionName;
        this.timeStamp = timeStamp;
    }

    public static GeoLocationData create(String city, String countryName, String regionName) {
        // For example, data whose age System.currentTimeMillis() - timeStamp() exceeds a cache's
        // lifetime in milliseconds can be treated as stale.
        return new GeoLocationData(city, countryName, regionName, System.currentTimeMillis());
    }

    public String city() {
        return city;
    }

    public String countryName() {
        return countryName;
    }

    public String regionName() {
        return regionName;
    }

    public long timeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "GeoLocationData{city=" + city + ", countryName=" + countryName + ", regionName=" + regionName + ", timeStamp=" + timeStamp + "}";
    }
}
