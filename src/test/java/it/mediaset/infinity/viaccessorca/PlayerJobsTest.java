/*
 * Tests a subscriber's playback against the backend stub, with Robolectric running the app's real
 * activities and helpers. Before each test, signIn loads the properties, starts downloads and
 * casting, logs in and registers the device, waiting on listener codes or log counts after each
 * request. Each test then follows the activities the app starts, one after the other, through
 * Start.next and Start.run. It hands the player its surface by hand, and checks what the player
 * shows, the requests it sends and their counted replies. The shared play() helper opens titles
 * the way a rail's play icon does, and restore() resets the singletons that would otherwise leak
 * into later tests.
 */
package it.mediaset.infinity.viaccessorca;

import static it.mediaset.infinity.viaccessorca.PlayMovieJobsTest.count;
import static it.mediaset.infinity.viaccessorca.PlayMovieJobsTest.onScreen;
import static it.mediaset.infinity.viaccessorca.PlayMovieJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.Start;
import it.mediaset.infinity.activity.DetailActivity;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.data.params.RegisterDeviceParams;
import it.mediaset.infinity.discretix.EndPlayerActivity;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.discretix.secureplayer.player.discretix.DXPlayerController;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.WatchNextEpisodeView;
import it.mediaset.infinity.download.DownloadManager;
import it.mediaset.infinity.navigation.NavigationManager;
import it.mediaset.infinity.navigation.NavigationStep;
import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinity.util.ContentPlayerOpenHelper;
import it.mediaset.infinity.util.LiveChannelOpenHelper;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A signed-in subscriber on a registered device starts titles the cheapest way the
 * app does (a rail's play icon, ContentPlayerOpenHelper), then uses the player.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
// Robolectric's Conscrypt provider cannot describe every EC group the JDK's TLS lists: the JDK's own.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlayerJobsTest {

    /**
     * Only this object's listen() and restore() are used here: they bracket every test, while the
     * counts come from the static imports of the same class.
     */
    private final PlayMovieJobsTest log = new PlayMovieJobsTest();
    /**
     * Holds the what-code of every ServerDataManager message in arrival order; nothing clears it,
     * so a code seen once keeps satisfying later contains() waits in the same test.
     */
    private final List<Integer> received = new ArrayList<>();
    /**
     * Bound to the main looper, so a message is added to received only when that looper's queue is
     * run.
     */
    private final Handler listener = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            received.add(msg.what);
        }
    };
    /**
     * Set in signIn; the tests use it for shadowOf(app), for preferences and broadcasts, and
     * restore() uses it to shut down downloads.
     */
    private Application app;

    @Before
    public void signIn() {
        log.listen();
        app = RuntimeEnvironment.getApplication();
        ServerDataManager sdm = ServerDataManager.getInstance();
        // The listener is registered before the first request so that the properties reply cannot
        // arrive unseen.
        sdm.addBaseMessageListener(listener);
        sdm.requestProperties();
        // Code 209 is the reply the login must wait for; the failure text names it as the
        // properties.
        waitFor(() -> received.contains(209), "no properties");
        // what the home page starts once the properties are in: the download manager (it also fetches the
        // player's subtitles) and casting
        DownloadManager.init(app);
        Cast.init(app);
        // Logs in as the stub user with the test device name, then waits for code 101.
        sdm.requestLogin("mario", "password1", false, "device-test", false);
        waitFor(() -> received.contains(101), "not signed in");
        // the device registered as RegisterDeviceDialog's confirm does
        RegisterDeviceParams params = new RegisterDeviceParams();
        params.setChannel(Constants.CHANNEL);
        // Registers the same unique ID the data model used at login, so the registration matches
        // the signed-in device.
        params.setDeviceID(sdm.getDataModel().getDeviceUniqueID());
        params.setPairingEnabledFlag("Y");
        params.setDeviceIDType("DEVICEID");
        params.setContentID(1001);
        sdm.requestRegisterDevice(params);
        // Registration has no message code to wait on here, so the wait counts the logged OK reply
        // instead.
        waitFor(() -> count("RegisterDevice -> \"OK\"") > 0, "device not registered");
    }

    @After
    public void restore() {
        // Downloads are shut down and the listener is removed first, so this test's handler stops
        // collecting messages meant for later tests.
        DownloadManager.getInstance().shutdown(app);
        ServerDataManager.getInstance().removeBaseMessageListener(listener);
        log.restore();
        // the cast and media-router singletons outlive this test's application and platform router (see PlayerCastJobsTest)
        CastManager.shutdown();
        // With the static instance cleared, the next getInstance() cannot return a manager tied to
        // this test's application.
        ReflectionHelpers.setStaticField(VideoCastManager.class, "sInstance", null);
        MediaRouter.resetGlobalRouter();
    }

    @Test
    public void theViewerChoosesAudioAndTheBackendsSubtitles() throws Exception {
        GenericData movie = new VideoData("VOD");
        movie.setContentId(1001);
        OrcaPlayerActivity player = play(movie);
        SeekBar seekbar = player.findViewById(R.id.player_seekbar);
        // A seekbar past zero is the only evidence used that the stream actually plays.
        waitFor(() -> seekbar.getProgress() > 0, "playback never started");

        player.findViewById(R.id.iv_player_settings_menu_action).performClick();
        ListView list = player.findViewById(R.id.setting_list_view);
        List<String> rows = new ArrayList<>();
        // Each adapter item is an Asset and its name is the row label; the assert fixes both the
        // content and the order, with subtitle rows before audio rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(((Asset) list.getAdapter().getItem(i)).name);
        assertEquals("[NO SUB, SUB ITALIAN, AUDIO ITALIAN, AUDIO ORIGINAL]", rows.toString());

        // Rows are clicked by looking up their names, so only the asserted order decides the
        // positions used.
        shadowOf(list).performItemClick(rows.indexOf("SUB ITALIAN"));
        // The player's subtitle path is read through reflection, and the file's bytes are compared
        // with the stub's italian.srt. This proves the subtitles were downloaded, not just
        // referenced.
        Object vo = ReflectionHelpers.getField(player, "mMediaPlayer");
        String file = ReflectionHelpers.getField(vo, "subtitleFile");
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/backend/data/static/subtitles/1001/italian.srt"))),
                new String(Files.readAllBytes(Paths.get(file))));
        shadowOf(list).performItemClick(rows.indexOf("AUDIO ORIGINAL"));
        // A fresh row is built with a null convertView, so its colour shows the current selection;
        // green marks the chosen audio track.
        assertEquals(Color.GREEN, ((TextView) list.getAdapter().getView(rows.indexOf("AUDIO ORIGINAL"), null, list)).getCurrentTextColor());
    }

    @Test
    public void aLongMoviesTrailerPlaysFromItsDetailPage() {
        GenericData movie = new VideoData("VOD");
        movie.setContentId(1003);
        ArrayList<GenericData> list = new ArrayList<>();
        list.add(movie);
        // the intent BaseFragmentActivity.startDetailActivity builds for a rail's tile
        ServerDataManager.getInstance().getDataModel().setDetailData(list);
        Intent intent = new Intent(app, DetailActivity.class).putExtra("showSimilarContents", true).putExtra("contentId", 1003)
                .putExtra("categorytitle", "").putExtra("title", "");
        NavigationManager.getInstance().addNavigationStep(new NavigationStep(intent));
        // The GetCDN count is taken first, so the later assert proves the detail page made its own
        // request rather than relying on one from setup.
        int cdn = count("GetCDN -> \"OK\"");
        Activity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        Start.run(8000);
        assertTrue(count("GetCDN -> \"OK\"") > cdn);

        onScreen(detail, R.id.detail_trailer_btn).performClick();
        Start.run(1000);
        // Start.next returns the activity launched from the detail page, which must be the loader
        // flagged as a trailer.
        Activity loader = Start.next(detail);
        assertEquals(StartPlayerActivity.class, loader.getClass());
        assertTrue(loader.getIntent().getBooleanExtra("extra_is_trailer", false));
        Start.run(2000);
        OrcaPlayerActivity player = (OrcaPlayerActivity) Start.next(loader);
        // The player is handed its own VideoSurface holder, as play() does, before progress is
        // expected.
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.VideoSurface)).getHolder());
        SeekBar seekbar = player.findViewById(R.id.player_seekbar);
        waitFor(() -> seekbar.getProgress() > 0, "the trailer never started");
        // The data string is passed as the failure message so a wrong stream URL shows in the
        // report; the trailer must resolve to the stub's HLS master.
        assertTrue(player.getIntent().getDataString(), player.getIntent().getDataString().endsWith("/static/hls/master.m3u8"));
    }

    @Test
    public void anEpisodeOffersTheNextOneAndEndsOnTheEndScreen() {
        GenericData episode = new VideoData("EPISODE");
        episode.setContentId(2101);
        episode.setSeasonId(2100);
        // The episode carries both season fields; the next-episode lookup works from them.
        episode.setSeasonContentId(2100);
        OrcaPlayerActivity player = play(episode);
        WatchNextEpisodeView next = player.findViewById(R.id.watch_next_episode_layout);
        waitFor(() -> next.getVisibility() == View.VISIBLE, "no next-episode offer");
        // The count is taken only once the offer is visible, so exactly one more StopContent must
        // follow: the one for this episode.
        int stops = count("StopContent -> \"OK\"");
        // the offer's countdown ends with the episode: its stop is reported and the next episode loads
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, "nothing after the episode");
        assertEquals(stops + 1, count("StopContent -> \"OK\""));
        Activity loader = Start.next(player);
        assertEquals(StartPlayerActivity.class, loader.getClass());
        // The loader must be asked for 2102, the episode after 2101 in the stub season.
        assertEquals(2102, loader.getIntent().getIntExtra("extra_content_id", 0));
        Start.run(2000);
        OrcaPlayerActivity last = (OrcaPlayerActivity) Start.next(loader);
        last.surfaceCreated(((SurfaceView) last.findViewById(R.id.VideoSurface)).getHolder());
        // the season's last episode offers none and ends on the end screen
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, "nothing after the last episode");
        // The last episode is the season's end, so its offer view must be GONE, not merely hidden.
        assertEquals(View.GONE, ((View) last.findViewById(R.id.watch_next_episode_layout)).getVisibility());
        int similar = count("GetSimilarContents -> \"OK\"");
        Activity end = Start.next(last);
        assertEquals(EndPlayerActivity.class, end.getClass());
        Start.run(3000);
        // The end screen proves itself by requesting similar contents within the run time.
        assertTrue(count("GetSimilarContents -> \"OK\"") > similar);
    }

    /** The episode's loader waits for its season's list even when another category's list comes first. */
    @Test
    public void anEpisodesLoaderIgnoresAnotherCategorysList() {
        GenericData episode = new VideoData("EPISODE");
        episode.setContentId(2101);
        episode.setSeasonId(2100);
        episode.setSeasonContentId(2100);
        // Clearing the singleton makes instance(host) build a helper tied to this host, not one
        // left over from an earlier test.
        ReflectionHelpers.setStaticField(ContentPlayerOpenHelper.class, "sContentPlayerOpenHelper", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ContentPlayerOpenHelper helper = ContentPlayerOpenHelper.instance(host);
        helper.onBind();
        // The list of started activities is cleared so that peek sees only what this
        // openContentPlayer call starts.
        shadowOf(app).clearNextStartedActivities();
        helper.openContentPlayer(episode);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, "no loader started");
        // a home rail's list is answered as the loader asks for the season's
        ServerDataManager.getInstance().getContentListLoaded(new ArrayList<>(), new ArrayList<>(), new GetContentListParams("10"), 0, false);
        Activity loader = Start.next(host);
        Start.run(2000);
        assertEquals(OrcaPlayerActivity.class, Start.next(loader).getClass());
    }

    /** The control bar's settings list offers the assets it is given. */
    @Test
    public void theControlBarsSettingsListOffersItsAssets() {
        // The controller is built on a bare activity, outside the player, and init() runs before
        // setAssets fills its list.
        DXPlayerController controller = new DXPlayerController(Robolectric.buildActivity(Activity.class).setup().get());
        controller.init();
        ArrayList<Asset> assets = new ArrayList<>();
        assets.add(new Asset(false));
        assets.add(new Asset(true));
        assets.get(0).name = "NO SUB";
        assets.get(1).name = "AUDIO ITALIAN";
        controller.setAssets(assets);
        // Each asset given becomes one row: two assets give two rows.
        assertEquals(2, ((ListView) controller.findViewById(R.id.setting_list_view)).getAdapter().getCount());
    }

    @Test
    public void aLiveChannelPlaysWithoutTransportControls() {
        GenericData channel = new VideoData("VOD");
        channel.setContentId(4001);
        // The live helper is reset for the same reason as the content helper in play().
        ReflectionHelpers.setStaticField(LiveChannelOpenHelper.class, "sLiveChannelOpenHelper", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveChannelOpenHelper helper = LiveChannelOpenHelper.instance(host);
        helper.onBind();
        shadowOf(app).clearNextStartedActivities();
        // A new KeepAlive reply, counted against this snapshot, is the test's sign that the
        // channel started; the seekbar is not used for live.
        int alive = count("KeepAlive -> \"OK\"");
        // a live tile: the helper asks the channel's details and CDN, then the loader starts the player
        helper.openLiveChannel(channel);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, "no player started");
        Activity loader = Start.next(host);
        // The loader's intent must mark the stream as live.
        assertTrue(loader.getIntent().getBooleanExtra("extra_is_live", false));
        Start.run(2000);
        OrcaPlayerActivity player = (OrcaPlayerActivity) Start.next(loader);
        player.surfaceCreated(((SurfaceView) player.findViewById(R.id.VideoSurface)).getHolder());
        waitFor(() -> count("KeepAlive -> \"OK\"") > alive, "the channel never started");
        // The fast-forward control is INVISIBLE rather than GONE, so it keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.fast_forward_image_view).getVisibility());
    }

    @Test
    public void stoppingATitleQueuesItsQualityRowThatTheTimerUploads() {
        // the profile the home page asks for after the login: its log level names the rows this user sends
        ServerDataManager.getInstance().requestGetProfile();
        // Code 219 marks the profile reply; its log level must be in before the title plays, or no
        // quality row is queued.
        waitFor(() -> received.contains(219), "no profile");
        GenericData movie = new VideoData("VOD");
        movie.setContentId(1001);
        OrcaPlayerActivity player = play(movie);
        SeekBar seekbar = player.findViewById(R.id.player_seekbar);
        waitFor(() -> seekbar.getProgress() > 0, "playback never started");
        int stops = count("StopContent -> \"OK\"");
        // Leaving through the exit button is what sends StopContent and queues the row.
        player.findViewById(R.id.iv_player_exit_player_menu_action).performClick();
        waitFor(() -> count("StopContent -> \"OK\"") > stops, "no stop-content");
        waitFor(() -> Utils.getLoggingRows() != null, "no quality row queued");
        // the last upload was longer ago than app.logging.sendAfterMinutes: the next minute's tick sends the rows
        app.getSharedPreferences("prefs", 0).edit().putLong("logging_rows_sent_date", 1).commit();
        // The minute-tick broadcast is sent directly, so the upload check runs at once instead of
        // waiting for the clock.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> count("[backend] logging log_") > 0, "no upload");
        String upload = PlayMovieJobsTest.backend.toString();
        // The slice starts at the first upload line, so the regex checks that upload and what
        // follows it in the captured text.
        String row = upload.substring(upload.indexOf("[backend] logging log_"));
        // (?s) lets the pattern cross line breaks. The row must hold VIDEO_QUALITY, then a field
        // without quotes, then 1001 twice and VOD, all separated by pipes.
        assertTrue(row, row.matches("(?s).*\\|VIDEO_QUALITY\\|[^\"]*\\|1001\\|1001\\|VOD\\|.*"));
    }

    @Test
    public void theDetailPagesCastButtonConnectsTheDeviceItsChooserLists() {
        ArrayList<GenericData> list = new ArrayList<>();
        GenericData movie = new VideoData("VOD");
        movie.setContentId(1001);
        list.add(movie);
        // the intent BaseFragmentActivity.startDetailActivity builds for a rail's tile
        ServerDataManager.getInstance().getDataModel().setDetailData(list);
        Intent intent = new Intent(app, DetailActivity.class).putExtra("showSimilarContents", true).putExtra("contentId", 1001)
                .putExtra("categorytitle", "").putExtra("title", "");
        NavigationManager.getInstance().addNavigationStep(new NavigationStep(intent));
        Activity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The detail page is given time to load before the media-route button is pressed.
        Start.run(3000);
        detail.findViewById(R.id.media_route_button).performClick();
        Start.run(500);
        // The chooser is the latest dialog, and its first ListView lists the routes found.
        ListView devices = (ListView) Start.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        // Exactly one device must be offered.
        assertEquals(1, devices.getAdapter().getCount());
        // The clicked view is built with getView, because performItemClick needs a row view.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        Start.run(1000);
        VideoCastManager cast = VideoCastManager.getInstance();
        assertTrue(cast.isConnected());
        // The device is disconnected before restore() resets the cast singletons.
        cast.disconnectDevice(true, true, true);
        Start.run(500);
    }

    /** The rail's play icon: the helper asks details, rights and CDN, then the loader starts the player. */
    OrcaPlayerActivity play(GenericData content) {
        // Same reset as in the loader test: a helper bound to an earlier test's host must not
        // handle this open.
        ReflectionHelpers.setStaticField(ContentPlayerOpenHelper.class, "sContentPlayerOpenHelper", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ContentPlayerOpenHelper helper = ContentPlayerOpenHelper.instance(host);
        helper.onBind();
        shadowOf(app).clearNextStartedActivities();
        helper.openContentPlayer(content);
        // The open runs asynchronously through the helper's requests, so the test waits until some
        // activity has been started.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, "no player started");
        Activity loader = Start.next(host);
        assertEquals(StartPlayerActivity.class, loader.getClass());
        // The loader is given time to hand over before the next started activity is taken as the
        // player.
        Start.run(2000);
        Activity player = Start.next(loader);
        assertEquals(OrcaPlayerActivity.class, player.getClass());
        ((OrcaPlayerActivity) player).surfaceCreated(((SurfaceView) player.findViewById(R.id.VideoSurface)).getHolder());
        // The caller receives the player already attached to its surface, so it only has to wait
        // for progress.
        return (OrcaPlayerActivity) player;
    }
}
