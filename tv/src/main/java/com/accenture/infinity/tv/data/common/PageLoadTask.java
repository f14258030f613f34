package com.accenture.infinity.tv.data.common;

import android.os.AsyncTask;
import android.webkit.WebView;

import com.accenture.infinity.tv.activity.WebViewActivity;
import com.accenture.infinity.tv.customviews.AdvancedWebView;

/**
 * Watches one page load, started in onPageStarted and cancelled in onPageFinished. A page that is
 * still loading after the timeout is stopped and shown as a server error, with a retry to homeUrl.
 */
public class PageLoadTask extends AsyncTask<Void, Void, Boolean> {

    private static final long timeoutMs = 30000;

    private final WebViewActivity activity;
    private final WebView webView;

    public PageLoadTask(WebViewActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Thread.sleep(timeoutMs);
        } catch (InterruptedException e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean timedOut) {
        if (timedOut && WebViewActivity.progress < 100) {
            webView.stopLoading();
            activity.hasError = true;
            activity.showServerErrorPopup(1, (AdvancedWebView) webView, WebViewActivity.homeUrl);
        }
    }
}
