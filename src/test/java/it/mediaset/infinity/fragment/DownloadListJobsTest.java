package it.mediaset.infinity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.custom_views.DownloadItemView;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.download.DownloadQueue;
import it.mediaset.infinity.download.DownloadService;
import it.mediaset.infinity.download.DownloadState;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.io.File;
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
 * The download settings screen and the downloads list's own controls, from the launcher on a phone,
 * against the stand-in backend and the downloader stand-in. One flow (the app's start can be gone
 * through once a process): the settings decide the next downloads, then the list drives them.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
// Robolectric's Conscrypt provider cannot describe every EC group the JDK's TLS lists: the JDK's own.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DownloadListJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Low quality picks the stream's low variant; with mobile data off a download cut
     * by the network stays paused when mobile data comes back. In the list, the download waiting
     * behind it is downloaded now from its row and paused with pause all while it runs; resume all
     * takes both up to the end.
     */
    @Test
    public void theSettingsScreenAndTheListsButtonsDriveTheDownloads() throws Exception {
        deviceNetwork(ConnectivityManager.TYPE_WIFI);
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 50_000, 50_000);
        Activity home = Start.home("mario", "password1", a -> { });

        // the download settings screen, from the account page
        home.findViewById(R.id.account_image_view).performClick();
        Start.run(2000);
        home.findViewById(R.id.impostazioni_impostazioni_download_option).performClick();
        Start.run(2000);
        assertEquals("Impostazioni download", ((TextView) home.findViewById(R.id.overlay_header_title)).getText().toString());
        assertTrue(DownloadJobsTest.texts(home.findViewById(R.id.settings_fragment_settings_container))
                .containsAll(List.of("Download automatico", "Download su rete mobile", "Qualita download", "Alta", "Media", "Bassa")));
        assertFalse(settingSwitch(home, "Download su rete mobile").isChecked());
        home.findViewById(R.id.setting_row_value_low).performClick();
        // automatic download shows on before anything is stored; the download manager reads what is stored
        settingSwitch(home, "Download automatico").performClick();
        settingSwitch(home, "Download automatico").performClick();
        assertTrue(settingSwitch(home, "Download automatico").isChecked());

        // two films from the home page: the network goes while the first is fetched, the second waits behind it
        home.findViewById(R.id.home_image_view).performClick();
        Start.run(5000);
        tapDownload(home, "Notte a Milano");
        tapDownload(home, "Il Grande Viaggio");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        runStartedServices();
        Start.run(3000);
        assertEquals(DownloadState.PAUSED, Utils.getStoredContainer("1002").getState());
        assertEquals(120000, DownloadQueue.getInstance().getItemById(1002).getBitrate());
        assertEquals(DownloadState.NEW, Utils.getStoredContainer("1001").getState());
        // mobile data comes back: with mobile data off (as the screen shows it) nothing goes on
        deviceNetwork(ConnectivityManager.TYPE_MOBILE);
        Start.run(3000);
        assertEquals(DownloadState.PAUSED, Utils.getStoredContainer("1002").getState());
        assertEquals(DownloadState.NEW, Utils.getStoredContainer("1001").getState());

        // the list: both wait; resume all is offered
        home.findViewById(R.id.download_image_view).performClick();
        Start.run(3000);
        TextView pauseResume = home.findViewById(R.id.action_smartphone_button);
        assertTrue(pauseResume.isShown());
        assertEquals("Riprendi tutti", pauseResume.getText().toString());
        assertEquals(List.of("Notte a Milano", "In coda"), rowTexts(home, "Notte a Milano"));
        assertEquals(List.of("Il Grande Viaggio", "In coda"), rowTexts(home, "Il Grande Viaggio"));

        // download now: the waiting one starts at once; pause all while it runs
        row(home, "Il Grande Viaggio").findViewById(R.id.download_play_button).performClick();
        for (int i = 0; i < 2000 && Utils.getStoredContainer("1001").getState() != DownloadState.DOWNLOADING; i++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            else Thread.sleep(5);
        }
        assertEquals(DownloadState.DOWNLOADING, Utils.getStoredContainer("1001").getState());
        pauseResume.performClick();
        Start.run(3000);
        assertEquals(DownloadState.PAUSED, Utils.getStoredContainer("1001").getState());
        assertEquals(DownloadState.PAUSED, Utils.getStoredContainer("1002").getState());
        assertEquals("Riprendi tutti", pauseResume.getText().toString());
        assertEquals(List.of("Il Grande Viaggio", "In coda"), rowTexts(home, "Il Grande Viaggio"));

        // resume all: both are fetched to the end, one after the other, in the low variant
        pauseResume.performClick();
        assertEquals("Sospendi tutti", pauseResume.getText().toString());
        Start.run(10000);
        assertEquals(DownloadState.COMPLETED, Utils.getStoredContainer("1002").getState());
        assertEquals(DownloadState.COMPLETED, Utils.getStoredContainer("1001").getState());
        assertEquals(120000, DownloadQueue.getInstance().getItemById(1001).getBitrate());
        assertTrue(new File(app.getFilesDir(), app.getPackageName() + "/qp_cache/1002/media/seg2.ts").isFile());
        assertEquals(List.of("Notte a Milano", "Completato"), rowTexts(home, "Notte a Milano"));
        assertEquals(List.of("Il Grande Viaggio", "Completato"), rowTexts(home, "Il Grande Viaggio"));
        assertFalse(pauseResume.isShown());
    }

    /** The detail page of a title, its download button tapped (the device registered on the way). */
    static void tapDownload(Activity home, String title) {
        // the title's last tile: the home page's row of films (the pager of a row with series casts them as films)
        View tile = null;
        for (View v : Start.views(home.getWindow().getDecorView(), View.class)) {
            Object d = v.getTag(R.string.viewholder_item_key);
            if (d instanceof GenericData && title.equals(((GenericData) d).getContentTitle())) tile = v;
        }
        tile.performClick();
        Start.run(3000);
        Activity detail = Start.next(home);
        Start.run(10000);
        detail.findViewById(R.id.detail_download_btn).performClick();
        Start.run(5000);
        Dialog register = ShadowDialog.getLatestDialog();
        if (register != null && register.isShowing() && register.findViewById(R.id.registerDevice_confirm_button) != null) {
            register.findViewById(R.id.registerDevice_confirm_button).performClick();
            Start.run(8000);
            detail.findViewById(R.id.detail_download_btn).performClick();
            Start.run(5000);
        }
        detail.finish();
        Start.run(1000);
    }

    /** The download service's requests, run as the system would; its init requests are left out. */
    void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!intent.getBooleanExtra(DownloadService.EXTRA_INIT_DOWNLOAD, false)) {
                Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** The device's network (wifi, mobile or none), told as the wifi state's change the download manager listens to. */
    void deviceNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int t : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    t, 0, true, t == type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : cm.getNetworkInfo(type));
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The switch of the download settings screen's row with that title. */
    static CompoundButton settingSwitch(Activity home, String title) {
        for (View row : Start.views(home.findViewById(R.id.settings_fragment_settings_container), View.class)) {
            TextView t = row.findViewById(R.id.setting_row_title);
            if (t != null && title.contentEquals(t.getText())) return row.findViewById(R.id.setting_row_switch);
        }
        throw new AssertionError("no setting " + title);
    }

    /** The downloads list's row of a title. */
    static View row(Activity home, String title) {
        for (View row : Start.views(home.findViewById(R.id.download_fragment_list), DownloadItemView.class)) {
            if (title.contentEquals(((TextView) row.findViewById(R.id.download_title)).getText())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /** The title and state a row shows. */
    static List<String> rowTexts(Activity home, String title) {
        View row = row(home, title);
        return List.of(((TextView) row.findViewById(R.id.download_title)).getText().toString(),
                ((TextView) row.findViewById(R.id.download_info)).getText().toString());
    }
}
