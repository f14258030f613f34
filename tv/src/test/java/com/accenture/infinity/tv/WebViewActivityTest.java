/*
 * Robolectric tests that drive WebViewActivity through the shadow of its static web view: the
 * startup URL and service start, the error popup with its retry, and the search key gated by
 * permissions. Expected addresses are built from the base URL that TvBackend.start() returns.
 * pageAfterHome is a static helper that simulates the home page finishing, runs its 4 s animation
 * on the main looper and returns the next URL loaded.
 */
package com.accenture.infinity.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.accenture.infinity.tv.activity.WebViewActivity;
import com.accenture.infinity.tv.recommendation.UpdateRecommendationsService;

import it.mediaset.infinitytv.R;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Base URL from TvBackend.start(); for example base + "/static/tv/androidtv/index.html" is the
     * expected home page.
     */
    private String base;

    @Before
    public void setUp() {
        base = TvBackend.start();
    }

    /** The start loads the TV page from this machine and refreshes the recommendations. */
    @Test
    public void startLoadsTheLocalPage() throws Exception {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();

        // WebViewActivity.webView is static, so the shadow reads the view of the activity just
        // built.
        String loaded = shadowOf(WebViewActivity.webView).getLastLoadedUrl();
        assertEquals(base + "/static/tv/androidtv/index.html", loaded);
        // Fetching the URL shows the page is actually served, not only requested; the \\A
        // delimiter makes Scanner return the whole stream as one token.
        try (InputStream in = new URL(loaded).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("makeStopContentAndroid"));
        }
        // getNextStartedService pops the first service started during setup.
        assertEquals(UpdateRecommendationsService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Starts WebViewActivity with the intent, tells it its home page (from this machine) has finished and lets
     * the 4 s of its animation pass: the page it then loads.
     */
    static String pageAfterHome(Intent intent) {
        // The helper is static, so it starts its own backend instead of reading the field set in
        // setUp.
        String base = TvBackend.start();
        Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        ShadowWebView webView = shadowOf(WebViewActivity.webView);
        assertEquals(base + "/static/tv/androidtv/index.html", webView.getLastLoadedUrl());
        // Robolectric does not complete page loads, so the client's onPageFinished is called by
        // hand.
        webView.getWebViewClient().onPageFinished(WebViewActivity.webView, webView.getLastLoadedUrl());
        // Advances the main looper clock by 4 s so delayed posts, such as the end of the
        // animation, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return webView.getLastLoadedUrl();
    }

    /** A page that fails to load shows the server error popup; RIPROVA loads the home page again. */
    @Test
    public void failedLoadShowsErrorPopupAndRetries() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        ShadowWebView webView = shadowOf(WebViewActivity.webView);
        // Reports a load failure for the home page straight through the client.
        webView.getWebViewClient().onReceivedError(WebViewActivity.webView, -2, "net::ERR_CONNECTION_REFUSED",
                base + "/static/tv/androidtv/index.html");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(activity.hasError);
        assertEquals("Server di Infinity al momento non raggiungibili",
                ((TextView) dialog.findViewById(R.id.popup_message)).getText().toString());

        // Loading about:blank first means the final assertion passes only if the button reloads
        // the home page.
        WebViewActivity.webView.loadUrl("about:blank");
        ((Button) dialog.findViewById(R.id.popup_button_yes)).performClick();
        // The retry runs through the main looper, so it must be idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base + "/static/tv/androidtv/index.html", webView.getLastLoadedUrl());
    }

    /** The search key asks for the missing permissions first, then starts voice search. */
    @Test
    public void searchKeyStartsVoiceSearchOnceAllowed() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Drains the recommendations service start from setup.
        shadowOf(activity).getNextStartedService();
        KeyEvent search = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH);

        activity.dispatchKeyEvent(search);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        // Robolectric records the permission request as a started activity; the null that follows
        // shows voice search did not start before permission.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granting every listed permission leaves none missing for the second key press.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.DISABLE_KEYGUARD, Manifest.permission.ACCESS_WIFI_STATE);
        activity.dispatchKeyEvent(search);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // With the permissions in place, the same key starts voice search through
        // SEARCH_LONG_PRESS.
        assertEquals("android.intent.action.SEARCH_LONG_PRESS", started.getAction());
    }
}
