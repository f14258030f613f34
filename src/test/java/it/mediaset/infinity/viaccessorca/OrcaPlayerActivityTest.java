/*
 * Drives one title through the app's real play path inside Robolectric. setUp loads the properties
 * and starts the download manager. The test then fetches the title's details and its CDN entry
 * through ServerDataManager, launches StartPlayerActivity with the play button's extras, and
 * builds OrcaPlayerActivity from the intent that activity started. Playback is proved by stepping
 * the main looper until the seek bar moves, then checking its maximum, the shown duration and that
 * the notification layout is hidden.
 */
package it.mediaset.infinity.viaccessorca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.Start;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.download.DownloadManager;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinitytv.R;

/**
 * A title played the app's way: details and CDN through ServerDataManager, StartPlayerActivity with
 * the extras a play button gives, then OrcaPlayerActivity with the intent StartPlayerActivity starts,
 * against the in-process stand-in backend (its keyed stream over TLS and its licence action).
 */
@RunWith(Start.Runner.class)
@Config(application = InfinityApplication.class)
// Robolectric's Conscrypt provider cannot describe every EC group the JDK's TLS lists: the JDK's own.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OrcaPlayerActivityTest {

    /**
     * Filled on the main looper by listener and handed to Start.await, whose returned message
     * supplies the aggregated details through its obj.
     */
    private final List<Message> received = new ArrayList<>();
    private final Handler listener = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) stores a copy because the looper recycles the original once
            // handleMessage returns, which would clear the fields of a message kept as it was.
            received.add(Message.obtain(msg));
        }
    };
    private ServerDataManager sdm;
    /**
     * Kept so tearDown can take the player through pause, stop and destroy. It stays null if the
     * test fails before building it, and tearDown checks for that.
     */
    private ActivityController<OrcaPlayerActivity> player;

    @Before
    public void setUp() {
        sdm = ServerDataManager.getInstance();
        sdm.addBaseMessageListener(listener);
        // The properties are requested and awaited before DownloadManager.init, in the order the
        // comment below gives for HomeActivity.
        sdm.requestProperties();
        Start.await(received, 209);
        // HomeActivity starts the download manager once the properties are in; the player's
        // subtitles come through it.
        DownloadManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The ServerDataManager singleton outlives the test, so the listener is removed to stop it
        // posting into this instance's list.
        sdm.removeBaseMessageListener(listener);
        if (player != null) {
            player.pause().stop().destroy();
        }
    }

    @Test
    public void playsTheBackendStreamWithItsLicence() {
        sdm.requestGetAggregatedContentDetails(new GetAggregatedContentDetailsParams(1001));
        AggregatedContentDetails details = (AggregatedContentDetails) Start.await(received, 223).obj;
        // The SD entry's cp id drives both the CDN request and the later read of that CDN entry
        // back from the data model.
        int cpId = CDNUtils.getCpIdAsInt(details, "SD");
        GetCDNParams cdn = new GetCDNParams();
        cdn.setContentId("1001");
        cdn.setCpId(String.valueOf(cpId));
        cdn.setType("VOD");
        sdm.requestGetCDN(cdn);
        Start.await(received, 225);
        String src = sdm.getDataModel().getCdnVod(cpId).getBody().getSwitchData().getVideo().getSrc();
        // The stream URL must point at the local port the runner publishes as a system property.
        // If it does not, the URL itself is the failure message.
        assertTrue(src, src.startsWith("http://127.0.0.1:" + System.getProperty(Start.Runner.TLS_PORT) + "/"));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), StartPlayerActivity.class);
        start.putExtra("extra_content_id", 1001);
        start.putExtra("extra_cp_id", cpId);
        start.putExtra("video_url", src);
        start.putExtra("extra_aggregated_details", details);
        start.putExtra("extra_content_title", details.getContentInfoList().get(0).getContentTitle());
        Robolectric.buildActivity(StartPlayerActivity.class, start).setup();
        // getNextStartedActivity takes the intent StartPlayerActivity started during setup off the
        // queue. A null result means it started nothing.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("StartPlayerActivity started no player", play);
        assertEquals(OrcaPlayerActivity.class.getName(), play.getComponent().getClassName());

        player = Robolectric.buildActivity(OrcaPlayerActivity.class, play).setup();
        OrcaPlayerActivity activity = player.get();
        // Robolectric makes no surface: the activity is told that its surface exists.
        activity.surfaceCreated(((android.view.SurfaceView) activity.findViewById(R.id.VideoSurface)).getHolder());

        TextView duration = activity.findViewById(R.id.player_duration_txt);
        SeekBar seekbar = activity.findViewById(R.id.player_seekbar);
        View notification = activity.findViewById(R.id.player_notification_layout);
        // On failure the message carries every text in the notification layout, gathered by text,
        // so any error the player shows appears in the report.
        waitFor(() -> seekbar.getProgress() > 0, "playback never started: " + text(notification));
        int first = seekbar.getProgress();
        // first is read only after playback has begun, so this needs at least 1000 ms more
        // progress: from 200, the bar must reach 1200.
        waitFor(() -> seekbar.getProgress() >= first + 1000, "the position does not advance");
        // 6000 is the title's length in milliseconds. The duration label ends in 00:06 for the
        // same six seconds.
        assertEquals(6000, seekbar.getMax());
        assertTrue(duration.getText().toString(), duration.getText().toString().endsWith("00:06"));
        // The notification layout must be hidden while the title plays.
        assertTrue(text(notification), notification.getVisibility() != View.VISIBLE);
    }

    private static String text(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    /**
     * Depth-first walk: a TextView adds its text and a space, a ViewGroup recurses into its
     * children in order, and any other view adds nothing.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Lets the stand-in's threads answer while the main looper's clock moves on by 100 ms a step. */
    private static void waitFor(BooleanSupplier condition, String failure) {
        // The 30 s limit is wall-clock time, whatever the looper clock has reached. An interrupt
        // during the 5 ms sleep is turned into an AssertionError, so the test fails instead of
        // carrying on.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

}
