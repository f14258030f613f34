package com.accenture.infinity.tv.activity;

/**
 * The page's bridge to the app, exposed to JavaScript as "AndroidTV".
 */
public class AndroidTvBridge {

    public AndroidTvBridge(WebViewActivity activity) {
    }
}
