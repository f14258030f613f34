package it.mediaset.infinity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.activity.CheckPermissionsActivity;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.params.RatingParams;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A device that never signed in gets the login wall; its login button opens the login
 * screen, where a wrong password shows the server's error and the right one signs in; a user with
 * no profiles to choose then gets the preferences grid of the backend's cold-start list, where liking
 * a title rates it and taking the like back removes the rating. A grid the system re-creates takes
 * itself away.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class LoginJobsTest {

    @Test
    public void aWrongPasswordShowsTheServersErrorTheRightOneSignsInToThePreferencesGrid() throws Exception {
        // a backend that names two splash images for the wall, where the stand-in names three
        Handler twoSplashImages = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 209) ServerDataManager.getInstance().getDataModel().getPropertiesList().put("app.splash.numberOfImages", "2");
            }
        };
        ServerDataManager.getInstance().addBaseMessageListener(twoSplashImages);
        Activity launcher = Robolectric.buildActivity(CheckPermissionsActivity.class).setup().get();
        Start.run(5000);
        Start.grantAsked(launcher);
        Activity home = Start.next(launcher);
        Start.run(5000);
        // the silent device login is refused: the app logs out and starts an anonymous home
        home = Start.next(home);
        Start.run(15000);
        Dialog wall = ShadowDialog.getLatestDialog();
        // the wall fades from one image to the next every six seconds, round both and again
        Start.run(15000);
        assertTrue(wall.isShowing());
        ServerDataManager.getInstance().removeBaseMessageListener(twoSplashImages);
        wall.findViewById(R.id.login_splash_button).performClick();
        Start.run(2000);
        Activity login = Start.next(home);

        signIn(login, "anna", "wrong");
        assertFalse(login.isFinishing());
        assertTrue(texts(login.getWindow().getDecorView()).toString(), texts(login.getWindow().getDecorView()).contains("ACN_2001"));
        assertNull(ServerDataManager.getInstance().getDataModel().getUser());

        signIn(login, "anna", "password2");
        assertTrue(login.isFinishing());
        Start.run(15000);
        assertEquals("anna", ServerDataManager.getInstance().getDataModel().getUser().getAccountUsername());

        // the grid of what the backend proposes to rate
        Dialog grid = ShadowDialog.getLatestDialog();
        RecyclerView titles = grid.findViewById(R.id.cold_start_gridView);
        assertEquals(ServerDataManager.getInstance().getDataModel().getColdStartContentList().size(), titles.getAdapter().getItemCount());
        assertTrue(titles.getAdapter().getItemCount() > 0);

        // liking a title gives it the positive rating on the server, taking the like back removes it
        GenericData first = ServerDataManager.getInstance().getDataModel().getColdStartContentList().get(0);
        titles.getChildAt(0).performClick();
        Start.run(2000);
        assertEquals(Integer.valueOf(5), userRating(first));
        titles.getChildAt(0).performClick();
        Start.run(2000);
        assertEquals(Integer.valueOf(0), userRating(first));
    }

    @Test
    public void aGridTheSystemRecreatesTakesItselfAway() {
        ServerDataManager.getInstance().getDataModel().getPropertiesList().put("app.coldStart.fictitious.userRating", "3");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ArrayList<GenericData> titles = new ArrayList<>(Collections.singletonList(new VideoData("VOD")));
        new ColdStartGridDialog(titles, 1, 5, false, new ColdStartGridDialog.ColdStartGridDialogInterface() {
            @Override
            public void onExit() {
            }

            @Override
            public void onLoadingHomeFragment() {
            }
        }).showOnlyOnce(controller.get().getSupportFragmentManager(), ColdStartGridDialog.TAG);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the phone is turned: the grid comes back through the empty constructor, with no titles and no listener
        controller.recreate();
        Start.run(500);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(ColdStartGridDialog.TAG));
    }

    /** The user's rating of the item, as the server gives it back. */
    static Integer userRating(GenericData item) {
        List<Message> received = new ArrayList<>();
        Handler listener = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        ServerDataManager.getInstance().addBaseMessageListener(listener);
        ServerDataManager.getInstance().getDataModel().setDetailData(new ArrayList<>(Collections.singletonList(item)));
        RatingParams ask = new RatingParams();
        ask.setItemId(item.getContentId());
        ask.setItemType(item.getContentType());
        ServerDataManager.getInstance().requestGetUserRating(ask);
        Start.await(received, 111);
        ServerDataManager.getInstance().removeBaseMessageListener(listener);
        return item.getRatingData().getUserExplRating();
    }

    static void signIn(Activity login, String user, String password) {
        List<View> fields = Start.views(login.getWindow().getDecorView(), EditText.class);
        ((EditText) fields.get(0)).setText(user);
        ((EditText) fields.get(1)).setText(password);
        Start.views(login.getWindow().getDecorView(), Button.class).get(0).performClick();
        Start.run(5000);
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View v : Start.views(root, TextView.class)) if (v.isShown()) texts.add(((TextView) v).getText().toString());
        return texts;
    }
}
