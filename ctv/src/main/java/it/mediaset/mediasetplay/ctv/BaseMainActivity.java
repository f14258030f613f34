/*
 * Sets up the shared web-app activity: it picks the start URL once per process and answers false
 * to the debuggable, cache-disable and SSL-skip hooks. When FAKE_DOMAIN is set, it also maps that
 * domain's requests onto the packaged assets. The static start URL and createWebViewAssetLoader
 * rest on the same FAKE_DOMAIN test, so they must change together.
 */
package it.mediaset.mediasetplay.ctv;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.webkit.WebViewAssetLoader;

import it.ixnenex.ctv.base.web.DefaultWebAppActivity;

public class BaseMainActivity extends DefaultWebAppActivity {
    static String sInitialLoadUrl;

    static {
        // Runs once when the class loads. A javascript: URL moves the page to index.html on the
        // local domain, whose host must match FAKE_DOMAIN for the asset loader below to answer;
        // otherwise the remote WEB_APP_URL is used.
        if (!TextUtils.isEmpty(BuildConfig.FAKE_DOMAIN)) {
            // web app served from the bundled assets through the fake domain
            sInitialLoadUrl = "javascript:window.location='https://local.app.example/index.html';";
        } else {
            sInitialLoadUrl = BuildConfig.WEB_APP_URL;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        Intent intent = getIntent();
        if ("com.google.intent.action.TEST_LOOP".equals(intent.getAction())) {
            intent.getIntExtra("scenario", 0);
        }
    }

    public void gameFinish() {
        finish();
    }

    @Override
    protected boolean isWebViewDebuggable() {
        return false;
    }

    @Override
    protected boolean shouldDisableWebViewCache() {
        return false;
    }

    @Override
    protected boolean shouldSkipWebViewSSLErrors() {
        return false;
    }
    
    @Override
    protected String getInitialLoadUrl() {
        return sInitialLoadUrl;
    }

    @Override
    protected WebViewAssetLoader createWebViewAssetLoader() {
        // Serves every path under FAKE_DOMAIN from the packaged assets, e.g. /index.html from
        // assets/index.html.
        if (!TextUtils.isEmpty(BuildConfig.FAKE_DOMAIN)) {
            return new WebViewAssetLoader.Builder()
                .setDomain(BuildConfig.FAKE_DOMAIN)
                .addPathHandler("/", new WebViewAssetLoader.AssetsPathHandler(this))
                .build();
        }
        // Null means no asset loader is supplied, which is the remote WEB_APP_URL setup.
        return null;
    }
}
