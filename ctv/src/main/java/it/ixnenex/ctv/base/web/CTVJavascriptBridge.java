/*
 * Exposes device, app, window, display, network and Widevine information to page JavaScript
 * through @JavascriptInterface methods, which Android invokes on a background thread rather than
 * the main thread. Window and cookie work is therefore routed through a main-looper Handler:
 * fire-and-forget changes are posted, and reads that return a value go through
 * SyncHandlerValueReader bound to that handler. Results reach the page either as return values
 * (often JSON text) or, for asynchronous results, as script passed to Delegate.evaluateJavascript.
 * Package info, Widevine info and display size are looked up lazily and cached in fields. The
 * constructor registers a connectivity receiver that only release() unregisters, so the two calls
 * must be paired.
 */
package it.ixnenex.ctv.base.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import androidx.core.hardware.display.DisplayManagerCompat;

import com.google.android.exoplayer2.util.Util;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CTVJavascriptBridge {

    static final String TAG = "CTVJavascriptBridge";

    /**
     * Turns each CONNECTIVITY_ACTION broadcast into a DOM event named
     * ISAndroidTVBridge_CONNECTIVITY_ACTION on document. No broadcast extras are forwarded, so
     * page code that needs details should call getActiveNetworkInfo from its listener.
     */
    private class ConnectivityActionReceiver extends  BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            delegate.evaluateJavascript("(function() { var e = new Event('ISAndroidTVBridge_CONNECTIVITY_ACTION'); if (document) document.dispatchEvent(e); })();");
        }
    }

    /**
     * Bound to the main looper because Window and CookieManager work must not run on the
     * JavaScript bridge thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final Context context;
    final Delegate delegate;
    final ConnectivityActionReceiver connectivityActionReceiver = new ConnectivityActionReceiver();

    /**
     * Read once in the constructor and returned unchanged by getAndroidId.
     */
    final String androidId;
    /**
     * Filled by ensurePackageInfo on first use; it stays null if the lookup failed.
     */
    PackageInfo packageInfo;
    /**
     * Filled by ensureWidevineDeviceInfo; a failed lookup leaves it null and is retried on the
     * next getter call.
     */
    DRMUtil.WidevineDeviceInfo widevineDeviceInfo;
    /**
     * Built once and reused by every getWindowFlags call; the lambda reads the delegate window's
     * flags at the moment it runs, not at construction time.
     */
    final SyncHandlerValueReader.ReadFunc<Integer> windowFlagsReadFunc;

    public CTVJavascriptBridge(Context context, Delegate delegate) {
        super();

        this.context = context;
        this.delegate = delegate;

        this.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.windowFlagsReadFunc = () -> delegate.getWindow().getAttributes().flags;

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // This registration lasts until release(); a receiver that is never unregistered leaks the
        // context.
        context.registerReceiver(this.connectivityActionReceiver, intentFilter);
    }

    /**
     * Call exactly once; unregistering a receiver that is no longer registered throws
     * IllegalArgumentException.
     */
    public void release() {
        this.context.unregisterReceiver(this.connectivityActionReceiver);
    }

    /*
        Window/flags
     */

    @JavascriptInterface
    public void setWindowBackgroundColor(String color) {
        // Returns before the colour is applied. A null colour clears the background drawable; a
        // string Color.parseColor rejects (for example "#12") throws, and the catch ignores it,
        // leaving the current background in place. Accepted forms include "#RRGGBB", "#AARRGGBB"
        // and names such as "red".
        this.handler.post(() -> {
            if (color == null) {
                this.delegate.setWindowBackgroundDrawable(null);
            }
            else {
                try {
                    this.delegate.setWindowBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
                }
                catch (Exception ignored) {
                }
            }
        });
    }

    @JavascriptInterface
    public int getWindowFlags() {
        // Returns the raw flag bitmask for the page to test against WindowManager.LayoutParams
        // constants.
        return new SyncHandlerValueReader<>(this.handler, this.windowFlagsReadFunc).get();
    }

    @JavascriptInterface
    public void addWindowFlags(final int flagsToAdd) {
        // Asynchronous, like clearWindowFlags: the flags change once the posted runnable runs on
        // the main thread.
        this.handler.post(() -> this.delegate.getWindow().addFlags(flagsToAdd));
    }

    @JavascriptInterface
    public void clearWindowFlags(final int flagsToClear) {
        this.handler.post(() -> this.delegate.getWindow().clearFlags(flagsToClear));
    }

    @JavascriptInterface
    public String getCookie(String url) {
        // Returns the Cookie header string CookieManager holds for url, read via the main-thread
        // handler.
        return new SyncHandlerValueReader<>(handler, () -> CookieManager.getInstance().getCookie(url)).get();
    }

    @JavascriptInterface
    public void setWindowKeepScreenOn(final boolean value) {
        this.handler.post(() -> {
            if (value) {
                this.delegate.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else {
                this.delegate.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @JavascriptInterface
    public boolean getWindowKeepScreenOn() {
        // Tests the single FLAG_KEEP_SCREEN_ON bit, so other flags do not affect the result.
        return new SyncHandlerValueReader<>(this.handler, () -> (this.delegate.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0).get();
    }


    /*
        DisplayMetrics
     */

    @JavascriptInterface
    public float getDisplayMetricsDensity() {
        // Pixels per dp; for example, 2.0 means a 100dp element is 200 physical pixels wide.
        return this.context.getResources().getDisplayMetrics().density;
    }

    @JavascriptInterface
    public int getDisplayMetricsWidth() {
        // These are resource display metrics, separate from getDisplayWidth/getDisplayHeight,
        // which ask DisplayUtil for the current display mode size.
        return this.context.getResources().getDisplayMetrics().widthPixels;
    }

    @JavascriptInterface
    public int getDisplayMetricsHeight() {
        return this.context.getResources().getDisplayMetrics().heightPixels;
    }


    /*
        Build
     */

    @JavascriptInterface
    public String getAndroidId() {
        return this.androidId;
    }

    @JavascriptInterface
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Queries the package manager only while packageInfo is null. Flags 0 request no extra
     * sections. On failure it logs and leaves the field null, so the next call tries again.
     */
    void ensurePackageInfo() {
        if (this.packageInfo == null) {
            try {
                this.packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            }
            catch (Exception e) {
                Log.e(TAG, "ensurePackageInfo", e);
            }
        }
    }

    @JavascriptInterface
    public String getAppPackageName() {
        ensurePackageInfo();
        return this.packageInfo.packageName;
    }

    @JavascriptInterface
    public String getAppVersionName() {
        ensurePackageInfo();
        return this.packageInfo.versionName;
    }

    @JavascriptInterface
    public int getAppVersionCode() {
        ensurePackageInfo();
        return this.packageInfo.versionCode;
    }

    @JavascriptInterface
    public String getModel() {
        return Build.MODEL;
    }

    @JavascriptInterface
    public String getBoard() {
        return Build.BOARD;
    }

    @JavascriptInterface
    public String getProduct() {
        return Build.PRODUCT;
    }

    @JavascriptInterface
    public int getSDK_INT() {
        return Build.VERSION.SDK_INT;
    }

    @JavascriptInterface
    public String getOSRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Builds {action, data, type, categories, flags} from an Intent and returns null for a null
     * intent. org.json drops a key when put is given null, so action and type appear only when
     * set. Data and categories are added only when present. For example, a launcher intent gives
     * {"action":"android.intent.action.MAIN","categories":["android.intent.category.LAUNCHER"],"flags":...}.
     * On JSONException the partly filled object is still returned.
     */
    public static JSONObject intentToJSONObject(final Intent intent) {
        if (intent == null) {
            return null;
        }
        final JSONObject json = new JSONObject();
        try {
            json.put("action", intent.getAction());
            final Uri data = intent.getData();
            if (data != null) {
                json.put("data", data.toString());
            }
            json.put("type", intent.getType());
            final Set<String> categories = intent.getCategories();
            if (categories != null) {
                json.put("categories", new JSONArray(categories));
            }
            json.put("flags", intent.getFlags());
        }
        catch (final JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @JavascriptInterface
    public String getLastIntent() {
        // Returns JSON text, or null when the delegate holds no intent.
        final JSONObject json = intentToJSONObject(this.delegate.getLastIntent());
        if (json != null) {
            return json.toString();
        }
        return null;
    }

    @JavascriptInterface
    public void setBackHandler(String backHandlerCallbackName) {
        // The name is stored, not called here; the delegate later evaluates it as a global
        // JavaScript function when Back events occur.
        if (this.delegate != null) this.delegate.setJSBackHandler(backHandlerCallbackName);
    }

    @JavascriptInterface
    public void setMenuHandler(String menuHandlerCallbackName) {
        if (this.delegate != null) this.delegate.setJSMenuHandler(menuHandlerCallbackName);
    }

    @JavascriptInterface
    public String getLifecycleState() {
        // Returns the state string tracked by the delegate, for example "RESUMED".
        if (this.delegate != null) return this.delegate.getLifecycleState();
        return null;
    }

    @JavascriptInterface
    public void setLifecycleListener(String lifecycleListenerCallbackName) {
        if (this.delegate != null) this.delegate.setJSLifecycleListener(lifecycleListenerCallbackName);
    }

    /*
        Widevine
     */

    @JavascriptInterface
    public String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * Same lazy pattern as ensurePackageInfo: it looks up only while the field is null, and
     * failures are logged and retried on the next call.
     */
    void ensureWidevineDeviceInfo () {
        if (this.widevineDeviceInfo == null) {
            try {
                this.widevineDeviceInfo = DRMUtil.getWidevineDeviceInfo();
            }
            catch (Exception e) {
                Log.e(TAG, "ensureWidevineDeviceInfo", e);
            }
        }
    }

    @JavascriptInterface
    public boolean isWidevineSupported() {
        // Not cached; DRMUtil is consulted on every call.
        return DRMUtil.isWidevineSupported();
    }

    @JavascriptInterface
    public String getWidevineDeviceUniqueId() {
        this.ensureWidevineDeviceInfo();
        return this.widevineDeviceInfo != null ? this.widevineDeviceInfo.deviceUniqueId : null;
    }

    @JavascriptInterface
    public String getWidevineProvisioningUniqueId() {
        this.ensureWidevineDeviceInfo();
        return this.widevineDeviceInfo != null ? this.widevineDeviceInfo.provisioningUniqueId : null;
    }

    @JavascriptInterface
    public String getWidevineSecurityLevel() {
        this.ensureWidevineDeviceInfo();
        return this.widevineDeviceInfo != null ? this.widevineDeviceInfo.securityLevel : null;
    }

    /**
     * Delivers an error-first callback to the page. It posts to the main thread because WebView
     * script evaluation must run there. On error it builds a JavaScript Error whose message and
     * name (the Java class name) are escaped by jsStringSingleQuote; a null message becomes the
     * literal null. On success, the second argument is already a quoted string literal, so a
     * callback named onAdId receives onAdId(undefined, '{...}') and must JSON.parse it.
     */
    void dispatchAdvertisingIdResult(final String callbackFunctionName, final Exception err, final String advertisingIdInfoJSONStringified) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (err != null) {
                    delegate.evaluateJavascript(
                    "var e = new Error(" +
                        jsStringSingleQuote(err.getMessage()) + "); e.name = " +
                        jsStringSingleQuote(err.getClass().getName()) + "; " +
                            callbackFunctionName+ "(e);"
                    );
                }
                else {
                    delegate.evaluateJavascript(
                        callbackFunctionName + "(undefined, " + advertisingIdInfoJSONStringified + ")"
                        );
                }
            }
        });
    }

    @JavascriptInterface
    public void getAdvertisingIdInfo(final String callbackFunctionName) {
        // The helper callback may fire on any thread, because dispatchAdvertisingIdResult performs
        // the move to the main thread. A JSONException while serialising is sent through onError,
        // so the page's callback still runs once.
        AdvertisingIdHelper.getAdvertisingIdInfo(
            context,
            new AdvertisingIdHelper.Callback() {
                @Override
                public void onSuccess(AdvertisingIdHelper.Info info) {
                    try {
                        dispatchAdvertisingIdResult(callbackFunctionName, null, jsStringSingleQuote(info.toJSONObject().toString()));
                    }
                    catch (JSONException e) {
                        onError(e);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, "getAdvertisingIdInfo error");
                    dispatchAdvertisingIdResult(callbackFunctionName, e, null);
                }
            }
        );
    }

    @JavascriptInterface
    public String getActiveNetworkInfo() {
        // Returns null when there is no active network; otherwise returns JSON such as
        // {"type":1,"typeName":"WIFI","state":"CONNECTED"}.
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) return null;

        final JSONObject json = new JSONObject();
        try {
            json.put("type", networkInfo.getType());
            json.put("typeName", networkInfo.getTypeName());
            json.put("state", networkInfo.getState().toString());
        }
        catch (final JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @JavascriptInterface
    public String getNetworkInterfaces() {
        try {
            final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) return null;

            final JSONArray ret = new JSONArray();
            while (networkInterfaces.hasMoreElements()) {
                final NetworkInterface networkInterface = networkInterfaces.nextElement();
                ret.put(NetworkUtil.mapNetworkInterfaceToJSONObject(networkInterface));
            }

            return ret.toString();
        }
        catch (Exception e) {
            Log.e(TAG, "getNetworkInterfaceNames", e);
        }

        return null;
    }

    @JavascriptInterface
    public String getNetworkInterfaceByName(String name) {
        try {
            final NetworkInterface networkInterface = NetworkInterface.getByName(name);
            if (networkInterface == null) return null;

            return NetworkUtil.mapNetworkInterfaceToJSONObject(networkInterface).toString();
        }
        catch (Exception e) {
            Log.e(TAG, "getNetworkInterfaceByName", e);
        }

        return null;
    }

    /**
     * Returns null for null input, so string concatenation yields the bare word null. Backslashes
     * are doubled before quotes are escaped, so the backslash added for a quote is not doubled
     * again. For example, it's a\b becomes 'it\'s a\\b'.
     */
    static public String jsStringSingleQuote(String str) {
        if (str == null) {
            return null;
        }
        else if (TextUtils.isEmpty(str)) {
            return "''";
        }

        // line breaks are not allowed inside a JS string literal, so CR/LF are turned into spaces
        return "'" + str.replaceAll("\\r\\n|\\r|\\n", " ").replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    /**
     * Cached on first use and never refreshed, so a later display mode switch is not reflected.
     */
    Point displaySize;
    void ensureDisplaySize() {
        if (this.displaySize == null) {
            this.displaySize = DisplayUtil.getCurrentDisplayModeSize(this.context);
        }
    }

    @JavascriptInterface
    public int getDisplayWidth() {
        ensureDisplaySize();
        // Width in pixels of the current display mode.
        return this.displaySize.x;
    }

    @JavascriptInterface
    public int getDisplayHeight() {
        ensureDisplaySize();
        return this.displaySize.y;
    }

    /**
     * Reads a value from the platform SystemProperties class through reflection. The receiver
     * passed to invoke is ignored because get is static. Any failure is logged and returns null.
     */
    private static String getSystemProperty(final String key) {
        try {
            final Class<?> cls = Class.forName("android.os.SystemProperties");
            final Method method = cls.getMethod("get", String.class);
            return (String)method.invoke(cls, key);
        }
        catch (final Exception e) {
            Log.e(TAG, "Failed to read system property " + key, e);
        }
        return null;
    }

    /**
     * Checks display 0, the default display, on API 23+: true as soon as any supported mode is at
     * least 2160 pixels tall (for example 3840x2160). Otherwise it falls back to ExoPlayer's
     * current display mode height, so a 1920x1080-only panel returns false. Any exception also
     * returns false.
     */
    @JavascriptInterface
    public boolean isUHD() {
        try {
            final Display display = DisplayManagerCompat.getInstance(this.context).getDisplay(0);
            if (display != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final Display.Mode[] supportedModes = display.getSupportedModes();
                for (final Display.Mode mode : supportedModes) {
                    if (mode.getPhysicalHeight() >= 2160) {
                        return true;
                    }
                }
            }
            return Util.getCurrentDisplayModeSize(this.context).y >= 2160;
        }
        catch (final Exception e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }

    @JavascriptInterface
    public String getSupportedHdrTypes() {
        try {
            final JSONArray a = new JSONArray();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final WindowManager windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
                final Display defaultDisplay = windowManager.getDefaultDisplay();
                final int[] supportedHdrTypes = defaultDisplay.getHdrCapabilities().getSupportedHdrTypes();
                if (supportedHdrTypes != null) {
                    for (int supportedHdrType : supportedHdrTypes) {
                        a.put(supportedHdrType);
                    }
                }
            }
            return a.toString();
        }
        catch (Exception e) {
            Log.e(TAG, "getSupportedHdrTypes", e);
        }
        return null;
    }

    @JavascriptInterface
    public void exit() {
        final Delegate delegate = this.delegate;
        if (delegate != null) {
            delegate.exit();
        }
    }

    /**
     * The host side of the bridge. getLifecycleState, called above, comes from the extended
     * LifecycleHelper.Delegate.
     */
    interface Delegate extends LifecycleHelper.Delegate {
        Window getWindow();
        void setWindowBackgroundDrawable(Drawable drawable);
        Intent getLastIntent();

        void setJSBackHandler(String backHandlerCallbackName);
        void setJSMenuHandler(String menuHandlerCallbackName);
        void setJSLifecycleListener(String lifecycleListenerCallbackName);

        /**
         * Every call from this class reaches it on the main thread: from the receiver's onReceive
         * or from a handler-posted runnable.
         */
        void evaluateJavascript(String script);
        void exit();
    }
}
