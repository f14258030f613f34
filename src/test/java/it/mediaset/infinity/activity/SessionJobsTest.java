package it.mediaset.infinity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.Start;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.fragment.NoConnectionFragment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * On mario's home page, the keep-alive of the minute ticks, the session checked on coming
 * back from the background, and the warnings and screen of the connectivity changes.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class SessionJobsTest {

    /** What the backend printed, one "[backend] ..." line per call it answered. */
    final StringBuffer backend = new StringBuffer();

    @Test
    public void keepAliveSessionOnResumeAndConnectivityChanges() throws Exception {
        PrintStream out = System.out;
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
        try {
            run();
        } finally {
            System.setOut(out);
        }
    }

    void run() throws Exception {
        Activity home = Start.home("mario", "password1", activity -> { });

        // Keep-alive: within app.navigation.keepalive.timer (600 s) of minute ticks
        int calls = count("KeepAlive");
        for (int minute = 0; minute < 10; minute++) {
            home.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            Start.run(200);
        }
        Start.run(2000);
        assertTrue(backend.toString(), count("KeepAlive -> \"OK\"") > calls);

        // Back from the background within the timer: the session holds, the profile is sent again
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(home);
        Thread.sleep(2500);
        int switches = count("SwitchNavAccount");
        instrumentation.callActivityOnResume(home);
        Start.run(3000);
        assertFalse(ServerDataManager.getInstance().getDataModel().isLoginForSessionExpired());
        assertEquals(switches + 1, count("SwitchNavAccount"));

        // past the timer the session has expired: marked for the next silent login, the properties asked again
        instrumentation.callActivityOnPause(home);
        Thread.sleep(2500);
        InfinityApplication.timeWhenGoToBackground -= 601_000;
        int properties = count("GetProperties");
        instrumentation.callActivityOnResume(home);
        Start.run(3000);
        assertTrue(ServerDataManager.getInstance().getDataModel().isLoginForSessionExpired());
        assertTrue(count("GetProperties") > properties);

        // From Wi-Fi to mobile data: the warning of the properties
        connect(home, ConnectivityManager.TYPE_WIFI);
        connect(home, ConnectivityManager.TYPE_MOBILE);
        Dialog warning = showing("Sei connesso in 3G");
        connect(home, ConnectivityManager.TYPE_WIFI);
        assertFalse(warning.isShowing());

        // no connection: the offline message, whose OK opens the no-connection screen (downloads still there)
        connect(home, -1);
        Dialog offline = showing("Sei offline: puoi vedere i tuoi download");
        for (View ok : Start.views(offline.getWindow().getDecorView(), TextView.class)) {
            if (home.getString(android.R.string.ok).equalsIgnoreCase(((TextView) ok).getText().toString())
                    || "OK".contentEquals(((TextView) ok).getText())) ok.performClick();
        }
        Start.run(1000);
        Start.next(home);
        Start.run(2000);
        assertNotNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(NoConnectionFragment.TAG));
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(NoConnectionFragment.TAG).isVisible());
    }

    /** Puts the device on that network (-1: none) and sends the broadcast the system sends. */
    static void connect(Activity activity, int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = type < 0
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Start.run(2000);
    }

    int count(String call) {
        int n = 0;
        for (String line : backend.toString().split("\n")) if (line.contains(call)) n++;
        return n;
    }

    /** The dialog on screen that shows the text. */
    static Dialog showing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog).contains(text)) return dialog;
        }
        throw new AssertionError("no dialog shows " + text);
    }

    static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (View v : Start.views(dialog.getWindow().getDecorView(), TextView.class)) texts.add(((TextView) v).getText().toString());
        return texts;
    }
}
