package it.ixnenex.ctv.base.web;

import android.webkit.WebChromeClient;

/**
 * Chrome client set on the web app's WebView. It keeps the WebView's default behaviour.
 */
public class DefaultWebChromeClient extends WebChromeClient {
}
