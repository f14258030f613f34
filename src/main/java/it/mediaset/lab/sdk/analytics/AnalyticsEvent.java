/*
 * Models one player analytics event and turns it into the flat map sent as an analytics hit.
 * Subclasses supply the abstract getters and a concrete builder. analyticsData reads them in a
 * fixed order: it adds player, play-request, device, volume, view mode and reason entries
 * unconditionally, and error, recommender, referer and ad entries only when those objects are
 * present. isAdEvent classifies an event by comparing its type against the ad type constants. The
 * base map leaves out content(); AnalyticsRadioEvent merges it in.
 */
package it.mediaset.lab.sdk.analytics;

import android.util.Log;

import it.mediaset.lab.sdk.RecommenderContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public abstract class AnalyticsEvent implements AnalyticsHit
{
    /**
     * These are the playback lifecycle event types. type() is a plain String, so any value passes,
     * and isAdEvent recognises only the TYPE_AD_ group.
     */
    public static final String TYPE_EOF = "eof";
    public static final String TYPE_READY = "ready";
    public static final String TYPE_PREPARE_TO_PLAY = "prepareToPlay";
    public static final String TYPE_LOADED_METADATA = "loadedMetadata";
    public static final String TYPE_PLAY = "play";
    public static final String TYPE_PLAYING = "playing";
    public static final String TYPE_ALIVE = "alive";
    public static final String TYPE_PAUSE = "pause";
    public static final String TYPE_BUFFER_START = "bufferStart";
    public static final String TYPE_BUFFER_END = "bufferEnd";
    public static final String TYPE_SEEK = "seek";
    public static final String TYPE_COMPLETE = "complete";
    public static final String TYPE_STOP = "stop";

    public static final String TYPE_INITIALIZE = "initialize";
    public static final String TYPE_RESOLVING_ASSET = "resolvingAsset";

    /**
     * Every constant in this group is listed in isAdEvent, so a new ad type added here counts as
     * an ad event only once it is also added to that switch.
     */
    public static final String TYPE_AD_BUFFER_START = "adBufferStart";
    public static final String TYPE_AD_BUFFER_END = "adBufferEnd";
    public static final String TYPE_AD_CALL_START = "adCallStart";
    public static final String TYPE_AD_CALL_END = "adCallEnd";
    public static final String TYPE_AD_SLOT_START = "adSlotStart";
    public static final String TYPE_AD_SLOT_END = "adSlotEnd";
    public static final String TYPE_AD_IMPRESSION_START = "adImpressionStart";
    public static final String TYPE_AD_IMPRESSION_END = "adImpressionEnd";
    public static final String TYPE_AD_FIRST_QUARTILE = "adFirstQuartile";
    public static final String TYPE_AD_MIDPOINT = "adMidpoint";
    public static final String TYPE_AD_THIRD_QUARTILE = "adThirdQuartile";
    public static final String TYPE_AD_PAUSE = "adPause";
    public static final String TYPE_AD_RESUME = "adResume";
    public static final String TYPE_AD_SKIPPED = "adSkipped";
    public static final String TYPE_AD_CLICK = "adClick";
    public static final String TYPE_AD_ERROR = "adError";

    /**
     * These reason strings are plain constants; the SOURCE-retained annotations below only mark
     * which strings a parameter expects and are dropped before runtime.
     */
    public static final String RESTART = "restart";
    public static final String SEEK = "seek";
    public static final String SEEK_TO_START_TIME = "seekToStartTime";
    public static final String BACK_TO_LIVE = "backToLive";
    public static final String USER_INTERACTION = "userInteraction";
    public static final String AD = "ad";
    public static final String CLIENT_PLAY = "clientPlay";
    public static final String REPLAY = "replay";
    public static final String NEXT = "next";
    public static final String PREVIOUS = "previous";
    public static final String BINGE = "binge";
    public static final String END_VOD = "endVod";
    public static final String END_RESTART = "endRestart";

    /**
     * These are the view mode strings for viewMode(), which analyticsData always writes, even when
     * it is null.
     */
    public static final String VIEW_MODE_FULLSCREEN = "fullscreen";
    public static final String VIEW_MODE_INLINE = "inline";
    public static final String VIEW_MODE_REMOTE = "remote";
    public static final String VIEW_MODE_FLOATING = "floating";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface Reasons {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayRequestChangeReasons {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewModes {}

    /** Type of event. */
    public abstract @Type String type();

    /** An aggregate name for the player. */
    public abstract String playerName();

    /** The player's version. */
    public abstract String playerVersion();

    /** A unique ID for the player. */
    public abstract String playerUID();

    /** The device name. */
    public abstract String deviceName();

    /** A unique ID for the play request. */
    public abstract String playRequestUID();

    /** The reason for the play request. */
    public abstract String playReason();

    /** A flag indicating if the play request is configured for auto play. */
    public abstract Boolean autoPlay();

    /** The volume value. */
    public abstract Double volume();

    /** A quick summary of the asset. */
    public abstract AnalyticsContentData content();

    /** A event reason of the event. */
    public abstract @Reasons String reason();

    /** The behavior of the player. */
    public abstract String behavior();

    /** The view mode of the player. */
    public abstract @ViewModes String viewMode();

    /** Context used in order to have tracking of program guide references. */
    public abstract AnalyticsReferer referer();

    /** Information if event applicable is an error an details of it. */
    public abstract AnalyticsError error();

    /** All network related metrics. */
    public abstract Map<String, String> networkMetrics();

    /** Ad data used by ad tracking events, nullable for all others. */
    public abstract AnalyticsAdData ad();

    /**
     * These base setters are shared by event builders. content and ad have no setters here;
     * subclass builders declare them with their own types, as AnalyticsRadioEvent.Builder does.
     */
    abstract static class Builder<T extends Builder<T>> {
        public abstract T type(@Type String type);
        public abstract T playerName(String playerModel);
        public abstract T playerVersion(String playerVersion);
        public abstract T playerUID(String playerUID);
        public abstract T deviceName(String deviceName);
        public abstract T playRequestUID(String playRequestUID);
        public abstract T playReason(String playReason);
        public abstract T autoPlay(Boolean autoPlay);
        public abstract T volume(Double volume);
        public abstract T reason(@Reasons String reason);
        public abstract T behavior(String behavior);
        public abstract T viewMode(@ViewModes String viewMode);
        public abstract T referer(AnalyticsReferer referer);
        public abstract T error(AnalyticsError error);
        public abstract T networkMetrics(Map<String, String> networkMetrics);
    }

    /**
     * The raw Map lets values of mixed types go in without casts, and the unchecked suppression
     * covers that.
     */
    @SuppressWarnings("unchecked")
    @Override public Map<String, ?> analyticsData() {
        // A fresh map is built per call. Keys whose getter returns null are still present with a
        // null value, except the error, referer and ad groups, which are skipped as a whole when
        // their parent object is null.
        Map map = new HashMap<>();
        map.put(AnalyticsEventConstants.EVENT_TYPE, type());

        map.put(AnalyticsEventConstants.PLAYER_NAME, playerName());
        map.put(AnalyticsEventConstants.PLAYER_VERSION, playerVersion());
        map.put(AnalyticsEventConstants.PLAYER_ID, playerUID());

        map.put(AnalyticsEventConstants.PLAY_REQUEST_ID, playRequestUID());
        map.put(AnalyticsEventConstants.PLAY_REQUEST_REASON, playReason());

        map.put(AnalyticsEventConstants.AUTOPLAY, autoPlay());
        map.put(AnalyticsEventConstants.BEHAVIOR, behavior());
        map.put(AnalyticsEventConstants.DEVICE_NAME, deviceName());

        // error() is called again for each field, so a subclass getter must return the same object
        // each time. With no error, both error keys are left out rather than set to null.
        if( error() != null ) {
            map.put(AnalyticsEventConstants.ERROR_CODE, error().errorCode());
            map.put(AnalyticsEventConstants.ERROR_MESSAGE, error().errorMessage());
        }

        map.put(AnalyticsEventConstants.VOLUME, volume());

        // The recommender and play-request parts are checked separately, so a referer with only
        // one of them contributes only that group's keys. For example, a referer with just a
        // play-request referer adds referer_id and referer_play_request_id and no rec_ keys.
        if( referer() != null ) {
            RecommenderContext recommenderContext = referer().recommenderContext();
            if( recommenderContext!=null ) {
                map.put(AnalyticsEventConstants.RECOMMENDER_TRACKID, recommenderContext.trackId());
                map.put(AnalyticsEventConstants.RECOMMENDER_UXREFERENCE, recommenderContext.uxReference());
                map.put(AnalyticsEventConstants.RECOMMENDER_NORMALIZED_CTITLE, recommenderContext.normalizedCTitle());
                map.put(AnalyticsEventConstants.RECOMMENDER_CID, recommenderContext.cId());
            }
            AnalyticsReferer.PlayRequest playRequestReferer = referer().playRequestReferer();
            if( playRequestReferer!=null ) {
                map.put(AnalyticsEventConstants.REFERER_ID, playRequestReferer.programGuid());
                map.put(AnalyticsEventConstants.REFERER_PLAYREQUEST_ID, playRequestReferer.playRequestUID());
            }
        }

        // Add optional ad object if not null
        if (ad() != null) {
            // The slot type key carries slotPositionClass, e.g. "preroll". Any ad getter may
            // return null, and that null is stored as is.
            map.put(AnalyticsEventConstants.AD_SLOT_ID, ad().slotId());
            map.put(AnalyticsEventConstants.AD_SLOT_TYPE, ad().slotPositionClass());
            map.put(AnalyticsEventConstants.AD_SLOT_PLAYHEAD, ad().slotPlayhead());
            map.put(AnalyticsEventConstants.AD_INSTANCE_ID, ad().instanceId());
            map.put(AnalyticsEventConstants.AD_CREATIVE_PLAYHEAD, ad().creativePlayhead());
            map.put(AnalyticsEventConstants.AD_CREATIVE_DURATION, ad().creativeDuration());
            map.put(AnalyticsEventConstants.AD_TOTAL_SLOT_COUNT, ad().totalSlotCount());
            map.put(AnalyticsEventConstants.AD_INSTANCES_COUNT, ad().instancesCount());
            map.put(AnalyticsEventConstants.AD_CURRENT_INSTANCES_INDEX, ad().instanceCurrentIndex());
            map.put(AnalyticsEventConstants.AD_CREATIVE_API, ad().creativeApi());
            map.put(AnalyticsEventConstants.AD_UNIVERSAL_ID, ad().universalAdId());
        }
        // Add always viewmode
        map.put(AnalyticsEventConstants.VIEW_MODE, viewMode());

        // event_reason is written last and, like view_mode, is present even when it is null.
        map.put(AnalyticsEventConstants.REASON, reason());

        // Logs the full map at debug level each time it is built, including the player and
        // play-request IDs and the device name.
        Log.d("AnalyticsEvent", "analyticsData: "+map.toString());

        return map;
    }

    /**
     * Marks this event, and any subclass that does not override it, as an EVENT hit.
     */
    @Override public AnalyticsHitType analyticsHitType() {
        return AnalyticsHitType.EVENT;
    }

    /**
     * A switch on a String compares with equals and throws NullPointerException when type() is
     * null. Both case groups return true, so together they accept every TYPE_AD_ constant; e.g.
     * "adMidpoint" returns true, while "pause" or "eof" falls to default and returns false.
     */
    public boolean isAdEvent() {
        switch (type()) {
            case AnalyticsEvent.TYPE_AD_CALL_START:
            case AnalyticsEvent.TYPE_AD_CALL_END:
            case AnalyticsEvent.TYPE_AD_SLOT_START:
            case AnalyticsEvent.TYPE_AD_CLICK:
            case AnalyticsEvent.TYPE_AD_PAUSE:
            case AnalyticsEvent.TYPE_AD_RESUME:
            case AnalyticsEvent.TYPE_AD_SKIPPED:
                return true;
            case AnalyticsEvent.TYPE_AD_IMPRESSION_START:
            case AnalyticsEvent.TYPE_AD_FIRST_QUARTILE:
            case AnalyticsEvent.TYPE_AD_MIDPOINT:
            case AnalyticsEvent.TYPE_AD_THIRD_QUARTILE:
            case AnalyticsEvent.TYPE_AD_IMPRESSION_END:
            case AnalyticsEvent.TYPE_AD_SLOT_END:
            case AnalyticsEvent.TYPE_AD_BUFFER_END:
            case AnalyticsEvent.TYPE_AD_BUFFER_START:
            case AnalyticsEvent.TYPE_AD_ERROR:
                return true;
            default:
                return false;
        }
    }
}
