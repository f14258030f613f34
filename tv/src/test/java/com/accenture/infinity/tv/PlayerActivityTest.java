package com.accenture.infinity.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.accenture.infinity.tv.activity.AndroidTvBridge;
import com.accenture.infinity.tv.activity.WebViewActivity;
import com.accenture.infinity.tv.exoplayer.PlayerActivity;

import it.mediaset.infinitytv.R;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private ActivityController<PlayerActivity> controller;

    /** The page's bridge call, as its script makes it, and the player it starts. */
    private void play(long bookmark) throws Exception {
        String base = TvBackend.start();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        ((AndroidTvBridge) shadowOf(WebViewActivity.webView).getJavascriptInterface("AndroidTV"))
                .playContent(base + "/static/mp4/clip.mp4", "1001", "Il Grande Viaggio", "VOD", "", bookmark, false);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        waitUntilReady();
    }

    private void waitUntilReady() throws InterruptedException {
        TextView state = controller.get().findViewById(R.id.player_state_view);
        for (int i = 0; i < 300 && !state.getText().toString().endsWith("ready"); i++) {
            advance(10);
        }
        assertEquals("playWhenReady=true, playbackState=ready", state.getText().toString());
    }

    /** Lets the player run for ms of the clock. */
    static void advance(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }

    /** The stop position in seconds that pausing reports to the page. */
    private int pauseAndReadStop() {
        controller.pause();
        String report = shadowOf(WebViewActivity.webView).getLastLoadedUrl();
        Matcher stop = Pattern.compile("javascript:window.playerView.makeStopContentAndroid\\((\\d+),(\\d+),(\\d+)\\);")
                .matcher(report);
        assertTrue(report, stop.matches());
        return Integer.parseInt(stop.group(1));
    }

    /** The page's title (an MP4 from the stand-in) plays, and pausing reports the stop position to the page. */
    @Test
    public void playsTitleAndReportsStop() throws Exception {
        play(0);
        advance(3000);
        assertEquals(3, pauseAndReadStop());
        controller.stop().destroy();
    }

    /** Playback starts at the bookmark, and D-pad left seeks back 10 s (to the start here). */
    @Test
    public void startsAtBookmarkAndSeeksBackWithDpad() throws Exception {
        play(4000);
        assertEquals(4, pauseAndReadStop());
        controller.resume();
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        waitUntilReady();
        advance(1000);
        assertEquals(1, pauseAndReadStop());
        controller.stop().destroy();
    }
}
