/*
 * Drives the player bridge the way the page would and checks the events it sends back. Each test
 * builds the activity, takes the bridge registered on its WebView and the live list of scripts
 * evaluated on the page, then alternates bridge calls with playFor and playUntil. Those two
 * advance the main looper's clock while real threads load the HLS stream. Player getters go
 * through Page.call, so they run off the main thread while the looper keeps serving them. events
 * and event read the onPlayer scripts with EVENT to get event names and their JSON data, and one
 * server serves every test in the class.
 */
package it.mediaset.mediasetplay.ctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

import it.ixnenex.ctv.base.web.ExoJavascriptBridge;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.backend.StubBackend;

/**
 * The page's ISExoPlayerBridge plays an HLS stream from the stand-in backend on 127.0.0.1.
 * Robolectric has no media decoders: the player maps the tracks but enables no renderer, so it plays
 * on its own clock, which runs with Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class ExoBridgeTest {

    /**
     * Matches a script that ends by calling onPlayer with an event name and either null or a
     * single-quoted payload: group 1 is the name, and group 3 is the payload text, or null when
     * the script passes null. For a script ending onPlayer('onPrepare', null); })(); group 1 is
     * onPrepare and group 3 is null.
     */
    static final Pattern EVENT = Pattern.compile("onPlayer\\('(\\w+)', (null|'(.*)')\\); \\}\\)\\(\\);$");

    static StubBackend backend;

    @BeforeClass
    public static void startBackend() {
        // Started once for the class; every test builds its stream address from baseUrl().
        backend = StubBackend.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void preparePlaysTheStreamThenSeeksStopsAndReleases() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExoJavascriptBridge exo = Page.bridge(activity, "ISExoPlayerBridge");
        // This is the recorder's own list, so it keeps growing as the bridge posts more events,
        // and later checks read it again.
        List<String> page = Page.scripts(activity);

        exo.setListener("onPlayer", true);
        exo.prepare(backend.baseUrl() + "/static/hls/master.m3u8", "application/x-mpegURL");
        playUntil(() -> exo.isPlaying());
        long started = Page.call(exo::getCurrentPosition);
        playFor(1000);
        // The position must have moved by at least the 1000 ms of clock that playFor advanced.
        assertTrue(Page.call(exo::getCurrentPosition) >= started + 1000);

        // Only checks that these four arrived at some point; their order is not checked.
        assertTrue(events(page).containsAll(List.of("onPrepare", "onPlayerViewShow", "onTimelineChanged", "onTracksChanged")));
        // event returns the latest onTimelineChanged data, whose duration must be the stream's
        // 6000 ms.
        assertEquals(6000, event(page, "onTimelineChanged").getLong("duration"));
        // The first track of the first group of the first renderer must be H.264 video.
        assertEquals("video/avc", event(page, "onTracksChanged").getJSONArray("renderers").getJSONObject(0)
                .getJSONArray("groups").getJSONObject(0).getJSONArray("tracks").getJSONObject(0)
                .getJSONObject("format").getString("sampleMimeType"));
        assertEquals(Player.STATE_READY, event(page, "onPlaybackStateChanged").getInt("state"));
        assertTrue(event(page, "onIsPlayingChanged").getBoolean("isPlaying"));
        // Progress updates can come after playback starts, so this waits for one whose position is
        // above zero.
        playUntil(() -> events(page).contains("onProgressUpdate") && event(page, "onProgressUpdate").getLong("position") > 0);

        // 4500 lies inside the 6000 ms timeline; the latest discontinuity must be the seek, and
        // the position must not be before the target.
        exo.seekTo(4500);
        playFor(100);
        assertEquals(Player.DISCONTINUITY_REASON_SEEK, event(page, "onPositionDiscontinuity").getInt("reason"));
        assertTrue(Page.call(exo::getCurrentPosition) >= 4500);

        // Only scripts posted after the stop are searched, so a view removal from earlier cannot
        // satisfy the check.
        int beforeStop = page.size();
        exo.stop(true, true);
        playFor(100);
        assertEquals(Player.STATE_IDLE, (int) Page.call(exo::getPlaybackState));
        // After the stop, the duration goes back to C.TIME_UNSET.
        assertEquals(C.TIME_UNSET, (long) Page.call(exo::getDuration));
        assertTrue(events(page.subList(beforeStop, page.size())).contains("onPlayerViewRemove"));

        exo.release();
        playFor(100);
        // Once released, the bridge answers -1 for the position and null for the tracks.
        assertEquals(-1, (long) Page.call(exo::getCurrentPosition));
        assertNull(Page.call(exo::getCurrentTracks));
    }

    @Test
    public void goingToBackgroundReleasesThePlayerAndCancelsPrepare() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ExoJavascriptBridge exo = Page.bridge(controller.get(), "ISExoPlayerBridge");
        List<String> page = Page.scripts(controller.get());
        String stream = backend.baseUrl() + "/static/hls/master.m3u8";

        exo.setListener("onPlayer");
        exo.prepare(stream, "application/x-mpegURL");
        playUntil(() -> exo.isPlaying());
        playFor(1000);

        // Pausing and then stopping sends the app to the background, where the bridge must report
        // it as not in the foreground and release the player by itself.
        controller.pause().stop();
        assertFalse(exo.isAppForeground());
        // The auto-release event carries the position and state reached before release: at least
        // the 1000 ms played, and READY.
        JSONObject saved = event(page, "onAutoReleaseOnAppBackground");
        assertTrue(saved.getLong("position") >= 1000);
        assertEquals(Player.STATE_READY, saved.getInt("playbackState"));
        assertEquals(-1, (long) Page.call(exo::getCurrentPosition));

        // A prepare made in the background must be refused: the last event is onPrepareCanceled
        // and no player comes back, so the position stays -1.
        exo.prepare(stream, "application/x-mpegURL");
        playFor(100);
        assertEquals("onPrepareCanceled", last(events(page)));
        assertEquals(-1, (long) Page.call(exo::getCurrentPosition));

        // start alone brings the app back to the foreground, and the bridge reports it as the last
        // event.
        controller.start();
        assertEquals("onAppForeground", last(events(page)));
        assertTrue(exo.isAppForeground());
    }

    @Test
    public void sizeSetBeforeTheViewIsShownAppliesWhenItShows() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExoJavascriptBridge exo = Page.bridge(activity, "ISExoPlayerBridge");

        // the subtitle setter makes the player view, which is not shown yet
        exo.setSubtitleBottomPaddingFraction(0.1f);
        // The second size call replaces the first, so the margins version is the one expected once
        // the view shows.
        exo.setViewSize(640, 360);
        exo.setViewSizeWithMargins(960, 540, 10, 20);
        playFor(100);

        exo.prepare(backend.baseUrl() + "/static/hls/master.m3u8", "application/x-mpegURL");
        playUntil(() -> exo.isPlaying());
        // Takes the first child of the WebView's parent as the player view; its layout params must
        // carry the width, height, left margin and top margin of the last size call.
        ViewGroup.MarginLayoutParams shown = (ViewGroup.MarginLayoutParams)
                ((ViewGroup) Page.webView(activity).getParent()).getChildAt(0).getLayoutParams();
        assertEquals(List.of(960, 540, 10, 20), List.of(shown.width, shown.height, shown.leftMargin, shown.topMargin));
        exo.release();
        playFor(100);
    }

    /** Lets the player work for that long: Robolectric's clock moves, loads run in real time. */
    static void playFor(long ms) throws InterruptedException {
        // Advances in 50 ms steps, rounding up: 1000 gives 20 steps, and 120 gives 3 steps, or 150
        // ms. Each step sleeps 5 ms of real time so loading threads can progress between clock
        // moves.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    static void playUntil(Callable<Boolean> condition) throws Exception {
        // Checks the condition through Page.call before each 50 ms step, for at most 600 steps (30
        // s of clock). The closing assert makes a timeout fail with the message.
        for (int i = 0; i < 600 && !Page.call(condition); i++) playFor(50);
        assertTrue("the player did not get there", Page.call(condition));
    }

    static List<String> events(List<String> page) {
        List<String> events = new ArrayList<>();
        // Keeps only the scripts EVENT matches, in the order the page got them.
        for (String script : page) {
            Matcher m = EVENT.matcher(script);
            if (m.find()) events.add(m.group(1));
        }
        return events;
    }

    static String last(List<String> list) {
        // Throws on an empty list.
        return list.get(list.size() - 1);
    }

    /** The data of the last event of that type that reached the page's listener. */
    static JSONObject event(List<String> page, String type) throws Exception {
        // Walks backwards, so the latest event of the type wins.
        for (int i = page.size() - 1; i >= 0; i--) {
            Matcher m = EVENT.matcher(page.get(i));
            // The payload's quoting is undone before parsing: first \' becomes ', then \\ becomes
            // \. For example, it\'s turns into it's.
            if (m.find() && m.group(1).equals(type))
                return new JSONObject(m.group(3).replace("\\'", "'").replace("\\\\", "\\"));
        }
        // Reaching this point means no event of that type arrived, so the test fails.
        throw new AssertionError(type + " did not reach the page");
    }
}
