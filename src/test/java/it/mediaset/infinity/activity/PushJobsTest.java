package it.mediaset.infinity.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.util.InfinityFirebaseMessagingService;
import it.mediaset.infinitytv.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A pushed message names a title while mario uses the app; its notification opens the launcher, which hands
 * the push to the home page, and the home page opens the title's detail page. The same when the tap starts the app:
 * that case runs first (names in order), while the process is fresh, as the app keeps its state in singletons.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushJobsTest {

    /** A pushed message that names a title. */
    private static RemoteMessage push() {
        return new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("a4stitle", "Da non perdere").addData("a4sbigcontent", "Stasera un nuovo film")
                .addData("contentId", "1002").addData("contentTitle", "Notte a Milano").addData("contentType", "VOD")
                .build();
    }

    @Test
    public void aPushedTitleOpensItsDetailThroughTheLauncherAndTheHomePage() throws Exception {
        Activity home = Start.home("mario", "password1", activity -> { });
        Robolectric.setupService(InfinityFirebaseMessagingService.class).onMessageReceived(push());
        Start.run(3000);
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Da non perdere", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // the user taps the notification: its intent starts the launcher, which hands the push to the home page
        shadowOf(home.getApplication()).clearNextStartedActivities();
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        Activity launcher = Robolectric.buildActivity(CheckPermissionsActivity.class, tapped).setup().get();
        Start.run(5000);
        Start.grantAsked(launcher);
        // the running single-task home page gets the launcher's intent
        assertEquals(HomeActivity.class.getName(), shadowOf(launcher.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        Start.next(home);
        Start.run(3000);
        Activity detail = Start.next(home);
        assertEquals(DetailActivity.class, detail.getClass());
        assertEquals(1002, detail.getIntent().getIntExtra("contentId", 0));
        Start.run(8000);
        assertEquals("Notte a Milano", ((TextView) detail.findViewById(R.id.movie_detail_title)).getText().toString());
    }

    @Test
    public void aPushedTitleIsOpenedAfterTheLoginWhenItStartsTheApp() throws Exception {
        Robolectric.setupService(InfinityFirebaseMessagingService.class).onMessageReceived(push());
        Start.run(3000);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();

        // the tap starts the launcher; past the login screen and the profile chooser the home page opens the title
        Activity home = Start.home(tapped, "mario", "password1", activity -> { });
        Activity detail = Start.next(home);
        assertEquals(DetailActivity.class, detail.getClass());
        assertEquals(1002, detail.getIntent().getIntExtra("contentId", 0));
        Start.run(8000);
        assertEquals("Notte a Milano", ((TextView) detail.findViewById(R.id.movie_detail_title)).getText().toString());
    }
}
