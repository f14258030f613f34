/*
 * Routes WebView resource requests through an optional WebViewAssetLoader and adds a flag-driven
 * branch for SSL errors.
 */
package it.ixnenex.ctv.base.web;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebViewAssetLoader;

public class DefaultWebViewClient extends WebViewClient {
    static final String TAG = DefaultWebViewClient.class.getSimpleName();
    final WebViewAssetLoader assetLoader;
    final boolean ignoreSslError;

    public DefaultWebViewClient(WebViewAssetLoader assetLoader, boolean ignoreSslError) {
        this.assetLoader = assetLoader;
        this.ignoreSslError = ignoreSslError;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // With a loader set, its answer is returned directly and super is not consulted. The
        // loader returns null for URLs it does not match, and WebView then loads those normally.
        if (assetLoader != null)
            return assetLoader.shouldInterceptRequest(request.getUrl());
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (ignoreSslError)
            handler.cancel();
        else
            super.onReceivedSslError(view, handler, error);
    }
}
