/*
 * Base activity that the app's screens extend for shared lifecycle, network and navigation
 * behaviour. onCreate fixes the orientation, checks Google Play Services and registers a close-app
 * broadcast receiver. onResume and onPause bracket a foreground period: onResume registers a
 * connectivity receiver and the subclass handler, and after a return from background it checks the
 * session and refreshes the account; onPause undoes these and starts the application's transition
 * timer. Connectivity changes reach onNetworkChanged, which shows or dismisses network dialogs and
 * reloads data. It also launches detail and series screens, builds share intents, tracks A4S
 * events and manages a single reusable loading dialog.
 */
package it.mediaset.infinity.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.ad4screen.sdk.A4S;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.gson.JsonObject;
import com.lantanor.downloadmanager.utils.MyConstants;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.viaccessorca.exceptions.VOException;
import com.viaccessorca.voplayer.VOPlayer;
import com.viaccessorca.voplayer.VOPlayer.EUniqueIdentifierType;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.Constants.PARAMS_IMAGE_SERVICE;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.DataModel;
import it.mediaset.infinity.data.DataPreferenceStore;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.GenericAccount;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.SwitchNavAccountParams;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.DialogUtils;
import it.mediaset.infinity.dialog.LoadingDialog;
import it.mediaset.infinity.dialog.SharingDialog;
import it.mediaset.infinity.discretix.DiscretixConstants;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinity.fragment.NoConnectionFragment;
import it.mediaset.infinity.listener.NetworkListener;
import it.mediaset.infinity.navigation.NavigationManager;
import it.mediaset.infinity.navigation.NavigationStep;
import it.mediaset.infinity.objects.CDNContainer;
import it.mediaset.infinity.user.settings.SettingsFactory;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.ImageUrlCreator;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.NetworkUtil.NETWORK_CONNECTION_TYPE;
import it.mediaset.infinity.utils.SeriesUtils;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class BaseFragmentActivity extends RxAppCompatActivity implements  NetworkListener {


    /**
     * Request code passed to the Play Services error dialog so its resolution result can be told
     * apart in onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Callback that a caller can register through setOnNoConnectionSmartphone; it is only stored
     * here.
     */
    public interface OnNoConnectionSmartphone {
        void onStartNoConnectio();
    }


    /**
     * Subclass-provided handler, added as a base message listener of ServerDataManager in onResume
     * and removed in onPause; while it stays null neither call happens.
     */
    protected Handler mHandler;

    private final int REQUEST_CODE_FOR_PERMISSION = 99;

    private Bundle facebookPostParams;

    /**
     * Result of checkPlayServices taken in onCreate and also pushed to InfinityApplication so code
     * without access to the activity can read it.
     */
    protected boolean isPlayServicesAvailable;

    /**
     * Kept across calls so a mobile-network warning that is already showing is not stacked with a
     * second one and can be dismissed when Wi-Fi returns.
     */
    private CustomAlertDialog network3gDialog;

    /**
     * Single no-connection dialog for this activity; it is reused while showing and dismissed as
     * soon as either a mobile or a Wi-Fi connection is reported.
     */
    protected CustomAlertDialog noNetworkDialogPhone;


    /**
     * Set by publishStory when the share chooser opens; while true, onPause does not start the
     * application's transition timer, so leaving to share is not handled like going to background.
     */
    protected boolean isSharing = false;

    private Dialog login;

    /**
     * Snapshot of the resource configuration taken on every resume; a copy is made so later
     * changes to the live configuration do not alter it.
     */
    private Configuration currentConfiguration;

    /**
     * Created lazily by showLoading and reused afterwards, so every show and hide call targets the
     * same dialog instance.
     */
    private LoadingDialog loading;

    /**
     * At most one sharing dialog exists at a time: sharingDialog(Intent) dismisses the previous
     * one before creating a new one.
     */
    protected SharingDialog sharingDialog;

    protected OnNoConnectionSmartphone mOnStartNoConnectionListener;

    private boolean discretixIsInitialized = false;

    public void setOnNoConnectionSmartphone(OnNoConnectionSmartphone mOnNoConnectionListener) {
        this.mOnStartNoConnectionListener = mOnNoConnectionListener;
    }

    /**
     * Shows an alert only when CDNUtils maps the code to a message; a code with no message (null)
     * produces no dialog at all.
     */
    public void showCdnError(int code) {

        String message = CDNUtils.getCdnErrorMessage(code);

        if (message != null) {
            CustomAlertDialog dialog = CustomAlertDialog.makeDialog(this, null, message, false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);

            dialog.show();
        }

    }

    /**
     * Orientation, Play Services check and receiver registration all run before super.onCreate, so
     * restored fragments are created with the requested orientation already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        setOrientation();
        isPlayServicesAvailable = checkPlayServices();
        InfinityApplication.setPlayServiceAvailable(isPlayServicesAvailable);

        // Any broadcast of Constants.INTENT_CLOSE_APP finishes every base activity that is still
        // alive, because each instance registers its own receiver here and drops it only in
        // onDestroy.
        IntentFilter filter = new IntentFilter(Constants.INTENT_CLOSE_APP);
        closeAppReceiver = new CloseAppReceiver();
        registerReceiver(closeAppReceiver, filter);
        // Clears the silent-login flag on each new activity; doLogin later sets it again when a
        // remembered user exists.
        InfinityApplication.setExecSilent(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("###", "===========================");
        Log.d("###", "onStop isSharing " + isSharing);
        Log.d("###", "===========================");

    }

    /**
     * Passes the new intent to the A4S SDK so it can read any data that arrives with a relaunch of
     * this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        A4S.get(this).setIntent(intent);
    }

    @Override
    protected void onDestroy() {

        // Unregistering is wrapped because it throws if the receiver is not registered; the
        // exception is logged and onDestroy still calls super.
        try{

            unregisterReceiver(closeAppReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();

    }


    /**
     * Set through setIfPlayContent before starting playback; onPause skips the transition timer
     * for that single pause and then resets the flag to false.
     */
    public boolean isPlayContent = false;
    /**
     * Set to true in onResume when the app comes back from background.
     */
    public boolean callgetProperties = false;

    @Override
    public void onPause() {

        // The transition timer starts only when leaving for something other than playback or
        // sharing; onResume stops it again, so the timer measures the time spent outside the app.
        if (!isPlayContent && !isSharing) {
            InfinityApplication application = (InfinityApplication) getApplication();
            application.startActivityTransitionTimer();
        }
        // Reset on every pause so the playback exemption covers one pause only.
        isPlayContent = false;
        InfinityApplication.getInstance().setCounterKeepAliveActive(false);

        if (mHandler != null) {
            ServerDataManager.getInstance().removeBaseMessageListener(mHandler);
        }

        // The connectivity receiver registered in onResume is removed here; the try covers a
        // registration that failed, where unregistering would throw.
        try{

            unregisterReceiver(connectionChangeReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onPause();

        // Called after super.onPause to pair with A4S startActivity, which onResume calls after
        // super.onResume.
        A4S.get(this).stopActivity(this);

    }

    /**
     * Collects each listed permission that is not yet granted; if even one is missing the user is
     * sent to CheckPermissionsActivity and this activity finishes, so onResume continues on a
     * finishing activity.
     */
    protected void checkPermissionForAndroid() {
        ArrayList<String> permissionList = new ArrayList<String>();
        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissionList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)
            permissionList.add(Manifest.permission.BLUETOOTH);
        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED)
            permissionList.add(Manifest.permission.BLUETOOTH_ADMIN);
        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED)
            permissionList.add(Manifest.permission.ACCESS_NETWORK_STATE);
        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED)
            permissionList.add(Manifest.permission.ACCESS_WIFI_STATE);
        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED)
            permissionList.add(Manifest.permission.WAKE_LOCK);
        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
            permissionList.add(Manifest.permission.INTERNET);
        // An empty list means all eight permissions are granted and nothing happens.
        if (permissionList.size() > 0) {
            startActivity(new Intent(this, CheckPermissionsActivity.class));
            finish();
        }
    }

    public class CloseAppReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    CloseAppReceiver closeAppReceiver;

    /**
     * A fresh instance is created on each onResume and unregistered in onPause, so only resumed
     * activities react to connectivity changes.
     */
    ConnectionChangeReceiver connectionChangeReceiver;
    /**
     * Last type passed to onNetworkChanged; stays null until the first change is delivered.
     */
    protected NETWORK_CONNECTION_TYPE connectionType;

    @Override
    public void onResume() {

        // The permission check runs only on API 23 and higher, where permissions are granted at
        // runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionForAndroid();
        }
        InfinityApplication.getInstance().setCounterKeepAliveActive(true);
        // Block that runs only when the application reports it was in background: it decides
        // whether to keep this activity and refreshes properties and the navigation account.
        if (InfinityApplication.getInstance().wasInBackground) {

            callgetProperties = true;

            boolean onHome = false;

            // Only HomeActivity survives a return from background; on it, properties are requested
            // unless the return was triggered by the play icon.
            if (this instanceof HomeActivity) {
                onHome = true;
                if (!((HomeActivity) this).getOnPlayIconClicked())
                    ServerDataManager.getInstance().requestProperties();
            }

            // Marks the next login as caused by session expiry; see checkSessionIsExpired for the
            // rules.
            if (checkSessionIsExpired()) {
                getDataModel().setIsLoginForSessionExpired(true);
            }

            // Any activity other than HomeActivity finishes itself, so the user returns to home
            // after a background period.
            if (!onHome)
                finish();

            if (onHome) {

                if (!((HomeActivity) this).getOnPlayIconClicked()) {

                    if (getDataModel().getUser() != null) {

                        // Switches navigation to the sub account when one exists, otherwise to the
                        // master account; with neither, no switch request is sent.
                        GenericAccount acc = null;
                        if (getDataModel().getSubAccount() != null) {
                            acc = getDataModel().getSubAccount();
                        } else acc = getDataModel().getMasterAccount();

                        if (acc != null) {
                            SwitchNavAccountParams params = new SwitchNavAccountParams();
                            params.setAccountId(String.valueOf(acc.getAccountId()));
                            getServerDataManager().requestSwitchNavAccount(params);
                        }


                    }
                } else {
                    ((HomeActivity) this).setOnPlayIconClicked(false);
                }

            }
        }
        // Stopped on every resume, pairing with the timer started in onPause.
        InfinityApplication.getInstance().stopActivityTransitionTimer();

        try{

            // The system connectivity broadcast is delivered to ConnectionChangeReceiver, which
            // forwards only real changes to onNetworkChanged.
            connectionChangeReceiver = new ConnectionChangeReceiver();
            registerReceiver(connectionChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Static image-service parameters are refilled on every resume so they follow the current
        // resources.
        prepareResolutionImage(BaseFragmentActivity.this);
        currentConfiguration = new Configuration(getResources().getConfiguration());

        // The handler is registered only while resumed, so server messages reach only the
        // foreground activity.
        if (mHandler != null)
            ServerDataManager.getInstance().addBaseMessageListener(mHandler);

        super.onResume();

        A4S.get(this).startActivity(this);

        // When a silent login is pending (see doLogin), properties are requested after the
        // activity is fully resumed.
        if (InfinityApplication.isExecSilent()) {
            ServerDataManager.getInstance().requestProperties();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_FOR_PERMISSION) {
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
        }
    }

    /**
     * Stops downloads, resets application-wide static flags to their start values and finishes the
     * activity; called when the Play Services dialog is cancelled.
     */
    public void shutdown() {

        DownloadController.shutDown();

        InfinityApplication.setNoLoadData(false);
        InfinityApplication.setExecSilent(false);
        InfinityApplication.setMoviriPanic("n");
        Utils.rootedChecked = false;
        // Resetting this static flag makes checkDeviceId show the rooted-device warning again on
        // its next run.
        BaseFragmentActivity.initialized = false;
        InfinityApplication.getInstance().setCurrentConnectionType(null);
        finish();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    protected boolean checkPlayServices() {
        // Any status other than SUCCESS makes the method return false, whichever branch is taken
        // below.
        final int googlePlayError = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (googlePlayError != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(googlePlayError)) {
                // When Utils.isAmazonDevice() is true, no dialog is shown and the method returns
                // false; the activity keeps running.
                if (Utils.isAmazonDevice()) return false;
                GooglePlayServicesUtil.getErrorDialog(googlePlayError, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST, new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                // Cancelling the resolution dialog shuts the activity down through
                                // shutdown(), which also resets the static flags.
                                shutdown();
                            }
                        }).show();
            } else {
                // An unrecoverable error finishes the activity at once and the method still
                // returns false.
                Log.i("app.label.filters.tags", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;

    }


    /**
     * Process-wide flag: the rooted-device warning in checkDeviceId is shown once per process
     * until shutdown resets it.
     */
    public static boolean initialized = false;

    /**
     * Returns false, meaning the session is still valid, only when all of these hold: a user is
     * loaded or remembered, the AVS cookie exists, a background timestamp was recorded, and the
     * time spent in background does not exceed the keep-alive timer.
     */
    private boolean checkSessionIsExpired() {


        if (getDataModel().getUser() != null || getDataStore().retrieveLoginRememberUser()) {
            if (getServerDataManager().getNetworkService().getAvsCookie() != null) {

                // A timestamp of zero or less means no background time was recorded, which counts
                // as expired.
                if (InfinityApplication.timeWhenGoToBackground > 0) {

                    // The property holds seconds and is converted to milliseconds, e.g. "300"
                    // becomes 300000; a missing or non-numeric value makes Long.valueOf throw, and
                    // nothing here catches it.
                    long keepAliveTimer = Long.valueOf(getDataModel().getStringProperty("app.navigation.keepalive.timer")) * 1000;

                    // With a 300000 ms timer, 200000 ms in background returns false (still valid)
                    // and 400000 ms returns true (expired); exactly 300000 ms is still valid.
                    if (System.currentTimeMillis() - InfinityApplication.timeWhenGoToBackground <= keepAliveTimer)
                        return false;
                    else return true;

                } else return true;

            } else return true;

        } else return true;

    }

    /**
     * Makes checkDeviceId run its body once per activity instance.
     */
    private boolean deviceIdChecked = false;


    /**
     * Resolves the device identifier, stores it in default shared preferences and in the data
     * model, ensures the content directory exists, shows the rooted warning once per process and
     * then starts doLogin.
     */
    protected void checkDeviceId() {


        if (!deviceIdChecked) {


            if (MyConstants.LOG_IS_ENABLED) Log.v("###", "BaseFragmentActivity -> checkDeviceId()");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            String deviceID = "";

            // When the extended-id property is on, the extended identifier is tried first and the
            // default identifier is used if it is null, empty or throws.
            if (ServerDataManager.getInstance().getDataModel().getBooleanProperty("unique_device_id_extended_enabled")) {
                try {
                    deviceID = VOPlayer.getUniqueIdentifier(getApplicationContext(), EUniqueIdentifierType.VOPLAYER_EXTENDED_ID);
                    if (deviceID == null || "".equalsIgnoreCase(deviceID)) {
                        deviceID = VOPlayer.getUniqueIdentifier(getApplicationContext(), EUniqueIdentifierType.DEFAULT_ID);
                    }
                } catch (VOException e) {
                    e.printStackTrace();
                    try {
                        deviceID = VOPlayer.getUniqueIdentifier(getApplicationContext(), EUniqueIdentifierType.DEFAULT_ID);
                    } catch (VOException e1) {
                        e1.printStackTrace();
                    }
                }

            } else {
                try {
                    deviceID = VOPlayer.getUniqueIdentifier(getApplicationContext(), EUniqueIdentifierType.DEFAULT_ID);
                } catch (VOException e) {
                    e.printStackTrace();
                }
            }

            // Last retry: whichever branch ran above, a null or empty result leads to one more
            // default-identifier request.
            if (deviceID == null || "".equalsIgnoreCase(deviceID)) {
                try {
                    deviceID = VOPlayer.getUniqueIdentifier(getApplicationContext(), EUniqueIdentifierType.DEFAULT_ID);
                } catch (VOException e) {
                    e.printStackTrace();
                }
            }
            // Written under "pref_DeviceId" and set on the data model, so later requests read the
            // same identifier.
            preferences.edit().putString("pref_DeviceId", deviceID).apply();
            ServerDataManager.getInstance().getDataModel().setDeviceUniqueID((deviceID));

            // Make sure the content directory exists
            File file = new File(DiscretixConstants.CONTENT_DIR);
            // mkdirs returns false also when the directory already exists, so the error is logged
            // only when the directory is still absent afterwards.
            if (!file.mkdirs()) {
                if (!file.exists()) {
                    InfinityApplication.log.e(DiscretixConstants.TAG, "Cannot create contentData directory on SD-CARD");
                }
            }

            if (!initialized) {
                if (Utils.isRooted()) {
                    CustomAlertDialog alertDialog = CustomAlertDialog.makeDialog(this, null, getDataModel().getStringProperty("message.info.application.jailbreak.startup"), false, true, false, "OK", "ANNULLA", Gravity.CENTER, false, false, null);
                    alertDialog.show();
                }
                initialized = true;
            }

            // Set before doLogin so that a call from doLogin back into this method cannot run the
            // body twice.
            deviceIdChecked = true;

            doLogin();
        }

    }

    /**
     * Acts only for a remembered user with a non-empty stored mail. The first call just sets the
     * silent flag; a later call finding the flag already set also shows loading and clears the
     * no-load flag.
     */
    protected void doLogin() {

        if (getDataStore().retrieveLoginRememberUser()) {

            if (getDataStore().retrieveLogiMail() != null && !getDataStore().retrieveLogiMail().equalsIgnoreCase("")) {
                if (InfinityApplication.isExecSilent()) {
                    showLoading();
                    InfinityApplication.setNoLoadData(false);
                    ServerDataManager.getInstance().getDataModel().getDeviceUniqueID();
                }
                // onResume reads this flag and requests properties, which continues the silent
                // login.
                InfinityApplication.setExecSilent(true);
            }
        }
    }

    /**
     * These accessors all go through the ServerDataManager singleton, so every activity shares the
     * same data model and store.
     */
    protected ServerDataManager getServerDataManager() {
        return ServerDataManager.getInstance();
    }

    protected DataModel getDataModel() {
        return ServerDataManager.getInstance().getDataModel();
    }

    protected DataPreferenceStore getDataStore() {
        return ServerDataManager.getInstance().getDataStore();
    }


    /**
     * Resource-driven flag: it follows the bool resource R.bool.isTablet, which can differ by
     * resource qualifiers.
     */
    protected boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Four-argument form: not offline, not similar, not from download, but marked as coming from a
     * notification.
     */
    public void startDetailActivity(boolean showSimilarContents, ArrayList<GenericData> contentsData, GenericData contentToShow, String forcedHeaderTitle) {
        startDetailActivity(showSimilarContents, contentsData, contentToShow, forcedHeaderTitle, false, false, false, true);
    }

    /**
     * Episodes and seasons go to the series detail; every other type opens DetailActivity with
     * request code 100 and the slide-in animation.
     */
    public void startDetailActivity(boolean showSimilarContents, ArrayList<GenericData> contentsData, GenericData contentToShow, String forcedHeaderTitle, boolean offlineMode, boolean isSimilarContent, boolean fromDownload, boolean isFromNotification) {

        if (!contentToShow.getContentType().equals("EPISODE") && !contentToShow.getContentType().equals("SEASON")) {

            // Series contents are opened through the series detail, keep only the others
            ArrayList<GenericData> detailContents = new ArrayList<>();
            // contentsData must be non-null here; iterating a null list throws. Example: [VOD,
            // SERIES, EPISODE, VOD] keeps the two VOD items.
            for (GenericData g : contentsData) {

                if (!g.getContentType().equals("EPISODE") && !g.getContentType().equals("SEASON") && !g.getContentType().equals("SERIES"))
                    detailContents.add(g);

            }

            // An all-series list leaves the previous detail data in the model untouched instead of
            // replacing it with an empty list.
            if (detailContents.size() > 0)
                getDataModel().setDetailData(detailContents);


            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("showSimilarContents", showSimilarContents);
            intent.putExtra("forcedHeaderTitle", forcedHeaderTitle);
            intent.putExtra("isSimilar", isSimilarContent);
            intent.putExtra("categorytitle", "");
            intent.putExtra("contentId", contentToShow.getContentId());
            intent.putExtra("offline_mode", offlineMode);
            intent.putExtra("title", "");

            if (fromDownload)
                intent.putExtra("is_from_download", true);

            if (isFromNotification) {
                intent.putExtra("is_from_notification", true);
            }

            // The step is recorded before launching, so the navigation history already holds the
            // new screen when it starts.
            NavigationManager.getInstance().addNavigationStep(new NavigationStep(intent));
            startActivityForResult(intent, 100);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            SeriesUtils.moveToSeriesDetail(this, contentToShow);
        }
    }


    /**
     * Opens SeriesDetailActivity with the series id, category name and the whole content object,
     * after recording the navigation step.
     */
    public void startSeriesDetailActivity(GenericData contentToShow) {

        Intent intent = new Intent(this, SeriesDetailActivity.class);

        intent.putExtra("seriesContentIdKey", contentToShow.getSeriesContentId());
        intent.putExtra("seriesCategoryKey", contentToShow.getCategoryName());
        intent.putExtra("seriesSourceContentOrderKey", contentToShow);

        NavigationManager.getInstance().addNavigationStep(new NavigationStep(intent));

        // SERIES_ACTIVITY_RESULT_CODE is used as the request code, so onActivityResult can
        // recognise returns from the series screen.
        startActivityForResult(intent, SERIES_ACTIVITY_RESULT_CODE);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


    }

    /**
     * Download entry point: sets fromDownload and passes insideOtherDetailActivity as the
     * similar-content flag, with no notification marker.
     */
    public void startDetailActivityFromDownload(boolean showSimilarContents, ArrayList<GenericData> contentsData, GenericData contentToShow, String forcedHeaderTitle, boolean insideOtherDetailActivity) {
        startDetailActivity(showSimilarContents, contentsData, contentToShow, forcedHeaderTitle, false, insideOtherDetailActivity, true, false);
    }

    /**
     * Same as the eight-argument form with only the similar flag chosen; the notification flag is
     * false, unlike the four-argument form.
     */
    public void startDetailActivity(boolean showSimilarContents, ArrayList<GenericData> contentsData, GenericData contentToShow, String forcedHeaderTitle, boolean isSimilar) {
        startDetailActivity(showSimilarContents, contentsData, contentToShow, forcedHeaderTitle, false, isSimilar, false, false);
    }

    public void startDetailActivity(boolean showSimilarContents, ArrayList<GenericData> contentsData, GenericData contentToShow, String forcedHeaderTitle, boolean isSimilar, boolean fromNotifications) {
        startDetailActivity(showSimilarContents, contentsData, contentToShow, forcedHeaderTitle, false, isSimilar, false, fromNotifications);
    }


    /**
     * Shows the shared loading dialog only when a connection exists; showOnlyOnce keeps repeated
     * calls from stacking copies, and any exception is logged and swallowed.
     */
    public void showLoading() {

        try {
            final NETWORK_CONNECTION_TYPE connection = NetworkUtil.getConnectivityStatus(this, false);

            if (!connection.equals(NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED)) {

                if (loading == null) {
                    loading = new LoadingDialog();
                }

                loading.showOnlyOnce(getSupportFragmentManager(), "LoadingDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hideLoading() {
        if (loading != null) {
            // dismissAllowingStateLoss lets this run after the state has been saved, as in
            // onActivityResult, where a plain dismiss could throw.
            loading.dismissAllowingStateLoss();
        }
    }


    /*
        FACCIAMO IL SETTING DEI TIPI DI IMMAGINI DA RICHIEDERE AL SERVIZIO
     */
    public void prepareResolutionImage(Context context){

        // Each value comes from string resources, so the requested image types follow the resource
        // qualifiers; all six are static and shared by the whole app.
        PARAMS_IMAGE_SERVICE.HORIZONTAL_TRAILER = context.getResources().getString(R.string.HORIZONTAL_TRAILER);
        PARAMS_IMAGE_SERVICE.HORIZONTAL_COLLECTION = context.getResources().getString(R.string.HORIZONTAL_COLLECTION);
        PARAMS_IMAGE_SERVICE.VERTICAL = context.getResources().getString(R.string.VERTICAL);
        PARAMS_IMAGE_SERVICE.VERTICAL_VH = context.getResources().getString(R.string.VERTICAL_VH);
        PARAMS_IMAGE_SERVICE.HEADER = context.getResources().getString(R.string.HEADER);
        PARAMS_IMAGE_SERVICE.SPLASH_PLAYER = context.getResources().getString(R.string.SPLASH_PLAYER);

    }

    /**
     * Initialises the data store and, only when no user is remembered, loads data into the cache
     * directory; remembered users take the doLogin path instead.
     */
    protected void init() {

        getServerDataManager().initDataStore(this);

        if (!getDataStore().retrieveLoginRememberUser()) {
            getServerDataManager().initData(getCacheDir().getAbsolutePath());
        }

    }

    /**
     * With the download fragment or the no-connection fragment visible, a new connection only
     * reloads properties and, if no user is loaded, retries login; otherwise it manages the
     * network dialogs.
     */
    @Override
    public void onNetworkChanged(NETWORK_CONNECTION_TYPE connectionType) {

        // The data store is reinitialised first so that data loaded below reads current stored
        // values.
        getServerDataManager().initDataStore(this);
        this.connectionType = connectionType;

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        Fragment downloadFragment = getSupportFragmentManager().findFragmentByTag("DownloadFragment");
        Fragment noConnectionFragment = getSupportFragmentManager().findFragmentByTag(NoConnectionFragment.TAG);

        if (downloadFragment != null && downloadFragment.isVisible()
                || noConnectionFragment != null && noConnectionFragment.isVisible())
            switch (connectionType) {
                // TYPE_MOBILE has no break and falls through into TYPE_WIFI, so both reload
                // properties.
                case TYPE_MOBILE:

                case TYPE_WIFI:
                    ServerDataManager.getInstance().requestProperties();
                    if (getDataModel().getUser() == null)
                        doLogin();
                    break;
                case TYPE_NOT_CONNECTED:

                    break;
            }
        else {
            switch (connectionType) {
                case TYPE_MOBILE:

                    if (noNetworkDialogPhone != null && noNetworkDialogPhone.isShowing())
                        noNetworkDialogPhone.dismiss();

                    // Any content currently streaming from a CDN with parameters is stopped when
                    // the network type changes.
                    CDNContainer currentCdn = CDNUtils.getCDN();

                    if (currentCdn != null && currentCdn.params != null){
                        ServerDataManager.getInstance().stopContent(Constants.CHANNEL, getResources().getBoolean(R.bool.isTablet));
                    }

                    // Returns early to keep a single warning; the no-network dialog has already
                    // been dismissed and content stopped.
                    if (network3gDialog != null && network3gDialog.isShowing())
                        return;
                    // Vodafone users get a dedicated warning with a link to check their data usage
                    int isVodafone = 0;
                    if (getDataModel().getUser() != null &&
                            getDataModel().getUser().getExtObject() != null &&
                            getDataModel().getUser().getExtObject().getUserProvider() != null &&
                            getDataModel().getUser().getExtObject().getUserProvider().equalsIgnoreCase("VODAFONE"))
                        isVodafone = 1;

                    // The dedicated dialog needs both the provider flag and enhancements enabled;
                    // otherwise the plain warning with a single OK button is used.
                    if (isVodafone != 0 && InfinityApplication.getInstance().areEnhancementsEnabled()){

                        network3gDialog = new CustomAlertDialog(BaseFragmentActivity.this, null, getDataModel().getStringProperty("message.info.application.3g.vodafone"), true, true, true, "Chiudi", "Controlla Consumi", Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener() {
                            @Override
                            public void onPositiveButtonPressed() {}

                            @Override
                            public void onNegativeButtonPressed() {
                                // The negative button opens the external URL taken from the
                                // properties in a browser; the positive button only closes.
                                final String url = getDataModel().getStringProperty("app.externalurl.vodafone");
                                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                                startActivity(intent);
                            }
                        });

                    } else {

                        network3gDialog = CustomAlertDialog.makeDialog(BaseFragmentActivity.this, null, getDataModel().getStringProperty("message.info.application.3g"), false, true, false, "OK", null, Gravity.CENTER, false, false, null);

                    }
                    network3gDialog.show();
                    return;

                // On Wi-Fi both warning dialogs are closed and, if the menu never loaded (null or
                // empty), init() loads the data again.
                case TYPE_WIFI:
                    if (noNetworkDialogPhone != null && noNetworkDialogPhone.isShowing())
                        noNetworkDialogPhone.dismiss();

                    CDNContainer currentCdnWifi = CDNUtils.getCDN();

                    if (currentCdnWifi != null && currentCdnWifi.params != null){
                        ServerDataManager.getInstance().stopContent(Constants.CHANNEL, getResources().getBoolean(R.bool.isTablet));
                    }

                    if (network3gDialog != null && network3gDialog.isShowing())
                        network3gDialog.dismiss();

                    if (getDataModel().getMenuItems() == null || getDataModel().getMenuItems().size() == 0)
                        init();

                    return;

                case TYPE_NOT_CONNECTED:
                    // Shows the no-connection dialog only when none is showing; the old reference
                    // is passed in and replaced by the returned dialog.
                    if(noNetworkDialogPhone==null || !noNetworkDialogPhone.isShowing()) {
                        noNetworkDialogPhone = DialogUtils.showNoConnectionDialog(this, noNetworkDialogPhone);
                    }
                    break;
            }
        }
    }


    public void setIfPlayContent(boolean isPlayContent) {
        this.isPlayContent = isPlayContent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The orientation is reapplied after each configuration change, so rotation cannot leave the
     * locked orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientation();
    }

    /**
     * Tablets are locked to landscape and phones to portrait, based on R.bool.isTablet.
     */
    protected void setOrientation() {

        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * Refreshes the settings fields, stores the factory back on ServerDataManager, hands it the
     * settings and then copies them into the data model.
     */
    public void updateSettings() {

        SettingsFactory settingsFactory = ServerDataManager.getInstance().getSettingsFactory();
        settingsFactory.updateFields();
        ServerDataManager.getInstance().setSettingsFactory(settingsFactory);
        ServerDataManager.getInstance().getSettingsUserLoaded(settingsFactory.getSettings());

        getDataModel().setAllSettings(settingsFactory.getSettings());

    }


    /**
     * While connected to a cast device that is playing or paused, volume keys change the remote
     * volume by the manager's step and are consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        VideoCastManager mCastMgr = InfinityApplication.getCastManager(this);
        if (mCastMgr != null) {
            try {
                if (mCastMgr.isConnected()
                        && (mCastMgr.isRemoteMediaPlaying() || mCastMgr
                        .isRemoteMediaPaused())
                        && mCastMgr
                        .onDispatchVolumeKeyEvent(event,
                                mCastMgr.getVolumeStep())) {
                    return true;
                }
            } catch (TransientNetworkDisconnectionException
                    | NoConnectionException e) {
                e.printStackTrace();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public static final int SERIES_ACTIVITY_RESULT_CODE = 1881;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning activity, whatever the request code, hides the loading dialog.
        super.onActivityResult(requestCode, resultCode, data);

        hideLoading();

    }


    private void saveToken(String token) {


        try {
            FileOutputStream fos = openFileOutput("token_facebook.txt", Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(token);
            osw.flush();
            osw.close();

        } catch (IOException e) {

            e.printStackTrace();
        }


    }

    /**
     * Builds a plain-text share intent from the bundle: "name" becomes the subject and chooser
     * title, "link" becomes the text; other keys are ignored.
     */
    private void publishStory(Bundle params) {

        Log.d("###", "===========================");
        Log.d("###", "publishStory");
        Log.d("###", "===========================");

        // Static flag read by HomeActivity to know a share is in progress.
        HomeActivity.sharingIntent = true;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        String subject = params.getString("name");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, params.getString("link"));
        startActivityForResult(Intent.createChooser(sendIntent, "Condividi "+params.getString("name")), 30);
        // Set before the chooser pauses this activity, so onPause skips the transition timer.
        isSharing = true;

    }

    /**
     * Builds the share bundle and hands it to publishStory; any exception, such as an empty
     * content-info list, is logged and sharing is silently skipped.
     */
    public void shareFacebook(GenericData contentToShare) {

        Log.d("###", "___________________________");
        Log.d("###", "shareFacebook");
        Log.d("###", "___________________________");

        try {
            String pictureUrl = new ImageUrlCreator().createThumbsURL(String.valueOf(contentToShare.getContentId()), PARAMS_IMAGE_SERVICE.VERTICAL);
            String appId = (String) ServerDataManager.getInstance().getDataModel().getPropertiesList().get("app.social.facebook.appid");

            String link = null;
            if (contentToShare.getContentType().equalsIgnoreCase("SEASON")) {
                link = Constants.getHostSchemeHttps() + "://" + Constants.getHost() + "/#!" + contentToShare.getCategoryId() + ","
                        + contentToShare.getContentId() + ",,/SERIES/" + contentToShare.getContentTitle();
            } else if (contentToShare.getContentType().equalsIgnoreCase("VOD")) {
                link = Constants.getHostSchemeHttps() + "://" + Constants.getHost() + "/#!" + contentToShare.getContentId()
                        + "/VOD/" + contentToShare.getContentTitle();
            }

            Bundle params = new Bundle();
            params.putString("app_id", appId);
            params.putString("name", contentToShare.getContentTitle());
            // Caption and description come from the first content-info entry; the list must be
            // non-empty or the call throws into the catch.
            params.putString("caption", ((ContentInfo) contentToShare.getAggregatedContentDetails().getContentInfoList().get(0)).getGenre());
            params.putString("description", ((ContentInfo) contentToShare.getAggregatedContentDetails().getContentInfoList().get(0)).getDescription());
            params.putString("link", link == null ? "" : link);
            params.putString("picture", pictureUrl);

            publishStory(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the numeric code to an event name, sends the login user name for the two login codes
     * when it is non-null, and always tracks the event with the code and a JSON payload.
     */
    public void sendAccengageCustomEvent(int event) {

        String eventName = "";

        Bundle startInfo = new Bundle();

        JsonObject accJson = new JsonObject();

        switch (event) {

            case 5005:

                eventName = "VIDEO_PLAYBACK_STARTED";

                break;

            case 5002:

                eventName = "VIDEO_PLAYBACK_PASSED_MINIMUM_THRESHOLD";

                break;

            case 5001:

                eventName = "VIDEO_PLAYBACK_STOPPED";

                break;

            case 5003:

                eventName = "NORMAL_LOGIN_PERFORMED";

                String email = getServerDataManager().getLoginUserName();

                if (email != null) {

                    startInfo.putString("email", email);
                    A4S.get(this).updateDeviceInfo(startInfo);
                }

                break;

            case 5004:

                eventName = "FACEBOOK_LOGIN_PERFORMED";

                String email1 = getServerDataManager().getLoginUserName();

                if (email1 != null) {

                    startInfo.putString("email", email1);
                    A4S.get(this).updateDeviceInfo(startInfo);
                }

                break;
            case 5006:

                eventName = "USER_WAS_SUCCESSFULLY_LOGGED_IN";

                break;

            // An unknown code is still tracked, with an empty event name.
            default:

                break;

        }

        if (MyConstants.LOG_IS_ENABLED)
            Log.v("###", "BaseFragmentActivity -> sendAccengageCustomEvent(" + eventName + ")");

        // Payload shape: {"platform":"Android","event":"VIDEO_PLAYBACK_STARTED"} for code 5005.
        accJson.addProperty("platform", "Android");
        accJson.addProperty("event", eventName);

        A4S.get(this).trackEvent(event, accJson.toString());

    }

    /**
     * Replaces any previous sharing dialog and returns the new one without showing it; the caller
     * decides when to show it.
     */
    public SharingDialog sharingDialog(Intent intent) {

        if (sharingDialog != null) {
            sharingDialog.dismiss();
            sharingDialog = null;
        }

        Log.d("###", "___________________________");
        Log.d("###", "showSharingDialog");
        Log.d("###", "___________________________");

        sharingDialog = SharingDialog.create(intent);
        return sharingDialog;
    }

    private void doLoginFB() {
    }


    /**
     * Reacts to the system connectivity broadcast while the activity is resumed.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NETWORK_CONNECTION_TYPE currentConnection = InfinityApplication.getInstance().getRealCurrentConnectionType();
            NETWORK_CONNECTION_TYPE connection = NetworkUtil.getConnectivityStatus(context, true);
            // onNetworkChanged is called when the application has no stored type yet or when the
            // fresh status differs from it, so repeated broadcasts for the same network are
            // ignored.
            if (currentConnection == null || !currentConnection.equals(connection))
                onNetworkChanged(connection);
        }
    }

}
