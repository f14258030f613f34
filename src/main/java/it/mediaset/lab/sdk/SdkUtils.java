/*
 * Stateless static helpers for the SDK, each reading platform APIs through the Context it is
 * given. They build identification strings (device name, app name and version, platform type) and
 * assemble them into user-agent and SDK-info strings: getUserAgent joins getAppNameAndVersionCode,
 * getAndroidVersionAndDeviceName and getSdkInfo. Other helpers substitute URL placeholders and
 * parse query strings, reshape maps and JSON objects, check Google and HMS service availability,
 * and wrap OkHttp for TLS 1.2 on old Android and for Rx-based async calls.
 */
package it.mediaset.lab.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hms.api.HuaweiApiAvailability;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class SdkUtils {

    public static String getBuildDeviceName() {
        return Build.DEVICE;
    }

    /**
     * Avoids repeating the brand when the model already starts with it. The check is
     * case-sensitive: MANUFACTURER "google" with MODEL "Pixel 7" gives "Google Pixel 7", while
     * "Google" with "Google Pixel" gives "Google Pixel".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves everything else
     * unchanged. The flag survives non-letters, so "1st tab" becomes "1St Tab"; null or empty
     * input is returned as is.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    static public String getAppNameAndVersionCode(Context context) {
        return getAppName(context) + "/" + getAppVersionCode(context);
    }

    /**
     * Looks up the label using the application info's package name and returns "" when the package
     * name is empty or the lookup throws.
     */
    static public String getAppName(Context context) {
        final String packageName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();


        ApplicationInfo applicationInfo = null;

        if (!TextUtils.isEmpty(packageName)) {
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "");
    }

    /**
     * Returns "" when the package name is empty or the package cannot be found.
     */
    static public String getAppVersionName(Context context) {
        final String pkgName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();

        if (!TextUtils.isEmpty(pkgName)) {
            try {
                return packageManager.getPackageInfo(pkgName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return "";
    }

    /**
     * Uses the int versionCode field converted to text, and returns "" on an empty package name or
     * a failed lookup.
     */
    static public String getAppVersionCode(Context context) {
        final String pkgName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();

        if (!TextUtils.isEmpty(pkgName)) {
            try {
                return String.valueOf(packageManager.getPackageInfo(pkgName, 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return "";
    }

    /**
     * Builds the bracketed platform segment, for example " (Linux;Android 13; Google Pixel 7
     * Build/ABC1) ". The leading and trailing spaces separate it from the app part before it and
     * the SDK info after it.
     */
    static public String getAndroidVersionAndDeviceName(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(" (Linux;Android ");
        sb.append(Build.VERSION.RELEASE);
        String deviceName = getDeviceName();
        if (!TextUtils.isEmpty(deviceName)) {
            sb.append("; ");
            sb.append(deviceName);
        }
        if (!TextUtils.isEmpty(Build.ID)) {
            sb.append(" Build/");
            sb.append(Build.ID);
        }
        sb.append(") ");

        return sb.toString();
    }

    /**
     * %-20s pads the SDK info with trailing spaces to at least 20 characters; a longer string is
     * left unchanged.
     */
    static public String getUserAgent(Context context) {
        return getAppNameAndVersionCode(context) + getAndroidVersionAndDeviceName(context) + String.format("%-20s", getSdkInfo(context));
    }

    static public String getWebViewUserAgent(String webViewUserAgentString, Context context) {
        String appNameAndVersionCode = SdkUtils.getAppNameAndVersionCode(context);
        // Each width is the part's own length plus one, so each of the first two parts gets
        // exactly one trailing space: "<webview UA> <App/42> <sdk info>".
        return String.format("%-" + (webViewUserAgentString.length() + 1) + "s", webViewUserAgentString)
                + String.format("%-" + (appNameAndVersionCode.length() + 1) + "s", appNameAndVersionCode)
                + SdkUtils.getSdkInfo(context);
    }

    /**
     * Semicolon-separated fields: SDK name and version, platform type, package name, version name,
     * version code, for example "...;smartphone-app;com.example;1.2.0;42".
     */
    static public String getSdkInfo(Context context) {
        return "RTILabSDK/0.42.16;" + getPlatformType(context) + ";" + getPackageNameAndVersionName(context) + ";" + getAppVersionCode(context);
    }

    static public String getPackageNameAndVersionName(Context context) {
        return context.getPackageName() + ";" + getAppVersionName(context);
    }

    /**
     * For example "android/com.example/1.2.0-42".
     */
    static public String getBackendAppName(Context context) {
        return "android/" + context.getPackageName() + "/" + getAppVersionName(context) + "-" + getAppVersionCode(context);
    }

    /**
     * Masks out the screen size class; LARGE and XLARGE compare at or above LARGE and give
     * "tablet-app", while SMALL, NORMAL and UNDEFINED give "smartphone-app".
     */
    static public String getPlatformType(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet-app" : "smartphone-app";
    }

    /**
     * Emits "<apigwToken>:<device id>"; subscribeOn(io) moves the device-id lookup off the
     * subscribing thread.
     */
    public static Single<String> getServerSideIdentifier(Context context, String apigwToken) {
        return RTILabSDK.getDeviceId(context).subscribeOn(Schedulers.io()).map(androidId -> {
            StringBuilder sb = new StringBuilder();
            sb.append(apigwToken);
            sb.append(":");
            sb.append(androidId);
            return sb.toString();
        });
    }

    public static String getSdkVersion() {
        return "0.42.16";
    }

    /**
     * Keeps every provider authority that ends with the SDK provider suffix, including this app's
     * own; SharedDeviceIdProvider.deviceId iterates over this list.
     */
    static List<String> getAuthorityProviderList(Context context) {
        List<String> list = new ArrayList<>();
        for (ProviderInfo provider : context.getPackageManager().queryContentProviders(null, 0, 0)) {
            if (provider.authority.endsWith("rti.lab.sdk.provider")) {
                list.add(provider.authority);
            }
        }
        return list;
    }

    public static String replaceDefaultPlaceholderOnUrl(Context context, String url) {

        if (url.contains("#os-version#")) url = url.replace("#os-version#", Build.VERSION.RELEASE);

        if (url.contains("#sdk-version#")) url = url.replace("#sdk-version#", SdkUtils.getSdkVersion());

        if (url.contains("#package-id#")) url = url.replace("#package-id#", context.getPackageName());

        if (url.contains("#platform#")) url = url.replace("#platform#", "android");

        if (url.contains("#app-version#")) url = url.replace("#app-version#", SdkUtils.getAppVersionName(context));

        return url;
    }

    /**
     * A parameter that appears once maps to its decoded String. A repeated parameter maps to a
     * nested map built from its "k=v" values: "?f=a%3D1&f=b%3D2&x=3" gives {x="3", f={a="1",
     * b="2"}}. Values without "=" are dropped, and the -1 split limit keeps an empty value, so
     * "a=" yields a="".
     */
    public static Map<String, Object> getQueryParamsMapFromUrl(Uri uri) {
        Map<String, Object> bundle = new HashMap<>();

        for (String key : uri.getQueryParameterNames()) {
            List<String> values = uri.getQueryParameters(key);
            if (values.size() == 1) {
                bundle.put(key, values.get(0));
            } else {
                Map<String, String> subQuery = new HashMap<>();

                for (String value : values) {

                    if (value.contains("=")) {
                        List<String> split = Arrays.asList(value.split("=", -1));
                        subQuery.put(split.get(0), split.get(1));
                    }
                }
                bundle.put(key, subQuery);
            }
        }


        return bundle;
    }

    /**
     * Same shape as getBackendAppName but without the version code; returns "" after printing the
     * stack trace if the package is not found.
     */
    public static String extractOsAndPackageNameAndVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            return "android" + "/" + context.getPackageName() + "/" + version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String createStringFromArrayWithCommaSeparator(List<String> list) {
        return TextUtils.join(",", list);
    }

    /**
     * Returns false for a null context and for an Activity that is destroyed or finishing; any
     * other non-null context returns true.
     */
    public static boolean checkContextStatusForGlide(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    /**
     * Only acts on API 19 and lower; on newer devices the builder is returned untouched. OkHttp
     * needs the platform's default X509 trust manager alongside the custom socket factory, and an
     * IllegalStateException is thrown if the platform does not supply exactly one. The checked
     * exceptions listed are only printed, and the builder is returned as configured so far.
     */
    public static OkHttpClient.Builder enableTls12(OkHttpClient.Builder builder) {
        if (android.os.Build.VERSION.SDK_INT <= 19) {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                builder.sslSocketFactory(new TLSSocketFactory(), trustManager);

                // Connection specs are tried in list order: modern ciphers restricted to TLS 1.2
                // first, then the compatible set, then cleartext.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                builder.connectionSpecs(specs);
            } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException exc) {
                exc.printStackTrace();
            }
        }
        return builder;
    }

    public static Single<Response> getOkHttpResponseAsync(final OkHttpClient client, final Request rq) {
        // Each subscription creates and enqueues a new Call; disposing the Single cancels that
        // Call.
        return Single.create(emitter -> {
            final Call call = client.newCall(rq);
            emitter.setCancellable(call::cancel);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // tryOnError avoids an undeliverable-error crash when the failure arrives
                    // after the subscriber has disposed.
                    emitter.tryOnError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The Response, including its body, passes to the subscriber, which then owns
                    // it and must close it.
                    emitter.onSuccess(response);
                }
            });
        });
    }

    /**
     * Builds a new LinkedHashMap, so input order is kept and the input is not modified. Nested
     * maps are prefixed recursively but lists are not traversed: {"a":1,"b":{"c":2}} with "x."
     * gives {"x.a":1,"x.b":{"x.c":2}}.
     */
    public static Map<String, Object> addPrefixOnMapKeys(Map<String, Object> nonDraftJson, String starWith) {
        Map<String, Object> outMap = new LinkedHashMap<>();

        for (Map.Entry<String, Object> entry : nonDraftJson.entrySet()) {
            Object finalObject = entry.getValue();
            if (entry.getValue() instanceof Map) {
                finalObject = addPrefixOnMapKeys((Map) entry.getValue(), starWith);
            }
            outMap.put(changeSingleKey(entry.getKey(), starWith), finalObject);
        }

        return outMap;
    }

    private static String changeSingleKey(String key, String starWith) {
        return starWith + key;
    }

    /**
     * Mutates the map in place, using the iterator's remove to avoid
     * ConcurrentModificationException, so the map must support removal through its iterator.
     */
    public static <K, V> void removeNullsFromMap(Map<K, V> map) {
        for (Iterator<Map.Entry<K, V>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<K, V> entry = it.next();
            if (entry.getValue() == null || entry.getKey() == null) {
                it.remove();
            }
        }
    }

    public static boolean isGoogleServiceAvailable(Context context) {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean isHmsServiceAvailable(Context context) {
        return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == com.huawei.hms.api.ConnectionResult.SUCCESS;
    }

    /**
     * Copies every entry of the second argument into the first and returns the first, so the first
     * object is mutated and the second argument's value wins on duplicate keys.
     */
    public static JsonObject mergeJson(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> entry : to.entrySet()) {
            from.add(entry.getKey(), entry.getValue());
        }
        return from;
    }
}
