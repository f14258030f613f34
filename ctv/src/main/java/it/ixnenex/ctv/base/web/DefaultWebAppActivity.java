/*
 * Hosts a full-screen web app in a FrameLayout and hands the page and a native player view to a
 * CTVWebViewController. onCreate builds the container and creates the controller with a delegate
 * that lets it close the task, put a player view under the page, remove it, and set the window
 * background. It then passes the launch intent, applies the cache choice and loads the subclass's
 * initial URL. Later lifecycle, back and key callbacks go to the controller first.
 */
package it.ixnenex.ctv.base.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.webkit.WebViewAssetLoader;

public abstract class DefaultWebAppActivity extends Activity {

    static final String TAG = DefaultWebAppActivity.class.getCanonicalName();
    /**
     * Created in onCreate; every later callback dereferences it, so none may run before onCreate
     * has built it.
     */
    protected CTVWebViewController webViewController;
    /**
     * Container layout we use to draw the webView and the player. The player view is added below the webView.
     */
    FrameLayout containerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The switch is static for all WebViews in the process and is set before the controller
        // creates its WebView.
        if (isWebViewDebuggable())
            WebView.setWebContentsDebuggingEnabled(true);

        containerLayout = new FrameLayout(this);
        setContentView(containerLayout);

        //Create the Browser and set the delegate. The Browser will call back using the delegate. This will help
        //to connect the Browser with the application itself.
        webViewController = new CTVWebViewController(this, new CTVWebViewController.Delegate() {
            @Override
            public void exit() {
                finishAndRemoveTask();
            }

            @Override
            public void showPlayerView(View playerView) {
                // Index 0 puts the player beneath the WebView, which sits on top with a
                // transparent background. The membership check makes a repeated call with the same
                // view do nothing instead of adding it a second time.
                if (containerLayout.indexOfChild(playerView) == -1)
                    containerLayout.addView(playerView, 0);
            }

            @Override
            public void removePlayerView(View playerView) {
                containerLayout.removeView(playerView);
            }

            @Override
            public void setWindowBackgroundDrawable(Drawable drawable) {
                getWindow().getDecorView().setBackground(drawable);
            }

            @Override
            public Window getWindow() {
                return DefaultWebAppActivity.this.getWindow();
            }

        }, createWebViewAssetLoader(), shouldSkipWebViewSSLErrors());

        // Set the activity intent first
        webViewController.setLastIntent(getIntent());

        // This is set after the controller exists but before the first loadUrl, so the initial
        // page already uses the setting.
        if (shouldDisableWebViewCache())
            webViewController.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webViewController.getView();
        // Show the Browser
        showWebView(webViewController.getView());

        String url = getInitialLoadUrl();
        webViewController.loadUrl(url);
    }

    public void showWebView(WebView wv) {
        // The hook runs before the view is attached, so subclasses can configure it first.
        onShowWebView(wv);

        // A transparent page lets the player view and the window background show through where the
        // page draws nothing.
        wv.setBackgroundColor(Color.TRANSPARENT);
        containerLayout.addView(wv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onBackPressed() {
        // If the controller consumes back, the default handling, which finishes the activity, is
        // skipped.
        if (webViewController.onBackPressed()) return;

        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        webViewController.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webViewController.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the controller sees the new intent; setIntent is not called, so getIntent still
        // returns the launch intent.
        webViewController.setLastIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webViewController.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        webViewController.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webViewController.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webViewController.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (webViewController.onKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    protected boolean isWebViewDebuggable() {
        return false;
    }

    protected void onShowWebView(WebView webView) {
    }

    protected WebViewAssetLoader createWebViewAssetLoader() {
        return null;
    }

    protected abstract String getInitialLoadUrl();

    protected boolean shouldSkipWebViewSSLErrors() {
        return false;
    }

    protected boolean shouldDisableWebViewCache() {
        return false;
    }
}
