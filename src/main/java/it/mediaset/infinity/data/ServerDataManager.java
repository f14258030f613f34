/*
 * Connects the app's screens to the network layer. Request methods pass parameter objects to
 * NetworkService, which later calls the matching Loaded or Failed method here. Those callbacks
 * store results in the shared DataModel or DataPreferenceStore and then post a numeric code to
 * internalHandler, where registered Handlers pick it up. Most failure callbacks also turn the
 * server error code into a localized dialog on the top activity of the activity stack. The image
 * helpers resolve picture ids to URLs, check local files, and download through
 * ImageDownloadService or Glide. initData must run before any image download, because it creates
 * imageService.
 */
package it.mediaset.infinity.data;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ad4screen.sdk.A4S;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.GlideApp;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.BlockInfoPopupActivity;
import it.mediaset.infinity.activity.UpdateActivity;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AggregatedContentRightsData;
import it.mediaset.infinity.data.model.CDNData;
import it.mediaset.infinity.data.model.ClusterData;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.ContentDetailData;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.GenericAccount;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.MenuData;
import it.mediaset.infinity.data.model.NavSubAccountObj;
import it.mediaset.infinity.data.model.RatingData;
import it.mediaset.infinity.data.model.SettingsData;
import it.mediaset.infinity.data.model.SolutionOfferData;
import it.mediaset.infinity.data.model.SolutionOfferPriceData;
import it.mediaset.infinity.data.model.SubtitlesLang;
import it.mediaset.infinity.data.model.TagData;
import it.mediaset.infinity.data.model.UserData;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.model.xml.AdvXMLObject;
import it.mediaset.infinity.data.net.GetSettingsResponse;
import it.mediaset.infinity.data.net.KeepAliveResponse;
import it.mediaset.infinity.data.net.SetRatingResponse;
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
import it.mediaset.infinity.data.params.SwitchNavAccountParams;
import it.mediaset.infinity.data.params.UpdateProfileParams;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinity.download.DataProvider;
import it.mediaset.infinity.interfaces.PropertiesRequestListener;
import it.mediaset.infinity.net.engine.ImageDownloadService;
import it.mediaset.infinity.net.engine.ImageDownloadTask;
import it.mediaset.infinity.user.settings.SettingsFactory;
import it.mediaset.infinity.util.MessageDispatcher;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.ImageUrlCreator;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataProvider so the download layer can read the preferred bitrate, the resume and
 * mobile-download switches, the notify period, the stopped-by-user flag and the session cookies
 * from stored settings and properties.
 */
public class ServerDataManager implements DataProvider {
    private static final boolean D = false;
    private static final boolean D_IMAGES = true;
    public static final int MSG_INIT_COMPLETED = 1;
    public static final int MSG_INIT_FAILED = 2;
    public static final int MSG_LOGIN_COMPLETED = 3;
    public static final int MSG_LOGIN_FAILED = 4;
    public static final int MSG_GET_MENU_COMPLETED = 5;
    public static final int MSG_GET_MENU_FAILED = 6;
    /**
     * Created by getInstance on first use and then shared by every caller in the process.
     */
    private static ServerDataManager instance;
    private boolean isInit = false;
    /**
     * The model, store and network service are created once in the constructor and exposed through
     * getters, so other classes read and write the same instances.
     */
    private DataModel dataModel;
    private DataPreferenceStore dataStore;
    private NetworkService networkService;
    /**
     * Set by requestLogin, doLogin and logout. It is written to the store only when a login or
     * silent login succeeds, or when logout clears it.
     */
    private boolean rememberUsername;
    /**
     * Credentials from the latest login request. getLoginUserName returns the username later, and
     * the same values are passed to the network call.
     */
    private String loginUsername;
    private String tokenloginFB;
    private String loginPassword;
    /**
     * Null until initData runs. The download paths in downloadImage, getImage and
     * getImageDetailImpl call it without a null check.
     */
    private ImageDownloadService imageService;
    private ImageUrlCreator imgUrlManager;
    private SettingsFactory settingsFactory;
    private String uid;
    private String uidSignature;
    private String uidTimestamp;
    /**
     * Dispatcher that the Loaded and Failed callbacks post their codes to. handleMessage defers to
     * the base MessageDispatcher, and Handlers added through addBaseMessageListener are registered
     * on it.
     */
    private MessageDispatcher internalHandler = new MessageDispatcher() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }

    };
    /**
     * Separate dispatcher whose listeners are managed only through the add and remove
     * properties-listener methods.
     */
    private MessageDispatcher propertiesInternalHandler = new MessageDispatcher() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }

    };
    /**
     * Activities pushed by addActivityStack. The top entry hosts error dialogs, so pushes and pops
     * must follow the order in which activities appear and go away.
     */
    private Stack stackActivity;
    /**
     * Reassigned from the top activity every time decodeMessageErrorWithDialog is about to show a
     * dialog.
     */
    private FragmentManager frManager;
    private String versionName;
    private MenuData menuData;

    /**
     * Private, so instances come only from getInstance. NetworkService receives this manager so it
     * can call the callbacks below.
     */
    private ServerDataManager() {
        dataModel = new DataModel();
        dataStore = new DataPreferenceStore();
        networkService = new NetworkService(this);
        imgUrlManager = new ImageUrlCreator();
    }

    /**
     * Creates the manager on the first call and returns that same object on every later call.
     */
    public static ServerDataManager getInstance() {
        if (instance == null) {
            instance = new ServerDataManager();
        }
        return instance;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    public DataPreferenceStore getDataStore() {
        return dataStore;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }

    public ImageUrlCreator getImgUrlManager() {
        return imgUrlManager;
    }

    /**
     * Prefetches one picture into the app cache directory. The offline token is stripped from the
     * URL that is fetched, but the cache key is the URL-encoded id with the token still in it,
     * which is the same name removeImage looks for. Null or empty ids are ignored.
     */
    public void downloadImage(String urlPicturesID) {

        if (urlPicturesID != null && urlPicturesID.length() > 0) {

            String imageUrl = urlPicturesID.replaceAll(Constants.OFFLINE_IMAGE_TOKEN, "");

            imageService.getImage(imageUrl, URLEncoder.encode(urlPicturesID),
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {

                            // Only a successful retrieval writes the returned bytes to the
                            // imageCachePath chosen by the download task. Other results are
                            // ignored, and a write IOException is only printed.
                            if (msg.what == ImageDownloadTask.SERVER_IMAGE_RETRIEVED) {

                                String imageId = msg.getData().getString("imageId");

                                String path = msg.getData().getString("imageCachePath");
                                byte [] data = msg.getData().getByteArray("data");
                                try {

                                    try (FileOutputStream outStream = new FileOutputStream(path)) {

                                        outStream.write(data);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    },
                    InfinityApplication.getContext().getCacheDir().getAbsolutePath(),
                    "");
        }

    }

    /**
     * Deletes the file named after the URL-encoded id. It looks in the cache directory first and,
     * only if the file is absent there, in the files directory. A null id does nothing, and any
     * exception is printed.
     */
    public void removeImage(String urlPicturesID) {

        Log.d("###","removeImage url[" + urlPicturesID + "]");
        if (urlPicturesID != null) {
            try {
                File f = new File(InfinityApplication.getContext().getCacheDir().getAbsolutePath(),
                        URLEncoder.encode(urlPicturesID));
                Log.d("###","removeImage f[" + f.getAbsolutePath()+"]f.exists()["+f.exists()+"]");
                if (f.exists()) {
                    boolean d = f.delete();
                    Log.d("###","removeImage f[" + f.getAbsolutePath()+"]deleted["+d+"]");
                } else {
                    f = new File(
                            InfinityApplication.getContext().getFilesDir().getAbsolutePath(),
                            URLEncoder.encode(urlPicturesID));

                    Log.d("###","removeImage f[" + f.getAbsolutePath()+"]f.exists()["+f.exists()+"]");
                    if (f.exists()) {
                        boolean d = f.delete();
                        Log.d("###", "removeImage f[" + f.getAbsolutePath() + "]deleted[" + d+"]");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a thumbnail later by posting to a Handler bound to the calling thread's Looper, so the
     * caller's thread must have one. Ids that start with the offline token are served from local
     * files built with the video's base URL. Every other id goes through the cache-then-download
     * branch below.
     */
    public void getImage(ImageView imv, String urlPicturesID, String type, VideoData videoData) {

        Handler h = new Handler();
        h.post(() -> {

            // The offline branch reads videoData.getBaseUrl(), so videoData must be non-null here.
            // Any exception inside this branch is only printed.
            if (urlPicturesID != null && urlPicturesID.startsWith(Constants.OFFLINE_IMAGE_TOKEN)) {
                try {
                    String url = imgUrlManager.createThumbsURL(videoData.getBaseUrl(), urlPicturesID, type);

                    File f = new File(InfinityApplication.getContext().getCacheDir().getAbsolutePath(),
                            URLEncoder.encode(url));

                    // Looks for the file in the cache directory first and then in the files
                    // directory. In both places the file name is the URL-encoded thumbnail URL.
                    if (f.exists()) {

                        imv.setImageDrawable(BitmapDrawable.createFromPath(f.getAbsolutePath()));
                    } else {
                        f = new File(
                                InfinityApplication.getContext().getFilesDir().getAbsolutePath(),
                                URLEncoder.encode(url));

                        if (f.exists()) {
                            imv.setImageDrawable(BitmapDrawable.createFromPath(f.getAbsolutePath()));
                        } else {
                            try {
                                // When neither file exists, the token prefix is cut off and the
                                // Glide loader is used instead. For example, an id made of the
                                // token followed by 123 is loaded as 123.
                                String contentUrlPicturesID = urlPicturesID.substring(Constants.OFFLINE_IMAGE_TOKEN.length());
                                getImage(imv, contentUrlPicturesID, type);
                            } catch (Exception ignored) {

                            }


                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The online lookup is posted once more, so it runs on a later turn of the same
                // message loop.
                Handler h1 = new Handler();
                h1.post(() -> {
                    String url = imgUrlManager.createThumbsURL(urlPicturesID, type);
                    if (null != url) {

                        Log.d("###", "getImage URL: " + url);

                        if (imv != null && url.length() > 0) {
                            // A cache hit means a file named after the URL-encoded URL exists in
                            // the application cache directory. In that case no download happens.
                            File fileCheck = new File(
                                    InfinityApplication.getInstance().getApplicationContext().getCacheDir(),
                                    URLEncoder.encode(url));
                            if (fileCheck.exists()) {

                                imv.setImageDrawable(BitmapDrawable.createFromPath(fileCheck.getAbsolutePath()));
                            } else {
                                try {
                                    // On success the downloaded file is decoded into the view. On
                                    // failure the view is cleared so it does not keep a previous
                                    // picture.
                                    imageService.getImage(url, URLEncoder.encode(url),
                                            new Handler() {
                                                @Override
                                                public void handleMessage(Message msg) {

                                                    Log.d("###", "getImage handleMessage what " + msg.what);
                                                    if (msg.what == ImageDownloadTask.SERVER_IMAGE_RETRIEVED) {

                                                        Log.d("###", "getImage SERVER_IMAGE_RETRIEVED");
                                                        String path = msg.getData().getString("imageCachePath");

                                                        imv.setImageDrawable(BitmapDrawable.createFromPath(path));

                                                    } else if (msg.what == ImageDownloadTask.SERVER_IMAGE_RETRIEVAL_FAILED) {
                                                        Log.d("###", "getImage SERVER_IMAGE_RETRIEVAL_FAILED");
                                                        imv.setImageDrawable(null);
                                                    }

                                                }

                                            },
                                            true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });


            }
        });



    }

    /**
     * Builds the thumbnail URL without a base URL and hands it to Glide, which does its own
     * caching. It does nothing when the view is null or the URL is null or empty.
     */
    public void getImage(ImageView imv, String url, String type) {
        String imageUrl = imgUrlManager.createThumbsURL(url, type);
        if (imv != null && !(imageUrl == null || imageUrl.isEmpty())) {
            GlideApp.with(imv)
                    .load(imageUrl)
                    .into(imv);
        }
    }

    /**
     * Detail-image loader. For offline-token ids it builds the local file name with the video's
     * base URL when videoData is present, and without it otherwise. Anything not found locally
     * goes to the four-argument getImageDetail, with the token removed when there was one.
     */
    public void getImageDetail(ImageView imv, String urlPicturesID, String type, VideoData videoData) {


        Log.d("###","getImageDetail urlPicturesID " + urlPicturesID);
        String baseUrl = null;
        if (videoData != null) {
            baseUrl = videoData.getBaseUrl();
        }
        if (urlPicturesID != null && urlPicturesID.startsWith(Constants.OFFLINE_IMAGE_TOKEN)) {
            try {
                String url = "";
                if (videoData != null) {
                    url = imgUrlManager.createThumbsURL(videoData.getBaseUrl(), urlPicturesID, type);
                } else {
                    url = imgUrlManager.createThumbsURL(urlPicturesID, type);
                }
                Log.d("###","getImageDetail 1111 url " + url);
                File f = new File(InfinityApplication.getContext().getCacheDir().getAbsolutePath(),
                        URLEncoder.encode(url));

                if (f.exists()) {
                    Log.d("###","getImageDetail f.exists()");
                    imv.setImageDrawable(BitmapDrawable.createFromPath(f.getAbsolutePath()));
                } else {
                    Log.d("###","getImageDetail !f.exists()");
                    f = new File(
                            InfinityApplication.getContext().getFilesDir().getAbsolutePath(),
                            URLEncoder.encode(url));

                    if (f.exists()) {
                        Log.d("###","getImageDetail 1111.1111");
                        imv.setImageDrawable(BitmapDrawable.createFromPath(f.getAbsolutePath()));
                    } else {
                        Log.d("###","getImageDetail 1111.2222");
                        try {
                            String contentUrlPicturesID = urlPicturesID.substring(Constants.OFFLINE_IMAGE_TOKEN.length());
                            Log.d("###","getImageDetail 2 pictureId " + contentUrlPicturesID);
                            getImageDetail(imv, baseUrl, contentUrlPicturesID, type);
                        } catch (Exception efff) {
                            Log.d("###","getImageDetail",efff);
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("###","getImageDetail",e);
                e.printStackTrace();
            }
        } else {
            Log.d("###","getImageDetail 2222");
            getImageDetail(imv, baseUrl, urlPicturesID, type);
        }
    }

    /**
     * Checks the cache under the URL built without a base URL. On a miss it downloads through
     * getImageDetailImpl, with an ImageListener that retries other image types after a failure.
     */
    public void getImageDetail(ImageView imv, String baseUrl, String urlPicturesID, String type) {
        String url = imgUrlManager.createThumbsURL(urlPicturesID, type);
        Log.d("###", "getImageDetail Image URL: " + url);
        if (url != null && imv != null && url.length() > 0) {

            File f = new File(
                    InfinityApplication.getInstance().getApplicationContext().getCacheDir(),
                    URLEncoder.encode(url));
            if (f.exists()) {
                imv.setImageDrawable(BitmapDrawable.createFromPath(f.getAbsolutePath()));
            } else {
                Log.d("###", "getImageDetail !f.exists()");
                try {
                    // Fallback types are taken from the end of this list. After the first failure
                    // HEADER is tried, then HEADER_POSTER_HH, and then retries stop.
                    List<String> types = new ArrayList();
                    types.add(Constants.PARAMS_IMAGE_SERVICE.HEADER_POSTER_HH);
                    types.add(Constants.PARAMS_IMAGE_SERVICE.HEADER);
                    getImageDetailImpl(imv, baseUrl, urlPicturesID, type
                    , new ImageListener(imv, baseUrl, urlPicturesID, types));
                } catch (Exception e) {
                    Log.d("###", "getImageDetail",e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the URL with the base URL when one is given, otherwise without it, and starts the
     * download. The listener is told the outcome so an ImageListener can retry with another type.
     * The view's alpha is set to 1 on success and to 0.99 on failure.
     */
    public void getImageDetailImpl(ImageView imv, String baseUrl, String urlPicturesID, String type
    , OnImageListener onImageListener) {
        String url;
        if (!TextUtils.isEmpty(baseUrl)) {
            url = imgUrlManager.createThumbsURL(baseUrl, urlPicturesID, type);
        } else {
            url = imgUrlManager.createThumbsURL(urlPicturesID, type);
        }
        Log.d("###", "getImageDetailImpl Image URL: " + url);
        Log.d("###", "                        TYPE: " + type);
        if (url != null && imv != null && url.length() > 0) {
            Log.d("###", "getImageDetailImpl !f.exists()");
            try {
                imageService.getImage(url, URLEncoder.encode(url),
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {

                                Log.d("###", "getImageDetail handleMessage msg.what == " + msg.what);
                                if (msg.what == ImageDownloadTask.SERVER_IMAGE_RETRIEVED) {

                                    Log.d("###", "getImageDetail handleMessage SERVER_IMAGE_RETRIEVED");

                                    imv.setImageDrawable(BitmapDrawable
                                            .createFromPath(msg.getData().getString("imageCachePath")));
                                    if (onImageListener != null) {
                                        onImageListener.onImage(true, 0);
                                    }
                                    imv.setAlpha(1f);

                                } else if (msg.what == ImageDownloadTask.SERVER_IMAGE_RETRIEVAL_FAILED) {
                                    Log.d("###", "getImageDetail handleMessage SERVER_IMAGE_RETRIEVAL_FAILED err " + msg.arg1);

                                    if (onImageListener != null) {
                                        onImageListener.onImage(false, 0);
                                    }

                                    imv.setAlpha(0.99F);
                                }
                            }
                        },
                        true);
            } catch (Exception e) {
                Log.d("###", "getImageDetail",e);
                e.printStackTrace();
            }
        }
    }

    /**
     * The store is initialised from the given Activity and must be initialised before settings or
     * login data are read from it.
     */
    public void initDataStore(Activity activity) {
        dataStore.init(activity);
    }

    /**
     * Prepares the manager for use. It creates the image service for the picture base URL, records
     * the installed versionCode in the model, and loads the stored user settings into the model,
     * which also posts code 116.
     */
    public void initData(String urlPictures) {

        imageService = new ImageDownloadService(urlPictures);
        try {
            PackageManager manager = InfinityApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    InfinityApplication.getInstance().getPackageName(), 0);


            // If the package lookup fails, the exception is printed and the model keeps its
            // previous version while the rest of initialisation continues.
            int currentVersion = info.versionCode;

            dataModel.setCurrentVersion(currentVersion);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        settingsFactory = new SettingsFactory(InfinityApplication.getInstance());
        setSettingsFactory(settingsFactory);
        getSettingsUserLoaded(settingsFactory.getSettings());

    }

    public SettingsFactory getSettingsFactory() {
        return settingsFactory;
    }

    public void setSettingsFactory(SettingsFactory settingsFactory) {
        this.settingsFactory = settingsFactory;
    }

    /**
     * Like the other request methods, this only forwards to NetworkService. The result arrives
     * later through the matching Loaded or Failed callback.
     */
    public void requestGetUserRating(RatingParams params) {
        networkService.requestGetUserRating(params);

    }

    public void requestGetRating(RatingParams params) {
        networkService.requestGetRating(params);
    }

    public void requestSetRating(RatingParams params) {
        networkService.requestSetRating(params);
    }

    public void requestGetFavourite(GetFavoriteParams params) {
        networkService.requestGetFavorite(params);
    }

    public void requestGetSettings(GetSettingsParams params) {
        networkService.requestGetSettings(params);
    }

    public void requestResetPin(ResetPinParams params) {
        networkService.requestResetPin(params);
    }

    public void requestSetFavorite(SetFavoriteParams params) {
        networkService.requestSetFavorite(params);
    }

    public void requestGetSimilarContents(GetSimilarContentsParams params) {
        networkService.requestGetSimilarContents(params);
    }

    public void requestDoReportingGetAdv(String url, String mediaId) {
        networkService.requestDoReportingGetAdv(url, mediaId);
    }

    /**
     * Failure callbacks put the message string in obj so listeners can show or log it.
     */
    public void getAllCategoriesFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 102, message));
    }

    /**
     * The detail is stored under requestIndex before the notification, so listeners handling code
     * 109 can read it from the model. arg1 carries the content id and arg2 the request index.
     */
    public void getContentDetailsLoaded(ContentDetailData content, int requestIndex) {
        dataModel.setContentDetail(content, requestIndex);
        internalHandler.sendMessage(Message.obtain(internalHandler, 109, content.getContentId(), requestIndex, null));
    }

    public void getContentDetailsFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 108, message));
    }


    /**
     * Attaches the rating to every non-null detail entry whose content id matches. The
     * notification is posted only when the model has a detail list, so a null list means nothing
     * is sent.
     */
    public void getUserRatingLoaded(int contentId, RatingData rating) {
        ArrayList<GenericData> detailData = dataModel.getDetailData();
        if (detailData != null) {
            for (int i = 0; i < detailData.size(); i++) {
                GenericData genericData = detailData.get(i);
                if (genericData != null) {
                    if (genericData.getContentId() == contentId) {
                        genericData.setRatingData(rating);

                    }
                }

            }
            internalHandler.sendMessage(Message.obtain(internalHandler, 111, contentId, 0, rating));
        }
    }

    /**
     * Posts the failure first and then shows the dialog, whose text is looked up from this
     * endpoint name and the raw error code.
     */
    public void getUserRatingFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 110, message));
        decodeMessageErrorWithDialog(Constants.getUserRatingEndpoint(), message);
    }

    /**
     * Same update as getUserRatingLoaded, but without null checks. Here the content id travels in
     * arg2 rather than arg1, so listeners for code 113 must read arg2.
     */
    public void getRatingLoaded(int contentId, RatingData rating) {
        ArrayList<GenericData> detailData = dataModel.getDetailData();
        for (int i = 0; i < detailData.size(); i++) {
            if (detailData.get(i).getContentId() == contentId) {
                detailData.get(i).setRatingData(rating);
            }
        }
        internalHandler.sendMessage(Message.obtain(internalHandler, 113, 0, contentId, rating));
    }

    /**
     * arg1 carries the content id and obj the error message.
     */
    public void getRatingFailed(int contentID, String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 112, contentID, 0, message));
        decodeMessageErrorWithDialog(Constants.getRatingEndpoint(), message);
    }

    public void setRatingLoaded(SetRatingResponse response) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 114, response));
    }

    public void setRatingFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 115, message));
        decodeMessageErrorWithDialog(Constants.setRatingEndpoint(), message);
    }


    public void getSettingsLoaded(GetSettingsResponse response) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 304, response));

    }

    public void getSettingsFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 305, message));
        decodeMessageErrorWithDialog(Constants.getSettingsEndpoint(), message);
    }


    /**
     * Handlers registered here receive the codes posted to internalHandler. The method is
     * synchronized on the manager, so add and remove calls run one at a time.
     */
    public synchronized void addBaseMessageListener(Handler handler) {
        internalHandler.addBaseMessageListener(handler);
    }

    public synchronized void removeBaseMessageListener(Handler handler) {
        internalHandler.removeBaseMessageListener(handler);
    }

    public synchronized void addPropertiesBaseMessageListener(Handler handler) {
        propertiesInternalHandler.addBaseMessageListener(handler);
    }

    public synchronized void removePropertiesBaseMessageListener(Handler handler) {
        propertiesInternalHandler.removeBaseMessageListener(handler);
    }

    public void requestGetProfile() {
        networkService.doGetProfile();
    }

    public void requestdoLogOut() {
        networkService.doLogOut();
    }


    /**
     * Keeps the credentials and the remember flag in fields before calling the network login.
     * getLoginLoaded later persists rememberUsername from this call.
     */
    public void requestLogin(String loginUsername, String password, boolean rememberUsername, String captchaResult, boolean gigyaWhiteLabel) {
        this.loginUsername = loginUsername;
        this.rememberUsername = rememberUsername;
        this.loginPassword = password;
        networkService.doLogin(this.loginUsername, this.loginPassword, rememberUsername, false, captchaResult, gigyaWhiteLabel);
    }

    /**
     * Forwards the signed uid values and the version straight to NetworkService without storing
     * them.
     */
    public void requestLoginGigya(String uid, String uidSignature, String uidTimestamp, String version, boolean b) {
        networkService.doLoginGigya(uid, uidSignature, uidTimestamp, version, b);
    }

    public String getLoginUserName() {
        return loginUsername;
    }


    /**
     * Keeps the token in tokenloginFB and forwards it together with the captcha result and login
     * value.
     */
    public void requestLoginFB(String token, String captchaResult, String login) {
        this.tokenloginFB = token;
        networkService.doLoginFB(tokenloginFB, captchaResult, login);
    }


    /**
     * Logs in again with the value retrieveLogiMail returns from the store. It forces
     * rememberUsername to true, so a later successful login persists that choice.
     */
    public void doLogin(String loginUsername, boolean reloadProperties) {

        this.rememberUsername = true;
        networkService.doLogin(loginUsername, dataStore.retrieveLogiMail(), reloadProperties);
    }

    public void requestProperties() {
        networkService.requestProperties();
    }

    public void requestProperties(PropertiesRequestListener propertiesRequestListener) {
        networkService.requestProperties(propertiesRequestListener);
    }

    public void getLoginFailed(final String message) {

        internalHandler.sendMessage(Message.obtain(internalHandler, 100, message));

    }

    /**
     * Persists the returned mail only when it is non-null, then saves the remember flag set by the
     * last login request, then posts 101.
     */
    public void getLoginLoaded(String s) {
        if (s != null) {
            dataStore.storeLoginMail(s);
        }
        dataStore.storeLoginRememberUser(rememberUsername);
        internalHandler.sendMessage(Message.obtain(internalHandler, 101, null));
    }

    public void getLoginFBLoaded() {

        internalHandler.sendMessage(Message.obtain(internalHandler, 302, null));
    }

    public void getLoginFBFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 303, message));
        decodeMessageErrorWithDialog(Constants.getLoginFBEndpoint(), message);
    }

    /**
     * Persists the same remember flag as a full login does, but leaves the stored mail as it is.
     */
    public void getLoginSilentLoaded() {
        dataStore.storeLoginRememberUser(rememberUsername);
        internalHandler.sendMessage(Message.obtain(internalHandler, 248, null));
    }

    public void getLoginSilentFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 249, message));
    }

    /**
     * Replaces all settings in the model. initData calls it with the values loaded by
     * SettingsFactory.
     */
    public void getSettingsUserLoaded(SettingsData settings) {
        dataModel.setAllSettings(settings);
        internalHandler.sendMessage(Message.obtain(internalHandler, 116, null));
    }

    /**
     * Clears both the static array list and the array content lists before the request, so screens
     * cannot show the previous category's rows while the new request is pending.
     */
    public void requestGetStaticArrayList(GetStaticArrayListParams params) {
        getDataModel().ClearStaticArrayList();
        getDataModel().ClearArrayContentList();
        networkService.requestGetStaticArrayList(params);
    }

    /**
     * The casts below require arrayList, totalResult, tagsInArray and showTagCloud to be present
     * with those types. params must be non-null, because its category id is read before any check.
     */
    public void getStaticArrayListResponseLoaded(HashMap<String, Object> result, GetStaticArrayListParams params) {
        @SuppressWarnings("unchecked")
        ArrayList<GenericData> cds = (ArrayList<GenericData>) result.get("arrayList");
        int catId = params.getCategoryId();
        int totalResult = (int) result.get("totalResult");

        if (getDataModel().getUser() != null) {
            if (getDataModel().getUser().isPremiumMigratedUser()) {
                // For a premium-migrated user on category 0, a synthetic live-channels row with
                // category id -30 goes to position 0 and totalResult grows by one. For example, 12
                // results become 13, with the live row first.
                if (catId == 0) {
                    totalResult = totalResult + 1;
                    int liveId = -30;
                    ContentData ctdata = new ContentData("COLLECTION_LEAF");
                    String liveTitle = getInstance().getDataModel().getStringProperty("app.label.menu.live_channels");
                    ctdata.setCategoryName(liveTitle);
                    ctdata.setContentTitle(liveTitle);
                    ctdata.setCategoryType("TYPE_VOD");
                    ctdata.setCategoryId(liveId);

                    cds.add(0, ctdata);
                }
            }
        }


        getDataModel().setStaticArrayList_totalResult(totalResult);
        getDataModel().setTagsInArray((int) result.get("tagsInArray"));
        getDataModel().setShowTagCloud((boolean) result.get("showTagCloud"));
        // The list is stored after the synthetic row is inserted, so that row is part of the saved
        // data.
        getDataModel().setStaticArrayList(catId, cds);

        // Every row is cast to ContentData, so the list must hold only ContentData with a non-null
        // content type. Parameters are built for each non-NEWS row, but a request is sent only
        // when the parent category is the favourites embedded id.
        for (int i = 0; i < cds.size(); i++) {
            ContentData cd = (ContentData) cds.get(i);
            if (!cd.getContentType().equals(("NEWS"))) {
                GetArrayContentListParams newparams = new GetArrayContentListParams(cd.getCategoryId());
                newparams.setContentType(cd.getContentType());
                newparams.setCategoryID(cd.getCategoryId());
                newparams.setCategoryName(cd.getCategoryName());
                newparams.setShowSeries("Y");


                if (getDataModel().getUser() != null) {
                    newparams.setAnonymous(false);
                } else {
                    newparams.setAnonymous(true);
                }

                // The synthetic live row asks for the CHANNEL_CHROME channel.
                if (newparams.getCategoryID() == -30) {
                    newparams.setChannel(Constants.CHANNEL_CHROME);
                }

                // Page size comes from the app.homepages.array.hits property, and the caller page
                // values are copied from the model.
                newparams.setHits(getDataModel().getIntegerProperty("app.homepages.array.hits"));

                newparams.setCallerPage(getDataModel().getCallerPage());
                newparams.setCallerPageId(getDataModel().getCallerPageId());
                newparams.setCallerPageName(getDataModel().getCallerPageName());

                if (params != null) {

                    if (params.getCategoryId() == Constants.EMBEDDED_IDS.favourites.intValue()) {
                        requestGetArrayContentList(newparams);
                    }
                }
            }
        }

        // arg1 carries the parent category id so listeners can tell which page finished.
        internalHandler.sendMessage(Message.obtain(internalHandler, 201, params.getCategoryId(), 0, null));
    }

    public void requestGetArrayContentListNEWS(ContentData newscd) {
        GetNewsParams newparams = new GetNewsParams(newscd.getCategoryId());
        networkService.requestGetArrayContentListNEWS(newparams);

    }

    /**
     * News rows are stored under the category id as a string, and the title tge is stored
     * separately under the same id.
     */
    void requestGetArrayContentListNEWSLoaded(ArrayList<GenericData> cds, GetNewsParams putextra, String tge) {
        getDataModel().setArrayContentList(String.valueOf(putextra.getCategoryID()), cds);
        getDataModel().setTitleNewsArray(putextra.getCategoryID(), tge);
        internalHandler.sendMessage(Message.obtain(internalHandler, 246, String.valueOf(putextra.getCategoryID())));
    }

    void requestGetArrayContentListNEWSFailed(String tge) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 247, tge));
    }

    public void getStaticArrayListResponseFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 202, message));
        decodeMessageErrorWithDialog(Constants.getStaticArrayList(), message);
    }

    public void requestGetCatalogueTreeArrayList(GetCatalogueTreeArrayListParams params) {
        networkService.requestGetCatalogueTreeArrayList(params);
    }

    public void requestGetCategoryByTagName(GetCategoryByTagNameParams params) {
        networkService.requestGetCategoryByTagName(params);
    }

    /**
     * Sorts the tags with orderIdTagComparator and always stores them. Only when hits is negative
     * are they also split: the first tagsInArray primary tags go to the static list, and every
     * other tag goes to the list of other tags. With tagsInArray 2 and tags P1, N1, P2, P3, the
     * split is [P1, P2] and [N1, P3].
     */
    public void getCatalogueTreeArrayListLoaded(ArrayList<TagData> tags, GetCatalogueTreeArrayListParams params) {
        Collections.sort(tags, Utils.orderIdTagComparator);
        getDataModel().addArrayCatalogueTreeMoviri(params.getCategoryId(), tags);

        ArrayList<GenericData> first = new ArrayList<GenericData>();
        ArrayList<GenericData> next = new ArrayList<GenericData>();

        if (params.getHits() < 0) {

            int count = 0;
            for (int position = 0; position < tags.size(); position++) {
                if (tags.get(position).isPrimaryTag()) {
                    count = count + 1;
                    if (count <= getDataModel().getTagsInArray()) {
                        first.add(tags.get(position));

                    } else {
                        next.add(tags.get(position));
                    }
                } else {
                    next.add(tags.get(position));
                }
            }
            getDataModel().setStaticArrayList(params.getCategoryId(), first);
            getDataModel().setCatalogueTreeAllOtherArrayList(params.getCategoryId(), next);
        }
        // The params object travels in obj, so listeners can read the hits and category that were
        // used.
        internalHandler.sendMessage(Message.obtain(internalHandler, 205, params.getCategoryId(), 0, params));
    }

    public void requestGetTagArrayContentList(GetTagArrayContentListParams params) {
        networkService.requestGetTagArrayContentList(params);
    }

    public void getCatalogueTreeArrayListFailed(String message, GetCatalogueTreeArrayListParams params) {
        // arg1 carries the category and arg2 the requested hits, so listeners can match the
        // failure to the call.
        internalHandler.sendMessage(Message.obtain(internalHandler, 206, params.getCategoryId(), params.getHits(), message));
        decodeMessageErrorWithDialog(Constants.getCatalogueTreeArrayList(), message);

    }

    public void requestGetArrayContentList(GetArrayContentListParams params) {
        networkService.requestGetArrayContentList(params);
    }

    public void requestGetArrayContentList(GetArrayContentListParams params, boolean async) {
        networkService.requestGetArrayContentList(params, async);
    }

    /**
     * Sorts by order id and stores the list under the category id joined with the category name.
     * For example, id 12 with name Film gives the key 12Film, and with no name the key is just 12.
     * The key travels in obj so listeners can fetch the list.
     */
    public void getArrayContentListResponseLoaded(ArrayList<GenericData> items, GetArrayContentListParams params) {
        Collections.sort(items, Utils.orderIdComparator);
        String categoryId = String.valueOf(params.getCategoryID());
        if (params.getCategoryName() != null && !params.getCategoryName().equalsIgnoreCase("")) {
            categoryId = categoryId + params.getCategoryName();
        }

        dataModel.setArrayContentList(categoryId, items);

        internalHandler.sendMessage(Message.obtain(internalHandler, 203, params.getCategoryID(), 0, categoryId));
    }

    /**
     * Builds the same key as the success path, so a listener can match a failure to the list it is
     * waiting for.
     */
    public void getArrayContentListResponseFailed(String message, GetArrayContentListParams params) {

        String categoryID = String.valueOf(params.getCategoryID());
        if (params.getCategoryName() != null && !params.getCategoryName().equalsIgnoreCase("")) {
            categoryID = categoryID + params.getCategoryName();
        }

        internalHandler.sendMessage(Message.obtain(internalHandler, 204, params.getCategoryID(), 0, categoryID));
        decodeMessageErrorWithDialog(Constants.getArrayContentList(), message);
    }

    public void requestGetContentListBookmarks(GetContentListBookmarksParams params) {
        networkService.requestGetContentListBookmarks(params);
    }

    /**
     * The bookmarks map is passed on in obj without being stored in the model.
     */
    public void getContentListBookmarksLoaded(ArrayMap<Integer, Integer> response, GetContentListBookmarksParams params) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 312, response));
    }

    public void getContentListBookmarksFailed(String message, GetContentListBookmarksParams params) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 313, message));
        decodeMessageErrorWithDialog(Constants.getContentListBookmarks(), message);
    }

    public void requestSwitchNavAccount(SwitchNavAccountParams params) {
        networkService.requestSwitchNavAccount(params);
    }

    /**
     * obj carries the account id taken from the params that were sent.
     */
    public void switchNavAccountLoaded(SwitchNavAccountParams params) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 310, params.getAccountId()));
    }

    public void switchNavAccountFailed(String message, SwitchNavAccountParams params) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 311, message));
        decodeMessageErrorWithDialog(Constants.getSwitchNavAccountEndpoint(), message);
    }

    public void requestGetColdStartContentList(GetColdStartContentListParams params) {
        networkService.requestGetColdStartContentList(params);
    }

    /**
     * arg1 carries totalResult and arg2 the chunk, both passed through from the network layer.
     */
    public void getColdStartListResponseLoaded(int totalResult, int chunk, ArrayList<GenericData> gd, GetColdStartContentListParams params) {
        Collections.sort(gd, Utils.orderIdComparator);
        dataModel.setColdStartContentList(gd);
        internalHandler.sendMessage(Message.obtain(internalHandler, 257, totalResult, chunk, null));
    }

    public void getColdStartListResponseFailed(String message, GetColdStartContentListParams params) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 258));
        decodeMessageErrorWithDialog(Constants.getColdStartContentListEndpoint(), message);
    }


    public void requestGetHeaderInfo(GetHeaderInfoParams params) {
        networkService.requestGetHeaderInfo(params);
    }

    /**
     * The category id arrives as a string and is parsed to int, so a non-numeric id throws
     * NumberFormatException.
     */
    public void getHeaderInfoLoaded(ArrayList<GenericData> items, GetHeaderInfoParams params) {
        dataModel.setheaderInfo(Integer.parseInt(params.getCategoryId()), items);
        internalHandler.sendMessage(Message.obtain(internalHandler, 207, Integer.parseInt(params.getCategoryId()), 0, null));
    }

    public void getHeaderInfoFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 208, message));
        decodeMessageErrorWithDialog(Constants.getHeaderInfoEndpoint(), message);
    }

    /**
     * Both entry points share one network call. The boolean selects paging, which decides in
     * getContentListLoaded whether new results replace or extend the stored list.
     */
    public void requestGetContentList(GetContentListParams params) {
        networkService.requestGetContentList(params, false);
    }

    public void requestGetContentListPaging(GetContentListParams params) {
        networkService.requestGetContentList(params, true);
    }


    /**
     * Without paging, the items replace the stored list and code 105 is sent. With paging, the
     * items are appended to the list already stored for the category, which must exist from an
     * earlier load, and code 235 is sent. Facets, filter params and the total are saved in both
     * cases, and arg1 is the category parsed from catToRetrieve.
     */
    public void getContentListLoaded(ArrayList<String> facets, ArrayList<GenericData> items, GetContentListParams params, int result, boolean paging) {
        Collections.sort(items, Utils.orderIdComparator);
        Message msg = Message.obtain();

        dataModel.setFacetList(Integer.parseInt(params.getCatToRetrieve()), facets);

        if (!paging) {
            msg.what = 105;
            dataModel.setContentList(Integer.parseInt(params.getCatToRetrieve()), items);
        } else {
            msg.what = 235;
            ArrayList<GenericData> oldlist = dataModel.getContentList(Integer.parseInt(params.getCatToRetrieve()));
            oldlist.addAll(items);
            dataModel.setContentList(Integer.parseInt(params.getCatToRetrieve()), oldlist);
        }

        dataModel.setLeafFilterParams(params);
        dataModel.setContentList_totalResult(result);
        msg.arg1 = Integer.parseInt(params.getCatToRetrieve());
        internalHandler.sendMessage(msg);

    }

    public void getContentListFailed(String error, GetContentListParams params) {
        Message msg = Message.obtain();
        msg.what = 104;
        msg.obj = error;
        msg.arg1 = Integer.parseInt(params.getCatToRetrieve());
        internalHandler.sendMessage(msg);

        decodeMessageErrorWithDialog(Constants.getContentListAction(), error);
    }

    public void requestGetCatalogueTree(GetMenuItemsParams params) {
        networkService.requestGetMenuItems(params);
    }

    public void getGetCatalogueTreeLoaded(ArrayList<GenericData> items, GetMenuItemsParams params) {
        dataModel.setMenuItems(items);
        internalHandler.sendMessage(Message.obtain(internalHandler, 103, null));
    }

    public void getGetCatalogueTreeFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 102, message));
        decodeMessageErrorWithDialog(Constants.getGetMenuItemsEndPoint(), message);
    }

    /**
     * The search variants differ only in the three boolean flags they pass to NetworkService. Each
     * of the ones below also sets showSeries to Y first.
     */
    public void requestGetSuggestList(GetSuggestedListParams params) {
        networkService.requestGetSuggestList(params, false, false, false);
    }

    public void requestSearchContents(SearchContentsParams params) {
        params.setShowSeries("Y");

        networkService.requestSearchContents(params, false, false, false);
    }

    public void requestSearchContentsFilters(SearchContentsParams params) {
        params.setShowSeries("Y");
        networkService.requestSearchContents(params, true, false, false);
    }

    public void requestSearchContentsPaging(SearchContentsParams params) {
        params.setShowSeries("Y");
        networkService.requestSearchContents(params, true, true, true);
    }

    /**
     * Popup search results and suggested-list results share the same popup result and total fields
     * in the model, so whichever arrives last is what the popup shows.
     */
    public void searchContentsLoaded(ArrayList<GenericData> items, SearchContentsParams params, int totalResult) {
        dataModel.setSearchPopupResult(items);
        dataModel.setSearchPopupTotalResult(totalResult);
        dataModel.setSearchPopupFilterParams(params);
        internalHandler.sendMessage(Message.obtain(internalHandler, 119, null));
    }

    public void getSuggestedListLoaded(ArrayList<GenericData> items, GetSuggestedListParams params, int totalResult) {
        dataModel.setSearchPopupResult(items);
        dataModel.setSearchPopupTotalResult(totalResult);
        dataModel.setGetSuggestedListParams(params);
        internalHandler.sendMessage(Message.obtain(internalHandler, 259, null));
    }


    /**
     * Saves the total first. A non-paging load replaces the search result and sends 228. A paging
     * load appends to the list returned by getSearchResult in place, without setting it again, and
     * sends 234.
     */
    public void searchContentsFiltersLoaded(ArrayList<GenericData> items, SearchContentsParams params, boolean paging, int totalResult) {

        Message msg = Message.obtain();
        dataModel.setSearchTotalResult(totalResult);
        if (!paging) {
            msg.what = 228;
            dataModel.setSearchResult(items);
        } else {
            msg.what = 234;
            ArrayList<GenericData> oldlist = dataModel.getSearchResult();
            oldlist.addAll(items);
        }
        dataModel.setSearchFilterParams(params);
        internalHandler.sendMessage(msg);
    }

    public void searchContentsFiltersFailed(String message) {
        Message msg = Message.obtain();
        msg.what = 229;
        msg.obj = message;
        internalHandler.sendMessage(msg);
        decodeMessageErrorWithDialog(Constants.getSearchContentsEndPoint(), message);
    }

    public void getSuggestedListFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 260, message));
        decodeMessageErrorWithDialog(Constants.getSuggestListEndPoint(), message);
    }

    public void searchContentsFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 120, message));
        decodeMessageErrorWithDialog(Constants.getSearchContentsEndPoint(), message);
    }

    /**
     * Properties must be stored first, because every value derived below is read back from them:
     * technical packages, subscription type, and the contaminazione images and bumpers. Then the
     * download bitrate is refreshed and listeners get code 209 with the raw map.
     */
    public void getPropertiesLoaded(HashMap<String, String> map) {


        dataModel.setPropertiesList(map);
        dataModel.setTechnicalPackages(dataModel.getStringProperty("technicalPackages"),
                dataModel.getStringProperty("technicalPackages_images"));

        dataModel.setSubscriptionType(dataModel.getStringProperty("abbonamentoType"),
                dataModel.getStringProperty("abbonamentoType_images"),
                dataModel.getStringProperty("abbonamentoType_labels"));

        dataModel.setContaminazioneImages(dataModel.getStringProperty("contaminazione_categoryIDs"),
                dataModel.getStringProperty("contaminazione_images"));

        dataModel.setContaminazioneBumpers(dataModel.getStringProperty("contaminazione_categoryIDs"),
                dataModel.getStringProperty("contaminazione_bumpers"));

        DownloadController.updateBitrate();

        Message msg = Message.obtain();
        msg.what = 209;
        msg.obj = map;
        internalHandler.sendMessage(msg);

        // If the installed versionCode is lower than the one from Utils.getVersionCode(),
        // UpdateActivity is started. FLAG_ACTIVITY_NEW_TASK is needed because the application
        // context, not an activity, starts it.
        int v = Utils.getVersionCode();

        try {
            PackageManager manager = InfinityApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    InfinityApplication.getInstance().getPackageName(), 0);


            int currentVersion = info.versionCode;
            if (currentVersion < v) {


                Intent intent = new Intent(InfinityApplication.getInstance(), UpdateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                InfinityApplication.getInstance().startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //mostro popup di blocco/informativo
        try {
            // A missing property throws inside the try and is only printed, so the popup is
            // skipped. The popup starts when either flag is Y and the model's info-popup flag is
            // still false.
            if (dataModel.getStringProperty("app.block.popup.enabled").equalsIgnoreCase("Y") ||
                    dataModel.getStringProperty("app.info.popup.enabled").equalsIgnoreCase("Y")){
                if(!dataModel.getInfoPopupEnabled()){
                    Intent intent = new Intent(InfinityApplication.getInstance(), BlockInfoPopupActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    InfinityApplication.getInstance().startActivity(intent);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Code 210 carries the message in obj before the dialog is decoded.
     */
    public void getPropertiesFailed(String message) {
        Message msg = Message.obtain();
        msg.what = 210;
        msg.obj = message;
        internalHandler.sendMessage(msg);
        decodeMessageErrorWithDialog(Constants.getPropertiesFileEndPoint(), message);
    }

    /**
     * The total is stored first. Tag calls store the list under the tag id, and other calls under
     * callerPageName, a spaced dash, then tagName, for example Home - Drama.
     */
    public void getTagArrayContentListLoaded(HashMap<String, Object> result, GetTagArrayContentListParams params) {
        @SuppressWarnings("unchecked")
        ArrayList<GenericData> cds = (ArrayList<GenericData>) result.get("arrayList");

        dataModel.setTagArrayContentList_totalResult((int) result.get("totalResult"));
        if (!params.getIsTagCall()) {
            dataModel.setTagArrayContentList(params.getCallerPageName() + " - " + params.getTagName(), cds);
        } else {
            dataModel.setTagArrayContentList(params.getTagId(), cds);
        }

        internalHandler.sendMessage(Message.obtain(internalHandler, 211, 0, 0, params));
    }

    public void getTagArrayContentListFailed(String message, GetTagArrayContentListParams params) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 212, 0, 0, params));
        decodeMessageErrorWithDialog(Constants.getTagArrayContentList(), message);

    }

    /**
     * arg1 carries the content id and obj the persistence string returned by the server.
     */
    public void setFavoriteLoaded(int contentid, String isPersistent) {

        internalHandler.sendMessage(Message.obtain(internalHandler, 117, contentid, 0, isPersistent));

    }

    public void setFavoriteFailed(String message, int contentid) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 118, contentid, 0, message));
        decodeMessageErrorWithDialog(Constants.setFavoriteEndpoint(), message);
    }


    /**
     * Clears the stored mail and the remember flag, in both the field and the store, before
     * notifying.
     */
    public void getLogOutLoaded() {
        dataStore.storeLoginMail(null);

        this.rememberUsername = false;
        dataStore.storeLoginRememberUser(rememberUsername);
        internalHandler.sendMessage(Message.obtain(internalHandler, 215, null));
    }


    /**
     * Stores the list under the content id and also sends that id in arg1.
     */
    public void getSimilarContentsLoaded(ArrayList<GenericData> list, GetSimilarContentsParams params) {
        Message msg = Message.obtain();
        dataModel.setSimilarContents(params.getContentId(), list);
        msg.what = 217;
        msg.arg1 = params.getContentId();
        internalHandler.sendMessage(msg);
    }

    public void getSimilarContentsFailed(String message, GetSimilarContentsParams params) {
        Message msg = Message.obtain();
        msg.what = 218;
        msg.obj = message;
        internalHandler.sendMessage(msg);
        decodeMessageErrorWithDialog(Constants.getSimilarContentsEndpoint(), message);

    }


    /**
     * Stores the user and notifies first, then resets the info-popup flag so getPropertiesLoaded
     * may show the popup again. For a non-null user, the account username is set as the email in
     * the device information sent to the A4S SDK, and any failure is only printed.
     */
    public void getProfileLoaded(UserData user) {
        Message msg = Message.obtain();
        dataModel.setUser(user);
        msg.what = 219;

        internalHandler.sendMessage(msg);

        dataModel.setInfoPopupEnabled(false);
        if(user != null){
            try {
                InfinityApplication.deviceInformation.set("email",user.getAccountUsername());
                Log.d("RTILabSDK", "email: " + user.getAccountUsername() + " - from ServerDataManager");
                A4S.get(InfinityApplication.getContext()).updateDeviceInformation(InfinityApplication.deviceInformation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed profile fetch also starts a logout before the error dialog is shown.
     */
    public void getProfileFailed(String message) {
        Message msg = Message.obtain();
        msg.what = 220;
        msg.obj = message;
        internalHandler.sendMessage(msg);

        requestdoLogOut();
        this.decodeMessageErrorWithDialog(Constants.getProfileEndpoint(), message);
    }

    public void postUpdateProfileLoaded() {
        Message msg = Message.obtain();
        msg.what = 314;

        internalHandler.sendMessage(msg);
    }

    public void postUpdateProfileFailed(String message) {
        Message msg = Message.obtain();
        msg.what = 315;
        msg.obj = message;
        internalHandler.sendMessage(msg);
    }

    /**
     * When a non-empty title was requested and the result is ContentData, the title is copied onto
     * it before posting.
     */
    public void GetCategoryByTagNameLoaded(GenericData cd, GetCategoryByTagNameParams params) {
        Message msg = Message.obtain();
        msg.what = 221;

        if (params.getMoviriTitle() != null && !params.getMoviriTitle().isEmpty() && cd instanceof ContentData) {
            ((ContentData) cd).setTitleArrayMoviri(params.getMoviriTitle());
        }

        msg.obj = cd;
        internalHandler.sendMessage(msg);
    }

    public void GetCategoryByTagNameFailed(String message) {
        Message msg = Message.obtain();
        msg.what = 222;
        msg.obj = message;
        internalHandler.sendMessage(msg);
        decodeMessageErrorWithDialog(Constants.getCategoryByTagNameEndPoint(), message);
    }


    public void requestGetAggregatedContentDetails(GetAggregatedContentDetailsParams params) {
        networkService.requestGetAggregatedContentDetails(params);
    }

    public void requestGetAggregatedContentDetailsCC(GetAggregatedContentDetailsParams params) {
        networkService.requestGetAggregatedContentDetailsCC(params);
    }

    public void GetAggregatedContentDetailsLoaded(AggregatedContentDetails cd, int requestIndex) {
        dataModel.setAggregatedContentDetails(cd, requestIndex);
        internalHandler.sendMessage(Message.obtain(internalHandler, 223, requestIndex, 0, cd));

    }

    /**
     * Error code ACN_3042 does not open a dialog. Instead a placeholder details object is stored
     * whose only ContentInfo description is the localized text for that code. Any other code shows
     * the dialog. Code 224 is posted in both cases, with the request index in arg1.
     */
    public void GetAggregatedContentDetailsFailed(String message, int requestIndex) {
        if (message != null && message.equalsIgnoreCase("ACN_3042")) {
            AggregatedContentDetails aggregatedContentDetails = new AggregatedContentDetails();
            ArrayList<ContentInfo> contentInfoList = new ArrayList<>();
            ContentInfo contentInfo = new ContentInfo();
            contentInfo.setDescription(getDataModel().getStringProperty("message.error." + Constants.getAggregatedContentDetails().toLowerCase() + ".code." + message));
            contentInfoList.add(contentInfo);
            aggregatedContentDetails.setContentInfoList(contentInfoList);

            dataModel.setAggregatedContentDetails(aggregatedContentDetails, requestIndex);
        } else {
            decodeMessageErrorWithDialog(Constants.getAggregatedContentDetails(), message);
        }
        internalHandler.sendMessage(Message.obtain(internalHandler, 224, requestIndex, 0, message));
    }


    /**
     * Unlike the non-CC path, this result is not stored in the model. It reaches listeners only
     * through the message.
     */
    public void GetAggregatedContentDetailsCCLoaded(AggregatedContentDetails cd, int requestIndex) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 306, requestIndex, 0, cd));

    }

    public void GetAggregatedContentDetailsCCFailed(String message, int requestIndex) {
        decodeMessageErrorWithDialog(Constants.getAggregatedContentDetails(), message);
        internalHandler.sendMessage(Message.obtain(internalHandler, 307, requestIndex, 0, message));
    }

    public void requestEpisodeGetAggregatedContentDetails(GetAggregatedContentDetailsParams params) {
        networkService.requestEpisodeGetAggregatedContentDetails(params);

    }

    /**
     * Episode details go into their own slot in the model, which getSubtitles reads later by
     * content id.
     */
    public void episodeGetAggregatedContentDetailsLoaded(AggregatedContentDetails cd, int requestIndex) {
        dataModel.setEpisodeAggregatedContentDetails(cd, requestIndex);
        internalHandler.sendMessage(Message.obtain(internalHandler, 232, requestIndex, 0, cd));

    }

    public void episodeGetAggregatedContentDetailsFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 233, message));
        decodeMessageErrorWithDialog(Constants.getAggregatedContentDetails(), message);
    }


    public void requestGetCDN(GetCDNParams params) {
        networkService.requestGetCDN(params);
    }

    public void requestGetCDNForDownload(GetCDNParams params, String downloadId) {
        networkService.requestGetCDNForDownload(params, downloadId);
    }

    public void requestNotifyDownload(NotifyDownloadParams params, String downloadId) {
        networkService.requestNotifyDownload(params, downloadId);
    }

    /**
     * VOD results go to the VOD slot and are recorded through Utils.storeCDN with zero bitrate,
     * dimension and file size. Every other type goes to the trailer slot. The type is sent back in
     * a map under the key TYPE.
     */
    public void getCDNLoaded(CDNData cd, int Id, int requestIndex, String type) {
        if (type.equals("VOD")) {
            dataModel.setCdnVod(cd, requestIndex);
            String bitrate = "0";
            String dimension = "0";
            double fileSize = 0;
            String userState = Constants.CHANNEL;
            Utils.storeCDN(Id, type, "CATALOGUE", bitrate, dimension, fileSize, userState);
        } else {
            dataModel.setCdnTrailer(cd, requestIndex);
        }
        HashMap<String, String> n = new HashMap<>();
        n.put("TYPE", type);


        internalHandler.sendMessage(Message.obtain(internalHandler, 225, requestIndex, 0, n));
    }

    /**
     * The map uses TYPE for the message and errorCode for the event, and the dialog text is
     * decoded from the event code.
     */
    public void getCDNFailed(String event, String message, int requestIndex) {
        HashMap<String, String> n = new HashMap<>();
        n.put("TYPE", message);
        n.put("errorCode", event);
        internalHandler.sendMessage(Message.obtain(internalHandler, 226, requestIndex, 0, n));

        decodeMessageErrorWithDialog(Constants.getGetCDN(), event);
    }

    /**
     * Download CDN data shares the VOD slot with playback, keyed by request index.
     */
    public void GetCDNDownloadLoaded(CDNData cd, int requestIndex) {
        dataModel.setCdnVod(cd, requestIndex);
        internalHandler.sendMessage(Message.obtain(internalHandler, 238, requestIndex, 0, null));
    }


    /**
     * Stores the returned CDN data in the VOD slot even on failure, then reports the error code in
     * a map.
     */
    public void GetCDNDownloadFailed(String event, CDNData cd, int requestIndex) {
        dataModel.setCdnVod(cd, requestIndex);
        HashMap<String, String> n = new HashMap<>();
        n.put("errorCode", event);
        internalHandler.sendMessage(Message.obtain(internalHandler, 256, requestIndex, 0, n));
        decodeMessageErrorWithDialog(Constants.getGetCDN(), event);
    }


    /**
     * Builds a JSON body holding variantsList, an array with one object that holds the SD cp_id.
     * When no id is found the array holds an empty object, and JSON errors are only printed.
     */
    public void requestGetCheckAggregatedContentRights(ArrayList<Variants> variants, int requestIndex) {
        CheckAggregatedContentRightsParams params = new CheckAggregatedContentRightsParams();
        JSONObject resultJSON = new JSONObject();
        JSONArray resultArray = new JSONArray();
        JSONObject jobj = new JSONObject();
        try {
            String cpID = CDNUtils.getCpId(variants, "SD");
            if (cpID != null) {
                jobj.put("cp_id", cpID);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        resultArray.put(jobj);

        try {
            resultJSON.put("variantsList", resultArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.setReqJSON(resultJSON);
        networkService.requestGetCheckAggregatedContentRights(params, requestIndex);
    }

    /**
     * Same body as the method above, plus the channel chosen by the caller.
     */
    public void requestGetCheckAggregatedContentRights(ArrayList<Variants> variants, int requestIndex, String channel) {
        CheckAggregatedContentRightsParams params = new CheckAggregatedContentRightsParams();
        JSONObject resultJSON = new JSONObject();
        JSONArray resultArray = new JSONArray();
        JSONObject jobj = new JSONObject();
        try {
            String cpID = CDNUtils.getCpId(variants, "SD");
            if (cpID != null) {
                jobj.put("cp_id", cpID);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        resultArray.put(jobj);

        try {
            resultJSON.put("variantsList", resultArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.setReqJSON(resultJSON);
        params.setChannel(channel);
        networkService.requestGetCheckAggregatedContentRights(params, requestIndex);
    }

    /**
     * Same body, with the channel fixed to CHANNEL_CHROMECAST.
     */
    public void requestGetCheckAggregatedContentRightsСС(ArrayList<Variants> variants, int requestIndex) {
        CheckAggregatedContentRightsParams params = new CheckAggregatedContentRightsParams();
        JSONObject resultJSON = new JSONObject();
        JSONArray resultArray = new JSONArray();
        JSONObject jobj = new JSONObject();
        try {
            String cpID = CDNUtils.getCpId(variants, "SD");
            if (cpID != null) {
                jobj.put("cp_id", cpID);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        resultArray.put(jobj);

        try {
            resultJSON.put("variantsList", resultArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.setReqJSON(resultJSON);
        params.setChannel(Constants.CHANNEL_CHROMECAST);
        networkService.requestGetCheckAggregatedContentRights(params, requestIndex);
    }


    /**
     * Rights are stored under the request index before notifying, so listeners can read them from
     * the model.
     */
    public void requestGetCheckAggregatedContentRightsLoaded(AggregatedContentRightsData ag, int requestIndex) {
        dataModel.setAggregatedContentRightsList(ag, requestIndex);
        internalHandler.sendMessage(Message.obtain(internalHandler, 236, requestIndex, 0, null));


    }

    public void requestGetCheckAggregatedContentRightsFailed(String message, int requestIndex) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 237, requestIndex, 0, null));
        decodeMessageErrorWithDialog(Constants.getCheckAggregatedContentRights(), message);
    }

    /**
     * Chooses the notification flag from the isTablet resource: true on tablets, false otherwise.
     */
    public void stopContent(int contentId) {

        Boolean notificati = false;
        if (InfinityApplication.getInstance().getResources().getBoolean(R.bool.isTablet)) {
            notificati = true;
        }
        this.stopContent(contentId, notificati);
    }

    public void stopContent(String smartId) {

        Boolean notificati = false;
        if (InfinityApplication.getInstance().getResources().getBoolean(R.bool.isTablet)) {
            notificati = true;
        }
        this.stopContent(smartId, notificati);
    }

    public void stopContent(int contentId, boolean notificati) {
        this.networkService.stopContent(contentId, notificati);
    }

    public void stopContent(String smartId, boolean notificati) {
        this.networkService.stopContent(smartId, notificati);
    }

    public void stopContentSent() {
        internalHandler.sendMessage(Message.obtain(internalHandler, 316, true));
    }

    public void stopContentFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 317, message));
    }

    public void setNotifyAboutStopContent(boolean set) {
        this.networkService.setNotifyAboutStopContent(set);
    }

    public void requestKeepAlive(KeepAliveParams params) {
        networkService.keepAlive(params);

    }

    /**
     * Keep-alive data is stored in the model before code 230 is posted.
     */
    public void GetKeepAliveLoaded(KeepAliveResponse response) {
        dataModel.setKeepAliveData(response.getKeepAliveData());
        internalHandler.sendMessage(Message.obtain(internalHandler, 230, null));
    }

    /**
     * The dialog uses the response's error description as the error code.
     */
    public void GetKeepAliveFailed(KeepAliveResponse response) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 231, null));
        decodeMessageErrorWithDialog(Constants.getKeepAlive(), response.getErrorDescription());
    }

    /**
     * A non-empty subtitles URL is returned as given. Otherwise the URL is app.url.subtitles
     * followed by the content id, a slash, the subtitle id and .srt, so content 42 with subtitle 7
     * ends in 42/7.srt.
     */
    public String getSubtitleUrl(int currentContentId, String subtitleId, String subtitlesUrl) {

        if (subtitlesUrl != null && !subtitlesUrl.equalsIgnoreCase("")) {
            return subtitlesUrl;
        }
        return getDataModel().getStringProperty("app.url.subtitles") + currentContentId + "/" + subtitleId + ".srt";
    }

    /**
     * Sends a body whose so_idList holds one object per offer, each with its so_id, in list order.
     * An empty list gives an empty array.
     */
    public void requestGetPrice(ArrayList<SolutionOfferData> solutionOfferDataList, int requestID) {
        GetPriceParams params = new GetPriceParams();
        JSONObject resultJSON = new JSONObject();
        JSONArray resultArray = new JSONArray();
        for (int i = 0; i < solutionOfferDataList.size(); i++) {

            JSONObject jobj = new JSONObject();
            try {
                jobj.put("so_id", solutionOfferDataList.get(i).getSo_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultArray.put(jobj);
        }
        try {
            resultJSON.put("so_idList", resultArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.setReqJSON(resultJSON);
        networkService.requestGetPrice(params, requestID);

    }

    /**
     * Single-offer form: only cp_id is set on the params and no JSON body is built.
     */
    public void requestGetPrice(String cp_id, int requestID) {
        GetPriceParams params = new GetPriceParams();
        params.setCp_id(cp_id);
        networkService.requestGetPrice(params, requestID);

    }


    /**
     * arg1 carries the request id and obj the price list.
     */
    public void requestGetPriceLoaded(ArrayList<SolutionOfferPriceData> solutionOfferPriceDataList, int requestID) {

        internalHandler.sendMessage(Message.obtain(internalHandler, 239, requestID, 0, solutionOfferPriceDataList));
    }

    public void requestGetPriceFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 240));
        decodeMessageErrorWithDialog(Constants.getPrice(), message);
    }


    public void requestRegisterDevice(RegisterDeviceParams params) {
        networkService.registerDevice(params);
    }


    /**
     * Saves the registration flag in shared preferences under isRegisteredDevice. It then updates
     * the rights entry for requestId or, if none is stored, the first entry. arg1 carries the id
     * and obj the flag.
     */
    public void requestRegisterDeviceLoaded(boolean isDeviceRegistered, int requestId) {
        InfinityApplication.getAppSharedPrefs().edit().putBoolean("isRegisteredDevice", isDeviceRegistered).apply();

        AggregatedContentRightsData ag = getDataModel().getAggregatedContentRightsList(requestId);
        if (ag != null) {
            ag.setDeviceRegisterd(isDeviceRegistered);
        } else {
            ag = getDataModel().getAggregatedContentRightsListFirstEntry();
            if (ag != null) {
                ag.setDeviceRegisterd(isDeviceRegistered);
            }
        }


        internalHandler.sendMessage(Message.obtain(internalHandler, 241, requestId, 0, isDeviceRegistered));
    }

    public void requestRegisterDeviceFailed(String message, int requestID) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 242, requestID, 0, message));
        decodeMessageErrorWithDialog(Constants.getRegisterDevice(), message);
    }

    public void requestPurchaseItemPGW(PurchaseItemPGWParams params) {
        networkService.registerPurchaseItemPGW(params);
    }


    public void requestPurchaseItemPGWLoaded(boolean isSubscriptionDeviceRegistered) {


        internalHandler.sendMessage(Message.obtain(internalHandler, 243, isSubscriptionDeviceRegistered));
    }


    public void requestPurchaseItemPGWFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 244, message));
    }

    public void requestGetDeviceList(int requestId) {
        networkService.getDeviceList(requestId);
    }


    public void requestGetDeviceListFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 250));
        decodeMessageErrorWithDialog(Constants.getAccountDeviceList(), message);
    }

    /**
     * Both counts are sent in a map under MaxAllowedDevice and TotalDevice, with the request index
     * in arg1.
     */
    public void requestGetDeviceListLoaded(int maxAllowedDevice, int totalDevice, int requestIndex) {
        HashMap<String, Integer> map = new HashMap();
        map.put("MaxAllowedDevice", maxAllowedDevice);
        map.put("TotalDevice", totalDevice);
        Message msg = Message.obtain(internalHandler, 251, requestIndex, 0, map);
        internalHandler.sendMessage(msg);
    }


    public void requestResetPinLoaded() {
        internalHandler.sendMessage(Message.obtain(internalHandler, 261));
    }

    public void requestResetPinFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 262, message));
        decodeMessageErrorWithDialog(Constants.resetPinEndPoint(), message);
    }

    /**
     * Looks up a localized message, first under message.error.<lower-cased endpoint>.code.<raw
     * code>, then under message.error.<endpoint>.default. The code with ACN_ removed is formatted
     * into the template. For endpoint GetFoo and message ACN_3042 the keys are
     * message.error.getfoo.code.ACN_3042 and message.error.getfoo.default, and 3042 fills the
     * placeholder. Returns null when neither key exists.
     */
    public String decodeMessageError(String apiEndpoint, String message) {
        String errorMessage = "";
        String apiEndpointWithCode = "";
        String apiEndpointDafault = "";
        if (message != null) {
            errorMessage = message.replace("ACN_", "");
            apiEndpointWithCode = "message.error." + apiEndpoint.toLowerCase() + ".code." + message;
        }
        apiEndpointDafault = "message.error." + apiEndpoint.toLowerCase() + ".default";
        // Get Stored Message
        if (getDataModel().getStringProperty(apiEndpointWithCode) != null) {
            return String.format(getDataModel().getStringProperty(apiEndpointWithCode), errorMessage);
        } else if (getDataModel().getStringProperty(apiEndpointDafault) != null) {
            return String.format(getDataModel().getStringProperty(apiEndpointDafault), errorMessage);
        }
        return null;

    }

    /**
     * Resolves the text the same way as decodeMessageError, but shows it in a dialog instead of
     * returning it.
     */
    public void decodeMessageErrorWithDialog(String apiEndpoint,
                                             String message) {
        String errorMessage = "";
        String apiEndpointWithCode = "";
        String apiEndpointDafault = "";
        if (message != null) {
            errorMessage = message.replace("ACN_", "");
            apiEndpointWithCode = "message.error." + apiEndpoint.toLowerCase() + ".code." + message;
        }
        apiEndpointDafault = "message.error." + apiEndpoint.toLowerCase() + ".default";
        String messageToShow = "";
        if (getDataModel().getStringProperty(apiEndpointWithCode) != null) {
            messageToShow = String.format(getDataModel().getStringProperty(apiEndpointWithCode), errorMessage);

        } else if (getDataModel().getStringProperty(apiEndpointDafault) != null) {
            messageToShow = String.format(getDataModel().getStringProperty(apiEndpointDafault), errorMessage);

        }

        // The dialog appears only when the stack has an entry, the top entry is a FragmentActivity
        // (it is cast), and some message text was found. Empty text shows nothing, and errors
        // while showing the dialog are printed.
        if (stackActivity != null) {
            if (!stackActivity.empty()) {
                Activity ctx = (Activity) stackActivity.peek();


                if (ctx != null) {
                    frManager = ((FragmentActivity) ctx).getSupportFragmentManager();
                    if (frManager != null && !messageToShow.equalsIgnoreCase("")) {
                        try {
                            CustomAlertDialog.makeDialog(ctx, null,
                                    messageToShow, false, true, false, "OK", null,
                                    Gravity.CENTER, false, true, null).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }

                    }
                }
            }
        }
    }

    public void requestReactiveSubscription(ReactiveSubscriptionParams params) {
        networkService.getReactiveSubscription(params);
    }

    public void requestReactiveSubscriptionFailed(String message) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 252));
        decodeMessageErrorWithDialog(Constants.getPurchaseItemPGW(), message);
    }

    public void requestReactiveSubscriptionLoaded() {

        internalHandler.sendMessage(Message.obtain(internalHandler, 253, null));
    }

    public void requestSearchContentsAllResult(SearchContentsParams params) {
        params.setShowSeries("Y");
        networkService.requestSearchContents(params, false, false, true);
    }

    /**
     * Success and failure both send code 254. Success carries the params in obj and failure
     * carries null, so listeners tell them apart by obj.
     */
    public void searchContentsAllResultLoaded(ArrayList<GenericData> items, SearchContentsParams params, int totalResult) {
        dataModel.setSearchResult(items);
        dataModel.setSearchTotalResult(totalResult);
        dataModel.setSearchFilterParams(params);
        internalHandler.sendMessage(Message.obtain(internalHandler, 254, params));
    }

    public void searchContentsAllResultFailed(String message) {
        decodeMessageErrorWithDialog(Constants.getSearchContentsEndPoint(), message);
        internalHandler.sendMessage(Message.obtain(internalHandler, 254, null));
    }

    public void requestRemoveUserLastViewedContent(RemoveLastViewedContentParams params) {
        networkService.requestRemoveLastViewedContent(params);
    }

    public void removeLastViewedLoaded(int requestIndex) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 121, requestIndex, 0, null));
    }

    public void removeLastViewedFailed(String message, int requestIndex) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 122, requestIndex, 0, message));
        decodeMessageErrorWithDialog(Constants.removeLastViewedContentEndpoint(), message);
    }

    public void requestGetADV(GetAdvParams params) {
        networkService.requestGetADV(params);
    }

    public void getADVLoaded(int requestIndex, AdvXMLObject xmlObj) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 123, requestIndex, 0, xmlObj));
    }

    public void getADVFailed(String message, int requestIndex) {
        internalHandler.sendMessage(Message.obtain(internalHandler, 124, requestIndex, 0, message));
        decodeMessageErrorWithDialog(Constants.getAdvEndpoint(), message);
    }


    public void requestGetNavSubAccountList(GetNavSubAccountListParams params) {
        networkService.requestGetNavSubAccountList(params);
    }

    /**
     * The master account from the response is saved before notifying.
     */
    public void getNavSubAccountListLoaded(NavSubAccountObj navSubAccountObj, int requestIndex) {
        getDataModel().setMasterAccount(navSubAccountObj.getMasterAccount());
        internalHandler.sendMessage(Message.obtain(internalHandler, 308, requestIndex, 0, navSubAccountObj));

    }

    /**
     * Builds the master account locally from the user's first name and username. The username must
     * parse as an integer, and the profile data must be present when a user exists.
     */
    public void getNavSubAccountListFailed(String message, NavSubAccountObj navSubAccountObj, int requestIndex) {
        String userName;
        int masterAccountId;

        DataModel dataModel = getInstance().getDataModel();
        if (dataModel != null) {

            if (dataModel.getUser() != null) {

                userName = getInstance().getDataModel().getUser().getProfileData().getFirstName();
                masterAccountId = Integer.valueOf(getInstance().getDataModel().getUser().getUsername());

                GenericAccount masterAccount = new GenericAccount(userName, masterAccountId);
                masterAccount.setIsMasterAccount(true);
                getDataModel().setMasterAccount(masterAccount);

            }

        }
        internalHandler.sendMessage(Message.obtain(internalHandler, 309, requestIndex, 0, message));
        decodeMessageErrorWithDialog(Constants.getGetNavSubAccountListEndpoint(), message);

    }


    /**
     * Creates the stack on the first push.
     */
    public void addActivityStack(Activity activity) {

        if (stackActivity == null) {
            stackActivity = new Stack();
        }
        stackActivity.push(activity);

    }

    /**
     * Pops the top entry whatever activity calls it. An empty or absent stack is left unchanged.
     */
    public void removeActivityStack() {

        if (stackActivity != null && stackActivity.size() > 0) {
            stackActivity.pop();
        }

    }

    /**
     * Reads subtitles from the episode details stored under contentId, so that lookup must return
     * non-null details.
     */
    public String[] getSubtitles(int contentId) {
        return getSubtitles(contentId, getDataModel().getEpisodeAggregatedContentDetails(contentId));
    }

    /**
     * Only the first variant's subtitle languages are used, so variantsList must be non-empty.
     * Returns one URL per language in list order, or null when there are none.
     */
    public String[] getSubtitles(int contentId, AggregatedContentDetails contentDetail) {

        String[] subtitles = null;
        ArrayList<Variants> variantsList = contentDetail.getVariantsList();

        ArrayList<SubtitlesLang> subtitlesLangList = variantsList.get(0).getSubtitlesLangList();
        if (subtitlesLangList != null && subtitlesLangList.size() > 0) {
            subtitles = new String[subtitlesLangList.size()];
            for (int i = 0; i < subtitlesLangList.size(); i++) {
                subtitles[i] = getSubtitleUrl(contentId, subtitlesLangList.get(i).getSubtitleId(), null);
            }

        }


        return subtitles;
    }

    /**
     * Copies the timer property into the settings store so getNotifyPeriod can read it without the
     * properties.
     */
    public void updateDownloadTimerValue() {
        int newTimerValue = getDataModel().getIntegerProperty("app.download.notify.timer");
        getDataStore().storeSettingsInt("app.download.notify.timer", newTimerValue);
    }


    public void requestPostUpdateProfile(UpdateProfileParams updateProfileParams) {

        networkService.requestPostUpdateProfile(updateProfileParams);
    }

    /**
     * True only for a logged-in user whose first cluster is named SUBSCRIBER, compared without
     * regard to case. The cluster list must be non-empty.
     */
    public boolean isDownloadAllowedForUser() {
        boolean isSubscriber = false;
        if (getDataModel().getUser() != null && ((ClusterData) getDataModel().getUser().getClusterList().get(0)).getClusterName().equalsIgnoreCase("SUBSCRIBER")) {
            isSubscriber = true;
        }
        return isSubscriber;
    }

    @Override
    public int getPreferredBitrate() {
        String defaultValue = SettingsFactory.getDownloadQualityValue(getDataModel().getIntegerProperty("app.settings.DownloadQualityDefValue"));
        String key = getDataStore().retrieveSettingsList("DownloadQualityKey", defaultValue);
        String value = getDataModel().getStringProperty(key);
        return Integer.parseInt(value);
    }

    @Override
    public boolean isAutoResume() {
        return getDataStore().retrieveSettingsSwitch("automaticDownload", false);
    }

    @Override
    public boolean isMobileDownloadAllowed() {
        return getDataStore().retrieveSettingsSwitch("Download3gKey", false);
    }

    @Override
    public int getNotifyPeriod() {
        // Returns 600 when updateDownloadTimerValue has never stored a value.
        return getDataStore().retrieveSettingsInt("app.download.notify.timer", 600);
    }

    @Override
    public boolean isStoppedByUser() {
        return getDataStore().retrieveSettingsSwitch("download_stopped_by_user", false);
    }

    @Override
    public void setStoppedByUser(boolean isStoppedByUser) {
        getDataStore().storeSettingsSwitch("download_stopped_by_user", isStoppedByUser);
    }


    /**
     * Returns an empty array when the network service has no cookie list; otherwise the list is
     * converted by Utils.cookiesToArray.
     */
    @Override
    public String[] getCookies() {
        List<Cookie> cookies = getNetworkService().getCookies();
        if (cookies == null) {
            return new String[0];
        } else {
            return Utils.cookiesToArray(cookies);
        }

    }


    /**
     * Callback for one detail-image attempt. The boolean is the success flag.
     */
    private interface OnImageListener {
        void onImage(boolean b, int code);
    }

    /**
     * Retry state for one detail image: the view, the URL parts and the remaining fallback types.
     * The same object is passed again on each retry.
     */
    private class ImageListener implements OnImageListener {
        public ImageView view;
        public String baseUrl;
        public String urlPicturesID;
        public List<String> types;
        public ImageListener(ImageView view, String baseUrl, String urlPicturesID, List<String> types) {
            this.view = view;
            this.baseUrl = baseUrl;
            this.urlPicturesID = urlPicturesID;
            this.types = types;
        }

        @Override
        public void onImage(boolean b, int code) {
            if (!b) {
                if (hasMoreType()) {
                    Log.d("###", "onImage retry ...");
                    String type = getType();
                    getImageDetailImpl(view, baseUrl, urlPicturesID, type, this);
                } else {
                    Log.d("###", "onImage DONEEEEEEeeeeeeeee");
                }
            }

        }

        private boolean hasMoreType() {
            return types != null && types.size() > 0;
        }
        /**
         * Removes from the end, so types are tried last-to-first and the list shrinks on each
         * retry.
         */
        private String getType() {
            return types.remove(types.size() - 1);
        }
    }

    /**
     * Builds array-content params for the live channels category. Name and id come from the
     * singleton's model, with id -30 used only when that model is null. Login state and caller
     * page values come from the dataModel argument. The channel is Constants.CHANNEL and
     * showSeries is Y.
     */
    public static GetArrayContentListParams liveChannelsParams(DataModel dataModel) {
        String liveTitle = getInstance().getDataModel().getStringProperty("live_channels.category.name");
        int catId ;
        if (getInstance().getDataModel() != null) {
            catId = getInstance().getDataModel().getIntegerProperty("live_channels.category.id");
        } else {
            catId = -30;
        }

        GetArrayContentListParams newparams = new GetArrayContentListParams(catId);
        newparams.setContentType("COLLECTION_LEAF");
        newparams.setCategoryName(liveTitle);
        if (dataModel.getUser() != null) {
            newparams.setAnonymous(false);
        } else {
            newparams.setAnonymous(true);
        }
        if (MyConstants.LOG_IS_ENABLED) Log.d("app.label.filters.tags", "getCallerPage     -> " + dataModel.getCallerPage());
        if (MyConstants.LOG_IS_ENABLED) Log.d("app.label.filters.tags", "getCallerPageId   -> " + dataModel.getCallerPageId());
        if (MyConstants.LOG_IS_ENABLED) Log.d("app.label.filters.tags", "getCallerPageName -> " + dataModel.getCallerPageName());
        if (MyConstants.LOG_IS_ENABLED) Log.d("app.label.filters.tags", "          channel -> " + Constants.CHANNEL);

        newparams.setChannel(Constants.CHANNEL);
        newparams.setCallerPage(dataModel.getCallerPage());
        newparams.setCallerPageId(dataModel.getCallerPageId());
        newparams.setCallerPageName(dataModel.getCallerPageName());
        newparams.setShowSeries("Y");

        return newparams;
    }

}
