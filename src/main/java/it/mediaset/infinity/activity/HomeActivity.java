/*
 * Runs the app's main screen, which swaps content fragments inside a drawer layout with a header,
 * a side menu and a bottom menu. onCreate sends the startup requests through ServerDataManager.
 * The replies come back as numbered messages to mHandler, and each case sends the next request in
 * the chain: properties, login, profile, sub-account list, account switch or settings, cold start,
 * and the catalogue tree that fills the menu. Every screen change goes through switchFragment,
 * which records a NavigationStep in the shared NavigationManager, and onBackPressed and onResume
 * replay that history. infinityMenu tracks which section is shown, and push payloads reach
 * goToHome either through static lists in InfinityApplication or through intent extras.
 */
package it.mediaset.infinity.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.Inbox;
import com.ad4screen.sdk.service.modules.profile.DeviceInformation;
import com.appsee.Appsee;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.lantanor.downloadmanager.utils.MyConstants;
import com.trello.rxlifecycle3.android.ActivityEvent;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.adapter.NotificationsListAdapter;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ClusterData;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.GenericAccount;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.NavSubAccountObj;
import it.mediaset.infinity.data.model.TagData;
import it.mediaset.infinity.data.net.GetSettingsResponse;
import it.mediaset.infinity.data.net.ParserResponse;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.data.params.GetArrayContentListParams;
import it.mediaset.infinity.data.params.GetCategoryByTagNameParams;
import it.mediaset.infinity.data.params.GetColdStartContentListParams;
import it.mediaset.infinity.data.params.GetMenuItemsParams;
import it.mediaset.infinity.data.params.GetNavSubAccountListParams;
import it.mediaset.infinity.data.params.GetSettingsParams;
import it.mediaset.infinity.data.params.SetFavoriteParams;
import it.mediaset.infinity.data.params.SwitchNavAccountParams;
import it.mediaset.infinity.dialog.ColdStartGridDialog;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.DialogUtils;
import it.mediaset.infinity.dialog.GenericDialog;
import it.mediaset.infinity.dialog.GetSettingsDialog;
import it.mediaset.infinity.dialog.LeafFilterDialogWindowsPhone;
import it.mediaset.infinity.dialog.LoginDialog;
import it.mediaset.infinity.dialog.LogoutDialog;
import it.mediaset.infinity.dialog.MasterSubAccountDialog;
import it.mediaset.infinity.dialog.SearchFilterDialogWindowsPhone;
import it.mediaset.infinity.dialog.SplashDialog;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinity.download.DownloadManager;
import it.mediaset.infinity.download.DownloadQueue;
import it.mediaset.infinity.download.DownloadService;
import it.mediaset.infinity.download.DownloadVideoItem;
import it.mediaset.infinity.fragment.AccountFragment;
import it.mediaset.infinity.fragment.CategoryLeafFragment;
import it.mediaset.infinity.fragment.CategoryNodeFragment;
import it.mediaset.infinity.fragment.CollectionLeafFragment;
import it.mediaset.infinity.fragment.CollectionNodeFragment;
import it.mediaset.infinity.fragment.DownloadFragment;
import it.mediaset.infinity.fragment.DownloadSettingsFragment;
import it.mediaset.infinity.fragment.FavouritesFragment;
import it.mediaset.infinity.fragment.HeaderFragment;
import it.mediaset.infinity.fragment.HomeFragment;
import it.mediaset.infinity.fragment.InfinityChromecastBoxFragment;
import it.mediaset.infinity.fragment.InfinityFragment;
import it.mediaset.infinity.fragment.InfoDispotivoFragment;
import it.mediaset.infinity.fragment.LiveFragment;
import it.mediaset.infinity.fragment.MenuBottomFragment;
import it.mediaset.infinity.fragment.MenuFragment;
import it.mediaset.infinity.fragment.NoConnectionFragment;
import it.mediaset.infinity.fragment.NotificationDetailFragment;
import it.mediaset.infinity.fragment.NotificationsFragment;
import it.mediaset.infinity.fragment.SearchResultFragment;
import it.mediaset.infinity.interfaces.BackHandler;
import it.mediaset.infinity.interfaces.BackHandlerInterface;
import it.mediaset.infinity.interfaces.MarkMenuItem;
import it.mediaset.infinity.interfaces.MarkMenuItemInterface;
import it.mediaset.infinity.listener.NotificationClickListener;
import it.mediaset.infinity.listener.OnHeaderInteractionListener;
import it.mediaset.infinity.navigation.NavigationManager;
import it.mediaset.infinity.navigation.NavigationStep;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.objects.AppInfo;
import it.mediaset.infinity.objects.CDNContainer;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.ReadProperties;
import it.mediaset.infinity.utils.SeriesUtils;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;
import it.mediaset.lab.login.kit.RTILabLoginKit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * Besides the screen itself, the activity serves as the callback target for fragments and dialogs:
 * the offline-start hook onStartNoConnectio, registration of back handlers and the menu marker,
 * and the notification click and first-message callbacks.
 */
public class HomeActivity extends BaseFragmentActivity implements BaseFragmentActivity.OnNoConnectionSmartphone,
        BackHandlerInterface, MarkMenuItemInterface, NotificationClickListener {

    private static final boolean DEBUG = false;
    private static final boolean DEBUG_BACK = false;
    private static final String LIB_DALVIK = "libdvm.so";
    private static final String LIB_ART = "libart.so";
    private static final String LIB_ART_D = "libartd.so";

    // MENU ITEM CATEGORY NAMES
    private static final String TAG_MENU_CATEGORY_LIVE = "Live";
    private static final String TAG_MENU_CATEGORY_CINEMA = "Cinema";
    private static final String TAG_MENU_CATEGORY_SERIES = "Series";
    private static final String TAG_MENU_CATEGORY_TV_PROGRAMS = "TvPrograms";
    private static final String TAG_MENU_CATEGORY_FOR_RENT = "ForRent";
    private static final String TAG_MENU_CATEGORY_CHILDREN = "Children";
    private static final String TAG_MENU_CATEGORY_SEEING = "Seeing";
    private static final String TAG_MENU_CATEGORY_RENTED = "Rented";
    /**
     * These two error codes, when returned by a failed account switch, make the 311 case drop the
     * sub-account and switch to the master account instead of going on to settings.
     */
    private static String ERROR_ACN_4040 = "ACN_4040";
    private static String ERROR_ACN_4042 = "ACN_4042";
    int aboutToExit = 0;
    long aboutToExitTime;
    /**
     * Set at the very start of onCreate. The catalogue-tree reply uses it as the start of the
     * STARTUP profiling span, so the span runs from onCreate to the moment the menu can be filled.
     */
    long starttime = 0;
    /**
     * True while goToSplash has hidden the root view, and cleared by hideSplash. The
     * catalogue-tree reply and onNetworkChanged test it to know whether startup is still sitting
     * behind the splash.
     */
    boolean mWasInSplash = false;
    /**
     * Created on the first registerHandler call and keyed by the handler's class name. Registering
     * a second instance of the same class therefore replaces the first one instead of adding to
     * it.
     */
    HashMap<String, BackHandler> backHandlers;
    /**
     * Both flags are set in onNewIntent and consumed once in onResume. While either is set, the
     * catalogue-tree reply clears them and skips its default navigation, so the download screen or
     * the tag that was asked for is not replaced by home.
     */
    boolean openDownloadFrag = false;
    boolean openTag = false;
    /**
     * Tag name and type taken from an open-tag intent. onResume builds a TagData from them. tag is
     * also passed as the menu tag whenever the live section is recorded.
     */
    String tag = "";
    String type = "";
    /**
     * If this dialog is showing when the activity resumes, onResume dismisses it; any failure in
     * doing so is only printed.
     */
    GenericDialog exitDialog = null;
    /**
     * Created lazily on the first login press and then reused. The FB login reply dismisses it,
     * and logout sets it back to null so the next login builds a fresh dialog.
     */
    private LoginDialog loginDialog = null;
    private DrawerLayout homeDrawerLayout;
    private HeaderFragment header;
    private MenuFragment menu;
    private MenuBottomFragment menuBottom;
    public LinearLayout menuBottomFragmentContainer;
    public LinearLayout menuCategoriesFragment;
    private View fullfragmentLoading;
    /**
     * The fragment last shown by switchFragment, or restored from history by onResume or
     * onBackPressed. switchFragment unbinds it when it is a Live or Favourites fragment, and
     * onBackPressed picks the bottom-menu icon to relight from its type.
     */
    private InfinityFragment currentFragment;
    public static String fragmentLoading;
    public static long fragmentLoadingStartTime;
    /**
     * Shown while no user is logged in. Each success path that ends the splash stops the dialog's
     * image interval, dismisses it and sets the field to null. The null checks before creating it
     * keep a second dialog from stacking over one that is already up.
     */
    public SplashDialog splashDialog = null;
    private View content;
    View mRootView;
    Map<String, Object> mCustomApptentiveData;
    private InfinityChromecastBoxFragment mCastFragment;

    private Tracker mTracker;
    /**
     * Set to a new HomeFragment by onNetworkChanged when a connection arrives while the splash is
     * still up. The catalogue-tree reply tests it to decide whether to go home.
     */
    private Fragment newFragment;
    private boolean isTablet;
    private ImageView notificationCloseButton;
    private ConstraintLayout notificationDetailMenu;
    /**
     * The push payload from the launching or new intent, held as two parallel lists (keys and
     * values). goToHome moves them into InfinityApplication once a user exists and clears
     * notificationValues so that the move happens only once.
     */
    private ArrayList<String> notificationKeys;
    private ArrayList<String> notificationValues;

    /**
     * A static flag. When it is set, onResume clears it and returns early, which skips tracking,
     * cast setup, pending opens and the restore of history.
     */
    public static boolean sharingIntent = false;

    MarkMenuItem markMenuItem;

    /**
     * Sizes used for hiding navbar
     */
    private float topBarHeight;
    /**
     * Moves between 0 and topBarHeight as the content scrolls. The header's alpha is this value
     * divided by topBarHeight, so 0 means fully hidden and topBarHeight means fully shown.
     */
    private float topBarRunningHeight;
    private ValueAnimator topBarAlphaAnimator;
    private TopBarUpRunnable topBarUpRunnable;
    private TopBarHideRunnable topBarHideRunnable;

    private boolean mGetPropertiLoaded = false;
    /**
     * Set by the silent-login reply and consumed by the next profile reply, which then goes home.
     * A logout resets it so a stale value cannot trigger that navigation.
     */
    private boolean mGetLoginSilentLoaded = false;
    /**
     * Set by callColdStart and read by the cold-start reply. When the request came from login, an
     * empty list leads home quietly instead of showing the no-contents message.
     */
    private boolean isFromLogin = false;
    /**
     * Becomes true once the complete-registration screens are finished. From then on, profile
     * replies stop asking the login kit whether a registration is pending.
     */
    private boolean isPendingRegistrationDone = false;

    private ContentData selectedLeaf = null;
    /**
     * A content type carried from handleSelectionTAG over to the tag-name reply. When it is not
     * empty, handleSelection uses it in place of the resolved item's own type. It is reset to
     * empty after every handleSelection and when the tag lookup fails.
     */
    private String contentTypeFromStaticArray = "";

    /**
     * The scroll Y seen by the previous scroll event. A value of 0 means there is no previous
     * position, so the first event after reaching the top only records where it is and does not
     * change alpha.
     */
    int prevScroll = 0;
    private TopBarScrollDir topBarScrollDir;
    /**
     * True while the fade runnable is running. Scroll events are ignored during that time, and a
     * touch other than lifting the finger cancels the fade and clears the flag.
     */
    private boolean tpoBarAnimating = false;

    /**
     * Stored and read only through the HeaderTracker returned by getHeaderTracker. Keeping it on
     * the activity lets the value outlive the HomeFragment instances that are switched in and out.
     */
    private int mLastHeaderNumber;

    private ArrayList<GenericData> mColdStartArray;
    private ColdStartGridDialog mColdStartDialog;
    private GetSettingsDialog mGetSettingsDialog;


    /**
     * The shared singleton that holds the fragment history. switchFragment appends to it,
     * onBackPressed pops from it, and onResume replays its last step.
     */
    private NavigationManager mNavigationManager;

    private HomeFragment.HeaderTracker mHeaderTracker;

    private NotificationsFragment notificationsFragment;
    private NotificationsListAdapter mNotificationsListAdapter;
    private Inbox mNotificationsInbox;

    /**
     * Suggested content shown when a search has no input, filled by the 203 reply. The cloned list
     * keeps a copy, and goToSearch falls back to it when the working list is empty before sending
     * a new request.
     */
    public ArrayList<GenericData> searchNoContent = null;
    public ArrayList<GenericData> searchNoContentCloned = null;
    public boolean isPopulateSearchNoContentCalled = false;

    /**
     * The section currently shown. It stays MENU_NONE until the first navigation, and several
     * replies go home only while it is still MENU_NONE, so they do not override a screen the user
     * already reached.
     */
    protected InfinityMenuType infinityMenu = InfinityMenuType.MENU_NONE;
    public boolean isGoToSearchClicked = false;
    private boolean isPlayIconClicked = false;

    /**
     * Receives the app's PUSH_NOTIFICATION broadcast, which is registered at the end of onCreate.
     * It rebuilds InfinityApplication.pushKeys and pushValues as parallel lists that hold only the
     * extras present, in a fixed key order. For example, extras contentId and seasonId give keys
     * [contentId, seasonId]. It then calls goToHome, which opens the content once a user is logged
     * in.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle b = intent.getExtras();

            if (b != null) {

                // New lists replace any earlier payload, so keys left over from a previous push
                // never mix with this one and the two lists always have the same length.
                InfinityApplication.pushValues = new ArrayList<>();
                InfinityApplication.pushKeys = new ArrayList<>();

                if (b.getString("contentId") != null) {
                    InfinityApplication.pushValues.add(b.getString("contentId"));
                    InfinityApplication.pushKeys.add("contentId");
                }
                if (b.getString("contentTitle") != null) {
                    InfinityApplication.pushValues.add(b.getString("contentTitle"));
                    InfinityApplication.pushKeys.add("contentTitle");
                }
                if (b.getString("contentType") != null) {
                    InfinityApplication.pushValues.add(b.getString("contentType"));
                    InfinityApplication.pushKeys.add("contentType");
                }

                if (b.getString("categoryId") != null) {
                    InfinityApplication.pushValues.add(b.getString("categoryId"));
                    InfinityApplication.pushKeys.add("categoryId");
                }

                if (b.getString("seasonId") != null) {
                    InfinityApplication.pushValues.add(b.getString("seasonId"));
                    InfinityApplication.pushKeys.add("seasonId");
                }
                if (b.getString("seasonContentId") != null) {
                    InfinityApplication.pushValues.add(b.getString("seasonContentId"));
                    InfinityApplication.pushKeys.add("seasonContentId");
                }

                if (b.getString("seriesId") != null) {
                    InfinityApplication.pushValues.add(b.getString("seriesId"));
                    InfinityApplication.pushKeys.add("seriesId");
                }
                if (b.getString("seriesContentId") != null) {
                    InfinityApplication.pushValues.add(b.getString("seriesContentId"));
                    InfinityApplication.pushKeys.add("seriesContentId");
                }

                // Even when no known extra is present, the lists are set but empty. goToHome then
                // shows home, and createContentFromNotificationData finds no content to open.
                goToHome();

            }
        }
    };

    /**
     * Records the section now shown. Enum constants are singletons, so the tag and parent written
     * here stay on the constant for every later use and overwrite the tag it was declared with.
     */
    private void setInfinityMenu(InfinityMenuType infinityMenu, InfinityMenuType infinityMenuParent, String tag) {

        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "-------------------");
        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity - setInfinityMenu " + this.infinityMenu + " -> " + infinityMenu);
        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -             tag " + tag);
        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "-------------------");

        this.infinityMenu = infinityMenu;
        this.infinityMenu.setTag(tag);
        this.infinityMenu.setInfinityMenuParent(infinityMenuParent);

    }

    /**
     * Names the section the activity is showing. Each constant carries a mutable parent and tag;
     * the constructor's tag is only the starting value, and setInfinityMenu replaces both.
     */
    private enum InfinityMenuType {

        MENU_NONE(null),
        MENU_CATEGORY_CHILD("MenuFragment"),
        MENU_CATEGORY_CHILD_LIVE("MenuFragment"),
        MENU_HOME("HomeFragment"),
        MENU_CATEGORY(null),
        MENU_SEARCH("SearchResultFragment"),
        MENU_DOWNLOAD("DownloadFragment"),
        MENU_SHARING("SharingDialog"),
        MENU_ACCOUNT("AccountFragment");

        InfinityMenuType parent;
        String tag;

        InfinityMenuType(String tag) {
            this.tag = tag;
        }

        public InfinityMenuType getInfinityMenuParent() {
            return parent;
        }

        public void setInfinityMenuParent(InfinityMenuType infinityMenuParent) {
            this.parent = infinityMenuParent;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * Prints the name, then the parent, then the tag. For example, MENU_HOME set from goToHome
         * prints MENU_HOME, null, tag: HomeFragment. Used by the setInfinityMenu and onResume
         * logs.
         */
        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder(super.toString());
            buf.append(", ").append(parent);
            buf.append(", tag: ").append(tag);
            return buf.toString();
        }
    }

    /**
     * Builds the screen and starts the startup chain. Orientation is requested and the application
     * initialised before super.onCreate. Properties and device values are loaded before the layout
     * is set. The handler is created before any server request is sent, so every reply has a
     * target.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        A4S.get(this).setPushNotificationLocked(false);

        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity - onCreate()");

        // Tablets are locked to landscape and phones to portrait. isTablet below reads the same
        // resource, so both decisions always agree.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Appsee.start(getString(R.string.appsee_api_key));
        mCustomApptentiveData = new HashMap<>();

        starttime = System.currentTimeMillis();

        isTablet = getResources().getBoolean(R.bool.isTablet);


        InfinityApplication.getInstance().init();

        super.onCreate(savedInstanceState);

        mTracker = ((InfinityApplication) getApplication()).getDefaultTracker();

        // The extras of the launching intent may hold a push payload as two serialized lists. They
        // are kept in fields until goToHome finds a logged-in user.
        Intent mIntent = getIntent();
        if (mIntent.getExtras() != null) {
            notificationValues = (ArrayList<String>) mIntent.getSerializableExtra("push_notification_values");
            notificationKeys = (ArrayList<String>) mIntent.getSerializableExtra("push_notification_keys");
        }

        // The flag set here is read again near the end of onCreate and in the properties reply. It
        // chooses between requesting properties and starting DownloadManager directly.
        InfinityApplication.setExecSilent(true);

        InfinityApplication.getInstance().setCounterKeepAliveActive(true);

        ReadProperties readProperties = new ReadProperties(this);
        // Labels from the local properties are stored before any view exists, so getStringProperty
        // lookups already work while the screen is being set up.
        getDataModel().setPropertiesList(readProperties.labelBaseRead());

        // Paired with removeActivityStack in onDestroy.
        getServerDataManager().addActivityStack(this);

        initValuesForApp();

        setContentView(R.layout.home_activity);

        mRootView = (View) findViewById(R.id.home_viewanimator);
        getApplicationContext().getFilesDir().getAbsolutePath();

        mNavigationManager = NavigationManager.getInstance();

        // Receives every ServerDataManager reply meant for this screen. msg.what selects the
        // reply, and the log line in each case names it. The loading indicator is hidden first for
        // every message, whichever case follows.
        mHandler = new Handler() {
            @SuppressWarnings("unused")
            @Override
            public void handleMessage(Message msg) {

                hideLoading();

                switch (msg.what) {
                    // Properties have arrived. The login SDK, the device checks, the settings
                    // update, the download timer, cast and the channel all depend on them, so they
                    // start here. Without a remembered user and without a user object, the splash
                    // dialog is shown unless one is already up.
                    case 209:
                        if (MyConstants.LOG_IS_ENABLED)
                            Log.v("###", "HomeActivity -> GET_PROPERTIES_LOADED");
                        InfinityApplication.getInstance().initGigyaSdk();

                        checkDeviceId();
                        updateSettings();

                        ServerDataManager.getInstance().updateDownloadTimerValue();

                        if (!InfinityApplication.isExecSilent()) {
                            DownloadManager.init(HomeActivity.this);
                        }
                        Cast.init(getApplicationContext());

                        // A non-empty app.channel property overrides Constants.CHANNEL. Tag
                        // lookups and favourite requests later send that channel.
                        String channel = getDataModel().getStringProperty("app.channel");
                        if ((channel != null) && (!channel.isEmpty())) {
                            if (!channel.equalsIgnoreCase(Constants.CHANNEL)) {
                                Constants.CHANNEL = channel;
                            }
                        }

                        // Cast listeners and the cast manager are set up on the header, and the
                        // cast box fragment is initialised. onResume repeats the header part.
                        header.setupCastListener();
                        header.initCastManager();

                        mCastFragment.init();

                        if (!getDataStore().retrieveLoginRememberUser()) {
                            if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> requestGetCatalogueTree(2)");

                            if ((getDataModel().getUser() == null)) {

                                if (splashDialog == null) {
                                    splashDialog = new SplashDialog();

                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    splashDialog.show(ft, "SplashDialog");
                                }
                            }
                        }
                        break;

                    // The properties request failed. The app still initialises its data from the
                    // cache directory, so startup continues with whatever is stored there.
                    case 210:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_PROPERTIES_FAILED");
                        hideLoading();
                        getServerDataManager().initData(getCacheDir().getAbsolutePath());

                        break;

                    // Login succeeded. The splash is torn down in full before the profile request
                    // is sent; the profile reply continues the chain.
                    case 101:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_LOGIN_LOADED");
                        hideSplash();

                        if (splashDialog != null) {
                            splashDialog.stopDownloadImageInterval();
                            splashDialog.dismiss();
                            splashDialog = null;
                        }

                        getServerDataManager().requestGetProfile();

                        sendAccengageCustomEvent(5003);
                        break;

                    case 100:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_LOGIN_FAILED");
                        break;

                    // The FB login reply also dismisses the login dialog, which the plain login
                    // reply leaves as it is. After that it follows the same profile path.
                    case 302:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_LOGIN_FB_LOADED");

                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }

                        if (splashDialog != null) {
                            splashDialog.stopDownloadImageInterval();
                            splashDialog.dismiss();
                            splashDialog = null;
                        }

                        getServerDataManager().requestGetProfile();

                        // requestdoLoginFB resets the FB login flag, so it is set again here
                        getDataModel().setIsLoginFB(true);

                        sendAccengageCustomEvent(5004);
                        break;

                    case 303:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity - handleMessage() -> GET_LOGIN_FB_FAILED");
                        break;

                    // A silent login started because a session expired only clears that flag and
                    // returns. Nothing else runs in that case: no event, no profile request and no
                    // data load.
                    case 248:
                        if (getDataModel().isLoginForSessionExpired()) {
                            getDataModel().setIsLoginForSessionExpired(false);
                            return;
                        }

                        // For a normal silent login, mGetLoginSilentLoaded is set so that the
                        // profile reply requested here goes home once it arrives.
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_LOGIN_SILENT_LOADED");
                        sendAccengageCustomEvent(5003);
                        mGetLoginSilentLoaded = true;
                        getServerDataManager().requestGetProfile();
                        hideLoading();

                        getServerDataManager().initData(getCacheDir().getAbsolutePath());

                        break;

                    // Silent login failed. The device is marked as not registered, and the login
                    // kit logs out asynchronously; only when that completes are the server logout
                    // and the logout flag set. The cache load below does not wait for the kit and
                    // runs at once.
                    case 249:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_LOGIN_SILENT_FAILED");

                        // ---------- LOGOUT GIGYA -----------------
                        InfinityApplication.getAppSharedPrefs().edit().putBoolean("isRegisteredDevice", false).apply();
                        RTILabLoginKit.getInstance().logout().subscribe(() -> {
                            sendGigyaUidEmptyToAccengage();
                            Log.v("Gigya", "logout completed");
                            getServerDataManager().requestdoLogOut();
                            InfinityApplication.setIsFromLogout(true);
                        }, error -> Log.e("Gigya", "logout failed", error));

                        // then handled like a failed properties request
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_PROPERTIES_FAILED");
                        hideLoading();
                        getServerDataManager().initData(getCacheDir().getAbsolutePath());

                        break;

                    // Profile loaded, which is the main branching point after any login. It asks
                    // for the sub-account list, clears history, closes the drawer, refreshes the
                    // header, resumes downloads, notifies the login kit or checks for a pending
                    // registration, and finally requests the catalogue tree.
                    case 219:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_PROFILE_LOADED");

                        if ((getDataModel().getUser() != null) && (getDataModel().getIsLoginFB()) && (getDataModel().getUser() != null)) {
                            ClusterData cd = (ClusterData) getDataModel().getUser().getClusterList().get(0);

                            cd.getClusterName().equalsIgnoreCase("REGISTERED");
                        }

                        if (splashDialog != null) {
                            splashDialog.stopDownloadImageInterval();
                            splashDialog.dismiss();
                            splashDialog = null;
                        }
                        doGetNavSubAccountList();
                        mNavigationManager.cleanHistory();
                        closeDrawerMenu();

                        doSetupHeader();
                        // Starts DownloadService with the resume_download extra set to true.
                        Intent downloadIntent = new Intent(HomeActivity.this, DownloadService.class);
                        downloadIntent.putExtra("resume_download", true);
                        startService(downloadIntent);

                        // The login kit is notified only when the login came neither from silent
                        // login nor from UID login, and the account username does not carry one
                        // specific legacy domain suffix. The current AVS cookie value is passed as
                        // the app token.
                        if (!InfinityApplication.getIsSilentLoggedIn() && !InfinityApplication.getIsUIDLoggedIn() && !ServerDataManager.getInstance().getDataModel().getUser().getAccountUsername().contains("@legacy-users.example")) {
                            String appToken = ServerDataManager.getInstance().getNetworkService().getAvsCookie().getValue();

                            RTILabLoginKit.getInstance().notifyLogin("infinity", appToken + "").subscribe(() -> {
                                InfinityApplication.setIsLoginNotified(true);
                                // The pending-registration check runs only after notifyLogin
                                // succeeds, and only until a finished registration screen has set
                                // isPendingRegistrationDone. A failed notify clears the notified
                                // flag and is logged.
                                if (!isPendingRegistrationDone) {
                                    RTILabLoginKit.getInstance()

                                            .isPendingRegistration().subscribe(isPendingRegistration -> {

                                        if (isPendingRegistration) {
                                            showVerifyLoginScreenSet();
                                        }

                                        Log.d("Gigya", "loginFlow isPendingRegistration: " + isPendingRegistration);
                                    }, error -> Log.e("Gigya", "loginFlow isPendingRegistration error: ", error));
                                }
                                Log.v("Gigya", "notifyLogin completed");
                            }, error -> {
                                InfinityApplication.setIsLoginNotified(false);
                                Log.e("Gigya", "notifyLogin failed", error);
                            });
                        } else {
                            if (!isPendingRegistrationDone) {

                                RTILabLoginKit.getInstance().isPendingRegistration().subscribe(isPendingRegistration -> {

                                    if (isPendingRegistration) {
                                        showVerifyLoginScreenSet();
                                    }

                                    Log.d("Gigya", "loginFlow isPendingRegistration: " + isPendingRegistration);
                                }, error -> Log.e("Gigya", "loginFlow isPendingRegistration error: ", error));
                            }
                        }

                        // Set by the silent-login reply and consumed here, so only the first
                        // profile reply after a silent login navigates home.
                        if (mGetLoginSilentLoaded) {
                            mGetLoginSilentLoaded = false;
                            goToHome();
                        }

                        // The reply to this request arrives as case 103 and fills the side menu.
                        ServerDataManager.getInstance().requestGetCatalogueTree(new GetMenuItemsParams(0));
                        break;

                    case 220:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_PROFILE_FAILED");
                        break;

                    // Catalogue tree loaded. The menu is refilled for the logged-in or anonymous
                    // state. Home is then shown only when nothing else claims the screen: no
                    // pending download or tag open, no DownloadFragment attached, and infinityMenu
                    // still MENU_NONE.
                    case 103:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_CATALOG_TREE_LOADED");
                        menu.populateMenu(getDataModel().getUser() == null ? false : true);

                        if (!(openDownloadFrag) && !openTag) {

                            Fragment mDF = getSupportFragmentManager().findFragmentByTag("DownloadFragment");
                            Fragment mNCF = getSupportFragmentManager().findFragmentByTag(NoConnectionFragment.TAG);

                            if (mDF == null) {

                                // newFragment is a HomeFragment only after onNetworkChanged saw a
                                // connection arrive while the splash was up. A sub-account whose
                                // profile type is the children type gets the children menu entry
                                // marked instead of home.
                                if (newFragment instanceof HomeFragment) {
                                    hideSplash();

                                    GenericAccount a = getDataModel().getSubAccount();
                                    if ((a != null) && (a.getNavAccountProfileType().getProfileTypeName().equalsIgnoreCase(Constants.CHILDERN_NAVIGATION.CHILDREN_TYPE))) {
                                        menu.markSelectedChildren();
                                    } else {
                                        if (infinityMenu == InfinityMenuType.MENU_NONE) {
                                            goToHome();
                                        }
                                    }
                                } else if ((getDataModel().getUser() == null) && (mWasInSplash) && !(InfinityApplication.getInstance().wasInBackground)) {
                                    // Reached for an anonymous user while the splash is still up
                                    // and the app has not returned from background. Home is opened
                                    // only if no section was chosen yet, and the splash is lifted
                                    // in either case.
                                    if (infinityMenu == InfinityMenuType.MENU_NONE) {
                                        goToHome();
                                    }
                                    hideSplash();
                                } else if (mNCF != null && mNCF.isVisible()) {
                                    // When the offline fragment is on screen, the download screen
                                    // replaces it.
                                    goToDownload();
                                }

                            }

                            // Taken together with starttime from onCreate, this gives the STARTUP
                            // span for the profiling log.
                            long currentTime = System.currentTimeMillis();

                            // the endpoint is left empty so that sending these logs does not slow down loading the home
                            Utils.addProfilingLogging(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING, BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.STARTUP, "", "", "", starttime, currentTime, "", "");

                        } else {
                            // A download or tag open is pending. Both flags are cleared here and
                            // the default navigation is skipped, leaving onResume's screen in
                            // place.
                            openDownloadFrag = false;
                            openTag = false;

                        }

                        break;

                    // Without the catalogue tree the app cannot go on. The dialog's positive
                    // button finishes the activity, and the negative one only closes the dialog.
                    case 102:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_CATALOG_TREE_FAILED");
                        CustomAlertDialog.makeDialog(HomeActivity.this, null, getDataModel().getStringProperty("message.error.application.not.initialized"), false, true, true, "Esci", "Annulla", Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener() {
                            @Override
                            public void onPositiveButtonPressed() {
                                HomeActivity.this.finish();
                            }

                            @Override
                            public void onNegativeButtonPressed() {

                            }
                        }).show();
                        break;

                    case 221:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_CATEGORY_BY_TAG_NAME_LOADED");
                        hideLoading();
                        GenericData data = (GenericData) msg.obj;

                        // The category found by tag name is opened without restarting the
                        // breadcrumb. A negative category id other than -999 is opened with
                        // leafFlag false; any other id is opened with true.
                        if (data.getCategoryId() < 0 && data.getCategoryId() != -999) {
                            handleSelection(data, false, false);
                        } else {
                            handleSelection(data, false, true);
                        }
                        break;

                    // Clears the type stored by handleSelectionTAG, so it cannot leak into the
                    // next handleSelection after a failed lookup.
                    case 222:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_CATEGORY_BY_TAG_NAME_FAILED");
                        contentTypeFromStaticArray = "";
                        break;

                    // Cold-start list loaded. arg1 and arg2 carry two counts that are passed to
                    // the dialog. A non-empty list shows ColdStartGridDialog, which cannot be
                    // cancelled and either goes home or finishes the activity. An empty list is
                    // handled in one of two ways depending on isFromLogin.
                    case 257:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_COLD_START_CONTENT_LIST_LOADED");

                        mColdStartArray = getDataModel().getColdStartContentList();
                        int totCountPopUp = msg.arg1;
                        int countMediasetPremium = msg.arg2;

                        try {
                            if (mColdStartArray.size() > 0) {
                                mColdStartDialog = new ColdStartGridDialog(mColdStartArray, totCountPopUp, countMediasetPremium, isFromLogin, new ColdStartGridDialog.ColdStartGridDialogInterface() {
                                    @Override
                                    public void onLoadingHomeFragment() {
                                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "onLoadingHomeFragment");

                                        menu.markSelectedHome();
                                        goToHome();
                                    }

                                    @Override
                                    public void onExit() {
                                        HomeActivity.this.finish();
                                    }
                                });
                                mColdStartDialog.setCancelable(false);
                                mColdStartDialog.showOnlyOnce(getSupportFragmentManager(), "ColdStartFragment");
                            } else {
                                // Not from login: an info dialog shows the no-contents message.
                                // Its buttons only close it.
                                if (!isFromLogin) {
                                    String dialogMessage = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.coldstart.nocontents");
                                    if (dialogMessage == null) {
                                        // A missing property gives an empty message instead of
                                        // null in the dialog.
                                        dialogMessage = "";
                                    }
                                    CustomAlertDialog.makeDialog(HomeActivity.this, null, dialogMessage, false, true, false, "OK", "", Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener() {
                                        @Override
                                        public void onPositiveButtonPressed() {

                                        }

                                        @Override
                                        public void onNegativeButtonPressed() {
                                        }
                                    }).show();
                                } else {
                                    // From login with an empty list: home is shown when the
                                    // account changed, with the flag reset, or when no download
                                    // screen is attached and no section was chosen yet.
                                    Log.d("###", "CONDITION ACCOUNT CHANGED ????? -> " + getDataModel().isAccountChanged());
                                    Fragment f = getSupportFragmentManager().findFragmentByTag("DownloadFragment");
                                    if (getDataModel().isAccountChanged()) {
                                        getDataModel().setAccountChanged(false);
                                        goToHome();
                                    } else if (f == null && infinityMenu == InfinityMenuType.MENU_NONE) {
                                        goToHome();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception here, including one from a null list, is only printed,
                            // and the screen stays where it was.
                            e.printStackTrace();
                        }

                        break;

                    // Cold start failed. Home is shown unless the download screen is attached.
                    case 258:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_COLD_START_CONTENT_LIST_FAILED");
                        FragmentManager manager = getSupportFragmentManager();
                        Fragment mDialogDownload = manager.findFragmentByTag("DownloadFragment");
                        if (mDialogDownload == null) {
                            goToHome();
                        }
                        break;

                    // Only the reply for the empty-search list is handled here, chosen by arg1;
                    // other array-list replies pass through untouched. Each item is turned into
                    // JSON and re-parsed as a search suggestion of its own content type. The
                    // result is then cloned so goToSearch can restore it.
                    case 203:
                        if (msg.arg1 == Constants.EMBEDDED_IDS.searchNC) {
                            isPopulateSearchNoContentCalled = false;
                            String callerPage = (String) msg.obj;
                            searchNoContent = ServerDataManager.getInstance().getDataModel().getArrayContentList(callerPage);
                            ParserResponse parser = new ParserResponse();
                            // Replaces each item in place. For example, a list of three items
                            // keeps its size and order, and each item becomes the suggestion type
                            // parsed for its content type.
                            for (int i = 0; i < searchNoContent.size(); i++) {
                                JSONObject summary = parser.fromGenericDataToJsonObject(searchNoContent.get(i));
                                searchNoContent.set(i, parser.parseSuggestedDataTypeForSearchContent(searchNoContent.get(i).getContentType(), summary));
                            }
                            // The clone is shallow: both lists hold the same item objects, but
                            // removing or adding items in one does not affect the other.
                            searchNoContentCloned = (ArrayList<GenericData>) searchNoContent.clone();
                        }
                        break;

                    // The sub-account list was requested for the chooser dialog. It is opened only
                    // while InfinityApplication.pushValues is null, so a pending push open is not
                    // interrupted by the chooser.
                    case 308:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_NAV_SUB_ACCOUNT_LIST_LOADED");
                        if (msg.arg1 == GetNavSubAccountListParams.CALLED_FOR_DIALOG) {
                            NavSubAccountObj navSubAccountObj = (NavSubAccountObj) msg.obj;

                            if ((navSubAccountObj != null) && (InfinityApplication.pushValues == null)) {
                                openMasterSubAccountDialog(navSubAccountObj);
                            }
                        }
                        break;

                    // Failing to get the sub-account list logs the user out. The login kit is
                    // logged out first, and once that completes the server logout request is sent.
                    case 309:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity - handleMessage() -> GET_NAV_SUB_ACCOUNT_LIST_FAILED");
                        // ---------- LOGOUT GIGYA -----------------
                        RTILabLoginKit.getInstance().logout().subscribe(() -> {
                            Log.v("Gigya", "logout completed");
                            getServerDataManager().requestdoLogOut();
                            InfinityApplication.setIsFromLogout(true);
                            sendGigyaUidEmptyToAccengage();
                        }, error -> Log.e("Gigya", "logout failed", error));
                        break;

                    // After a successful switch the history is cleared. A child profile marks the
                    // children menu entry and locks the drawer closed. Any other profile unlocks
                    // the drawer and continues to settings, which lead on to cold start.
                    case 310:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> SWITCH_NAV_ACCOUNT_LOADED");
                        mNavigationManager.cleanHistory();
                        GenericAccount a = getDataModel().getSubAccount();
                        if ((a != null) && (a.getNavAccountProfileType().getProfileTypeName().equalsIgnoreCase(Constants.CHILDERN_NAVIGATION.CHILDREN_TYPE))) {
                            menu.markSelectedChildren();
                            mNavigationManager.setInChildMode(true);
                            lockMenu(true);
                        } else {
                            callGetSettings();
                            mNavigationManager.setInChildMode(false);
                            lockMenu(false);
                        }
                        header.setVisibilityCompnentForChildren();
                        hideSplash();

                        if (splashDialog != null) {
                            splashDialog.stopDownloadImageInterval();
                            splashDialog.dismiss();
                            splashDialog = null;
                        }

                        break;

                    case 311:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> SWITCH_NAV_ACCOUNT_FAILED");
                        String errCode = (String) msg.obj;
                        // For the two known error codes, the sub-account is dropped and the master
                        // account is switched to instead; that request comes back here as 310 or
                        // 311. Any other error goes on to settings.
                        if ((errCode.equalsIgnoreCase(ERROR_ACN_4040)) || (errCode.equalsIgnoreCase(ERROR_ACN_4042))) {
                            getDataModel().setSubAccount(null);
                            GenericAccount ga = getDataModel().getMasterAccount();
                            doSwitchNavAccount(ga.getAccountId());
                        } else {
                            callGetSettings();
                        }

                        break;

                    // Settings arrived. When ShowCategoryHome equals Y, a dialog offers home
                    // (which runs cold start) or a live category; otherwise cold start runs
                    // directly.
                    case 304:

                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_SETTINGS_LOADED");

                        final GetSettingsResponse response = (GetSettingsResponse) msg.obj;

                        if (response.getShowCategoryHome().equals("Y")) {
                            mGetSettingsDialog = new GetSettingsDialog(HomeActivity.this, new GetSettingsDialog.OnGetSettingsDialogButtonClick() {
                                @Override
                                public void onGoToHomeButtonClick() {
                                    callColdStart(true);
                                    mGetSettingsDialog.dismiss();
                                }

                                @Override
                                public void onGoToLiveButtonClick() {
                                    // A live category id of 0 or less falls back to cold start. A
                                    // positive id opens a CategoryNodeFragment with the breadcrumb
                                    // reset to a single LIVE step.
                                    if (response.getLiveCategoryId() > 0) {
                                        CategoryNodeFragment liveFragment = new CategoryNodeFragment(response.getLiveCategoryId());
                                        NavigationTracker.resetNavigation();
                                        NavigationTracker.addNavigationStep("LIVE");
                                        switchFragment(liveFragment, "CategoryLeafFragment");
                                    } else {
                                        callColdStart(true);
                                    }
                                    mGetSettingsDialog.dismiss();
                                }
                            });
                            mGetSettingsDialog.showOnlyOnce(getSupportFragmentManager(), "GetSettingsDialog");
                        } else {
                            callColdStart(true);
                        }

                        break;

                    case 305:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> GET_SETTINGS_FAILED");
                        callColdStart(true);
                        break;

                    case 216:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> LOGOUT_FAILED");
                        // a failed logout is handled like a completed one
                    case 215:
                        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity -> LOGOUT_LOADED");
                        // Logout cleanup: the user and sub-account are cleared, the menu is
                        // refilled for an anonymous user, the login dialog is dropped, and
                        // HomeActivity is started again with a plain intent.
                        mGetLoginSilentLoaded = false;
                        getDataModel().setUser(null);
                        getDataModel().setSubAccount(null);
                        menu.populateMenu(getDataModel().getUser() == null ? false : true);
                        hideLoading();

                        loginDialog = null;
                        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(i);

                        // The user was cleared above, so this shows the splash again unless a
                        // splash dialog is already up.
                        if (getDataModel().getUser() == null) {
                            if (splashDialog == null) {
                                splashDialog = new SplashDialog();

                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                splashDialog.show(ft, "SplashDialog");
                            }
                        }

                        break;
                }
            }
        };

        // The scroll container that holds the non-scrolling content frame. Its touch and scroll
        // listeners drive the header fade.
        FrameLayout homeNestedScrollView = (FrameLayout) findViewById(R.id.scroll_container);

        // The full header height in pixels. The running height starts at this value, so the header
        // begins fully opaque.
        topBarHeight = getResources().getDimensionPixelSize(R.dimen.home_header_height);
        topBarRunningHeight = topBarHeight;

        topBarUpRunnable = new TopBarUpRunnable();
        topBarHideRunnable = new TopBarHideRunnable();

        // Each touch restarts a 300 ms timer for the settle animation. Lifting the finger cancels
        // that timer and settles at once. Any other action cancels a running fade and lets
        // scrolling drive the alpha again. Returning false leaves the touch to the scroll view.
        homeNestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mHandler.removeCallbacks(topBarUpRunnable);
                mHandler.postDelayed(topBarUpRunnable, 300);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mHandler.removeCallbacks(topBarUpRunnable);
                    onTopBarUpAnimation();
                } else {
                    mHandler.removeCallbacks(topBarHideRunnable);
                    tpoBarAnimating = false;
                }

                return false;
            }
        });

        // Fades the header as the content scrolls. Each event moves topBarRunningHeight by at most
        // 5 px, down when scrolling toward hide and up when scrolling toward show, clamped to
        // between 0 and topBarHeight. Alpha is then the running height's share of the full height.
        homeNestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                if (tpoBarAnimating) {
                    return;
                }

                // Example: height 150, running height 150, scroll from 200 to 220. dScroll is -20,
                // so the step is -5, the running height becomes 145 and the alpha about 0.97.
                if (prevScroll != 0) {
                    int ss = homeNestedScrollView.getScrollY();
                    float dScroll = prevScroll - ss;
                    float scrollDir = Math.signum(dScroll);

                    if (scrollDir < 0) {
                        topBarScrollDir = TopBarScrollDir.HIDE;
                    } else {
                        topBarScrollDir = TopBarScrollDir.SHOW;
                    }

                    // Capping the step at 5 px keeps a fast fling from hiding the header in one
                    // event.
                    float incrementStep = scrollDir * Math.min(5.0f, Math.abs(dScroll));

                    // The clamp keeps alpha between 0 and 1 whatever the scroll speed.
                    topBarRunningHeight = Math.max(0.0f, Math.min(topBarRunningHeight + incrementStep, topBarHeight));
                    float alpha = topBarRunningHeight / topBarHeight;
                    header.setAlpha(alpha);

                    mHandler.removeCallbacks(topBarUpRunnable);
                    mHandler.postDelayed(topBarUpRunnable, 300);
                }

                // At the very top the header is forced fully visible, and any pending settle is
                // cancelled so it cannot fade the header back out.
                if (homeNestedScrollView.getScrollY() == 0) {
                    topBarRunningHeight = topBarHeight;
                    header.setAlpha(1f);
                    mHandler.removeCallbacks(topBarUpRunnable);
                }

                prevScroll = homeNestedScrollView.getScrollY();
            }
        });

        // Hides the root view until a reply calls hideSplash.
        goToSplash();

        homeDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        header = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.header_fragment);

        fullfragmentLoading = findViewById(R.id.home_loading_layer);
        content = findViewById(R.id.home_content);

        menu = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        menuBottom = (MenuBottomFragment) getSupportFragmentManager().findFragmentById(R.id.menu_bottom_fragment);

        menuCategoriesFragment = findViewById(R.id.menu_categories_fragment_linear_layout);
        // An empty click listener makes the categories panel consume taps, so they do not reach
        // the content underneath it.
        menuCategoriesFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        menuBottomFragmentContainer = findViewById(R.id.menu_bottom_fragment_linear_layout);
        notificationDetailMenu = findViewById(R.id.notification_close_menu);
        notificationCloseButton = findViewById(R.id.notification_close_sub_menu_img);

        mCastFragment = (InfinityChromecastBoxFragment) getSupportFragmentManager().findFragmentById(R.id.chromecast_box_fragment);

        // A transparent scrim means the content is not dimmed while the drawer is open; instead it
        // slides along with the drawer.
        homeDrawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));

        homeDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The content is scrolled by the drawer's visible width. For example, offset 0.5
                // on a 300 px drawer scrolls it to -150, which moves the content 150 px to the
                // right.
                content.scrollTo(-(int) (slideOffset * drawerView.getWidth()), 0);
                menu.closeLastExpandedCategory();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                DownloadController.numberOfDownloads();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        header.setOnHeaderInteractionListener(new OnHeaderInteractionListener() {

            @Override
            public void onLogoPressed() {
                goToHome();
            }

            @Override
            public void onMenuButtonPressed() {
                if (InfinityApplication.getInstance().getCurrentConnectionType().equals(NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED)) {
                    return;
                }
            }

            @Override
            public void onUserInfoButtonPressed() {
            }

            // The same LoginDialog instance is reused, and showOnlyOnce is used to show it.
            @Override
            public void onLoginButtonPressed() {
                // INVOKE LOGIN
                if (loginDialog == null) {
                    loginDialog = new LoginDialog();
                }

                loginDialog.showOnlyOnce(getSupportFragmentManager(), "LoginDialog");
            }

            // The popup closes first. The server logout and the logout flag follow only after the
            // login kit's logout completes, and a failed kit logout is only logged.
            @Override
            public void onLogoutButtonPressed(PopupWindow popupWindow) {
                // INVOKE LOGOUT
                popupWindow.dismiss();

                // ---------- LOGOUT GIGYA -----------------
                RTILabLoginKit.getInstance().logout().subscribe(() -> {
                    Log.v("Gigya", "logout completed");
                    getServerDataManager().requestdoLogOut();
                    InfinityApplication.setIsFromLogout(true);
                    sendGigyaUidEmptyToAccengage();
                }, e -> Log.e("Gigya", "logout failed", e));
            }
        });

        menuBottom.setOnMenuChoiceListener(new MenuBottomFragment.OnBottomMenuChoiceListener() {

            @Override
            public void onHomeSelected() {
                Log.d("###", "HOME !!!!");
                goToHome();
            }

            @Override
            public void onDownloadSelected() {
                goToDownload();
            }

            @Override
            public void onCategoriesSelected() {
                goToCategories();
            }

            @Override
            public void onSearchSelected() {
                goToSearch();
            }

            @Override
            public void onAccountSelected() {
                goToAccount();
            }

            @Override
            public void onMyListSelected() {
                goToMyList();
            }
        });

        menu.setOnMenuChoiceListener(new MenuFragment.OnMenuChoiceListener() {

            @Override
            public void onCategorySelected(ContentData contentData) {

                String tag = contentData.getCategoryName();

                // The test uses contains, so a name such as Canali Live also opens LiveFragment
                // directly. Other categories go through handleSelection with firstFlag true, so
                // the breadcrumb restarts.
                if (contentData.getCategoryName().contains(TAG_MENU_CATEGORY_LIVE)) {
                    switchFragment(new LiveFragment(), TAG_MENU_CATEGORY_LIVE);

                    setInfinityMenu(InfinityMenuType.MENU_CATEGORY_CHILD_LIVE, InfinityMenuType.MENU_CATEGORY, tag);
                } else {
                    handleSelection(contentData, true, true);

                    setInfinityMenu(InfinityMenuType.MENU_CATEGORY_CHILD, InfinityMenuType.MENU_CATEGORY, tag);
                }
            }

            // Seeing, favourites and rented open the same FavouritesFragment type, each built from
            // its own three properties (id, category name and type). Each of them resets the
            // breadcrumb to one titled step and lights the categories icon in the bottom menu.
            @Override
            public void onSeeingSelected() {
                NavigationTracker.resetNavigation();
                NavigationTracker.addNavigationStep(getString(R.string.seeing_header_title));
                int seeingMenuId = getDataModel().getIntegerProperty("menu.stavivedendo.id");
                String seeingCategoryName = getDataModel().getStringProperty("menu.stavivedendo.category.name");
                String seeingContentType = getDataModel().getStringProperty("menu.stavivedendo.category.type");
                FavouritesFragment fragment = new FavouritesFragment(seeingMenuId, seeingCategoryName, seeingContentType);
                switchFragment(fragment, "tag_seeing");
                menuBottom.setOnIcon(menuBottom.menuCategory);

                setInfinityMenu(InfinityMenuType.MENU_CATEGORY_CHILD, InfinityMenuType.MENU_CATEGORY, "tag_seeing");
            }

            @Override
            public void onFavouritesSelected() {
                NavigationTracker.resetNavigation();
                NavigationTracker.addNavigationStep(getString(R.string.favourites_header_title));
                int favouritesMenuId = getDataModel().getIntegerProperty("menu.preferiti.id");
                String favouritesCategoryName = getDataModel().getStringProperty("menu.preferiti.category.name");
                String favouritesContentType = getDataModel().getStringProperty("menu.preferiti.category.type");
                FavouritesFragment fragment = new FavouritesFragment(favouritesMenuId, favouritesCategoryName, favouritesContentType);
                switchFragment(fragment, "tag_favorites");
                menuBottom.setOnIcon(menuBottom.menuCategory);

                setInfinityMenu(InfinityMenuType.MENU_CATEGORY_CHILD, InfinityMenuType.MENU_CATEGORY, "tag_favorites");
            }

            @Override
            public void onRentedSelected() {
                NavigationTracker.resetNavigation();
                NavigationTracker.addNavigationStep(getString(R.string.rented_header_title));
                int rentedMenuId = getDataModel().getIntegerProperty("menu.noleggiati.id");
                String rentedCategoryName = getDataModel().getStringProperty("menu.noleggiati.category.name");
                String rentedContentType = getDataModel().getStringProperty("menu.noleggiati.category.type");
                FavouritesFragment fragment = new FavouritesFragment(rentedMenuId, rentedCategoryName, rentedContentType);
                switchFragment(fragment, "tag_rented");
                menuBottom.setOnIcon(menuBottom.menuCategory);

                setInfinityMenu(InfinityMenuType.MENU_CATEGORY_CHILD, InfinityMenuType.MENU_CATEGORY, "tag_rented");
            }
        });


        // Like the categories panel, the loading layer consumes taps while it is visible, so
        // content underneath cannot be touched during loading.
        fullfragmentLoading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The data store is set up before the data is loaded from the cache directory. Then any
        // pending stop-content call is sent, and finally properties are requested or
        // DownloadManager is started.
        getServerDataManager().initDataStore(this);
        getServerDataManager().initData(this.getCacheDir().getAbsolutePath());

        checkStopContentToDo();

        if (!InfinityApplication.isExecSilent()) {
            ServerDataManager.getInstance().requestProperties();
        } else {
            DownloadManager.init(this);
        }

        ServerDataManager.getInstance().getDataStore().updateLoggingsSentDate();

        super.setOnNoConnectionSmartphone(this);

        // Shows the no-network dialog right away when the app starts offline.
        handleConnection();

        doSetupHeader();

        // Registered as not exported, so other apps cannot deliver PUSH_NOTIFICATION to this
        // receiver. It is unregistered in onDestroy.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("PUSH_NOTIFICATION"), ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Resets to the home screen. It clears the navigation history and breadcrumb, reveals the root
     * view, marks home in both menus, hides the categories panel and swaps in a new HomeFragment.
     * With a logged-in user it then opens any pending push content in the detail activity.
     */
    public void goToHome() {

        header.hideSearchHeaderItems();
        mNavigationManager.cleanHistory();
        NavigationTracker.resetNavigation();
        hideSplash();
        // RESET MENU
        menu.markSelectedHome();
        header.getView().setVisibility(View.VISIBLE);

        // RESET BOTTOM MENU
        menuBottom.setOnIcon("HomeFragment");

        menuCategoriesFragment.setVisibility(View.GONE);

        header.hideSearchHeaderItems();
        switchFragment(new HomeFragment(), "HomeFragment");

        setInfinityMenu(InfinityMenuType.MENU_HOME, null, "HomeFragment");

        if (getDataModel().getUser() != null) {
            // A push that started the app is handed on once a user is known.
            if (notificationValues != null) {
                InfinityApplication.pushKeys = notificationKeys;
                InfinityApplication.pushValues = notificationValues;
                // Only the values field is cleared, and that is the field this check reads, so the
                // payload from the intent is moved across only once.
                notificationValues = null;
            }
            if ((InfinityApplication.pushValues != null) && (InfinityApplication.pushKeys != null)) {
                GenericData detailData = null;
                detailData = createContentFromNotificationData(InfinityApplication.pushValues, InfinityApplication.pushKeys);
                if (detailData != null) {
                    ArrayList<GenericData> detailDataList = new ArrayList<>();
                    detailDataList.add(detailData);

                    // A missing or empty title is passed as null to startDetailActivity; otherwise
                    // the content title is passed.
                    if ((detailData.getContentTitle() == null) || (detailData.getContentTitle().equalsIgnoreCase(""))) {
                        startDetailActivity(true, detailDataList, detailData, null, false, true);
                    } else {
                        startDetailActivity(true, detailDataList, detailData, detailData.getContentTitle(), false, true);
                    }
                }
            }
        }
    }

    /**
     * Shows the categories panel over the current fragment without switching it, so history is
     * left alone and onBackPressed first hides the panel. The menu is refilled 200 ms later on the
     * handler.
     */
    public void goToCategories() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                menu.populateMenu(getDataModel().getUser() == null ? false : true);

            }
        }, 200);
        menuCategoriesFragment.setVisibility(View.VISIBLE);
        header.hideSearchHeaderItems();
        setInfinityMenu(InfinityMenuType.MENU_CATEGORY, null, "CATEGORIES");
    }

    /**
     * Requests up to 50 suggestions for the empty search page. The anonymous flag follows the
     * login state and the caller page comes from the data model. The reply arrives as message 203
     * and is matched there by its arg1.
     */
    public void populateSearchNoContent() {
        GetArrayContentListParams params = new GetArrayContentListParams(-20025);
        params.setCategoryName("SEARCH");
        params.setContentType("CATEGORY_LEAF");
        if (getDataModel().getUser() != null) {
            params.setAnonymous(false);
        } else {
            params.setAnonymous(true);
        }
        params.setHits(50);
        params.setCallerPage(getDataModel().getCallerPage());
        params.setCallerPageId(getDataModel().getCallerPageId());
        params.setCallerPageName(getDataModel().getCallerPageName());
        params.setShowSeries("Y");
        ServerDataManager.getInstance().requestGetArrayContentList(params);
    }

    /**
     * Returns early when search is already shown and the categories panel is closed. Otherwise it
     * clears the last result and the search text, makes sure suggestions exist, and swaps in a new
     * SearchResultFragment.
     */
    public void goToSearch() {
        if ((currentFragment instanceof SearchResultFragment) && menuCategoriesFragment.getVisibility() != View.VISIBLE) {
            return;
        }

        getDataModel().setSearchResult(null);
        header.setSearchAutoCompleteText("");

        // Example: an empty searchNoContent with a 10-item clone reuses the clone without any
        // request. When both are empty a new request is sent and the list fills in when message
        // 203 arrives.
        if (searchNoContent == null || searchNoContent.size() <= 0) {
            if (searchNoContentCloned != null && searchNoContentCloned.size() > 0) {
                searchNoContent = searchNoContentCloned;
            } else {
                populateSearchNoContent();
            }
        }

        isGoToSearchClicked = true;

        if (!header.isVisible()) {
            header.getView().setVisibility(View.VISIBLE);
        }
        menuCategoriesFragment.setVisibility(View.GONE);
        setMenuClicked(true);
        switchFragment(new SearchResultFragment(), "SearchResultFragment");
        setInfinityMenu(InfinityMenuType.MENU_SEARCH, null, "SearchResultFragment");
    }

    /**
     * Hides the header and the categories panel, restarts the breadcrumb at Download, and records
     * the section as MENU_HOME with the DownloadFragment tag.
     */
    public void goToDownload() {

        if (header.isVisible()) {
            header.getView().setVisibility(View.GONE);
        }
        menuCategoriesFragment.setVisibility(View.GONE);

        NavigationTracker.resetNavigation();
        NavigationTracker.addNavigationStep("Download");

        switchFragment(new DownloadFragment(), "DownloadFragment");
        header.hideSearchHeaderItems();
        setInfinityMenu(InfinityMenuType.MENU_HOME, null, "DownloadFragment");
    }

    /**
     * Does nothing without a logged-in user, so the login flag passed to AccountFragment is true
     * here. The fragment gets a new options listener and the current inbox.
     */
    public void goToAccount() {

        if (getDataModel().getUser() != null) {
            menuCategoriesFragment.setVisibility(View.GONE);
            Log.d("###", "SETTINGS !!!!");
            if (header.isVisible()) {
                header.getView().setVisibility(View.GONE);
            }

            switchFragment(AccountFragment.newInstance(new ContentFragmentClickListener(), (getDataModel().getUser() != null), mNotificationsInbox), "AccountFragment");
            header.hideSearchHeaderItems();
            setInfinityMenu(InfinityMenuType.MENU_ACCOUNT, null, "AccountFragment");
        }
    }

    /**
     * Opens favourites like the side menu's favourites entry, but lights the my-list icon, hides
     * the logo, and leaves infinityMenu unchanged.
     */
    public void goToMyList() {
        setMenuClicked(true);
        menuCategoriesFragment.setVisibility(View.GONE);
        header.hideSearchHeaderItems();
        NavigationTracker.resetNavigation();
        NavigationTracker.addNavigationStep(getString(R.string.favourites_header_title));
        int favouritesMenuId = getDataModel().getIntegerProperty("menu.preferiti.id");
        String favouritesCategoryName = getDataModel().getStringProperty("menu.preferiti.category.name");
        String favouritesContentType = getDataModel().getStringProperty("menu.preferiti.category.type");
        FavouritesFragment fragment = new FavouritesFragment(favouritesMenuId, favouritesCategoryName, favouritesContentType);
        switchFragment(fragment, "tag_favorites");
        menuBottom.setOnIcon(menuBottom.mMyListImageView);

        header.getLogoClickableArea().setVisibility(View.GONE);

    }

    /** The account screen's options, for an account screen the system re-creates. */
    public View.OnClickListener getAccountOptionsListener() {
        return new ContentFragmentClickListener();
    }

    public Inbox getNotificationsInbox() {
        return mNotificationsInbox;
    }

    /**
     * Fetches the A4S inbox asynchronously. On success the inbox is stored for the account and
     * notification screens, and the bottom menu shows the unread count. Errors are only logged and
     * the previous inbox is kept.
     */
    public void requestAccengageInbox() {
        A4S.get(this).getInbox(new A4S.Callback<Inbox>() {
            @Override
            public void onResult(Inbox inbox) {
                if (MyConstants.LOG_IS_ENABLED)
                    Log.v("###", "HomeActivity -> Inbox object obtained!");
                mNotificationsInbox = inbox;
                if (mNotificationsInbox != null) {
                    menuBottom.updateNewNotificationsStatus(mNotificationsInbox.countUnReadMessages());
                }
            }

            @Override
            public void onError(int i, String s) {
                if (MyConstants.LOG_IS_ENABLED)
                    Log.v("###", "HomeActivity -> failed to get Inbox object!");
            }
        });
    }

    /**
     * When the stored CDN container has parameters, a stop-content call is sent once at startup
     * with the tablet flag.
     */
    protected void checkStopContentToDo() {
        if (MyConstants.LOG_IS_ENABLED)
            Log.v("###", "HomeActivity -> checkStopContentToDo()");

        CDNContainer cc = CDNUtils.getCDN();

        if (cc != null && cc.params != null) {
            ServerDataManager.getInstance().stopContent(null, getResources().getBoolean(R.bool.isTablet));
        }
    }

    /**
     * With at least one sub-account, the chooser dialog is shown and cannot be cancelled. After a
     * choice it locks the drawer for a child profile, or unlocks it otherwise, refreshes the
     * header and goes home. With no sub-accounts, or a null list, it goes on to settings.
     */
    private void openMasterSubAccountDialog(NavSubAccountObj navSubAccountObj) {

        if (MyConstants.LOG_IS_ENABLED)
            Log.v("###", "HomeActivity - openMasterSubAccountDialog()");

        if ((navSubAccountObj.getSubAccountList() != null) && (navSubAccountObj.getSubAccountList().size() > 0)) {
            MasterSubAccountDialog mMasterSubAccountDialog = new MasterSubAccountDialog(navSubAccountObj, () -> {
                GenericAccount a = getDataModel().getSubAccount();

                if ((a != null) && (a.getNavAccountProfileType().getProfileTypeName().equalsIgnoreCase(Constants.CHILDERN_NAVIGATION.CHILDREN_TYPE))) {
                    menu.markSelectedChildren();
                    lockMenu(true);
                } else {
                    lockMenu(false);
                }
                header.setVisibilityCompnentForChildren();
                goToHome();
            });
            mMasterSubAccountDialog.setCancelable(false);
            mMasterSubAccountDialog.showOnlyOnce(getSupportFragmentManager(), "MasterSubAccountDialog");
        } else {
            callGetSettings();
        }
    }

    /**
     * The CALLED_FOR_DIALOG call id comes back in msg.arg1, which is how the 308 case knows to
     * open the chooser.
     */
    private void doGetNavSubAccountList() {
        GetNavSubAccountListParams params = new GetNavSubAccountListParams();
        params.setCallId(GetNavSubAccountListParams.CALLED_FOR_DIALOG);
        getServerDataManager().requestGetNavSubAccountList(params);
    }

    /**
     * The id is sent as text. The reply arrives as 310 on success or 311 on failure.
     */
    private void doSwitchNavAccount(int accountId) {
        SwitchNavAccountParams params = new SwitchNavAccountParams();
        params.setAccountId(String.valueOf(accountId));
        getServerDataManager().requestSwitchNavAccount(params);
    }

    /**
     * Locked closed keeps the drawer from being opened by swiping; unlocked restores normal
     * behaviour.
     */
    private void lockMenu(boolean itIs) {
        if (itIs) {
            homeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            homeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

    }

    /**
     * Settings are requested only when app.getsetting.enabled is exactly Y. A missing property or
     * any other value goes straight to cold start, as if coming from login.
     */
    private void callGetSettings() {
        if ((getDataModel().getStringProperty("app.getsetting.enabled") != null) && (getDataModel().getStringProperty("app.getsetting.enabled").equals("Y"))) {
            GetSettingsParams params = new GetSettingsParams();
            ServerDataManager.getInstance().requestGetSettings(params);
        } else {
            callColdStart(true);
        }
    }

    /**
     * The number of hits comes from app.coldStart.hits. fromLogin is stored in isFromLogin for the
     * reply; a request made outside login also sets skip-check on the params.
     */
    public void callColdStart(boolean fromLogin) {

        GetColdStartContentListParams params = new GetColdStartContentListParams();
        params.setHits(getDataModel().getIntegerProperty("app.coldStart.hits"));

        if (!fromLogin) {
            isFromLogin = false;
            params.setSkipCheck(true);
        } else {
            isFromLogin = true;
        }

        getServerDataManager().requestGetColdStartContentList(params);

    }

    /**
     * Removes leftover filter dialogs of both kinds and runs each removal at once, so they are
     * gone before onResume goes on to restore the screen.
     */
    public void resetFilterPopups() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(LeafFilterDialogWindowsPhone.TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        fragment = getSupportFragmentManager().findFragmentByTag(SearchFilterDialogWindowsPhone.TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    private void handleConnection() {
        NetworkUtil.NETWORK_CONNECTION_TYPE currentConnectionType = InfinityApplication.getInstance().getCurrentConnectionType();

        if (currentConnectionType != null) {
            switch (currentConnectionType) {
                case TYPE_NOT_CONNECTED:
                    // A no-network dialog that is already showing is kept rather than replaced.
                    if ((noNetworkDialogPhone == null) || (!noNetworkDialogPhone.isShowing())) {
                        noNetworkDialogPhone = DialogUtils.showNoConnectionDialog(this, noNetworkDialogPhone);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mobile and Wi-Fi both unlock the drawer, but only Wi-Fi shows the cast button. Offline hides
     * cast and closes and locks the drawer. Every non-null type is also passed to the base class.
     */
    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE type) {
        if (type != null) {
            switch (type) {
                case TYPE_MOBILE:
                    hideChromeCastHeaderButton();
                    homeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    ViewAnimator v = (ViewAnimator) findViewById(R.id.home_viewanimator);
                    // Only when the first animator child is shown and startup is still on the
                    // splash: log in if there is no user, set newFragment so the catalogue reply
                    // goes home, and request properties again.
                    if (v.getDisplayedChild() == 0) {

                        if (fullfragmentLoading.getVisibility() == View.VISIBLE) {
                            hideFullfragmentLoading();
                        }

                        if (mWasInSplash) {
                            if (getDataModel().getUser() == null) {
                                doLogin();
                            }

                            newFragment = new HomeFragment();
                            ServerDataManager.getInstance().requestProperties();
                        }
                    }
                    break;

                case TYPE_WIFI:
                    showChromeCastHeaderButton();
                    homeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    ViewAnimator w = (ViewAnimator) findViewById(R.id.home_viewanimator);
                    if (w.getDisplayedChild() == 0) {

                        if (fullfragmentLoading.getVisibility() == View.VISIBLE) {
                            hideFullfragmentLoading();
                        }

                        if (mWasInSplash) {
                            if (getDataModel().getUser() == null) {
                                doLogin();
                            }

                            newFragment = new HomeFragment();
                            ServerDataManager.getInstance().requestProperties();
                        }
                    }

                    break;

                case TYPE_NOT_CONNECTED:
                    hideChromeCastHeaderButton();
                    closeDrawerMenu();
                    homeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    break;

                default:
                    break;
            }
            super.onNetworkChanged(type);
        }
    }

    /**
     * Only the first call after goToSplash has any effect, so calling it several times is
     * harmless.
     */
    protected void hideSplash() {
        if (mWasInSplash == true) {

            mRootView.setVisibility(View.VISIBLE);
            mWasInSplash = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setOrientation();
    }

    private void openMenu() {
        homeDrawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Pairs parallel key and value lists into a map and parses it as video data of the map's
     * contentType, or of an empty type when none is given. Lists of different lengths give an
     * empty map and a null result. Example: keys [contentId, contentType] with values [42, VOD]
     * parse as type VOD.
     */
    private GenericData createContentFromNotificationData(ArrayList<String> values, ArrayList<String> keys) {
        HashMap<String, String> notificationMap = new HashMap<String, String>();
        if (values.size() == keys.size()) {
            for (int i = 0; i < keys.size(); i++) {
                notificationMap.put(keys.get(i), values.get(i));
            }
        }

        if (notificationMap.size() > 0) {
            String contentType = notificationMap.get("contentType");
            if (contentType == null) {
                contentType = "";
            }
            ParserResponse parser = new ParserResponse();
            JSONObject notificationDataObject = new JSONObject(notificationMap);
            GenericData detailDataContent = parser.parseVideoDataType(contentType, notificationDataObject);
            return detailDataContent;
        } else {
            return null;
        }

    }

    /**
     * Hides the root view and sets mWasInSplash, but only when the splash is not already active.
     */
    protected void goToSplash() {
        if (mWasInSplash == false) {
            mRootView.setVisibility(View.INVISIBLE);
            mWasInSplash = true;
        }
    }

    public void showFullfragmentLoading() {

        fullfragmentLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility becomes GONE only when the fade-out ends, so the layer keeps catching taps while
     * it fades.
     */
    public void hideFullfragmentLoading() {

        Animation a = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fullfragmentLoading.setVisibility(View.GONE);
            }
        });
        fullfragmentLoading.startAnimation(a);
    }

    /**
     * Routes a selected item by its content type. Nodes and leaves open fragments, VOD opens the
     * detail activity, and series and seasons go to SeriesUtils. firstFlag restarts the
     * breadcrumb, and leafFlag is passed on to CategoryLeafFragment. Any other type does nothing
     * except reset the stored tag type.
     */
    public void handleSelection(GenericData content, boolean firstFlag, boolean leafFlag) {

        Log.d("###", "handleSelection !!!!!!!!!!!!! contentType " + content.getContentType());

        Log.d("###", "handleSelection !!!!!!!!!!!!! contentType " + content.getContentTitle());

        // A title that equals canali live, ignoring case and surrounding spaces, opens
        // LiveFragment whatever the content type is.
        if (content.getContentTitle() != null && content.getContentTitle().toLowerCase().trim().equalsIgnoreCase("Canali Live")) {
            switchFragment(new LiveFragment(), TAG_MENU_CATEGORY_LIVE);

            setInfinityMenu(InfinityMenuType.MENU_CATEGORY_CHILD_LIVE, InfinityMenuType.MENU_CATEGORY, tag);
        } else {

            selectedLeaf = null;

            // A type stored by handleSelectionTAG overrides the item's own type. For example,
            // after a tag lookup on a COLLECTION_LEAF item, the category found by tag opens as
            // COLLECTION_LEAF, whatever its own type is.
            String contentType = (contentTypeFromStaticArray.isEmpty()) ? content.getContentType() : contentTypeFromStaticArray;

            if (contentType.equals("CATEGORY_NODE")) {
                setMenuClicked(true);
                ContentData cd = (ContentData) content;
                // The header title is the content title, or the category name when the title is
                // null or empty.
                String headerTitle = (cd.getContentTitle() != null && !cd.getContentTitle().equalsIgnoreCase(""))
                        ? cd.getContentTitle() : cd.getCategoryName();
                CategoryNodeFragment cnf = new CategoryNodeFragment(cd.getCategoryId(), headerTitle, cd);
                if (firstFlag) {
                    NavigationTracker.resetNavigation();
                }
                // A non-empty getTitleArrayMoviri value names the breadcrumb step in place of the
                // header title. This getter is dereferenced directly on every node and leaf path.
                if (!cd.getTitleArrayMoviri().isEmpty()) {
                    NavigationTracker.addNavigationStep(cd.getTitleArrayMoviri());
                } else {
                    NavigationTracker.addNavigationStep(headerTitle);
                }
                getDataModel().setCallerPageName(cd.getCategoryName());
                // The header title also serves as the fragment tag, and
                // NavigationManager.isValidTransaction checks it in switchFragment.
                switchFragment(cnf, headerTitle);

            } else if (contentType.equals("COLLECTION_NODE")) {
                // Collection nodes follow the same title and breadcrumb rules as category nodes,
                // but the fragment receives the content type instead of the title.
                setMenuClicked(true);
                ContentData cd = (ContentData) content;

                CollectionNodeFragment cnf = new CollectionNodeFragment(cd.getCategoryId(), cd.getContentType());
                String headerTitle = (cd.getContentTitle() != null && !cd.getContentTitle().equalsIgnoreCase(""))
                        ? cd.getContentTitle() : cd.getCategoryName();
                if (firstFlag) {
                    NavigationTracker.resetNavigation();
                }
                if (!cd.getTitleArrayMoviri().isEmpty()) {
                    NavigationTracker.addNavigationStep(cd.getTitleArrayMoviri());
                } else {
                    NavigationTracker.addNavigationStep(headerTitle);
                }
                getDataModel().setCallerPageName(cd.getCategoryName());


                // Marks the CategoryNodeFragment at the top of history, if that is what is there,
                // as not showing data before it is replaced.
                setDataOn(false);
                // The COLLECTION_NODE suffix keeps this tag distinct from a category node that has
                // the same title.
                switchFragment(cnf, headerTitle.concat("COLLECTION_NODE"));
            } else if (contentType.equals("CATEGORY_LEAF")) {
                // The selected leaf is remembered in selectedLeaf until the next selection clears
                // it.
                ContentData cd = (ContentData) content;

                selectedLeaf = cd;
                setMenuClicked(true);
                // When getIsMvrGenreArrayPlaceOrder is true, the six-argument constructor also
                // passes the item and true; otherwise the four-argument one is used.
                CategoryLeafFragment clf = (cd.getIsMvrGenreArrayPlaceOrder() == true)
                        ? new CategoryLeafFragment(cd.getCategoryId(), cd.getContentType(), leafFlag, cd.getCategoryName(), cd, true)
                        : new CategoryLeafFragment(cd.getCategoryId(), cd.getContentType(), leafFlag, cd.getCategoryName());

                // Title priority is getTitleArrayMoviri, then the content title, then the category
                // name, each used only when not null or empty.
                String headerTitle = (cd.getTitleArrayMoviri() != null && !cd.getTitleArrayMoviri().equalsIgnoreCase(""))
                        ? cd.getTitleArrayMoviri()
                        : (cd.getContentTitle() != null && !cd.getContentTitle().equalsIgnoreCase("") ? cd.getContentTitle() : cd.getCategoryName());

                if (firstFlag) {
                    NavigationTracker.resetNavigation();
                }
                if (!cd.getTitleArrayMoviri().isEmpty()) {
                    NavigationTracker.addNavigationStep(cd.getTitleArrayMoviri());
                } else {
                    // Without that title, the caller page name is pushed and popped again before
                    // the header title, so in net effect only the header title is added.
                    NavigationTracker.addNavigationStep(getDataModel().getCallerPageName());
                    NavigationTracker.removeLastStep();
                    NavigationTracker.addNavigationStep(headerTitle);
                }

                setDataOn(false);
                // These two titles, ignoring case, send the user to the side menu's seeing entry
                // instead of opening a leaf fragment.
                if (headerTitle.equalsIgnoreCase("Continua a guardare") || headerTitle.equalsIgnoreCase("stavi vedendo")) {
                    menu.getListener().onSeeingSelected();
                } else {
                    switchFragment(clf, headerTitle);
                }

            } else if (contentType.equals("COLLECTION_LEAF")) {
                // Collection leaves also pass the item's picture URLs on to their fragment.
                setMenuClicked(true);
                ContentData cd = (ContentData) content;
                CollectionLeafFragment clf = new CollectionLeafFragment(cd.getCategoryId(), cd.getContentType(), cd.getUrlPictures());

                String headerTitle = (cd.getContentTitle() != null && !cd.getContentTitle().equalsIgnoreCase(""))
                        ? cd.getContentTitle() : cd.getCategoryName();

                if (firstFlag) {
                    NavigationTracker.resetNavigation();
                }
                if (!cd.getTitleArrayMoviri().isEmpty()) {
                    NavigationTracker.addNavigationStep(cd.getTitleArrayMoviri());
                } else {
                    NavigationTracker.addNavigationStep(headerTitle);
                }

                setDataOn(false);
                switchFragment(clf, headerTitle);
            } else if (contentType.equals("VOD")) {
                // The single item becomes the detail list and is stored in the data model before
                // the detail activity starts. setDataOn(true) marks a category node left at the
                // top of history.
                ArrayList<GenericData> detailDataList = new ArrayList<GenericData>();
                detailDataList.add(content);
                getDataModel().setDetailData(detailDataList);
                if (firstFlag) {
                    NavigationTracker.resetNavigation();
                }

                if ((content instanceof ContentData) && !((ContentData) content).getTitleArrayMoviri().isEmpty()) {
                    NavigationTracker.addNavigationStep((((ContentData) content).getTitleArrayMoviri()));
                } else {
                    NavigationTracker.addNavigationStep(content.getContentTitle());
                }
                setDataOn(true);

                startDetailActivity(true, detailDataList, content, null);
            } else if (contentType.equals("SERIES") || content.getContentType().equals("SEASON")) {
                // The SERIES test uses the resolved type, while the SEASON test uses the item's
                // own type, so a stored tag type can only make an item open as a series.
                ArrayList<GenericData> detailDataList = new ArrayList<GenericData>();
                detailDataList.add(content);
                getDataModel().setDetailData(detailDataList);
                if (firstFlag) {
                    NavigationTracker.resetNavigation();
                }
                if ((content instanceof ContentData) && !((ContentData) content).getTitleArrayMoviri().isEmpty()) {
                    NavigationTracker.addNavigationStep((((ContentData) content).getTitleArrayMoviri()));
                } else {
                    NavigationTracker.addNavigationStep(content.getContentTitle());
                }
                setDataOn(true);

                // A series or season is identified by its own id. For example, a SERIES with
                // content id 42 gets seriesId and seriesContentId set to 42 before SeriesUtils
                // opens it.
                if (content.getContentType().equals("SERIES")) {
                    content.setSeriesId(content.getContentId());
                    content.setSeriesContentId(content.getContentId());
                } else if (content.getContentType().equals("SEASON")) {
                    content.setSeasonId(content.getContentId());
                    content.setSeasonContentId(content.getContentId());
                }
                SeriesUtils.moveToSeriesDetail(this, content);
            }
        }

        // Reset after every selection, whichever branch ran.
        contentTypeFromStaticArray = "";
    }

    /**
     * Resolves a tag to a category on the server. The reply, 221 or 222, opens it through
     * handleSelection.
     */
    public void handleSelectionTAG(GenericData data) {
        if (MyConstants.LOG_IS_ENABLED)
            Log.v("###", "HomeActivity - handleSelectionTAG()");
        GetCategoryByTagNameParams params = new GetCategoryByTagNameParams();
        params.setChannel(Constants.CHANNEL);
        // A TagData sends its tag and the current caller page. Any other item must be ContentData;
        // its type is kept in contentTypeFromStaticArray so that it overrides the resolved
        // category's type.
        if (data instanceof TagData) {
            TagData td = (TagData) data;
            params.setTagId(td.getTagId());
            params.setTagName(td.getTagName());
            params.setCallerPageId(getDataModel().getCallerPageId());
        } else {
            contentTypeFromStaticArray = data.getContentType();
            ContentData cd = (ContentData) data;
            params.setMoviriTitle(cd.getTitleArrayMoviri());
            params.setTagId(cd.getTagId());
            params.setTagName(cd.getTagName());
            params.setCallerPageId(data.getCategoryId());
        }

        getServerDataManager().requestGetCategoryByTagName(params);
    }

    /**
     * Header items that carry a link mode open the detail activity, a player link, or a browser.
     * Items without one are handled like a normal selection, without restarting the breadcrumb.
     */
    public void handleHeaderSelection(GenericData data) {
        if ((data.getLinkMode() != null) && (!data.getLinkMode().isEmpty())) {
            String linkType = data.getLinkMode();

            // The three detail and player modes all start the detail activity the same way, adding
            // one breadcrumb step.
            if (linkType.equals("DETAIL_PAGE") || linkType.equals("PLAYER_FULL") || linkType.equals("PLAYER_REDUCED")) {
                ArrayList<GenericData> detailDataList = new ArrayList<GenericData>();
                detailDataList.add(data);
                getDataModel().setDetailData(detailDataList);

                NavigationTracker.addNavigationStep(data.getContentTitle());
                setDataOn(true);
                startDetailActivity(true, detailDataList, data, null);
            } else if (data.getLinkMode().equals("EXTERNAL_LINK") || data.getLinkMode().equals("INTERNAL_LINK")) {

                String url = "";
                // A link URL containing one specific host is replaced by the app.msite.url
                // property with the AVS cookie added as the avs parameter. Any other URL is opened
                // as it is.
                if (data.getLinkUrl().indexOf("mediaportal.example") != -1) {
                    url = getDataModel().getStringProperty("app.msite.url") + "?avs=" + ServerDataManager.getInstance().getNetworkService().getAvsCookie().getValue();
                } else {
                    url = data.getLinkUrl();
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            }
        } else {
            handleSelection(data, false, true);
        }
    }

    /**
     * Handles new launches of the running activity. It passes the intent to A4S, records pending
     * download or tag opens for onResume, reloads the profile when home was asked for from a
     * detail page, closes the drawer unless told not to, may return to the splash, and takes in
     * any push payload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        A4S.get(this).setIntent(intent);
        // connectionType still holds its previous value at this point. If that value was offline,
        // an open cold-start dialog is dismissed before the value is refreshed.
        if (connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED && mColdStartDialog != null) {
            mColdStartDialog.dismiss();
        }
        connectionType = InfinityApplication.getInstance().getCurrentConnectionType();
        boolean opendownload = intent.getBooleanExtra(Constants.EXTRA_OPEN_DOWNLOAD, false);
        if (opendownload) {
            // Offline, the download request is handled at once by the no-connection listener;
            // online, it waits for onResume.
            if (connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED) {
                if (mOnStartNoConnectionListener != null) {
                    mOnStartNoConnectionListener.onStartNoConnectio();
                }
            } else {
                openDownloadFrag = true;
            }
        }

        // The old HomeFragment is removed and the profile requested again. The profile reply then
        // restarts the post-login chain.
        boolean openHomeFragment = intent.getBooleanExtra(Constants.EXTRA_OPEN_HOME_FROM_DETAIL_PAGE, false);
        if (openHomeFragment) {
            removeHomeFragment();
            getServerDataManager().requestGetProfile();
        }
        boolean openTag = intent.getBooleanExtra(Constants.EXTRA_OPEN_TAG, false);
        if (openTag) {
            this.openTag = true;
            tag = intent.getStringExtra("TAG");
            type = intent.getStringExtra("TYPE");
        }

        // Defaults to true, so the drawer closes unless the intent sets this extra to false.
        boolean shouldCloseDrawerMenu = intent.getBooleanExtra(Constants.INTENT_CLOSE_MENU_DRAWER, true);
        if (shouldCloseDrawerMenu) {
            closeDrawerMenu();
        }

        boolean openSplash = intent.getBooleanExtra(Constants.EXTRA_OPEN_SPLASH, false);
        if (openSplash) {
            goToSplash();
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // These keys replace the fields and become null when absent; goToHome opens the
            // content of InfinityApplication.pushValues and pushKeys.
            notificationKeys = (ArrayList<String>) extras.getSerializable("push_notification_keys");
            notificationValues = (ArrayList<String>) extras.getSerializable("push_notification_values");

            // With a logged-in user, the payload goes straight into InfinityApplication and home
            // opens it now. Otherwise the fields wait for a later goToHome.
            if ((getDataModel().getUser() != null) && (notificationKeys != null) && (notificationValues != null)) {
                InfinityApplication.pushKeys = notificationKeys;
                InfinityApplication.pushValues = notificationValues;
                goToHome();
            }
        }
    }

    /**
     * The removal is committed asynchronously. The profile reply that follows drives the screen
     * that replaces it.
     */
    private void removeHomeFragment() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment homeFragment = manager.findFragmentByTag("HomeFragment");
        if (homeFragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(homeFragment);
            transaction.commit();
        }
    }

    /**
     * Reads the flag kept on the HomeFragment found by tag. Returns false when no HomeFragment is
     * attached.
     */
    public boolean isMenuClicked() {
        return (getSupportFragmentManager().findFragmentByTag("HomeFragment") != null) ? ((HomeFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment")).isMenuClicked : false;
    }

    /**
     * Does nothing when no HomeFragment is attached, so the flag is only kept while home exists.
     */
    public void setMenuClicked(boolean menuClicked) {

        if (getSupportFragmentManager().findFragmentByTag("HomeFragment") != null) {
            ((HomeFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment")).isMenuClicked = menuClicked;
        }
    }

    /**
     * Affects only a CategoryNodeFragment at the top of history. The last step is dereferenced
     * directly, so history must not be empty when this is called.
     */
    public void setDataOn(boolean dataOn) {

        NavigationStep step = mNavigationManager.getHistoryLastStep();
        if (step.getFragment() instanceof CategoryNodeFragment) {
            ((CategoryNodeFragment) step.getFragment()).isDataOn = dataOn;
        }
    }

    /**
     * The null check lets this run before onCreate has found the drawer, and an already closed
     * drawer is left alone.
     */
    public void closeDrawerMenu() {
        if (homeDrawerLayout != null && homeDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            homeDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    public HeaderFragment getHeader() {
        return header;
    }

    public MenuFragment getMenu() {
        return menu;
    }

    public MenuBottomFragment getMenuBottom() {
        return menuBottom;
    }

    /**
     * The order matters. First come the push and end-of-player opens, then a sharing intent
     * returns early, then tracking and cast setup, pending download or tag opens, and finally
     * restoring the live section or the last history step after a back request.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A push that arrived while the app was away is opened by going home, which reads the
        // static payload.
        if ((InfinityApplication.isFromPushNotification)) {
            InfinityApplication.isFromPushNotification = false;
            goToHome();
        }

        // Content chosen at the end of the player opens its detail, with the player's list used as
        // similar data. Both values are cleared afterwards so this happens only once.
        if (InfinityApplication.getInstance().getSelectedContentFromEndPlayer() != null) {
            getDataModel().setSimilarDetailData(InfinityApplication.getInstance().getDataFromEndPlayer());
            startDetailActivity(false, InfinityApplication.getInstance().getDataFromEndPlayer(), InfinityApplication.getInstance().getSelectedContentFromEndPlayer(), InfinityApplication.getInstance().getSelectedContentFromEndPlayer().getContentTitle(), true);
            InfinityApplication.getInstance().setDataFromEndPlayer(null);
            InfinityApplication.getInstance().setSelectedContentFromEndPlayer(null);
        }

        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity - onResume() infinityMenu " + infinityMenu);
        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        // Returning from a share skips everything below, including the A4S start and the restore
        // of history.
        if ((sharingIntent)) {
            if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity - SHARING INTENT ...");
            if (MyConstants.LOG_IS_ENABLED) Log.v("###", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

            sharingIntent = false;
            return;
        }


        // Paired with stopActivity in onPause. The inbox is fetched again on every full resume so
        // the unread badge stays current.
        A4S.get(this).startActivity(this);
        requestAccengageInbox();

        mTracker.setScreenName("HomeActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        if (mNavigationManager == null) {
            mNavigationManager = NavigationManager.getInstance();
        }

        header.setupCastListener();
        header.initCastManager();
        // Leftover filter dialogs are removed before any screen is restored.
        resetFilterPopups();

        // Pending opens from onNewIntent are handled here. Each clears its flag and any back
        // request, and lifts the splash.
        if (openDownloadFrag) {
            if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity - onResume() ~ openDownloadFrag");
            openDownloadFrag = false;
            mNavigationManager.setBackStepRequested(false);
            hideSplash();
            goToDownload();
        }

        if (openTag) {
            if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity - onResume() ~ openTag");
            openTag = false;
            mNavigationManager.setBackStepRequested(false);
            hideSplash();
            TagData tagData = new TagData(type);
            tagData.setTagName(tag);
            tagData.setTagId(tag);
            handleSelectionTAG(tagData);
        }

        try {
            if (exitDialog != null) {

                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning to the live section chosen from a menu rebuilds LiveFragment instead of
        // reusing the history step.
        if ((infinityMenu == InfinityMenuType.MENU_CATEGORY_CHILD_LIVE && infinityMenu.parent == InfinityMenuType.MENU_CATEGORY && isMenuClicked())) {

            switchFragment(new LiveFragment(), TAG_MENU_CATEGORY_LIVE);
            setInfinityMenu(InfinityMenuType.MENU_CATEGORY_CHILD_LIVE, InfinityMenuType.MENU_CATEGORY, tag);
        } else if (mNavigationManager.isBackStepRequested()) {
            // A back step requested elsewhere is replayed by putting the last history fragment
            // back into the container it needs, scrolling or not. Empty history goes home. The
            // request flag is then cleared.
            NavigationStep historyLastStep = mNavigationManager.getHistoryLastStep();
            if (historyLastStep != null && historyLastStep.getFragment() != null) {
                if (historyLastStep.getNavigationTag() == null) {
                    menu.markSelectedHome();
                }
                if (historyLastStep.getFragment().isInternallyScrollable()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_content_frame_not_scrollable, historyLastStep
                        .getFragment(), historyLastStep.getNavigationTag()).commit();
                    findViewById(R.id.home_content_frame_not_scrollable).bringToFront();

                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.home_content_frame, historyLastStep.getFragment(),
                        historyLastStep.getNavigationTag()).commit();

                    findViewById(R.id.scroll_container).bringToFront();
                    header.getView().bringToFront();

                }
                currentFragment = historyLastStep.getFragment();
            } else {
                goToHome();
            }
            mNavigationManager.setBackStepRequested(false);
        }

    }

    /**
     * Paired with A4S startActivity in onResume.
     */
    @Override
    public void onPause() {
        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity - onPause()");
        super.onPause();
        A4S.get(this).stopActivity(this);
    }

    @Override
    protected void onStop() {
        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity - onStop()");
        super.onStop();
    }

    /**
     * shutdown is inherited from the base activity. The receiver registered in onCreate is
     * unregistered before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HomeActivity - onDestroy()");

        shutdown();

        InfinityApplication.log.d("HomeActivity ondestroy -  about to shutdown Download Controller DownloadController.DCStatus[" + DownloadController.getDCStatus() + "]");

        getServerDataManager().removeActivityStack();
        InfinityApplication.disposeAll();

        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * The central screen swap. The current Live or Favourites fragment is unbound first. If the
     * tag is not empty and NavigationManager accepts it, the header is reset, the fragment
     * replaces the right container, a NavigationStep is recorded, and the transaction is executed
     * at once. Header visibility and rebinding run even when the swap is refused. Any exception is
     * only printed.
     */
    public void switchFragment(InfinityFragment fragment, String fragmentTag) {
        try {
            closeDrawerMenu();
            if (currentFragment instanceof LiveFragment) {
                LiveFragment lf = (LiveFragment) currentFragment;
                lf.onUnbind();
            } else if (currentFragment instanceof FavouritesFragment) {
                FavouritesFragment ff = (FavouritesFragment) currentFragment;
                ff.onUnbind();
            }
            // A null fragment, an empty tag or a refused transaction skips the swap. The steps
            // below then rebind the unchanged current fragment that was just unbound.
            if (fragment != null && !fragmentTag.equals("")) {
                boolean isValidTransaction = mNavigationManager.isValidTransaction(fragmentTag);
                if (isValidTransaction) {
                    header.getTextTitleArea().setVisibility(View.GONE);
                    header.getLogoClickableArea().setVisibility(View.VISIBLE);
                    header.getBackArrowButton().setVisibility(View.GONE);
                    currentFragment = fragment;

                    // Internally scrollable fragments go into the non-scrolling frame, which is
                    // brought to the front. Other fragments go inside the scroll container, with
                    // the header brought above it so it stays on top.
                    if (currentFragment.isInternallyScrollable()) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.home_content_frame_not_scrollable, fragment, fragmentTag).commit();
                        findViewById(R.id.home_content_frame_not_scrollable).bringToFront();
                    } else {
                        getSupportFragmentManager().beginTransaction().replace(R.id.home_content_frame, fragment, fragmentTag).commit();

                        findViewById(R.id.scroll_container).bringToFront();
                        header.getView().bringToFront();
                    }

                    // The step's tag is then used to light the matching bottom-menu icon.
                    NavigationStep ns = new NavigationStep(fragment, fragmentTag);
                    mNavigationManager.addNavigationStep(ns);
                    getSupportFragmentManager().executePendingTransactions();
                    menuBottom.setOnIcon(ns.getNavigationTag());

                }
            }
            // Uses the new fragment's tag, so the header shows or hides for the requested screen.
            setHeaderVisibility(fragment);

            if (currentFragment instanceof LiveFragment) {
                LiveFragment lf = (LiveFragment) currentFragment;
                lf.onBind();
            }

            if (currentFragment instanceof FavouritesFragment) {
                FavouritesFragment ff = (FavouritesFragment) currentFragment;
                ff.onBind();
            }

            // Showing search also opens the header's search field by simulating a click on it.
            if (currentFragment instanceof SearchResultFragment) {
                header.simulateClickOnSearch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles back in this order: hide the notification close bar; go home from the live section;
     * close an open drawer; show the exit dialog when offline. Online with one history step or
     * none, home or child mode hides the categories panel or asks to exit, and anything else goes
     * home. Deeper history is handled below. Any exception also shows the exit dialog.
     */
    @Override
    public void onBackPressed() {
        hideNotificationCloseButton();

        if (infinityMenu == InfinityMenuType.MENU_CATEGORY_CHILD_LIVE) {
            goToHome();
            return;
        }

        if (homeDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            closeDrawerMenu();
        } else {
            try {
                if (!InfinityApplication.getInstance().getCurrentConnectionType().equals(NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED)) {

                    // At the root of history. Example: with only a HomeFragment step and the panel
                    // closed, back asks to exit; with the panel open, back only closes it.
                    if (mNavigationManager.getHistorySize() <= 1) {
                        NavigationStep historyLastStep = mNavigationManager.getHistoryLastStep();

                        if (((historyLastStep != null) && (historyLastStep.getFragment() instanceof HomeFragment)) || (mNavigationManager.inChildMode())) {

                            // The panel is an overlay, so closing it only relights the bottom-menu
                            // icon of the fragment underneath.
                            if (menuCategoriesFragment.getVisibility() == View.VISIBLE) {
                                menuCategoriesFragment.setVisibility(View.GONE);
                                if (currentFragment instanceof HomeFragment) {
                                    menuBottom.setOnIcon("HomeFragment");
                                } else if (currentFragment instanceof AccountFragment) {
                                    menuBottom.setOnIcon("AccountFragment");
                                } else if (currentFragment instanceof DownloadFragment) {
                                    menuBottom.setOnIcon("DownloadFragment");
                                } else if (currentFragment instanceof SearchResultFragment) {
                                    menuBottom.setOnIcon("SearchResultFragment");
                                    ((SearchResultFragment) currentFragment).hideNoResultView();
                                    header.simulateClickOnSearch();
                                }

                            } else {
                                showAppExitDialog();
                                return;
                            }
                        } else {
                            goToHome();
                        }

                    } else {

                        // Deeper history follows the same overlay rule first: an open categories
                        // panel is closed before any step is popped.
                        if (menuCategoriesFragment.getVisibility() == View.VISIBLE) {
                            menuCategoriesFragment.setVisibility(View.GONE);
                            if (currentFragment instanceof HomeFragment) {
                                menuBottom.setOnIcon("HomeFragment");
                            } else if (currentFragment instanceof AccountFragment) {
                                menuBottom.setOnIcon("AccountFragment");
                            } else if (currentFragment instanceof DownloadFragment) {
                                menuBottom.setOnIcon("DownloadFragment");
                            } else if (currentFragment instanceof SearchResultFragment) {
                                menuBottom.setOnIcon("SearchResultFragment");
                                ((SearchResultFragment) currentFragment).hideNoResultView();
                                header.simulateClickOnSearch();
                            }

                        } else {
                            NavigationStep historyLastStep = mNavigationManager.getHistoryLastStep();

                            // An open sub-menu in a category node is closed instead of going back.
                            if (historyLastStep.getFragment() instanceof CategoryNodeFragment && ((CategoryNodeFragment) historyLastStep.getFragment()).getSubMenu().getVisibility() == View.VISIBLE) {
                                ((CategoryNodeFragment) historyLastStep.getFragment()).getSubMenu().setVisibility(View.GONE);

                            } else {
                                // NavigationManager and NavigationTracker each drop their last
                                // step, so the breadcrumb matches the fragment history. The step
                                // that remains must exist, because it is dereferenced directly.
                                mNavigationManager.removeHistoryLastStep();
                                NavigationStep nextStep = mNavigationManager.getHistoryLastStep();
                                NavigationTracker.removeLastStep();

                                // A HomeFragment being returned to is flagged to load its data
                                // again.
                                if (nextStep.getFragment() instanceof HomeFragment) {
                                    ((HomeFragment) nextStep.getFragment()).setDataIsNotLoaded(true);
                                }

                                // A step recorded for an activity is started again with request
                                // code 100 instead of replacing a fragment.
                                if (nextStep.isActivity()) {
                                    Log.d("###", "onBackPressed() 3.3.1");
                                    startActivityForResult(nextStep.getIntent(), 100);
                                } else {
                                    // A step without a tag counts as home for marking the side and
                                    // bottom menus; a tagged step marks the item with that tag.
                                    if (nextStep.getNavigationTag() == null) {
                                        menu.markSelectedHome();
                                        menuBottom.setOnIcon("HomeFragment");
                                    } else {
                                        String navigationTag = nextStep.getNavigationTag();

                                        menu.markSelected(navigationTag);
                                        menuBottom.setOnIcon(navigationTag);
                                    }

                                    // The header is reset the same way as in switchFragment, but
                                    // no new step is recorded, so going back does not grow the
                                    // history.
                                    header.getTextTitleArea().setVisibility(View.GONE);
                                    header.hideSearchHeaderItems();
                                    header.getLogoClickableArea().setVisibility(View.VISIBLE);
                                    header.getBackArrowButton().setVisibility(View.GONE);
                                    if (nextStep.getFragment().isInternallyScrollable()) {
                                        getSupportFragmentManager().beginTransaction().replace(R.id.home_content_frame_not_scrollable, nextStep.getFragment(), nextStep.getNavigationTag()).commit();
                                        findViewById(R.id.home_content_frame_not_scrollable).bringToFront();
                                    } else {
                                        getSupportFragmentManager().beginTransaction().replace(R.id.home_content_frame, nextStep.getFragment(), nextStep.getNavigationTag()).commit();
                                        findViewById(R.id.scroll_container).bringToFront();
                                        header.getView().bringToFront();
                                    }
                                    currentFragment = nextStep.getFragment();
                                    setHeaderVisibility(nextStep.getFragment());

                                    if (currentFragment instanceof SearchResultFragment) {
                                        ((SearchResultFragment) currentFragment).hideNoResultView();
                                        header.simulateClickOnSearch();
                                    }

                                }
                            }

                        }
                    }
                } else {
                    showAppExitDialog();
                }
            } catch (Exception e) {
                showAppExitDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the header for the account, download, download settings, device info and notifications
     * tags, and shows it for any other tag. Search and favourites also hide the logo. A null
     * fragment or a fragment without a tag leaves the header as it is.
     */
    public void setHeaderVisibility(Fragment fragment) {

        if (fragment == null) {
            return;
        }

        if (fragment.getTag() == null) {
            return;
        }

        try {
            if (fragment.getTag().equals("AccountFragment")
                || fragment.getTag().equals("DownloadFragment")
                || fragment.getTag().equals("D_SettingsFragment")
                || fragment.getTag().equals("InfodispositivoFragment")
                || fragment.getTag().equals("NotificationsFragment")) {
                header.getView().setVisibility(View.GONE);
            } else {
                header.getView().setVisibility(View.VISIBLE);
            }

            if (fragment.getTag().equals("SearchResultFragment")
                || fragment.getTag().equals("FavouritesFragment")
            ) {
                header.getLogoClickableArea().setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Start-up while offline. The breadcrumb is reset, then the download queue is scanned for a
     * finished item with progress 100. In every branch NoConnectionFragment is shown and the
     * splash is lifted.
     */
    @Override
    public void onStartNoConnectio() {
        NavigationTracker.resetNavigation();
        boolean isDownloadCompleted = false;
        DownloadQueue downloadQueue = DownloadQueue.getInstance();
        for (DownloadVideoItem item : downloadQueue.getItems()) {
            if (item.getProgress() == 100) {
                isDownloadCompleted = true;
                break;
            }
        }

        if (isDownloadCompleted) {
            if (isTablet) {
                switchFragment(new NoConnectionFragment(), NoConnectionFragment.TAG);
            } else {
                switchFragment(new NoConnectionFragment(), NoConnectionFragment.TAG);
            }
            hideSplash();
        } else {
            switchFragment(new NoConnectionFragment(), NoConnectionFragment.TAG);
            hideSplash();
        }
    }

    /**
     * Shows the cast mini controller only when the cast session is connected, media is playing or
     * paused, a user is logged in, and the remote media's userId custom field matches the username
     * ignoring case. The controller is hidden first, so any exception leaves it hidden.
     */
    public void setVisibilityFragmentCromeCastBox() {

        LinearLayout mLayoutMiniComtroller = (LinearLayout) findViewById(R.id.chromecast_linear_layout);
        mLayoutMiniComtroller.setVisibility(View.GONE);

        VideoCastManager aCastManager = InfinityApplication.getCastManager(this);

        try {
            if ((aCastManager != null) && aCastManager.isConnected() && (aCastManager.isRemoteMediaPlaying() || aCastManager.isRemoteMediaPaused())
                    && (getDataModel().getUser() != null)) {
                // optString gives an empty string when userId is missing, which never matches a
                // non-empty username.
                String userId = aCastManager.getRemoteMediaInformation().getCustomData().optString("userId");
                if (!userId.equalsIgnoreCase(getDataModel().getUser().getUsername())) {
                    mLayoutMiniComtroller.setVisibility(View.GONE);
                    return;
                } else {
                    mCastFragment.setIconsAndText();
                    mLayoutMiniComtroller.setVisibility(View.VISIBLE);
                }

            } else {
                mLayoutMiniComtroller.setVisibility(View.GONE);
            }

        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hideChromeCastMiniController() {
        LinearLayout mLayoutMiniComtroller = (LinearLayout) findViewById(R.id.chromecast_linear_layout);
        mLayoutMiniComtroller.setVisibility(View.GONE);
    }

    public void hideChromeCastHeaderButton() {
        if (header != null) {
            header.hideChromeCastHeaderButton();
        }
    }

    public void showChromeCastHeaderButton() {
        if (header != null) {
            header.showChromeCastHeaderButton();
        }
    }

    /**
     * Handlers are stored by class name in the map created here on first use.
     */
    @Override
    public void registerHandler(BackHandler backHandler, String headerBackText) {
        if (backHandlers == null) {
            backHandlers = new HashMap<String, BackHandler>();
        }
        backHandlers.put(backHandler.getClass().getName(), backHandler);
    }

    /**
     * Only the most recently registered MarkMenuItem is kept.
     */
    @Override
    public void registerHandler(MarkMenuItem markMenuItem) {
        this.markMenuItem = markMenuItem;
    }

    /**
     * Fills the static AppInfo fields. Each value gets a leading space; for example, a release of
     * 13 is stored as " Android 13". The app version is left unset if the package cannot be found.
     */
    private void initValuesForApp() {
        AppInfo.setDeviceName(" " + android.os.Build.BRAND + " " + android.os.Build.DEVICE);
        AppInfo.setDeviceModel(" " + android.os.Build.MODEL);
        AppInfo.setDeviceId(" " + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        AppInfo.setDeviceAndroidVersion(" Android " + Build.VERSION.RELEASE);
        PackageInfo pinfo;
        try {
            pinfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            AppInfo.setDeviceAppVersion(" Infinity v" + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the URL through a chooser, and only when some activity can handle it, so with no
     * browser the call does nothing instead of throwing.
     */
    public void goToUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Intent chooserIntent = Intent.createChooser(browserIntent, getString(R.string.help_e_faq_chooser_title));

        if (chooserIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooserIntent);
        }
    }

    public SplashDialog getSplashDialog() {
        return splashDialog;
    }

    /**
     * Shows the exit confirmation built from the message.info.exit.app property. Without that
     * property nothing is shown, so back at the root then has no effect.
     */
    private void showAppExitDialog() {
        String msg = getDataModel().getStringProperty("message.info.exit.app");
        if ((msg != null) && (!msg.equalsIgnoreCase(""))) {
            CustomAlertDialog.makeDialog(HomeActivity.this, null, msg, false, true, true, "Esci", "Annulla", Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener() {
                @Override
                public void onPositiveButtonPressed() {
                    finish();
                }

                @Override
                public void onNegativeButtonPressed() {

                }
            }).show();
        }
    }

    /**
     * Creates one tracker lazily and keeps the header number in this activity, so the value
     * outlives the HomeFragment instances that are switched in and out.
     */
    public HomeFragment.HeaderTracker getHeaderTracker() {
        if (mHeaderTracker == null) {
            mHeaderTracker = new HomeFragment.HeaderTracker() {
                @Override
                public void saveLastHeaderNumber(int lastHeader) {
                    mLastHeaderNumber = lastHeader;
                }

                @Override
                public int getLastHeaderNumber() {
                    return mLastHeaderNumber;
                }
            };
        }
        return mHeaderTracker;
    }

    /**
     * Marks the message read, sends the inbox back to A4S, and shows its details in
     * notificationsFragment. That fragment is set when the notifications option is opened from the
     * account screen.
     */
    @Override
    public void onNotificationClicked(com.ad4screen.sdk.Message message) {
        message.setRead(true);
        A4S.get(this).updateMessages(mNotificationsInbox);
        notificationsFragment.showInboxMessageDetails(message);
    }

    /**
     * Parses the message's custom parameters the same way createContentFromNotificationData parses
     * a push. Without parameters it parses an empty JSON object with an empty type.
     */
    public GenericData createContentFromMessage(com.ad4screen.sdk.Message message) {
        HashMap<String, String> notificationMap;
        if (message.getCustomParameters() == null) {
            notificationMap = new HashMap<String, String>();
        } else {
            notificationMap = message.getCustomParameters();
        }
        String contentType = notificationMap.get("contentType");
        if (contentType == null) {
            contentType = "";
        }
        ParserResponse parser = new ParserResponse();
        JSONObject notificationDataObject = new JSONObject(notificationMap);
        GenericData detailDataContent = parser.parseVideoDataType(contentType, notificationDataObject);
        return detailDataContent;
    }

    /**
     * Replaces the bottom menu with a close bar. Its button restores the menu and then runs the
     * normal back logic.
     */
    public void hideMenuAndShowNotificationCloseButton() {
        menuBottomFragmentContainer.setVisibility(View.GONE);
        notificationDetailMenu.setVisibility(View.VISIBLE);
        notificationCloseButton.setOnClickListener(view -> {
            menuBottomFragmentContainer.setVisibility(View.VISIBLE);
            notificationDetailMenu.setVisibility(View.GONE);
            onBackPressed();
        });
    }

    /**
     * The null check allows this to be called from onBackPressed before the close bar has been
     * found.
     */
    public void hideNotificationCloseButton() {
        if (notificationDetailMenu != null) {
            notificationDetailMenu.setVisibility(View.GONE);
        }
    }

    public void openNotificationDetailsFragment(com.ad4screen.sdk.Message message) {
        switchFragment(NotificationDetailFragment.newInstance(message), "NotificationDetailFragment");
        if (header.getView() != null) {
            header.getView().setVisibility(View.GONE);
        }
    }

    /**
     * On tablets the first inbox message is shown in notificationsFragment at once; phones wait
     * for a click.
     */
    @Override
    public void showFirstMessage(com.ad4screen.sdk.Message message) {
        if (isTablet) {
            notificationsFragment.showInboxMessageDetails(message);
        }
    }

    /**
     * Called at startup and after each profile reply, so the header's premium state follows the
     * current user. A missing data model or user counts as not premium.
     */
    private void doSetupHeader() {
        if ((ServerDataManager.getInstance().getDataModel() != null) && (ServerDataManager.getInstance().getDataModel().getUser() != null) && (ServerDataManager.getInstance().getDataModel().getUser().isPremiumMigratedUser())) {
            header.setMediasetPremium(true);
        } else {
            header.setMediasetPremium(false);
        }
    }

    /**
     * Returns the non-empty clone first, so callers still get suggestions after the working list
     * has been emptied.
     */
    public ArrayList<GenericData> getSearchNoContent() {
        if (searchNoContentCloned != null && searchNoContentCloned.size() > 0) {
            return searchNoContentCloned;
        }
        return searchNoContent;
    }

    /**
     * Does nothing for category id -2 or for series. Otherwise it sends the favourite, fades the
     * item's list icon in over 500 ms, starts fading it out 1 s later over 1.5 s, and notifies the
     * bottom menu.
     */
    public void favouriteDoubleClick(GenericData data, View view) {
        if (-2 == data.getCategoryId() || data.getContentType().equalsIgnoreCase("SERIES")) {
            return;
        }
        addFavourite(data);
        final View f = view.findViewById(R.id.content_array_element_mia_lista_icon);
        f.setVisibility(View.VISIBLE);
        f.setAlpha(0.0f);
        f.animate().setDuration(500).alpha(1.0f);
        new Handler().postDelayed(() -> f.animate().setDuration(1500).alpha(0.0f), 1000);
        menuBottom.favouriteDoubleClick();
    }

    /**
     * Sends a favourite request and, when the local FavoriteVideoItems string already exists, adds
     * one id to it. A VOD adds its content id. Other types add the series id, else the season id,
     * else the category id, whichever is non-zero first.
     */
    private void addFavourite(GenericData data) {
        SetFavoriteParams params = new SetFavoriteParams();
        params.setChannel(Constants.CHANNEL);
        if (data.getContentType().equalsIgnoreCase("VOD")) {
            params.setContentId(data.getContentId());
            params.setContentType(data.getContentType());
            params.setIsFavorite("Y");
            // the stored favourites are the toString() form of a set, e.g. "[1, 2, 3]"
            String favoriteItems = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", null);
            if (favoriteItems != null) {
                // Example: a stored value of "[5, 7]" splits into 5 and 7. Adding 9 stores the
                // set's string, such as "[5, 7, 9]" in HashSet order, and a duplicate id leaves
                // the set unchanged.
                String[] favoriteIds = favoriteItems.replace("[", "").replace("]", "").split(", ");
                HashSet<String> favoriteSet = new HashSet<>(Arrays.asList(favoriteIds));
                favoriteSet.add("" + data.getContentId());
                InfinityApplication.getAppSharedPrefs().edit().putString("FavoriteVideoItems", favoriteSet.toString()).apply();
            }
        } else {
            if (data != null) {
                // Series and season ids are sent only when present and non-zero, each together
                // with its content id. The category id is sent only when it is non-zero.
                if (data.getSeriesId() != null && data.getSeriesId().intValue() != 0) {
                    params.setSeriesId(data.getSeriesId());
                    params.setSeriesContentId(data.getSeriesContentId());
                }
                if (data.getSeasonId() != null && data.getSeasonId().intValue() != 0) {
                    params.setSeasonId(data.getSeasonId());
                    params.setSeasonContentId(data.getSeasonContentId());
                }
                if (data.getCategoryId() != 0) {
                    params.setCategoryId(data.getCategoryId());
                }
                params.setContentId(data.getContentId());
                params.setContentType(data.getContentType());
                String favoriteItems = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", null);
                if (favoriteItems != null) {
                    String[] favoriteIds = favoriteItems.replace("[", "").replace("]", "").split(", ");
                    HashSet<String> favoriteSet = new HashSet<>(Arrays.asList(favoriteIds));
                    if (data.getSeriesId() != null && data.getSeriesId().intValue() != 0) {
                        favoriteSet.add("" + data.getSeriesId());
                    } else if (data.getSeasonId() != null && data.getSeasonId().intValue() != 0) {
                        favoriteSet.add("" + data.getSeasonId());
                    } else if (data.getCategoryId() != 0) {
                        favoriteSet.add("" + data.getCategoryId());
                    }
                    InfinityApplication.getAppSharedPrefs().edit().putString("FavoriteVideoItems", favoriteSet.toString()).apply();
                }
            }
            params.setIsFavorite("Y");
        }
        ServerDataManager.getInstance().requestSetFavorite(params);
    }

    /**
     * Handles the account screen's options by view id. Device info and download settings switch
     * fragments, help and account management open URLs, logout asks for confirmation first, and
     * notifications build a new adapter and fragment from the current inbox.
     */
    private class ContentFragmentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.impostazioni_info_dispositivo_option:
                    switchFragment(InfoDispotivoFragment.newInstance(this, getDataModel().getUser()), "InfodispositivoFragment");
                    break;
                case R.id.impostazioni_help_e_faq_option:
                    goToUrl(getString(R.string.help_e_faq_url));
                    break;
                case R.id.impostazioni_gestisci_account_option:
                    goToUrl(getDataModel().getStringProperty("app.msite.url") + "?avs=" + ServerDataManager.getInstance().getNetworkService().getAvsCookie().getValue());
                    break;
                case R.id.impostazioni_logout_option:
                    // Confirming shows the loading layer, then logs out of the login kit and, once
                    // that completes, out of the server. The 215 reply finishes the logout.
                    LogoutDialog.makeDialog(HomeActivity.this, "Sei sicuro di voler uscire?", false, true, true, "SI", "NO",
                        Gravity.CENTER, false, new LogoutDialog.LogoutDialogListener() {
                            @Override
                            public void onPositiveButtonPressed() {
                                showLoading();

                                // ---------- LOGOUT GIGYA -----------------

                                RTILabLoginKit.getInstance().logout().subscribe(() -> {
                                    Log.v("Gigya", "logout completed");
                                    getServerDataManager().requestdoLogOut();
                                    InfinityApplication.setIsFromLogout(true);
                                    sendGigyaUidEmptyToAccengage();
                                }, e -> Log.e("Gigya", "logout failed", e));
                            }

                            @Override
                            public void onNegativeButtonPressed() {
                            }
                        }).show();

                    break;

                case R.id.impostazioni_impostazioni_download_option:
                    switchFragment(DownloadSettingsFragment.newInstance(this), "D_SettingsFragment");
                    break;

                // The unread badge is cleared when the list is opened, and the fragment is kept so
                // notification clicks can show details in it.
                case R.id.impostazioni_notifiche_option:
                    mNotificationsListAdapter = new NotificationsListAdapter(getApplicationContext(), HomeActivity.this, mNotificationsInbox);
                    notificationsFragment = NotificationsFragment.newInstance(mNotificationsListAdapter);
                    menuBottom.updateNewNotificationsStatus(0);
                    switchFragment(notificationsFragment, "NotificationsFragment");
                    break;
            }
        }
    }

    /**
     * Runs 300 ms after the last touch or scroll event and starts the settle fade in the last
     * scroll direction.
     */
    private class TopBarUpRunnable implements Runnable {
        @Override
        public void run() {
            onTopBarUpAnimation();
            mHandler.removeCallbacks(this);
        }
    }

    /**
     * Moves the header alpha by 0.03 every 10 ms, toward 0 for HIDE or toward 1 for SHOW, snapping
     * and stopping at either end and then clearing tpoBarAnimating. Example: from alpha 0.5,
     * hiding takes about 17 steps, roughly 170 ms.
     */
    private class TopBarHideRunnable implements Runnable {

        private TopBarScrollDir scrollDir;

        public void setDirection(TopBarScrollDir tbsd) {
            scrollDir = tbsd;
        }

        @Override
        public void run() {

            tpoBarAnimating = true;

            float alpha = header.getAlpha();

            // When alpha is already at either end, the running height is synced to it so later
            // scrolling continues from there.
            if (alpha <= 0.0f) {
                topBarRunningHeight = 0;
                tpoBarAnimating = false;
                header.setAlpha(0.0f);
                return;
            }

            if (alpha >= 1.0f) {
                topBarRunningHeight = topBarHeight;
                tpoBarAnimating = false;
                header.setAlpha(1.0f);
                return;
            }

            if (scrollDir == TopBarScrollDir.HIDE) {

                if ((alpha < 1.0f) && (alpha > 0.0f)) {
                    // A step that would reach 0 snaps to exactly 0 instead of going negative.
                    float nextAlpha = alpha - 0.03f;

                    if (nextAlpha <= 0.0) {
                        topBarRunningHeight = 0;
                        tpoBarAnimating = false;
                        header.setAlpha(0.0f);
                        return;
                    } else {
                        header.setAlpha(nextAlpha);
                        mHandler.postDelayed(this, 10);
                    }
                } else {
                    topBarRunningHeight = 0;
                    tpoBarAnimating = false;
                    header.setAlpha(0.0f);
                }
            } else if (scrollDir == TopBarScrollDir.SHOW) {
                if (alpha < 1.0f) {
                    float nextAlpha = alpha + 0.03f;
                    if (nextAlpha >= 1.0f) {
                        topBarRunningHeight = topBarHeight;
                        tpoBarAnimating = false;
                        header.setAlpha(1.0f);
                        return;
                    } else {
                        header.setAlpha(nextAlpha);
                        mHandler.postDelayed(this, 10);
                    }
                } else {
                    topBarRunningHeight = topBarHeight;
                    tpoBarAnimating = false;
                    header.setAlpha(1.0f);
                }
            }
        }
    }

    /**
     * Blocks scroll-driven alpha, cancels any running fade and restarts it in the last scroll
     * direction.
     */
    private void onTopBarUpAnimation() {
        tpoBarAnimating = true;
        mHandler.removeCallbacks(topBarHideRunnable);
        topBarHideRunnable.setDirection(topBarScrollDir);
        mHandler.postDelayed(topBarHideRunnable, 0);
    }

    /**
     * The scroll direction last seen by the scroll listener, which the settle fade follows.
     */
    enum TopBarScrollDir {
        SHOW,
        HIDE
    }

    public void setOnPlayIconClicked(boolean clicked) {
        isPlayIconClicked = clicked;
    }

    public boolean getOnPlayIconClicked() {
        return isPlayIconClicked;
    }

    /**
     * Shows the login kit's complete-registration screens, bound to the activity until it is
     * destroyed. Cancelling logs the user out of the server. Completing sets
     * isPendingRegistrationDone and goes home.
     */
    private void showVerifyLoginScreenSet() {
        RTILabLoginKit.getInstance().showCompleteRegistrationScreenset().compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(event -> {
            Log.v("Gigya", "showVerifyLoginScreenSet cancelled: " + event.cancelled());
            Log.v("Gigya", "showVerifyLoginScreenSet eventData: " + event.eventData() + "");

            if (event.cancelled()) {
                // ---------- LOGOUT GIGYA/ACC -----------------
                getServerDataManager().requestdoLogOut();
                InfinityApplication.setIsFromLogout(true);
                sendGigyaUidEmptyToAccengage();
            } else {
                // ---------- SUCCESS -----------------
                event.eventData();
                isPendingRegistrationDone = true;
                goToHome();
            }
        }, error -> Log.e("Gigya", "showVerifyLoginScreenSet", error));
    }

    /**
     * Clears gigya_uid in the A4S device information after a logout, so the device is no longer
     * linked to the previous user.
     */
    private void sendGigyaUidEmptyToAccengage() {
        DeviceInformation deviceInformation = new DeviceInformation();
        deviceInformation.set("gigya_uid", "");
        A4S.get(getApplicationContext()).updateDeviceInformation(deviceInformation);
    }
}
