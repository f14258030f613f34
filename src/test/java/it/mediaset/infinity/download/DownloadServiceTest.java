package it.mediaset.infinity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.Start;
import it.mediaset.infinity.custom_views.DownloadItemView;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.listener.OnDownloadItemClickListener;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

/**
 * Downloads started the detail page's way (GetCDN for download, then DownloadService with the
 * content) from the stand-in backend's keyed stream over TLS, after DownloadManager.init as the
 * home screen does it.
 */
@RunWith(Start.Runner.class)
// The sign-in SDK keeps the first context it is given; its own sandbox (instrumenting the SDK's
// package) gives it this class's context, whose package manager has the shadow below.
@Config(application = InfinityApplication.class, shadows = DownloadServiceTest.ProvidersShadow.class,
        instrumentedPackages = "it.mediaset.lab.sdk")
// Robolectric's Conscrypt provider cannot describe every EC group the JDK's TLS lists: the JDK's own.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DownloadServiceTest {

    /** Robolectric answers null where Android answers an empty list of content providers. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ProvidersShadow extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
            return new ArrayList<>();
        }
    }

    private final List<Message> received = new ArrayList<>();
    private final Handler listener = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            received.add(Message.obtain(msg));
        }
    };
    private final List<Integer> infos = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private ServerDataManager sdm;
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 50_000, 50_000);
        sdm = ServerDataManager.getInstance();
        sdm.addBaseMessageListener(listener);
        sdm.requestProperties();
        Start.await(received, 209);
        DownloadManager.init(app);
        DownloadManager.getInstance().registerOnInfoListener(new DownloadManager.DownloadInfoListener() {
            @Override
            public int getListenerId() {
                return 1;
            }

            @Override
            public boolean onInfo(DownloadVideoItem item, int status, int progress) {
                infos.add(status);
                return true;
            }
        });
        DownloadManager.getInstance().registerOnErrorListener(new DownloadManager.DownloadErrorListener() {
            @Override
            public int getListenerId() {
                return 1;
            }

            @Override
            public boolean onError(DownloadVideoItem item, int code, int progress) {
                errors.add(code);
                return true;
            }
        });
    }

    @After
    public void tearDown() {
        sdm.removeBaseMessageListener(listener);
        if (DownloadManager.getInstance() != null) {
            DownloadManager.getInstance().shutdown(app);
        }
    }

    @Test
    public void downloadsTheStreamWithItsLicenceAndProgress() {
        int contentId = 1001;
        int cpId = startDownloadAsTheDetailPageDoes(contentId);

        waitFor(() -> infos.contains(104), "the download did not complete: " + infos);
        assertTrue(infos.toString(), infos.stream().filter(i -> i == 103).count() >= 3);
        VideoContainer stored = Utils.getStoredContainer(String.valueOf(contentId));
        assertEquals(DownloadState.COMPLETED, stored.getState());
        // A held licence gives the row its end time (DownloadItemView's expiry line).
        assertTrue("no licence end time", stored.getLicenseEndTime() != null && stored.getLicenseEndTime() > System.currentTimeMillis());
        assertEquals(100, stored.getDownloadPercentage());
        assertTrue(new File(app.getFilesDir(), app.getPackageName() + "/qp_cache/" + contentId + "/media/seg2.ts").isFile());
        assertTrue(String.valueOf(cpId), cpId > 0);
        assertEquals("play", tap(row(stored)));

        // once the offline rights' end time has passed the row can no longer be played
        stored.setLicenseEndTime(System.currentTimeMillis() - 1000);
        Utils.updateVideoData(stored);
        row(stored);
        assertTrue(Utils.getStoredContainer(String.valueOf(contentId)).isExpired());
        TextView play = row(Utils.getStoredContainer(String.valueOf(contentId)));
        assertEquals(app.getString(R.string.download_status_expired),
                ((TextView) play.getRootView().findViewById(R.id.download_info)).getText().toString());
        assertTrue(play.getVisibility() != View.VISIBLE);
        assertFalse(play.isEnabled());
    }

    @Test
    public void aRefusedLicenceLeavesTheDownloadWithoutOne() {
        login("mario", "password1");
        int contentId = 1002;
        // The account changes between the detail page's CDN request and the download: the new
        // viewer has no package for this title, so the licence is refused.
        sdm.requestGetAggregatedContentDetails(new GetAggregatedContentDetailsParams(contentId));
        AggregatedContentDetails details = (AggregatedContentDetails) Start.await(received, 223).obj;
        int cpId = requestCdnForDownload(contentId, details);
        login("anna", "password2");
        startService(contentId, cpId, details);

        waitFor(() -> infos.contains(104), "the download did not complete: " + infos);
        VideoContainer stored = Utils.getStoredContainer(String.valueOf(contentId));
        assertEquals(DownloadState.COMPLETED, stored.getState());
        // The files are stored, but without a licence the row has no end time and offers a retry.
        assertNull("a licence was held", stored.getLicenseEndTime());
        assertFalse(stored.isLicenseDownloaded());
        assertEquals("retry", tap(row(stored)));
    }

    /** The quality chosen in the settings picks the variant of the next download. */
    @Test
    public void theQualitySettingPicksTheNextDownloadsVariant() {
        login("mario", "password1");
        sdm.getDataStore().storeSettingsList("DownloadQualityKey", "app.settings.DownloadQualityLowValue");
        startDownloadAsTheDetailPageDoes(1003);
        waitFor(() -> infos.contains(104), "the download did not complete: " + infos);
        assertEquals(120000, DownloadQueue.getInstance().getItemById(1003).getBitrate());

        infos.clear();
        sdm.getDataStore().storeSettingsList("DownloadQualityKey", "app.settings.DownloadQualityHighValue");
        startDownloadAsTheDetailPageDoes(1005);
        waitFor(() -> infos.contains(104), "the download did not complete: " + infos);
        assertEquals(2000000, DownloadQueue.getInstance().getItemById(1005).getBitrate());
    }

    /** No room for the chosen variant: the download stops in error before a segment is fetched. */
    @Test
    public void withoutSpaceTheDownloadStopsInError() {
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 0, 0);
        startDownloadAsTheDetailPageDoes(1004);
        waitFor(() -> errors.contains(202), "no space error: " + errors + " " + infos);
        assertEquals(DownloadState.ERROR, Utils.getStoredContainer("1004").getState());
        assertFalse(new File(app.getFilesDir(), app.getPackageName() + "/qp_cache/1004/media/seg0.ts").exists());
    }

    /** A download stopped for want of space does not hold up the next one, once there is room. */
    @Test
    public void afterASpaceErrorTheNextDownloadStarts() {
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 0, 0);
        startDownloadAsTheDetailPageDoes(1004);
        waitFor(() -> errors.contains(202), "no space error: " + errors + " " + infos);

        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 50_000, 50_000);
        startDownloadAsTheDetailPageDoes(1001);
        waitFor(() -> infos.contains(104), "the next download did not start: " + infos);
        assertEquals(DownloadState.COMPLETED, Utils.getStoredContainer("1001").getState());
    }

    /**
     * A download cut by the network stays paused when only mobile data comes back and mobile
     * downloads are off, and resumes by itself on wifi (automatic download on).
     */
    @Test
    public void aDownloadCutByTheNetworkResumesOnWifiNotOnMobileDataWhenThatIsOff() {
        login("mario", "password1");
        sdm.getDataStore().storeSettingsSwitch("automaticDownload", true);
        sdm.getDataStore().storeSettingsSwitch("Download3gKey", false);
        sdm.requestGetAggregatedContentDetails(new GetAggregatedContentDetailsParams(1002));
        AggregatedContentDetails details = (AggregatedContentDetails) Start.await(received, 223).obj;
        int cpId = requestCdnForDownload(1002, details);
        network(-1, false);
        startService(1002, cpId, details);
        waitFor(() -> errors.contains(201), "the download went on without a network: " + infos);
        assertEquals(DownloadState.PAUSED, Utils.getStoredContainer("1002").getState());
        network(-1, true);

        network(ConnectivityManager.TYPE_MOBILE, true);
        waitFor(() -> DownloadManager.getInstance().isStopped(), "state " + DownloadManager.getInstance().getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(DownloadState.PAUSED, Utils.getStoredContainer("1002").getState());

        network(ConnectivityManager.TYPE_WIFI, true);
        waitFor(() -> infos.contains(104), "the download did not resume: " + infos);
        assertEquals(DownloadState.COMPLETED, Utils.getStoredContainer("1002").getState());
        assertTrue(new File(app.getFilesDir(), app.getPackageName() + "/qp_cache/1002/media/seg2.ts").isFile());
    }

    /**
     * The download manager reports a stored download ready to start whose title has left the
     * catalogue: the details fail, and the thread the report came on is let go.
     */
    @Test
    public void aReadyDownloadWhoseTitleIsGoneLetsItsThreadGo() throws Exception {
        VideoData data = new VideoData("VOD");
        data.setContentId(9999);
        VideoContainer stored = new VideoContainer();
        stored.setVideoData(data);
        Utils.updateVideoData(stored);
        HashMap<String, Object> ready = new HashMap<>();
        ready.put("DOWNLOAD_IDENTIFIER", "9999");
        ready.put("IS_FIRST_START", true);
        Thread report = new Thread(() -> ((InfinityApplication) app).downloadManagerEvent(TVCDownloadManager.DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS,
                ready, TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_READY_TO_START, null));
        report.start();
        assertEquals(9999, Start.await(received, 224).arg1);
        report.join(5000);
        assertFalse("the download manager's thread is still held", report.isAlive());
    }

    /** The device's network: wifi, mobile or none (-1); broadcast tells the app as the system does. */
    private void network(int type, boolean broadcast) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int t : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    t, 0, true, t == type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : cm.getNetworkInfo(type));
        if (broadcast) {
            app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The downloads list's row of a stored download; its play button. */
    private TextView row(VideoContainer stored) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadItemView view = new DownloadItemView(activity);
        activity.setContentView(view);
        view.setListener(new OnDownloadItemClickListener() {
            @Override
            public void onPlayPressed(String contentID) {
                pressed = "play";
            }

            @Override
            public void onItemRowClicked(GenericData data) {
            }

            @Override
            public void onDeletePressed(String contentID) {
            }

            @Override
            public void onDownloadNowPressed(String contentID) {
            }

            @Override
            public void onRetryPressed(String contentID) {
                pressed = "retry";
            }
        });
        view.setOggetto(stored);
        return view.findViewById(R.id.download_play_button);
    }

    private String pressed;

    /** What the row's play button does when tapped. */
    private String tap(TextView button) {
        pressed = null;
        button.performClick();
        return pressed;
    }

    private void login(String user, String password) {
        sdm.requestLogin(user, password, false, "device-test", false);
        assertEquals(101, Start.await(received, 100, 101).what);
    }

    private int startDownloadAsTheDetailPageDoes(int contentId) {
        sdm.requestGetAggregatedContentDetails(new GetAggregatedContentDetailsParams(contentId));
        AggregatedContentDetails details = (AggregatedContentDetails) Start.await(received, 223).obj;
        int cpId = requestCdnForDownload(contentId, details);
        startService(contentId, cpId, details);
        return cpId;
    }

    /**
     * GetCDN for download, answered by 238 with the cp id, as VODDetailFragment.performDownload asks
     * it: the HLS variant's cp id, which the backend's variants (HD, SD) resolve to the first, HD.
     */
    private int requestCdnForDownload(int contentId, AggregatedContentDetails details) {
        GetCDNParams params = new GetCDNParams();
        params.setContentId(String.valueOf(contentId));
        params.setCpId(CDNUtils.getCpId(details, "HLS"));
        params.setType("VOD");
        params.setIsDownload(true);
        sdm.requestGetCDNForDownload(params, "Y");
        int cpId = Start.await(received, 238).arg1;
        assertEquals(CDNUtils.getCpIdAsInt(details, "HD"), cpId);
        assertTrue(CDNUtils.isCdnReady(cpId, false));
        return cpId;
    }

    /** VODDetailFragment's case 238: DownloadService with the content, mode 1. */
    private void startService(int contentId, int cpId, AggregatedContentDetails details) {
        VideoData content = new VideoData("");
        content.setContentId(contentId);
        content.setAggregatedContentDetails(details);
        Intent intent = new Intent(app, DownloadService.class);
        intent.putExtra("start_download", true);
        intent.putExtra("download_mode", 1);
        intent.putExtra("cp_id", cpId);
        intent.putExtra("content_data", content);
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    /** Lets the stand-in's threads work while the main looper runs. */
    private static void waitFor(java.util.function.BooleanSupplier condition, String failure) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

}
