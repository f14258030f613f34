/*
 * Describes the video being played as an immutable value whose implementation AutoValue generates
 * from the abstract accessors; instances come from builder() and the nested Builder. Most
 * properties are nullable, while mimeType and the two live-program times carry no @Nullable. The
 * builder fills the values, and analyticsData() turns them into entries under fixed snake_case
 * keys, added to the map the parent produces. Not every property reaches that map: bandwidth,
 * bitrate, height, width, playrate and videoId are stored but never put.
 */
package it.mediaset.lab.sdk.analytics;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import it.ixnenex.ctv.base.web.annotation.AutoGson;

import java.util.Map;

@AutoGson
public abstract class AnalyticsVideoContentData extends AnalyticsContentData {

    /**
     * Returns the AutoValue-generated builder with nothing set; the caller sets the properties,
     * including those of the parent builder, and then calls build().
     */
    public static Builder builder() {
        return new AutoValue_AnalyticsVideoContentData.Builder();
    }

    @Nullable
    public abstract String area();

    @Nullable
    public abstract Long availableDate();

    @Nullable
    public abstract Long bandwidth();

    @Nullable
    public abstract Long bitrate();

    @Nullable
    public abstract String brandId();

    @Nullable
    public abstract String brandTitle();

    @Nullable
    public abstract String category();

    @Nullable
    public abstract String comscoreChannelId();

    @Nullable
    public abstract String comscoreChannelName();

    @Nullable
    public abstract String comscoreVodChannelId();

    @Nullable
    public abstract Integer duration();

    @Nullable
    public abstract Integer durationFromPlayer();

    @Nullable
    public abstract String episodeId();

    @Nullable
    public abstract Integer episodeNumber();

    @Nullable
    public abstract String guid();

    @Nullable
    public abstract Integer height();

    @Nullable
    public abstract String mediaPublicUrl();

    public abstract String mimeType();

    @Nullable
    public abstract String pageUrl();

    @Nullable
    public abstract String parentalRating();

    @Nullable
    public abstract Double playrate();


    @Nullable
    public abstract Integer seasonNumber();

    @Nullable
    public abstract String security();

    @Nullable
    public abstract String seriesId();

    @Nullable
    public abstract String subBrandId();

    @Nullable
    public abstract String subBrandTitle();

    @Nullable
    public abstract String thumbnailUrl();

    @Nullable
    public abstract String title();

    @Nullable
    public abstract String trafficLight();

    @Nullable
    public abstract String videoId();

    public abstract Long videoLiveProgramEndTime();

    public abstract Long videoLiveProgramStartTime();

    @Nullable
    public abstract Integer width();

    @CallSuper
    @Override
    public Map<String, Object> analyticsData() {
        Map<String, Object> map = super.analyticsData();
        // Several keys differ from the property names: guid becomes "id", title becomes "name",
        // mediaPublicUrl becomes "url", thumbnailUrl becomes "thumb", availableDate becomes
        // "digital_airdate" and security becomes "drm".
        map.put("id", guid());
        map.put("name", title());
        map.put("url", mediaPublicUrl());
        map.put("page_url", pageUrl());
        // The two durations are kept apart: durationFromPlayer goes under "asset_duration" and
        // duration() under "duration".
        map.put("asset_duration", durationFromPlayer());
        map.put("duration", duration());
        map.put("parental_rating", parentalRating());
        map.put("traffic_light", trafficLight());
        map.put("area", area());
        map.put("category", category());
        map.put("episode_id", episodeId());
        map.put("episode_number", episodeNumber());
        map.put("season_number", seasonNumber());
        map.put("series_id", seriesId());
        map.put("brand_id", brandId());
        map.put("brand_title", brandTitle());
        map.put("subbrand_id", subBrandId());
        map.put("subbrand_title", subBrandTitle());
        map.put("thumb", thumbnailUrl());
        map.put("digital_airdate", availableDate());
        map.put("comscore_channel_id", comscoreChannelId());
        map.put("comscore_channel_name", comscoreChannelName());
        map.put("comscore_vod_channel_id", comscoreVodChannelId());
        map.put("drm", security());
        map.put("mimetype", mimeType());
        map.put("live_program_start_time", videoLiveProgramStartTime());
        map.put("live_program_end_time", videoLiveProgramEndTime());
        return map;
    }

    /**
     * {@link AnalyticsVideoContentData} builder class
     */
    @AutoValue.Builder
    public abstract static class Builder extends AnalyticsContentData.Builder<Builder> {

        /**
         * Each setter stores one property and returns this builder for chaining; passing Builder
         * as the parent builder's type argument lets the parent builder refer to this subclass
         * type.
         */
        public abstract AnalyticsVideoContentData.Builder area(String area);

        public abstract AnalyticsVideoContentData.Builder availableDate(Long availableDate);

        public abstract AnalyticsVideoContentData.Builder bandwidth(Long bandwidth);

        public abstract AnalyticsVideoContentData.Builder bitrate(Long bitrate);

        public abstract AnalyticsVideoContentData.Builder brandId(String brandId);

        public abstract AnalyticsVideoContentData.Builder brandTitle(String brandTitle);

        public abstract AnalyticsVideoContentData.Builder category(String category);

        public abstract AnalyticsVideoContentData.Builder comscoreChannelId(String comscoreChannelId);

        public abstract AnalyticsVideoContentData.Builder comscoreChannelName(String comscoreChannelName);

        public abstract AnalyticsVideoContentData.Builder comscoreVodChannelId(String comscoreVodChannelId);

        public abstract AnalyticsVideoContentData.Builder duration(Integer duration);

        public abstract AnalyticsVideoContentData.Builder durationFromPlayer(Integer durationFromPlayer);

        public abstract AnalyticsVideoContentData.Builder episodeId(String episodeId);

        public abstract AnalyticsVideoContentData.Builder episodeNumber(Integer episodeNumber);

        public abstract AnalyticsVideoContentData.Builder guid(String guid);

        public abstract AnalyticsVideoContentData.Builder height(Integer height);

        public abstract AnalyticsVideoContentData.Builder mediaPublicUrl(String mediaPublicUrl);

        public abstract AnalyticsVideoContentData.Builder mimeType(String mimeType);

        public abstract AnalyticsVideoContentData.Builder pageUrl(String pageUrl);

        public abstract AnalyticsVideoContentData.Builder parentalRating(String parentalRating);

        public abstract AnalyticsVideoContentData.Builder playrate(Double playrate);

        public abstract AnalyticsVideoContentData.Builder seasonNumber(Integer seasonNumber);

        public abstract AnalyticsVideoContentData.Builder security(String security);

        public abstract AnalyticsVideoContentData.Builder seriesId(String seriesId);

        public abstract AnalyticsVideoContentData.Builder subBrandId(String subBrandId);

        public abstract AnalyticsVideoContentData.Builder subBrandTitle(String subBrandTitle);

        public abstract AnalyticsVideoContentData.Builder thumbnailUrl(String thumbnailUrl);

        public abstract AnalyticsVideoContentData.Builder title(String title);

        public abstract AnalyticsVideoContentData.Builder trafficLight(String trafficLight);

        public abstract AnalyticsVideoContentData.Builder videoId(String videoId);

        public abstract AnalyticsVideoContentData.Builder videoLiveProgramEndTime(Long videoLiveProgramEndTime);

        public abstract AnalyticsVideoContentData.Builder videoLiveProgramStartTime(Long videoLiveProgramStartTime);

        public abstract AnalyticsVideoContentData.Builder width(Integer width);

        /**
         * Call last, after the setters; it returns the finished value object, whose accessors give
         * back what was set.
         */
        public abstract AnalyticsVideoContentData build();

    }
}
