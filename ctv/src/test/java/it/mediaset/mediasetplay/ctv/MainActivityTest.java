/*
 * Checks that the launcher's WebView loads the bundled web app from the app's assets. The last URL
 * loaded must be a javascript: navigation to the page's host. The WebView client must answer
 * requests for that host from the assets and return null for other hosts. fetch makes those
 * requests by calling the client directly.
 */
package it.mediaset.mediasetplay.ctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher loads the bundled web app from the assets through the asset loader. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void loadsTheBundledPageThroughTheAssetLoader() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = Page.webView(activity);

        // The page is reached by setting window.location through a javascript: URL, so the last
        // loaded URL is that script rather than the page address.
        assertEquals("javascript:window.location='https://local.app.example/index.html';",
                shadowOf(webView).getLastLoadedUrl());

        WebResourceResponse page = fetch(webView, "https://local.app.example/index.html");
        assertEquals("text/html", page.getMimeType());
        assertTrue(read(page).contains("<script src=\"app.js\"></script>"));
        // app.js must be served as well and must hold the player bridge's prepare call.
        assertTrue(read(fetch(webView, "https://local.app.example/app.js")).contains("exo.prepare("));
        // only the fake domain is served from the assets; the rest goes to the network
        assertNull(fetch(webView, "https://www.example.org/index.html"));
    }

    /**
     * Builds a minimal GET request for the main frame, with no headers, and hands it to the
     * WebView client's shouldInterceptRequest as the WebView would. A null result means the
     * request is not intercepted.
     */
    static WebResourceResponse fetch(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }

    static String read(WebResourceResponse response) throws Exception {
        // Reads the whole body as UTF-8 and closes the stream.
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
