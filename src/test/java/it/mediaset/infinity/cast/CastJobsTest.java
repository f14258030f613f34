/*
 * Drives a cast session through the UI under Robolectric. After sign-in, the test clicks the media
 * route button and picks the only device in the chooser. It then asks ServerDataManager for the
 * title's details and CDN data the way a detail page would, and builds StartPlayerActivity from
 * the results. The test polls VideoCastManager's playback state, exits the player so the home's
 * mini controller takes over, toggles play and pause from it, and taps its cover to relaunch the
 * player for the remote title. ServerDataManager replies are collected by a main-looper Handler
 * and picked out by their what code in reply.
 */
package it.mediaset.infinity.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.viaccessorca.OrcaPlayerActivity;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the launcher: the header's cast button connects the stand-in device, a title played on the
 * phone goes to the device, and the home page's mini controller shows and controls it.
 */
@RunWith(Start.Runner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class CastJobsTest {

    @Test
    public void theHeadersCastButtonConnectsAndTheMiniControllerControlsTheTitleOnTheDevice() throws Exception {
        Activity home = Start.home("mario", "password1", activity -> { });
        VideoCastManager cast = VideoCastManager.getInstance();
        // Looked up once at the start so its visibility can be followed: hidden while the device
        // is idle, shown once a title plays remotely.
        View miniController = home.findViewById(R.id.chromecast_linear_layout);

        View button = home.findViewById(R.id.media_route_button);
        assertTrue(button.isShown());
        button.performClick();
        // Lets 500 ms of queued work run so the chooser is showing before
        // ShadowDialog.getLatestDialog reads it.
        Start.run(500);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView devices = (ListView) Start.views(chooser.getWindow().getDecorView(), ListView.class).get(0);
        // Exactly one route is offered, so position 0 is the device to connect to.
        assertEquals(1, devices.getAdapter().getCount());
        // performItemClick needs a row view; getView with a null convertView builds the one for
        // position 0.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        Start.run(1000);
        assertTrue(cast.isConnected());
        assertEquals(MediaStatus.PLAYER_STATE_IDLE, cast.getPlaybackStatus());
        // Connected but with nothing loaded, so the mini controller must still be hidden.
        assertFalse("nothing plays yet", miniController.isShown());

        // a title played as its detail page's play button starts it: details, CDN, the loader
        ServerDataManager sdm = ServerDataManager.getInstance();
        List<Message> replies = new ArrayList<>();
        Handler listener = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns, which would reset the fields of a stored reference.
                replies.add(Message.obtain(msg));
            }
        };
        sdm.addBaseMessageListener(listener);
        sdm.requestGetAggregatedContentDetails(new GetAggregatedContentDetailsParams(1001));
        // reply waits until code 223 arrives, and its obj is read as the parsed details; these
        // give the cp id for the SD variant.
        AggregatedContentDetails details = (AggregatedContentDetails) reply(replies, 223).obj;
        int cpId = CDNUtils.getCpIdAsInt(details, "SD");
        GetCDNParams cdn = new GetCDNParams();
        cdn.setContentId("1001");
        cdn.setCpId(String.valueOf(cpId));
        cdn.setType("VOD");
        sdm.requestGetCDN(cdn);
        // The reply is only waited for; the CDN answer is read back from the data model by cp id
        // when the intent is built.
        reply(replies, 225);
        // From here on, ServerDataManager messages are no longer collected in replies.
        sdm.removeBaseMessageListener(listener);
        Intent start = new Intent(home, StartPlayerActivity.class);
        start.putExtra("extra_content_id", 1001);
        start.putExtra("extra_cp_id", cpId);
        // The video URL is the switch data's video source from the CDN answer stored under this cp
        // id.
        start.putExtra("video_url", sdm.getDataModel().getCdnVod(cpId).getBody().getSwitchData().getVideo().getSrc());
        start.putExtra("extra_aggregated_details", details);
        start.putExtra("extra_content_title", "Il Grande Viaggio");
        // Drains the starts queued while reaching home, so the next getNextStartedActivity returns
        // the one StartPlayerActivity makes.
        while (shadowOf(home.getApplication()).getNextStartedActivity() != null) {
            // what the way home started
        }
        Robolectric.buildActivity(StartPlayerActivity.class, start).setup();
        Intent play = shadowOf(home.getApplication()).getNextStartedActivity();
        // StartPlayerActivity hands off to OrcaPlayerActivity rather than playing the title
        // itself.
        assertEquals(OrcaPlayerActivity.class.getName(), play.getComponent().getClassName());
        OrcaPlayerActivity player = Robolectric.buildActivity(OrcaPlayerActivity.class, play).setup().get();
        // The surface callback is invoked directly with the VideoSurface holder, since nothing
        // else in the test calls it.
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.VideoSurface)).getHolder());
        // Polls at most 100 times, 100 ms of run time each (10 s in all), and stops as soon as the
        // remote state is PLAYING; the assertion after it reports a timeout.
        for (int i = 0; i < 100 && cast.getPlaybackStatus() != MediaStatus.PLAYER_STATE_PLAYING; i++) {
            Start.run(100);
        }
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, cast.getPlaybackStatus());
        // The content id reaches the device as a string in the media information's custom data.
        assertEquals("1001", cast.getRemoteMediaInformation().getCustomData().getString("contentId"));

        // the user leaves the player: the title goes on on the device, the home page shows it
        player.findViewById(R.id.iv_player_exit_player_menu_action).performClick();
        // Once the exit button is clicked, the player finishes while the remote title keeps
        // playing, and the home's mini controller appears.
        Start.run(500);
        assertTrue(player.isFinishing());
        assertTrue(miniController.isShown());
        assertEquals("Il Grande Viaggio", ((TextView) miniController.findViewById(R.id.title_textview)).getText().toString());
        TextView state = miniController.findViewById(R.id.subtitle_textview);
        // The expected subtitle ends with a space after the device name, so the literal keeps it.
        assertEquals("In play su Stand-in cast device ", state.getText().toString());

        // Each tap toggles: the first pauses, the second resumes, and each state is checked after
        // 300 ms of run time.
        miniController.findViewById(R.id.playOrPauseImageView).performClick();
        Start.run(300);
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, cast.getPlaybackStatus());
        assertEquals("In pausa su Stand-in cast device ", state.getText().toString());
        miniController.findViewById(R.id.playOrPauseImageView).performClick();
        Start.run(300);
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, cast.getPlaybackStatus());

        // its cover opens the player for the title on the device
        miniController.findViewById(R.id.coverImageView).performClick();
        Start.run(2000);
        // The cover's click starts StartPlayerActivity again, now with should_play_remote set and
        // the same content id.
        Intent reopen = shadowOf(home.getApplication()).getNextStartedActivity();
        assertNotNull(reopen);
        assertEquals(StartPlayerActivity.class.getName(), reopen.getComponent().getClassName());
        assertTrue(reopen.getBooleanExtra("should_play_remote", false));
        assertEquals(1001, reopen.getIntExtra("extra_content_id", 0));

    }

    /**
     * Looks through the collected replies for one whose what matches and removes it, so a later
     * call for the same code gets a newer reply. Between passes it runs 100 ms, for up to 200
     * passes (20 s of run time), then fails with the missing code. The remove inside the for-each
     * does not disturb the iteration, because the method returns straight after it.
     */
    private static Message reply(List<Message> replies, int what) {
        for (int i = 0; i < 200; i++) {
            for (Message m : replies) {
                if (m.what == what) {
                    replies.remove(m);
                    return m;
                }
            }
            Start.run(100);
        }
        throw new AssertionError("no reply " + what);
    }
}
