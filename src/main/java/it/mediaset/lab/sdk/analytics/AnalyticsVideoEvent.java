/*
 * Represents one video analytics event that pairs video ad data with video content data and
 * reports the fixed title "video:analytics". For analytics it merges the parent event's map with
 * the content map and then prefixes every key. isAdEvent() decides from type() alone whether the
 * event belongs to ad playback.
 */
package it.mediaset.lab.sdk.analytics;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

import it.mediaset.lab.sdk.SdkUtils;
import it.ixnenex.ctv.base.web.annotation.AutoGson;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@AutoGson
public abstract class AnalyticsVideoEvent extends AnalyticsEvent {

    private final String mapPrefix = "video_";

    public static Builder builder() {
        return new AutoValue_AnalyticsVideoEvent.Builder();
    }

    @NonNull
    @Override
    public abstract AnalyticsVideoAdData ad();

    @NonNull
    @Override
    public abstract AnalyticsVideoContentData content();

    @NonNull
    @Override
    public String analyticsTitle() {
        return "video:analytics";
    }

    // Event data merged with the content data only (no ad data), keys prefixed with mapPrefix
    @Override
    public Map<String, ?> analyticsData() {
        // Copying into a new HashMap leaves the parent's map untouched. requireNonNull throws
        // NullPointerException if the parent returns null. Content entries put afterwards
        // overwrite event entries that have the same key.
        Map<String, Object> data = new HashMap<>(Objects.requireNonNull(super.analyticsData()));
        if (content() != null && content().analyticsData() != null) {
            data.putAll(content().analyticsData());
        }
        return SdkUtils.addPrefixOnMapKeys(data, mapPrefix);
    }

    @Override
    public boolean isAdEvent() {
        // Matching is exact and case-sensitive, and a null type() makes the String switch throw
        // NullPointerException.
        switch (type()) {
            case "adCallStart":
            case "adCallEnd":
            case "adSlotStart":
            case "adClick":
            case "adPause":
            case "adResume":
            case "adSkipped":
            case "adImpressionStart":
            case "adFirstQuartile":
            case "adMidpoint":
            case "adThirdQuartile":
            case "adImpressionEnd":
            case "adSlotEnd":
            case "adBufferEnd":
            case "adBufferStart":
            case "adError":
                return true;
            default:
                return false;
        }
    }

    @AutoValue.Builder
    public abstract static class Builder extends AnalyticsEvent.Builder<Builder> {

        public abstract Builder ad(AnalyticsVideoAdData analyticsVideoAdData);

        public abstract AnalyticsVideoEvent build();

        public abstract AnalyticsVideoEvent.Builder content(AnalyticsVideoContentData analyticsVideoContentData);


    }
}
