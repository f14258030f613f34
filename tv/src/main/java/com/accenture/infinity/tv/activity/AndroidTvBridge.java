package com.accenture.infinity.tv.activity;

import android.webkit.JavascriptInterface;

import com.accenture.infinity.tv.AppApplication;

/**
 * The page's bridge to the app, exposed to JavaScript as "AndroidTV".
 */
public class AndroidTvBridge {

    private final WebViewActivity activity;

    public AndroidTvBridge(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Hands over the title the page plays and starts the player with it. The bookmark is in ms.
     * JavaScript calls arrive on a background thread, so the player is started on the UI thread.
     */
    @JavascriptInterface
    public void playContent(String url, String id, String title, String kind, String customData, long bookmark,
                            boolean isSeries) {
        AppApplication.contentUrl = url;
        AppApplication.contentId = id;
        AppApplication.contentTitle = title;
        AppApplication.contentKind = kind;
        AppApplication.customData = customData;
        AppApplication.bookmark = bookmark;
        AppApplication.isSeries = isSeries;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.playContent();
            }
        });
    }
}
