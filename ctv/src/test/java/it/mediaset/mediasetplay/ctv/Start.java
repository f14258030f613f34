package it.mediaset.mediasetplay.ctv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import it.ixnenex.ctv.base.web.CTVJavascriptBridge;
import it.ixnenex.ctv.base.web.ExoJavascriptBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.StubBackend;

/**
 * The start, outside the test suite (README: mvn -q -f ctv/pom.xml test -Dtest=Start): runs the
 * launcher on a 1080p TV under Robolectric with the stand-in backend, makes the bundled page's calls
 * (assets/app.js) on the bridges the activity registered, prints what the page would show and writes
 * the screen to target/screens/main.png. Robolectric's WebView draws nothing: the picture shows the
 * window colour the page sets and the player view at the place the page gives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Page.Recorder.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        StubBackend backend = StubBackend.start(0);
        try {
            Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(backend.baseUrl() + "/static/hls/master.m3u8"));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
            page(activity);
            // the stream loads in real time; once it plays, two seconds of it
            ExoJavascriptBridge exo = Page.bridge(activity, "ISExoPlayerBridge");
            for (int i = 0, played = 0; i < 600 && played < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
                if (played > 0 || Page.call(exo::isPlaying)) played++;
            }
            System.out.println("[page player] position " + Page.call(exo::getCurrentPosition));
            List<String> scripts = Page.scripts(activity);
            for (String script : scripts) System.out.println("[to page] " + script);
            shot(activity, new File("target/screens/main.png"));
        } finally {
            backend.stop();
        }
    }

    /** What assets/app.js does, call for call. */
    static void page(MainActivity activity) throws Exception {
        CTVJavascriptBridge tv = Page.bridge(activity, "ISAndroidTVBridge");
        ExoJavascriptBridge exo = Page.bridge(activity, "ISExoPlayerBridge");
        show("device", tv.getManufacturer() + " " + tv.getModel() + ", Android " + tv.getOSRelease() + " (SDK " + tv.getSDK_INT() + ")");
        show("device", tv.getAppPackageName() + " " + tv.getAppVersionName() + " (" + tv.getAppVersionCode() + ")");
        show("device", "Widevine: " + tv.isWidevineSupported() + ", player " + exo.getVersion());
        show("display", tv.getDisplayMetricsWidth() + "x" + tv.getDisplayMetricsHeight() + " @" + tv.getDisplayMetricsDensity()
                + ", mode " + tv.getDisplayWidth() + "x" + tv.getDisplayHeight() + ", UHD " + tv.isUHD() + ", HDR " + tv.getSupportedHdrTypes());
        show("network", tv.getActiveNetworkInfo());
        tv.getAdvertisingIdInfo("onAdvertisingId");
        String intent = tv.getLastIntent();
        show("lifecycle", "intent " + intent + ", state " + tv.getLifecycleState());
        tv.setLifecycleListener("onLifecycle");
        tv.setBackHandler("onBack");
        tv.setMenuHandler("onMenu");
        tv.setWindowBackgroundColor("#203040");
        exo.setListener("onPlayer", true);
        String stream = new JSONObject(intent).optString("data", null);
        if (stream != null) {
            exo.setViewSizeWithMargins(880, 495, 1000, 60);
            exo.prepare(stream, "application/x-mpegURL");
        } else {
            show("player", "no stream in the intent");
        }
    }

    static void show(String id, String text) {
        System.out.println("[page " + id + "] " + text);
    }

    static void shot(MainActivity activity, File file) throws Exception {
        View v = activity.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1920, 1080);
        Bitmap b = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
