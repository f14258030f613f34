package it.mediaset.infinity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.Start;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * From the launcher as mario (stubs/backend/data/users.json) to the account hub
 * of the bottom bar, then each of its options the way a user taps them, the child profile, and
 * the logout back to an anonymous home.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class AccountJobsTest {

    @Test
    public void theAccountHubsOptionsProfilesAndLogout() throws Exception {
        Activity home = Start.home("mario", "password1", activity -> { });
        // a device has the system chooser that goToUrl asks for
        ComponentName chooser = new ComponentName("android", "ChooserActivity");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(chooser, choose);

        // The hub: the subscriber's status and the backend's profiles
        home.findViewById(R.id.account_image_view).performClick();
        Start.run(3000);
        List<String> hub = shown(home);
        assertTrue(hub.toString(), hub.contains("La tua sottoscrizione è \nATTIVA"));
        assertTrue(hub.toString(), hub.contains("Mario") && hub.contains("Giulia"));

        // Device info: the account of the session
        home.findViewById(R.id.impostazioni_info_dispositivo_option).performClick();
        Start.run(2000);
        assertEquals("mario", text(home, R.id.info_dispotivo_account_name));
        assertEquals("100001", text(home, R.id.info_dispotivo_service_code));
        assertEquals(" Infinity v6.7.0", text(home, R.id.info_dispotivo_app_version));
        home.onBackPressed();
        Start.run(2000);

        // Help & FAQ and manage account open the browser on the URLs the app and the properties give
        shadowOf(home.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.impostazioni_help_e_faq_option).performClick();
        assertEquals(home.getString(R.string.help_e_faq_url), browsed(home));
        home.findViewById(R.id.impostazioni_gestisci_account_option).performClick();
        String avs = ServerDataManager.getInstance().getNetworkService().getAvsCookie().getValue();
        assertFalse(avs.isEmpty());
        assertEquals("http://" + System.getProperty(Constants.LOCAL_BACKEND) + "/static/msite.html?avs=" + avs, browsed(home));

        // The inbox of the push SDK stand-in (stubs/backend/data/static/inbox.json) and a message's detail
        home.findViewById(R.id.impostazioni_notifiche_option).performClick();
        Start.run(2000);
        RecyclerView inbox = home.findViewById(R.id.notifications_recycler);
        assertEquals(2, inbox.getAdapter().getItemCount());
        inbox.getChildAt(0).performClick();
        Start.run(2000);
        assertEquals("Da oggi trovi cinque nuovi film nel catalogo.", text(home, R.id.notification_content_text));
        home.onBackPressed();
        Start.run(1000);
        home.onBackPressed();
        Start.run(2000);

        // the phone is turned while a message's detail is shown: the system re-creates the home page and its screens
        home.findViewById(R.id.impostazioni_notifiche_option).performClick();
        Start.run(2000);
        ((RecyclerView) home.findViewById(R.id.notifications_recycler)).getChildAt(0).performClick();
        Start.run(2000);
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(home), "controller");
        controller.recreate();
        Start.run(5000);
        home = controller.get();
        assertTrue(home.findViewById(R.id.notification_content_text).isShown());
        home.findViewById(R.id.account_image_view).performClick();
        Start.run(3000);

        // turned again on the hub: the re-created hub keeps its options
        controller.recreate();
        Start.run(5000);
        home = controller.get();
        assertTrue(home.findViewById(R.id.impostazioni_gestisci_account_option).isShown());
        home.findViewById(R.id.impostazioni_info_dispositivo_option).performClick();
        Start.run(2000);
        assertEquals("mario", text(home, R.id.info_dispotivo_account_name));
        home.findViewById(R.id.account_image_view).performClick();
        Start.run(3000);

        // Switching to the child profile locks the side menu; back to the master unlocks it
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.first_sub_icon_sett).performClick();
        Start.run(5000);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        home.findViewById(R.id.account_image_view).performClick();
        Start.run(3000);
        home.findViewById(R.id.master_icon_sett).performClick();
        Start.run(5000);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        closeDialogs(home);

        // Logout: confirmed, the app starts an anonymous home with the login wall
        home.findViewById(R.id.account_image_view).performClick();
        Start.run(3000);
        shadowOf(home.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.impostazioni_logout_option).performClick();
        Start.run(1000);
        for (View button : Start.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            if ("SI".contentEquals(((TextView) button).getText())) button.performClick();
        }
        Start.run(8000);
        assertNull(ServerDataManager.getInstance().getDataModel().getUser());
        Activity anonymous = Start.next(home);
        assertEquals(HomeActivity.class, anonymous.getClass());
        Start.run(15000);
        Dialog wall = ShadowDialog.getLatestDialog();
        assertTrue(wall.isShowing());
        assertNotNull(wall.findViewById(R.id.login_splash_button));
    }

    /** The URL of the browser intent inside the chooser the app started. */
    static String browsed(Activity activity) {
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<String> shown(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View view : Start.views(activity.getWindow().getDecorView(), TextView.class)) {
            if (view.isShown()) texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** Closes what the app puts up after a profile switch (settings and preferences), as a user does. */
    static void closeDialogs(Activity activity) {
        for (int round = 0; round < 4; round++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) return;
            View tap = dialog.findViewById(R.id.go_to_home_button);
            if (tap == null) tap = dialog.findViewById(R.id.dialog_fragment_close_textview);
            if (tap == null) return;
            tap.performClick();
            Start.run(8000);
        }
    }
}
