/*
 * Builds and enqueues the app's backend HTTP requests, then turns each finished or failed task
 * into a callback on ServerDataManager. Each request method fills a BaseRequest with host,
 * endpoint, an "action", "channel" and "service" and call-specific parameters. It pairs the
 * request with a typed response object tagged with one of the RESPONSE_* ids and hands the
 * resulting BaseHttpTask to enqueueTask. Every task built here uses one shared DefaultHttpClient,
 * so its cookies carry over between calls until a logout or a failed login clears them. When a
 * task ends, NetworkNotificationHandler logs its timing, switches on the response id and forwards
 * parsed data or the error to the data manager. A few helpers read cookies, round the playback
 * percentage and check closed-caption availability synchronously.
 */
package it.mediaset.infinity.data;

import android.util.Log;

import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.data.model.ClusterData;
import it.mediaset.infinity.data.net.BaseRequest;
import it.mediaset.infinity.data.net.DeviceListResponse;
import it.mediaset.infinity.data.net.DoLogOutResponse;
import it.mediaset.infinity.data.net.DoLoginFBResponse;
import it.mediaset.infinity.data.net.DoLoginResponse;
import it.mediaset.infinity.data.net.DoReportingGetAdvResponse;
import it.mediaset.infinity.data.net.GetAdvResponse;
import it.mediaset.infinity.data.net.GetAggregatedContentDetailsResponse;
import it.mediaset.infinity.data.net.GetAggregatedContentDetailsResponseCC;
import it.mediaset.infinity.data.net.GetAggregatedContentDetailsResponsePCTV;
import it.mediaset.infinity.data.net.GetArrayContentListResponse;
import it.mediaset.infinity.data.net.GetCDNJsonResponse;
import it.mediaset.infinity.data.net.GetCatalogueTreeArrayListResponse;
import it.mediaset.infinity.data.net.GetCategoryByTagNameResponse;
import it.mediaset.infinity.data.net.GetCheckAggregatedContentRightsResponse;
import it.mediaset.infinity.data.net.GetColdStartContentListResponse;
import it.mediaset.infinity.data.net.GetContentDetailsResponse;
import it.mediaset.infinity.data.net.GetContentListBookmarksResponse;
import it.mediaset.infinity.data.net.GetContentListResponse;
import it.mediaset.infinity.data.net.GetFavouriteResponse;
import it.mediaset.infinity.data.net.GetHeaderInfoResponse;
import it.mediaset.infinity.data.net.GetMenuItemsResponse;
import it.mediaset.infinity.data.net.GetNavSubAccountListResponse;
import it.mediaset.infinity.data.net.GetPriceResponse;
import it.mediaset.infinity.data.net.GetProfileResponse;
import it.mediaset.infinity.data.net.GetPropertiesResponse;
import it.mediaset.infinity.data.net.GetRatingResponse;
import it.mediaset.infinity.data.net.GetSettingsResponse;
import it.mediaset.infinity.data.net.GetSimilarContentsResponse;
import it.mediaset.infinity.data.net.GetStaticArrayListResponse;
import it.mediaset.infinity.data.net.GetSuggestListResponse;
import it.mediaset.infinity.data.net.GetTagArrayContentListResponse;
import it.mediaset.infinity.data.net.GetUserRatingResponse;
import it.mediaset.infinity.data.net.KeepAliveResponse;
import it.mediaset.infinity.data.net.NewsResponse;
import it.mediaset.infinity.data.net.NotifyDownloadResponse;
import it.mediaset.infinity.data.net.PurchaseItemPGWResponse;
import it.mediaset.infinity.data.net.ReactiveSubResponse;
import it.mediaset.infinity.data.net.RegisterDeviceResponse;
import it.mediaset.infinity.data.net.RemoveLastViewedContentResponse;
import it.mediaset.infinity.data.net.ResetPinResponse;
import it.mediaset.infinity.data.net.SearchResponse;
import it.mediaset.infinity.data.net.SetFavouriteResponse;
import it.mediaset.infinity.data.net.SetRatingResponse;
import it.mediaset.infinity.data.net.StopContentResponse;
import it.mediaset.infinity.data.net.SwitchNavAccountResponse;
import it.mediaset.infinity.data.net.UpdateProfileResponse;
import it.mediaset.infinity.data.params.CheckAggregatedContentRightsParams;
import it.mediaset.infinity.data.params.GetAdvParams;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetArrayContentListParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.data.params.GetCatalogueTreeArrayListParams;
import it.mediaset.infinity.data.params.GetCategoryByTagNameParams;
import it.mediaset.infinity.data.params.GetColdStartContentListParams;
import it.mediaset.infinity.data.params.GetContentListBookmarksParams;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.data.params.GetFavoriteParams;
import it.mediaset.infinity.data.params.GetHeaderInfoParams;
import it.mediaset.infinity.data.params.GetMenuItemsParams;
import it.mediaset.infinity.data.params.GetNavSubAccountListParams;
import it.mediaset.infinity.data.params.GetNewsParams;
import it.mediaset.infinity.data.params.GetPriceParams;
import it.mediaset.infinity.data.params.GetSettingsParams;
import it.mediaset.infinity.data.params.GetSimilarContentsParams;
import it.mediaset.infinity.data.params.GetStaticArrayListParams;
import it.mediaset.infinity.data.params.GetSuggestedListParams;
import it.mediaset.infinity.data.params.GetTagArrayContentListParams;
import it.mediaset.infinity.data.params.KeepAliveParams;
import it.mediaset.infinity.data.params.NotifyDownloadParams;
import it.mediaset.infinity.data.params.PurchaseItemPGWParams;
import it.mediaset.infinity.data.params.RatingParams;
import it.mediaset.infinity.data.params.ReactiveSubscriptionParams;
import it.mediaset.infinity.data.params.RegisterDeviceParams;
import it.mediaset.infinity.data.params.RemoveLastViewedContentParams;
import it.mediaset.infinity.data.params.ResetPinParams;
import it.mediaset.infinity.data.params.SearchContentsParams;
import it.mediaset.infinity.data.params.SetFavoriteParams;
import it.mediaset.infinity.data.params.StopContentParams;
import it.mediaset.infinity.data.params.SwitchNavAccountParams;
import it.mediaset.infinity.data.params.UpdateProfileParams;
import it.mediaset.infinity.interfaces.PropertiesRequestListener;
import it.mediaset.infinity.objects.CDNContainer;
import it.mediaset.infinity.util.net.engine.AbstractHttpTask;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;
import it.mediaset.infinity.util.net.engine.BaseHttpTask;
import it.mediaset.infinity.util.net.engine.Request;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.lab.sdk.RTILabSDK;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method returns right after enqueueTask, and results arrive only through the
 * handler registered in the constructor. Several methods branch on the integration flag in
 * Constants. When the flag is on, they call the real base endpoint with query parameters. When it
 * is off, they fetch a JSON file named after the call from the same host, with no parameters.
 */
@SuppressWarnings("unused")
public class NetworkService extends AbstractNetworkService {

    // Get Static Array List
    public static final int RESPONSE_GET_STATIC_ARRAY_LIST = 2001;
    /**
     * These ids are the routing keys. Each request passes one into its response object, and the
     * handler's switch reads it back with getId(); Utils.getActionById also turns it into the
     * action name written to the API log. Values must stay distinct, because two equal constants
     * cannot both be case labels in the same switch. The numbers follow no order, so a new id only
     * needs a value not already taken.
     */
    public static final int RESPONSE_GET_ARRAY_CONTENT_LIST = 2002;
    public static final int RESPONSE_GET_CATALOGUE_TREE_ARRAYLIST = 2003;
    public static final int RESPONSE_GET_HEADER_INFO = 2004;
    public static final int RESPONSE_GET_CONTENT_LIST = 2005;
    public static final int RESPONSE_GETTAGARRAYCONTENTLIST = 2011;
    public static final int RESPONSE_GET_MENU_ITEMS = 2009;
    public static final int RESPONSE_GET_AGGREGATED_CONTENT_DETAILS = 2017;
    public static final int RESPONSE_GET_AGGREGATED_CONTENT_DETAILS_PCTV = 2047;
    /**
     * The credential login and the token login both report under this id through getLoginLoaded or
     * getLoginFailed. The cookie-clearing doLogin uses RESPONSE_DO_LOGIN_SILENT instead and
     * reports through the silent-login callbacks.
     */
    public static final int RESPONSE_DO_LOGIN_ID = 1001;
    public static final int RESPONSE_DO_LOGOUT = 2014;
    // SEARCH
    public static final int RESPONSE_SEARCH_ID = 1008;
    /**
     * All three search ids share SearchResponse. requestSearchContents chooses one from its flags,
     * so the same request reaches the filters callbacks, the plain search callbacks or the
     * all-results callbacks.
     */
    public static final int RESPONSE_SEARCH_ID_FILTERS = 2020;
    public static final int RESPONSE_SEARCH_ID_ALL_RESULT = 2057;
    public static final int RESPONSE_DO_REPORTING_GET_ADV = 2051;
    // GET CATEGORY BY TAG NAME
    public static final int RESPONSE_GET_CATEGORY_BY_TAG_NAME = 2016;
    // GET SIMILAR CONTENTS
    public static final int RESPONSE_GET_SIMILAR_CONTENTS_ID = 2015;
    /**
     * Unlike its neighbours, this id is private. The handler still has a success case for it,
     * reporting to getContentDetailsLoaded with the category id, and a failure case reporting to
     * getContentDetailsFailed.
     */
    private static final int RESPONSE_GET_CONTENT_DETAILS_ID = 1003;
    public static final int RESPONSE_GET_SEARCH_CONTENT_DETAILS_ID = 1009;
    public static final int RESPONSE_SET_FAVORITE_ID = 1007;
    public static final int RESPONSE_GET_SUGGESTED_LIST_ID = 2029;
    public static final int RESPONSE_GET_FAVORITE_ID = 2012;
    public static final int RESPONSE_SET_RATING_ID = 1006;
    public static final int RESPONSE_GET_USER_RATING_ID = 1004;
    public static final int RESPONSE_GET_RATING_ID = 1005;
    public static final int RESPONSE_DO_LOGIN_SILENT = 2054;
    public static final int RESPONSE_GET_PROPERTIES = 2010;
    public static final int RESPONSE_REMOVE_LAST_VIEWED_CONTENT = 1010;
    public static final int RESPONSE_GET_SETTINGS = 2049;
    public static final int RESPONSE_GET_CHECK_AGGREGATED_CONTENTRIGHTS = 2019;
    public static final int RESPONSE_GET_CDNDATA = 2018;
    /**
     * Both CDN ids use GetCDNJsonResponse. Only the id decides whether the handler reports to the
     * playback callbacks (getCDNLoaded, getCDNFailed) or to the download ones
     * (GetCDNDownloadLoaded, GetCDNDownloadFailed).
     */
    public static final int RESPONSE_GET_CDNDATA_DOWNLOAD = 2025;
    public static final int RESPONSE_DO_LOGIN_FB_ID = 2031;
    public static final int RESPONSE_GETPRODUCT_BY_CONTENT = 2024;
    public static final int RESPONSE_GET_PRICE = 2026;
    public static final int RESPONSE_REGISTER_DEVICE = 2027;
    public static final int RESPONSE_PURCHASEITEMPGW = 2028;
    public static final int RESPONSE_GETARRAYCONTENTLISTNEWS = 2053;
    public static final int RESPONSE_GET_COLD_START_CONTENT_LIST = 2033;
    public static final int RESPONSE_NOTIFY_DOWNLOAD = 2032;
    public static final int RESPONSE_DEVICE_LIST = 2055;
    public static final int RESPONSE_GET_CONTENT_LIST_BOOKMARKS = 2060;
    public static final int RESPONSE_GET_AGGREGATED_CONTENT_DETAILS_CC = 2052;
    public static final int RESPONSE_KEEP_ALIVE = 2022;
    /**
     * The episode ids send aggregated-details results to the episode callbacks. The plain ids send
     * the same response types to GetAggregatedContentDetailsLoaded, so the id alone selects the
     * receiving screen logic.
     */
    public static final int RESPONSE_EPISODE_GET_AGGREGATED_CONTENT_DETAILS_PCTV = 2048;
    public static final int RESPONSE_RESET_PIN = 2030;
    public static final int RESPONSE_DO_GET_PROFILE = 2013;
    public static final int RESPONSE_STOP_CONTENT = 2021;
    public static final int RESPONSE_EPISODE_GET_AGGREGATED_CONTENT_DETAILS = 2023;
    public static final int RESPONSE_REACTIVE_SUB = 2056;
    public static final int RESPONSE_GET_ADV = 2050;
    public static final int RESPONSE_SWITCH_NAV_ACCOUNT_RESPONSE = 2059;
    public static final int RESPONSE_GET_NAV_SUB_ACCOUNT_LIST_RESPONSE = 2058;
    public static final int RESPONSE_POST_UPDATE_PROFILE = 2061;
    /**
     * Receiver of the success and failure callbacks; it is the manager given to the constructor.
     * Data-model reads and a few follow-up calls still go through ServerDataManager.getInstance()
     * instead.
     */
    private ServerDataManager dataManager;
    /**
     * One-shot switch read when a stop-content response reaches taskExecuted. When it is true, the
     * flag is reset to false and the outcome is reported to the data manager. When it is false,
     * only the local CDN data is dropped and nothing is reported.
     */
    private boolean notifyAboutStopContent;
    /**
     * One client passed to every BaseHttpTask built here, so its cookie store carries the session
     * from call to call. The store is cleared at the start of the cookie-free doLogin, on every
     * invalid or failed login, on an invalid profile response and on any logout response.
     */
    private DefaultHttpClient httpClient;

    /**
     * Set only by requestProperties(listener). The handler notifies it once when the properties
     * response is executed, whether valid or not, and then sets it back to null so later
     * properties loads do not notify it again.
     */
    private PropertiesRequestListener mSplashScreenPropertiesRequestListener;

    private static final boolean D = false;

    /**
     * Registering the handler here routes every finished task of this service to
     * NetworkNotificationHandler. notifyAboutStopContent starts false, so stop-content responses
     * only clear CDN data until setNotifyAboutStopContent(true) is called.
     */
    public NetworkService(ServerDataManager dataManager) {
        this.notifyAboutStopContent = false;
        this.dataManager = dataManager;
        this.setNotificationHandler(new NetworkNotificationHandler());
        this.httpClient = new DefaultHttpClient();
    }

    /**
     * Scans the static cookie store of AbstractHttpTask and returns the first cookie whose name
     * matches the literal, ignoring case. It returns null when the store is missing or empty, when
     * no name matches, or when anything throws during the scan, because the exception is
     * swallowed. The next named getters repeat this pattern with other literals.
     */
    public Cookie getAvsCookie() {
        if (AbstractHttpTask.getCookieStore() != null && AbstractHttpTask.getCookieStore().getCookies() != null && AbstractHttpTask.getCookieStore().getCookies().size() > 0) {
            try {
                for (Cookie cookie : AbstractHttpTask.getCookieStore().getCookies()) {
                    if (cookie.getName().equalsIgnoreCase("avs_cookie")) {
                        return cookie;
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Same scan as getAvsCookie for the session-id cookie name. A null result means either no such
     * cookie or an error while reading the store; the two cases cannot be told apart.
     */
    public Cookie getJSessionIdCookie() {
        if (AbstractHttpTask.getCookieStore() != null && AbstractHttpTask.getCookieStore().getCookies() != null && AbstractHttpTask.getCookieStore().getCookies().size() > 0) {
            try {
                for (Cookie cookie : AbstractHttpTask.getCookieStore().getCookies()) {
                    if (cookie.getName().equalsIgnoreCase("JSESSIONID")) {
                        return cookie;
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Same case-insensitive scan for another cookie name, with the same null rules: missing store,
     * empty store, no match or a swallowed exception.
     */
    public Cookie getAWSELB() {
        if (AbstractHttpTask.getCookieStore() != null && AbstractHttpTask.getCookieStore().getCookies() != null && AbstractHttpTask.getCookieStore().getCookies().size() > 0) {
            try {
                for (Cookie cookie : AbstractHttpTask.getCookieStore().getCookies()) {
                    if (cookie.getName().equalsIgnoreCase("AWSELB")) {
                        return cookie;
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Same scan for the long literal cookie name. Only the first matching cookie is returned, so a
     * second cookie with the same name in a different case is ignored.
     */
    public Cookie getBigIpCookie() {
        if (AbstractHttpTask.getCookieStore() != null && AbstractHttpTask.getCookieStore().getCookies() != null && AbstractHttpTask.getCookieStore().getCookies().size() > 0) {
            try {
                for (Cookie cookie : AbstractHttpTask.getCookieStore().getCookies()) {
                    if (cookie.getName().equalsIgnoreCase("BIGipServerPL_infinity_portal_be")) {
                        return cookie;
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Returns the whole cookie object for the "beID" name, found by the same scan.
     * getBECookieValue below looks up the same name.
     */
    public Cookie getBeIDCookie() {
        if (AbstractHttpTask.getCookieStore() != null && AbstractHttpTask.getCookieStore().getCookies() != null && AbstractHttpTask.getCookieStore().getCookies().size() > 0) {
            try {
                for (Cookie cookie : AbstractHttpTask.getCookieStore().getCookies()) {
                    if (cookie.getName().equalsIgnoreCase("beID")) {
                        return cookie;
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Same lookup as getBeIDCookie, but it returns only the value string. Callers get null in the
     * same cases, so a null value and a missing cookie look alike.
     */
    public String getBECookieValue() {
        if (AbstractHttpTask.getCookieStore() != null && AbstractHttpTask.getCookieStore().getCookies() != null && AbstractHttpTask.getCookieStore().getCookies().size() > 0) {
            try {
                for (Cookie cookie : AbstractHttpTask.getCookieStore().getCookies()) {
                    if (cookie.getName().equalsIgnoreCase("beID")) {
                        return cookie.getValue();
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Returns the store's list as the store gives it, or null when no store exists. Unlike the
     * named getters, an empty list is returned as it is, not turned into null.
     */
    public List<Cookie> getCookies() {
	    if (AbstractHttpTask.getCookieStore() != null) {
		    return AbstractHttpTask.getCookieStore().getCookies();
	    } else {
	    	return null;
	    }
    }
    
    /**
     * Read on every call, so each request carries the "app.service" property that is current when
     * it is built. Nearly every request adds it as the "service" parameter, in the query string
     * or, for the two body logins, in the POST form.
     */
    private String getService() {
        return ServerDataManager.getInstance().getDataModel().getStringProperty("app.service");
    }

    /**
     * Starts a session from an account device id without credentials. Clearing the shared client's
     * cookies first means the login does not carry any earlier session cookie. The device type is
     * the phone or tablet property chosen by isTablet, and remember is always "Y". The response
     * has id RESPONSE_DO_LOGIN_SILENT and no username, so the result lands in getLoginSilentLoaded
     * or getLoginSilentFailed.
     */
    public void doLogin(String accountDeviceId, String accountDeviceIdType, boolean isTablet) {
        this.httpClient.getCookieStore().clear();
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostSchemeHttps());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.setMethod("POST");
        request.addRequestParam("action", Constants.getLoginEndpoint());
        request.addRequestParam("channel", Constants.getChannel());
        String phoneDeviceType = ServerDataManager.getInstance().getDataModel().getStringProperty("app.device_type_phone");
        String tabletDeviceType = ServerDataManager.getInstance().getDataModel().getStringProperty("app.device_type_tablet");
        String deviceType = isTablet ? tabletDeviceType : phoneDeviceType;
        request.addRequestParam("deviceType", deviceType);
        // blockingGet waits on the calling thread until the SDK supplies its device id, so this
        // method does not return until that id is available.
        String deviceId = RTILabSDK.getDeviceId(InfinityApplication.getContext()).blockingGet();
        request.addRequestParam("rtiLabSdkDeviceId", deviceId);
        // Account fields go in the POST body, while action, channel, device type and the SDK
        // device id stay in the query string. The id type is always the literal "1".
        request.addPOSTRequestParam("accountDeviceId", accountDeviceId);
        request.addPOSTRequestParam("accountDeviceIdType", "1");
        request.addPOSTRequestParam("remember", "Y");
        request.addPOSTRequestParam("service", getService());
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new DoLoginResponse(this, RESPONSE_DO_LOGIN_SILENT, null), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Credential login. Unlike the device-id login, it leaves the cookie store untouched before
     * sending. remember must not be null, because the ternary below unboxes it; true sends "Y" and
     * false sends "N". The username is stored in the DoLoginResponse, so a valid result can hand
     * it to getLoginLoaded.
     */
    public void doLogin(String username, String password, Boolean remember, boolean unusedFlag, String accountDeviceId, boolean isTablet) {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostSchemeHttps());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.setMethod("POST");
        request.addRequestParam("action", Constants.getLoginEndpoint());
        request.addRequestParam("channel", Constants.getChannel());
        String phoneDeviceType = ServerDataManager.getInstance().getDataModel().getStringProperty("app.device_type_phone");
        String tabletDeviceType = ServerDataManager.getInstance().getDataModel().getStringProperty("app.device_type_tablet");
        String deviceType = isTablet ? tabletDeviceType : phoneDeviceType;
        request.addRequestParam("deviceType", deviceType);
        // Same blocking SDK lookup as in the device-id login; the caller's thread waits here
        // before the request is even queued.
        String deviceId = RTILabSDK.getDeviceId(InfinityApplication.getContext()).blockingGet();
        request.addRequestParam("rtiLabSdkDeviceId", deviceId);
        request.addPOSTRequestParam("username", username);
        request.addPOSTRequestParam("password", password);
        request.addPOSTRequestParam("accountDeviceId", accountDeviceId);
        request.addPOSTRequestParam("accountDeviceIdType", "1");
	    request.addPOSTRequestParam("remember",remember?"Y":"N");
        request.addPOSTRequestParam("service", getService());
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        DoLoginResponse response = new DoLoginResponse(this, RESPONSE_DO_LOGIN_ID, username);
        BaseHttpTask task = new BaseHttpTask(request, response, this.httpClient);
        enqueueTask(task);
    }

    /**
     * Token login. The uid, its signature and the signature timestamp go in the POST body under
     * the Constants.PARAMS keys. Unlike the other two body logins, service travels in the query
     * string. The result shares RESPONSE_DO_LOGIN_ID with the credential login, so both end in
     * getLoginLoaded or getLoginFailed.
     */
    public void doLoginGigya(String uid, String uid_signature, String signature_timestamp, String accountDeviceId, boolean isTablet) {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostSchemeHttps());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.setMethod("POST");
        request.addRequestParam("action", Constants.getLoginEndpoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        String phoneDeviceType = ServerDataManager.getInstance().getDataModel().getStringProperty("app.device_type_phone");
        String tabletDeviceType = ServerDataManager.getInstance().getDataModel().getStringProperty("app.device_type_tablet");
        String deviceType = isTablet ? tabletDeviceType : phoneDeviceType;
        request.addRequestParam("deviceType", deviceType);
        String deviceId = RTILabSDK.getDeviceId(InfinityApplication.getContext()).blockingGet();
        request.addRequestParam("rtiLabSdkDeviceId", deviceId);
        request.addPOSTRequestParam(Constants.PARAMS.UID, uid);
        request.addPOSTRequestParam(Constants.PARAMS.UIDSIGNATURE, uid_signature);
        request.addPOSTRequestParam(Constants.PARAMS.UIDTIMESTAMP, signature_timestamp);
        request.addPOSTRequestParam("accountDeviceId", accountDeviceId);
        request.addPOSTRequestParam("accountDeviceIdType", "1");

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        DoLoginResponse response = new DoLoginResponse(this, RESPONSE_DO_LOGIN_ID, "testmail");
        BaseHttpTask task = new BaseHttpTask(request, response, this.httpClient);
        enqueueTask(task);
    }

    /**
     * The FB token login is a GET. Token, account device id and FB user id all go in the query
     * string with fixed flag literals. The result arrives under RESPONSE_DO_LOGIN_FB_ID and
     * reports through getLoginFBLoaded or getLoginFBFailed.
     */
    public void doLoginFB(String fbToken, String accountDeviceId, String fbUserId) {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostSchemeHttps());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.setMethod("GET");
        request.addRequestParam("action", Constants.getLoginFBEndpoint());
        request.addRequestParam("accountDeviceId", accountDeviceId);
        request.addRequestParam("accountDeviceIdType", "1");
        request.addRequestParam("fbToken", fbToken);
        request.addRequestParam(Constants.PARAMS.IS_LOGIN, "N");
        request.addRequestParam(Constants.PARAMS.PROVIDER_NAME, "1");
        request.addRequestParam(Constants.PARAMS.SERVICE_NAME, "1");
        request.addRequestParam(Constants.PARAMS.FB_USER_ID, fbUserId);
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new DoLoginFBResponse(this, RESPONSE_DO_LOGIN_FB_ID), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Reads the current profile over the https scheme. It sends no user identifier of its own;
     * only the shared client's cookies go with it. An invalid profile response makes the handler
     * clear those cookies before calling getProfileFailed.
     */
    public void doGetProfile() {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostSchemeHttps());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.setMethod("GET");
        request.addRequestParam("action", Constants.getProfileEndpoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetProfileResponse(this, RESPONSE_DO_GET_PROFILE), this.httpClient);
        enqueueTask(task);
    }

    /**
     * logoutDevice is always "Y". Whatever the server answers, the handler clears the cookie store
     * and calls getLogOutLoaded, because that case does not check isValid.
     */
    public void doLogOut() {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.setMethod("GET");
        request.addRequestParam("action", Constants.getGoLogOut());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.addRequestParam("logoutDevice", "Y");
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new DoLogOutResponse(this, RESPONSE_DO_LOGOUT), this.httpClient);
        enqueueTask(task);
    }

    /**
     * The optional ids (seasonId, seasonContentId and the category id) are added only when
     * non-null and non-zero. For example, a seasonId of 0 is left out instead of being sent as
     * "0". contentId and content type are always sent, and the RatingParams stay in the response
     * for the callback.
     */
    public void requestGetUserRating(RatingParams params) {
        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getUserRatingEndpoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        if (params.getSeasonId() != null && params.getSeasonId() != 0)
            request.addRequestParam("seasonId", String.valueOf(params.getSeasonId()));

        if (params.getSeasonContentId() != null && params.getSeasonContentId() != 0)
            request.addRequestParam("seasonContentId", String.valueOf(params.getSeasonContentId()));

        if (params.getCategoryId() != null && params.getCategoryId() != 0)
            request.addRequestParam(Constants.PARAMS.CATEGOTY_ID, String.valueOf(params.getCategoryId()));

        request.addRequestParam("contentId", String.valueOf(params.getItemId()));
        request.addRequestParam(Constants.PARAMS.CONTENT_TYPE, params.getItemType());

        // The cluster parameter is "ANONYMOUS" whenever the panic setting reads "y" in any case.
        // Otherwise getCluster supplies the logged user's first cluster name, or "ANONYMOUS" if
        // there is none. The panic value must be non-null, since equalsIgnoreCase is called on it.
        // The same switch recurs in the other cluster-sending requests; some take the non-panic
        // value from their params instead.
        if (InfinityApplication.getMoviriPanic().equalsIgnoreCase("y"))
            request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, "ANONYMOUS");
        else
            request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, getCluster());

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        request.setMethod("GET");
        BaseHttpTask task = new BaseHttpTask(request, new GetUserRatingResponse(this, RESPONSE_GET_USER_RATING_ID, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Overall rating of an item. It uses the same non-null, non-zero rule for the optional ids as
     * the user-rating call, but sends no cluster.
     */
    public void requestGetRating(RatingParams params) {
        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getRatingEndpoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.addRequestParam("contentId", String.valueOf(params.getItemId()));
        request.addRequestParam(Constants.PARAMS.CONTENT_TYPE, params.getItemType());
        if (params.getSeasonId() != null && params.getSeasonId() != 0)
            request.addRequestParam("seasonId", String.valueOf(params.getSeasonId()));

        if (params.getSeasonContentId() != null && params.getSeasonContentId() != 0)
            request.addRequestParam("seasonContentId", String.valueOf(params.getSeasonContentId()));

        if (params.getCategoryId() != null && params.getCategoryId() != 0)
            request.addRequestParam(Constants.PARAMS.CATEGOTY_ID, String.valueOf(params.getCategoryId()));

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        request.setMethod("GET");
        BaseHttpTask task = new BaseHttpTask(request, new GetRatingResponse(this, RESPONSE_GET_RATING_ID, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Writes the user's rating; userRating is String.valueOf of the rating in the params. Numeric
     * ids follow the non-null, non-zero rule. The fictitious item id and the two cold-start fields
     * follow a non-null, non-empty rule, so an empty string is left out. The whole write travels
     * as GET query parameters.
     */
    public void requestSetRating(RatingParams params) {
        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.setRatingEndpoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.addRequestParam("contentId", String.valueOf(params.getItemId()));
        request.addRequestParam(Constants.PARAMS.CONTENT_TYPE, params.getItemType());
        request.addRequestParam("userRating", String.valueOf(params.getRating()));

        if (params.getSeasonId() != null && params.getSeasonId() != 0)
            request.addRequestParam("seasonId", String.valueOf(params.getSeasonId()));

        if (params.getSeasonContentId() != null && params.getSeasonContentId() != 0)
            request.addRequestParam("seasonContentId", String.valueOf(params.getSeasonContentId()));

        if (params.getCategoryId() != null && params.getCategoryId() != 0)
            request.addRequestParam(Constants.PARAMS.CATEGOTY_ID, String.valueOf(params.getCategoryId()));

        if (params.getFictitiousItemId() != null && !params.getFictitiousItemId().isEmpty())
            request.addRequestParam(Constants.PARAMS.FICTITIOUS_ITEM_ID, params.getFictitiousItemId());

        if (params.getColdStartRating() != null && !params.getColdStartRating().isEmpty())
            request.addRequestParam(Constants.PARAMS.COLD_START_RATING, params.getColdStartRating());

        if (params.getColdStartWishView() != null && !params.getColdStartWishView().isEmpty())
            request.addRequestParam(Constants.PARAMS.COLD_START_WISH_VIEW, params.getColdStartWishView());

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        request.setMethod("GET");
        BaseHttpTask task = new BaseHttpTask(request, new SetRatingResponse(this, RESPONSE_SET_RATING_ID, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Asks the server to reset the pin. The request carries only action, channel and service, and
     * the ResetPinParams are kept only in the response object.
     */
    public void requestResetPin(ResetPinParams params) {
        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.resetPinEndPoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        request.setMethod("GET");
        BaseHttpTask task = new BaseHttpTask(request, new ResetPinResponse(this, RESPONSE_RESET_PIN, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Beyond the common parameters, only the content id is sent. The GetFavoriteParams ride in the
     * response under RESPONSE_GET_FAVORITE_ID.
     */
    public void requestGetFavorite(GetFavoriteParams params) {
        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getFavoriteEndpoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.addRequestParam("contentId", String.valueOf(params.getItemId()));
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        request.setMethod("GET");
        BaseHttpTask task = new BaseHttpTask(request, new GetFavouriteResponse(this, RESPONSE_GET_FAVORITE_ID, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Sets or clears a favourite; isFavorite is sent as the caller gives it. Season, series and
     * category ids are added only when non-null and non-zero. On success the handler reports the
     * content id and isFavorite from the stored params. On failure it reports the content id, so
     * the caller knows which item to revert.
     */
    public void requestSetFavorite(SetFavoriteParams params) {
        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.setFavoriteEndpoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());

        request.addRequestParam(Constants.PARAMS.CONTENT_TYPE, params.getContentType());
        request.addRequestParam("contentId", String.valueOf(params.getContentId()));
        request.addRequestParam("isFavorite", params.getIsFavorite());

        if (params.getSeasonId() != null && params.getSeasonId() != 0)
            request.addRequestParam("seasonId", String.valueOf(params.getSeasonId()));

        if (params.getSeasonContentId() != null && params.getSeasonContentId() != 0)
            request.addRequestParam("seasonContentId", String.valueOf(params.getSeasonContentId()));

        if (params.getSeriesId() != null && params.getSeriesId() != 0)
            request.addRequestParam("seriesId", String.valueOf(params.getSeriesId()));

        if (params.getSeriesContentId() != null && params.getSeriesContentId() != 0)
            request.addRequestParam("seriesContentId", String.valueOf(params.getSeriesContentId()));

        if (params.getSeasonContentId() != null && params.getSeasonContentId() != 0)
            request.addRequestParam("seasonContentId", String.valueOf(params.getSeasonContentId()));

        if (params.getCategoryId() != null && params.getCategoryId() != 0)
            request.addRequestParam(Constants.PARAMS.CATEGOTY_ID, String.valueOf(params.getCategoryId()));

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        request.setMethod("GET");
        BaseHttpTask task = new BaseHttpTask(request, new SetFavouriteResponse(this, RESPONSE_SET_FAVORITE_ID, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * GET of the account settings with only the common parameters. On success the whole response
     * object goes to getSettingsLoaded, which reads what it needs from it.
     */
    public void requestGetSettings(GetSettingsParams params) {
        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getSettingsEndpoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        request.setMethod("GET");
        BaseHttpTask task = new BaseHttpTask(request, new GetSettingsResponse(this, RESPONSE_GET_SETTINGS, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * The content id is sent as "contentId" and read back from the stored params, so both the
     * success and failure callbacks name the item that was removed or kept.
     */
    public void requestRemoveLastViewedContent(RemoveLastViewedContentParams params) {
        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.removeLastViewedContentEndpoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.addRequestParam("contentId", String.valueOf(params.getContentId()));
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        request.setMethod("GET");
        BaseHttpTask task = new BaseHttpTask(request, new RemoveLastViewedContentResponse(this, RESPONSE_REMOVE_LAST_VIEWED_CONTENT, params), this.httpClient);
        enqueueTask(task);
    }

    //GetSimilarContent
    public void requestGetSimilarContents(GetSimilarContentsParams params) {
        // Builds one of two request shapes, and both report under
        // RESPONSE_GET_SIMILAR_CONTENTS_ID.
        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());

        // EPISODE, SEASON and SERIES content is answered by a content-list query on a fixed
        // category id and name, ordered by contentYear descending, with 20 hits and series shown.
        // Any other type asks the similar-contents action with its own type. getContentType must
        // be non-null, since equals is called on it. Here the anonymous flag is String.valueOf of
        // a boolean, so it reads "true" or "false" rather than "Y"/"N".
        if (params.getContentType().equals("EPISODE") ||
                params.getContentType().equals("SEASON") ||
                params.getContentType().equals("SERIES")) {

            request.addRequestParam("action", Constants.getContentListAction());
            request.addRequestParam(Constants.PARAMS.CONTENT_TYPE, "CATEGORY_LEAF");
            request.addRequestParam(Constants.PARAMS.CATEGOTY_ID, "-20028");
            request.addRequestParam(Constants.PARAMS.CATEGOTY_NAME, "GUARDAANCHE");
            request.addRequestParam(Constants.PARAMS.ISANONYMOUS, String.valueOf(ServerDataManager.getInstance().getDataModel().getUser() == null));
            request.addRequestParam("sortDirection","desc");
            request.addRequestParam("orderBy","contentYear");
            // The cluster name comes from getCluster, so "ANONYMOUS" is sent when there is no
            // logged user or no cluster.
            request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, getCluster());
            request.addRequestParam(Constants.PARAMS.HITS,"20");
            request.addRequestParam("showSeries","Y");
        }else{
            request.addRequestParam("action", Constants.getSimilarContentsEndpoint());
            request.addRequestParam(Constants.PARAMS.CONTENT_TYPE, params.getContentType());
        }

        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        // Caller-page id, name and page are sent for both shapes. contentId must be non-null
        // because toString is called on it, while language and maxResults are added only when
        // non-null.
        request.addRequestParam(Constants.PARAMS.CALLERPAGE_ID, String.valueOf(params.getCallerPageId()));
        request.addRequestParam(Constants.PARAMS.CALLERPAGE_NAME, params.getCallerPageName());
        request.addRequestParam(Constants.PARAMS.CALLERPAGE, params.getCallerPage());
        request.addRequestParam("contentId", params.getContentId().toString());

        if (params.getLanguage() != null)
            request.addRequestParam("language", params.getLanguage());

        if (params.getMaxResults() != null)
            request.addRequestParam("maxResults", params.getMaxResults().toString());

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);

        request.setMethod("GET");
        BaseHttpTask task = new BaseHttpTask(request, new GetSimilarContentsResponse(this, RESPONSE_GET_SIMILAR_CONTENTS_ID, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Calls an absolute URL supplied by the caller, with the caller's user agent. The request is
     * created with an empty host and scheme, and setUriComplete then gives it the full address. If
     * the URL cannot be parsed, the exception is printed and the task is still enqueued.
     */
    public void requestDoReportingGetAdv(String userAgent, String URL) {
        BaseRequest request = new BaseRequest("", Constants.getHostPort(), "");
        request.userAgent = userAgent;
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        request.setMethod("GET");

        try {
            request.setUriComplete(new URL(URL).toURI());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        BaseHttpTask task = new BaseHttpTask(request, new DoReportingGetAdvResponse(this, RESPONSE_DO_REPORTING_GET_ADV), this.httpClient);
        enqueueTask(task);
    }

    /**
     * With the integration flag on, the tag id, tag name and caller-page id go to the
     * category-by-tag action, and the method is left to the request default. With it off, the call
     * reads the mock GetCategoryByTagName.json under the base endpoint.
     */
    public void requestGetCategoryByTagName(GetCategoryByTagNameParams params) {
        BaseRequest request;
        if (Constants.integrationAccenture) {
            // Real integration
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint());
            request.addRequestParam("action", Constants.getCategoryByTagNameEndPoint());
            request.addRequestParam("channel", Constants.getChannel());
            request.addRequestParam("service", getService());
            request.addRequestParam("tagId", params.getTagId());
            request.addRequestParam("tagName", params.getTagName());
            request.addRequestParam(Constants.PARAMS.CALLERPAGE_ID, String.valueOf(params.getCallerPageId()));
        } else {
            // Mock server
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint() + "GetCategoryByTagName.json");
            request.setMethod("GET");
        }
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetCategoryByTagNameResponse(this, RESPONSE_GET_CATEGORY_BY_TAG_NAME, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Static array list for one category. The cluster comes from params.getUserClusterName()
     * through String.valueOf, so a null name is sent as the text "null". The panic setting still
     * forces "ANONYMOUS".
     */
    public void requestGetStaticArrayList(GetStaticArrayListParams params) {
        BaseRequest request;

        if (Constants.integrationAccenture) {
            // Real integration
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint());
            request.setMethod("GET");
            request.addRequestParam("action", Constants.getStaticArrayList());
            request.addRequestParam(Constants.PARAMS.CATEGOTY_ID, String.valueOf(params.getCategoryId()));

            if (InfinityApplication.getMoviriPanic().equalsIgnoreCase("y"))
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, "ANONYMOUS");
            else
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, String.valueOf(params.getUserClusterName()));

            request.addRequestParam("channel", Constants.getChannel());
            request.addRequestParam("service", getService());

        } else {
            // Mock server
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint() + "GetStaticArrayList.json");
            request.setMethod("GET");
        }
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetStaticArrayListResponse(this, RESPONSE_GET_STATIC_ARRAY_LIST, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Overload for the normal case. It passes fromChrome as false, so the default channel is sent.
     */
    public void requestGetArrayContentList(GetArrayContentListParams params) {
        requestGetArrayContentList(params, false);
    }

    /**
     * fromChrome only matters on the real branch, where it swaps the default channel for
     * Constants.CHANNEL_CHROME. isAnonymous is sent as "Y"/"N", and hits is always sent, even when
     * zero.
     */
    public void requestGetArrayContentList(GetArrayContentListParams params, boolean fromChrome) {
        BaseRequest request;

        if (Constants.integrationAccenture) {
            // Real integration
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint());
            request.setMethod("GET");

            if (ServerDataManager.getInstance().getDataModel() != null)
                ServerDataManager.getInstance().getDataModel().getIntegerProperty("live_channels.category.id");

            request.addRequestParam("action", Constants.getArrayContentList());
            request.addRequestParam(Constants.PARAMS.CATEGOTY_ID, String.valueOf(params.getCategoryID()));
            request.addRequestParam(Constants.PARAMS.CATEGOTY_NAME, params.getCategoryName());
            request.addRequestParam(Constants.PARAMS.CONTENT_TYPE, params.getContentType());
            request.addRequestParam(Constants.PARAMS.ISANONYMOUS, params.isAnonymous() ? "Y" : "N");
            if (fromChrome)
                request.addRequestParam("channel", Constants.CHANNEL_CHROME);
            else
                request.addRequestParam("channel", Constants.getChannel());

            request.addRequestParam("service", getService());

            request.addRequestParam(Constants.PARAMS.HITS, String.valueOf(params.getHits()));

            request.addRequestParam(Constants.PARAMS.CALLERPAGE_ID, String.valueOf(params.getCallerPageId()));
            request.addRequestParam(Constants.PARAMS.CALLERPAGE_NAME, params.getCallerPageName());
            request.addRequestParam(Constants.PARAMS.CALLERPAGE, params.getCallerPage());

            request.addRequestParam("showSeries", params.getShowSeries());

            if (InfinityApplication.getMoviriPanic().equalsIgnoreCase("y"))
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, "ANONYMOUS");
            else
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, getCluster());
        } else {
            // Mock server
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            // Mock branch: contentType picks one JSON file under GetArrayContentList/. A type not
            // listed leaves url empty, so the request falls back to the bare base endpoint.
            // contentType must be non-null, since equals is called on it.
            String url = "";

            if (params.contentType.equals("CATEGORY_LEAF"))
                url = "GetArrayContentList/GetArrayContentList_CATEGORY_LEAF.json";
            else if (params.contentType.equals("CATEGORY_NODE"))
                url = "GetArrayContentList/GetArrayContentList_CATEGORY_NODE.json";
            else if (params.contentType.equals("COLLECTION_LEAF"))
                url = "GetArrayContentList/GetArrayContentList_COLLECTION_LEAF.json";
            else if (params.contentType.equals("COLLECTION_NODE"))
                url = "GetArrayContentList/GetArrayContentList_COLLECTION_NODE.json";
            else if (params.contentType.equals("FAVOURITES"))
                url = "GetArrayContentList/GetArrayContentList_FAVOURITES.json";
            else if (params.contentType.equals("SERIES"))
                url = "GetArrayContentList/GetArrayContentList_SERIES.json";
            else if (params.contentType.equals("SEASON"))
                url = "GetArrayContentList/GetArrayContentList_SEASON.json";

            request.setEndpoint(Constants.getBaseEndPoint() + url);
            request.setMethod("GET");
        }

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetArrayContentListResponse(this, RESPONSE_GET_ARRAY_CONTENT_LIST, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Bookmarks for several items in one call: params.getContentIdsString() supplies the id list
     * as a single parameter. There is no mock branch, so the real action is called regardless of
     * the integration flag.
     */
    public void requestGetContentListBookmarks(GetContentListBookmarksParams params) {
        BaseRequest request;
        request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.setMethod("GET");
        request.addRequestParam("action", Constants.getContentListBookmarks());
        request.addRequestParam("service", getService());
        request.addRequestParam("contentIds", params.getContentIdsString());
        request.addRequestParam("channel", Constants.getChannel());

        BaseHttpTask task = new BaseHttpTask(request, new GetContentListBookmarksResponse(this, RESPONSE_GET_CONTENT_LIST_BOOKMARKS, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * isPagination is not sent to the server. It rides in GetContentListResponse and comes back
     * through isPaging(), so the data manager can tell a next page from a fresh list.
     */
    public void requestGetContentList(GetContentListParams params, boolean isPagination) {
        BaseRequest request;

        if (Constants.integrationAccenture) {
            // Real integration
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint());
            request.setMethod("GET");
            request.addRequestParam("action", Constants.getContentListAction());
            request.addRequestParam("channel", Constants.getChannel());
            request.addRequestParam("service", getService());
            request.addRequestParam(Constants.PARAMS.CATEGOTY_ID, params.getCategoryId());
            request.addRequestParam(Constants.PARAMS.CATEGOTY_NAME, params.getCategoryName());
            request.addRequestParam(Constants.PARAMS.CONTENT_TYPE, params.getContentType());
            request.addRequestParam(Constants.PARAMS.CALLERPAGE_ID, String.valueOf(params.getCallerPageId()));
            request.addRequestParam(Constants.PARAMS.CALLERPAGE_NAME, params.getCallerPageName());
            request.addRequestParam(Constants.PARAMS.CALLERPAGE, params.getCallerPage());
            request.addRequestParam("showSeries", params.getShowSeries());

            // Optional parameters follow fixed rules. isAnonymous is sent only when non-null.
            // Strings are sent only when non-null and non-empty. hits and offset are sent only
            // when non-zero. For example, a first page with hits 20 and offset 0 sends hits=20 and
            // no offset, while a request with offset 20 adds offset=20.
            if (params.getIsAnonymous() != null)
                request.addRequestParam(Constants.PARAMS.ISANONYMOUS, params.getIsAnonymous() ? "Y" : "N");

            if (params.getOrderBy() != null && !params.getOrderBy().equals(""))
                request.addRequestParam("orderBy", params.getOrderBy());

            if (params.getSortDirection() != null && !params.getSortDirection().equals(""))
                request.addRequestParam("sortDirection", params.getSortDirection());

            if (params.getFilterLanguage() != null && !params.getFilterLanguage().equals(""))
                request.addRequestParam("filterLanguage", params.getFilterLanguage());

            if (params.getFilterSubtitles() != null && !params.getFilterSubtitles().equals(""))
                request.addRequestParam("filterSubtitles", params.getFilterSubtitles());

            if (params.getHits() != 0)
                request.addRequestParam(Constants.PARAMS.HITS, String.valueOf(params.getHits()));

            if (params.getOffset() != 0)
                request.addRequestParam("offset", String.valueOf(params.getOffset()));

            if (params.getFilterGenres() != null && !params.getFilterGenres().equals(""))
                request.addRequestParam("filterGenres", params.getFilterGenres());

            if (InfinityApplication.getMoviriPanic().equalsIgnoreCase("y"))
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, "ANONYMOUS");
            else
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, getCluster());
        } else {
            // Mock server
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            String url = "";
            // Mock files are chosen by contentType as in the array-content call. CATEGORY_NODE has
            // no file in this list, so it falls back to the bare base endpoint like any unlisted
            // type.
            if (params.contentType.equals("CATEGORY_LEAF"))
                url = "GetContentList/GetContentList_CATEGORY_LEAF.json";
            else if (params.contentType.equals("COLLECTION_NODE"))
                url = "GetContentList/GetContentList_COLLECTION_NODE.json";
            else if (params.contentType.equals("COLLECTION_LEAF"))
                url = "GetContentList/GetContentList_COLLECTION_LEAF.json";
            else if (params.contentType.equals("FAVOURITES"))
                url = "GetContentList/GetContentList_FAVOURITES.json";
            else if (params.contentType.equals("SERIES"))
                url = "GetContentList/GetContentList_SERIES.json";
            else if (params.contentType.equals("SEASON"))
                url = "GetContentList/GetContentList_SEASON.json";
            request.setEndpoint(Constants.getBaseEndPoint() + url);
            request.setMethod("GET");
        }
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetContentListResponse(this, RESPONSE_GET_CONTENT_LIST, params, isPagination), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Catalogue tree for one category. Here -1, not 0, means "leave hits out", so hits=0 is sent
     * as "0". On the real branch no method is set, so the request default applies.
     */
    public void requestGetCatalogueTreeArrayList(GetCatalogueTreeArrayListParams params) {
        BaseRequest request;
        if (Constants.integrationAccenture) {

            // Real integration
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint());
            request.addRequestParam("action", Constants.getCatalogueTreeArrayList());
            request.addRequestParam("channel", Constants.getChannel());
            request.addRequestParam("service", getService());
            request.addRequestParam(Constants.PARAMS.CATEGOTY_ID, String.valueOf(params.getCategoryId()));
            request.addRequestParam(Constants.PARAMS.CATEGOTY_NAME, params.getCategoryName());
            request.addRequestParam(Constants.PARAMS.CONTENT_TYPE, params.getContentType());
            request.addRequestParam(Constants.PARAMS.CALLERPAGE_ID, String.valueOf(params.getCallerPageId()));
            request.addRequestParam(Constants.PARAMS.CALLERPAGE_NAME, params.getCallerPageName());
            request.addRequestParam(Constants.PARAMS.CALLERPAGE, params.getCallerPage());
            request.addRequestParam("showSeries", params.getShowSeries());

            // The non-panic cluster comes from the params through String.valueOf, so a null name
            // is sent as "null" rather than falling back to "ANONYMOUS".
            if (InfinityApplication.getMoviriPanic().equalsIgnoreCase("y"))
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, "ANONYMOUS");
            else
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, String.valueOf(params.getUserClusterName()));

            if (params.getHits() != -1)
                request.addRequestParam(Constants.PARAMS.HITS, String.valueOf(params.getHits()));
        } else {
            // Mock server
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint() + "GetCatalogTreeArrayList.json");
            request.setMethod("GET");
        }
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetCatalogueTreeArrayListResponse(this, RESPONSE_GET_CATALOGUE_TREE_ARRAYLIST, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * The request is built before the flag test. With the integration flag off, no endpoint,
     * method or parameters are added, and only host, port, scheme and the logging flags reach the
     * task. With it on, skipCheck becomes "Y" or "N" and hits is always sent.
     */
    public void requestGetColdStartContentList(GetColdStartContentListParams params) {
        BaseRequest request;
        request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());

        if (Constants.integrationAccenture) {
            // Real integration
            request.setEndpoint(Constants.getBaseEndPoint());
            request.setMethod("GET");
            request.addRequestParam("action", Constants.getColdStartContentListEndpoint());
            request.addRequestParam("channel", Constants.getChannel());
            request.addRequestParam("service", getService());
            request.addRequestParam(Constants.PARAMS.HITS, String.valueOf(params.getHits()));

            if (params.isSkipCheck())
                request.addRequestParam(Constants.PARAMS.SKIP_CHECK, "Y");
            else
                request.addRequestParam(Constants.PARAMS.SKIP_CHECK, "N");

            if (InfinityApplication.getMoviriPanic().equalsIgnoreCase("y"))
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, "ANONYMOUS");
            else
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, getCluster());
        }

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetColdStartContentListResponse(this, RESPONSE_GET_COLD_START_CONTENT_LIST, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Header info for one category. The category id is sent as given, and the non-panic cluster
     * comes from the params through String.valueOf. On the real branch the method is left to the
     * request default.
     */
    public void requestGetHeaderInfo(GetHeaderInfoParams params) {
        BaseRequest request;

        if (Constants.integrationAccenture) {
            // Real integration
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());

            request.setEndpoint(Constants.getBaseEndPoint());
            request.addRequestParam("action", Constants.getHeaderInfoEndpoint());
            request.addRequestParam("channel", Constants.getChannel());
            request.addRequestParam("service", getService());
            request.addRequestParam(Constants.PARAMS.CATEGOTY_ID, params.getCategoryId());

            if (InfinityApplication.getMoviriPanic().equalsIgnoreCase("y"))
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, "ANONYMOUS");
            else
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, String.valueOf(params.getUserClusterName()));
        } else {
            // Mock server
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint() + "GetHeaderInfo.json");
            request.setMethod("GET");
        }

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetHeaderInfoResponse(this, RESPONSE_GET_HEADER_INFO, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Menu items need only the common parameters. The handler reports the result through the
     * catalogue-tree callbacks (getGetCatalogueTreeLoaded and getGetCatalogueTreeFailed), not
     * through menu-specific ones.
     */
    public void requestGetMenuItems(GetMenuItemsParams params) {
        BaseRequest request;
        if (Constants.integrationAccenture) {
            // Real integration
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint());
            request.setMethod("GET");
            request.addRequestParam("action", Constants.getGetMenuItemsEndPoint());
            request.addRequestParam("channel", Constants.getChannel());
            request.addRequestParam("service", getService());
        } else {
            // Mock server
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint() + "GetMenuItems.json");
            request.setMethod("GET");
        }
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetMenuItemsResponse(this, RESPONSE_GET_MENU_ITEMS, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Search with defaults. orderBy falls back to "relevance" and sortDirection to "asc" when
     * missing or empty, and exactMatch is always sent as "Y" or "N". filterType and category name
     * are added only when non-empty, and hits and offset only when non-zero.
     */
    public void requestSearchContents(SearchContentsParams params, boolean isExploreData, boolean isPagination, boolean isAllResult) {
        BaseRequest request;

        if (Constants.integrationAccenture) {
            // Real integration
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint());
            request.addRequestParam("action", Constants.getSearchContentsEndPoint());
            request.addRequestParam("channel", Constants.getChannel());
            request.addRequestParam("service", getService());
            request.addRequestParam("query", params.getQuery());
            request.addRequestParam("showSeries", params.getShowSeries());

            if (params.getOrderBy() != null && !params.getOrderBy().equals(""))
                request.addRequestParam("orderBy", params.getOrderBy());
            else
                request.addRequestParam("orderBy", "relevance");

            if (params.isExactMatch())
                request.addRequestParam("exactMatch", "Y");
            else
                request.addRequestParam("exactMatch", "N");

            if (params.getSortDirection() != null && !params.getSortDirection().equals(""))
                request.addRequestParam("sortDirection", params.getSortDirection());
            else
                request.addRequestParam("sortDirection", "asc");

            if (params.getFilterType() != null && !params.getFilterType().equals(""))
                request.addRequestParam("filterType", params.getFilterType());

            if (params.getCategoryName() != null && !params.getCategoryName().equals(""))
                request.addRequestParam(Constants.PARAMS.CATEGOTY_NAME, params.getCategoryName());
            if (params.getHits() != 0)
                request.addRequestParam(Constants.PARAMS.HITS, String.valueOf(params.getHits()));
            if (params.getOffset() != 0)
                request.addRequestParam("offset", String.valueOf(params.getOffset()));

            if (InfinityApplication.getMoviriPanic().equalsIgnoreCase("y"))
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, "ANONYMOUS");
            else
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, getCluster());
        } else {
            // Mock server
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint() + "SearchContents.json");
            request.setMethod("GET");
        }


        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task;

        // The flags pick the response id, and isExploreData is checked first. For example,
        // isExploreData false with isAllResult true gives RESPONSE_SEARCH_ID_ALL_RESULT.
        // isExploreData true gives RESPONSE_SEARCH_ID_FILTERS whatever isAllResult says. Both
        // false gives RESPONSE_SEARCH_ID. isPagination is stored in the SearchResponse each time.
        if (isExploreData)
            task = new BaseHttpTask(request, new SearchResponse(this, RESPONSE_SEARCH_ID_FILTERS, params, isPagination), this.httpClient);
        else if (!isAllResult) {
            task = new BaseHttpTask(request, new SearchResponse(this, RESPONSE_SEARCH_ID, params, isPagination), this.httpClient);
        }else{
            task = new BaseHttpTask(request, new SearchResponse(this, RESPONSE_SEARCH_ID_ALL_RESULT, params, isPagination), this.httpClient);
        }

        enqueueTask(task);
    }

    /**
     * Suggestions for a query. hits is always sent, offset only when non-zero, and no cluster is
     * added. isPagination is carried in GetSuggestListResponse for the callback.
     */
    public void requestGetSuggestList(GetSuggestedListParams params, boolean isExploreData, boolean isPagination, boolean isAutoComplete) {
        BaseRequest request;
        if (Constants.integrationAccenture) {
            // Real integration
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint());
            request.addRequestParam("action", Constants.getSuggestListEndPoint());
            request.addRequestParam("channel", Constants.getChannel());
            request.addRequestParam("service", getService());
            request.addRequestParam("query", params.getQuery());
            request.addRequestParam(Constants.PARAMS.HITS, String.valueOf(params.getHits()));

            if (params.getOffset() != 0)
                request.addRequestParam("offset", String.valueOf(params.getOffset()));

        } else {
            // Mock server
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint() + "GetSuggestedList.json");
            request.setMethod("GET");
        }
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetSuggestListResponse(this, RESPONSE_GET_SUGGESTED_LIST_ID, params, isPagination), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Properties load without a listener. The merge with stored properties in the handler still
     * applies.
     */
    public void requestProperties() {
        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.setMethod("GET");
        request.addRequestParam("action", Constants.getPropertiesFileEndPoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetPropertiesResponse(this, RESPONSE_GET_PROPERTIES), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Same request, but it first stores the listener that the handler notifies when the properties
     * response is executed. A second call before that response replaces the stored listener, so
     * only the latest one is notified.
     */
    public void requestProperties(PropertiesRequestListener propertiesRequestListener) {
        this.mSplashScreenPropertiesRequestListener = propertiesRequestListener;
        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.setMethod("GET");
        request.addRequestParam("action", Constants.getPropertiesFileEndPoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetPropertiesResponse(this, RESPONSE_GET_PROPERTIES), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Tag-based list: isAnonymous is sent as "Y"/"N", hits is always sent, and the usual cluster
     * switch applies. The mock branch always returns the CATEGORY_LEAF file whatever the params
     * hold.
     */
    public void requestGetTagArrayContentList(GetTagArrayContentListParams params) {
        BaseRequest request;
        if (Constants.integrationAccenture) {
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint());
            request.setMethod("GET");
            request.addRequestParam("action", Constants.getTagArrayContentList());
            request.addRequestParam("channel", Constants.getChannel());
            request.addRequestParam("service", getService());
            request.addRequestParam("tagName", params.getTagName());
            request.addRequestParam("tagId", params.getTagId());
            request.addRequestParam(Constants.PARAMS.CALLERPAGE, params.getCallerPage());
            request.addRequestParam(Constants.PARAMS.CALLERPAGE_ID, String.valueOf(params.getCallerPageId()));
            request.addRequestParam(Constants.PARAMS.CALLERPAGE_NAME, params.getCallerPageName());
            request.addRequestParam(Constants.PARAMS.HITS, String.valueOf(params.getHits()));
            request.addRequestParam(Constants.PARAMS.ISANONYMOUS, params.isAnonymous()?"Y":"N");
            request.addRequestParam("showSeries", params.getShowSeries());


            if (InfinityApplication.getMoviriPanic().equalsIgnoreCase("y"))
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, "ANONYMOUS");
            else
                request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, getCluster());
        } else {
            request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
            request.setEndpoint(Constants.getBaseEndPoint() + "GetTagArrayContentList/GetTagArrayContentList_CATEGORY_LEAF.json");
            request.setMethod("GET");

        }
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetTagArrayContentListResponse(this, RESPONSE_GETTAGARRAYCONTENTLIST, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Aggregated details of one item. The channel is params.getChannel() when non-empty, otherwise
     * Constants.CHANNEL_CHROME. Both callbacks get the content id back from the stored params.
     */
    public void requestGetAggregatedContentDetails(GetAggregatedContentDetailsParams params) {

        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getAggregatedContentDetails());
        if (params.getChannel() != null && !params.getChannel().isEmpty()) {
            request.addRequestParam("channel", params.getChannel());
        } else {
            request.addRequestParam("channel", Constants.CHANNEL_CHROME);
        }
        request.addRequestParam("service", getService());
        request.addRequestParam("contentId", String.valueOf(params.getContentId()));

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        request.setMethod("GET");
        BaseHttpTask task = new BaseHttpTask(request, new GetAggregatedContentDetailsResponse(this, RESPONSE_GET_AGGREGATED_CONTENT_DETAILS, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * CC variant: params.getChannel() is sent as it is, with no fallback when null or empty, and
     * results go to the CC callbacks.
     */
    public void requestGetAggregatedContentDetailsCC(GetAggregatedContentDetailsParams params) {

        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getAggregatedContentDetails());
        request.addRequestParam("channel", params.getChannel());
        request.addRequestParam("service", getService());
        request.addRequestParam("contentId", String.valueOf(params.getContentId()));

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        request.setMethod("GET");
        BaseHttpTask task = new BaseHttpTask(request, new GetAggregatedContentDetailsResponseCC(this, RESPONSE_GET_AGGREGATED_CONTENT_DETAILS_CC, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Episode variant: same query as requestGetAggregatedContentDetails, but the endpoint is the
     * literal "AVS/besc" rather than Constants.getBaseEndPoint(). Its id sends results to the
     * episode callbacks.
     */
    public void requestEpisodeGetAggregatedContentDetails(GetAggregatedContentDetailsParams params) {

        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint("AVS/besc");
        request.addRequestParam("action", Constants.getAggregatedContentDetails());
        if (params.getChannel() != null && !params.getChannel().isEmpty()) {
            request.addRequestParam("channel", params.getChannel());
        } else {
            request.addRequestParam("channel", Constants.CHANNEL_CHROME);
        }
        request.addRequestParam("service", getService());
        request.addRequestParam("contentId", String.valueOf(params.getContentId()));

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        request.setMethod("GET");
        BaseHttpTask task = new BaseHttpTask(request, new GetAggregatedContentDetailsResponse(this, RESPONSE_EPISODE_GET_AGGREGATED_CONTENT_DETAILS, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Stream lookup for playback over https. asJson is forced to "Y" on the params before anything
     * else, so the value sent below is always "Y".
     */
    public void requestGetCDN(GetCDNParams params) {
	    params.setAsJson("Y");
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostSchemeHttps());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getGetCDN());

        // The account device id is added for every type except "TRAILER", which goes without it.
        if (params==null || params.getType() == null || params.getType().equals("TRAILER") == false)
                request.addRequestParam("accountDeviceId", ServerDataManager.getInstance().getDataModel().getDeviceUniqueID());

        // Channel choice: live content uses params.getChannel(). A trailer with a non-empty
        // channel uses that channel. Everything else, including a trailer with an empty channel,
        // uses the default channel.
        if (params.isLive()) {
            request.addRequestParam("channel", params.getChannel());
        } else {
            if(params.getChannel() != null && !params.getChannel().isEmpty() && params.getType() != null && params.getType().equals("TRAILER")){
                request.addRequestParam("channel", params.getChannel());
            }else{
	            request.addRequestParam("channel", Constants.getChannel());
            }
        }

        request.addRequestParam("service", getService());

        request.addRequestParam("cp_id", String.valueOf(params.getCpId()));
        request.addRequestParam("type", params.getType());
        request.addRequestParam("asJson", params.getAsJson());

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);

        request.setMethod("GET");
        // The response keeps content id, cp id and type. On success the handler parses both ids
        // with Integer.parseInt, so they must be numeric text.
        BaseHttpTask task = new BaseHttpTask(request, new GetCDNJsonResponse(this, RESPONSE_GET_CDNDATA, params.getContentId(), params.getCpId(), params.getType()), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Reports download progress for one item. stop, delta and total are passed through as given,
     * and id and type are kept in the response for logging and callbacks.
     */
    public void requestNotifyDownload(NotifyDownloadParams params, String stop) {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostSchemeHttps());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.notifyDownload());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.addRequestParam("contentId", String.valueOf(params.getId()));
        request.addRequestParam("type", params.getType());
        request.addRequestParam(Constants.PARAMS.STOP, stop);
        request.addRequestParam(Constants.PARAMS.DELTA, params.getDelta());
        request.addRequestParam(Constants.PARAMS.TOTAL, params.getTotal());

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);

        request.setMethod("GET");
        BaseHttpTask task = new BaseHttpTask(request, new NotifyDownloadResponse(this, RESPONSE_NOTIFY_DOWNLOAD, params.getId(), params.getType()), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Stream lookup for downloads: no account device id is sent. The channel falls back to the
     * default only when params.getChannel() is null, so an empty string is sent as it is. isFirst
     * and isDownload become "Y"/"N".
     */
    public void requestGetCDNForDownload(GetCDNParams params, String skipInfSpan) {
	    params.setAsJson("Y");
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostSchemeHttps());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getGetCDN());
        if (params.getChannel() != null) {
            request.addRequestParam("channel", params.getChannel());
        } else {
            request.addRequestParam("channel", Constants.getChannel());
        }
        request.addRequestParam("service", getService());
        request.addRequestParam("cp_id", String.valueOf(params.getCpId()));
        request.addRequestParam("type", params.getType());
        request.addRequestParam("skipInfSpan", skipInfSpan);
        request.addRequestParam("isFirst", params.isFirstStart()?"Y":"N");
        request.addRequestParam("isDownload", params.isDownload()?"Y":"N");
        request.addRequestParam("asJson", params.getAsJson());

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);

        request.setMethod("GET");
        // Both handler branches for this id parse the cp id with Integer.parseInt, with no
        // fallback value, so it must be numeric text.
        BaseHttpTask task = new BaseHttpTask(request, new GetCDNJsonResponse(this, RESPONSE_GET_CDNDATA_DOWNLOAD, params.getContentId(), params.getCpId(), params.getType()), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Rights check: params.getReqJSON().toString() is posted as the reqJSON form field, and
     * language stays in the query string. contentID is not sent, but it is kept in the response so
     * both callbacks know which item was checked. getReqJSON() must be non-null.
     */
    public void requestGetCheckAggregatedContentRights(CheckAggregatedContentRightsParams params, int contentID) {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostSchemeHttps());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getCheckAggregatedContentRights());
        if (params.getChannel() != null && !params.getChannel().isEmpty()) {
            request.addRequestParam("channel", params.getChannel());
        } else {
            request.addRequestParam("channel", Constants.CHANNEL_CHROME);
        }
        request.addRequestParam("service", getService());
        request.addRequestParam("language", params.getLanguage());
        request.addPOSTRequestParam("reqJSON", params.getReqJSON().toString());
        request.setMethod("POST");

        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);

        BaseHttpTask task = new BaseHttpTask(request, new GetCheckAggregatedContentRightsResponse(this, RESPONSE_GET_CHECK_AGGREGATED_CONTENTRIGHTS, params, contentID), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Stop call with fixed values: type VOD, section CATALOGUE, bookmark 0, delta threshold 0 and
     * vision percentage 0.0. It is paired with a fresh, empty StopContentParams.
     */
    public void stopContent(int channel, boolean isTablet) {
	    Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
	    request.setEndpoint(Constants.getBaseEndPoint());
	    String phoneDeviceType = ServerDataManager.getInstance().getDataModel().getStringProperty("app.device_type_phone");
	    String tabletDeviceType = ServerDataManager.getInstance().getDataModel().getStringProperty("app.device_type_tablet");
	    String deviceType = isTablet ? tabletDeviceType : phoneDeviceType;
	    request.addRequestParam("deviceType", deviceType);
	    request.addRequestParam("action", Constants.getStopContentEndPoint());
	    request.addRequestParam("channel", Constants.getChannel());
	    request.addRequestParam("type", "VOD");
	    request.addRequestParam("section", "CATALOGUE");
	    request.addRequestParam("bookmark", "0");
	    request.addRequestParam("deltaThreshold", "0");
	    request.addRequestParam("visionPercentage", "0.0");
	    

	    request.setMethod("GET");
	    request.setPrintResponseString(true);
	    request.setPrintRequestURI(true);
	    BaseHttpTask task = new BaseHttpTask(request, new StopContentResponse(this, RESPONSE_STOP_CONTENT, new StopContentParams()), this.httpClient);
	    enqueueTask(task);
    }

    /**
     * Stop call built from the current CDN container. The channel is the given name, or the
     * default channel when null. Playback details are added only when a container with params
     * exists. Otherwise the request carries just action, channel and service, and the response
     * gets null params.
     */
    public void stopContent(String startOfChannelName, boolean isTablet) {
        StopContentParams params = null;
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getStopContentEndPoint());
        request.addRequestParam("channel", startOfChannelName!=null?startOfChannelName:Constants.getChannel());
        CDNContainer container = CDNUtils.getCDN();
        request.addRequestParam("service", getService());
        if (container != null && container.params != null) {
            String phoneDeviceType = ServerDataManager.getInstance().getDataModel().getStringProperty("app.device_type_phone");
            String tabletDeviceType = ServerDataManager.getInstance().getDataModel().getStringProperty("app.device_type_tablet");
            String deviceType = isTablet ? tabletDeviceType : phoneDeviceType;
            request.addRequestParam("deviceType", deviceType);
            request.addRequestParam("contentId", String.valueOf(container.params.getContentId()));
            request.addRequestParam("type", container.params.getType());
            request.addRequestParam("section", container.params.getSection());
            request.addRequestParam("bookmark", container.params.getBookmark());
            request.addRequestParam("deltaThreshold", container.params.getDeltaThreshold());
            // The percentage is rounded to two places and then clamped to 0..1. For 0.456 the
            // value sent is 0.46. For 1.237, rounding gives 1.24 and the clamp sends 1.0. A NaN
            // percentage becomes 0 inside round.
            double toSend = round(container.params.getVisionPercentage(), 2);
            if (toSend < 0) {
                toSend = 0;
            }
            if (toSend > 1) {
                toSend = 1;
            }
            // String.valueOf(double) already writes a dot decimal, and the replace keeps the
            // separator a dot in any case, so 0.46 is sent as "0.46".
            request.addRequestParam("visionPercentage", String.valueOf(toSend).replace(",", "."));
            params = container.params;
        }
        request.setMethod("GET");
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new StopContentResponse(this, RESPONSE_STOP_CONTENT, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Rounds half-up to the given number of decimals through BigDecimal. NaN returns 0 before
     * BigDecimal is built, since new BigDecimal(NaN) throws. Infinity and a negative precision
     * also end in the catch and return 0. Because new BigDecimal(double) keeps the exact binary
     * value, round(2.675, 2) gives 2.67, not 2.68.
     */
    public static double round(double value, int precision) {
        try {
            if (Double.isNaN(value))
                return 0;
            if (precision < 0) throw new IllegalArgumentException();

            BigDecimal bd = new BigDecimal(value);
            bd = bd.setScale(precision, RoundingMode.HALF_UP);
            return bd.doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Arms the one-shot flag read by the stop-content case of taskExecuted. It stays set until a
     * stop-content response is executed there.
     */
    public void setNotifyAboutStopContent(boolean notify) {
        notifyAboutStopContent = notify;
    }

    /**
     * Keep-alive for a playing item. The channel falls back to the default only when null, and
     * noRefresh is passed through. The whole response object goes to GetKeepAliveLoaded or
     * GetKeepAliveFailed.
     */
    public void keepAlive(KeepAliveParams params) {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getKeepAlive());
        if (params.getChannel() != null) {
            request.addRequestParam("channel", params.getChannel());
        } else {
            request.addRequestParam("channel", Constants.getChannel());
        }
        request.addRequestParam("service", getService());
        request.addRequestParam("contentId", String.valueOf(params.getContentId()));
        request.addRequestParam("type", params.getType());
        request.addRequestParam("noRefresh", params.getNoRefresh());

        request.setMethod("GET");
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new KeepAliveResponse(this, RESPONSE_KEEP_ALIVE), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Price lookup. With a reqJSON, the call becomes a POST carrying it as a form field; without
     * one, it is a GET with cp_id. contentId is not sent, but it is kept in the response for
     * requestGetPriceLoaded.
     */
    public void requestGetPrice(GetPriceParams params, int contentId) {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getPrice());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());

        if (params.getReqJSON() != null) {
            request.addPOSTRequestParam("reqJSON", params.getReqJSON().toString());
            request.setMethod("POST");
        } else {
            request.addRequestParam("cp_id", params.getCp_id());
            request.setMethod("GET");
        }
        if (InfinityApplication.getMoviriPanic().equalsIgnoreCase("y"))
            request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, "ANONYMOUS");
        else
            request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, getCluster());
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        params.getReqJSON();
        BaseHttpTask task = new BaseHttpTask(request, new GetPriceResponse(this, RESPONSE_GET_PRICE, contentId), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Device registration: the device id, id type, pairing flag and model go in the query string.
     * params.getContentID() rides in the response, so both callbacks know which content the
     * registration was for.
     */
    public void registerDevice(RegisterDeviceParams params) {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getRegisterDevice());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());

        request.addRequestParam("deviceId", params.getDeviceID());
        request.addRequestParam("accountDeviceIdType", params.getDeviceIDType());
        request.addRequestParam("pairingEnabled", params.getPairingEnabledFlag());
        request.addRequestParam("deviceModel", params.getDeviceModel());

        request.setMethod("GET");
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new RegisterDeviceResponse(this, RESPONSE_REGISTER_DEVICE, params.getContentID()), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Purchase over https. Item id, item type, pin and the remember flag all go in the query
     * string. The params are kept in the response, because the success case reuses the pin and
     * remember flag.
     */
    public void registerPurchaseItemPGW(PurchaseItemPGWParams params) {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostSchemeHttps());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getPurchaseItemPGW());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.addRequestParam("itemId", params.getItemID());
        request.addRequestParam("itemType", params.getItemType());
        request.addRequestParam("pin", params.getSecurityPin());
        request.addRequestParam("rememberPin", params.getRememberPin());

        request.setMethod("GET");
        request.setPrintResponseString(true);
        // the request URI carries the purchase pin, so it is not printed
        request.setPrintRequestURI(false);
        BaseHttpTask task = new BaseHttpTask(request, new PurchaseItemPGWResponse(this, RESPONSE_PURCHASEITEMPGW,params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * News come from the news URL property rather than the backend. That property is a format
     * string filled with the category id. Stripping either scheme prefix leaves host plus path,
     * which is passed as the host with port 80 and no endpoint.
     */
    public void requestGetArrayContentListNEWS(GetNewsParams params) {

        String postUrl = String.format(ServerDataManager.getInstance().getDataModel().getStringProperty("app.url.wordpress"), params.getCategoryID());
        postUrl = postUrl.replace("http://", "");
        postUrl = postUrl.replace("https://", "");
        BaseRequest request = new BaseRequest(postUrl, 80, Constants.getHostScheme());
        request.setMethod("GET");
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new NewsResponse(this, RESPONSE_GETARRAYCONTENTLISTNEWS, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Device list query. contentId is not sent, but it comes back in the callback together with
     * the maximum allowed and total device counts.
     */
    public void getDeviceList(int contentId) {
        BaseRequest request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getAccountDeviceList());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.setMethod("GET");
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new DeviceListResponse(this, RESPONSE_DEVICE_LIST, contentId), this.httpClient);
        enqueueTask(task);
    }

    // Cluster name of the logged user, "ANONYMOUS" when not available
    private String getCluster() {
        // Only the first entry of the user's cluster list is looked at, and it is cast to
        // ClusterData. Any exception during the walk is logged, and the method then returns
        // "ANONYMOUS".
        String cluster = "ANONYMOUS";
        try {
            if (ServerDataManager.getInstance() != null && ServerDataManager.getInstance().getDataModel() != null
                    && ServerDataManager.getInstance().getDataModel().getUser() != null
                    && ServerDataManager.getInstance().getDataModel().getUser().getClusterList() != null
                    && ServerDataManager.getInstance().getDataModel().getUser().getClusterList().size() > 0
                    && ServerDataManager.getInstance().getDataModel().getUser().getClusterList().get(0) != null
                    && ((ClusterData) ServerDataManager.getInstance().getDataModel().getUser().getClusterList().get(0)).getClusterName() != null) {
                cluster = ((ClusterData) ServerDataManager.getInstance().getDataModel().getUser().getClusterList().get(0)).getClusterName();
            }
        } catch (Exception e) {
            Log.d("Eccezione getCluster", e.toString());
        }
        return cluster;
    }

    /**
     * Reuses the purchase action with only itemType and no pin. It reports through the
     * reactivation callbacks under RESPONSE_REACTIVE_SUB, and a failed task reaches no callback.
     */
    public void getReactiveSubscription(ReactiveSubscriptionParams params) {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getPurchaseItemPGW());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.addRequestParam("itemType", params.getItemType());
        request.setMethod("GET");
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new ReactiveSubResponse(this, RESPONSE_REACTIVE_SUB), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Advertising lookup for a content id and section, with the usual cluster switch. Both
     * callbacks read the content id back from the params.
     */
    public void requestGetADV(GetAdvParams params) {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getAdvEndpoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.addRequestParam("contentId", String.valueOf(params.getContentId()));
        request.addRequestParam("section", params.getSection());
        if (InfinityApplication.getMoviriPanic().equalsIgnoreCase("y"))
            request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, "ANONYMOUS");
        else
            request.addRequestParam(Constants.PARAMS.USERCLUSTERNAME, getCluster());
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetAdvResponse(this, RESPONSE_GET_ADV, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Switches to another account by accountId, with no method set, so the request default
     * applies. The params come back in both callbacks.
     */
    public void requestSwitchNavAccount(SwitchNavAccountParams params) {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getSwitchNavAccountEndpoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.addRequestParam("accountId", params.getAccountId());
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new SwitchNavAccountResponse(this, RESPONSE_SWITCH_NAV_ACCOUNT_RESPONSE, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Sub-account list with only the common parameters. params.getCallId() is returned in both
     * callbacks so the caller can match the answer to its request.
     */
    public void requestGetNavSubAccountList(GetNavSubAccountListParams params) {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostScheme());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getGetNavSubAccountListEndpoint());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new GetNavSubAccountListResponse(this, RESPONSE_GET_NAV_SUB_ACCOUNT_LIST_RESPONSE, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Profile update: posts the parental-control pin and both remember flags as form fields over
     * https. After a paid purchase, the handler's purchase case builds UpdateProfileParams and
     * passes them to ServerDataManager.requestPostUpdateProfile.
     */
    public void requestPostUpdateProfile(UpdateProfileParams params) {
        Request request = new BaseRequest(Constants.getHost(), Constants.getHostPort(), Constants.getHostSchemeHttps());
        request.setEndpoint(Constants.getBaseEndPoint());
        request.addRequestParam("action", Constants.getPostUpdateProfile());
        request.addRequestParam("channel", Constants.getChannel());
        request.addRequestParam("service", getService());
        request.addPOSTRequestParam("parentalControlPin", params.getParentalControlPin());
        request.addPOSTRequestParam("rememberPin", params.getRememberPin());
        request.addPOSTRequestParam("rememberPurchasePin", params.getRememberPurchasePin());
        request.setMethod("POST");
        request.setPrintResponseString(true);
        request.setPrintRequestURI(true);
        BaseHttpTask task = new BaseHttpTask(request, new UpdateProfileResponse(this, RESPONSE_POST_UPDATE_PROFILE, params), this.httpClient);
        enqueueTask(task);
    }

    /**
     * Receives every finished task of this service. taskExecuted handles responses that came back
     * and taskFailed handles tasks that ended with an error. Both first write an API log entry,
     * then switch on the response id; unknown ids only get the log entry.
     */
    private class NetworkNotificationHandler extends AbstractNetworkService.AbstractServiceNotificationsHandler {

        private void elaborationMethod(GetPropertiesResponse response) {
        }

        @Override
        protected void taskExecuted(it.mediaset.infinity.util.net.engine.Response response) {
            // end is taken when the handler runs and paired with the timestamp held by the
            // response, so each log entry spans from that timestamp to dispatch.
            long end = System.currentTimeMillis();
            String actionName = Utils.getActionById(response.getId());
            // Valid responses are logged as LOGGING with an empty error text. Invalid ones are
            // logged as ERROR with the server's error description.
            if (response.isValid()) {
                Utils.addAPILogging(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.LOGGING, response.getTimestamp(), end, actionName, response.getAdditionalData(), "");
            } else {
                Utils.addAPILogging(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.ERROR, response.getTimestamp(), end, actionName, response.getAdditionalData(), response.getErrorDescription());
            }

            switch (response.getId()) {
                // News, static lists, array lists and catalogue trees follow the common pattern:
                // the parsed data plus the original params on success, the error description on
                // failure.
                case RESPONSE_GETARRAYCONTENTLISTNEWS: {
                    NewsResponse res = (NewsResponse) response;
                    if (res.isValid()) {
                        dataManager.requestGetArrayContentListNEWSLoaded(res.getAllNews(), res.getParams(), res.getTitle());

                    } else {
                        dataManager.requestGetArrayContentListNEWSFailed(res.getErrorDescription());
                    }
                    break;
                }
                case RESPONSE_GET_STATIC_ARRAY_LIST: {
                    GetStaticArrayListResponse res = (GetStaticArrayListResponse) response;
                    if (res.isValid()) {
                        dataManager.getStaticArrayListResponseLoaded(res.getResultParser(), res.getParams());
                    } else {
                        dataManager.getStaticArrayListResponseFailed(res.getErrorDescription());
                    }
                    break;
                }
                case RESPONSE_GET_ARRAY_CONTENT_LIST: {
                    GetArrayContentListResponse res = (GetArrayContentListResponse) response;
                    if (res.isValid()) {
                        dataManager.getArrayContentListResponseLoaded(res.getArrayList(), res.getParams());
                    } else {
                        dataManager.getArrayContentListResponseFailed(res.getErrorDescription(), res.getParams());
                    }
                    break;
                }
                case RESPONSE_GET_CATALOGUE_TREE_ARRAYLIST: {
                    GetCatalogueTreeArrayListResponse res = (GetCatalogueTreeArrayListResponse) response;
                    if (res.isValid()) {
                        dataManager.getCatalogueTreeArrayListLoaded(res.getArrayList(), res.getParams());
                    } else {
                        dataManager.getCatalogueTreeArrayListFailed(res.getErrorDescription(), res.getParams());
                    }
                    break;
                }
                // The whole SetRatingResponse goes to setRatingLoaded, so the data manager reads
                // the rating and ids from it. A failure passes only the description.
                case RESPONSE_SET_RATING_ID: {
                    SetRatingResponse resp = (SetRatingResponse) response;
                    if (resp.isValid()) {
                        dataManager.setRatingLoaded(resp);
                    } else {
                        dataManager.setRatingFailed(resp.getErrorDescription());
                    }
                    break;
                }
                case RESPONSE_GET_HEADER_INFO: {
                    GetHeaderInfoResponse res = (GetHeaderInfoResponse) response;
                    if (res.isValid()) {
                        dataManager.getHeaderInfoLoaded(res.getArrayList(), res.getParams());
                    } else {
                        dataManager.getHeaderInfoFailed(res.getErrorDescription());
                    }
                    break;
                }
                // Filter searches also pass the paging field and the total count, so the explore
                // screen can size its result set.
                case RESPONSE_SEARCH_ID_FILTERS: {
                    SearchResponse res = (SearchResponse) response;
                    if (res.isValid()) {
                        dataManager.searchContentsFiltersLoaded(res.getVideoDataList(), res.getParams(), res.paging, res.getSearchTotalResult());
                    } else {
                        dataManager.searchContentsFiltersFailed(res.getErrorDescription());
                    }
                    break;
                }
                // Content list results carry facets, items, params, the total count and the
                // pagination flag that was stored when the request was built.
                case RESPONSE_GET_CONTENT_LIST: {
                    GetContentListResponse res = (GetContentListResponse) response;
                    if (res.isValid()) {
                        dataManager.getContentListLoaded(res.getFacetList(), res.getContentList(), res.getParams(), res.getContentTotalResult(), res.isPaging());
                    } else {
                        dataManager.getContentListFailed(res.getErrorDescription(), res.getParams());
                    }
                    break;
                }
                case RESPONSE_GET_MENU_ITEMS: {
                    GetMenuItemsResponse res = (GetMenuItemsResponse) response;
                    if (res.isValid()) {
                        dataManager.getGetCatalogueTreeLoaded(res.getAllContent(), res.getParams());
                    } else {
                        dataManager.getGetCatalogueTreeFailed(res.getErrorDescription());
                    }
                    break;
                }
                // Successful login: video-quality logging is called with empty strings and nulls,
                // and the data manager is told the user's mail. If a CDN container with params is
                // still held, stopContent is sent on Constants.CHANNEL.
                case RESPONSE_DO_LOGIN_ID: {
                    DoLoginResponse resp = (DoLoginResponse) response;
                    if (resp.isValid()) {
                        Utils.addVideoQualityLogging("", "", "", "", "", "", "", "", "", null,null,null,"","","","","");
                        dataManager.getLoginLoaded(resp.getUserMail());
                        CDNContainer container = CDNUtils.getCDN();
                        if (container != null && container.params != null) {
                            ServerDataManager.getInstance().stopContent(Constants.CHANNEL);
                        }
                    } else {
                        // Clearing here means a rejected login leaves none of its cookies in the
                        // shared client for the next call.
                        httpClient.getCookieStore().clear();
                        dataManager.getLoginFailed(resp.getErrorDescription());
                    }
                    break;
                }
                case RESPONSE_GET_CONTENT_DETAILS_ID: {
                    GetContentDetailsResponse respo = (GetContentDetailsResponse) response;
                    if (respo.isValid()) {
                        dataManager.getContentDetailsLoaded(respo.getContentDetail(), respo.getCategoryId());
                    } else {
                        dataManager.getContentDetailsFailed(respo.getErrorDescription());
                    }
                    break;
                }
                // Plain and all-results searches report items, params and total count to separate
                // callbacks. Which callback runs depends only on the id chosen in
                // requestSearchContents.
                case RESPONSE_SEARCH_ID: {
                    SearchResponse respo = (SearchResponse) response;
                    if (respo.isValid()) {
                        dataManager.searchContentsLoaded(respo.getVideoDataList(), respo.getParams(),respo.getSearchTotalResult());
                    } else {
                        dataManager.searchContentsFailed(respo.getErrorDescription());
                    }
                    break;
                }
                case RESPONSE_SEARCH_ID_ALL_RESULT: {
                    SearchResponse respo = (SearchResponse) response;
                    if (respo.isValid()) {
                        dataManager.searchContentsAllResultLoaded(respo.getVideoDataList(), respo.getParams(),respo.getSearchTotalResult());
                    } else {
                        dataManager.searchContentsAllResultFailed(respo.getErrorDescription());
                    }
                    break;
                }
                case RESPONSE_GET_SUGGESTED_LIST_ID: {
                    GetSuggestListResponse respo = (GetSuggestListResponse) response;
                    if (respo.isValid()) {
                        dataManager.getSuggestedListLoaded(respo.getVideoDataList(), respo.getParams(),respo.getSearchTotalResult());
                    } else {
                        dataManager.getSuggestedListFailed(respo.getErrorDescription());
                    }
                    break;
                }
                // A valid profile passes the parsed user data on. An invalid one clears the cookie
                // store first, so the next call goes out without the session.
                case RESPONSE_DO_GET_PROFILE: {
                    GetProfileResponse resp = (GetProfileResponse) response;
                    if (resp.isValid()) {
                        dataManager.getProfileLoaded(resp.getUserData());
                    } else {
                        httpClient.getCookieStore().clear();
                        dataManager.getProfileFailed(resp.getErrorDescription());
                    }
                    break;
                }
                // The download-from-fragment flag is reset first. Then the cookies are cleared and
                // logout is reported without checking isValid.
                case RESPONSE_DO_LOGOUT: {
                    InfinityApplication.getInstance().setAskingGetCDNForDownloadFromFragment(false);
                    DoLogOutResponse resp = (DoLogOutResponse) response;
                    httpClient.getCookieStore().clear();
                    dataManager.getLogOutLoaded();
                    break;
                }
                // Success reports the content id and isFavorite from the stored params. Failure
                // reports the description and content id.
                case RESPONSE_SET_FAVORITE_ID: {
                    SetFavouriteResponse resp = (SetFavouriteResponse) response;
                    if (resp.isValid()) {
                        dataManager.setFavoriteLoaded(resp.getParams().getContentId(), resp.getParams().getIsFavorite());
                    } else {
                        dataManager.setFavoriteFailed(resp.getErrorDescription(), resp.getParams().getContentId());
                    }
                    break;
                }
                // Both rating outcomes carry the video content id. Only the user-rating success
                // carries the generic data id.
                case RESPONSE_GET_RATING_ID: {
                    GetRatingResponse resp = (GetRatingResponse) response;
                    if (resp.isValid()) {
                        dataManager.getRatingLoaded(resp.getVideoContentId(), resp.getRating());
                    } else {
                        dataManager.getRatingFailed(resp.getVideoContentId(), resp.getErrorDescription());
                    }
                    break;
                }
                case RESPONSE_GET_USER_RATING_ID: {
                    GetUserRatingResponse resp = (GetUserRatingResponse) response;
                    if (resp.isValid()) {
                        dataManager.getUserRatingLoaded(resp.getGenericDataId(), resp.getRating());
                    } else {
                        dataManager.getUserRatingFailed(resp.getErrorDescription());
                    }
                    break;
                }
                // Same steps as the credential login, but stopContent runs before
                // getLoginSilentLoaded instead of after the callback.
                case RESPONSE_DO_LOGIN_SILENT: {
                    DoLoginResponse resp = (DoLoginResponse) response;
                    if (resp.isValid()) {
                        Utils.addVideoQualityLogging("", "", "", "", "", "", "", "", "", null, null, null,"","","","","");
                        CDNContainer container = CDNUtils.getCDN();
                        if (container != null && container.params != null) {
                            ServerDataManager.getInstance().stopContent(Constants.CHANNEL);
                        }
                        dataManager.getLoginSilentLoaded();
                    } else {
                        httpClient.getCookieStore().clear();
                        dataManager.getLoginSilentFailed(resp.getErrorDescription());
                    }
                    break;
                }
                case RESPONSE_GET_PROPERTIES: {
                    GetPropertiesResponse resp = (GetPropertiesResponse) response;
                    if (resp.isValid()) {
                        // Merge the stored properties with the received ones
                        HashMap<String,String> previousMap = ServerDataManager.getInstance().getDataModel().getPropertiesList();

                        // When nothing is stored yet, the received map is passed on as it is.
                        if (previousMap!=null && previousMap.size()>0){

                            HashMap<String,String> responsePropertiesList = resp.getPropertiesList();

                            // to check only key that contains versionCode value
                            for(HashMap.Entry<String, String> entry : new HashMap<String, String>(previousMap).entrySet()) {
                                String currentVersionedKey = entry.getKey() + "." + dataManager.getDataModel().getCurrentVersion();

                                if(responsePropertiesList.get(currentVersionedKey) != null){
                                    previousMap.put(currentVersionedKey, responsePropertiesList.get(currentVersionedKey));
                                }else{
                                    if(responsePropertiesList.get(entry.getKey()) != null) {
                                        previousMap.put(entry.getKey(), responsePropertiesList.get(entry.getKey()));
                                    }
                                }
                            }

                            // to check all key
                            for(HashMap.Entry<String, String> entry : responsePropertiesList.entrySet()) {
                                String key = entry.getKey();
                                if(previousMap.get(key) == null){
                                    previousMap.put(key, responsePropertiesList.get(key));
                                }
                            }

                            dataManager.getPropertiesLoaded(previousMap);
                        }else{
                            dataManager.getPropertiesLoaded(resp.getPropertiesList());
                        }
                    } else {
                        dataManager.getPropertiesFailed(resp.getErrorDescription());
                    }
                    // Runs after both the success and failure branches, so a waiting splash screen
                    // is released either way. Nulling the field makes the notification fire once.
                    if (mSplashScreenPropertiesRequestListener != null) {
                        mSplashScreenPropertiesRequestListener.onPropertiesLoaded();
                        mSplashScreenPropertiesRequestListener = null;
                    }
                    break;
                }
                // Both outcomes name the content id from the stored params, so the caller knows
                // which last-viewed entry the answer is about.
                case RESPONSE_REMOVE_LAST_VIEWED_CONTENT: {
                    RemoveLastViewedContentResponse resp = (RemoveLastViewedContentResponse) response;
                    if (resp.isValid()) {
                        dataManager.removeLastViewedLoaded(resp.getParams().getContentId());
                    } else {
                        dataManager.removeLastViewedFailed(resp.getErrorDescription(), resp.getParams().getContentId());
                    }
                    break;
                }
                case RESPONSE_GETTAGARRAYCONTENTLIST: {
                    GetTagArrayContentListResponse res = (GetTagArrayContentListResponse) response;
                    if (res.isValid()) {
                        dataManager.getTagArrayContentListLoaded(res.getResultParser(), res.getParams());
                    } else {
                        dataManager.getTagArrayContentListFailed(res.getErrorDescription(), res.getParams());
                    }
                    break;
                }
                case RESPONSE_GET_CATEGORY_BY_TAG_NAME: {
                    GetCategoryByTagNameResponse res = (GetCategoryByTagNameResponse) response;
                    if (res.isValid()) {
                        dataManager.GetCategoryByTagNameLoaded(res.getGenericData(), res.getParams());
                    } else {
                        dataManager.GetCategoryByTagNameFailed(res.getErrorDescription());
                    }
                    break;
                }
                // Similar contents pass the params back in both branches. That lets the caller
                // match the list to the item it was built for, under either request shape.
                case RESPONSE_GET_SIMILAR_CONTENTS_ID: {
                    GetSimilarContentsResponse res = (GetSimilarContentsResponse) response;
                    if (res.isValid()) {
                        dataManager.getSimilarContentsLoaded(res.getContentList(), res.getParams());
                    } else {
                        dataManager.getSimilarContentsFailed(res.getErrorDescription(), res.getParams());
                    }
                    break;
                }
                // Aggregated details report the parsed object with the content id. Failure passes
                // the content id too, unlike the episode failure, which passes only the
                // description.
                case RESPONSE_GET_AGGREGATED_CONTENT_DETAILS: {
                    GetAggregatedContentDetailsResponse res = (GetAggregatedContentDetailsResponse) response;
                    if (res.isValid()) {
                        dataManager.GetAggregatedContentDetailsLoaded(res.getAggregated(), res.getParams().getContentId());
                    } else {
                        dataManager.GetAggregatedContentDetailsFailed(res.getErrorDescription(), res.getParams().getContentId());
                    }
                    break;
                }
                case RESPONSE_EPISODE_GET_AGGREGATED_CONTENT_DETAILS: {
                    GetAggregatedContentDetailsResponse res = (GetAggregatedContentDetailsResponse) response;
                    if (res.isValid()) {
                        dataManager.episodeGetAggregatedContentDetailsLoaded(res.getAggregated(), res.getParams().getContentId());
                    } else {
                        dataManager.episodeGetAggregatedContentDetailsFailed(res.getErrorDescription());
                    }
                    break;
                }
                // The PCTV cases report straight to the loaded callbacks without checking isValid.
                case RESPONSE_EPISODE_GET_AGGREGATED_CONTENT_DETAILS_PCTV: {
                    GetAggregatedContentDetailsResponsePCTV res = (GetAggregatedContentDetailsResponsePCTV) response;
                    dataManager.episodeGetAggregatedContentDetailsLoaded(res.getAggregated(), res.getParams().getContentId());
                    break;
                }
                case RESPONSE_GET_AGGREGATED_CONTENT_DETAILS_PCTV: {
                    GetAggregatedContentDetailsResponsePCTV res = (GetAggregatedContentDetailsResponsePCTV) response;
                    dataManager.GetAggregatedContentDetailsLoaded(res.getAggregated(), res.getParams().getContentId());
                    break;
                }
                // CC results go to their own callbacks and carry the content id in both branches.
                case RESPONSE_GET_AGGREGATED_CONTENT_DETAILS_CC: {
                    GetAggregatedContentDetailsResponseCC res = (GetAggregatedContentDetailsResponseCC) response;
                    if (res.isValid()) {
                        dataManager.GetAggregatedContentDetailsCCLoaded(res.getAggregated(), res.getParams().getContentId());
                    } else {
                        dataManager.GetAggregatedContentDetailsCCFailed(res.getErrorDescription(), res.getParams().getContentId());
                    }
                    break;
                }
                case RESPONSE_GET_CDNDATA: {
                    GetCDNJsonResponse getCat = (GetCDNJsonResponse) response;
                    if (getCat.isValid()) {
                        // Success parses content id and cp id with Integer.parseInt. Failure
                        // guards the cp id parse and falls back to 0, so a non-numeric id still
                        // reaches getCDNFailed.
                        dataManager.getCDNLoaded(getCat.getCndData(), Integer.parseInt(getCat.getContentId()), Integer.parseInt(getCat.getCpId()), getCat.getType());
                    } else {
                        int cpid = 0;
                        try {
                            cpid = Integer.parseInt(getCat.getCpId());
                        } catch (Exception e) {
                            cpid = 0;
                        }
                        dataManager.getCDNFailed(getCat.getErrorDescription(), getCat.getType(), cpid);
                    }
                    break;
                }
                // Rights results carry the content id that was stored at request time, since it
                // was never sent to the server.
                case RESPONSE_GET_CHECK_AGGREGATED_CONTENTRIGHTS: {
                    GetCheckAggregatedContentRightsResponse responseContent = (GetCheckAggregatedContentRightsResponse) response;
                    if (responseContent.isValid()) {
                        dataManager.requestGetCheckAggregatedContentRightsLoaded(responseContent.getAggregatedContentRightsData(), responseContent.getContentID());
                    } else {
                        dataManager.requestGetCheckAggregatedContentRightsFailed(responseContent.getErrorDescription(), responseContent.getContentID());
                    }
                    break;
                }
                // The channel comes from response.getAdditionalData(). With the one-shot flag set,
                // the flag is cleared and the outcome reported, and CDN data is removed only on
                // success. Without it, CDN data is removed whatever the outcome.
                case RESPONSE_STOP_CONTENT: {
                    String channel = response.getAdditionalData();
                    if (notifyAboutStopContent) {
                        notifyAboutStopContent = false;
                        if (response.isValid()) {
                            removeCDNData(channel);
                            dataManager.stopContentSent();
                        } else {
                            dataManager.stopContentFailed(response.getErrorDescription());
                        }
                    } else {
                        removeCDNData(channel);
                    }
                    break;
                }
                case RESPONSE_KEEP_ALIVE: {
                    KeepAliveResponse res = (KeepAliveResponse) response;
                    if (res.isValid()) {
                        dataManager.GetKeepAliveLoaded(res);
                    } else {
                        dataManager.GetKeepAliveFailed(res);
                    }
                    break;
                }
                // Price success passes the offer price list and the content id stored at request
                // time; failure passes only the description.
                case RESPONSE_GET_PRICE: {
                    GetPriceResponse res = (GetPriceResponse) response;
                    if (res.isValid()) {
                        dataManager.requestGetPriceLoaded(res.getSolutionOfferPriceList(), res.getContentID());

                    } else {
                        dataManager.requestGetPriceFailed(res.getErrorDescription());
                    }
                    break;
                }
                // Registration reports the registered flag and content id. Failure keeps the
                // content id, while taskFailed passes 0 instead.
                case RESPONSE_REGISTER_DEVICE: {
                    RegisterDeviceResponse res = (RegisterDeviceResponse) response;
                    if (res.isValid()) {
                        dataManager.requestRegisterDeviceLoaded(res.isRegisterd(), res.getContentID());
                    } else {
                        dataManager.requestRegisterDeviceFailed(res.getErrorDescription(), res.getContentID());
                    }
                    break;
                }
                case RESPONSE_PURCHASEITEMPGW: {
                    PurchaseItemPGWResponse res = (PurchaseItemPGWResponse) response;
                    if (res.isValid()) {
                        // A remember-pin flag of "Y", in any case, marks the user as remembering
                        // the purchase pin. Exceptions, such as a missing user, are ignored so
                        // reporting still happens.
                        if (res.getParams() != null && res.getParams().getRememberPin() != null) {
                            if (res.getParams().getRememberPin().equalsIgnoreCase("Y")) {
                                try {
                                    ServerDataManager.getInstance().getDataModel().getUser().setRememberPurchasePin("Y");
                                } catch (Exception e) {
                                }
                            }
                        }
                        dataManager.requestPurchaseItemPGWLoaded(res.isPaid());
                        // After reporting the paid flag, the security pin is saved to the profile,
                        // with the remember flag used for both rememberPin and
                        // rememberPurchasePin.
                        UpdateProfileParams params = new UpdateProfileParams(res.getParams().getSecurityPin(), res.getParams().getRememberPin(), res.getParams().getRememberPin());
                        ServerDataManager.getInstance().requestPostUpdateProfile(params);
                    } else {
                        dataManager.requestPurchaseItemPGWFailed(res.getErrorDescription());
                    }
                    break;
                }
                case RESPONSE_GET_CDNDATA_DOWNLOAD: {
                    GetCDNJsonResponse getCat = (GetCDNJsonResponse) response;
                    if (getCat.isValid()) {
                        dataManager.GetCDNDownloadLoaded(getCat.getCndData(), Integer.parseInt(getCat.getCpId()));
                    } else {
                        dataManager.GetCDNDownloadFailed(getCat.getErrorDescription(), getCat.getCndData(), Integer.parseInt(getCat.getCpId()));
                    }
                    break;
                }
                // The settings response object itself is handed on, as with set rating and
                // keep-alive.
                case RESPONSE_GET_SETTINGS: {
                    GetSettingsResponse resp = (GetSettingsResponse) response;
                    if (resp.isValid()) {
                        dataManager.getSettingsLoaded(resp);
                    } else {
                        dataManager.getSettingsFailed(resp.getErrorDescription());
                    }
                    break;
                }
                // FB login follows the credential-login order: logging call, success callback,
                // then stopContent when a CDN container with params is held. Failure clears
                // cookies.
                case RESPONSE_DO_LOGIN_FB_ID: {
                    DoLoginFBResponse resp = (DoLoginFBResponse) response;
                    if (resp.isValid()) {
                        Utils.addVideoQualityLogging("", "", "", "", "", "", "", "", "", null, null, null,"","","","","");
                        dataManager.getLoginFBLoaded();
                        CDNContainer container = CDNUtils.getCDN();
                        if (container != null && container.params != null) {
                            ServerDataManager.getInstance().stopContent(Constants.CHANNEL);
                        }
                    } else {
                        httpClient.getCookieStore().clear();
                        dataManager.getLoginFBFailed(resp.getErrorDescription());
                    }
                    break;
                }
                // Cold-start results include the minimum and maximum rating bounds next to the
                // list and params.
                case RESPONSE_GET_COLD_START_CONTENT_LIST: {
                    GetColdStartContentListResponse res = (GetColdStartContentListResponse) response;
                    if (res.isValid()) {
                        dataManager.getColdStartListResponseLoaded(res.getColdStartMinRating(), res.getColdStartMaxRating(), res.getArrayList(), res.getParams());
                    } else {
                        dataManager.getColdStartListResponseFailed(res.getErrorDescription(), res.getParams());
                    }
                    break;
                }
                // Device list success passes the maximum allowed and total device counts, plus the
                // content id that was stored at request time.
                case RESPONSE_DEVICE_LIST: {
                    DeviceListResponse res = (DeviceListResponse) response;
                    if (res.isValid()) {
                        dataManager.requestGetDeviceListLoaded(res.getMaxAllowedDevice(), res.getTotalDevice(), res.getContentId());
                    } else {
                        dataManager.requestGetDeviceListFailed(res.getErrorDescription());
                    }
                    break;
                }
                // Bookmark results and failures both return the params, so the caller can map
                // bookmarks to its ids.
                case RESPONSE_GET_CONTENT_LIST_BOOKMARKS: {
                    GetContentListBookmarksResponse res = (GetContentListBookmarksResponse) response;
                    if (res.isValid()) {
                        dataManager.getContentListBookmarksLoaded(res.getBookmarkList(), res.getParams());
                    } else {
                        dataManager.getContentListBookmarksFailed(res.getErrorDescription(), res.getParams());
                    }
                    break;
                }
                case RESPONSE_RESET_PIN: {
                    ResetPinResponse res = (ResetPinResponse) response;
                    if (res.isValid()) {
                        dataManager.requestResetPinLoaded();
                    } else {
                        dataManager.requestResetPinFailed(res.getErrorDescription());
                    }
                    break;
                }
                case RESPONSE_REACTIVE_SUB: {
                    ReactiveSubResponse res = (ReactiveSubResponse) response;
                    if (res.isValid()) {
                        dataManager.requestReactiveSubscriptionLoaded();
                    } else {
                        dataManager.requestReactiveSubscriptionFailed(res.getErrorDescription());
                    }
                    break;
                }
                case RESPONSE_GET_ADV: {
                    GetAdvResponse resp = (GetAdvResponse) response;
                    if (resp.isValid()) {
                        dataManager.getADVLoaded(resp.getParams().getContentId(), resp.getAdvXMLObject());
                    } else {
                        dataManager.getADVFailed(resp.getErrorDescription(), resp.getParams().getContentId());
                    }
                    break;
                }
                // Both branches pass the sub-account object and the call id. On failure the object
                // is whatever the response parsed, possibly nothing.
                case RESPONSE_GET_NAV_SUB_ACCOUNT_LIST_RESPONSE: {

                    GetNavSubAccountListResponse res = (GetNavSubAccountListResponse) response;
                    if (res.isValid()) {
                        dataManager.getNavSubAccountListLoaded(res.getNavSubAccountObj(), res.getParams().getCallId());
                    } else {
                        dataManager.getNavSubAccountListFailed(res.getErrorDescription(), res.getNavSubAccountObj(), res.getParams().getCallId());
                    }

                    break;
                }
                // Account switch and profile update follow the common pattern: params or nothing
                // on success, the description on failure.
                case RESPONSE_SWITCH_NAV_ACCOUNT_RESPONSE: {
                    SwitchNavAccountResponse res = (SwitchNavAccountResponse) response;
                    if (res.isValid()) {
                        dataManager.switchNavAccountLoaded(res.getParams());
                    } else {
                        dataManager.switchNavAccountFailed(res.getErrorDescription(), res.getParams());
                    }
                    break;
                }
                case RESPONSE_POST_UPDATE_PROFILE: {
                    UpdateProfileResponse res = (UpdateProfileResponse) response;
                    if (res.isValid()) {
                        dataManager.postUpdateProfileLoaded();
                    } else {
                        dataManager.postUpdateProfileFailed(res.getErrorDescription());
                    }
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Handles tasks that ended with an error instead of a response. The logged message is the
         * error's message, or "Generic Exception" when error is null. Most cases send the literal
         * "error" to their failure callback. The login cases clear cookies and pass the response's
         * own description.
         */
        @Override
        protected void taskFailed(it.mediaset.infinity.util.net.engine.Response response, Throwable error) {

            if (error != null)
                error.printStackTrace();
            long end = System.currentTimeMillis();
            String actionName = Utils.getActionById(response.getId());
            Utils.addAPILogging(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.ERROR, response.getTimestamp(), end,
                    actionName, response.getAdditionalData(), error != null ? error.getMessage() : "Generic Exception");

            switch (response.getId()) {
                // Failure callbacks here mirror the invalid-response ones, but most only get
                // "error" instead of a server description.
                case RESPONSE_GET_STATIC_ARRAY_LIST: {
                    dataManager.getStaticArrayListResponseFailed("error");
                    break;
                }
                case RESPONSE_GET_ARRAY_CONTENT_LIST: {
                    GetArrayContentListResponse resp = (GetArrayContentListResponse) response;
                    dataManager.getArrayContentListResponseFailed("error", resp.getParams());
                    break;
                }
                case RESPONSE_GET_CATALOGUE_TREE_ARRAYLIST: {
                    GetCatalogueTreeArrayListResponse resp = (GetCatalogueTreeArrayListResponse) response;
                    dataManager.getCatalogueTreeArrayListFailed("error", resp.getParams());
                    break;
                }
                case RESPONSE_GET_HEADER_INFO: {
                    dataManager.getHeaderInfoFailed("error");
                    break;
                }
                // A failed content-list task reaches no callback; only the log entry records it.
                case RESPONSE_GET_CONTENT_LIST: {
                    break;
                }
                case RESPONSE_GET_MENU_ITEMS: {
                    dataManager.getGetCatalogueTreeFailed("error");
                    break;
                }
                // Cookies are cleared before reporting, so a network failure during login leaves
                // no session behind.
                case RESPONSE_DO_LOGIN_ID: {
                    httpClient.getCookieStore().clear();
                    DoLoginResponse resp = (DoLoginResponse) response;
                    dataManager.getLoginFailed(resp.getErrorDescription());
                    break;
                }
                case RESPONSE_DO_GET_PROFILE: {
                    dataManager.getProfileFailed("error");
                    break;
                }
                case RESPONSE_GET_CONTENT_DETAILS_ID: {
                    dataManager.getContentDetailsFailed("error");
                    break;
                }
                case RESPONSE_SEARCH_ID: {
                    dataManager.searchContentsFailed("error");
                    break;
                }
                // The stored params still give the content id, so favourite failures can name the
                // item.
                case RESPONSE_SET_FAVORITE_ID: {
                    SetFavouriteResponse resp = (SetFavouriteResponse) response;
                    dataManager.setFavoriteFailed("error", resp.getParams().getContentId());
                    break;
                }
                case RESPONSE_GET_RATING_ID: {
                    GetRatingResponse resp = (GetRatingResponse) response;
                    dataManager.getRatingFailed(resp.getVideoContentId(), "error");
                    break;
                }
                case RESPONSE_SET_RATING_ID: {
                    dataManager.setRatingFailed("error");
                    break;
                }
                case RESPONSE_GET_USER_RATING_ID: {
                    dataManager.getUserRatingFailed("error");
                    break;
                }
                // Silent-login failure mirrors the credential case, clearing cookies and passing
                // the response description.
                case RESPONSE_DO_LOGIN_SILENT: {
                    httpClient.getCookieStore().clear();
                    DoLoginResponse resp = (DoLoginResponse) response;
                    dataManager.getLoginSilentFailed(resp.getErrorDescription());
                    break;
                }
                // A failed properties task reports failure, but the splash listener is left as it
                // is.
                case RESPONSE_GET_PROPERTIES: {
                    dataManager.getPropertiesFailed("error");
                    break;
                }
                case RESPONSE_REMOVE_LAST_VIEWED_CONTENT: {
                    RemoveLastViewedContentResponse resp = (RemoveLastViewedContentResponse) response;
                    dataManager.removeLastViewedFailed("error", resp.getParams().getContentId());
                    break;
                }
                case RESPONSE_GET_CATEGORY_BY_TAG_NAME: {
                    dataManager.GetCategoryByTagNameFailed("error");
                    break;
                }
                case RESPONSE_GET_SIMILAR_CONTENTS_ID: {
                    GetSimilarContentsResponse res = (GetSimilarContentsResponse) response;
                    dataManager.getSimilarContentsFailed("error", res.getParams());
                    break;
                }
                // No params are read here, so content id 0 is passed to the failure callback.
                case RESPONSE_GET_AGGREGATED_CONTENT_DETAILS: {
                    dataManager.GetAggregatedContentDetailsFailed("error", 0);
                    break;
                }
                case RESPONSE_EPISODE_GET_AGGREGATED_CONTENT_DETAILS: {
                    dataManager.episodeGetAggregatedContentDetailsFailed("error");
                    break;
                }
                // The cp id is parsed without a fallback here, so it must be numeric text.
                case RESPONSE_GET_CDNDATA: {
                    GetCDNJsonResponse getCat = (GetCDNJsonResponse) response;
                    dataManager.getCDNFailed("error", "", Integer.parseInt(getCat.getCpId()));
                    break;
                }
                // Unlike most cases, the rights failure passes the response's own description and
                // the stored content id.
                case RESPONSE_GET_CHECK_AGGREGATED_CONTENTRIGHTS: {
                    GetCheckAggregatedContentRightsResponse responseContent = (GetCheckAggregatedContentRightsResponse) response;
                    dataManager.requestGetCheckAggregatedContentRightsFailed(responseContent.getErrorDescription(), responseContent.getContentID());
                    break;
                }
                case RESPONSE_PURCHASEITEMPGW: {

                    dataManager.requestPurchaseItemPGWFailed("error");
                    break;
                }
                // Registration failure uses the response's stored error message and content id 0.
                case RESPONSE_REGISTER_DEVICE: {
                    dataManager.requestRegisterDeviceFailed(response.getError().getMessage(), 0);
                    break;
                }
                // A failed reactivation task reaches no callback.
                case RESPONSE_REACTIVE_SUB: {
                    break;
                }
                case RESPONSE_GET_COLD_START_CONTENT_LIST: {
                    GetColdStartContentListResponse res = (GetColdStartContentListResponse) response;
                    dataManager.getColdStartListResponseFailed("error", res.getParams());
                    break;
                }
                case RESPONSE_DEVICE_LIST: {
                    dataManager.requestGetDeviceListFailed("error");
                    break;
                }

                case RESPONSE_GET_CONTENT_LIST_BOOKMARKS: {
                    GetContentListBookmarksResponse resp = (GetContentListBookmarksResponse) response;
                    dataManager.getContentListBookmarksFailed("error", resp.getParams());
                    break;
                }

                // Both navigation failures return their params or call id, like their
                // invalid-response counterparts.
                case RESPONSE_GET_NAV_SUB_ACCOUNT_LIST_RESPONSE: {
                    GetNavSubAccountListResponse nav = (GetNavSubAccountListResponse) response;
                    dataManager.getNavSubAccountListFailed("error", nav.getNavSubAccountObj(), nav.getParams().getCallId());
                    break;
                }

                case RESPONSE_SWITCH_NAV_ACCOUNT_RESPONSE: {
                    SwitchNavAccountResponse nav = (SwitchNavAccountResponse) response;
                    dataManager.switchNavAccountFailed("error", nav.getParams());
                    break;
                }
                case RESPONSE_POST_UPDATE_PROFILE: {
                    dataManager.postUpdateProfileFailed("error");
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    /**
     * Checks synchronously whether closed captions exist for a content, by calling the stream
     * lookup with a fixed channel literal over OkHttp. execute() blocks until the answer arrives,
     * and Android rejects network calls on the main thread, so this must be called off it. The
     * result is false when errorDescription equals the literal "ACN_6000" and true for any other
     * value. It is also false when the call fails or the JSON cannot be read, including a missing
     * errorDescription key.
     */
    public static boolean checkCCAvailability (String cpId, String type){
        boolean available = false;

        if (MyConstants.LOG_IS_ENABLED)
            Log.v("###","NetworkService -> checkCCAvailability()");

        //This call is used to know if a content has closed caption
        OkHttpClient client = new OkHttpClient();
        // Values are concatenated as they are, with no URL encoding, so cpId, type, the device id
        // and the service property must already be URL-safe.
        String url = Constants.getHostSchemeHttps() + "://" + Constants.getHost() + "/" + Constants.getBaseEndPoint() + "?" +
                "action=" + Constants.getGetCDN() + "&" +
                "accountDeviceId=" + ServerDataManager.getInstance().getDataModel().getDeviceUniqueID() + "&" +
                "channel=CHROMECAST" + "&" +
                "service=" + ServerDataManager.getInstance().getDataModel().getStringProperty("app.service") + "&" +
                "cp_id=" + cpId + "&" +
                "type=" + type + "&" +
                "asJson=Y";
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        Response response;
        try {
            response = client.newCall(request).execute();
	        if (response!=null){
		        JSONObject jsonObject = new JSONObject(response.body().string());
		        String errorDescription = jsonObject.getString("errorDescription");
		        if (errorDescription.equalsIgnoreCase("ACN_6000"))
			        available = false;
		        else
			        available = true;
	        }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return available;
    }

    /**
     * Chooses which stored CDN data to drop: a channel containing Cast.getChannel() removes the
     * cast entry, and any other channel removes the regular one. channel must be non-null, because
     * contains is called on it.
     */
    private void removeCDNData(String channel) {
        if (channel.contains(Cast.getChannel())) {
            CDNUtils.removeCastCDN();
        } else {
            CDNUtils.removeCDN();
        }
    }
}
