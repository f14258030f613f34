/*
 * Drives one tablet flow end to end, with each step waiting on Start.run so that queued
 * main-looper and background work settle before the next tap reads its results. The series page is
 * opened through DownloadJobsTest's helpers, and an episode is downloaded by tapping its button
 * twice, with the device registration confirmed in between. The download's stored state and a
 * segment file on disk are then checked. Next the same button and the play icon are checked by the
 * player intents they start, and the downloads list is opened last from the home activity's bottom
 * bar.
 */
package it.mediaset.infinity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.download.DownloadState;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * On a tablet: an episode downloaded from its series page, from the launcher on wifi, against the stand-in
 * backend and the downloader stand-in; its button then plays the local copy, its play icon plays it online, and
 * the downloads list shows it.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land-mdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DownloadTabletJobsTest {

    @Test
    public void anEpisodeDownloadedFromItsSeriesPageIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadJobsTest.network(ConnectivityManager.TYPE_WIFI);
        // Registers the files directory as 100,000 blocks with 50,000 free and 50,000 available,
        // so a StatFs check on it sees room left for the segments.
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 50_000, 50_000);
        Activity home = Start.home("mario", "password1", a -> { });
        Activity series = DownloadJobsTest.openDetail(home, "Casa Verde");

        // the first tap meets the device registration; the second downloads
        DownloadJobsTest.episodeDownload(series).performClick();
        Start.run(5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.registerDevice_confirm_button).performClick();
        Start.run(8000);
        DownloadJobsTest.episodeDownload(series).performClick();
        Start.run(8000);
        // Robolectric records started services without running them, so the queued download
        // requests are run here by hand; the long run after it lets the download reach COMPLETED.
        DownloadJobsTest.runStartedServices();
        Start.run(10000);
        assertEquals(DownloadState.COMPLETED, Utils.getStoredContainer("2101").getState());
        // The file seg0.ts under qp_cache/2101/media shows that segment data was written for
        // content 2101, not only a state stored.
        assertTrue(new File(app.getFilesDir(), app.getPackageName() + "/qp_cache/2101/media/seg0.ts").isFile());

        // the same button now plays the local copy
        DownloadJobsTest.episodeDownload(series).performClick();
        // getNextStartedActivity takes the oldest recorded start, so the player must be the next
        // activity started since the last one was taken.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(StartPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The URL is passed as the assertion message, so a failure shows what was started instead;
        // the prefix ties playback to the loopback address and content 2101.
        assertTrue(play.getStringExtra("video_url"), play.getStringExtra("video_url").startsWith("http://127.0.0.1:8889/2101/"));

        // its play icon plays it online, from the stand-in's stream
        for (View v : Start.views(series.getWindow().getDecorView(), View.class)) {
            // The first shown view with this id in the whole window is clicked; hidden views with
            // the same id are passed over.
            if (v.getId() == R.id.play_icon_container && v.isShown()) {
                v.performClick();
                break;
            }
        }
        Start.run(8000);
        play = shadowOf(app).getNextStartedActivity();
        assertEquals(StartPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The online start is told apart from the local one by its serialized details, whose first
        // content title names the series, season and episode.
        assertEquals("Casa Verde - S1 Ep. 1", ((AggregatedContentDetails) play.getSerializableExtra("extra_aggregated_details"))
                .getContentInfoList().get(0).getContentTitle());

        series.finish();
        home.findViewById(R.id.download_image_view).performClick();
        Start.run(3000);
        List<String> row = DownloadJobsTest.texts(home.findViewById(R.id.download_fragment_list));
        // The row is matched by its two texts anywhere in the list, not by position, and the whole
        // list is the failure message.
        assertTrue(row.toString(), row.contains("Episodio 1") && row.contains("Download completato"));
    }
}
