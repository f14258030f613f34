/*
 * Creates and owns a WebView set up for a TV web app, installs the ExoPlayer and CTV JavaScript
 * bridges, and relays Activity lifecycle, new intents and Back/Menu keys to the page. The page
 * registers global callback names through CTVJavascriptBridge; the bridge's delegate writes them
 * into volatile fields here, and dispatchEvent later calls them by evaluating script.
 * lifecycleState is kept here and read back by the bridge. The host must forward
 * onStart/onResume/onPause/onStop and key events, and must call destroy last, because it nulls the
 * WebView.
 */
package it.ixnenex.ctv.base.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebViewAssetLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class CTVWebViewController {

    static final String TAG = "it.ixnenex.ctv.base.web.CTVWebViewController";
    /**
     * The global name under which the page reaches CTVJavascriptBridge, for example
     * ISAndroidTVBridge.getModel().
     */
    static final String CTV_JS_BRIDGE_NAME = "ISAndroidTVBridge";


    private final Delegate delegate;

    /**
     * These fields are volatile because they are written on the JavaScript bridge thread and read
     * on the UI thread by the key and lifecycle handlers.
     */
    private volatile String jsBackHandlerCallbackName;
    private volatile String jsMenuHandlerCallbackName;
    /**
     * Moves CREATED -> STARTED -> RESUMED and back as the lifecycle methods run; it starts at
     * CREATED.
     */
    private volatile String lifecycleState = "CREATED";
    private volatile String jsLifecycleListener;

    private final boolean ignoreSslError;
    private final WebViewAssetLoader assetLoader;
    private WebView webView;
    ExoJavascriptBridge exoJSBridge;
    CTVJavascriptBridge ctvJSBridge;
    Intent lastIntent;  // Stores last activity intent

    /**
     * Order matters here. ignoreSslError and assetLoader must be set before setupClients reads
     * them. These overridable methods run inside the constructor, so a subclass override executes
     * before the subclass's own fields are initialised.
     */
    CTVWebViewController(Context context, Delegate delegate, WebViewAssetLoader assetLoader, boolean ignoreSslError) {
        super();

        this.delegate = delegate;
        this.assetLoader = assetLoader;
        this.webView = createWebView(context);
        this.ignoreSslError = ignoreSslError;

        applySettings(webView);

        setupClients(webView);
        setupJSInterfaces(context, webView, delegate);
    }

    protected WebView createWebView(Context context) {
        return new WebView(context);
    }

    protected void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Each bridge gets its own delegate adapter. The CTV adapter maps the page's handler
     * registrations onto this controller's fields, so a page calling setBackHandler changes what
     * onBackPressed does.
     */
    protected void setupJSInterfaces(Context context, WebView webView, Delegate delegate) {
        this.exoJSBridge = new ExoJavascriptBridge(context, new ExoJavascriptBridge.Delegate() {
            @Override
            public void showPlayerView(View v) {
                delegate.showPlayerView(v);
            }

            @Override
            public void removePlayerView(View v) {
                delegate.removePlayerView(v);
            }

            @Override
            public void evaluateJavascript(String script) {
                // Uses the captured webView parameter, not the field, so this stays bound to the
                // same WebView after destroy clears the field.
                webView.evaluateJavascript(script, null);
            }
        });
        webView.addJavascriptInterface(this.exoJSBridge, "ISExoPlayerBridge");

        webView.addJavascriptInterface(
                this.ctvJSBridge = new CTVJavascriptBridge(
                        context,
                        new CTVJavascriptBridge.Delegate() {
                            @Override
                            public void exit() {
                                delegate.exit();
                            }

                            @Override
                            public void evaluateJavascript(String script) {
                                webView.evaluateJavascript(script, null);
                            }

                            @Override
                            public void setJSBackHandler(String backHandlerCallbackName) {
                                jsBackHandlerCallbackName = backHandlerCallbackName;
                            }

                            @Override
                            public void setJSMenuHandler(String menuHandlerCallbackName) {
                                jsMenuHandlerCallbackName = menuHandlerCallbackName;
                            }

                            @Override
                            public void setJSLifecycleListener(String lifecycleListenerCallbackName) {
                                jsLifecycleListener = lifecycleListenerCallbackName;
                            }

                            @Override
                            public void setWindowBackgroundDrawable(Drawable drawable) {
                                CTVWebViewController.this.delegate.setWindowBackgroundDrawable(drawable);
                            }

                            @Override
                            public Intent getLastIntent() {
                                return lastIntent;
                            }

                            @Override
                            public Window getWindow() {
                                return delegate.getWindow();
                            }

                            @Override
                            public String getLifecycleState() {
                                return lifecycleState;
                            }
                        }
                ),
                CTV_JS_BRIDGE_NAME
        );
    }

    /**
     * The first call, with no previous intent, only stores the intent. Later calls also send
     * "onNewIntent" with {"prevIntent":{...},"newIntent":{...}}; if the new intent is null,
     * intentToJSONObject returns null and the newIntent key is left out.
     */
    public void setLastIntent(final Intent intent) {
        final Intent prevIntent = lastIntent;
        lastIntent = intent;
        if (prevIntent != null) {
            final JSONObject json = new JSONObject();
            try {
                json.put("prevIntent", CTVJavascriptBridge.intentToJSONObject(prevIntent));
                json.put("newIntent", CTVJavascriptBridge.intentToJSONObject(intent));
            }
            catch (final JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent(this.jsLifecycleListener, "onNewIntent", json.toString());
        }
    }

    protected void setupClients(WebView webView) {
        webView.setWebChromeClient(new DefaultWebChromeClient());
        // onPageFinished reports full drawing when the view's context is an Activity.
        // onPageStarted releases the ExoPlayer bridge, so players created by the previous page are
        // torn down on each navigation.
        webView.setWebViewClient(new DefaultWebViewClient(this.assetLoader, this.ignoreSslError) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                final Context context = view.getContext();
                if (context != null && context instanceof Activity) {
                    ((Activity)context).reportFullyDrawn();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                exoJSBridge.release();
            }
        });
    }

    protected void applySettings(WebView webView) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        WebSettings ws = webView.getSettings();

        // Lets the page start media without a touch or click, which a remote-driven TV page cannot
        // easily provide.
        ws.setMediaPlaybackRequiresUserGesture(false);

        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(false);

        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);

        ws.setUseWideViewPort(true);
        // A wide viewport without overview mode lays the page out at its declared viewport width
        // instead of zooming out to fit.
        ws.setLoadWithOverviewMode(false);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Compatibility mode allows some insecure subresources on secure pages instead of blocking
        // all of them.
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(false);
        ws.setDisplayZoomControls(false);
        ws.setNeedInitialFocus(false);
    }

    public WebView getView() {
        return this.webView;
    }

    public WebSettings getSettings() {
        return this.webView.getSettings();
    }

    public void onStart() {
        this.lifecycleState = "STARTED";
        dispatchEvent(this.jsLifecycleListener, "onStart");
        // On API 24+, ExoPlayer foreground/background follows start/stop; on API 23 and below it
        // follows resume/pause. Each API level therefore gets one matched pair of calls per cycle.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            this.exoJSBridge.onAppForeground();
        }
    }

    public void onResume() {
        this.lifecycleState = "RESUMED";
        dispatchEvent(this.jsLifecycleListener, "onResume");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            this.exoJSBridge.onAppForeground();
        }
    }

    public void onPause() {
        // Pausing drops the state back to STARTED, not CREATED, because the Activity is still
        // visible until onStop.
        this.lifecycleState = "STARTED";
        dispatchEvent(this.jsLifecycleListener, "onPause");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            exoJSBridge.onAppBackground();
        }
    }

    public void onStop() {
        this.lifecycleState = "CREATED";
        dispatchEvent(this.jsLifecycleListener, "onStop");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            this.exoJSBridge.onAppBackground();
        }
    }

    /**
     * Unregisters the bridge's connectivity receiver, then destroys the WebView. Methods that use
     * the webView field must not be called afterwards.
     */
    public void destroy() {
        this.ctvJSBridge.release();
        this.webView.destroy();
        this.webView = null;
    }

    /**
     * A registered JavaScript Back handler takes priority and always consumes the press. Without
     * one, WebView history is used, and false lets the host apply default Back behaviour.
     */
    public boolean onBackPressed() {
        if (this.jsBackHandlerCallbackName != null) {
            dispatchEvent(this.jsBackHandlerCallbackName, "pressed");
            return true;
        }
        else if (this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always returns false, so the key continues through normal dispatch; the page sees
        // keydown/keyup alongside the "pressed" event from onBackPressed.
        if (jsBackHandlerCallbackName != null && keyCode == KeyEvent.KEYCODE_BACK) {
            dispatchEvent(this.jsBackHandlerCallbackName, "keydown");
        }
        else if (jsMenuHandlerCallbackName != null && keyCode == KeyEvent.KEYCODE_MENU) {
            dispatchEvent(this.jsMenuHandlerCallbackName, "keydown");
        }

        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (jsBackHandlerCallbackName != null && keyCode == KeyEvent.KEYCODE_BACK) {
            dispatchEvent(this.jsBackHandlerCallbackName, "keyup");
        }
        else if (jsMenuHandlerCallbackName != null && keyCode == KeyEvent.KEYCODE_MENU) {
            dispatchEvent(this.jsMenuHandlerCallbackName, "keyup");
        }

        return false;
    }

    void dispatchEvent(final String eventListenerName, final String eventName) {
        dispatchEvent(eventListenerName, eventName, null);
    }
    /**
     * Does nothing for a null or empty listener name. It evaluates, for example,
     * handler('onNewIntent', '{...}'), with data escaped by jsStringSingleQuote. eventName is
     * inserted unescaped, so it must not contain quotes. The script's return value is discarded.
     */
    void dispatchEvent(final String eventListenerName, final String eventName, final String data) {
        if (TextUtils.isEmpty(eventListenerName)) return;

        if (data == null) {
            webView.evaluateJavascript("(function() { return " + eventListenerName + "('" + eventName + "'); })();", null);
        }
        else {
            webView.evaluateJavascript("(function() { return " + eventListenerName + "('" + eventName + "', " + CTVJavascriptBridge.jsStringSingleQuote(data) + "); })();", null);
        }
    }

    /**
     * Host operations that the controller and its bridges forward to.
     */
    interface Delegate {
        Window getWindow();
        void setWindowBackgroundDrawable(Drawable drawable);
        void showPlayerView(View v);
        void removePlayerView(View v);
        void exit();
    }

}
