/*
 * Produces one device identifier shared among apps that embed this SDK, and persists it in this
 * app's private preferences. deviceId first reads the local preferences. If they are empty, it
 * queries the SDK providers found on the device (SdkContentProvider in each app) and adopts the
 * first row returned. Failing that, it builds a new identifier from Settings.Secure.ANDROID_ID.
 * The chosen record gets this provider's prefix, is saved in the background, and is cached in
 * deviceIdSingle for later subscribers. storedDeviceId is the plain local read that
 * SdkContentProvider uses to answer other apps.
 */
package it.mediaset.lab.sdk;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import it.mediaset.lab.sdk.internal.Functions;

import java.util.List;

class SharedDeviceIdProvider {
    private static final String androidIdPath = "deviceId";
    private final String TAG = SharedDeviceIdProvider.class.getSimpleName();
    final Context context;
    final String name;
    private final String deviceIdPrefix;
    /**
     * Singleton created lazily by getInstance; the context passed on the first call is kept for
     * all later calls.
     */
    private static SharedDeviceIdProvider instance;
    /**
     * Shared result of deviceId that later subscribers replay; it is reset to null on error so the
     * next subscription retries.
     */
    private volatile Single<AndroidIdData> deviceIdSingle;
    private SharedDeviceIdProvider(Context context) {
        this.context = context;
        name = "rti-lab-device-id";
        // The prefix is chosen once, from HMS availability; stored identifiers without it are
        // rewritten to carry it.
        deviceIdPrefix = SdkUtils.isHmsServiceAvailable(context) ? "h_" : "a_";
    }

    public static SharedDeviceIdProvider getInstance(Context context) {
        if (instance == null) instance = new SharedDeviceIdProvider(context);

        return instance;
    }


    /**
     * Reads the preferences on each subscription, with no cross-app lookup, prefixing, saving or
     * caching, so the record may have a null id.
     */
    Single<AndroidIdData> storedDeviceId() {
        return Single.fromCallable(() -> readValueFromPrefs());
    }

    volatile SharedPreferences sharedPreferences;

    /**
     * defer moves the cache check to subscription time, and the synchronized block makes
     * concurrent first subscribers share a single created Single.
     */
    public Single<AndroidIdData> deviceId() {
        return Single.defer(() -> {
            synchronized (this){
                Log.d(TAG, "start get rtiSdkAndroidId");
                if (deviceIdSingle != null) return deviceIdSingle;

                // cache replays the first success to every later subscriber, and the doOnError
                // below clears deviceIdSingle so a failure is not replayed.
                deviceIdSingle = Single.<AndroidIdData>create(emitter -> {
                    AndroidIdData data = readValueFromPrefs();
                    // See androidIdDataIsEmpty: the record counts as empty when the id is empty or
                    // all four source fields are empty.
                    if (androidIdDataIsEmpty(data)) {

                        ContentResolver resolver = context.getContentResolver();
                        List<String> authorityList = SdkUtils.getAuthorityProviderList(context);

                        Log.d(TAG, "rtiSdkAndroidId: authorityList size: " + authorityList.size());
                        for (String authority : authorityList) {
                            if (!authority.endsWith("rti.lab.sdk.provider")) continue;
                            Uri uri = Uri.parse("content://" + authority + "/" + androidIdPath);

                            if (resolver == null) continue;
                            Log.d(TAG, "rtiSdkAndroidId do query: " + uri);
                            Cursor cursor = resolver.query(uri, null, null, null, null);
                            try {


                            // Null or empty cursors are skipped. The first provider that returns
                            // rows ends the scan through the break, even if moveToFirst fails, and
                            // the finally block closes every cursor opened.
                            if (cursor != null && cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    Log.d(TAG, "rtiSdkAndroidId get result query");
                                    // getColumnIndex returns -1 for a missing column; the
                                    // SuppressLint only silences the lint check on that.
                                    @SuppressLint("Range") String idValue = cursor.getString(cursor.getColumnIndex("deviceId"));
                                    @SuppressLint("Range") String applicationNameValue = cursor.getString(cursor.getColumnIndex("sourceApplicationName"));
                                    @SuppressLint("Range") Long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                                    @SuppressLint("Range") String sourcePackageId = cursor.getString(cursor.getColumnIndex("sourcePackageId"));
                                    @SuppressLint("Range") String sourceVersionName = cursor.getString(cursor.getColumnIndex("sourceVersionName"));
                                    @SuppressLint("Range") String sourceVersionCode = cursor.getString(cursor.getColumnIndex("sourceVersionCode"));
                                    Log.d(TAG, "rtiSdkAndroidId idValue: " + idValue + " appName: " + applicationNameValue + " timestamp: " + timestamp);
                                    // The adopted row may itself count as empty, in which case the
                                    // fallback below still builds a fresh identifier.
                                    data = AndroidIdData.create(idValue, applicationNameValue, timestamp, sourcePackageId, sourceVersionName, sourceVersionCode);
                                }
                                break;
                            }
                            } finally {
                                if (cursor != null) cursor.close();
                            }
                        }


                        if (androidIdDataIsEmpty(data)) {
                            // New identifier: this provider's prefix plus ANDROID_ID, tagged with
                            // this app's name, package and versions and the current time.
                            data = AndroidIdData.create(
                                    deviceIdPrefix + Settings.Secure.getString(context.getContentResolver(),
                                            Settings.Secure.ANDROID_ID),
                                    SdkUtils.getAppName(context),
                                    System.currentTimeMillis(),
                                    context.getPackageName(),
                                    SdkUtils.getAppVersionName(context),
                                    SdkUtils.getAppVersionCode(context));
                        } else if (!androidIdHasPrefix(data)) {
                            // An adopted identifier with a different prefix is prefixed again:
                            // "a_xyz" with prefix "h_" becomes "h_a_xyz". The timestamp is reset
                            // to now.
                            data = addPrefixOnDeviceId(data);
                        }

                        // The save is fire-and-forget, and errors are only logged; the value is
                        // emitted without waiting for the write.
                        save(data).observeOn(Schedulers.io()).doOnComplete(() -> Log.d(TAG, "rtiSdkAndroidId saving completed")).subscribe(Functions.EMPTY_ACTION, e -> Log.e(TAG, "rtiSdkAndroidId error on saving value: ", e));
                        emitter.onSuccess(data);
                    } else {

                        // A record already stored locally but lacking the prefix is upgraded and
                        // re-saved; otherwise it is emitted as read.
                        if (!androidIdHasPrefix(data)) {
                            Log.d(TAG, "rtiSdkAndroidId must add prefix");
                            data = addPrefixOnDeviceId(data);
                            save(data).observeOn(Schedulers.io()).doOnComplete(() -> Log.d(TAG, "rtiSdkAndroidId saving completed")).subscribe(Functions.EMPTY_ACTION, e -> Log.e(TAG, "rtiSdkAndroidId error on saving value: ", e));
                        }
                        emitter.onSuccess(data);
                    }

                })
                        .doOnError(e -> deviceIdSingle = null)
                        .cache();

                return deviceIdSingle;
            }
        });
    }

    /**
     * Holds the same monitor as deviceId while editing. null removes all six keys, and the keys
     * must match those read in readValueFromPrefs. apply commits to memory at once and writes to
     * disk asynchronously.
     */
    private Completable save(AndroidIdData data) {
        return Completable.create(emitter -> {
            try {
                synchronized (this) {
                    SharedPreferences.Editor editor = getSharedPreferences().edit();

                    if(data == null){
                        editor.remove(androidIdPath);
                        editor.remove("sourceApplicationName");
                        editor.remove("timestamp");
                        editor.remove("sourcePackageId");
                        editor.remove("sourceVersionName");
                        editor.remove("sourceVersionCode");
                    }else {
                        editor.putString(androidIdPath, data.androidId());
                        editor.putString("sourceApplicationName", data.applicationName());
                        editor.putLong("timestamp", data.timestamp());
                        editor.putString("sourcePackageId", data.sourcePackageId());
                        editor.putString("sourceVersionName", data.sourceVersionName());
                        editor.putString("sourceVersionCode", data.sourceVersionCode());
                    }

                    editor.apply();
                }
                Log.d(TAG, "rtiSdkAndroidId save: " + data);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        });
    }

    /**
     * Missing keys give a null id and name, a timestamp of -1 and "" for the source fields, so a
     * store that was never written reads as empty.
     */
    private AndroidIdData readValueFromPrefs() {
        SharedPreferences settings = getSharedPreferences();
        String idValue = settings.getString(androidIdPath, null);
        String applicationNameValue = settings.getString("sourceApplicationName", null);
        Long timestamp = settings.getLong("timestamp", -1);
        String sourcePackageId = settings.getString("sourcePackageId", "");
        String sourceVersionName = settings.getString("sourceVersionName", "");
        String sourceVersionCode = settings.getString("sourceVersionCode", "");

        return AndroidIdData.create(idValue, applicationNameValue, timestamp, sourcePackageId, sourceVersionName, sourceVersionCode);
    }


    /**
     * Double-checked lazy initialisation; the volatile field makes the assigned instance visible
     * to other threads.
     */
    private SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            synchronized (this) {
                if (sharedPreferences == null) {
                    sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                }
            }
        }
        return sharedPreferences;
    }

    /**
     * For example, id "a_1" with all four source fields "" counts as empty, as does any record
     * with an empty id.
     */
    private boolean androidIdDataIsEmpty(AndroidIdData data) {
        return TextUtils.isEmpty(data.androidId()) || (TextUtils.isEmpty(data.sourcePackageId()) && TextUtils.isEmpty(data.applicationName()) && TextUtils.isEmpty(data.sourceVersionCode()) && TextUtils.isEmpty(data.sourceVersionName())) ? true : false;
    }

    private boolean androidIdHasPrefix(AndroidIdData data) {
        return data.androidId().startsWith(deviceIdPrefix) ? true : false;
    }

    private AndroidIdData addPrefixOnDeviceId(AndroidIdData data) {
        return AndroidIdData.create(deviceIdPrefix + data.androidId(), data.applicationName(), System.currentTimeMillis(), data.sourcePackageId(), data.sourceVersionName(), data.sourceVersionCode());
    }

}
