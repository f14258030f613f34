/*
 * Detaches a WebView's clients, stops and blanks loading, pauses it, removes its children, then
 * destroys it.
 */
package it.ixnenex.ctv.base.web;

import android.webkit.WebView;

public class SystemWebViewUtils {


    static void destroy(WebView w) {
        w.setWebChromeClient(null);
        w.setWebViewClient(null);
        w.stopLoading();
        w.loadUrl("");
        w.onPause();
        w.removeAllViews();
        w.destroy();
    }

}
