package it.mediaset.infinity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import it.mediaset.infinity.activity.CheckPermissionsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.StubBackend;

/**
 * The app's start, outside the test suite (README: mvn -q test -Dtest=Start): the stand-in backend on
 * 127.0.0.1, the backend setting pointing at it, then the launcher under Robolectric as on a phone. The
 * permissions the gate asks for are granted as a user would, each activity the app starts is run in
 * turn, and every screen reached is written to target/screens/.
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ProvidersShadow.class)
public class Start {

    /** Starts the backend and sets the backend setting before the app's process starts. */
    public static class Runner extends RobolectricTestRunner {
        static StubBackend backend;

        public Runner(Class<?> testClass) throws Exception {
            super(testClass);
            backend = StubBackend.start(0);
            System.setProperty(Constants.LOCAL_BACKEND, "127.0.0.1:" + backend.port());
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(CheckPermissionsActivity.class).setup().get();
            for (int screen = 1; activity != null && screen <= 8; screen++) {
                run(15000, activity);
                ShadowActivity shadow = shadowOf(activity);
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                if (request != null && !activity.isFinishing()) {
                    shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                    int[] granted = new int[request.requestedPermissions.length];
                    java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                    run(5000, activity);
                }
                shot(activity, new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png"));
                Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
                if (next == null || next.getComponent() == null) break;
                System.out.println("[start] -> " + next.getComponent().getClassName());
                activity = (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
    }

    /** Lets the main looper and the app's background requests run for about that long. */
    static void run(long ms, Activity activity) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static void shot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen " + file);
    }
}
