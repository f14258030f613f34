/*
 * Collects the string keys used in analytics hit maps. As interface fields they are implicitly
 * public, static and final, and it is the values, not the constant names, that appear in the map.
 * AnalyticsRadioEvent merges content and event maps into one, so if a content key and an event key
 * shared a value, the content entry would overwrite the event one.
 */
package it.mediaset.lab.sdk.analytics;

/**
 * Analytics event constants.
 */
public interface AnalyticsEventConstants
{
    // オーディオ
    String ARTIST = "artist";
    /**
     * track and isrc join artist as the radio-specific content keys, and in this code only
     * AnalyticsRadioContentData writes them.
     */
    String TRACK = "track";
    String ISRC = "isrc";

    // ビデオ
    String BRAND = "brand";
    String AREA = "area";
    String ID_CODE = "id";
    String NAME = "name";

    String CATEGORY = "category";
    String DURATION = "duration";

    // page
    String PAGE_TYPE = "page_type";
    String PAGE_TITLE = "page_title";
    String PAGE_URL = "page_url";
    String PAGE_ID = "page_id";
    String PAGE_SECTION = "page_section";
    String PAGE_SUBSECTION = "page_subsection";
    String PAGE_SUBSUBSECTION = "page_subsubsection";

    // common
    String URL = "url";
    String GENRE = "genre";
    String CHANNEL_ID = "channel_id";
    String CHANNEL_NAME = "channel_name";
    String PLAYHEAD = "playhead";
    String ASSET_URL = "asset_url";
    String ASSET_DURATION = "asset_duration";
    String MIME_TYPE = "mimetype";

    /**
     * The content type is stored under "type" while the event type uses "event_type", so both
     * survive when content and event maps are merged.
     */
    String PLAY_REQUEST_TYPE = "type";

    String EPISODE_ID = "episode_id";
    String EPISODE_NUMBER = "episode_number";
    String SEASON_NUMBER = "season_number";
    String SERIES_ID = "series_id";
    String SLIDER = "slider";
    String BRAND_ID = "brand_id";
    String BRAND_TITLE = "brand_title";
    String SUB_BRAND_ID = "subbrand_id";
    String SUB_BRAND_TITLE = "subbrand_title";
    String CONTENT_ID = "content_id";
    String EVENT_TYPE = "event_type";
    String CONTENT_TYPE = "content_type";

    String REFERRER = "referrer";

    String PARENTAL_RATING = "parental_rating";
    String DIGITAL_AIRDATE = "digital_airdate";
    String PUBLISH_DATE = "publish_date";

    // player
    String PLAYER_NAME = "player";
    String PLAYER_VERSION = "player_version";
    String PLAYER_ID = "player_id";
    String PLAY_REQUEST_ID = "play_request_id";
    /**
     * From here on, key values often differ from their constant names; e.g. PLAY_REQUEST_REASON
     * maps to "play_reason" and REASON to "event_reason", so search by value when tracing a key
     * seen in a hit.
     */
    String PLAY_REQUEST_REASON = "play_reason";
    String LIVE_PROGRAM_START_TIME = "live_program_start_time";
    String LIVE_PROGRAM_END_TIME = "live_program_end_time";
    String AUTOPLAY = "autoplay";
    String SECURITY = "drm";
    String VOLUME = "volume";
    String DEVICE_NAME = "device_name";
    String COMSCORE_CHANNEL_ID = "comscore_channel_id";
    String COMSCORE_CHANNEL_NAME = "comscore_channel_name";
    String COMSCORE_VOD_CHANNEL_ID = "comscore_vod_channel_id";
    String TEST_EXPERIMENT = "test_experiment";
    String TEST_VARIANT = "test_variant";
    String TRAFFIC_LIGHT = "traffic_light";
    String ADV_SITE_SECTION = "adv_site_section";
    String REASON = "event_reason";
    String THUMBNAIL = "thumb";

    String ERROR_CODE = "error_code";
    String ERROR_MESSAGE = "error_message";

    //Recommender Context
    String RECOMMENDER_TRACKID = "rec_trackid";
    String RECOMMENDER_UXREFERENCE = "rec_uxreference";

    // new recommender context
    String RECOMMENDER_CID = "rec_cid";
    /**
     * AnalyticsEvent.analyticsData fills the recommender keys from RecommenderContext only when
     * the referer carries a recommender context.
     */
    String RECOMMENDER_NORMALIZED_CTITLE = "rec_ctitle";
    String BEHAVIOR = "player_behavior";

    // user interaction
    String FROM_USER_INTERACTION = "is_from_user_interaction";

    // Ad events infos if available
    String AD_SLOT_ID = "ad_slot_id";
    /**
     * ad_slot_type holds slotPositionClass, which is one of the preroll, midroll or postroll
     * strings when it is set from the AnalyticsAdData constants.
     */
    String AD_SLOT_TYPE = "ad_slot_type";
    String AD_SLOT_PLAYHEAD = "ad_slot_playhead";
    String AD_INSTANCE_ID = "ad_instance_id";
    String AD_CREATIVE_PLAYHEAD = "ad_creative_playhead";
    String AD_CREATIVE_DURATION = "ad_creative_duration";
    String AD_TOTAL_SLOT_COUNT = "ad_total_slot_count";
    String AD_INSTANCES_COUNT = "ad_instances_count";
    /**
     * The constant name says INSTANCES but the value is the singular ad_current_instance_index,
     * and it carries instanceCurrentIndex.
     */
    String AD_CURRENT_INSTANCES_INDEX = "ad_current_instance_index";
    String AD_CREATIVE_API = "ad_creative_api";
    String AD_UNIVERSAL_ID = "ad_universal_id";

    // view mode
    String VIEW_MODE = "view_mode";

    // referer events
    String REFERER_ID = "referer_id";
    /**
     * Both referer keys come from AnalyticsReferer.PlayRequest: referer_id from programGuid and
     * referer_play_request_id from playRequestUID.
     */
    String REFERER_PLAYREQUEST_ID = "referer_play_request_id";

    // network metrics
    String BANDWIDTH = "bandwidth";

}
