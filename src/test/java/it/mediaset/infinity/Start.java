package it.mediaset.infinity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.viaccessorca.common.VOHls;

import it.mediaset.infinity.activity.CheckPermissionsActivity;
import it.mediaset.infinitytv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.StubBackend;

/**
 * The app's start, outside the test suite (README: mvn -q test -Dtest=Start -Dstart.user=... -Dstart.password=...):
 * the stand-in backend on 127.0.0.1, the backend setting pointing at it, then the launcher under Robolectric as
 * on a phone. It acts as a user would: grants the permissions the gate asks for, signs in on the login screen
 * with the given account of the stand-in's data, and writes every screen it reaches to target/screens/.
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class Start {

    /** Starts the backend and sets the backend setting before the app's process starts. */
    public static class Runner extends RobolectricTestRunner {
        /** The system property with the backend's TLS port, for tests inside the sandbox. */
        public static final String TLS_PORT = "stub.backend.tls.port";
        static StubBackend backend;

        public Runner(Class<?> testClass) throws Exception {
            super(testClass);
            if (backend == null) {
                backend = StubBackend.start(0);
            }
            System.setProperty(Constants.LOCAL_BACKEND, "127.0.0.1:" + backend.port());
            // the player stand-in trusts the backend's TLS certificate for the streams it serves
            System.setProperty(VOHls.TRUSTED_CERTIFICATE, backend.tlsCertificate().toString());
            System.setProperty(TLS_PORT, String.valueOf(backend.tlsPort()));
        }
    }

    int screen;

    @Test
    public void start() throws Exception {
        home(System.getProperty("start.user", ""), System.getProperty("start.password", ""), this::shot);
    }

    /** Something done with each screen reached. */
    public interface Screens {
        void reached(Activity activity) throws Exception;
    }

    /**
     * From the launcher to the home page as a user goes: allows the permissions, signs in on the login
     * screen, picks the master profile and closes what the app puts up on the way. Returns the home activity.
     */
    public static Activity home(String user, String password, Screens screens) throws Exception {
        return home(null, user, password, screens);
    }

    /** The same from the launcher started with an intent, such as a tapped notification's. */
    public static Activity home(Intent launcher, String user, String password, Screens screens) throws Exception {
        Activity activity = Robolectric.buildActivity(CheckPermissionsActivity.class, launcher).setup().get();
        run(5000);
        grantAsked(activity);
        screens.reached(activity);
        activity = next(activity);
        run(15000);
        screens.reached(activity);
        Dialog splash = ShadowDialog.getLatestDialog();
        if (splash != null && splash.isShowing() && splash.findViewById(R.id.login_splash_button) != null) {
            splash.findViewById(R.id.login_splash_button).performClick();
            run(2000);
            Activity login = next(activity);
            screens.reached(login);
            List<View> fields = views(login.getWindow().getDecorView(), EditText.class);
            ((EditText) fields.get(0)).setText(user);
            ((EditText) fields.get(1)).setText(password);
            views(login.getWindow().getDecorView(), Button.class).get(0).performClick();
            run(5000);
            screens.reached(login);
            run(15000);
            screens.reached(activity);
        }
        // what a user taps on each screen the app puts up on the way home
        int[] taps = {R.id.master_icon, R.id.go_to_home_button, R.id.dialog_fragment_close_textview};
        for (int round = 0; round < 6; round++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View tap = null;
            for (int id : taps) {
                if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) tap = dialog.findViewById(id);
            }
            if (tap == null) {
                // the first-run cast tutorial over the home page: its OK button
                for (View showcase : views(activity.getWindow().getDecorView(), View.class)) {
                    if (showcase.getClass().getSimpleName().equals("ShowcaseView")) tap = views(showcase, Button.class).get(0);
                }
            }
            if (tap == null) break;
            System.out.println("[start] tap " + (tap.getId() > 0 ? activity.getResources().getResourceEntryName(tap.getId()) : tap.getClass().getSimpleName()));
            tap.performClick();
            run(8000);
            screens.reached(activity);
        }
        return activity;
    }

    /** Grants what the launcher asked for, the way a user taps "allow". */
    public static void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && !activity.isFinishing()) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        run(3000);
    }

    /** Runs the next activity the app started, as the system would. */
    public static Activity next(Activity from) {
        Intent next = shadowOf(from.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return from;
        System.out.println("[start] -> " + next.getComponent().getClassName());
        try {
            ActivityInfo info = from.getPackageManager().getActivityInfo(next.getComponent(), 0);
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && next.getComponent().getClassName().equals(from.getClass().getName())) {
                // a single-task activity started again gets the intent, as on a device
                Instrumentation instrumentation = new Instrumentation();
                instrumentation.callActivityOnPause(from);
                instrumentation.callActivityOnNewIntent(from, next);
                instrumentation.callActivityOnResume(from);
                return from;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper and the app's background requests run for about that long. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the main looper until a message with one of the given whats is among those received, and takes it out. */
    public static Message await(List<Message> received, int... whats) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : received) {
                for (int what : whats) {
                    if (m.what == what) {
                        received.remove(m);
                        return m;
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no message " + Arrays.toString(whats));
    }

    public static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The shown text view under root that reads text, as a user finds it on the screen, or null. */
    public static TextView text(View root, String text) {
        for (View view : views(root, TextView.class)) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        }
        return null;
    }

    /** The activity's window with the dialog shown over it, if any. */
    void shot(Activity activity) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View root = dialog.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(680, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1240, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            canvas.save();
            canvas.translate((720 - root.getMeasuredWidth()) / 2f, (1280 - root.getMeasuredHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + (++screen) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen " + file);
    }

    static void draw(View root, Canvas canvas) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        root.draw(canvas);
    }
}
