/*
 * Checks casting from OrcaPlayerActivity. signIn loads the properties, starts the download
 * manager, signs mario in and loads his profile, then registers device as a VideoCastConsumer that
 * records the device's data-message answers and volume. Each test first runs play, which starts
 * the title through StartPlayerActivity and waits for the phone's seek bar to move. Most tests
 * then run castToTheDevice, which picks the chooser's single route and waits for the device to
 * report PLAYING. Time passes only when idle or waitFor steps the main looper, with short real
 * sleeps so other threads can answer, and tearDown resets the cast and media-router singletons for
 * the next test.
 */
package it.mediaset.infinity.viaccessorca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.Start;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.data.params.StopContentParams;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinity.download.DownloadManager;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinitytv.R;

/**
 * Casting from the player: mario signed in (on his registered device) plays a title the way a
 * play button starts it, then uses the player's cast button with the stand-in cast device.
 * The device's clock is the main looper's, so a 6 s title lasts 6 s of looper time.
 */
@RunWith(Start.Runner.class)
@Config(application = InfinityApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlayerCastJobsTest {

    /**
     * Collects copies of ServerDataManager's messages for Start.await.
     */
    private final List<Message> received = new ArrayList<>();
    private final Handler listener = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the looper recycles the original after handleMessage
            // returns.
            received.add(Message.obtain(msg));
        }
    };
    /** What the device answered to data messages, and its volume. */
    private final List<String> answers = new ArrayList<>();
    /**
     * A one-element array lets the anonymous consumer write the value. -1 means no volume change
     * has been reported yet.
     */
    private final double[] volume = {-1};
    private final VideoCastConsumerImpl device = new VideoCastConsumerImpl() {
        @Override
        public void onDataMessageReceived(String message) {
            // Tests read the newest answer with last, after waiting for the list to grow.
            answers.add(message);
        }

        @Override
        public void onVolumeChanged(double value, boolean isMute) {
            volume[0] = value;
        }
    };
    private ServerDataManager sdm;
    /**
     * Kept for tearDown. activity is player.get(), and both are set by play.
     */
    private ActivityController<OrcaPlayerActivity> player;
    private OrcaPlayerActivity activity;
    private VideoCastManager cast;

    @Before
    public void signIn() {
        sdm = ServerDataManager.getInstance();
        sdm.addBaseMessageListener(listener);
        sdm.requestProperties();
        Start.await(received, 209);
        DownloadManager.init(RuntimeEnvironment.getApplication());
        // mario signs in with a fixed device id and his profile is loaded before the cast consumer
        // is registered.
        sdm.requestLogin("mario", "password1", false, "device-mario-tablet", false);
        Start.await(received, 101);
        sdm.requestGetProfile();
        Start.await(received, 219);
        cast = VideoCastManager.getInstance();
        cast.addVideoCastConsumer(device);
    }

    @After
    public void tearDown() throws Exception {
        sdm.removeBaseMessageListener(listener);
        cast.removeVideoCastConsumer(device);
        // Disconnects only when a connection is still up. Tests that disconnect or lose the device
        // have already dropped it.
        if (cast.isConnected()) {
            cast.disconnectDevice(true, true, true);
        }
        if (player != null) {
            player.pause().stop().destroy();
        }
        // Lets work queued on the main looper by the disconnect and the destroy run before the
        // singletons are cleared.
        idle(500);
        // Robolectric gives each test a new application and platform router, while the cast and
        // media-router singletons live on in this JVM: they start afresh with the next application.
        CastManager.shutdown();
        // VideoCastManager keeps its instance in the private static field sInstance. Setting it to
        // null by reflection stops any later test from finding this test's manager there.
        Field instance = VideoCastManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        MediaRouter.resetGlobalRouter();
    }

    @Test
    public void thePlayersCastButtonHandsTheTitleToTheChosenDevice() throws Exception {
        play();
        idle(1500);
        // The phone's position after 1.5 s of local play is the one the device should pick up.
        int local = seekbar().getProgress();

        castToTheDevice();

        MediaInfo media = cast.getRemoteMediaInformation();
        JSONObject custom = media.getCustomData();
        assertEquals("1001", custom.getString("contentId"));
        assertEquals("Il Grande Viaggio", custom.getString("videoTitle"));
        assertEquals(sdm.getDataModel().getUser().getUsername(), custom.getString("userId"));
        // The device's content id must be the same CDN URL the phone played, found through the
        // cp_id sent in the custom data.
        assertEquals(sdm.getDataModel().getCdnVod(Integer.parseInt(custom.getString("cp_id"))).getBody().getSwitchData().getVideo().getSrc(),
                media.getContentId());
        // 6000 ms, the same length the phone's seek bar uses as its maximum.
        assertEquals(6000, cast.getMediaDuration());
        // the device goes on from where the phone was
        long at = cast.getCurrentMediaPosition();
        // The window allows for the looper time castToTheDevice spends: with local at 1600, any
        // position from 1600 to 3099 passes.
        assertTrue(at + " after " + local, at >= local && at < local + 1500);
        idle(1000);
        assertTrue(cast.getCurrentMediaPosition() > at);
        // After another second the device has moved on, and the phone's bar follows the device's
        // position to within 500 ms.
        assertEquals(cast.getCurrentMediaPosition(), seekbar().getProgress(), 500);
    }

    @Test
    public void playPauseSeekJumpsAndVolumeKeysReachTheDevice() throws Exception {
        play();
        castToTheDevice();

        View playPause = activity.findViewById(R.id.player_playpause_btn);
        // While casting, the phone's play/pause button acts on the device.
        playPause.performClick();
        idle(300);
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, cast.getPlaybackStatus());
        long paused = cast.getCurrentMediaPosition();
        idle(1000);
        // A second of looper time while paused must leave the device's position unchanged.
        assertEquals(paused, cast.getCurrentMediaPosition());
        playPause.performClick();
        idle(300);
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, cast.getPlaybackStatus());

        SeekBar seekbar = seekbar();
        seekbar.setProgress(3000);
        // Calling onStopTrackingTouch directly plays the part of the user releasing the thumb. The
        // device must land exactly on the bar's 3000.
        activity.onStopTrackingTouch(seekbar);
        assertEquals(3000, cast.getCurrentMediaPosition());

        // +30 s stops a second before the end of the 6 s title, -30 s at its start
        activity.findViewById(R.id.fast_forward_image_view).performClick();
        // From 3000, +30 s would pass the 6000 ms end, so the jump stops at 5000. Then -30 s from
        // 5000 stops at 0.
        assertEquals(5000, cast.getCurrentMediaPosition());
        activity.findViewById(R.id.fast_backward_image_view).performClick();
        assertEquals(0, cast.getCurrentMediaPosition());

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // One key up gives 0.55 and two keys down give 0.45, so each key moves the volume 0.05
        // from a start of 0.5. dispatchKeyEvent returning true means the player handled each key.
        assertEquals(0.55, volume[0], 1e-9);
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(0.45, volume[0], 1e-9);
    }

    @Test
    public void audioAndSubtitleChangesGoToTheDeviceAsDataMessages() throws Exception {
        play();
        castToTheDevice();
        // The device is paused before the settings menu is used.
        cast.pause();

        activity.findViewById(R.id.iv_player_settings_menu_action).performClick();
        ListView settings = activity.findViewById(R.id.setting_list_view);
        // tap finds the list item by its Asset name and clicks it. The device's reply arrives as a
        // data message in answers.
        tap(settings, "AUDIO ORIGINAL");
        waitFor(() -> !answers.isEmpty(), "the device did not answer the language message");
        // The reply names the chosen track under lang. The list then marks the original audio
        // active and the Italian audio not.
        assertEquals("original", new JSONObject(last(answers)).getString("lang"));
        assertTrue(asset(settings, "AUDIO ORIGINAL").isActive);
        assertFalse(asset(settings, "AUDIO ITALIAN").isActive);

        tap(settings, "SUB ITALIAN");
        // size() > 1 waits for a second reply, since the first was the audio one.
        waitFor(() -> answers.size() > 1, "the device did not answer the subtitle message");
        JSONObject sub = new JSONObject(last(answers)).getJSONObject("sub");
        assertEquals("On", sub.getString("Status"));
        assertEquals("italian", sub.getString("Language"));
        // The subtitle URL ends in the content id followed by the language's .srt file.
        assertTrue(sub.getString("Url"), sub.getString("Url").endsWith("/1001/italian.srt"));
        assertTrue(asset(settings, "SUB ITALIAN").isActive);
        assertFalse(asset(settings, "NO SUB").isActive);
    }

    @Test
    public void disconnectingInTheCastDialogGoesOnOnThePhoneAtTheDevicesPosition() throws Exception {
        play();
        castToTheDevice();
        activity.findViewById(R.id.player_playpause_btn).performClick();
        idle(300);
        // Read after the pause, so the device's position cannot move before the disconnect.
        int at = (int) cast.getCurrentMediaPosition();

        activity.findViewById(R.id.media_route_button).performClick();
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cast dialog's title is the connected route's name.
        assertEquals("Stand-in cast device", ((TextView) dialog.findViewById(R.id.title_textview)).getText().toString());
        // the title on the device is this user's: no "ready to play"
        assertEquals(View.GONE, dialog.findViewById(R.id.ready_to_play_textview).getVisibility());
        dialog.findViewById(R.id.disconnect_textview).performClick();
        idle(1000);

        assertFalse(cast.isConnected());
        assertEquals(MediaStatus.PLAYER_STATE_IDLE, cast.getPlaybackStatus());
        // seekbarOfThePhone idles 600 ms first. The phone's bar must then equal the device's
        // paused position exactly.
        assertEquals(at, seekbarOfThePhone());
        // Once the phone is back in charge, the exit button again shows ic_back.
        assertEquals(R.drawable.ic_back, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.iv_player_exit_player_menu_action)).getDrawable()).getCreatedFromResId());
        // the view on the device was reported, on the cast channel
        StopContentParams report = CDNUtils.getCDN().params;
        assertEquals(1001, report.getContentId());
        assertEquals(Cast.getChannel(), report.getChannel());
    }

    @Test
    public void theViewReportedAtDisconnectEndsWhereTheDeviceGotTo() throws Exception {
        play();
        castToTheDevice();
        long loaded = cast.getCurrentMediaPosition();
        idle(2000);
        activity.findViewById(R.id.player_playpause_btn).performClick();
        idle(300);
        long at = cast.getCurrentMediaPosition();
        // 2000 ms of idle plus the 300 ms before pausing must carry the device at least 1500 ms
        // past where it loaded.
        assertTrue(at + " after " + loaded, at >= loaded + 1500);

        activity.findViewById(R.id.media_route_button).performClick();
        idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.disconnect_textview).performClick();
        idle(1000);

        StopContentParams report = CDNUtils.getCDN().params;
        // The bookmark is the paused position as a string, and the vision percentage is that
        // position over the 6000 ms length: 3800 gives about 0.633.
        assertEquals(String.valueOf(at), report.getBookmark());
        assertEquals(at / 6000.0, report.getVisionPercentage(), 0.01);
    }

    @Test
    public void withNoDeviceAroundThePlayerShowsNoCastButton() {
        MediaRouter router = MediaRouter.getInstance(RuntimeEnvironment.getApplication());
        MediaRouteProvider standIn = provider(router);
        // Removing the provider that owns the named route leaves the router with no cast route
        // before the player starts.
        router.removeProvider(standIn);
        try {
            play();
            assertEquals(View.GONE, activity.findViewById(R.id.media_route_button).getVisibility());
        } finally {
            // The provider is put back even when an assertion fails.
            router.addProvider(standIn);
        }
    }

    @Test
    public void aDeviceLostWhilePlayingHandsThePlaybackBackToThePhone() throws Exception {
        play();
        castToTheDevice();
        idle(1000);
        MediaRouter router = MediaRouter.getInstance(RuntimeEnvironment.getApplication());
        MediaRouteProvider standIn = provider(router);
        // Read just before the route disappears, so it is the device's last known position.
        long before = cast.getCurrentMediaPosition();
        router.removeProvider(standIn);
        try {
            idle(1000);
            assertFalse(cast.isConnected());
            int phone = seekbarOfThePhone();
            // The phone must resume at most 600 ms past that position, the length of
            // seekbarOfThePhone's own idle.
            assertTrue(phone + " after " + before, phone >= before && phone <= before + 600);
            // Once the only route is gone, the cast button is hidden again.
            assertEquals(View.GONE, activity.findViewById(R.id.media_route_button).getVisibility());
        } finally {
            router.addProvider(standIn);
        }
    }

    @Test
    public void anotherUserSeesTheDeviceReadyAndNotTheTitleCastByMario() throws Exception {
        play();
        castToTheDevice();
        cast.pause();
        // mario's title stays on the device, paused, while anna signs in with another device id
        // and her profile loads.
        sdm.requestLogin("anna", "password2", false, "device-anna", false);
        Start.await(received, 101);
        sdm.requestGetProfile();
        Start.await(received, 219);

        activity.findViewById(R.id.media_route_button).performClick();
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For a user whose title is not the one on the device, the dialog shows the ready-to-play
        // line.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ready_to_play_textview).getVisibility());
    }

    /** The title started as its play button starts it: details, CDN, StartPlayerActivity, then the player. */
    private void play() {
        sdm.requestGetAggregatedContentDetails(new GetAggregatedContentDetailsParams(1001));
        AggregatedContentDetails details = (AggregatedContentDetails) Start.await(received, 223).obj;
        int cpId = CDNUtils.getCpIdAsInt(details, "SD");
        GetCDNParams cdn = new GetCDNParams();
        cdn.setContentId("1001");
        cdn.setCpId(String.valueOf(cpId));
        cdn.setType("VOD");
        sdm.requestGetCDN(cdn);
        Start.await(received, 225);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StartPlayerActivity.class);
        start.putExtra("extra_content_id", 1001);
        start.putExtra("extra_cp_id", cpId);
        start.putExtra("video_url", sdm.getDataModel().getCdnVod(cpId).getBody().getSwitchData().getVideo().getSrc());
        start.putExtra("extra_aggregated_details", details);
        start.putExtra("extra_content_title", details.getContentInfoList().get(0).getContentTitle());
        Robolectric.buildActivity(StartPlayerActivity.class, start).setup();
        // The intent StartPlayerActivity started is taken off the application's queue and used
        // unchanged to build the player.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        player = Robolectric.buildActivity(OrcaPlayerActivity.class, play).setup();
        activity = player.get();
        // Robolectric makes no surface: the activity is told that its surface exists.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.VideoSurface)).getHolder());
        // Returns only once the phone's bar has moved, or fails after 30 s of wall-clock time.
        waitFor(() -> seekbar().getProgress() > 0, "the phone did not play");
    }

    /** The player's cast button, the chooser's stand-in device, until the device plays the title. */
    private void castToTheDevice() {
        View button = activity.findViewById(R.id.media_route_button);
        // A hidden button would mean the router found no cast route.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idle(300);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView devices = (ListView) Start.views(chooser.getWindow().getDecorView(), ListView.class).get(0);
        // Exactly one route must be listed, and its RouteInfo name identifies the device before it
        // is clicked.
        assertEquals(1, devices.getAdapter().getCount());
        MediaRouter.RouteInfo standIn = (MediaRouter.RouteInfo) devices.getAdapter().getItem(0);
        assertEquals("Stand-in cast device", standIn.getName());
        // performItemClick is given a freshly built row view for position 0, with 0 as its id.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        waitFor(() -> cast.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING, "the device did not play");
    }

    private MediaRouteProvider provider(MediaRouter router) {
        // Returns the provider of the first route carrying the device's name, so tests can remove
        // and later restore that provider.
        for (MediaRouter.ProviderInfo p : router.getProviders()) {
            for (MediaRouter.RouteInfo r : p.getRoutes()) {
                if ("Stand-in cast device".equals(r.getName())) {
                    return p.getProviderInstance();
                }
            }
        }
        throw new AssertionError("no stand-in device");
    }

    private SeekBar seekbar() {
        return activity.findViewById(R.id.player_seekbar);
    }

    /** The phone's own position, once its player is back in charge. */
    private int seekbarOfThePhone() {
        // Gives the phone's player 600 ms of looper time to take back the position before the bar
        // is read.
        idle(600);
        return seekbar().getProgress();
    }

    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The first item whose Asset name matches is clicked, with its position as its id. If
            // none matches, the test fails.
            if (name.equals(((Asset) list.getAdapter().getItem(i)).name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    private static Asset asset(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Same search as tap, but returns the Asset so the test can read its isActive flag.
            if (name.equals(((Asset) list.getAdapter().getItem(i)).name)) {
                return (Asset) list.getAdapter().getItem(i);
            }
        }
        throw new AssertionError("no " + name);
    }

    private static String last(List<String> list) {
        // Throws IndexOutOfBoundsException on an empty list, so callers first wait for answers to
        // grow.
        return list.get(list.size() - 1);
    }

    /** Lets the main looper's clock move on by 100 ms a step while other threads answer. */
    private static void idle(long ms) {
        // Runs 100 ms steps until t reaches ms, rounding ms up to a whole step: idle(250) runs
        // three steps, 300 ms of looper time.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
    }

    private static void waitFor(BooleanSupplier condition, String failure) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            // Uses finer steps than idle, so the condition is checked within 50 ms of looper time
            // after it becomes true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    private static void sleep() {
        try {
            // A 10 ms real pause after each step gives threads off the main looper time to answer.
            // An interrupt fails the test instead of being swallowed.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

}
