/*
 * Checks the TV bridge from the page's side. It covers answers read from the activity's display,
 * launch intent and package, window settings applied on the main thread, and lifecycle, key and
 * network events forwarded to handlers the page names. Those handlers reach the page as scripts of
 * the form (function() { return name(args); })();, which the recorder keeps in order.
 */
package it.mediaset.mediasetplay.ctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import it.ixnenex.ctv.base.web.CTVJavascriptBridge;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The page's ISAndroidTVBridge calls answer from the device, and its handlers hear the activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class, qualifiers = "w960dp-h540dp-xhdpi")
public class TvBridgeTest {

    /**
     * A launch intent with a view action and a data URI, whose values getLastIntent must hand
     * back.
     */
    static final Intent LAUNCH = new Intent(Intent.ACTION_VIEW, Uri.parse("https://local.app.example/watch/42"));

    @Test
    public void answersFromTheDevice() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, LAUNCH).setup().get();
        CTVJavascriptBridge tv = Page.bridge(activity, "ISAndroidTVBridge");

        // The qualifiers give 960x540 dp at xhdpi, which is density 2.0, so the display is 960×2 =
        // 1920 by 540×2 = 1080 pixels.
        assertEquals(1920, tv.getDisplayMetricsWidth());
        assertEquals(1080, tv.getDisplayMetricsHeight());
        assertEquals(2.0f, tv.getDisplayMetricsDensity(), 0f);
        assertEquals(1920, tv.getDisplayWidth());
        assertEquals(1080, tv.getDisplayHeight());

        // getLastIntent returns the intent as JSON text with action and data keys.
        JSONObject intent = new JSONObject(tv.getLastIntent());
        assertEquals(Intent.ACTION_VIEW, intent.getString("action"));
        assertEquals("https://local.app.example/watch/42", intent.getString("data"));

        assertEquals("it.mediaset.infinitytv", tv.getAppPackageName());
        assertEquals("7.1.2-infinity-prod", tv.getAppVersionName());
        assertEquals(20027, tv.getAppVersionCode());

        // window reads wait for the main thread, as they do from the page's JavaScript thread
        tv.setWindowKeepScreenOn(true);
        // Serves the main looper so the setter's work is done before the read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Page.call(tv::getWindowKeepScreenOn));
        tv.setWindowKeepScreenOn(false);
        // There is no explicit idle here, because Page.call keeps idling the main looper while the
        // read waits, so pending main-thread work runs before the read returns.
        assertFalse(Page.call(tv::getWindowKeepScreenOn));
    }

    @Test
    public void lifecycleAndKeysReachThePageHandlers() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, LAUNCH).setup();
        MainActivity activity = controller.get();
        CTVJavascriptBridge tv = Page.bridge(activity, "ISAndroidTVBridge");
        List<String> page = Page.scripts(activity);
        // The state name follows the activity's lifecycle: RESUMED after setup, STARTED after
        // pause and CREATED after stop.
        assertEquals("RESUMED", tv.getLifecycleState());

        tv.setLifecycleListener("onLifecycle");
        tv.setBackHandler("onBack");
        controller.pause();
        assertEquals("STARTED", tv.getLifecycleState());
        controller.stop();
        assertEquals("CREATED", tv.getLifecycleState());
        // A new intent that arrives while stopped is forwarded as onNewIntent, with the previous
        // and new intents as JSON.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://local.app.example/watch/43")));
        assertTrue(page.contains("(function() { return onLifecycle('onPause'); })();"));
        assertTrue(page.contains("(function() { return onLifecycle('onStop'); })();"));
        String newIntent = page.get(page.size() - 1);
        assertTrue(newIntent, newIntent.startsWith("(function() { return onLifecycle('onNewIntent', '{\"prevIntent\":"));
        // Slashes appear as \\\\/ in the Java literal, which is \\/ in the script. JSONObject
        // writes / as \/, and the backslash is escaped again inside the quoted script argument.
        assertTrue(newIntent, newIntent.contains("watch\\\\/42\",\"flags\":0},\"newIntent\":") && newIntent.contains("watch\\\\/43"));
        controller.start().resume();
        assertEquals("RESUMED", tv.getLifecycleState());

        // BACK goes to the page's handler, not to the activity; MENU has no handler, so the page hears nothing
        int before = page.size();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // onBackPressed is the second path in: after the key down's 'keydown' it reaches the
        // handler as 'pressed', and neither path finishes the activity.
        activity.onBackPressed();
        assertEquals(List.of("(function() { return onBack('keydown'); })();", "(function() { return onBack('pressed'); })();"),
                page.subList(before, page.size()));
        assertFalse(activity.isFinishing());

        // a network change reaches the page while the activity lives, and no longer once it is destroyed
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The broadcast goes through the application context, and idling the looper delivers it.
        activity.getApplicationContext().sendBroadcast(connectivity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.get(page.size() - 1).contains("ISAndroidTVBridge_CONNECTIVITY_ACTION"));
        // After destroy, the receiver no longer forwards anything, so the script count must stay
        // the same.
        controller.pause().stop().destroy();
        before = page.size();
        activity.getApplicationContext().sendBroadcast(connectivity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, page.size());
    }
}
