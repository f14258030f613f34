/*
 * Acts as the Android Application object: it sets up app-wide services at start and passes events
 * from the offline download manager to registered listeners. onApplicationCreate loads the label
 * properties into the data model. init then configures logging, the version, a once-a-minute
 * time-tick receiver, the cast manager and the notification channel. Download manager events
 * arrive in downloadManagerEvent, which updates the stored VideoContainer for the identifier and
 * sends each event, under listenersLock, to a map of GenericProgressListener keyed by context id.
 * A download that reports ready to start goes through a blocking chain of content details, then
 * content rights, then a CDN lookup, and only then startDownload. The time-tick receiver also
 * drives license expiry checks, keep-alive requests and the sending of stored logging rows.
 */
package it.mediaset.infinity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;

import androidx.multidex.MultiDex;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.A4SApplication;
import com.ad4screen.sdk.service.modules.profile.DeviceInformation;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.player.VideoCastControllerActivity;
import com.lantanor.downloadmanager.frontend.TVCDownloadManager;
import com.lantanor.downloadmanager.frontend.TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS;
import com.lantanor.downloadmanager.frontend.TVCDownloadManager.DOWNLOAD_MANAGER_EVENTS;
import com.lantanor.downloadmanager.frontend.TVCDownloadManager.DOWNLOAD_STATES;
import com.lantanor.downloadmanager.utils.MyConstants;
import com.viaccessorca.exceptions.VOException;
import com.viaccessorca.voplayer.VOPlayer;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import it.mediaset.infinity.Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES;
import it.mediaset.infinity.activity.BaseFragmentActivity;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.MetaData;
import it.mediaset.infinity.data.model.SeriesContentCounts;
import it.mediaset.infinity.data.model.SubtitlesLang;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.model.VariantsContentRights;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.objects.LoggingRowContainer;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.data.params.KeepAliveParams;
import it.mediaset.infinity.data.params.NotifyDownloadParams;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinity.navigation.NavigationManager;
import it.mediaset.infinity.util.Logger;
import it.mediaset.infinity.utils.CalendarHelper;
import it.mediaset.infinity.utils.GigyaConfigResolver;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.ReadProperties;
import it.mediaset.infinity.utils.SendLoggingsTask;
import it.mediaset.infinity.utils.SeriesUtils;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinity.viewmodels.SeriesRelatedDetailViewModel;
import it.mediaset.infinitytv.R;
import it.mediaset.lab.login.kit.RTILabLoginKit;
import it.mediaset.lab.sdk.RTILabSDK;
import it.mediaset.lab.sdk.UserEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * initDownloadManager passes this instance, as the DownloadManagerListener, to DownloadController.
 * Most of the state below is static, so the one Application instance and the static helpers share
 * it.
 */
public class InfinityApplication extends A4SApplication implements TVCDownloadManager.DownloadManagerListener {

    /**
     * Set at the very start of onApplicationCreate. getInstance, getContext, getVersionName and
     * getAppSharedPrefs all go through it, so none of them may be called before that point.
     */
    protected static InfinityApplication instance;
    /**
     * Starts true, so the first LOGGED_IN user event is handled as a silent login. An ANONYMOUS
     * event sets it to false and no method here sets it back, so later LOGGED_IN events take the
     * explicit login path.
     */
    private static boolean isSilentLoggedIn = true;
    public static final String APP_SHARED_PREFS_NAME = "Infinity_Application_SharedPreferences";
    /**
     * While true, LOGGED_IN events skip both login requests but still update gigya_uid in the
     * device information. Only setIsLoginNotified changes it.
     */
    private static boolean isLoginNotified = false;
    /**
     * When true, an ANONYMOUS user event does not start the device-only doLogin.
     */
    private static boolean isFromLogout = false;
    /**
     * Records which login path the last handled event took: true after requestLoginGigya, false
     * after doLogin.
     */
    private static boolean isUIDLoggedIn = false;

    static boolean isPlayServicesAvailable = false;
    static boolean noLoadData = false;
    public static boolean execSilent = false;
    public static String moviriPanic = "n";
    /**
     * Shared attribute set filled by sendParamsToAccengage (IDFA, BD_DEVICE_ID, email) and by the
     * user-event handler (gigya_uid). Each writer pushes the whole object to A4S after changing
     * it.
     */
    public static DeviceInformation deviceInformation = new DeviceInformation();
    /**
     * The three subscriptions opened by initGigyaSdk are kept here so that disposeAll can cancel
     * them.
     */
    private static Disposable loginKitReadySubscription;
    private static Disposable userEventSubscription;
    private static Disposable sendParamsSubscription;
    /**
     * Guards initGigyaSdk so the SDK is set up and subscribed only once. disposeAll clears it so a
     * fresh setup can follow.
     */
    private static boolean isGigyaInitialized = false;

    /**
     * Reads the instance field that initializeVersion fills. It still holds the 1.0.0 default if
     * the package lookup failed.
     */
    public static String getVersionName() {
        return instance.versionName;
    }

    /**
     * Returns the application instance
     *
     * @return application instance
     */
    public static InfinityApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return getInstance().getApplicationContext();
    }

    public interface NotifyDownloadInterface {
        void onNotifyDownloadCalled();
    }

    /**
     * Receives android.intent.action.TIME_TICK, which the system broadcasts once a minute. Each
     * counter it advances therefore counts minutes since its last reset.
     */
    class TimeReceiver extends BroadcastReceiver {

        /**
         * Deletes a downloaded content whose license end time has passed and marks its stored
         * container expired. A container with no license, a failed license download or a null end
         * time is left alone, because expirationTime then stays at the -1 sentinel. Example: an
         * end time of 1000 and a current time of 2000 lead to deleteContentById, setExpired(true)
         * and Utils.updateVideoData.
         */
        protected void checkExpritation(String contentIdentifier) {
            VideoContainer videoContainer = Utils.getStoredContainer(contentIdentifier);
            if (videoContainer != null) {
                if (videoContainer.isLicenceDownloaded() && !videoContainer.isLicenceDownloadFailed()) {
                    long expirationTime = -1;
                    long nowTime = CalendarHelper.getInstance().getTimeInMillis();

                    if (videoContainer.isLicenceDownloaded()) {
                        if (videoContainer.getLicenseEndTime() != null) {
                            expirationTime = videoContainer.getLicenseEndTime().longValue();
                        }
                    }

                    if (expirationTime != -1) {
                        // The end time must be strictly earlier than now, so an end time equal to
                        // the current millisecond does not count as expired yet.
                        if (expirationTime < nowTime) {
                            DownloadController.deleteContentById(contentIdentifier);
                            videoContainer.setExpired(true);
                            Utils.updateVideoData(videoContainer);
                        }
                    }
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception in this tick is swallowed. A failure in the license step also skips
            // the keep-alive and logging steps, but only for this minute.
            try {
                // counterLicense counts ticks. With max at 10, the expiry listener is rebuilt
                // every tenth minute and the count starts over.
                counterLicense++;
                if (counterLicense >= max) {
                    // This listener reacts to only two callbacks. A list of all download
                    // identifiers makes it ask DownloadController for the status of each one. A
                    // STARTED or COMPLETED status for an identifier makes it run checkExpritation
                    // on that content. It receives these only when downloadManagerEvent forwards
                    // the matching events.
                    GenericProgressListener listener = new GenericProgressListener() {
                        @Override
                        public void startNotifyDownload(String identifier, String delta, String total) {

                        }

                        @Override
                        public void stopNotifyDownload(String identifier, String delta, String total) {

                        }

                        @Override
                        public void onError(DOWNLOAD_MANAGER_ERRORS error) {

                        }

                        @Override
                        public void onDownloadStatus(DOWNLOAD_STATES state, String contentIdentifier, HashMap<String, Object> deltaAndTotalMap) {
                            switch (state) {
                                case DOWNLOAD_IS_COMPLETED:
                                    checkExpritation(contentIdentifier);
                                    break;

                                case DOWNLOAD_IS_STARTED:
                                    checkExpritation(contentIdentifier);
                                    break;

                                default:
                            }
                        }

                        @Override
                        public void onDownloadProgressUpdate(String contentIdentifier, int progress) {

                        }

                        @Override
                        public void onDownloadRemoved(String contentIdentifier) {

                        }

                        @Override
                        public void onDCStop() {

                        }

                        @Override
                        public void onDCResume() {

                        }

                        @Override
                        public void onNotEnoughSpace() {

                        }

                        @Override
                        public void onEmptyQueue() {

                        }

                        @Override
                        public void onIdentifierListForAllDownloads(String[] contentIdentifierList) {
                            for (String contentIdentifier : contentIdentifierList) {
                                DownloadController.downloadStatusById(contentIdentifier);
                            }
                        }

                        @Override
                        public void onPathForTs(String contentIdentifier, String path) {

                        }

                        @Override
                        public void onPathManifest(String contentIdentifier, String path) {

                        }

                        @Override
                        public void onPathForStr(String contentIdentifier, String path) {

                        }

                        @Override
                        public void onSizeOfDownloadedContentById(String contentIdentifier, Number sizeOfDownloadedContentById) {

                        }

                        @Override
                        public void onNumberOfDownloads(Number numberOfDownloads) {

                        }

                        @Override
                        public void onStoredVideoDataChanged(String identifier, DOWNLOAD_STATES newDownloadState) {

                        }
                    };
                    // Removing and then adding under the fixed key TEMP_LISTENER keeps exactly one
                    // such listener registered, however often this block runs.
                    removeGenericProgressListener("TEMP_LISTENER");
                    addGenericProgressListener("TEMP_LISTENER", listener);
                    counterLicense = 0;
                }


                // Keep-alive ticks are counted only while the data model holds a user and counting
                // is active; otherwise the counter is reset on every tick. A keepAlive request
                // therefore needs keep_alive_max consecutive qualifying minutes, 25 by default.
                if(ServerDataManager.getInstance().getDataModel().getUser() != null && counterKeepAliveActive) {
                    counterKeepAlive++;

                    if (counterKeepAlive >= keep_alive_max) {
                        keepAlive();
                        counterKeepAlive = 0;
                    }
                }
                else{
                    counterKeepAlive = 0;
                }


                // If either property read below throws, loggingsSentDate keeps its default of 1.
                // The elapsed time is then about the whole epoch time, so the rows are sent at
                // once.
                long currentTime = System.currentTimeMillis();
                long loggingsSentDate = 1;
                int sendAfterMinutes = 1;
                try {
                    sendAfterMinutes = ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.logging.sendAfterMinutes");
                    loggingsSentDate = Utils.getLoggingsSentDate();
                } catch (Exception e) {
                }
                // Example: with sendAfterMinutes at 5, the threshold is 5 * 60 * 1000 = 300000 ms,
                // so rows go out once five minutes have passed since the stored send date.
                boolean sendLoggings = currentTime - loggingsSentDate >= sendAfterMinutes * 60 * 1000;
                LoggingRowContainer rowContainer = null;
                if (sendLoggings) {
                    try {
                        rowContainer = Utils.getLoggingRows();
                    } catch (Exception e) {
                    }
                }
                // Both a due time and a readable row container are needed. The rows are reset
                // right after the send task is started, without waiting for its outcome.
                if (sendLoggings && rowContainer != null) {
                    new SendLoggingsTask().execute(rowContainer);

                    // reset loggings
                    Utils.resetLoggings();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Tick counters and their thresholds, all counted in one-minute ticks and advanced by
     * TimeReceiver on the main thread. max is the license-check period and keep_alive_max is the
     * keep-alive period, which updateKeepAlive can change.
     */
    int counterLicense = 0;
    int counterKeepAlive = 0;
    int max = 10;
    int keep_alive_max = 25;
    TimeReceiver timeReceiver = null;
    /**
     * When false, TimeReceiver resets the keep-alive counter on every tick, so turning counting
     * back on starts a fresh count.
     */
    boolean counterKeepAliveActive = true;
    private boolean askingGetCDNForDownloadFromFragment = false;


    /**
     * Fallback value reported when the package lookup in initializeVersion fails.
     */
    private String versionName = "1.0.0";

    protected String getLoggerTag() {
        return "INFINITY";
    }

    public static Logger log;

    public static NavigationManager sNavigationManager;
    /**
     * Timer pair used to tell an activity switch from a move to the background. If no activity
     * stops the timer within MAX_ACTIVITY_TRANSITION_TIME_MS (2000 ms), the app is taken to be in
     * the background.
     */
    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;
    /**
     * Set by the transition task when it fires; stopActivityTransitionTimer sets it back to 0.
     */
    public static long timeWhenGoToBackground;
    public boolean wasInBackground;
    private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;

    private static String applicationName;

    public static String getApplicationName() {
        return applicationName;
    }

    public static boolean isNoLoadData() {
        return noLoadData;
    }

    public static void setNoLoadData(boolean noLoadData) {
        InfinityApplication.noLoadData = noLoadData;
    }

    public static boolean isExecSilent() {
        return execSilent;
    }

    public static void setExecSilent(boolean execSilent) {
        InfinityApplication.execSilent = execSilent;
    }

    public static String getMoviriPanic() {
        return moviriPanic;
    }

    public static void setMoviriPanic(String moviriPanic) {
        InfinityApplication.moviriPanic = moviriPanic;
    }

    public static final String KEY_ENABLE_CHROMECAST = "app.chromecast.enable";
    private static VideoCastManager mCastMgr;
    /**
     * Identifier of the download whose progress was last reported below 100, or an empty string
     * when there is none. A READY_TO_START event opens the rights chain only if this is empty or
     * equals the event's identifier, so only one download at a time goes through that chain.
     */
    private static String mLastContentIdentifierDownload = "";
    /**
     * Cast volume step of 0.05, which is five percent of the 0 to 1 volume range per step.
     */
    public static final double VOLUME_INCREMENT = 0.05;
    private static String APPLICATION_ID;
    public static ArrayList pushKeys;
    public static ArrayList pushValues;
    public static boolean isFromPushNotification = false;
    /**
     * The context argument is not used. The manager comes from VideoCastManager.getInstance, which
     * returns the one set up by VideoCastManager.initialize in init.
     */
    public static VideoCastManager getCastManager(Context context) {
        return VideoCastManager.getInstance();
    }

    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;
    private static final String CHANNEL_ID = "Infinity notifications";

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // Created on the first call from sAnalytics, which onApplicationCreate sets. The method is
        // synchronized so two threads cannot each create a tracker.
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }
        return sTracker;
    }

    @Override
    public void onApplicationCreate() {
        // instance must be set first, because init and initializeVersion reach the application
        // through getInstance.
        instance = this;
        sAnalytics = GoogleAnalytics.getInstance(this);
        // The label properties go into the data model before init runs, because init reads
        // app.app_id from them through getAppId to configure the cast manager.
        ReadProperties readProperties = new ReadProperties(this);
        ServerDataManager.getInstance().getDataModel().setPropertiesList(readProperties.labelBaseRead());
        init();
        // Starts the series requests; their results are saved to shared preferences.
        getSeriesRelatedContent();
        A4S.get(this).setPushNotificationLocked(false);
    }


    public void initGigyaSdk() {
        if (!isGigyaInitialized) {
            isGigyaInitialized = true;
            RTILabSDK.with(this, new GigyaConfigResolver(), RTILabLoginKit.class);
            loginKitReadySubscription = RTILabLoginKit.getInstance().ready().subscribe(
                    () -> Log.v("", "RTILabLoginKit is ready!"),
                    error -> Log.e("", "RTILabLoginKit ready error", error));
            // The emitted value and any error are both ignored here. What matters is the side
            // effect on deviceInformation and the update sent to A4S.
            sendParamsSubscription = sendParamsToAccengage().subscribe(
                    deviceInformation -> {
                    },
                    error -> {
                    }
            );



            // Events are observed on the main thread. For each event a device identifier is
            // resolved first, and then the event state decides which login request, if any, is
            // sent.
            userEventSubscription = RTILabSDK.getRTILabContext().user().observeOn(AndroidSchedulers.mainThread()).subscribe(
                    userEvent -> {

                        String deviceId = "";
                        // Identifier lookup order: when the extended-id property is on, the
                        // extended id is tried first, and the default id is used if that is null,
                        // empty or throws; otherwise only the default id is tried. A final check
                        // below tries the default id once more if the result is still null or
                        // empty. If every attempt fails, the login goes ahead with a null or empty
                        // identifier.
                        if (ServerDataManager.getInstance().getDataModel().getBooleanProperty("unique_device_id_extended_enabled")) {
                            try {
                                deviceId = VOPlayer.getUniqueIdentifier(getApplicationContext(), VOPlayer.EUniqueIdentifierType.VOPLAYER_EXTENDED_ID);
                                if (deviceId == null || "".equalsIgnoreCase(deviceId)) {

                                    deviceId = VOPlayer.getUniqueIdentifier(getApplicationContext(), VOPlayer.EUniqueIdentifierType.DEFAULT_ID);
                                }

                            } catch (VOException e) {
                                e.printStackTrace();
                                try {

                                    deviceId = VOPlayer.getUniqueIdentifier(getApplicationContext(), VOPlayer.EUniqueIdentifierType.DEFAULT_ID);
                                } catch (VOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            try {

                                deviceId = VOPlayer.getUniqueIdentifier(getApplicationContext(), VOPlayer.EUniqueIdentifierType.DEFAULT_ID);
                            } catch (VOException e) {
                                e.printStackTrace();

                            }
                        }

                        if (deviceId == null || "".equalsIgnoreCase(deviceId)) {

                            try {

                                deviceId = VOPlayer.getUniqueIdentifier(getApplicationContext(), VOPlayer.EUniqueIdentifierType.DEFAULT_ID);
                            } catch (VOException e) {
                                e.printStackTrace();

                            }
                        }

                        Log.d("GIGYA", "VA orca deviceID: " + deviceId);

                        // For LOGGED_IN, unless a login was already notified, the silent flag
                        // chooses between doLogin with the device id and requestLoginGigya with
                        // the uid, signature and timestamp of the last profile change. The
                        // gigya_uid attribute is updated and sent to A4S in every case. Events in
                        // any state other than LOGGED_IN and ANONYMOUS are ignored.
                        if (userEvent.state() == UserEvent.State.LOGGED_IN) {

                            if (!isLoginNotified) {
                                if (isSilentLoggedIn) {
                                    Log.d("GIGYA", "Silent Login");
                                    isUIDLoggedIn = false;
                                    ServerDataManager.getInstance().doLogin(deviceId, isTablet());
                                } else {
                                    Log.d("GIGYA", "Explicit Login");
                                    isUIDLoggedIn = true;
                                    ServerDataManager.getInstance().requestLoginGigya(userEvent.lastProfileChangedSignature().userUid(), userEvent.lastProfileChangedSignature().signature(), userEvent.lastProfileChangedSignature().signatureTimestamp(), deviceId, isTablet());
                                }
                            }
                            deviceInformation.set("gigya_uid", userEvent.lastProfileChangedSignature().userUid());
                            Log.d("RTILabSDK", "gigya_uid: "+userEvent.lastProfileChangedSignature().userUid());
                            A4S.get(getContext()).updateDeviceInformation(deviceInformation);
                        } else if (userEvent.state() == UserEvent.State.ANONYMOUS) {
                            isSilentLoggedIn = false;
                            Log.d("GIGYA", "Silent Login user ANONYMOUS");
                            if (!isFromLogout) {
                                isUIDLoggedIn = false;
                                ServerDataManager.getInstance().doLogin(deviceId, isTablet());
                            }
                        }
                    },
                    error -> {
                        Log.e("", "RTILabContext userEvent subscription failed", error);
                    }
            );
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run after super.attachBaseContext, because it needs the base
        // context to load the secondary dex files. On platforms that load them natively it does
        // nothing.
        MultiDex.install(this);
    }

    /**
     * Creates a view model, sends its two result streams to shared-preference writers on the IO
     * scheduler, then triggers both loads. Neither the view model nor the subscriptions are kept
     * in a field.
     */
    private void getSeriesRelatedContent() {
        SeriesRelatedDetailViewModel seriesRelatedDetailViewModel = new SeriesRelatedDetailViewModel();

        // The identity map passes the counts through unchanged. observeOn moves the save onto an
        // IO thread.
        seriesRelatedDetailViewModel.seriesNumbering().map(seriesContentCounts -> seriesContentCounts)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<SeriesContentCounts>() {
                    @Override
                    public void accept(SeriesContentCounts seriesContentCounts) throws Exception {
                        SeriesUtils.saveSeriesContentCountToSP(InfinityApplication.this.getApplicationContext(), seriesContentCounts);
                    }
                });


        seriesRelatedDetailViewModel.lastViewedContent().map(lastViewedContent -> lastViewedContent)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<ArrayList<GenericData>>() {
                    @Override
                    public void accept(ArrayList<GenericData> seriesContent) throws Exception {

                        SeriesUtils.saveLastViewedContentToSP(InfinityApplication.this.getApplicationContext(), seriesContent);
                    }
                });

        // The loads are triggered only after both subscriptions are in place: last viewed content
        // with the parameters from SeriesUtils, then series counts with an empty string.
        seriesRelatedDetailViewModel.loadLastViewedContent.accept(SeriesUtils.getLastViewedContectRequestParams());
        seriesRelatedDetailViewModel.loadSeriesCounts.accept("");

    }

    /**
     * Listeners keyed by a context id chosen by the caller, one per key. Writes and every loop
     * that sends events hold listenersLock; the size checks before those loops read the map
     * outside it.
     */
    private HashMap<String, GenericProgressListener> listeners = new HashMap<String, GenericProgressListener>();
    /**
     * Null until something sets it. DOWNLOAD_PROGRESS events are dropped only when it equals
     * TYPE_NOT_CONNECTED, and isConnected treats null as connected.
     */
    private NetworkUtil.NETWORK_CONNECTION_TYPE currentConnectionType = null;
    private Object listenersLock = new Object();

    public void init() {
        // Clears two static flags owned by Utils and BaseFragmentActivity before anything else in
        // init runs.
        Utils.rootedChecked = false;
        BaseFragmentActivity.initialized = false;
        applicationName = getString(it.mediaset.lab.sdk.R.string.app_name);
        log = Logger.getLogger(getLoggerTag());

        boolean isDebugOn = false;
        try {
            ApplicationInfo appInfo = InfinityApplication.getInstance().getPackageManager().getApplicationInfo(
                    InfinityApplication.getInstance().getPackageName(), 0);
            // FLAG_DEBUGGABLE is set on debuggable builds, which log at DEBUG; other builds log
            // only at ERROR. If the package lookup fails, the level stays at ERROR.
            isDebugOn = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logger.setLogLevel(isDebugOn ? Log.DEBUG : Log.ERROR);

        // Runs after log is assigned, because its error path logs through it.
        initializeVersion();


        // TIME_TICK can only be received by a receiver registered in code, not by one declared in
        // the manifest. That is why it is registered here and lives as long as the application
        // context.
        IntentFilter filter = new IntentFilter("android.intent.action.TIME_TICK");
        timeReceiver = new TimeReceiver();
        sNavigationManager = NavigationManager.getInstance();
        registerReceiver(timeReceiver, filter);

        final String DATA_NAMESPACE = getString(R.string.data_name_space);
        // getAppId returns null when app.app_id is missing or cannot be read, and that value is
        // passed to the cast manager unchanged.
        mCastMgr = VideoCastManager.initialize(this, getAppId(), VideoCastControllerActivity.class, DATA_NAMESPACE);
        mCastMgr.setVolumeStep(VOLUME_INCREMENT);
        // Notification, debugging and lock-screen features are combined into one bit mask.
        mCastMgr.enableFeatures(VideoCastManager.FEATURE_NOTIFICATION | VideoCastManager.FEATURE_DEBUGGING | VideoCastManager.FEATURE_LOCKSCREEN);
        mCastMgr.setVolumeType(VideoCastManager.VolumeType.STREAM);

        createNotificationChannel();
    }
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            // IMPORTANCE_HIGH lets notifications on this channel make a sound and show as heads-up
            // alerts.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Passes this instance, the DownloadManagerListener, to DownloadController.
     */
    public void initDownloadManager(){
        DownloadController.initDownloadManager(instance);
    }

    @Override
    public void onApplicationTerminate() {
        log = null;
    }

    @Override
    public void onApplicationLowMemory() {
        log.d(this, "onLowMemory");
    }

    /**
     * Copies the manifest versionName into the instance. On NameNotFoundException it logs the
     * error and keeps the default.
     */
    private final void initializeVersion() {
        PackageInfo p;
        try {

            String packageName = InfinityApplication.getInstance().getPackageName();

            p = InfinityApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            instance.versionName = p.versionName;


        } catch (PackageManager.NameNotFoundException e) {
            log.e(this, "error getting version ", e);
        }

    }

    /**
     * Replaces any listener already registered under contextId, so each key holds at most one
     * listener and the latest registration wins.
     */
    public void addGenericProgressListener(String contextId, GenericProgressListener listener) {
        synchronized (listenersLock) {
            if (listeners.containsKey(contextId)) {
                listeners.remove(contextId);
            }

            listeners.put(contextId, listener);
        }
    }

    /**
     * Removing a key that is not present does nothing.
     */
    public void removeGenericProgressListener(String contextId) {
        synchronized (listenersLock) {
            listeners.remove(contextId);
        }
    }

    /**
     * Handles one download manager event. The type of eventObject depends on the event: a Bundle
     * for the notify events, a String array, a map of paths, sizes or progress, or a plain
     * identifier String. Most branches take an alias of the shared listeners map (the temporary
     * variables are the same object, not copies), skip it when it is empty, and call each listener
     * under listenersLock.
     */
    @Override
    public void downloadManagerEvent(
            DOWNLOAD_MANAGER_EVENTS event,
            Object eventObject,
            DOWNLOAD_STATES downloadState,
            DOWNLOAD_MANAGER_ERRORS downloadError) {
        switch (event) {
            // Start and stop carry the same Bundle keys. The PROGRESS value is sent as the total,
            // and isFinished is N for start and Y for stop.
            case NOTIFY_DOWNLOAD_START:
                String identifier = ((Bundle) eventObject).getString("DOWNLOAD_IDENTIFIER");
                String delta = ((Bundle) eventObject).getString("DELTA");
                String total = ((Bundle) eventObject).getString("PROGRESS");
                notifyDownload(identifier, delta, total, "N");
                break;

            case NOTIFY_DOWNLOAD_STOP:
                String identifier2 = ((Bundle) eventObject).getString("DOWNLOAD_IDENTIFIER");
                String delta2 = ((Bundle) eventObject).getString("DELTA");
                String total2 = ((Bundle) eventObject).getString("PROGRESS");
                notifyDownload(identifier2, delta2, total2, "Y");
                break;

            // Marks the controller as initialized before the status check, then lets
            // DownloadController resume with the current listeners and the last identifier.
            case DOWNLOAD_MANAGER_IS_READY:
                DownloadController.setDCStatus(DownloadController.STATUS.INITIALIZED);
                DownloadController.checkTVCDownloadManagerStatus(listeners, mLastContentIdentifierDownload);

                break;
            // Sent to every listener, including the TEMP_LISTENER once TimeReceiver has installed
            // it; that listener then asks for the status of each identifier.
            case IDENTIFIER_LIST_FOR_ALL_DOWNLOADS:
                String[] contentIdentifierList = (String[]) eventObject;
                HashMap<String, GenericProgressListener> temporaryListenersIdentifierList = listeners;

                if (temporaryListenersIdentifierList != null && temporaryListenersIdentifierList.size() > 0) {
                    synchronized (listenersLock) {
                        Iterator<GenericProgressListener> iterator = temporaryListenersIdentifierList.values().iterator();
                        while (iterator.hasNext()) {
                            GenericProgressListener iteratorListener = iterator.next();
                            iteratorListener.onIdentifierListForAllDownloads(contentIdentifierList);
                        }
                    }
                }
                break;
            case PATH_MANIFEST:
                HashMap<String, String> mapPathManifest = (HashMap<String, String>) eventObject;

                if (mapPathManifest != null) {
                    String identifierPath = mapPathManifest.get("DOWNLOAD_IDENTIFIER");
                    String manifestPath = mapPathManifest.get("DOWNLOAD_PATH_MANIFEST");
                    HashMap<String, GenericProgressListener> temporaryListenersPath = listeners;

                    if (temporaryListenersPath != null && temporaryListenersPath.size() > 0) {
                        synchronized (listenersLock) {
                            Iterator<GenericProgressListener> iterator = temporaryListenersPath.values().iterator();
                            while (iterator.hasNext()) {
                                GenericProgressListener iteratorListener = iterator.next();
                                iteratorListener.onPathManifest(identifierPath, manifestPath);
                            }
                        }
                    }
                }

                break;
            // Listeners receive the identifier and the path of the first TS segment.
            case PATH_FIRST_TS:
                HashMap<String, String> mapPathFirstTs = (HashMap<String, String>) eventObject;

                if (mapPathFirstTs != null) {
                    String identifierTs = mapPathFirstTs.get("DOWNLOAD_IDENTIFIER");
                    String pathTs = mapPathFirstTs.get("DOWNLOAD_PATH_FIRST_TS");
                    String pathForFirstTs2 = mapPathFirstTs.get("DOWNLOAD_PATH_MANIFEST");
                    HashMap<String, GenericProgressListener> temporaryListenersPathTs = listeners;

                    if (temporaryListenersPathTs != null && temporaryListenersPathTs.size() > 0) {
                        synchronized (listenersLock) {
                            Iterator<GenericProgressListener> iterator = temporaryListenersPathTs.values().iterator();
                            while (iterator.hasNext()) {
                                GenericProgressListener iteratorListener = iterator.next();
                                iteratorListener.onPathForTs(identifierTs, pathTs);
                            }
                        }
                    }
                }
                break;
            // The downloaded size arrives as a Number and is passed on without conversion.
            case SIZE_OF_DOWNLOADED_CONTENT:
                HashMap<String, Object> mapSize = (HashMap<String, Object>) eventObject;

                if (mapSize != null) {
                    String identifierSize = (String) mapSize.get("DOWNLOAD_IDENTIFIER");
                    Number downloadedSize = (Number) mapSize.get("DOWNLOADED_SIZE");
                    HashMap<String, GenericProgressListener> temporaryListenersSizeDownloadedById = listeners;

                    if (temporaryListenersSizeDownloadedById != null && temporaryListenersSizeDownloadedById.size() > 0) {
                        synchronized (listenersLock) {
                            Iterator<GenericProgressListener> iterator = temporaryListenersSizeDownloadedById.values().iterator();
                            while (iterator.hasNext()) {
                                GenericProgressListener iteratorListener = iterator.next();
                                iteratorListener.onSizeOfDownloadedContentById(identifierSize, downloadedSize);
                            }
                        }
                    }
                }

                break;
            // The subtitle path reaches listeners through onPathForStr.
            case PATH_FOR_SRT_SUBTITLES:
                HashMap<String, String> mapPathSrt = (HashMap<String, String>) eventObject;

                if (mapPathSrt != null) {
                    String identifierSrt = mapPathSrt.get("DOWNLOAD_IDENTIFIER");
                    String pathSrt = mapPathSrt.get("DOWNLOAD_PATH_FOR_SRT");
                    HashMap<String, GenericProgressListener> temporaryListenersSrt = listeners;

                    if (temporaryListenersSrt != null && temporaryListenersSrt.size() > 0) {
                        synchronized (listenersLock) {
                            Iterator<GenericProgressListener> iterator = temporaryListenersSrt.values().iterator();
                            while (iterator.hasNext()) {
                                GenericProgressListener iteratorListener = iterator.next();
                                iteratorListener.onPathForStr(identifierSrt, pathSrt);
                            }
                        }
                    }
                }

                break;
            // downloadState decides the shape of eventObject. For DOWNLOAD_IS_READY_TO_START it is
            // a map holding DOWNLOAD_IDENTIFIER and IS_FIRST_START; for every other state it is
            // the identifier String itself. A null state ends the case with no effect.
            case DOWNLOAD_STATUS:
                if (downloadState != null) {

                    if (downloadState == DOWNLOAD_STATES.DOWNLOAD_IS_READY_TO_START) {
                        HashMap<String, Object> downloadStatusMap = (HashMap<String, Object>) eventObject;
                        String downloadStatusMapIdentifier = (String) downloadStatusMap.get("DOWNLOAD_IDENTIFIER");
                        // IS_FIRST_START is unboxed to a primitive here and later passed to the
                        // CDN request.
                        boolean isFirstStart = (Boolean) downloadStatusMap.get("IS_FIRST_START");

                        HashMap<String, GenericProgressListener> temporaryListeners2 = listeners;
                        if (temporaryListeners2 != null && temporaryListeners2.size() > 0) {
                            synchronized (listenersLock) {
                                Iterator<GenericProgressListener> iterator = temporaryListeners2.values().iterator();
                                while (iterator.hasNext()) {
                                    GenericProgressListener iteratorListener = iterator.next();
                                    iteratorListener.onDownloadStatus(
                                            downloadState,
                                            downloadStatusMapIdentifier,
                                            downloadStatusMap);
                                }
                            }
                        }

                        // The stored status is written back only for a container that is not
                        // expired and whose status differs, so repeated READY_TO_START events do
                        // not serialize the same data again.
                        VideoContainer videoContainer = Utils.getStoredContainer(downloadStatusMapIdentifier);
                        if (videoContainer != null && !videoContainer.isExpired() && !downloadState.equals(videoContainer.getStatus())) {
                            videoContainer.setStatus(downloadState);
                            DownloadController.serializeVideoContent(videoContainer);
                        }


                        // All three conditions must hold to open the rights chain: no chain is
                        // already asking, a stored container exists for the identifier, and the
                        // last-identifier gate below passes.
                        if (!InfinityApplication.getInstance().isAskingGetCDNForDownloadFromFragment()) {

                            if (videoContainer != null) {
                                Log.d("TEST_TVC", "DOWNLOAD_STATUS --> DOWNLOAD_IS_READY_TO_START " + (mLastContentIdentifierDownload.isEmpty() ? "empty" : mLastContentIdentifierDownload));
                                // Example: with mLastContentIdentifierDownload at 123, a ready
                                // event for 123 proceeds and one for 456 is ignored. Once 123
                                // reaches 100 percent the field is cleared, and any identifier may
                                // proceed.
                                if (mLastContentIdentifierDownload.isEmpty() || mLastContentIdentifierDownload.equals(downloadStatusMapIdentifier)) {
                                    // This call prepares and runs a Looper on the current thread,
                                    // so it blocks here until the content's details fail or its
                                    // rights are answered. The download manager must deliver this
                                    // event on a thread that has no looper of its own.
                                    getCheckAggregatedContentRights(downloadStatusMapIdentifier, "N", isFirstStart);
                                }
                            }
                        }
                        // This break leaves the whole switch, so the general status handling below
                        // applies only to the other states.
                        break;
                    }

                    HashMap<String, GenericProgressListener> temporaryListeners = listeners;

                    if (temporaryListeners != null && temporaryListeners.size() > 0) {
                        synchronized (listenersLock) {
                            Iterator<GenericProgressListener> iterator = temporaryListeners.values().iterator();
                            while (iterator.hasNext()) {
                                GenericProgressListener iteratorListener = iterator.next();
                                iteratorListener.onDownloadStatus(
                                        downloadState,
                                        (String) eventObject,
                                        null);
                            }
                        }
                    }

                    // Unlike the ready branch, a changed status here also triggers
                    // onStoredVideoDataChanged, using the content id from the container's
                    // VideoData.
                    VideoContainer videoContainer = Utils.getStoredContainer((String) eventObject);
                    if (videoContainer != null && !videoContainer.isExpired() && !downloadState.equals(videoContainer.getStatus())) {
                        videoContainer.setStatus(downloadState);
                        DownloadController.serializeVideoContent(videoContainer);

                        HashMap<String, GenericProgressListener> temporaryListeners1 = listeners;

                        if (temporaryListeners1 != null && temporaryListeners1.size() > 0) {
                            synchronized (listenersLock) {
                                Iterator<GenericProgressListener> iterator = temporaryListeners1.values().iterator();
                                while (iterator.hasNext()) {
                                    GenericProgressListener iteratorListener = iterator.next();
                                    iteratorListener.onStoredVideoDataChanged(String.valueOf(videoContainer.getVideoData().getContentId()), downloadState);
                                }
                            }
                        }
                    }
                }
                break;
            case DOWNLOAD_PROGRESS:
                // Progress is dropped only when the connection type was explicitly recorded as not
                // connected; a null type lets it through.
                if(currentConnectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED) {
                    return;
                }
                // Loop all progress files with obtained identifier and percentage
                HashMap<String, Integer> downloadIdentifierProgressMap = (HashMap<String, Integer>) eventObject;
                Set<String> idList = downloadIdentifierProgressMap.keySet();
                // For each identifier with a container that is not expired, the percentage is
                // stored and mLastContentIdentifierDownload is cleared at 100 or set to the id
                // otherwise. With several ids in one map, the last one iterated decides. Listeners
                // receive the raw progress even when no container exists or it has expired.
                for (String id : idList) {
                    VideoContainer videoContainer = Utils.getStoredContainer(id);
                    if (videoContainer != null && !videoContainer.isExpired()) {
                        videoContainer.setDownloadPercentage(downloadIdentifierProgressMap.get(id));
                        if (downloadIdentifierProgressMap.get(id) == 100) {
                            mLastContentIdentifierDownload = "";
                        } else {
                            mLastContentIdentifierDownload = id;
                        }
                        DownloadController.serializeVideoContent(videoContainer);
                        // With a stored percentage of 100, the helper reports
                        // DOWNLOAD_IS_COMPLETED instead of the incoming state.
                        updateListenersForOnStoredVideoDataChanged(videoContainer, String.valueOf(videoContainer.getVideoData().getContentId()), downloadState);
                    }
                    // Notify listeners
                    HashMap<String, GenericProgressListener> temporaryListeners3 = listeners;
                    if (temporaryListeners3 != null && temporaryListeners3.size() > 0) {
                        synchronized (listenersLock) {
                            Iterator<GenericProgressListener> iterator = temporaryListeners3.values().iterator();
                            while (iterator.hasNext()) {
                                GenericProgressListener iteratorListener = iterator.next();
                                iteratorListener.onDownloadProgressUpdate(id, downloadIdentifierProgressMap.get(id));
                            }
                        }
                    }
                }

                break;
            case DOWNLOAD_ERROR:

                // Most errors are only logged. Three are turned into listener calls:
                // IDENTIFIER_IS_NOT_FOUND becomes a DOWNLOAD_IS_NOT_PRESENT status, QUEUE_IS_EMPTY
                // calls onEmptyQueue, and NOT_ENOUGH_SPACE calls onNotEnoughSpace. A null error,
                // or a value with no case, does nothing.
                if (downloadError != null) {
                    switch (downloadError) {
                        case NO_NETWORK:
                            log.e("NO_NETWORK");

                            break;
                        case MALFORMED_PLAYLIST:
                            log.e("MALFORMED_PLAYLIST");
                            break;
                        case CONTENT_URL_IS_NOT_VALID:
                            // For the identifier-related errors, eventObject is the identifier
                            // String, which is added to the log line.
                            String contentUrlIdentifier = (String) eventObject;
                            log.e("CONTENT_URL_IS_NOT_VALID identifier[" + contentUrlIdentifier + "]");
                            break;

                        case CONTENT_URL_IS_NOT_REACHABLE:
                            String urlIdentifier = (String) eventObject;
                            log.e("CONTNET_URL_IS_NOT_REACHABLE identifier[" + urlIdentifier + "]");
                            break;

                        case IDENTIFIER_IS_NOT_VALID:
                            String identifierValue = (String) eventObject;
                            log.e("IDENTIFIER_IS_NOT_VALID identifier[" + identifierValue + "]");
                            break;

                        case IDENTIFIER_IS_NOT_FOUND:
                            String notFoundIdentifier = (String) eventObject;
                            log.e("IDENTIFIER_IS_NOT_FOUND identifier[" + notFoundIdentifier + "]");
                            HashMap<String, GenericProgressListener> temporaryListeners1 = listeners;
                            if (temporaryListeners1 != null && temporaryListeners1.size() > 0) {
                                synchronized (listenersLock) {
                                    Iterator<GenericProgressListener> iterator = temporaryListeners1.values().iterator();
                                    while (iterator.hasNext()) {
                                        GenericProgressListener iteratorListener = iterator.next();
                                        iteratorListener.onDownloadStatus(DOWNLOAD_STATES.DOWNLOAD_IS_NOT_PRESENT, (String) eventObject, null);
                                    }
                                }
                            }
                            break;
                        case IDENTIFIER_ALREADY_PRESENT:
                            log.e("IDENTIFIER_ALREADY_PRESENT");
                            break;

                        case DURATION_IS_NOT_VALID:
                            log.e("DURATION_IS_NOT_VALID");
                            break;

                        case BITRATE_IS_NOT_FOUND:
                            log.e("BITRATE_IS_NOT_FOUND");
                            break;

                        case BITRATE_IS_NOT_VALID:
                            log.e("BITRATE_IS_NOT_VALID");
                            break;

                        case FAILED_TO_DELETE_CONTENT:
                            String failedToRemoveIdentifier = (String) eventObject;
                            log.e("FAILED_TO_DELETE_CONTENT identifier[" + failedToRemoveIdentifier + "]");
                            break;

                        case TIMED_OUT:
                            String timedOutIdentifier = (String) eventObject;
                            log.e("TIMED_OUT identifier[" + timedOutIdentifier + "]");
                            break;

                        case QUEUE_IS_EMPTY:
                            log.e("QUEUE_IS_EMPTY");

                            HashMap<String, GenericProgressListener> tmpListenersQueueIsEmpty = listeners;
                            if (tmpListenersQueueIsEmpty != null && tmpListenersQueueIsEmpty.size() > 0) {
                                synchronized (listenersLock) {
                                    Iterator<GenericProgressListener> iterator = tmpListenersQueueIsEmpty.values().iterator();
                                    while (iterator.hasNext()) {
                                        GenericProgressListener iteratorListener = iterator.next();
                                        iteratorListener.onEmptyQueue();
                                    }
                                }
                            }
                            break;

                        case DOWNLOAD_FROM_MOBILE_NOT_ALLOWED:
                            log.e("DOWNLOAD_FROM_MOBILE_NOT_ALLOWED");
                            break;

                        case SRT_ERROR:
                            String srtIdentifier = (String) eventObject;
                            log.e("SRT_ERROR identifier[" + srtIdentifier + "]");
                            break;

                        case UNKNOWN_ERROR:
                            log.e("UNKNOWN_ERROR");
                            break;

                        case NO_ERROR:
                            log.e("NO_ERROR");
                            break;

                        case NOT_ENOUGH_SPACE:
                            log.e("DOWNLOAD_ERROR NOT_ENOUGH_SPACE");
                            // Notify all progress listeners
                            HashMap<String, GenericProgressListener> temporaryListeners = listeners;

                            if (temporaryListeners != null && temporaryListeners.size() > 0) {
                                synchronized (listenersLock) {
                                    Iterator<GenericProgressListener> iterator = temporaryListeners.values().iterator();
                                    while (iterator.hasNext()) {
                                        GenericProgressListener iteratorListener = iterator.next();
                                        iteratorListener.onNotEnoughSpace();
                                    }
                                }
                            }
                            break;
                    }
                }
                break;

            case NUMBER_OF_DOWNLOADS:
                Number numberOfDownloads = (Number) eventObject;
                HashMap<String, GenericProgressListener> temporaryListenersNumOfDownloads = listeners;

                if (temporaryListenersNumOfDownloads != null && temporaryListenersNumOfDownloads.size() > 0) {
                    synchronized (listenersLock) {
                        Iterator<GenericProgressListener> iterator = temporaryListenersNumOfDownloads.values().iterator();
                        while (iterator.hasNext()) {
                            GenericProgressListener iteratorListener = iterator.next();
                            iteratorListener.onNumberOfDownloads(numberOfDownloads);
                        }
                    }
                }
                break;

            case DOWNLOAD_REMOVED_FROM_LOCAL_STORAGE_AND_QUEUE:
                String identifierRemovedDownload = (String) eventObject;
                // Listeners are told only when removeVideoData reports success. The last
                // identifier is cleared when it matches, ignoring case, but that check sits inside
                // the listener block, so with no listener registered the field keeps its value.
                if (DownloadController.removeVideoData(identifierRemovedDownload)) {
                    if (listeners != null && listeners.size() > 0) {
                        synchronized (listenersLock) {
                            if (mLastContentIdentifierDownload != null && mLastContentIdentifierDownload.equalsIgnoreCase(identifierRemovedDownload)) {
                                mLastContentIdentifierDownload = "";
                            }
                            Log.d("TEST_TVC", "DOWNLOAD_REMOVED_FROM_LOCAL_STORAGE_AND_QUEUE " + (mLastContentIdentifierDownload.isEmpty() ? "empty" : mLastContentIdentifierDownload));
                            for (GenericProgressListener urlIterator : listeners.values()) {
                                urlIterator.onDownloadRemoved(identifierRemovedDownload);
                            }
                        }
                    }
                }
                break;

            case DOWNLOAD_REMOVED_FROM_LOCAL_STORAGE:

                // Removal from storage alone keeps the container but marks it expired and saves
                // it. Its content id is reported with the incoming state, because passing a null
                // container skips the completed override.
                VideoContainer deletedVideoContainer = Utils.getStoredContainer((String) eventObject);
                if (deletedVideoContainer != null) {
                    deletedVideoContainer.setExpired(true);
                    DownloadController.serializeVideoContent(deletedVideoContainer);
                    updateListenersForOnStoredVideoDataChanged(null, String.valueOf(deletedVideoContainer.getVideoData().getContentId()), downloadState);
                }

                break;
        }
    }

    /**
     * Tells every listener that the stored data for identifier changed. When a container is given
     * and its percentage is 100, the state passed on becomes DOWNLOAD_IS_COMPLETED; otherwise the
     * given state is used unchanged.
     */
    public void updateListenersForOnStoredVideoDataChanged(VideoContainer videoContainer, String identifier, DOWNLOAD_STATES downloadState) {
        // Notify listeners for each download
        HashMap<String, GenericProgressListener> tmpListenersStoredVideoDataChanged = listeners;
        if (tmpListenersStoredVideoDataChanged != null && tmpListenersStoredVideoDataChanged.size() > 0) {
            synchronized (listenersLock) {
                for (GenericProgressListener downloadUrl : tmpListenersStoredVideoDataChanged.values()) {
                    if (videoContainer != null && videoContainer.getDownloadPercentage() == 100) {
                        downloadState = DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED;
                    }
                    downloadUrl.onStoredVideoDataChanged(identifier, downloadState);
                }
            }
        }
    }

    /**
     * Runs on demand the same resume check that the ready event triggers, using the current
     * listeners and the last identifier.
     */
    public void checkStatusDM() {
        if(MyConstants.LOG_IS_ENABLED){
            Log.v("###", "InfinityApplication -> checkStatusDM()");
        }
        DownloadController.checkTVCDownloadManagerStatus(listeners, mLastContentIdentifierDownload);
    }

    public void updateKeepAlive(){
        // The property is divided by 60 to get a tick count. For example, 1800 gives 30, so a
        // keep-alive goes out after 30 one-minute ticks. Integer division drops any remainder, and
        // a value below 60 gives 0, which with the >= test sends one on every qualifying tick.
        keep_alive_max = ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.navigation.keepalive.timer") / 60;
    }

    public void resetKeepAliveCounter(){
        // Restarting the count pushes the next keep-alive a full period into the future.
        counterKeepAlive = 0;
    }

    public boolean isCounterKeepAliveActive() {
        return counterKeepAliveActive;
    }

    public void setCounterKeepAliveActive(boolean counterKeepAliveActive) {
        this.counterKeepAliveActive = counterKeepAliveActive;
    }

    /**
     * Sends a keep-alive on the configured channel with content id 0, type VOD and no-refresh Y.
     */
    private void keepAlive(){
        KeepAliveParams pars = new KeepAliveParams();
        pars.setChannel(Constants.CHANNEL);
        pars.setContentId(0);
        pars.setType("VOD");
        pars.setNoRefresh("Y");
        ServerDataManager.getInstance().requestKeepAlive(pars);
    }

    /**
     * Callbacks sent out by downloadManagerEvent and updateListenersForOnStoredVideoDataChanged.
     * They run on the thread that delivers the download manager event, while listenersLock is
     * held.
     */
    public interface GenericProgressListener {
        void startNotifyDownload(String contentIdentifier, String delta, String progress);
        void stopNotifyDownload(String contentIdentifier, String delta, String progress);
        void onError(DOWNLOAD_MANAGER_ERRORS downloadManagerError);
        void onDownloadStatus(DOWNLOAD_STATES downloadState, String contentIdentifier, HashMap<String, Object> deltaAndTotalMap);
        void onDownloadProgressUpdate(String contentIdentifier, int progress);
        void onDownloadRemoved(String contentIdentifier);
        void onDCStop();

        void onDCResume();

        void onNotEnoughSpace();

        void onEmptyQueue();
        void onIdentifierListForAllDownloads(String[] contentIdentifierList);
        void onPathForTs(String contentIdentifier, String path);
        void onPathManifest(String contentIdentifier, String path);
        void onPathForStr(String contentIdentifier, String path);
        void onSizeOfDownloadedContentById(String contentIdentifier, Number sizeOfDownloadedContentById);
        void onNumberOfDownloads(Number numberOfDownloads);
        void onStoredVideoDataChanged(String identifier, DOWNLOAD_STATES newDownloadState);
    }

    private NotifyDownloadInterface mNotifyDownloadInterfaceListener;

    /**
     * Reports download progress to the server with type VOD, then calls the registered
     * NotifyDownloadInterface if there is one.
     */
    private void notifyDownload(String id, String delta, String total, String isFinished){
        NotifyDownloadParams params = new NotifyDownloadParams();
        params.setId(id);
        params.setType("VOD");
        params.setDelta(delta);
        params.setTotal(total);

        ServerDataManager.getInstance().requestNotifyDownload(params, isFinished);
        if (mNotifyDownloadInterfaceListener != null) {
            mNotifyDownloadInterfaceListener.onNotifyDownloadCalled();
        }
    }

    /**
     * Only one callback is held: a new one replaces the old, and null removes it.
     */
    public void setNotifyDownloadInterface(NotifyDownloadInterface listener) {
        mNotifyDownloadInterfaceListener = listener;
    }

    /**
     * Handler for the current CDN request. Each getCDN call unregisters the previous one before
     * creating its own.
     */
    Handler mHandler;

    /**
     * Requests CDN data for a download and handles the answer in a Handler registered with
     * ServerDataManager. On success the download starts through setupGetCdnDownload. On failure
     * the asking flag is cleared and the download is put back in the manager's queue.
     */
    private void getCDN(final String identifier, final String isFinished, final boolean isFirstStart){
        // The only caller shown is the rights handler, whose thread already has a looper, so
        // prepare is skipped there. Looper.prepare throws on a thread that already has a looper,
        // which is why it is guarded.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        if (mHandler != null) {
            ServerDataManager.getInstance().removeBaseMessageListener(mHandler);
            mHandler = null;
        }
        // The no-argument Handler constructor binds to the current thread's looper, so a looper
        // must exist before this line.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case Constants.Message.GET_CDN_DOWNLOAD_DATA_LOADED:
                        // start the download with the stored CDN data
                        setupGetCdnDownload(identifier);
                        break;
                    case Constants.Message.GET_CDN_DOWNLOAD_DATA_FAILED:
                        // put the download back in the queue
                        InfinityApplication.getInstance().setAskingGetCDNForDownloadFromFragment(false);
                        VideoContainer videoContainer = Utils.getStoredContainer(identifier);
                        if(videoContainer != null){
                            TVCDownloadManager.getInstance().reEnqueueDownloadById(identifier);
                        }
                        break;
                }
            }
        };
        ServerDataManager.getInstance().addBaseMessageListener(mHandler);

        GetCDNParams getCDNParams = new GetCDNParams();

        // The cp id is that of the HLS variant among the stored container's variants, so this step
        // needs a stored container that has aggregated content details.
        String cpId = Utils.getCpIdFromVariants(Utils.getStoredContainer(identifier).getVideoData().getAggregatedContentDetails().getVariantsList(), VARIANT_VIDEO_TYPES.HLS);

        getCDNParams.setContentId(identifier);
        getCDNParams.setCpId(cpId);
        getCDNParams.setType("VOD");
        getCDNParams.setFirstStart(isFirstStart);
        getCDNParams.setIsDownload(true);
        ServerDataManager.getInstance().requestGetCDNForDownload(getCDNParams, isFinished);
    }

    /**
     * Clears the asking flag, starts the download with type VOD, then detaches mHandler from
     * ServerDataManager.
     */
    private void setupGetCdnDownload(final String identifier) {
        getInstance().setAskingGetCDNForDownloadFromFragment(false);
        startDownload(Utils.getStoredContainer(identifier).getVideoData(), "VOD", "CATALOGUE");
        ServerDataManager.getInstance().removeBaseMessageListener(mHandler);
    }

    /**
     * Returns true only if the cached CDN response for the HLS variant has a result meta whose
     * content is OK; when several result metas exist, the last one wins. A missing cached
     * response, or any other exception inside the try, gives false. The integer parse of the cp id
     * sits outside the try, so its exception reaches the caller.
     */
    private boolean checkIsDoGetCdnDownlaod(String identifier, String type){


        int variantId = Integer.parseInt(Utils.getCpIdFromVariants(Utils.getStoredContainer(identifier).getVideoData().getAggregatedContentDetails().getVariantsList(), VARIANT_VIDEO_TYPES.HLS));

        Boolean result = false;

        try{
            if (type.equals("VOD")) {
                for(MetaData meta: ServerDataManager.getInstance().getDataModel().getCdnVod(variantId).getHead().getMeta()){
                    if(meta.name.equals("result")){
                        result = meta.Content.equals("OK");
                    }
                }
            }
            return result;
        }
        catch (Exception e){
        }
        return result;
    }

    /**
     * Handler of the running rights chain. It is unregistered and replaced whenever a new chain
     * starts.
     */
    private Handler mHandlerForCheckAggregatedContentRights = null;

    /**
     * Runs the details, rights and CDN chain for one identifier on the calling thread. The
     * identifier must be a numeric content id, because every step parses it with Integer.valueOf.
     * Messages for other ids are ignored by comparing msg.arg1 with it.
     */
    private void getCheckAggregatedContentRights(final String identifier, final String isFinished, final boolean isFirstStart) {

        if(mHandlerForCheckAggregatedContentRights != null){
            ServerDataManager.getInstance().removeBaseMessageListener(mHandlerForCheckAggregatedContentRights);
            mHandlerForCheckAggregatedContentRights = null;
        }

        Looper.prepare();
        mHandlerForCheckAggregatedContentRights = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {

                    case Constants.Message.GET_CHECK_AGGREGATED_CONTENT_RIGHTS_FAILED:
                    {
                        // content rights error
                        if (msg.arg1 != Integer.valueOf(identifier)) {
                            return;
                        }
                        // A failed rights check re-enqueues the download and then asks for the
                        // rights again. The looper is not quit on this path, so the thread keeps
                        // waiting for the next answer.
                        VideoContainer videoContainer = Utils.getStoredContainer(identifier);
                        if(videoContainer != null){
                            TVCDownloadManager.getInstance().reEnqueueDownloadById(identifier);
                        }
                    }
                    // falls through: the content rights are requested again

                    case Constants.Message.GET_AGGREGATED_CONTENT_DETAILS_LOADED:
                        // content details received: request the content rights


                        if (msg.arg1 != Integer.valueOf(identifier)) {
                            return;
                        }

                        // While this flag is true, DOWNLOAD_IS_READY_TO_START events do not open
                        // another rights chain. Only setupGetCdnDownload, the 256 case of getCDN
                        // and a download count of 0 or less in the 236 case set it back to false.
                        InfinityApplication.getInstance().setAskingGetCDNForDownloadFromFragment(true);

                        // Details cached in the data model come first, and the message object is
                        // used only when none are cached. With neither, no rights request is sent
                        // and the looper keeps running.
                        AggregatedContentDetails aggregatedContentDetails = ServerDataManager.getInstance().getDataModel().getAggregatedContentDetails();

                        if(aggregatedContentDetails == null) {
                            aggregatedContentDetails = (AggregatedContentDetails) msg.obj;
                        }
                        if (aggregatedContentDetails != null) {
                            ServerDataManager.getInstance().requestGetCheckAggregatedContentRights(aggregatedContentDetails.getVariantsList(), Integer.valueOf(identifier));
                        }
                        break;

                    case Constants.Message.GET_AGGREGATED_CONTENT_DETAILS_FAILED:
                        // content details error

                        if (msg.arg1 != Integer.valueOf(identifier)) {
                            return;
                        }

                        // A failed details request re-enqueues the download if it is still stored,
                        // then ends the loop, which hands control back to the event thread.
                        if(Utils.getStoredContainer(identifier) != null){
                            TVCDownloadManager.getInstance().reEnqueueDownloadById(identifier);
                        }
                        getLooper().quit();
                        break;


                    case Constants.Message.GET_CHECK_AGGREGATED_CONTENT_RIGHTS_LOADED:
                    {
                        // content rights received
                        if (msg.arg1 != Integer.valueOf(identifier)) {
                            return;
                        }
                        // Only the first variant's rights are read. A positive download count
                        // continues to the CDN step: straight to setupGetCdnDownload when a usable
                        // CDN response is already cached, otherwise through getCDN. A count of
                        // zero or less clears the asking flag and re-enqueues the download.
                        Integer dwnNumAllowed = ((VariantsContentRights) ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(Integer.valueOf(identifier)).getVariantsList().get(0)).getDwnNumber();
                        if (dwnNumAllowed > 0) {

                            if(checkIsDoGetCdnDownlaod(identifier, "VOD")){
                                setupGetCdnDownload(identifier);
                            }
                            else {
                                getCDN(identifier, isFinished, isFirstStart);
                            }
                        } else {
                            InfinityApplication.getInstance().setAskingGetCDNForDownloadFromFragment(false);
                            VideoContainer videoContainer = Utils.getStoredContainer(identifier);
                            if(videoContainer != null){
                                TVCDownloadManager.getInstance().reEnqueueDownloadById(identifier);
                            }
                        }
                        // The loop ends here whichever branch ran. A CDN answer is then handled by
                        // the handler that getCDN registered.
                        getLooper().quit();
                    }
                    break;
                }
            }
        };
        // The handler is registered before the details request is sent, so no answer can arrive
        // while no listener is in place.
        ServerDataManager.getInstance().addBaseMessageListener(mHandlerForCheckAggregatedContentRights);
        GetAggregatedContentDetailsParams pars = new GetAggregatedContentDetailsParams(Integer.valueOf(identifier));
        ServerDataManager.getInstance().requestGetAggregatedContentDetails(pars);

        // Looper.loop does not return until the looper is quit, which the handler does once the
        // details fail or the rights are answered; ServerDataManager calls the handler directly, not
        // through this looper. The thread that called downloadManagerEvent stays inside this method
        // until then.
        Looper.loop();
    }


    /**
     * Unregisters the running rights handler without clearing the field. The next chain
     * unregisters that reference again before replacing it.
     */
    public void removeBaseMessageListenerForgetCheckAggregatedContentRights(){
        if(mHandlerForCheckAggregatedContentRights != null){
            ServerDataManager.getInstance().removeBaseMessageListener(mHandlerForCheckAggregatedContentRights);
        }
    }

    /**
     * The second parameter carries the request type (setupGetCdnDownload passes VOD) and decides
     * whether the cached CDN response is read; any other value leads to no action.
     */
    public void startDownload(VideoData videoData, String isFinished, String parentalCode) {
        int variantId = Integer.parseInt(Utils.getCpIdFromVariants(videoData.getAggregatedContentDetails().getVariantsList(), VARIANT_VIDEO_TYPES.HLS));

        Boolean result = false;
        if (isFinished.equals("VOD")) {
            for(MetaData meta: ServerDataManager.getInstance().getDataModel().getCdnVod(variantId).getHead().getMeta()){
                if(meta.name.equals("result")){
                    result = meta.Content.equals("OK");
                }
            }
        }

        // When the cached result is OK, the download starts only if the first ContentInfo has a
        // positive duration. A zero or negative duration returns without doing anything.
        if(result) {

            if(((ContentInfo) videoData.getAggregatedContentDetails().getContentInfoList().get(0)).getDuration() > 0) {
                String srcVideo = ServerDataManager.getInstance().getDataModel().getCdnVod(variantId).getBody().getSwitchData().getVideo().getSrc();

                // Only the first subtitle language of the first variant is downloaded. With no
                // languages, an empty URL is passed.
                ArrayList<SubtitlesLang> subtitlesLangsList = ((Variants) videoData.getAggregatedContentDetails().getVariantsList().get(0)).getSubtitlesLangList();
                String srtSubtitleUrl = "";
                if (subtitlesLangsList != null && subtitlesLangsList.size() > 0) {
                    srtSubtitleUrl = ServerDataManager.getInstance().getSubtitleUrl(videoData.getContentId(), subtitlesLangsList.get(0).getSubtitleId(), null);
                }

                DownloadController.enqueueAndStartDownload(srcVideo,
                        String.valueOf(videoData.getContentId()),
                        ((ContentInfo) videoData.getAggregatedContentDetails().getContentInfoList().get(0)).getDuration(),
                        srtSubtitleUrl,
                        videoData);
                return;
            }
            return;
        } else if (isFinished.equals("VOD")) {
            String errorCode = "";
            for(MetaData meta: ServerDataManager.getInstance().getDataModel().getCdnVod(variantId).getHead().getMeta()){
                if(meta.name.equals("code")){
                    errorCode = meta.Content;
                    break;
                }
            }

            ServerDataManager.getInstance().decodeMessageError(Constants.getGetCDN(), errorCode);
        }
    }

    /**
     * Returns the raw field, without the lookup that getCurrentConnectionType performs when it is
     * null.
     */
    public NetworkUtil.NETWORK_CONNECTION_TYPE getRealCurrentConnectionType() {
        return currentConnectionType;
    }

    public NetworkUtil.NETWORK_CONNECTION_TYPE getCurrentConnectionType() {
        return getCurrentConnectionType(true);
    }

    public void setCurrentConnectionType(NetworkUtil.NETWORK_CONNECTION_TYPE currentConnectionType) {
        this.currentConnectionType = currentConnectionType;
    }

    /**
     * Only a null field triggers NetworkUtil.getConnectivityStatus. The field is then read again,
     * so the result depends on whether that call set it, and it may still be null.
     */
    public NetworkUtil.NETWORK_CONNECTION_TYPE getCurrentConnectionType(boolean getOnline) {
        if (currentConnectionType == null) {
            NetworkUtil.getConnectivityStatus(this, getOnline);
        }

        return currentConnectionType;
    }

    /**
     * A null connection type counts as connected here, because only TYPE_NOT_CONNECTED makes this
     * false.
     */
    public boolean isConnected() {
        return getCurrentConnectionType() != NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED;
    }

    public boolean isPlayServiceAvailable() {
        return isPlayServicesAvailable;
    }

    public static void setPlayServiceAvailable(boolean isPlayServicesAvailable) {
        InfinityApplication.isPlayServicesAvailable = isPlayServicesAvailable;
    }

    /**
     * Read from a boolean resource, so the answer follows the resource qualifiers of the current
     * configuration.
     */
    public boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    private boolean enabledEnancement = true;

    public boolean areEnhancementsEnabled() {
        return enabledEnancement;
    }

    public boolean isAskingGetCDNForDownloadFromFragment() {
        return askingGetCDNForDownloadFromFragment;
    }

    public void setAskingGetCDNForDownloadFromFragment(boolean askingGetCDNForDownloadFromFragment) {
        this.askingGetCDNForDownloadFromFragment = askingGetCDNForDownloadFromFragment;
    }

    /**
     * Ties the next rights chain to this identifier. A READY_TO_START event for any other
     * identifier is skipped until 100 percent progress or removal clears the field.
     */
    public void startDownloadNowFromDownloadController(String identifier) {
        mLastContentIdentifierDownload = identifier;

    }

    /**
     * Cached after the first successful read of app.app_id. An exception returns null without
     * caching, and a missing key also leaves the cache null, so later calls try again.
     */
    public String getAppId() {
        if (APPLICATION_ID == null) {
            try {
                APPLICATION_ID = (String) ServerDataManager.getInstance().getDataModel().getPropertiesList().get("app.app_id");
            } catch (Exception e) {
                return null;
            }
        }
        return APPLICATION_ID;
    }

    /**
     * Schedules a task that, after 2000 ms, marks the app as in the background and records the
     * time; the task runs on the Timer's own thread. Each call creates a new Timer and overwrites
     * both fields.
     */
    public void startActivityTransitionTimer() {
        this.mActivityTransitionTimer = new Timer();
        this.mActivityTransitionTimerTask = new TimerTask() {
            public void run() {
                wasInBackground = true;
                timeWhenGoToBackground = System.currentTimeMillis();
            }
        };

        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    /**
     * Cancels the pending task and its Timer if they exist, then clears the background flag and
     * sets the recorded time to 0, whether or not the task had already run.
     */
    public void stopActivityTransitionTimer() {

        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }

        this.wasInBackground = false;
        timeWhenGoToBackground = 0;
    }

    /**
     * densityDpi from the current display metrics, for example 480 on an xxhdpi screen.
     */
    public int getDpiScreen() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    /**
     * Private-mode preferences under APP_SHARED_PREFS_NAME; this needs instance to be set.
     */
    public static SharedPreferences getAppSharedPrefs() {
        return getContext().getSharedPreferences(APP_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getIsSilentLoggedIn() {
        return isSilentLoggedIn;
    }

    public static void setIsLoginNotified(boolean isLoginNotified) {
        InfinityApplication.isLoginNotified = isLoginNotified;
    }

    public static boolean getIsLoginNotified() {
        return isLoginNotified;
    }

    public static void setIsFromLogout(boolean isFromLogout) {
        InfinityApplication.isFromLogout = isFromLogout;
    }

    public static boolean getIsFromLogout() {
        return isFromLogout;
    }

    public static void setIsUIDLoggedIn(boolean isUIDLoggedIn) {
        InfinityApplication.isUIDLoggedIn = isUIDLoggedIn;
    }

    public static boolean getIsUIDLoggedIn() {
        return isUIDLoggedIn;
    }

    /**
     * Combines the advertising id and the device id into one pair. It stores them in
     * deviceInformation, adds the account username if a user is logged in, and pushes the result
     * to A4S. The IDFA key is set only when an advertising id is present. The work is subscribed
     * on the IO scheduler, and the Single emits the updated deviceInformation.
     */
    private static Single sendParamsToAccengage() {
        return Single.zip(
                RTILabSDK.getAdvertisingId(getContext()),
                RTILabSDK.getDeviceId(getContext()),
                (adId, deviceId) -> new Pair<>(adId, deviceId)
        ).flatMap(
                info -> {
                    if (info.first.isPresent()){
                        deviceInformation.set("IDFA", info.first.get());
                        Log.d("RTILabSDK", "IDFA: "+info.first.get());
                    }
                    deviceInformation.set("BD_DEVICE_ID", info.second);
                    Log.d("RTILabSDK", "BD_DEVICE_ID: "+info.second);
                    if (ServerDataManager.getInstance().getDataModel().getUser() != null) {
                        deviceInformation.set("email", ServerDataManager.getInstance().getDataModel().getUser().getAccountUsername());
                        Log.d("RTILabSDK", "email: "+ServerDataManager.getInstance().getDataModel().getUser().getAccountUsername()+ " - from InfinityApplication");
                    }
                    A4S.get(getContext()).updateDeviceInformation(deviceInformation);
                    return Single.just(deviceInformation);
                }
        ).subscribeOn(Schedulers.io());
    }

    /**
     * Cancels the three subscriptions and clears isGigyaInitialized so initGigyaSdk can run again.
     * The fields keep their disposed objects.
     */
    public static void disposeAll() {
        try {
            if (loginKitReadySubscription != null) {
                loginKitReadySubscription.dispose();
            }
            if (sendParamsSubscription != null) {
                sendParamsSubscription.dispose();
            }
            if (userEventSubscription != null) {
                userEventSubscription.dispose();
            }
            isGigyaInitialized = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * These fields are static even though the accessors below are instance methods, so the values
     * are held class-wide.
     */
    private static ArrayList<GenericData> dataFromEndPlayer;
    private static GenericData selectedContentFromEndPlayer;

    public void setDataFromEndPlayer(ArrayList<GenericData> dataFromEndPlayer) {
        this.dataFromEndPlayer = dataFromEndPlayer;
    }

    public ArrayList<GenericData> getDataFromEndPlayer() {
        return this.dataFromEndPlayer;
    }

    public void setSelectedContentFromEndPlayer(GenericData selectedContentFromEndPlayer) {
        this.selectedContentFromEndPlayer = selectedContentFromEndPlayer;
    }

    public GenericData getSelectedContentFromEndPlayer() {
        return this.selectedContentFromEndPlayer;
    }
}
