package com.accenture.infinity.tv.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.accenture.infinity.tv.AppApplication;

/**
 * The web view of the TV web app: JavaScript and the page's storage are on, and every page is
 * loaded through AppApplication.route, so the "tv.hosts" setting decides which server answers.
 */
public class AdvancedWebView extends WebView {

    private Context appContext;

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
    }

    public void setContext(Context context) {
        appContext = context;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(AppApplication.route(url));
    }

    public void onDestroy() {
        destroy();
    }
}
