/*
 * Startup gate that must finish before HomeActivity opens. onCreate seeds default preferences,
 * initialises ServerDataManager with locally read labels, and either requests remote properties
 * when a connection is reported or calls onPropertiesLoaded at once. onPropertiesLoaded then
 * checks runtime permissions on API 23+ or the OS version below that. startBenchmark makes sure
 * the VOPlayer platform benchmark has run and then launches HomeActivity with any push
 * notification extras. Denied permissions or a too-old OS show a non-cancelable dialog whose
 * button sends the user to the home screen.
 */
package it.mediaset.infinity.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import com.ad4screen.sdk.A4S;
import com.appsee.Appsee;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lantanor.downloadmanager.utils.MyConstants;
import com.viaccessorca.voplayer.VOPlayer;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.dialog.PermissionWarningDialog;
import it.mediaset.infinity.interfaces.PropertiesRequestListener;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.ReadProperties;
import it.mediaset.infinitytv.R;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckPermissionsActivity extends FragmentActivity implements PropertiesRequestListener {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; a result with
     * another code counts as nothing missing.
     */
    private final int REQUEST_CODE_FOR_PERMISSION = 99;
    private ServerDataManager mServerDataManager;
    private PermissionWarningDialog mPermissionWarningDialog;
    /**
     * Push notification payload read from the launch intent; both this and notificationKeys must
     * be non-null for either to be forwarded to HomeActivity.
     */
    private Serializable notificationValues;
    private Serializable notificationKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        A4S.get(this).setPushNotificationLocked(true);
        if (MyConstants.LOG_IS_ENABLED) {
            Log.v("###", "CheckPermissionsActivity - onCreate()");
        }

        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Appsee is started before super.onCreate, so its session begins before any fragment state
        // is restored.
        Appsee.start(getString(R.string.appsee_api_key));
        super.onCreate(savedInstanceState);

        //enable crashlytics
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // Extras are read only when the intent has a bundle; otherwise both notification fields
        // stay null and nothing is forwarded.
        Intent mIntent = getIntent();
        if (mIntent.getExtras() != null) {
            notificationValues = mIntent.getSerializableExtra("push_notification_values");
            notificationKeys = mIntent.getSerializableExtra("push_notification_keys");
        }

        // Each default is written only when its key is absent, so values from earlier runs are
        // kept; any failure is printed and startup goes on.
        try {
            SharedPreferences sp = InfinityApplication.getAppSharedPrefs();
            if (!sp.contains("isRegisteredDevice")) {
                sp.edit().putBoolean("isRegisteredDevice", false).apply();
            }

            if (!sp.contains("deviceRegistrationCheckInProgress")) {

                sp.edit().putBoolean("deviceRegistrationCheckInProgress",
                        false).apply();
            }

            // create favorite video items shared preference if not present
            if (!sp.contains("FavoriteVideoItems")) {
                sp.edit().putString("FavoriteVideoItems", "").apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The data store must be initialised before the data model is used below, and the local
        // label base is loaded first so that onPropertiesLoaded has a property list even when no
        // request is made.
        mServerDataManager = ServerDataManager.getInstance();
        mServerDataManager.initDataStore(this);

        ReadProperties readProperties = new ReadProperties(this);
        mServerDataManager.getDataModel().setPropertiesList(readProperties.labelBaseRead());

        // A remote request is made only when the connectivity status is non-null and not
        // TYPE_NOT_CONNECTED; a null status is treated like no connection and the flow continues
        // with the local labels.
        if (NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED != null &&
                NetworkUtil.getConnectivityStatus(this, false) != null &&
                !NetworkUtil.getConnectivityStatus(this, false).equals(NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED)) {
            // This activity is passed as the PropertiesRequestListener, so the flow continues in
            // onPropertiesLoaded.
            mServerDataManager.requestProperties(this);
        } else {
            onPropertiesLoaded();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        A4S.get(this).startActivity(this);
    }

    @Override
    public void onPropertiesLoaded() {

        // API 23 and above go through runtime permissions; older versions skip them and only check
        // the version rule below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionForAndroid();

        } else {
            // When the update check property is "false" (any case) the benchmark starts straight
            // away; otherwise KitKat through API 22 proceed too, and anything older gets the
            // update text in the warning dialog.
            if (((String) mServerDataManager.getDataModel().getPropertiesList().get("app.label.android.update.check.version")).equalsIgnoreCase("false")) {
                startBenchmark();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    startBenchmark();
                } else {
                    showPermissionWarningDialog((String) mServerDataManager.getDataModel().getPropertiesList().get(
                            "app.label.android.update.text"));
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        A4S.get(this).setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        A4S.get(this).stopActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Back button disabled
    }

    /**
     * The dialog is built once and reused; a null or empty message keeps the dialog's own text.
     */
    private void showPermissionWarningDialog(String message) {
        if (mPermissionWarningDialog == null) {
            mPermissionWarningDialog = new PermissionWarningDialog(this);
            // Since the dialog cannot be cancelled, this button is its only exit: it opens the
            // home screen and finishes this activity, so the app does not go on to HomeActivity.
            mPermissionWarningDialog.setOnClickListener(v -> {
                mPermissionWarningDialog.dismiss();
                Intent i = new Intent();
                i.setAction(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);

                finish();
            });
            if (message != null && message.length() > 0) {
                mPermissionWarningDialog.setDialogMessage(message);
            }
            mPermissionWarningDialog.setCancelable(false);
        }
        // Skips show() when the dialog is already added, so a second call while it is visible does
        // not stack another copy.
        if (!mPermissionWarningDialog.isAdded()) {
            mPermissionWarningDialog.show(getSupportFragmentManager(), "PermissionWarningDialog");
        }
    }

    private void checkPermissionForAndroid() {

        // Collects only permissions not yet granted; for example, if only WRITE_EXTERNAL_STORAGE
        // and BLUETOOTH are missing, the request asks for just those two.
        ArrayList<String> permissionsList = new ArrayList<>();
        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        }

        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH) != PermissionChecker.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.BLUETOOTH);
        }

        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_ADMIN) != PermissionChecker.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.BLUETOOTH_ADMIN);
        }

        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE) != PermissionChecker.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }

        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE) != PermissionChecker.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_WIFI_STATE);
        }

        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.WAKE_LOCK) != PermissionChecker.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WAKE_LOCK);
        }

        if (PermissionChecker.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET) != PermissionChecker.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.INTERNET);
        }

        // With nothing missing no system prompt is shown and the flow moves straight to the
        // benchmark.
        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_FOR_PERMISSION);
        } else {
            startBenchmark();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean missingPermission = false;

        if (requestCode == REQUEST_CODE_FOR_PERMISSION) {
            // Any negative result, such as PERMISSION_DENIED, marks the request as failed; an
            // empty results array leaves the flag false, so the benchmark starts.
            for (int grantResult : grantResults) {
                if (grantResult < 0) {
                    missingPermission = true;
                    break;
                }
            }
        }

        if (missingPermission) {
            showPermissionWarningDialog(getString(R.string.app_user_permission_denied));
        } else {
            startBenchmark();
        }
    }

    /**
     * Runs the platform benchmark if it is not up to date, then opens HomeActivity.
     */
    private void startBenchmark() {
        boolean isPlatformBenchmarkUpToDate = false;

        // A failure in the check keeps the flag false, so the benchmark is run rather than
        // skipped.
        try {
            isPlatformBenchmarkUpToDate = VOPlayer.isPlatformBenchmarkUpToDate(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isPlatformBenchmarkUpToDate) {
            Intent launchNextActivity = new Intent(CheckPermissionsActivity.this, HomeActivity.class);

            // Extras are forwarded only as a pair; if either is missing, HomeActivity opens
            // without notification data.
            if (notificationValues != null && notificationKeys != null) {
                launchNextActivity.putExtra("push_notification_values", notificationValues);
                launchNextActivity.putExtra("push_notification_keys", notificationKeys);
            }

            CheckPermissionsActivity.this.startActivity(launchNextActivity);
            CheckPermissionsActivity.this.finish();
        } else {
            // The benchmark runs in doInBackground off the main thread, and onPostExecute, back on
            // the main thread, opens HomeActivity and finishes this activity once it completes.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    VOPlayer.runPlatformBenchmark(CheckPermissionsActivity.this.getApplicationContext(), false, true);

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    Intent launchNextActivity = new Intent(CheckPermissionsActivity.this, HomeActivity.class);

                    if (notificationValues != null && notificationKeys != null) {
                        launchNextActivity.putExtra("push_notification_values", (Serializable) notificationValues);
                        launchNextActivity.putExtra("push_notification_keys", (Serializable) notificationKeys);
                    }

                    CheckPermissionsActivity.this.startActivity(launchNextActivity);
                    CheckPermissionsActivity.this.finish();
                }
            }.execute();
        }
    }
}
