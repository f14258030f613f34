package it.mediaset.infinity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.activity.SeriesDetailActivity;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.download.DownloadService;
import it.mediaset.infinity.download.DownloadState;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinity.viaccessorca.OrcaPlayerActivity;
import it.mediaset.infinitytv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Downloads as a user makes them, from the launcher on a phone on wifi, against the stand-in
 * backend (its keyed stream over TLS and its licence action) and the downloader stand-in.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
// Robolectric's Conscrypt provider cannot describe every EC group the JDK's TLS lists: the JDK's own.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DownloadJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A film from its detail page and an episode from its series page, listed; the film played
     * with the network off, deleted; back online, the episode's row opens its series page.
     */
    @Test
    public void aFilmDownloadedFromItsDetailPagePlaysOfflineAndIsDeleted() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 50_000, 50_000);
        Activity home = Start.home("mario", "password1", a -> { });
        Activity detail = openDetail(home, "Il Grande Viaggio");

        // the first tap meets the device registration the rights ask for; the second downloads
        detail.findViewById(R.id.detail_download_btn).performClick();
        Start.run(5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.registerDevice_confirm_button).performClick();
        Start.run(8000);
        detail.findViewById(R.id.detail_download_btn).performClick();
        Start.run(5000);
        runStartedServices();
        Start.run(10000);
        assertEquals(DownloadState.COMPLETED, Utils.getStoredContainer("1001").getState());
        File segment = new File(app.getFilesDir(), app.getPackageName() + "/qp_cache/1001/media/seg0.ts");
        assertTrue(segment.isFile());

        // an episode from its series page (the device is registered by now)
        detail.finish();
        Activity series = openDetail(home, "Casa Verde");
        episodeDownload(series).performClick();
        Start.run(8000);
        runStartedServices();
        Start.run(10000);
        assertEquals(DownloadState.COMPLETED, Utils.getStoredContainer("2101").getState());
        assertTrue(new File(app.getFilesDir(), app.getPackageName() + "/qp_cache/2101/media/seg0.ts").isFile());
        series.finish();

        // the list, opened with the battery low: its alert, then the disk info
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 15);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(battery);
        home.findViewById(R.id.download_image_view).performClick();
        Start.run(3000);
        List<String> row = texts(home.findViewById(R.id.download_fragment_list));
        assertTrue(row.toString(), row.contains("Il Grande Viaggio") && row.contains("Completato") && row.contains("Guarda")
                && row.contains("Episodio 1"));
        assertTrue(alert().contains("Batteria scarica"));
        ShadowDialog.getLatestDialog().dismiss();
        home.findViewById(R.id.info_smartphone_button).performClick();
        Start.run(1000);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(" 195 Mb", ((TextView) info.findViewById(R.id.diskFree)).getText().toString());
        info.dismiss();

        // the network alerts: mobile data, then none
        network(ConnectivityManager.TYPE_MOBILE);
        Start.run(2000);
        assertTrue(alert().contains("Sei su rete mobile"));
        ShadowDialog.getLatestDialog().dismiss();
        network(ConnectivityManager.TYPE_WIFI);
        Start.run(2000);
        // offline: the row's play button starts the player on the local copy
        network(-1);
        Start.run(2000);
        assertTrue(alert().contains("Nessuna rete"));
        ShadowDialog.getLatestDialog().dismiss();
        home.findViewById(R.id.download_play_button).performClick();
        Activity starter = Start.next(home);
        Start.run(2000);
        OrcaPlayerActivity player = (OrcaPlayerActivity) Start.next(starter);
        assertTrue(String.valueOf(player.getIntent().getData()), String.valueOf(player.getIntent().getData()).startsWith("http://127.0.0.1:8889/1001/"));
        player.surfaceCreated(((android.view.SurfaceView) player.findViewById(R.id.VideoSurface)).getHolder());
        SeekBar seekbar = player.findViewById(R.id.player_seekbar);
        for (int i = 0; i < 100 && seekbar.getProgress() == 0; i++) Start.run(100);
        assertTrue("the local copy did not play", seekbar.getProgress() > 0);
        player.finish();
        Start.run(1000);

        // delete, once confirmed
        home.findViewById(R.id.download_delete_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        Start.views(confirm.getWindow().getDecorView(), TextView.class).stream()
                .filter(v -> "Conferma".contentEquals(((TextView) v).getText())).findFirst().get().performClick();
        Start.run(3000);
        assertNull(Utils.getStoredContainer("1001"));
        assertFalse(segment.exists());
        assertFalse(texts(home.findViewById(R.id.download_fragment_list)).contains("Il Grande Viaggio"));

        // online, a row opens its title: an episode opens through its series page
        network(ConnectivityManager.TYPE_WIFI);
        Start.run(2000);
        home.findViewById(R.id.download_item_row).performClick();
        Start.run(1000);
        Activity page = Start.next(home);
        Start.run(8000);
        assertTrue(page instanceof SeriesDetailActivity);
        assertNotNull(Start.text(page.getWindow().getDecorView(), "Casa Verde"));
    }

    /** The first episode's download button on a series page. */
    static View episodeDownload(Activity series) {
        for (View v : Start.views(series.getWindow().getDecorView(), View.class)) {
            if (v.getId() == R.id.download_icon_container && v.isShown()) return v;
        }
        throw new AssertionError("no episode download button");
    }

    /** The home page's tile of a title, tapped; the detail activity it starts. */
    static Activity openDetail(Activity home, String title) {
        for (View v : Start.views(home.getWindow().getDecorView(), View.class)) {
            Object d = v.getTag(R.string.viewholder_item_key);
            if (d instanceof GenericData && title.equals(((GenericData) d).getContentTitle())) {
                v.performClick();
                Start.run(3000);
                Activity detail = Start.next(home);
                Start.run(10000);
                return detail;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /**
     * The download service's requests, run as the system would; its init requests are left out
     * (the manager is up, and each init asks for another).
     */
    static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!intent.getBooleanExtra(DownloadService.EXTRA_INIT_DOWNLOAD, false)) {
                Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** The active network: wifi, mobile, or none (-1), told to the app as the system does. */
    static void network(int type) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The text of the alert on screen. */
    static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return texts(dialog.getWindow().getDecorView()).toString();
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View v : Start.views(root, TextView.class)) {
            if (v.isShown()) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }
}
