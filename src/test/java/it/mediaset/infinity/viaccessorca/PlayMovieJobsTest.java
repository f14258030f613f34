package it.mediaset.infinity.viaccessorca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.activity.DetailActivity;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.discretix.EndPlayerActivity;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * From the launcher: a subscriber opens a movie from the home page and taps play on its detail page.
 * A rooted device and a device that is not registered are refused; once registered, the title plays the backend's
 * stream, reports keep-alive and, when left, its bookmark, which the detail page shows and the next play resumes.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
// Robolectric's Conscrypt provider cannot describe every EC group the JDK's TLS lists: the JDK's own.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlayMovieJobsTest {

    /** What the backend printed, one "[backend] ..." line per call it answered. */
    static final StringBuffer backend = new StringBuffer();
    private PrintStream out;

    @Before
    public void listen() {
        out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                out.write(b);
                if (b != '\n') {
                    line.write(b);
                } else {
                    if (line.toString().startsWith("[backend]")) backend.append(line).append('\n');
                    line.reset();
                }
            }
        }, true));
    }

    @After
    public void restore() {
        System.setOut(out);
        Utils.rootedChecked = false;
    }

    @Test
    public void aMovieIsRefusedOnARootedOrUnregisteredDeviceThenPlaysReportsAndResumes() throws Exception {
        Activity home = Start.home("mario", "password1", a -> { });
        Activity detail = open(home, 1002);

        // this device is not among the account's: the play button asks to register it
        onScreen(detail, R.id.detail_play_btn).performClick();
        Start.run(3000);
        assertFalse(StartPlayerActivity.class.getName(), started(detail));
        Dialog register = ShadowDialog.getLatestDialog();
        register.findViewById(R.id.registerDevice_confirm_button).performClick();
        Start.run(6000);
        assertTrue(backend.toString(), backend.toString().contains("[backend] RegisterDevice -> \"OK\""));

        // a rooted device: the detail page refuses before asking the backend
        ReflectionHelpers.setStaticField(Utils.class, "rooted", true);
        Utils.rootedChecked = true;
        int calls = count("GetCDN");
        onScreen(detail, R.id.detail_play_btn).performClick();
        Start.run(2000);
        assertTrue(texts(ShadowDialog.getLatestDialog()), texts(ShadowDialog.getLatestDialog()).contains("Riproduzione non consentita"));
        assertEquals(calls, count("GetCDN"));
        Utils.rootedChecked = false;
        ShadowDialog.getLatestDialog().dismiss();

        OrcaPlayerActivity player = play(detail);
        SeekBar seekbar = player.findViewById(R.id.player_seekbar);
        waitFor(() -> seekbar.getProgress() > 0, "playback never started");
        assertEquals(6000, seekbar.getMax());
        waitFor(() -> count("KeepAlive -> \"OK\"") > 0, "no keep-alive while playing");

        // pause holds the position, play goes on from it
        player.findViewById(R.id.player_playpause_btn).performClick();
        int paused = seekbar.getProgress();
        Start.run(1500);
        assertEquals(paused, seekbar.getProgress());
        player.findViewById(R.id.player_playpause_btn).performClick();
        waitFor(() -> seekbar.getProgress() >= Math.max(paused, 1000) + 500, "play does not go on");

        // leaving the player reports where the viewer stopped and shows the end screen
        calls = count("StopContent -> \"OK\"");
        player.findViewById(R.id.iv_player_exit_player_menu_action).performClick();
        Start.run(3000);
        assertEquals(calls + 1, count("StopContent -> \"OK\""));
        assertEquals(EndPlayerActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        // the detail page opened again shows the bookmark, and play resumes from it
        Activity again = open(home, 1002);
        ProgressBar watched = (ProgressBar) onScreen(again, R.id.movie_detail_progressbar);
        assertEquals(View.VISIBLE, watched.getVisibility());
        assertTrue(String.valueOf(watched.getProgress()), watched.getProgress() >= 1);
        OrcaPlayerActivity resumed = play(again);
        int bookmark = resumed.getIntent().getIntExtra("extra_bookmark", 0);
        assertTrue(String.valueOf(bookmark), bookmark >= 1500);
        SeekBar resumedBar = resumed.findViewById(R.id.player_seekbar);
        waitFor(() -> resumedBar.getProgress() > 0, "resumed playback never started");
        assertTrue(resumedBar.getProgress() + " < " + bookmark, resumedBar.getProgress() >= bookmark);
    }

    /** Taps the title's tile in the home page's last row that has it and runs the detail page it opens. */
    static Activity open(Activity home, int contentId) {
        shadowOf(home.getApplication()).clearNextStartedActivities();
        View tile = null;
        for (View v : Start.views(home.getWindow().getDecorView(), View.class)) {
            Object tag = v.getTag(R.string.viewholder_item_key);
            if (tag instanceof GenericData && Integer.valueOf(contentId).equals(((GenericData) tag).getContentId()) && v.isShown()) {
                tile = v;
            }
        }
        if (tile == null) throw new AssertionError("no tile " + contentId);
        tile.performClick();
        Start.run(1000);
        Activity detail = Start.next(home);
        assertEquals(DetailActivity.class, detail.getClass());
        Start.run(8000);
        return detail;
    }

    /** Taps play and runs the loader and the player it starts; the player is told its surface exists. */
    static OrcaPlayerActivity play(Activity detail) {
        shadowOf(detail.getApplication()).clearNextStartedActivities();
        onScreen(detail, R.id.detail_play_btn).performClick();
        Start.run(5000);
        Activity loader = Start.next(detail);
        assertEquals(StartPlayerActivity.class, loader.getClass());
        Start.run(2000);
        Activity player = Start.next(loader);
        assertEquals(OrcaPlayerActivity.class, player.getClass());
        // Robolectric makes no surface: the activity is told that its surface exists.
        ((OrcaPlayerActivity) player).surfaceCreated(((SurfaceView) player.findViewById(R.id.VideoSurface)).getHolder());
        return (OrcaPlayerActivity) player;
    }

    static boolean started(Activity from) {
        Intent next = shadowOf(from.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent() != null;
    }

    /** The view of that id on the page the pager shows. */
    public static View onScreen(Activity activity, int id) {
        Rect r = new Rect();
        for (View v : Start.views(activity.getWindow().getDecorView(), View.class)) {
            if (v.getId() == id && v.isShown() && v.getGlobalVisibleRect(r)) return v;
        }
        throw new AssertionError("no view on screen: " + activity.getResources().getResourceEntryName(id));
    }

    public static String texts(Dialog dialog) {
        StringBuilder s = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            for (View v : Start.views(dialog.getWindow().getDecorView(), TextView.class)) s.append(((TextView) v).getText()).append('|');
        }
        return s.toString();
    }

    public static int count(String what) {
        int n = 0;
        for (String line : backend.toString().split("\n")) if (line.contains(what)) n++;
        return n;
    }

    public static void waitFor(BooleanSupplier condition, String failure) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(failure);
            Start.run(100);
        }
    }
}
