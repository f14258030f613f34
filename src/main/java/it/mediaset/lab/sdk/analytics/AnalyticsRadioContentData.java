/*
 * Extends the content description with artist, track and ISRC for radio playback, and adds those
 * three to the inherited analytics map.
 */
package it.mediaset.lab.sdk.analytics;

import it.ixnenex.ctv.base.web.annotation.AutoGson;

import java.util.Map;

@AutoGson
public abstract class AnalyticsRadioContentData extends AnalyticsContentData
{
    public abstract String artist();

    public abstract String track();

    public abstract String isrc();

    public static abstract class Builder extends AnalyticsContentData.Builder<Builder> {
        public abstract Builder artist(String artist);
        public abstract Builder track(String track);
        public abstract Builder isrc(String isrc);

        public abstract AnalyticsRadioContentData build();
    }

    public static Builder builder() { return new AutoValue_AnalyticsRadioContentData.Builder(); }

    @Override
    public Map<String, Object> analyticsData() {
        // Starts from the parent's fresh map, so the six common keys are kept and the radio keys
        // are added beside them, null values included.
        Map<String, Object> contentDataMap = super.analyticsData();
        contentDataMap.put(AnalyticsEventConstants.ARTIST, artist());
        contentDataMap.put(AnalyticsEventConstants.TRACK, track());
        contentDataMap.put(AnalyticsEventConstants.ISRC, isrc());

        return contentDataMap;
    }
}
