/*
 * Every stored object goes through encode and decode: Java serialization wrapped in Base64, kept
 * as a string in the DataPreferenceStore of ServerDataManager. Downloads are stored under the
 * content id as text. An episode's season is stored under the episode's own id, and the series
 * under the series content id. The logging methods only build and start an AddLoggingTask; they do
 * not write rows themselves. Static fields hold three results that outlive a single call: the root
 * check, its done flag, and the ip mapping answer.
 */
package it.mediaset.infinity.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.mediarouter.app.MediaRouteButton;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.DataPreferenceStore;
import it.mediaset.infinity.data.NetworkService;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.SeasonContainer;
import it.mediaset.infinity.data.model.SerieContainer;
import it.mediaset.infinity.data.model.TagData;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.data.objects.LoggingRowContainer;
import it.mediaset.infinity.objects.Diagnostics;

/**
 * The app's shared helpers: logging rows, the stored download records (Base64 of Java
 * serialization in the preference store), cp id lookup, cookies, the root check and small UI
 * helpers.
 */
public class Utils {

    /**
     * False until isRooted has run the su check once; resetting it makes the next call check again.
     */
    public static boolean rootedChecked = false;
    /**
     * Meaningful only once rootedChecked is true; before that it holds its default of false.
     */
    private static boolean rooted;

    /**
     * The last answer of the ip mapping service, kept for the following video-quality rows.
     */
    private static Diagnostics ipMapping;

    /**
     * Sorts by orderId in ascending order. Integer.compare gives the sign without the overflow
     * that lhs - rhs would hit for values such as Integer.MIN_VALUE and 1.
     */
    public static final Comparator<GenericData> orderIdComparator = new Comparator<GenericData>() {
        @Override
        public int compare(GenericData lhs, GenericData rhs) {
            return Integer.compare(lhs.getOrderId(), rhs.getOrderId());
        }
    };

    /**
     * The same ascending orderId order, for tags.
     */
    public static final Comparator<TagData> orderIdTagComparator = new Comparator<TagData>() {
        @Override
        public int compare(TagData lhs, TagData rhs) {
            return Integer.compare(lhs.getOrderId(), rhs.getOrderId());
        }
    };

    // ---- logging

    public static void addAPILogging(LOGGING_TYPES loggingType, long starttime, long endtime, String action, String additionalData, String exception) {
        // Each call builds a new task. The three add methods differ only in which AddLoggingTask
        // constructor they pick.
        new AddLoggingTask(loggingType, starttime, endtime, action, additionalData, exception).execute();
    }

    public static void addProfilingLogging(LOGGING_TYPES loggingType, BaseAbstractLoggingRow.LOGGING_EVENT_TYPES eventType, String contentId, String cpId, String contentType, long starttime, long endtime, String additionalData, String exception) {
        new AddLoggingTask(loggingType, eventType, contentId, cpId, contentType, starttime, endtime, additionalData, exception).execute();
    }

    public static void addVideoQualityLogging(String exception, String contentId, String cpId, String contentType, String startupTime, String bufferTime, String avarageBitrate, String bookmark, String deltaThreshold, String clientIpStart, String serverIpStart, String date_start, String clientIpEnd, String serverIpEnd, String dateEnd, String dns, String mbpsSpeedTest) {
        // The type is always VIDEO_QUALITY; every string is passed through unchanged and in the
        // same order.
        new AddLoggingTask(LOGGING_TYPES.VIDEO_QUALITY, exception, contentId, cpId, contentType, startupTime, bufferTime, avarageBitrate, bookmark, deltaThreshold, clientIpStart, serverIpStart, date_start, clientIpEnd, serverIpEnd, dateEnd, dns, mbpsSpeedTest).execute();
    }

    /**
     * The queued rows, or null when none are stored.
     */
    public static LoggingRowContainer getLoggingRows() {
        // decode returns null both when nothing is stored and when deserialization fails, so a
        // null here can mean either case.
        return (LoggingRowContainer) decode(getDataStore().retrieveLoggingRows());
    }

    public static void saveLoggingRowContainer(LoggingRowContainer loggingRowContainer) {
        // The container and everything it holds must be Serializable; otherwise serializeObject
        // catches the error, and null is stored.
        getDataStore().storeLoggingRows(encode(loggingRowContainer));
    }

    public static void resetLoggings() {
        getDataStore().resetLoggingRows();
    }

    public static long getLoggingsSentDate() {
        return getDataStore().getLoggingsSentDate();
    }

    /**
     * The client and server ip as the ip mapping service (Constants.AKAMAI_URL, the stand-in backend's /serverip
     * where the backend setting is given) reports them, asked
     * once and then kept; null when the service cannot be reached. Runs off the main thread.
     */
    public static Diagnostics getIpMappingResponse() {
        // Only a successful parse fills the cache, so after a failure the next call asks the
        // service again.
        if (ipMapping == null) {
            try {
                // When the LOCAL_BACKEND system property is set, its value becomes the host before
                // /serverip over plain http; otherwise Constants.AKAMAI_URL is used. The execute
                // call blocks until the answer arrives.
                HttpResponse response = new DefaultHttpClient().execute(new HttpGet(System.getProperty(Constants.LOCAL_BACKEND) != null ? "http://" + System.getProperty(Constants.LOCAL_BACKEND) + "/serverip" : Constants.AKAMAI_URL));
                // The body is read as UTF-8. Passing false makes Simple XML non-strict, so XML
                // elements that Diagnostics lacks are ignored instead of failing the read.
                ipMapping = new Persister().read(Diagnostics.class, EntityUtils.toString(response.getEntity(), "UTF-8"), false);
            } catch (Exception e) {
                // Any failure, whether network or parsing, is swallowed here, and the method
                // returns whatever is cached, which is null when nothing has been cached yet.
                e.printStackTrace();
            }
        }
        return ipMapping;
    }

    /**
     * The API action name of a NetworkService response id, for the logging rows.
     */
    public static String getActionById(int id) {
        // Several response ids share one endpoint name, because they are variants of the same API
        // action.
        switch (id) {
            case NetworkService.RESPONSE_DO_LOGIN_SILENT:
            case NetworkService.RESPONSE_DO_LOGIN_ID:
                return Constants.getLoginEndpoint();
            case NetworkService.RESPONSE_DO_LOGIN_FB_ID:
                return Constants.getLoginFBEndpoint();
            case NetworkService.RESPONSE_DO_GET_PROFILE:
                return Constants.getProfileEndpoint();
            case NetworkService.RESPONSE_DO_LOGOUT:
                return Constants.getGoLogOut();
            case NetworkService.RESPONSE_GET_USER_RATING_ID:
                return Constants.getUserRatingEndpoint();
            case NetworkService.RESPONSE_GET_RATING_ID:
                return Constants.getRatingEndpoint();
            case NetworkService.RESPONSE_SET_RATING_ID:
                return Constants.setRatingEndpoint();
            case NetworkService.RESPONSE_RESET_PIN:
                return Constants.resetPinEndPoint();
            case NetworkService.RESPONSE_GET_FAVORITE_ID:
                return Constants.getFavoriteEndpoint();
            case NetworkService.RESPONSE_SET_FAVORITE_ID:
                return Constants.setFavoriteEndpoint();
            case NetworkService.RESPONSE_GET_SETTINGS:
                return Constants.getSettingsEndpoint();
            case NetworkService.RESPONSE_REMOVE_LAST_VIEWED_CONTENT:
                return Constants.removeLastViewedContentEndpoint();
            case NetworkService.RESPONSE_GET_SIMILAR_CONTENTS_ID:
                return Constants.getSimilarContentsEndpoint();
            case NetworkService.RESPONSE_GET_CATEGORY_BY_TAG_NAME:
                return Constants.getCategoryByTagNameEndPoint();
            case NetworkService.RESPONSE_GET_STATIC_ARRAY_LIST:
                return Constants.getStaticArrayList();
            case NetworkService.RESPONSE_GET_ARRAY_CONTENT_LIST:
                return Constants.getArrayContentList();
            case NetworkService.RESPONSE_GET_CONTENT_LIST_BOOKMARKS:
                return Constants.getContentListBookmarks();
            case NetworkService.RESPONSE_GET_CONTENT_LIST:
                return Constants.getContentListAction();
            case NetworkService.RESPONSE_GET_CATALOGUE_TREE_ARRAYLIST:
                return Constants.getCatalogueTreeArrayList();
            case NetworkService.RESPONSE_GET_COLD_START_CONTENT_LIST:
                return Constants.getColdStartContentListEndpoint();
            case NetworkService.RESPONSE_GET_HEADER_INFO:
                return Constants.getHeaderInfoEndpoint();
            case NetworkService.RESPONSE_GET_MENU_ITEMS:
                return Constants.getGetMenuItemsEndPoint();
            case NetworkService.RESPONSE_SEARCH_ID_FILTERS:
            case NetworkService.RESPONSE_SEARCH_ID:
            case NetworkService.RESPONSE_SEARCH_ID_ALL_RESULT:
                return Constants.getSearchContentsEndPoint();
            case NetworkService.RESPONSE_GET_SUGGESTED_LIST_ID:
                return Constants.getSuggestListEndPoint();
            case NetworkService.RESPONSE_GET_PROPERTIES:
                return Constants.getPropertiesFileEndPoint();
            case NetworkService.RESPONSE_GETTAGARRAYCONTENTLIST:
                return Constants.getTagArrayContentList();
            case NetworkService.RESPONSE_GET_AGGREGATED_CONTENT_DETAILS:
            case NetworkService.RESPONSE_GET_AGGREGATED_CONTENT_DETAILS_CC:
            case NetworkService.RESPONSE_EPISODE_GET_AGGREGATED_CONTENT_DETAILS:
                return Constants.getAggregatedContentDetails();
            case NetworkService.RESPONSE_GET_CDNDATA:
            case NetworkService.RESPONSE_GET_CDNDATA_DOWNLOAD:
                return Constants.getGetCDN();
            case NetworkService.RESPONSE_NOTIFY_DOWNLOAD:
                return Constants.notifyDownload();
            case NetworkService.RESPONSE_GET_CHECK_AGGREGATED_CONTENTRIGHTS:
                return Constants.getCheckAggregatedContentRights();
            case NetworkService.RESPONSE_STOP_CONTENT:
                return Constants.getStopContentEndPoint();
            case NetworkService.RESPONSE_KEEP_ALIVE:
                return Constants.getKeepAlive();
            case NetworkService.RESPONSE_GET_PRICE:
                return Constants.getPrice();
            case NetworkService.RESPONSE_REGISTER_DEVICE:
                return Constants.getRegisterDevice();
            // A reactive subscription is logged under the same purchase action as a purchase.
            case NetworkService.RESPONSE_PURCHASEITEMPGW:
            case NetworkService.RESPONSE_REACTIVE_SUB:
                return Constants.getPurchaseItemPGW();
            case NetworkService.RESPONSE_DEVICE_LIST:
                return Constants.getAccountDeviceList();
            case NetworkService.RESPONSE_GET_ADV:
                return Constants.getAdvEndpoint();
            case NetworkService.RESPONSE_SWITCH_NAV_ACCOUNT_RESPONSE:
                return Constants.getSwitchNavAccountEndpoint();
            case NetworkService.RESPONSE_GET_NAV_SUB_ACCOUNT_LIST_RESPONSE:
                return Constants.getGetNavSubAccountListEndpoint();
            case NetworkService.RESPONSE_POST_UPDATE_PROFILE:
                return Constants.getPostUpdateProfile();
            // Any id not listed is logged as its number in text; for example, an unmapped id 57
            // gives "57".
            default:
                return String.valueOf(id);
        }
    }

    // ---- stored downloads

    /**
     * Saves the container under its content id. For an episode (a season content id above 0) the
     * season, with its source content and episodes, is saved under the same id, and the series
     * with its seasons under the series content id.
     */
    public static void saveVideoData(VideoContainer container, VideoData video, GenericData sourceContent, ArrayList<GenericData> seasons, ArrayList<GenericData> episodes) {
        // The key comes from the container's own video data, not from the video argument. The
        // season is stored under this same episode id, which is why getStoredSeason looks it up by
        // episode content id.
        String id = String.valueOf(container.getVideoData().getContentId());
        // The container is stored first and for every content; the rest runs only for episodes.
        updateVideoData(container);
        // The null check comes before the comparison, because comparing a null Integer with 0
        // would throw on unboxing. A null or 0 season id means the content is not an episode.
        if (video != null && video.getSeasonContentId() != null && video.getSeasonContentId() > 0) {
            // A new SeasonContainer is built each time, so it replaces any season already stored
            // under this id and records only this episode as offline.
            SeasonContainer season = new SeasonContainer();
            season.setSeriesContentId(video.getSeriesContentId());
            season.setSeriesId(video.getSeriesId());
            season.setSeasonContentId(video.getSeasonContentId());
            season.setSeasonId(video.getSeasonId());
            season.setSourceContent(sourceContent);
            season.setEpisodes(episodes);
            season.addOfflineEpisodeId(id);
            getDataStore().storeSeason(id, encode(season));

            String serieId = String.valueOf(video.getSeriesContentId());
            // The stored series is read back instead of rebuilt, so season ids recorded by earlier
            // episodes are kept. decode gives null when no series is stored yet.
            SerieContainer serie = (SerieContainer) decode(getDataStore().retrieveSerie(serieId));
            if (serie == null) {
                serie = new SerieContainer();
            }
            // These fields are overwritten with this episode's values, so the latest saved episode
            // decides them.
            serie.setSeriesContentId(video.getSeriesContentId());
            serie.setSeriesId(video.getSeriesId());
            serie.setSeasonContentId(video.getSeasonContentId());
            serie.setSeasonId(video.getSeasonId());
            serie.setSourceContent(sourceContent);
            serie.setSeasons(seasons);
            serie.addOfflineSeasonId(String.valueOf(video.getSeasonContentId()));
            getDataStore().storeSerie(serieId, encode(serie));
        }
    }

    public static void updateVideoData(VideoContainer container) {
        // Stored under the content id as text, overwriting any earlier entry for that content.
        getDataStore().storeVideoContent(String.valueOf(container.getVideoData().getContentId()), encode(container));
    }

    /**
     * The stored container of a content id, or null.
     */
    public static VideoContainer getStoredContainer(String contentId) {
        // The cast works on null, and it throws only if a different type was stored under this
        // key.
        return (VideoContainer) decode(getDataStore().retrieveVideoContent(contentId));
    }

    /**
     * The stored season of an episode's content id, or null.
     */
    public static SeasonContainer getStoredSeason(String contentId) {
        return (SeasonContainer) decode(getDataStore().retrieveSeason(contentId));
    }

    public static boolean removeStoredVideoData(String contentId) {
        // The season entry is removed as well, but the return value reflects only whether the
        // video content was removed.
        getDataStore().removeSeason(contentId);
        return getDataStore().removeVideoContent(contentId);
    }

    public static long getDateInMillis(Long date) {
        // Turns a missing date into 0 instead of failing on unboxing.
        return date != null ? date : 0;
    }

    // ---- content, cp ids, cookies, stop content

    public static String getCpIdFromVariants(List<Variants> variants, Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES videoType) {
        // A null list is passed on as null. Otherwise a new ArrayList copy is handed to CDNUtils,
        // and the video type is first turned into its value.
        return CDNUtils.getCpId(variants == null ? null : new ArrayList<Variants>(variants), Constants.VARIANT_VIDEO_TYPE_CONTAINER.getVideoTypeValue(videoType));
    }

    public static boolean isVideoContent(String contentType) {
        // Matches VOD or EPISODE regardless of case. A null type gives false, since
        // equalsIgnoreCase(null) is false.
        return Constants.AVS_CONTENT_TYPE.VOD.equalsIgnoreCase(contentType) || Constants.AVS_CONTENT_TYPE.EPISODE.equalsIgnoreCase(contentType);
    }

    public static void storeCDN(int contentID, String type, String section, String bookmark, String deltaThreshold, double visionPercentage, String channelId) {
        CDNUtils.storeCDN(contentID, type, section, bookmark, deltaThreshold, visionPercentage, channelId);
    }

    /**
     * Stores the stop-content data of a content played on the cast device (bookmark = position,
     * delta = position - previousPosition, vision = position / duration) and, when send is true,
     * sends StopContent on that channel.
     */
    public static void updateStopContent(boolean send, long duration, long position, long previousPosition, int contentId, String channel) {
        // Multiplying by 1.0 makes the division floating point, where long / long would cut 250000
        // / 1000000 down to 0; here it gives 0.25. A duration of 0 gives 0 instead of dividing by
        // zero.
        double visionPercentage = duration > 0 ? 1.0 * position / duration : 0;
        // The type VOD and the section CATALOGUE are fixed. With position 250000 and
        // previousPosition 200000, the delta stored is "50000".
        CDNUtils.storeCDN(contentId, "VOD", "CATALOGUE", String.valueOf(position), String.valueOf(position - previousPosition), visionPercentage, channel);
        if (send) {
            ServerDataManager.getInstance().stopContent(channel);
        }
    }

    /**
     * The licence URL of the backend for a cp id: the GetWidevineExternalKey action, for a live or
     * on-demand content, streamed or downloaded. cp_id comes last: the player replaces a trailing
     * "cp_id=0" with the real cp id, dropping what follows it.
     */
    public static String generateLicenseUrl(int cpId, boolean isLive, boolean isDownload) {
        // For example, cpId 42, isLive false and isDownload true end the URL with
        // "&type=VOD&licenseType=download&cp_id=42". The service comes from the loaded properties.
        return Constants.getHostSchemeHttps() + "://" + Constants.getHost() + "/" + Constants.getBaseEndPoint()
                + "?action=" + Constants.getGetDrmLicenseUrl()
                + "&channel=" + Constants.getChannel()
                + "&service=" + ServerDataManager.getInstance().getDataModel().getStringProperty("app.service")
                + "&type=" + (isLive ? "LIVE" : "VOD")
                + "&licenseType=" + (isDownload ? "download" : "streaming")
                + "&cp_id=" + cpId;
    }

    public static String[] cookiesToArray(List<Cookie> cookies) {
        // Keeps the list's order; an empty list gives an empty array.
        String[] result = new String[cookies.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = cookieToString(cookies.get(i));
        }
        return result;
    }

    public static String cookieToString(Cookie cookie) {
        // Only the name and value, with no quoting; attributes such as path or domain are dropped.
        return cookie.getName() + "=" + cookie.getValue();
    }

    /**
     * "hh:mm:ss" with optional fractional seconds ("00:00:05.500" is 5500); null or empty is 0.
     */
    public static long convertTimeToMillisecond(String time) {
        // A string of only spaces also counts as empty and gives 0.
        if (time == null || time.trim().isEmpty()) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        long millis = 0;
        // Every part but the last is a whole number folded in base 60. For "01:02:03.5" this gives
        // 1, then 62 minutes.
        for (int i = 0; i < parts.length - 1; i++) {
            millis = millis * 60 + Long.parseLong(parts[i]);
        }
        // The minutes become milliseconds and the last part is added as rounded seconds: 62 *
        // 60000 + 3500 = 3723500. "45" alone gives 45000, and "02:05" gives 125000. A non-numeric
        // part throws NumberFormatException.
        return millis * 60000 + Math.round(Double.parseDouble(parts[parts.length - 1]) * 1000);
    }

    // ---- serialization

    public static byte[] serializeObject(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // The stream is closed before toByteArray so its buffered data is written into the
            // byte array.
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an object that is not Serializable, gives null instead of an
            // exception.
            return null;
        }
    }

    public static Object deserializeObjectFromBytes(byte[] bytes) {
        try {
            // Null bytes, a changed class, or corrupt data all land in the catch below and give
            // null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String encode(Object object) {
        byte[] bytes = serializeObject(object);
        // Base64.DEFAULT adds line breaks, and decode uses the same flag to read them back.
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private static Object decode(String stored) {
        // A null or empty stored string gives null without running the decoder.
        return stored == null || stored.isEmpty() ? null : deserializeObjectFromBytes(Base64.decode(stored, Base64.DEFAULT));
    }

    private static DataPreferenceStore getDataStore() {
        // Every stored record in this class goes through this one store.
        return ServerDataManager.getInstance().getDataStore();
    }

    // ---- device

    /**
     * True when an su binary is on the path ("which su" prints it). Checked once until
     * rootedChecked is reset.
     */
    public static boolean isRooted() {
        if (!rootedChecked) {
            // check_su_binary runs "which su"; any printed line means the binary was found.
            ArrayList<String> lines = new ExecShell().executeCommand(ExecShell.SHELL_CMD.check_su_binary);
            rooted = lines != null && !lines.isEmpty();
            // Set even when the answer is false, so the shell runs only once until rootedChecked
            // is cleared.
            rootedChecked = true;
        }
        return rooted;
    }

    public static boolean isAmazonDevice() {
        // Compares the manufacturer name regardless of case.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The store the app was installed from.
     */
    public static Constants.MARKET_TYPE getMarketType() {
        // getInstallerPackageName can return null, as for a sideloaded install. The equals calls
        // are made on the literals, so null simply matches neither store.
        Context context = InfinityApplication.getInstance();
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // An Amazon device counts as Amazon whatever the installer. Any installer other than the
        // two named ones, null included, falls to PLAY_STORE.
        if (isAmazonDevice() || "com.amazon.venezia".equals(installer)) {
            return Constants.MARKET_TYPE.AMAZON;
        }
        if ("com.sec.android.app.samsungapps".equals(installer)) {
            return Constants.MARKET_TYPE.SAMSUNG_APPS;
        }
        return Constants.MARKET_TYPE.PLAY_STORE;
    }

    /**
     * The lowest version code the properties allow (app.label.android.update.versionCode); 0 when
     * they name none. ServerDataManager.getPropertiesLoaded opens the update screen when the
     * installed version code is below it.
     */
    public static int getVersionCode() {
        try {
            // A missing property makes trim throw, and a non-numeric value makes parseInt throw;
            // both are caught and give 0.
            return Integer.parseInt(ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.android.update.versionCode").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- UI

    public static void showCustomToast(String message, Activity activity, int duration) {
        if (activity != null) {
            // Any duration above LENGTH_LONG, such as a length in milliseconds like 3000, falls
            // back to LENGTH_SHORT.
            Toast.makeText(activity, message, duration > Toast.LENGTH_LONG ? Toast.LENGTH_SHORT : duration).show();
        }
    }

    public static void hideKeyboard(Activity activity) {
        // When the activity is null or nothing has focus, the keyboard is left as it is.
        View view = activity != null ? activity.getCurrentFocus() : null;
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setRemoteIndicatorDrawable(MediaRouteButton button, android.graphics.drawable.Drawable drawable) {
        // A null button or drawable is skipped instead of being set.
        if (button != null && drawable != null) {
            button.setRemoteIndicatorDrawable(drawable);
        }
    }
}
