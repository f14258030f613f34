/*
 * Fetches the device's advertising identifier and limit-ad-tracking flag on a background thread
 * and reports them through a Callback. If the manufacturer is Amazon, ignoring case, both values
 * come from Settings.Secure; on any other device they come from Google Play services'
 * AdvertisingIdClient. The result is wrapped in an Info tagged with the provider name. Both
 * callback methods run on the executor's worker thread, not on the caller's thread.
 */
package it.ixnenex.ctv.base.web;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisingIdHelper {

    public static final String GOOGLE_PROVIDER = "GOOGLE";
    public static final String AMAZON_PROVIDER = "AMAZON";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProviderName {
    }

    interface Callback {
        void onSuccess(Info info);

        void onError(Exception e);

    }

    public static void getAdvertisingIdInfo(Context context, final Callback callback) {
        // Only the application context is captured by the task, so the caller's possibly
        // short-lived context is not held while the lookup runs.
        final Context appContext = context.getApplicationContext();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Info info;
                    if ("Amazon".equalsIgnoreCase(Build.MANUFACTURER)) {
                        ContentResolver resolver = appContext.getContentResolver();
                        // getInt without a default throws if the setting is absent, which ends in
                        // onError; any nonzero value counts as tracking limited.
                        info = new Info(AMAZON_PROVIDER,
                                Settings.Secure.getString(resolver, "advertising_id"),
                                Settings.Secure.getInt(resolver, "limit_ad_tracking") != 0);

                    } else {
                        // This call blocks, which is why the whole lookup runs on the thread pool;
                        // its failures also reach onError.
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                        info = new Info(GOOGLE_PROVIDER, adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
                    }
                    // onSuccess sits inside the try, so an exception thrown by the callback itself
                    // is passed to onError as well.
                    callback.onSuccess(info);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
    }

    static class Info {
        final String advertisingId;
        final boolean limitAdTracking;
        final String providerName;

        public Info(String providerName, String advertisingId, boolean limitAdTracking) {
            this.providerName = providerName;
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTracking;
        }

        public JSONObject toJSONObject() throws JSONException {
            JSONObject o = new JSONObject();
            // JSONObject.put with a null value removes the key, so a missing identifier leaves
            // advertisingId out of the JSON.
            o.put("advertisingId", advertisingId);
            o.put("limitAdTracking", limitAdTracking);
            o.put("providerName", providerName);
            return o;
        }

        @Override
        public String toString() {
            return "Info{" +
                    "advertisingId='" + advertisingId + '\'' +
                    ", limitAdTracking=" + limitAdTracking +
                    ", providerName='" + providerName + '\'' +
                    '}';
        }
    }
}
