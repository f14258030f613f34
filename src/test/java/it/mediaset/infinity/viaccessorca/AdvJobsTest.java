package it.mediaset.infinity.viaccessorca;

import static it.mediaset.infinity.viaccessorca.PlayMovieJobsTest.count;
import static it.mediaset.infinity.viaccessorca.PlayMovieJobsTest.onScreen;
import static it.mediaset.infinity.viaccessorca.PlayMovieJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.viaccessorca.voplayer.VOPlayer;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.activity.BaseFragmentActivity;
import it.mediaset.infinity.activity.DetailActivity;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * For a registered viewer without packages: a free movie plays after the backend's VAST pre-roll, whose
 * impression is reported and which the viewer skips; a title outside the viewer's rights offers no play.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
// Robolectric's Conscrypt provider cannot describe every EC group the JDK's TLS lists: the JDK's own.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdvJobsTest {

    private final PlayMovieJobsTest log = new PlayMovieJobsTest();

    @Before
    public void listen() {
        log.listen();
    }

    @After
    public void restore() {
        log.restore();
    }

    @Test
    public void thePreRollIsReportedAndSkippedThenTheMoviePlaysAndATitleWithoutRightsOffersNoPlay() throws Exception {
        // on wifi, whose bitrate limit the backend's properties leave unset ("N")
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity home = Start.home("anna", "password2", a -> { });

        // no rights: the detail page offers the rental, not play, and the backend gives no stream
        Activity locked = detail(home, 1002);
        Rect r = new Rect();
        View play = locked.findViewById(R.id.detail_play_btn);
        assertFalse(play.isShown() && play.getGlobalVisibleRect(r));
        assertTrue(count("GetPrice -> \"OK\"") > 0);

        Activity detail = detail(home, 1001);
        onScreen(detail, R.id.detail_play_btn).performClick();
        Start.run(3000);
        ShadowDialog.getLatestDialog().findViewById(R.id.registerDevice_confirm_button).performClick();
        Start.run(6000);

        shadowOf(detail.getApplication()).clearNextStartedActivities();
        onScreen(detail, R.id.detail_play_btn).performClick();
        Start.run(5000);
        assertTrue(count("GetAdv -> \"OK\"") > 0);
        Activity ad = Start.next(detail);
        assertEquals(AdvOrcaPlayerActivity.class, ad.getClass());
        ((AdvOrcaPlayerActivity) ad).surfaceCreated(((SurfaceView) ad.findViewById(R.id.VideoSurface)).getHolder());

        // the viewer leaves the ad while it loads: it waits, silent, until they come back
        VOPlayer vo = ReflectionHelpers.getField(ad, "mMediaPlayer");
        new Instrumentation().callActivityOnPause(ad);
        waitFor(() -> !"PREPARING".equals(ReflectionHelpers.<Object>getField(vo, "state").toString()), "the ad was never prepared");
        Start.run(1000);
        assertFalse(vo.isPlaying());
        new Instrumentation().callActivityOnResume(ad);

        // a tap on the ad as it starts, before it is fully buffered, opens its page; Done closes it
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        while (!vo.isPlaying()) {
            assertTrue("the ad never started", System.currentTimeMillis() < end);
            if (main.isIdle()) Thread.sleep(10); else main.runOneTask();
        }
        ad.findViewById(R.id.VideoSurface).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ViewGroup page = ad.findViewById(R.id.advWebView);
        assertEquals(View.VISIBLE, page.getVisibility());
        page.getChildAt(0).performClick();
        assertEquals(View.GONE, page.getVisibility());
        waitFor(() -> count("vast/track.txt?event=impression") == 1, "the impression was not reported");

        // the skip button comes after the VAST's skip offset (3 s of 6) and leads on to the movie
        View skip = ad.findViewById(R.id.skip_button);
        assertEquals(View.GONE, skip.getVisibility());
        waitFor(() -> skip.getVisibility() == View.VISIBLE, "no skip button");
        skip.performClick();
        Start.run(1000);
        Activity loader = Start.next(ad);
        assertEquals(StartPlayerActivity.class, loader.getClass());
        Start.run(2000);
        Activity player = Start.next(loader);
        assertEquals(OrcaPlayerActivity.class, player.getClass());
        ((OrcaPlayerActivity) player).surfaceCreated(((SurfaceView) player.findViewById(R.id.VideoSurface)).getHolder());
        SeekBar seekbar = player.findViewById(R.id.player_seekbar);
        waitFor(() -> seekbar.getProgress() > 0, "the movie never started after the ad");
    }

    /** The detail page of a title, started as the home page's tiles start it (the cold-start grid covers them). */
    static Activity detail(Activity home, int contentId) {
        GenericData content = null;
        for (GenericData item : ServerDataManager.getInstance().getDataModel().getColdStartContentList()) {
            if (item.getContentId() == contentId) content = item;
        }
        ArrayList<GenericData> list = new ArrayList<>();
        list.add(content);
        ServerDataManager.getInstance().getDataModel().setDetailData(list);
        shadowOf(home.getApplication()).clearNextStartedActivities();
        ((BaseFragmentActivity) home).startDetailActivity(true, list, content, null);
        Activity detail = Start.next(home);
        assertEquals(DetailActivity.class, detail.getClass());
        Start.run(8000);
        return detail;
    }
}
