/*
 * Describes the asset being played and flattens it into a key/value map for analytics hits.
 * Concrete subclasses supply the getters and a self-typed Builder, and may extend the map by
 * overriding analyticsData.
 */
package it.mediaset.lab.sdk.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public abstract class AnalyticsContentData
{
    public static final String TYPE_VOD = "vod";
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_RESTART = "restart";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    /** Type of asset: {@link #TYPE_VOD}, {@link #TYPE_LIVE} or {@link #TYPE_RESTART}. */
    public abstract @Type String type();

    /** Playback url. */
    public abstract String url();

    /** Asset genre. */
    public abstract String genre();

    /** Asset channel id. */
    public abstract String channelId();

    /** Asset channel name. */
    public abstract String channelName();

    /** Playback position. */
    public abstract Integer playhead();

    /**
     * Setters return T, the concrete builder type, so subclass builders can chain these with their
     * own setters.
     */
    abstract static class Builder<T extends Builder<T>> {
        public abstract T type(@Type String type);
        public abstract T url(String url);
        public abstract T genre(String genre);
        public abstract T channelId(String channelId);
        public abstract T channelName(String channelName);
        public abstract T playhead(Integer playhead);
    }

    /**
     * Builds a new HashMap on each call, so callers may add to it. HashMap accepts null values, so
     * an unset getter still produces its key mapped to null. The asset type goes under the plain
     * "type" key.
     */
    public Map<String, Object> analyticsData() {
        Map<String, Object> map = new HashMap<>();
        map.put(AnalyticsEventConstants.GENRE, genre());
        map.put(AnalyticsEventConstants.CHANNEL_ID, channelId());
        map.put(AnalyticsEventConstants.CHANNEL_NAME, channelName());
        map.put(AnalyticsEventConstants.PLAYHEAD, playhead());
        map.put(AnalyticsEventConstants.PLAY_REQUEST_TYPE, type());
        map.put(AnalyticsEventConstants.ASSET_URL, url());
        return map;
    }
}
