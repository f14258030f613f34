/*
 * Holds the app's shared constants, plus the switch that picks the backend scheme, host, port and
 * base path. Those getters read the mutable static currentEnviroment each time they run, so
 * assigning it changes every later result. A non-null LOCAL_BACKEND system property overrides the
 * scheme, host and port. getChannel and PARAMS_IMAGE_SERVICE.getChannelImage work out the device
 * channel once from the isTablet resource and cache it in static fields. Other helpers read
 * server-side properties through the ServerDataManager singleton. Orca's two path fields are
 * computed from InfinityApplication.getContext() when that nested class is initialised, so the
 * context must exist by then.
 */
package it.mediaset.infinity;

import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.UserData;
import it.mediaset.infinitytv.R;

import java.util.HashMap;

/**
 * Application constants definition
 */
public class Constants {

    /**
     * Starts as null and is filled by getChannel. Because it is public and not final, any code can
     * overwrite it, and getChannel only works out a new value when it finds null or an empty
     * string.
     */
    public static String CHANNEL = null;
    /**
     * Assigned only inside getChannel, at the moment CHANNEL is first resolved. If CHANNEL is set
     * to a non-empty value from outside before getChannel runs, this stays null.
     */
    public static String BASE_CHANNEL = null;
    /**
     * The only channel name declared final. The device channel names below can be reassigned at
     * run time.
     */
    public static final String CHANNEL_TV = "PCTV";

    /**
     * getChannel copies the current value of this field, not the literal, so reassigning it before
     * the first getChannel call changes what CHANNEL becomes.
     */
    public static String CHANNEL_TABLET_ANDROID = "TABLET_ANDROID";
    public static String CHANNEL_TABLET_WIN8 = "TABLET_WIN8";
    /**
     * Used by getChannel whenever the isTablet resource is false.
     */
    public static String CHANNEL_SMARTPHONE_ANDROID = "SMARTPHONE_ANDROID";
    public static String CHANNEL_CHROMECAST = "CHROMECAST";
    public static String CHANNEL_CHROME = "CHROME";


    /**
     * Environment ids compared against currentEnviroment. The private ids can only be named inside
     * this class. The numbering skips 2, so an assigned 2, or any other id not listed, takes the
     * default branch of every switch: getHost's default host, port 80, scheme http.
     */
    private static final int STAGING_ENV = 0;
    private static final int PROD_ENV = 1;
    private static final int TEST_ENV = 3;
    private static final int STUB_ENV = 4;
    /**
     * The public ids can be assigned to currentEnviroment from other classes.
     */
    public static final int INTEGRATION_TEST_ENV = 5;
    public static final int INTEGRATION_TEST_MEDIASET = 6;
    public static final int INTEGRATION_PROD_MEDIASET = 7;
    public static final int INTEGRATION_DEV_MEDIASET = 8;
    public static final int INTEGRATION_DEV_PREMIUM = 9;

    /**
     * The system property that points the app at a backend on this machine: "host:port" (e.g.
     * 127.0.0.1:8080), spoken over plain http. Unset, the environment below decides. It must be
     * set before the first request (Retrofit's base URL reads it once).
     */
    public static final String LOCAL_BACKEND = "infinity.backend";

    /**
     * Every branch, including default, returns null, so callers get null whatever the environment
     * is.
     */
    public static String getBaseEndPointInfo(){
        switch(Constants.currentEnviroment) {
            case STUB_ENV:
                return null;
            case INTEGRATION_PROD_MEDIASET:
            case INTEGRATION_DEV_MEDIASET:
                return null;
            case STAGING_ENV:
            case PROD_ENV:
                return null;
            default:
                return null;
        }
    }
    /**
     * Only STUB_ENV gets a different path, "STUB/", which ends in a slash. Every other id, listed
     * or not, gets "AVS/besc" with no trailing slash. Code that joins this to an operation name
     * has to account for that difference.
     */
    public static String getBaseEndPoint(){
        switch(Constants.currentEnviroment) {
            case STUB_ENV:
                return "STUB/";
            case INTEGRATION_PROD_MEDIASET:
            case INTEGRATION_DEV_MEDIASET:
                    return "AVS/besc";
            case STAGING_ENV:
            case PROD_ENV:
                return "AVS/besc";
            default:
                return "AVS/besc";
        }
    }

    /**
     * A local backend always gets http. Otherwise only PROD_ENV gives https, so the default
     * environment, INTEGRATION_PROD_MEDIASET, gets http here. getHostSchemeHttps gives https for
     * that same id.
     */
    public static String getHostScheme(){
        // The property check runs before the switch, so a local backend wins over any environment
        // id.
        if (System.getProperty(LOCAL_BACKEND) != null) return "http";
        switch(Constants.currentEnviroment) {
            case PROD_ENV:
                return "https";
            case STAGING_ENV:
            default:
                return "http";
        }
    }
    /**
     * The reverse of getHostScheme: only INTEGRATION_PROD_MEDIASET gives https, and PROD_ENV gives
     * http. Example: with currentEnviroment 7 this returns "https", while getHostScheme returns
     * "http".
     */
    public static String getHostSchemeHttps(){
        if (System.getProperty(LOCAL_BACKEND) != null) return "http";
        if(Constants.currentEnviroment == INTEGRATION_PROD_MEDIASET){
            return "https";
        }else {
            return "http";
        }
    }
    public static String getHost(){
        if (System.getProperty(LOCAL_BACKEND) != null) return System.getProperty(LOCAL_BACKEND);
        // Several environment ids map to the same host. An id with no case of its own, such as 2,
        // falls to default.
        switch (Constants.currentEnviroment){
            case PROD_ENV:
                return "203.0.113.10";
            case STAGING_ENV:
                return "203.0.113.10";
            case TEST_ENV:
                return "backend-test.example";
            case STUB_ENV:
                // This value holds a path after the host name. For the same environment,
                // getBaseEndPoint adds "STUB/" after it.
                return "dl.dropboxusercontent.com/u/1000000";
            case INTEGRATION_TEST_ENV:
                return "203.0.113.10";
            case INTEGRATION_TEST_MEDIASET:
                return "preprod.streaming.example";
            case INTEGRATION_PROD_MEDIASET:
                return "www.streaming.example";
            case INTEGRATION_DEV_MEDIASET:
                return "dev.backend.example";
            case INTEGRATION_DEV_PREMIUM:
                return "premium.backend.example";
            default:
                return "203.0.113.10";
        }
    }

    public static int getHostPort(){
        // A local backend carries its port in getHost, so the default port (left out of the URL) is used.
        if (System.getProperty(LOCAL_BACKEND) != null) return 80;
        // STAGING_ENV and INTEGRATION_TEST_ENV use 1980. Every other environment, listed or
        // default, uses 80.
        switch (Constants.currentEnviroment){
            case STAGING_ENV:
                return 1980;
            case PROD_ENV:
            case STUB_ENV:
                return 80;
            case INTEGRATION_PROD_MEDIASET:
                return 80;
            case INTEGRATION_DEV_MEDIASET:
                return 80;
            case INTEGRATION_TEST_ENV:
                return 1980;
            default:return 80;
        }
    }
    /**
     * Every branch returns the same string, with the port already written into it. getHostPortInfo
     * returns 80 for every environment and does not change this value.
     */
    public static String getHostInfo(){
        switch (Constants.currentEnviroment){
            case STAGING_ENV:
                return "203.0.113.10:1980/info/ng/";
            case PROD_ENV:
                return "203.0.113.10:1980/info/ng/";
            // This case label has no statements of its own, so INTEGRATION_PROD_MEDIASET falls
            // through into the default return.
            case INTEGRATION_PROD_MEDIASET:

            default: return "203.0.113.10:1980/info/ng/";
        }
    }
    /**
     * Returns 80 on every path, whatever the environment, and ignores the local-backend property.
     */
    public static int getHostPortInfo(){
        switch (Constants.currentEnviroment){
            case STAGING_ENV:
                return 80;
            case PROD_ENV:
                return 80;
            case INTEGRATION_PROD_MEDIASET:
                return 80;
            case INTEGRATION_DEV_MEDIASET:
                return 80;
            default:return 80;
        }
    }
    /**
     * The one switch for all environment-dependent getters. It is public, mutable and read at call
     * time, so change it before the first request to keep scheme, host, port and base path
     * consistent with each other. The initial value is INTEGRATION_PROD_MEDIASET (7).
     */
    public static int currentEnviroment = INTEGRATION_PROD_MEDIASET;
    /**
     * Value in milliseconds: 20000 ms is 20 seconds.
     */
    public static final int SOKET_HTTTP_CONNECTION_TIMEOUT = 20000; // 20 sec

    /**
     * A fixed plain-http address. Unlike the host getters, it ignores both currentEnviroment and
     * the local-backend property.
     */
    public static final String AKAMAI_URL = "http://edge-cdn.example/serverip";

    /**
     * A string, not an int, so compare it with equals. Inside PARAMS, the name ACCOUNT_DEVICE_TYPE
     * refers to a different constant, the parameter name "accountDeviceIdType".
     */
    public static final String ACCOUNT_DEVICE_TYPE = "1";

    /**
     * Same 20000 ms value as the socket timeout above. The two are separate constants and can be
     * tuned apart.
     */
    public static final int SERVER_HTTTP_CONNECTION_TIMEOUT = 20000;  // 20 sec

    /**
     * All three branches read the same "app.url.mastersubaccount" property, so the environment has
     * no effect on the result. Unlike the logging helpers, there are no null checks here, so
     * ServerDataManager.getInstance() and its data model must both be non-null when this is
     * called.
     */
    public static String getBaseUrlMaseterSubAccount(){
        switch (Constants.currentEnviroment){
            case INTEGRATION_TEST_MEDIASET:
                return ServerDataManager.getInstance().getDataModel().getStringProperty("app.url.mastersubaccount");
            case INTEGRATION_PROD_MEDIASET:
                return ServerDataManager.getInstance().getDataModel().getStringProperty("app.url.mastersubaccount");
            default:
                return ServerDataManager.getInstance().getDataModel().getStringProperty("app.url.mastersubaccount");

        }
    }

    /**
     * Lazily resolves the device channel (tablet or smartphone) and stores it as base channel too.
     */
    public static String getChannel(){
        // Null and empty both count as unresolved. After the first resolution the cached value is
        // returned without touching resources again.
        if(CHANNEL==null || CHANNEL.isEmpty()) {
            // Needs InfinityApplication.instance to be set. The isTablet boolean resource decides
            // between the tablet and smartphone names.
            if (InfinityApplication.instance.getApplicationContext().getResources().getBoolean(R.bool.isTablet)) {
                CHANNEL = CHANNEL_TABLET_ANDROID;
            } else {
                CHANNEL = CHANNEL_SMARTPHONE_ANDROID;
            }
            // BASE_CHANNEL is set only here, so it keeps the value from the first resolution even
            // if CHANNEL is changed later by direct assignment.
            BASE_CHANNEL = CHANNEL;
        }
        return CHANNEL;
    }

    /**
     * This getter and the ones after it return fixed operation names. None of them looks at the
     * environment or the local backend, so the same string comes back in every configuration.
     */
    public static String getAdvEndpoint() {
        String endPoint = "GetAdv";
        return endPoint;
    }

    /**
     * Returns the name of the operation used for the DRM license key, not a full URL.
     */
    public static String getGetDrmLicenseUrl() {
        String endPoint = "GetWidevineExternalKey";
        return endPoint;
    }
    public static String getProductByContent() {
        String endPoint = "GetProductByContent";
        return endPoint;
    }
    public static String getLoginEndpoint() {
        String endPoint = "Login";
        return endPoint;
    }
    public static String getLoginFBEndpoint() {
        String endPoint = "LoginFB";
        return endPoint;
    }

    /**
     * Returns a fixed name. Message.REGISTER_DEVICE_LOADED and REGISTER_DEVICE_FAILED are the
     * handler codes with matching names.
     */
    public static String getRegisterDevice() {
        String endPoint = "RegisterDevice";
        return endPoint;
    }

    public static String getArrayContentList() {
        return "GetArrayContentList";
    }

    public static String getTagArrayContentList() {
        String endPoint = "GetTagArrayContentList";
        return endPoint;
    }

    public static String getStaticArrayList() {
        return "GetStaticArrayList";
    }

    public static String getContentListBookmarks() {
        String endPoint = "GetBookmarks";
        return endPoint;
    }

    /**
     * Returns "GetContentList", the same string as EndPoint.GET_CONTENTLIST_ENDPOINT_STR. Change
     * both together to keep them equal.
     */
    public static String getContentListAction() {
        String endPoint = "GetContentList";
        return endPoint;
    }

    /**
     * Returns the same string as EndPoint.GET_CONTENTDETAILS_ENDPOINT_STR.
     */
    public static String getContentListDetailsAction() {
        String endPoint = "GetContentDetails";
        return endPoint;
    }

    /**
     * Returns the same string as EndPoint.GET_RATING_ENDPOINT_STR.
     */
    public static String getRatingEndpoint() {
        String endPoint = "GetRating";
        return endPoint;
    }

    public static String getUserRatingEndpoint() {
        return "GetUserRating";
    }

    /**
     * Endpoint for get if a content is favorite
     *
     * @return the favorite url endpoint
     */
    public static String getFavoriteEndpoint() {
        String endPoint = "GetIsFavoriteContent";
        return endPoint;
    }

    /**
     * Despite the set prefix, this only returns a name. It matches
     * EndPoint.SET_FAVORITE_ENDPOINT_STR.
     */
    public static String setFavoriteEndpoint() {
        String endPoint = "SetFavorite";
        return endPoint;
    }
    /**
     * Returns a name only, equal to EndPoint.SET_RATING_ENDPOINT_STR.
     */
    public static String setRatingEndpoint() {
        String endPoint = "SetRating";
        return endPoint;
    }

    /**
     * The empty initial value is always replaced before return, so the result is always
     * "NotifyDownload".
     */
    public static String notifyDownload(){
        String url="";

        url = "NotifyDownload";

        return url;
    }

    public static String removeLastViewedContentEndpoint() {
        String endPoint = "RemoveLastViewedContent";
        return endPoint;
    }

    /**
     * Returns "GetCatalogueTreeArrayList". EndPoint.GET_CATALOGUE_TREE_ENDPOINT_STR is
     * "GetMenuItems" instead, the value getGetMenuItemsEndPoint returns.
     */
    public static String getCatalogueTreeArrayList() {
        return "GetCatalogueTreeArrayList";
    }

    /**
     * Returns the same string as getSearchContentsEndPoint, so both getters point at one
     * operation.
     */
    public static String searchContentsEndpoint() {
        return "SearchContents";
    }

    public static String resetPinEndPoint() {
        return "ResetPin";
    }

    /**
     * API_CODE.createHashMapAPICODE uses this result as its map key. Changing the string moves the
     * key, and lookups through getValueByKey must pass the new string.
     */
    public static String getPurchaseItemPGW() {
        return "PurchaseItemPGW";
    }

    public static String getHeaderInfoEndpoint() {
        return "GetHeaderInfo";
    }

    public static String getSimilarContentsEndpoint() {
        return "GetSimilarContents";
    }

    public static String getAccountDeviceList() {
        return "GetAccountDeviceList";
    }

    public static String getSettingsEndpoint() {
        return "GetSettings";
    }

    public static String getProfileEndpoint() {
        return "GetProfile";
    }

    public static String getCategoryByTagNameEndPoint() {
        return "GetCategoryByTagName";
    }

    public static String getSuggestListEndPoint() {
        return "GetSuggestList";
    }

    /**
     * Same value as searchContentsEndpoint, "SearchContents".
     */
    public static String getSearchContentsEndPoint() {
        return "SearchContents";
    }

    public static String getStopContentEndPoint() {
        return "StopContent";
    }

    /**
     * Matches EndPoint.GET_CATALOGUE_TREE_ENDPOINT_STR.
     */
    public static String getGetMenuItemsEndPoint() {
        return "GetMenuItems";
    }

    public static String getKeepAlive() {
        return "KeepAlive";
    }

    public static String getCheckAggregatedContentRights() {
        return "CheckAggregatedContentRights";
    }

    public static String getGetNavSubAccountListEndpoint() {
        return "GetNavSubAccountList";
    }

    public static String getSwitchNavAccountEndpoint() {
        return "SwitchNavAccount";
    }

    public static String getPrice() {
        return "GetPrice";
    }

    /**
     * Returns "Logout", although the method name says GoLogOut.
     */
    public static String getGoLogOut() {
        return "Logout";
    }

    public static String getColdStartContentListEndpoint() {
        return "GetColdStartContentList";

    }

    public static String getGetCDN() {
        return "GetCDN";

    }

    /**
     * Returns the operation name for the server properties. Keys such as SEARCH_HITS and the
     * SETTINGS keys are looked up in that data.
     */
    public static String getPropertiesFileEndPoint() {
        String endPoint = "GetProperties";
        return endPoint;
    }

    public static String getPostUpdateProfile() {
        return "UpdateProfile";
    }

    public static String getAggregatedContentDetails(){
        return "GetAggregatedContentDetails";
    }

    public static boolean integrationAccenture = true;

    /**
     * Has the same value, -30, as EMBEDDED_IDS.lives. The two are declared separately, so changing
     * one does not change the other.
     */
    public static final int CATEGORY_ID_LIVE_CHANNEL = -30;
    public static final int CATEGORY_ID_HOME = 0;
    /**
     * A compile-time false constant. The compiler drops branches guarded by it, and changing it
     * needs a rebuild.
     */
    public static final boolean TEST_LIVE_CHANNEL = false;

    /**
     * Intent extra and action names. They are not final, so any code can reassign them, and sender
     * and receiver must read the same field at the same time.
     */
    public static String EXTRA_OPEN_TAG = "EXTRA_OPEN_TAG";
    public static String EXTRA_OPEN_DOWNLOAD = "EXTRA_OPEN_DOWNLOAD";
    public static String EXTRA_OPEN_HOME_FROM_DETAIL_PAGE= "EXTRA_OPEN_HOME_FROM_DETAIL_PAGE";
    public static String EXTRA_OPEN_SPLASH = "EXTRA_OPEN_SPLASH";
    public static String INTENT_CLOSE_APP = "INTENT_CLOSE_APP";
    /**
     * The value is "INTENT_CLOSE_MENU", shorter than the field name, so matching on the field name
     * text would miss it.
     */
    public static String INTENT_CLOSE_MENU_DRAWER = "INTENT_CLOSE_MENU";


    //Values from GetProperties
    public static final String SEARCH_HITS = "app.search.hits";
    /**
     * This and the following dotted strings are keys into the server properties data model, not
     * the values themselves.
     */
    public static final String HOME_HITS = "app.homepages.wall.hits";
    public static final String ARRAY_HITS = "app.homepages.array.hits";
    public static final String FILTRI = "app.label.filters.filterTitle";
    public static final String OPZIONI = "app.label.filters.options";
    /**
     * Unlike its neighbours this is a bare word, not a dotted property key.
     */
    public static final String SIMILAR = "SIMILAR";
    public static final String SEARCH_IN = "app.label.filters.searchIn";
    public static final String ORDINA_PER = "app.label.filters.orderBy";
    public static final String TAG = "app.label.filters.tags";
    /**
     * The keys from here to GET_ACCOUNT_INFO_TTL all share the "gigya.config." prefix and
     * configure the login screens read from server properties.
     */
    public static final String GIGYA_CONFIG_DEBUG         = "gigya.config.debug";
    public static final String GIGYA_CONFIG_API_KEY       = "gigya.config.apikey";
    public static final String GIGYA_CONFIG_API_DOMAIN    = "gigya.config.apidomain";
    public static final String GIGYA_CONFIG_LOGIN_START_PAGE = "gigya.config.login.startpage";
    public static final String GIGYA_CONFIG_LOGIN_SCREENSET_ID = "gigya.config.login.screensetid";
    public static final String GIGYA_CONFIG_EMAIL_VERIFIED_START_PAGE = "gigya.config.email.verified.startpage";
    public static final String GIGYA_CONFIG_EMAIL_VERIFIED_SCREENSET_ID = "gigya.config.email.verified.screensetid";
    public static final String GIGYA_CONFIG_NOTIFY_LOGIN_END_POINT = "gigya.config.notifylogin.endpoint";
    public static final String GIGYA_CONFIG_VERIFY_START_PAGE = "gigya.config.verify.startpage";
    public static final String GIGYA_CONFIG_VERIFY_SCREENSET_ID = "gigya.config.verify.screensetid";
    public static final String GIGYA_CONFIG_PROFILE_START_PAGE = "gigya.config.profile.startpage";
    public static final String GIGYA_CONFIG_PROFILE_SCREENSET_ID = "gigya.config.profile.screensetid";
    public static final String GIGYA_CONFIG_PENDING_REGISTRATION_START_PAGE = "gigya.config.pending.registration.startpage";
    public static final String GIGYA_CONFIG_PENDING_REGISTRATION_SCREENSET_ID = "gigya.config.pending.registration.screensetid";

    public static final String GIGYA_CONFIG_GET_ACCOUNT_INFO_TTL = "gigya.config.getaccountinfo.ttl";

    /**
     * Spelt TRESHOLD in the field name. The key it holds is "app.autohinting.minimumChars".
     */
    public static final String SEARCH_TRESHOLD = "app.autohinting.minimumChars";
    public static final String SEARCH_TIMER = "app.autohinting.minimumTimeRequest";
    /**
     * Holds the same key as SEARCH_MAX_RESULT, so both constants read one property.
     */
    public static final String SEARCH_AUTOHINTING_HITS = "app.autohinting.hits";
    public static final String SEARCH_MAX_RESULT = "app.autohinting.hits";

    /**
     * Define the base error key for message
     */
    public static final String BASE_ERROR_MESSAGE_KEY = "message.error.";

    /**
     * Define language for message
     */
    public static final String LANGUAGE = "ITALIAN";
    public static final String LOG_TAG = "INFINITY";
    /**
     * The same "NEWS" string as AVS_CONTENT_TYPE.NEWS, declared separately.
     */
    public static final String CONTENT_TYPE_NEWS = "NEWS";
    /**
     * The MaxAllowedDevice and TotalDevice names use the server's capitalisation. Comparisons with
     * equals are case-sensitive.
     */
    public static final String MAXALLOWEDDEVICE = "MaxAllowedDevice";
    public static final String TOTALDEVICE = "TotalDevice";
    public static final String REACTIVE_SUBSCRIPTION_TYPE = "Subscription";
    /**
     * A mutable array of device model names. Both the field and its elements can be replaced at
     * run time.
     */
    public static String[] modelDeviceScreenTouchError = {"GT-I9195"};
    /**
     * Backup file image id
     */
    public static String OFFLINE_IMAGE_TOKEN = "OFFLINE_IMAGE";

    /**
     * Some general application constants
     */
    public static class AppSharedPrefKeys {
        /**
         * Shared-preference key names. Changing a value orphans data already stored under the old
         * key.
         */
        public static final String FAVORITE_VIDEO_ITEMS = "FavoriteVideoItems";
        public static final String IS_REGISTERED_DEVICE = "isRegisteredDevice";
        public static final String DEVICE_REGISTRATION_CHECK_IN_PROGRESS= "deviceRegistrationCheckInProgress";
    }

    /**
     * Section codes, in upper case. Each value matches its field name except SEVEN_DAYS, which
     * holds "7DAYS".
     */
    public static final class SECTION {

        public static final String MISSED           = "MISSED";
        public static final String SEVEN_DAYS       = "7DAYS";
        public static final String LIVE             = "LIVE";
        public static final String EPG              = "EPG";
        public static final String VLC              = "VLC";
        public static final String CATALOGUE        = "CATALOGUE";
        public static final String PURCHASEHISTORY  = "PURCHASEHISTORY";
        public static final String NEWCONTENTS      = "NEWCONTENTS";
        public static final String FAVORITECONTENTS = "FAVORITECONTENTS";
        public static final String MOSTVIEWED       = "MOSTVIEWED";
        public static final String SIMILARCONTENTS  = "SIMILARCONTENTS";
        public static final String RECOMMENDATION   = "RECOMMENDATION";
        public static final String PPV              = "PPV";
        
    }

    /**
     * Video kind codes. VOD matches AVS_CONTENT_TYPE.VOD and PARAMS.VOD.
     */
    public static final class VIDEO_TYPE {
        public static final String TRAILER = "TRAILER";
        public static final String VOD = "VOD";
    }

    /**
     * Caller page names. Each value equals its field name.
     */
    public static final class CALLER_PAGE {
        public static final String HOMEPAGE         = "HOMEPAGE";
        public static final String LEAFPAGE         = "LEAFPAGE";
        public static final String COLLECTIONPAGE   = "COLLECTIONPAGE";
        public static final String FAVORITEPAGE     = "FAVORITEPAGE";
        public static final String CATEGORYPAGE     = "CATEGORYPAGE";
    }

    /**
     * User cluster names
     */
    public static final class AVS_CLUSTER_NAME {
        /**
         * Cluster names as strings. A plain equals check is case-sensitive, so "anonymous" would
         * not match.
         */
        public static final String ANONYMOUS = "ANONYMOUS";

        public static final String REGISTERED = "REGISTERED";

        public static final String TRIALIST = "TRIALIST";

        public static final String SUBSCRIBER = "SUBSCRIBER";

        public static final String EXTRIALIST = "EXTRIALIST";

        public static final String EXSUBSCRIBER = "EXSUBSCRIBER";

        public static final String VIP = "VIP";

        public static final String SUPERVIP = "SUPERVIP";
        public static final String TEST = "TEST";
    }

    /**
     * Link mode codes, one per way a link can open. Each value equals its field name.
     */
    public static final class AVS_LINK_MODE {
        public static final String INTERNAL_LINK = "INTERNAL_LINK";
        public static final String EXTERNAL_LINK = "EXTERNAL_LINK";
        public static final String DETAIL_PAGE = "DETAIL_PAGE";
        public static final String PLAYER_FULL = "PLAYER_FULL";
        public static final String PLAYER_REDUCED = "PLAYER_REDUCED";
    }

    /**
     * Content type codes. Most are upper case and equal to their field names.
     */
    public static final class AVS_CONTENT_TYPE {
        public static final String CATEGORY_LEAF = "CATEGORY_LEAF";
        public static final String CATEGORY_NODE = "CATEGORY_NODE";
        public static final String COLLECTION_NODE = "COLLECTION_NODE";
        public static final String COLLECTION_LEAF = "COLLECTION_LEAF";
        public static final String NEWS = "NEWS";
        public static final String SERIES = "SERIES";
        public static final String SEASON = "SEASON";
        public static final String EPISODE = "EPISODE";
        public static final String LIVE = "LIVE";
        public static final String VOD = "VOD";
        public static final String PPV = "PPV";
        public static final String FAVOURITES = "FAVOURITES";
        public static final String TAG = "TAG";
        /**
         * Unlike every other value here, this one is mixed case and does not match its field name,
         * so it must be compared as "Link".
         */
        public static final String WEBLINK = "Link";

        /**
         * The single-letter value that means yes for a show-series flag.
         */
        public static final String SHOW_SERIES_YES_VAL = "Y";
    }
    /**
     * Settings keys. The app.label.settings.* entries are label keys, the app.settings.* entries
     * are value keys, and both are looked up in server properties.
     */
    public static final class SETTINGS{
        public static final String MID_TXT = "app.label.settings.mid";
        public static final String HIGH_TXT = "app.label.settings.high";
        public static final String LOW_TXT = "app.label.settings.low";
        public static final String NONE_STREAMING_TXT = "app.label.settings.none_streaming";

        public static final String DOWNLOAD_HIGH_VALUE = "app.settings.DownloadQualityHighValue";
        public static final String DOWNLOAD_MID_VALUE = "app.settings.DownloadQualityMidValue";
        public static final String DOWNLOAD_LOW_VALUE = "app.settings.DownloadQualityLowValue";
        public static final String STREAMING_3G_HIGH_VALUE = "app.settings.3GStreamingHighValue";
        public static final String STREAMING_3G_MID_VALUE = "app.settings.3GStreamingMidValue";
        public static final String STREAMING_3G_LOW_VALUE = "app.settings.3GStreamingLowValue";
        /**
         * An int sentinel, -1, unlike the String keys around it. Use it to tell the no-download
         * choice apart from a real quality value.
         */
        public static final int DOWNLOAD_NONE_VALUE = -1;

        /**
         * Download settings. Each *_PREF_KEY is a local preference name, and the LABEL,
         * DESCRIPTION and DEF entries are property keys.
         */
        public static final class DOWNLOAD{
            public static final String DOWNLOAD_QUALITY_LABEL = "app.label.settings.DownloadQuality";
            public static final String DOWNLOAD_QUALITY_PREF_KEY = "DownloadQualityKey";
            public static final String DOWNLOAD_QUALITY_DESCRIPTION = "app.label.settings.DownloadQualityDesc";
            public static final String DOWNLOAD_QUALITY_DEF = "app.settings.DownloadQualityDefValue";

            public static final String DOWNLOAD_3G_LABEL = "app.label.settings.Dowload3G";
            public static final String DOWNLOAD_3G_PREF_KEY = "Download3gKey";
            public static final String DOWNLOAD_3G_DESCRIPTION = "app.label.settings.Dowload3GDesc";
            public static final String DOWNLOAD_3G_DEF = "app.settings.Dowload3GDefValue";

            public static final String AUTOMATIC_DOWNLOAD_LABEL = "app.label.settings.AutomaticDownload";
            public static final String AUTOMATIC_DOWNLOAD_PREF_KEY = "automaticDownload";
            public static final String AUTOMATIC_DOWNLOAD_DESCRIPTION = "app.label.settings.AutomaticDownloadDesc";
            public static final String AUTOMATIC_DOWNLOAD_DEF = "app.settings.AutomaticDownloadDefValue";

            /**
             * A preference or flag name in lower case with underscores, unlike the other keys in
             * this group.
             */
            public static final String DOWNLOAD_STOPPED_BY_USER = "download_stopped_by_user";

            /**
             * Property key for the timer used by download notifications.
             */
            public static final String DOWNLOAD_TIMER = "app.download.notify.timer";
        }
        /**
         * Settings for 3G streaming: label, preference key, description and default value key.
         */
        public static final class STREAMING_3G{
            public static final String STREAMING_3G_LABEL = "app.label.settings.3GStreaming";
            public static final String STREAMING_3G_PREF_KEY = "Streaming3GKey";
            public static final String STREAMING_3G_DESCRIPTION = "app.label.settings.3GStreamingDesc";
            public static final String STREAMING_3G_DEF_VALUE = "app.settings.3GStreamingDefValue";
        }
        /**
         * Subtitle settings. The *_VALUE entries are value keys, and the *_STRING_ID entries are
         * the matching label keys.
         */
        public static final class SUBS{
            public static final String SUBS_LABEL = "app.label.settings.Subtitles";
            public static final String SUBS_PREF_KEY = "SubTitlesKey";
            public static final String SUBS_DEF_DESCRIPTION = "app.label.settings.SubtitlesDesc";

            public static final String SUBS_DEF_VALUE = "app.settings.SubtitlesDefValue";
            public static final String SUBS_ORIGINAL_VALUE = "app.settings.SubtitlesOriginalValue";
            public static final String SUBS_ITALIAN_VALUE = "app.settings.SubtitlesItalianVaule";

            public static final String SUBS_ORIGINAL_STRING_ID = "app.label.settings.SubtitlesOriginal";
            public static final String SUBS_ITALIAN_STRING_ID = "app.label.settings.SubtitlesItalian";
        }
        /**
         * Audio language settings, built the same way as SUBS: value keys and matching label keys
         * for the original and Italian choices.
         */
        public static final class AUDIO_LANGUAGE{
            public static final String AUDIO_LANGUAGE_LABEL = "app.label.settings.AudioLang";
            public static final String AUDIO_LANGUAGE_PREF_KEY = "AudioLanguageKey";
            public static final String AUDIO_LANGUAGE_DESCRIPTION = "app.label.settings.AudioLangDesc";
            public static final String AUDIO_LANGUAGE_DEF_VALUE = "app.settings.AudioLangDefValue";

            public static final String AUDIO_LANGUAGE_ORIGINAL_VALUE = "app.settings.AudioLangOriginalValue";
            public static final String AUDIO_LANGUAGE_ITALIAN_VALUE = "app.settings.AudioLangItalianValue";

            public static final String AUDIO_LANGUAGE_ORIGINAL_STRING_ID = "app.label.settings.AudioLangOriginal";
            public static final String AUDIO_LANGUAGE_ITALIAN_STRING_ID = "app.label.settings.AudioLangItalian";
        }

        /**
         * Label key for the test line setting.
         */
        public static final class TESTLINE{
            public static final String TESTLINE_TEST_LINE_LABEL = "app.label.settings.Line";
        }

        /**
         * Int codes for the kinds of setting row, from 0 to 2. Callers that switch on them need a
         * case for each.
         */
        public static final class ELEMENT_TYPE{
            public static final int SWITCH_VALUE = 0;
            public static final int LIST_VALUE = 1;
            public static final int ACTION_VALUE = 2;
        }

    }

    /**
     * Advertising flag names and the Y/N answer strings. None are final, so any code can replace
     * them at run time.
     */
    public static final class ADV_FLAG{
        public static String PREROLL = "preroll";
        public static String IS_ADV_PPV_ENABLE = "isAdvPEnabled";
        public static String IS_ADV_LIVE_ENABLE = "isAdvLiveEnabled";
        public static String IS_ADV_VOD_ENABLE = "isAdvVodEnabled";

        /**
         * "Y" and "N" are case-sensitive when compared with equals. RESPOSE_NO keeps its spelling.
         */
        public static String RESPONSE_YES = "Y";
        public static String RESPOSE_NO = "N";
    }

    /**
     * Settings for children's navigation. The column counts are mutable ints, so a screen reading
     * them later sees any reassignment.
     */
    public static final class CHILDERN_NAVIGATION {
        /**
         * A fixed type name compared as a string, matched exactly.
         */
        public static String CHILDREN_TYPE = "Bambino";
        public static String KEY_CATEGORY_ID_FOR_GET_PROPERTIES = "app.childrenNavigation.categoryId";
        public static int NUMBER_OF_COLUMNS_FOR_SMARTPHONE = 2;
        public static int NUMBER_OF_COLUMNS_FOR_TABLET = 4;
    }

    /**
     * Video quality codes. NA is also used in the container classes below, but these are separate
     * constants.
     */
    public static final class VideoVariantType {
        public static final String HD = "HD";
        public static final String NA = "NA";
        public static final String SD = "SD";
    }

    public static final class USER_ENABLED_LOGGING_TYPES{
        /**
         * Each name is matched against the user's log level string by substring, so the exact
         * spelling of each constant matters.
         */
        public enum LOGGING_TYPES{
            PROFILING, LOGGING, VIDEO_QUALITY, ERROR
        }

        /**
         * With no user, the answer comes from the "app.logging.sendForAnonymous" property alone:
         * true only when it equals 1. With a user, the type's name must appear inside the user's
         * log level string. Example: level "PROFILING,ERROR" with ERROR gives true, with LOGGING
         * gives false. An empty or null level gives false.
         */
        public static boolean isLoggingEnabled(LOGGING_TYPES type){
            UserData user = null;
            // getInstance() is called again for each check. A missing singleton or data model
            // leaves user null, which leads to the anonymous branch.
            if(ServerDataManager.getInstance()!=null && ServerDataManager.getInstance().getDataModel()!=null) {
                user = ServerDataManager.getInstance().getDataModel().getUser();
            }
            if(user==null){
                // The data model is checked again here because the user may be null for either
                // reason: no model or no logged-in user.
                if(ServerDataManager.getInstance()!=null && ServerDataManager.getInstance().getDataModel()!=null
                        && ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.logging.sendForAnonymous")==1){
                    return true;
                }else{
                    return false;
                }
            }
            // Empty strings are treated like null, so a user whose level is "" ends up on the
            // false path.
            String logLevelEnabled = null;
            if(user!=null && user.getLoglevel()!=null && !user.getLoglevel().equalsIgnoreCase("")) {
                logLevelEnabled = user.getLoglevel();
            }

            // This branch builds a string that nothing reads and then falls through to the final
            // return false. A null type therefore never matches.
            if(logLevelEnabled==null || type==null){
                String test = "NO LOG LEVEL{"+logLevelEnabled+"/"+type+"}";
            }else{
                // contains is case-sensitive and matches substrings. Any level text that holds the
                // enum name, in any position, counts as enabled.
                if(logLevelEnabled.contains(type.toString())){
                    return true;
                }else{
                    return false;
                }
            }
            // Reached only when the log level or the requested type is null.
            return false;
        }

        /**
         * Returns the user's raw log level string, or null when there is no singleton, no data
         * model, no user, or the level is null or empty. Unlike isLoggingEnabled, it has no
         * fallback for anonymous users.
         */
        public static String getLoggingsEnabled(){
            UserData user = null;
            if(ServerDataManager.getInstance()!=null && ServerDataManager.getInstance().getDataModel()!=null) {
                user = ServerDataManager.getInstance().getDataModel().getUser();
            }

            String logLevelEnabled = null;
            if(user!=null && user.getLoglevel()!=null && !user.getLoglevel().equalsIgnoreCase("")) {
                logLevelEnabled = user.getLoglevel();
            }

            return logLevelEnabled;
        }


    }

    /**
     * These are servers getProperties key
     */
    public static final class PARAMS_IMAGE_SERVICE {
        /**
         * IMAGE_HOST is the key of the media URL property, not a host name. IMAGE and THUMBS are
         * path segment names.
         */
        public static final String IMAGE_HOST = "app.url.media";
        public static final String IMAGE = "img";
        public static final String THUMBS = "thumbs";

        /**
         * Mutable and filled lazily by getChannelImage. Code that reads the field directly before
         * that call sees the initial value.
         */
        public static String CHANNEL_IMAGE = "";
        /**
         * Computed once, when this nested class is initialised. Later assignments to
         * CHANNEL_IMAGE, including the one in getChannelImage, do not change it.
         */
        public static final String URL_IMAGE = IMAGE_HOST + CHANNEL_IMAGE;

        /**
         * Poster file names, mutable. SPLASH_PLAYER and VERTICAL_VH hold the same file name.
         */
        public static String HORIZONTAL_TRAILER ="poster-hl.jpg";
        public static String HORIZONTAL_COLLECTION = "poster-hm.jpg";
        public static String HORIZONTAL_END_PLAY_TABLET = "poster-hh-2x.jpg";
        public static String VERTICAL = "poster-vm.jpg";
        public static String VERTICAL_VH = "poster-vh.jpg";
        public static String HEADER = "poster-head.jpg";
        public static String HEADER_NEW = "poster-head-new.jpg";
        public static String SPLASH_PLAYER = "poster-vh.jpg";
        public static String HEADER_POSTER_HH = "poster-hh.jpg";

        /**
         * Chooses the folder name from the isTablet resource the first time it finds null or an
         * empty value, and caches it. The result ends in a slash, ready to be followed by a file
         * name. It uses literals rather than the outer CHANNEL_* fields, so reassigning those
         * fields does not affect it.
         */
        public static String getChannelImage(){
            if(CHANNEL_IMAGE==null || CHANNEL_IMAGE.isEmpty()) {
                // Needs InfinityApplication.instance to be set, as getChannel does.
                if (InfinityApplication.instance.getApplicationContext().getResources().getBoolean(R.bool.isTablet)) {
                    CHANNEL_IMAGE = "TABLET_ANDROID/";
                } else {
                    CHANNEL_IMAGE = "SMARTPHONE_ANDROID/";
                }
            }

            return CHANNEL_IMAGE;
        }
    }

    /**
     * The subtitle base URL comes from the server property named by this key.
     */
    public static final class PARAMS_SUBTITLE_SERVICE {
        public static final String SUBTITLE_HOST = "app.url.subtitles";
    }

    /**
     * Request parameter names
     */
    public static final class PARAMS {

        public static final String PASSWORD = "password";
        public static final String USERNAME = "username";

        public static final String PRODUCTCODE = "productCode";
        public static final String VOUCHERCODE = "voucherCode";
        public static final String REMEMBER_PURCHASE_PIN = "rememberPurchasePin";

        public static final String TAGID = "tagId";
        public static final String TAGNAME = "tagName";
        public static final String NOREFRESH = "noRefresh";
        public static final String CONTENT_ID = "contentId";
        public static final String CONTENT_IDS = "contentIds";
        public static final String SEASONCONTENTID = "seasonContentId";
        public static final String SERIESCONTENTID = "seriesContentId";
        public static final String SEASONID = "seasonId";
        public static final String SERIESID = "seriesId";
        public static final String SHOW_SERIES= "showSeries";
        public static final String ID = "id";
        public static final String TYPE = "type";
        public static final String QUERY = "query";
        public static final String RATING = "rating";
        public static final String VISIONPERCENTAGE = "visionPercentage";
        public static final String BOOKMARK = "bookmark";
        public static final String FILTERGENRES = "filterGenres";
        public static final String FILTERTYPE = "filterType";
        public static final String FILTERLANGUAGE = "filterLanguage";
        public static final String FILTERSUBTITLES = "filterSubtitles";
        public static final String SORTDIRECTION = "sortDirection";
        public static final String ITEM_TYPE = "itemType";
        public static final String ITEM_ID = "itemId";
        public static final String MAX_RESULTS = "maxResults";
        public static final String OFFSET = "offset";
        public static final String TOKEN = "token";
        public static final String ORDERBY = "orderBy";
        public static final String REQJSON = "reqJSON";
        public static final String USER_RATING = "userRating";
        public static final String LANGUAGE = "language";
        public static final String AS_JSON = "asJson";
        public static final String SKIP_INF_SPAN = "skipInfSpan";
        public static final String LOGOUTDEVICE = "logoutDevice";
        public static final String DEV_TYPE = "deviceType";
        public static final String DEVICE_MODEL = "deviceModel";
        public static final String DEVICE_ID = "deviceId";
        /**
         * Holds the same string as ACCOUNT_DEVICE_TYPE below, so both constants name one
         * parameter.
         */
        public static final String DEVICE_ID_TYPE = "accountDeviceIdType";
        /**
         * UID, UIDTIMESTAMP and UIDSIGNATURE are not final, so any code can reassign them.
         */
        public static String UID = "uid";
        public static String UIDTIMESTAMP = "uidTimestamp";
        public static String UIDSIGNATURE = "uidSignature";
        public static String USERCLUSTERNAME = "userClusterName";
        public static String CALLERPAGE_NAME = "callerPageName";
        public static String CALLERPAGE_ID = "callerPageId";
        public static String ISANONYMOUS = "isAnonymous";
        public static String FICTITIOUS_ITEM_ID = "fictitiousItemId";
        public static String CALLERPAGE = "callerPage";
        public static String CONTENT_TYPE = "contentType";
        public static final String KEEPALIVE = "keepAlive";
        public static final String ACCOUNT_IDENTIFIER = "identifier";
        public static final String ACCOUNT_ID = "accountId";
        public static final String ACCOUNT_DEVICE_ID = "accountDeviceId";
        public static final String ACCOUNT_DEVICE_TYPE = "accountDeviceIdType";
        /**
         * The parameter name "channel". The channel value itself comes from Constants.getChannel.
         */
        public static final String CHANNEL = "channel";
        public static final String BOOKMARK_LIST = "bookmarkList";
        public static final String DELTATHRESHOLD = "deltaThreshold";
        public static final String ACTION = "action";

        public static final String CONTENT_LIST = "contentList";

        /**
         * The value is "categoryList", a different spelling from the field name.
         */
        public static final String CATEGOTY_LIST = "categoryList";
        public static final String FB_TOKEN = "fbToken";

        public static final String PAIRING_ENABLED = "pairingEnabled";


        /**
         * These three values equal the matching AVS_CONTENT_TYPE constants, but they are declared
         * on their own.
         */
        public static final String VOD = "VOD";
        public static final String LIVE = "LIVE";
        public static final String PPV = "PPV";

        /**
         * The category id
         */
        public static String CATEGOTY_ID = "categoryId";

        /**
         * The category name
         */
        public static String CATEGOTY_NAME = "categoryName";
        /**
         * Parameter name "arrayList".
         */
        public static final String ARRAY_LIST = "arrayList";
        public static String HITS = "hits";
        public static String STOP = "stop";
        public static String SKIP_CHECK = "skipCheck";

        public static String SUGGEST = "suggest";
        public static final String SUGGEST_LIST = "suggestList";
        public static final String FACET_NAME = "facetName";
        public static final String FACET_LIST = "facetList";
        public static String PROVIDER_NAME = "providerName";
        public static String SERVICE_NAME = "serviceName";
        public static final String SERVICE = "service";
        public static final String EXACT_MATCH = "exactMatch";
        public static String TOTAL = "total";
        /**
         * cp_id and so_id keep underscores, unlike the camelCase names around them.
         */
        public static final String CP_ID = "cp_id";
        public static final String SO_ID = "so_id";

        public static String FB_USER_ID = "fbUserID";
        public static String IS_LOGIN = "isLogin";

        public static String COLD_START_RATING = "coldStartRating";
        public static String COLD_START_WISH_VIEW = "coldStartWishView";

        public static final String REMEMBER_PIN = "rememberPin";
        public static final String REMEMBER = "remember";
        public static final String IS_FAVORITE = "isFavorite";
        /**
         * The value is the shorter "isFirst".
         */
        public static final String IS_FIRST_START = "isFirst";
        public static String DELTA = "delta";
        public static String IS_VISIBLE = "isVisible";


        public static final String RTILabSDK_DEVICE_ID = "rtiLabSdkDeviceId";
        public static final String SECURITY_PIN = "pin";
        /**
         * The value is "section". Inside PARAMS this field hides Constants.SECTION; outside,
         * Constants.SECTION means the class of section codes.
         */
        public static final String SECTION = "section";
        public static final String PARENTAL_CONTROL_PIN = "parentalControlPin";
        public static final String IS_DOWNLOAD = "isDownload";
        /**
         * Holds the same "itemType" string as ITEM_TYPE.
         */
        public static final String ITEM_TYPE_REACTIVE = "itemType";
        public static String META_ID = "metaId";
        public static String META_VALUE = "metaValue";
    }

    /**
     * SharedPreferences key names. Renaming a value leaves data already stored under the old key
     * unreachable.
     */
    public static final class PREFS {
        public static final String CDN = "CDN";
        public static final String CDN_CAST = "CDN_CAST";
        public static final String LOGGING_ROWS = "logging_rows";
        public static final String LOGGING_ROWS_SENT_DATE = "logging_rows_sent_date";

        /**
         * Favourite images preference ID
         */
        public static final String FAVOURITES = "favourites";
        public static final String VIDEO_CONTENT = "video_content";
        public static final String SERIE_CONTENT = "serie_content";
        /**
         * Purchase pin
         */
        public static final String PURCHASE_PIN = "purchasePin";

        /**
         * Season content select
         */
        public static final String SEASON_CONTENT ="season_content";
        /**
         * Preferences for LoginModule
         */
        public static final String LOGIN_USERNAME = "login_username";
        /**
         * Key names for the login module's stored fields, next to LOGIN_USERNAME.
         */
        public static final String LOGIN_MAIL = "login_mail";
        public static final String LOGIN_PASSWORD = "login_password";
        public static final String LOGIN_REMEMBER_USER = "login_remember_user";

    }

    /**
     * Result codes arrive as strings, so compare with equals against "0", not numerically.
     */
    public static final class RESULT_CODE {
        /*
         *  Success
         */
        public static final String SUCCESS = "0";
    }

    public static final class Net {
        public static final String PROTOCOL = "http://";
        public static final String JSON_CONTENTTYPE = "application/json";
    }

    /**
     * Pairs of int index and operation name for six operations, numbered 5000 to 5005. Apart from
     * the catalogue tree entry, each name equals the matching outer getter's result. These ints
     * overlap ACCENGAGE_EVENT_IDS, so the two sets can't share one switch.
     */
    public static final class EndPoint {
        public static final int GET_CATALOGUE_TREE_ENDPOINT_IDX = 5000;
        public static final String GET_CATALOGUE_TREE_ENDPOINT_STR = "GetMenuItems";
        public static final int GET_CONTENTLIST_ENDPOINT_IDX = 5001;
        public static final String GET_CONTENTLIST_ENDPOINT_STR = "GetContentList";
        public static final int GET_CONTENTDETAILS_ENDPOINT_IDX = 5002;
        public static final String GET_CONTENTDETAILS_ENDPOINT_STR = "GetContentDetails";
        public static final int GET_RATING_ENDPOINT_IDX = 5003;
        public static final String GET_RATING_ENDPOINT_STR = "GetRating";
        public static final int SET_RATING_ENDPOINT_IDX = 5004;
        public static final String SET_RATING_ENDPOINT_STR = "SetRating";
        public static final int SET_FAVORITE_ENDPOINT_IDX = 5005;
        public static final String SET_FAVORITE_ENDPOINT_STR = "SetFavorite";
    }

    /**
     * Player intent extras, preference keys and local-server settings.
     */
    public static final class Orca {
        public static final String AUDIO_LANGUAGE_INTENT_SKEY = "audio_lng";
        public static final String APP_DATABASE_NAME = "voplayer_db";
        public static final int APP_DATABASE_VERSION = 1;
        public static final String DRM_AGENT_TYPE = "DrmAgentType";
        public static final String DRM_AGENT_TYPE_PLAYREADY = "DrmAgentTypePlayready";
        public static final String DRM_AGENT_TYPE_WIDEVINE = "DrmAgentTypeWidevine";
        public static final String DL_ORG_URI_INTENT_SKEY = "dlOriginalUri";
        public static final String AUTH_USER_NAME_INTENT_SKEY = "HttpAuthUsername";
        public static final String AUTH_PASSWORD_INTENT_SKEY = "HttpAuthPassword";
        public static final String SSL_CLIENT_CERT_FILE_PATH_INTENT_SKEY = "SSLClientCertFilePath";
        public static final String SSL_CLIENT_CERT_FILE_TYPE_INTENT_SKEY = "SSLClientCertFileType";
        public static final String SSL_CA_CERT_FILE_PATH_INTENT_SKEY = "SSLCACertFilePath";
        public static final String SSL_CA_CERT_FILE_TYPE_INTENT_SKEY = "SSLCACertFileType";
        public static final String SSL_CLIENT_KEY_FILE_PATH_INTENT_SKEY = "SSLClientKeyFilePath";
        public static final String SSL_CLIENT_KEY_FILE_TYPE_INTENT_SKEY = "SSLClientKeyFileType";
        /**
         * SSL file type codes. UNKNOWN is -1, apart from the range 0 to 2 used by PEM, DER and
         * ENG.
         */
        public static final int SSL_TYPE_PEM = 0;
        public static final int SSL_TYPE_DER = 1;
        public static final int SSL_TYPE_ENG = 2;
        public static final int SSL_TYPE_UNKNOWN = -1;
        public static final String DRM_LICENSE_URL_SKEY = "DrmLicenseAcquisitionUrl";
        public static final String DRM_LICENSE_CUSTOM_DATA_SKEY = "DrmLicenseAcquisitionCustomData";
        public static final String DRM_LICENSE_COOKIE_SKEY = "DrmLicenseAcquisitionCookie";
        public static final String DRM_PERSONALIZATION_URL = "DrmPersonalizationUrl";
        public static final String DRM_PERSONALIZATION_CUSTOM_DATA = "DrmPersonalizationCustomData";
        public static final String DRM_PERSONALIZATION_APPVERSION = "DrmPersonalizationAppVersion";
        public static final String SUBTITLE_FILE_INTENT_SKEY = "subtitleFile";
        public static final String SUBTITLE_TRACKTYPE_INTENT_SKEY = "subtitleTrackType";
        public static final String SUBTITLE_TRACK_INTENT_SKEY = "subtitleTrack";
        public static final String HTTP_CUSTOM_HEADER_INTENT_SKEY = "HttpCustomHeader";
        public static final String VAST_URL_INTENT_SKEY = "VastUrl";
        public static final String SECONDARY_CONTENT_URI_SKEY = "SecondaryContentUri";
        public static final String HLS_CUSTOM_BITRATES_ZERO_LAG_AIKEY = "hls_zerolag_bitrates";
        public static final String HLS_LIVE_LATENCY_IKEY = "LiveLatency";
        public static final String LOCAL_SERVER_INTENT_ZKEY = "localServer";
        public static final String LOCAL_SERVER_DEMO_BKEY = "LocalServerDemo";
        public static final String FAST_STARTUP_BKEY = "FastStartup";
        public static final String MARLIN_PROTECTED_SKEY = "MarlinProtected";
        /**
         * Three fixed local ports. Using any of them fails if another process already holds it.
         */
        public static final int LOCAL_HTTP_SERVER_PORT = 8889;
        public static final int LOCAL_HTTP_SERVER_PORT_FAST = 8666;
        public static final int LOCAL_HTTP_SERVER_PORT_SLOW = 8777;
        /**
         * Built from the app's files directory when Orca is initialised. A context that isn't
         * ready at that point makes class initialisation fail, and the whole class is then
         * unusable.
         */
        public static final String LOCAL_HTTP_SERVER_WWWROOT =
                InfinityApplication.getContext().getFilesDir().getAbsolutePath() + "/qp_cache";
        /**
         * A sibling cache folder for the demo mode, derived from the same files directory.
         */
        public static final String LOCAL_HTTP_SERVER_WWWROOT_FOR_IS =
                InfinityApplication.getContext().getFilesDir().getAbsolutePath() + "/qp_cache_demoIS";
        public static final String VCAS_BOOT_ADDRESS_INTENT_SKEY = "vmxBootAddress";
        public static final String VCAS_COMPANY_NAME_INTENT_SKEY = "vmxCompanyName";
        public static final String EXT_THUMBNAILS_ZIP_URL_INTENT_SKEY = "ext_thumbnailzip_url";
        public static final String DB_FAAS_OFFLINE_SKEY = "dbFaasOffline";

        /**
         * The remaining keys are the player's resume and preference names.
         */
        public static final String RESUME_TIME_INTENT_IKEY = "resumeTime";
        public static final String PREF_TYPICAL_BITRATE = "typicalBitrate";
        public static final String PREF_PROXY_URL = "proxyURL";
        public static final String PREF_PROXY_TYPE = "proxyType";
        public static final String PREF_PROXY_PORT = "proxyPort";
        public static final String PREF_DL_START_DELAY = "DlStartDelay";
        public static final String PREF_ENABLE_LIVE_SEEKING = "enableLiveSeeking";
        public static final String PREF_SHOW_PLAYER_INFO = "enablePlayerInfo";
        public static final String PREF_ENABLE_INT_SUBTITLE_RENDERING
                = "enableInternalSubtitleRendering";
        public static final String PREF_LOOP_MODE = "autoLoop";
        public static final String PREF_CODEC_TYPE = "setCodecType";
        public static final String PREF_TEXT_SUBTITLE_COLOR = "textSubtitlesColor";
        public static final String PREF_ENABLE_FAAS_OFFLINE = "enableFaasOffline";
        public static final String PLAYLIST_KEY = "hls_playlist";
        public static final String PREF_ENABLE_ABR_SENSITIVITY = "enableAbrSensitivity";
        public static final String PREF_ENABLE_SCRUBBING = "enableScrubbing";
        public static final String PREF_SURFACE_SECURE = "surfaceSecure";
    }

    /**
     * Handler message codes. All of them are distinct, so they can sit together in one switch. The
     * LOADED/FAILED pairs don't follow one rule: STATIC_ARRAY_LIST has FAILED 202 and LOADED 201,
     * and GET_CDN_DOWNLOAD_DATA_FAILED is 256 while its LOADED is 238. Look up each code; don't
     * compute it.
     */
    public static final class Message {
        public static final int GET_LOGIN_FAILED = 100;
        public static final int GET_LOGIN_LOADED = 101;
        public static final int GET_CATALOG_TREE_FAILED = 102;
        public static final int GET_CATALOG_TREE_LOADED = 103;
        public static final int GET_CONTENT_LIST_FAILED = 104;
        public static final int GET_CONTENT_LIST_LOADED = 105;
        public static final int GET_AUTOMATIC_LOGIN_LOADED = 106;
        public static final int GET_AUTOMATIC_LOGIN_FAILED = 107;
        public static final int GET_CONTENT_DETAILS_FAILED = 108;
        public static final int GET_CONTENT_DETAILS_LOADED = 109;
        public static final int GET_USER_RATING_FAILED = 110;
        public static final int GET_USER_RATING_LOADED = 111;
        public static final int GET_RATING_FAILED = 112;
        public static final int GET_RATING_LOADED = 113;
        public static final int SET_RATING_LOADED = 114;
        public static final int SET_RATING_FAILED = 115;
        public static final int GET_SETTINGS_USER_LOADED = 116;
        public static final int SET_FAVORITE_LOADED = 117;
        public static final int SET_FAVORITE_FAILED = 118;
        public static final int SEARCH_RESULT_LOADED = 119;
        public static final int SEARCH_RESULT_FAILED = 120;
        public static final int REMOVE_LAST_VIEWED_CONTENT_LOADED = 121;
        public static final int REMOVE_LAST_VIEWED_CONTENT_FAILED = 122;
        public static final int GET_ADV_LOADED = 123;
        public static final int GET_ADV_FAILED = 124;
        /**
         * From here most pairs have LOADED one below FAILED, the opposite of the 100-124 range
         * above.
         */
        public static final int STATIC_ARRAY_LIST_FAILED = 202;
        public static final int STATIC_ARRAY_LIST_LOADED = 201;
        public static final int ARRAY_CONTENT_LIST_LOADED = 203;
        public static final int ARRAY_CONTENT_LIST_FAILED = 204;
        public static final int CATALOGUE_TREE_ARRAYLIST_LOADED = 205;
        public static final int CATALOGUE_TREE_ARRAYLIST_FAILED = 206;
        public static final int GET_HEADER_INFO_FAILED = 208;
        public static final int GET_HEADER_INFO_LOADED = 207;
        public static final int GET_PROPERTIES_FAILED = 210;
        public static final int GET_PROPERTIES_LOADED = 209;
        public static final int LOGOUT_FAILED = 216;
        public static final int LOGOUT_LOADED = 215;
        public static final int GET_FAVOURITE_FAILED = 214;
        public static final int GET_FAVOURITE_LOADED = 213;
        public static final int TAG_ARRAY_CONTENTLIST_FAILED = 212;
        public static final int TAG_ARRAY_CONTENTLIST_LOADED = 211;
        public static final int GET_SIMILAR_CONTENTS_LOADED = 217;
        public static final int GET_SIMILAR_CONTENTS_FAILED = 218;
        public static final int FILTERS_SEARCH_RESULT = 227;
        public static final int GET_AGGREGATED_CONTENT_DETAILS_LOADED = 223;
        public static final int GET_PROFILE_LOADED = 219;
        public static final int GET_PROFILE_FAILED = 220;
        public static final int GET_CATEGORY_BY_TAG_NAME_LOADED = 221;
        public static final int GET_CATEGORY_BY_TAG_NAME_FAILED = 222;
        public static final int GET_AGGREGATED_CONTENT_DETAILS_FAILED = 224;
        public static final int GET_CDN_DATA_LOADED = 225;
        public static final int GET_CDN_DATA_FAILED = 226;
        public static final int SEARCH_RESULT_FILTER_FAILED = 229;
        public static final int SEARCH_RESULT_FILTER_LOADED = 228;
        public static final int GET_KEEPALIVE_LOADED =230;
        public static final int GET_KEEPALIVE_FAILED = 231;
        public static final int GET_EPISODE_AGGREGATED_CONTENT_DETAILS_LOADED =232;
        public static final int GET_EPISODE_AGGREGATED_CONTENT_DETAILS_FAILED = 233;
        public static final int SEARCH_RESULT_PAGING = 234;
        public static final int GET_CONTENT_LIST_PAGING_LOADED = 235;
        public static final int GET_CHECK_AGGREGATED_CONTENT_RIGHTS_FAILED = 237;
        public static final int GET_CHECK_AGGREGATED_CONTENT_RIGHTS_LOADED = 236;
        public static final int GET_CDN_DOWNLOAD_DATA_LOADED = 238;
        public static final int GET_CDN_DOWNLOAD_DATA_FAILED = 256;
        public static final int GET_PRICE_LOADED = 239;
        public static final int GET_PRICE_FAILED = 240;
        public static final int REGISTER_DEVICE_LOADED = 241;
        public static final int REGISTER_DEVICE_FAILED = 242;
        public static final int PURCHASE_ITEM_PGW_LOADED = 243;
        public static final int PURCHASE_ITEM_PGW_FAILED = 244;
        public static final int GET_LOGIN_SILENT_LOADED = 248;
        public static final int GET_LOGIN_SILENT_FAILED = 249;
        public static final int REQUEST_BLOCK_USER_LOGIN_VIEW = 245;
        public static final int DEVICE_LIST_FAILED = 250;
        public static final int DEVICE_LIST_LOADED = 251;
        public static final int REACTIVE_SUBSCRIPTION_FAILED = 252;
        public static final int REACTIVE_SUBSCRIPTION_LOADED = 253;

        public static final int SEARCH_ALL_RESULT_LOADED = 254;
        public static final int SEARCH_ALL_RESULT_FAILED = 255;
        public static final int SUGGESTED_RESULT_LOADED = 259;
        public static final int SUGGESTED_RESULT_FAILED = 260;

        public static final int RESET_PIN_LOADED = 261;
        public static final int RESET_PIN_FAILED = 262;
        public static final int POST_UPDATE_PROFILE_LOADED = 314;
        public static final int POST_UPDATE_PROFILE_FAILED = 315;
        public static final int NEWS_CONTENTLIST_LOADED = 246;
        public static final int NEWS_CONTENTLIST_FAILED = 247;

        /**
         * Codes from 300 up, alongside 314-317, which were placed after 262.
         */
        public static final int HANDLER_REMOTE_IP = 300;
        public static final int HANDLER_SET_FILTER = 301;
        public static final int GET_LOGIN_FB_LOADED = 302;
        public static final int GET_LOGIN_FB_FAILED = 303;
        public static final int GET_SETTINGS_LOADED = 304;
        public static final int GET_SETTINGS_FAILED = 305;
        public static final int GET_AGGREGATED_CONTENT_DETAILS_CC_LOADED = 306;
        public static final int GET_AGGREGATED_CONTENT_DETAILS_CC_FAILED = 307;

        public static final int GET_NAV_SUB_ACCOUNT_LIST_LOADED = 308;
        public static final int GET_NAV_SUB_ACCOUNT_LIST_FAILED = 309;
        public static final int SWITCH_NAV_ACCOUNT_LOADED = 310;
        public static final int SWITCH_NAV_ACCOUNT_FAILED = 311;
        public static final int GET_CONTENT_LIST_BOOKMARKS_FAILED = 313;
        public static final int GET_CONTENT_LIST_BOOKMARKS_LOADED = 312;
        public static final int STOP_CONTENT_SENT = 316;
        public static final int STOP_CONTENT_FAILED = 317;
        public static final int GET_COLD_START_CONTENT_LIST_LOADED = 257;
        public static final int GET_COLD_START_CONTENT_LIST_FAILED = 258;
    }

    /**
     * Property keys for the available-on icons. OK and KO are file suffixes added to a base name.
     */
    public static final class AVAILABLEON {
        public static final String BASE_URL = "app.detailpage.availableon.url";
        public static final String PHONE = "app.detailpage.availableon.PHONE";
        public static final String TV_STB = "app.detailpage.availableon.TV";
        public static final String PC = "app.detailpage.availableon.PC";

        public static final String OK = "_OK.png";
        public static final String KO = "_KO.png";
    }
    /**
     * HOME is a primitive int. The rest are mutable boxed Integers. Compare those with equals or
     * after unboxing: values such as -59000 lie outside the Integer cache, so == between two boxed
     * copies need not be true.
     */
    public static final class EMBEDDED_IDS {
        public static final int HOME = 0;
        public static Integer favourites = -59000;
        /**
         * Stays null until assigned elsewhere, so a reader has to handle a missing label.
         */
        public static String favourites_label = null;
        /**
         * -30 equals CATEGORY_ID_LIVE_CHANNEL, declared separately.
         */
        public static Integer lives = -30;
        public static Integer searchNC = -20025;
        public static Integer nextSeasonNC = -20028;
    }

    /**
     * Event ids 5001 to 5006, not in order of declaration. Their values overlap EndPoint's
     * indices.
     */
    public static final class ACCENGAGE_EVENT_IDS {
        public static final int VIDEO_PLAYBACK_PASSED_MINIMUM_THRESHOLD = 5002;
        public static final int VIDEO_PLAYBACK_STOPPED = 5001;
        public static final int NORMAL_LOGIN_PERFORMED = 5003;
        public static final int FACEBOOK_LOGIN_PERFORMED = 5004;
        public static final int VIDEO_PLAYBACK_STARTED = 5005;
        public static final int USER_WAS_SUCCESSFULLY_LOGGED_IN = 5006;
    }
    /**
     * Each name string equals its field name and pairs with the id of the same name above.
     */
    public static final class ACCENGAGE_EVENT_NAMES {
        public static final String VIDEO_PLAYBACK_PASSED_MINIMUM_THRESHOLD = "VIDEO_PLAYBACK_PASSED_MINIMUM_THRESHOLD";
        public static final String VIDEO_PLAYBACK_STOPPED = "VIDEO_PLAYBACK_STOPPED";
        public static final String VIDEO_PLAYBACK_STARTED = "VIDEO_PLAYBACK_STARTED";
        public static final String NORMAL_LOGIN_PERFORMED = "NORMAL_LOGIN_PERFORMED";
        public static final String FACEBOOK_LOGIN_PERFORMED = "FACEBOOK_LOGIN_PERFORMED";
        public static final String USER_WAS_SUCCESSFULLY_LOGGED_IN = "USER_WAS_SUCCESSFULLY_LOGGED_IN";
    }

    /**
     * Custom parameter names. Several equal PARAMS and JSON_TAG values, for example "categoryId"
     * and "contentId".
     */
    public static final class ACCENGAGE_CUSTOM_PARAMS {
        public static final String ACCENGAGE_CATEGORY_ID = "categoryId";
        public static final String ACCENGAGE_CATEGORY_NAME = "categoryName";
        public static final String ACCENGAGE_CONTENT_TITLE = "contentTitle";
        public static final String ACCENGAGE_IMAGE_URL = "imageUrl";
        public static final String ACCENGAGE_CONTENT_ID = "contentId";
        public static final String ACCENGAGE_CONTENT_TYPE = "contentType";
        public static final String ACCENGAGE_SERIES_ID = "seriesId";
        public static final String ACCENGAGE_SERIES_CONTENT_ID = "seriesContentId";
        public static final String ACCENGAGE_SEASON_ID = "seasonId";
        public static final String ACCENGAGE_SEASON_CONTENT_ID = "seasonContentId";
    }

    /**
     * XML element and attribute names. Each value equals the lowercase field name except
     * ROOTLAYOUT ("root-layout") and ERROR_TAG ("error").
     */
    public static final class XML {
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
        public static final String SMIL = "smil";
        public static final String HEAD = "head";
        public static final String LAYOUT = "layout";
        public static final String ROOTLAYOUT = "root-layout";
        public static final String BODY = "body";
        public static final String META = "meta";
        public static final String CONTENT = "content";
        public static final String VIDEO = "video";
        public static final String SWITCH = "switch";
        public static final String SRC = "src";
        public static final String NAME = "name";
        public static final String RESULT = "result";
        public static final String ERROR_TAG = "error";
    }

    /**
     * Maps a video type enum to the string value used downstream. The SS case follows the server's
     * wifi stream type setting.
     */
    public static final class VARIANT_VIDEO_TYPE_CONTAINER {
        public static final String HLS_VALUE = "HLS";
        public static final String SMOOTH_VALUE = "SS";
        public static final String NA_VALUE = "NA";

        /**
         * A separate type from VIDEO_CONTAINER_TYPE.VARIANT_VIDEO_TYPES, even though the constants
         * are the same. Only this one is accepted by getVideoTypeValue.
         */
        public enum VARIANT_VIDEO_TYPES {
            HLS, SS, NA
        };

        /**
         * null gives "N/A", HLS gives "HLS" and NA gives "NA". SS returns "SS" or "HLS" when the
         * "app.player.streamtype.wifi" property equals that exact name. A null or other property
         * value also ends in "N/A", which differs from NA_VALUE "NA".
         */
        public static String getVideoTypeValue(VARIANT_VIDEO_TYPES  videoType){
            if(videoType!=null){
                if(videoType.equals(VARIANT_VIDEO_TYPES.SS)){
                    // Smooth streaming resolves to the stream type configured for wifi
                    String videoTypeSetted = ServerDataManager.getInstance().getDataModel().getStringProperty("app.player.streamtype.wifi");

                    // equals is case-sensitive, so a property value of "ss" does not match and
                    // falls through to "N/A".
                    if(videoTypeSetted!=null && videoTypeSetted.equals(VARIANT_VIDEO_TYPES.SS.toString())){
                        return SMOOTH_VALUE;
                    }else if(videoTypeSetted!=null && videoTypeSetted.equals(VARIANT_VIDEO_TYPES.HLS.toString())){
                        return HLS_VALUE;
                    }
                }else if(videoType.equals(VARIANT_VIDEO_TYPES.HLS)){
                    return HLS_VALUE;
                }else if(videoType.equals(VARIANT_VIDEO_TYPES.NA)){
                    return NA_VALUE;
                }
            }
            // Reached for null input and for SS with an unmatched property.
            return "N/A";
        }
    }

    /**
     * Intent extra keys for the player. Sender and receiver must use the same constant; several,
     * such as PREV_CONTENT_ID, are upper case while others are prefixed "extra_".
     */
    public static final class Player {
        public static final String EXTRA_CATEGORY_ID = "extra_category_id";
        public static final String EXTRA_KEY_LOCAL_ID = "extra_key_local_id";
        public static final String EXTRA_KEY_LOCAL = "extra_key_local";
        public static final String EXTRA_KEY_STR = "extra_key_str";
        public static final String EXTRA_KEY_SKIN = "extra_key_skin";
        public static final String EXTRA_KEY_TS = "extra_key_ts";
        public static final String EXTRA_SPLASH_URL = "extra_splash_url";
        public static final String EXTRA_IS_LIVE = "extra_is_live";
        /**
         * The value "video_url" drops the "extra_" prefix, as do EXTRA_IS_EPISODE and the
         * more/similar content ids.
         */
        public static final String EXTRA_VIDEO_URL = "video_url";
        public static final String EXTRA_IS_EPISODE = "is_episode";
        public static final String EXTRA_CP_ID = "extra_cp_id";
        public static final String EXTRA_CP_ID_CC = "extra_cp_id_cc";
        public static final String EXTRA_IS_FROM_DOWNLOAD = "extra_is_from_download";
        public static final String EXTRA_SOURCE_CONTENT = "extra_source_content";
        public static final String EXTRA_AGGREGATED_DETAILS = "extra_aggregated_details";
        public static final String EXTRA_CONTENT_TYPE = "extra_content_type";
        public static final String EXTRA_CONTENT_TITLE = "extra_content_title";
        public static final String EXTRA_CONTENT_ID = "extra_content_id";
        public static final String EXTRA_EXPIRATION_DATE = "extra_expiration_date";
        public static final String EXTRA_SEASON_CONTENT_ID = "extra_season_content_id";
        public static final String EXTRA_MORE_EPISODES_CONTENT_ID = "more_episodes_content_id";
        public static final String EXTRA_SIMILAR_CONTENT_ID = "similar_content_id";
        public static final String PREV_CONTENT_ID = "PREV_CONTENT_ID";
        public static final String NEXT_CONTENT_ID = "NEXT_CONTENT_ID";
        public static final String CATEGORY_ID = "CATEGORY_ID";
        public static final String ORDER_ID = "ORDER_ID";
        public static final String VIDEO_TYPE = "VIDEO_TYPE";
        public static final String NUM_EPISODE_SEASON = "NUM_EPISODE_SEASON";
        public static final String PREV_EPISODE_NUM = "PREV_EPISODE_NUM";
        public static final String NEXT_EPISODE_NUM = "NEXT_EPISODE_NUM";
        public static final String SKIN = "SKIN";
        public static final String EPISODE_SECTION = "EPISODE_SECTION";
        /**
         * The value is "PREVIOUS_NEXT_EPISODE", longer than the field name.
         */
        public static final String EXTRA_PREV_NEXT_EPISODE = "PREVIOUS_NEXT_EPISODE";

        public static final String EXTRA_SELECTED_AUDIO_TRACK = "extra_selected_audio_track";
        public static final String EXTRA_ASSET_AUDIO = "extra_asset_audio";
        public static final String EXTRA_SELECTED_SUBTITLE = "extra_selected_subtitle";
        public static final String EXTRA_ASSET_SUBTITLE = "extra_asset_subtitle";
        public static final String EXTRA_MEDIA_INFO = "extra_media_info";
        public static final String EXTRA_SUBTITLE_URL_FOR_DOWNLOAD = "extra_subtitle_url_for_download";
        public static final String EXTRA_IS_CCASTDISCONNECT = "extra_is_ccast_disconnect";
        public static final String SHOULD_PLAY_REMOTE = "should_play_remote";

        public static final String EXTRA_IS_TRAILER = "extra_is_trailer";
        public static final String EXTRA_BOOKMARK = "extra_bookmark";
    }

    /**
     * Same strings as VARIANT_VIDEO_TYPE_CONTAINER, except the NA field has no _VALUE suffix. Its
     * nested enum is a distinct type, so its constants can't be passed to getVideoTypeValue.
     */
    public static final class VIDEO_CONTAINER_TYPE {
        public static final String HLS_VALUE = "HLS";
        public static final String SMOOTH_VALUE = "SS";
        public static final String NA = "NA";
        public enum VARIANT_VIDEO_TYPES {
            HLS, SS, NA
        };
    }

    /**
     * Json tag
     */
    public static final class JSON_TAG {
        /**
         * Keys of fields in JSON responses. Most equal the field name without the _TAG suffix, but
         * RATERS_AVERAGE_RATING and USER_EXPL_RATING have no suffix.
         */
        public static final String AUDIO_ID_TAG = "audioId";
        public static final String AUDIO_LANG_NAME_TAG = "audioLangName";
        public static final String AUDIO_LANG_LIST_TAG = "audioLangList";
        public static final String BROADCAST_CHANNEL_NAME_TAG = "broadcastChannelName";
        public static final String CATEGORY_ID_TAG = "categoryId";
        public static final String CATEGORY_NAME_TAG = "categoryName";
        public static final String CATEGORY_LIST_TAG = "categoryList";
        public static final String CONTENT_ID_TAG = "contentId";
        public static final String SUBTITLES_LANG_LIST_TAG = "subtitlesLangList";
        public static final String CONTENT_SUBTITLE_TAG = "contentSubTitle";
        public static final String CONTENT_TITLE_TAG = "contentTitle";
        public static final String CONTENT_TYPE_TAG = "contentType";
        public static final String COUNTRY_TAG = "country";
        public static final String DESCRIPTION_TAG = "description";
        public static final String DIRECTORS_TAG = "directors";
        public static final String DISCOUNTED_PRICE_TAG = "discountedPrice";
        public static final String DOCS_TAG = "docs";
        public static final String DURATION_TAG = "duration";
        public static final String ENCRYPTED_TAG = "encrypted";
        public static final String EXPIRATION_DATE_TAG = "expirationDate";
        public static final String FILTER_TAG = "filter";
        public static final String GENRE_TAG = "genre";
        public static final String IS_HD_TAG = "isHD";
        public static final String IS_LAST_DAYS_TAG = "isLastDays";
        public static final String IS_NEW_TAG = "isNew";
        public static final String IS_PREFERRED_TAG = "isPreferred";
        public static final String PACKAGE_ID_TAG = "packageId";
        public static final String PACKAGE_LIST_TAG = "packageList";
        public static final String PACKAGE_NAME_TAG = "packageName";
        public static final String PACKAGE_TYPE_TAG = "packageType";
        public static final String PC_EXTENDED_RATINGS_TAG = "pcExtendedRatings";
        public static final String PC_LEVEL_VOD_TAG = "pcLevelVod";
        public static final String PRICE_TAG = "price";
        public static final String PROMO_ID_TAG = "promoId";
        public static final String RATERS_AVERAGE_RATING = "ratersAverageRating";
        /**
         * Holds "averageRating", while the field name is spelt AVARAGE.
         */
        public static final String AVARAGE_RATING_TAG = "averageRating";
        public static final String TOTAL_VOTES_TAG = "totalVotes";
        public static final String USER_EXPL_RATING = "userExplRating";
        public static final String USER_RATING_TAG = "userRating";
        public static final String URL_PICTURES_TAG = "urlPictures";
        public static final String YEAR_TAG = "year";
        public static final String SUBTITLE_ID_TAG = "subtitleId";
        public static final String SUBTITLE_LANG_NAME_TAG = "subtitleLangName";
        public static final String RESPONSE_TAG = "response";
    }

    /**
     * A lookup from an operation name to a code. The map starts empty, so getValueByKey returns
     * null until createHashMapAPICODE has run.
     */
    public static final class API_CODE {

        private static HashMap<String, String> mHashMap = new HashMap<String, String>();

        /**
         * Adds the single entry, keyed by getPurchaseItemPGW(). put replaces the same key, so
         * calling this more than once leaves one entry.
         */
        public static void createHashMapAPICODE() {

            mHashMap.put(getPurchaseItemPGW(), "A29");
        }

        /**
         * restistuisce il valore di tipo stringa
         * @param nomeMetodo
         * @return returna un valore di tipo stringa
         */
        public static String getValueByKey(String nomeMetodo) {
            // Returns null for any name not added, including null, because HashMap allows a null
            // key but none is stored.
            String tmp = mHashMap.get(nomeMetodo);
            return tmp;
        }
    }

    /**
     * Each constant carries a lower-case type code and a display label. TVOD and TVOD_NO_VIP share
     * the label "A NOLEGGIO", so the label alone can't tell them apart. Both fields are public and
     * not final.
     */
    public enum TECHNICAL_PACKAGE{
        FREE("free", "GRATIS"),
        TVOD("tvod", "A NOLEGGIO"),
        TVOD_NO_VIP("tvod no vip","A NOLEGGIO");

        public String type;
        public String value;

        private TECHNICAL_PACKAGE(final String type, final String value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Subscription names. Their names are their only data, so name() or toString() gives the exact
     * text.
     */
    public enum SUBSCRIPTION_NAME{
        FREE,
        REGISTRATI,
        INFINITY,
        TVOD_VIP,
        TVOD,
        TVOD_NO_VIP,
        SUPERVIP
    }

    /**
     * Media file ID for responde
     */
    public enum MEDIAFILE_ID {
        /**
         * Each constant's stored name equals its Java name, so toString() and name() agree and
         * valueOf(toString()) finds the constant again.
         */
        HLS_TABLET("HLS_TABLET"),
        SS("SS"),
        DASH("DASH"),
        DASH_PC("DASH_PC"),
        HLS_STB("HLS_STB");

        private final String name;

        private MEDIAFILE_ID(String s) {
            name = s;
        }

        /**
         * The match is exact and case-sensitive: "hls_tablet" does not match HLS_TABLET.
         */
        public boolean equalsName(String otherName) {
            // (otherName == null) check is not needed because name.equals(null) returns false
            return otherName == null ? false : name.equals(otherName);
        }

        /**
         * Returns the stored name rather than the default enum text. Editing a constructor
         * argument would make toString() and name() differ.
         */
        public String toString() {
            return name;
        }
    }

    /**
     * Market type with sourece code
     */
    public enum MARKET_TYPE {
        /**
         * Store names, with no attached data.
         */
        PLAY_STORE,
        AMAZON,
        SAMSUNG_APPS
    }

    /**
     * Two video-on-demand kinds, held as bare constants.
     */
    public enum VOD_TYPE {
        S_VOD,
        T_VOD
    }


}
