/*
 * Provides a main that prints TvBackend's base URL and runs the nested Screen test through
 * JUnitCore, outside the normal suite. Screen renders WebViewActivity to a PNG and calls the
 * page's AndroidTV bridge to play a clip from the page's own host. It waits for PlayerActivity to
 * report ready, renders it too, and then pauses and prints what the pause loaded into the web
 * view. Nothing is asserted; results go to standard output and to the PNG files.
 */
package com.accenture.infinity.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.accenture.infinity.tv.activity.AndroidTvBridge;
import com.accenture.infinity.tv.activity.WebViewActivity;
import com.accenture.infinity.tv.exoplayer.PlayerActivity;

import it.mediaset.infinitytv.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the TV app outside the test suite: the stand-in backend, then WebViewActivity under
 * Robolectric with AnalyticsApplication, and writes its screen to target/screens/webview.png; then the
 * page's bridge call plays a backend title in PlayerActivity (target/screens/player.png) until pausing
 * reports the stop back to the page.
 */
public class TvStart {

    /**
     * Failures print their stack traces; the process exits with 0 only when Screen passed and 1
     * otherwise.
     */
    public static void main(String[] args) {
        System.out.println("Backend: " + TvBackend.start());
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode lets view.draw produce real pixels. The qualifiers give a 960x540 dp
     * landscape television screen, which at xhdpi (2x) is the 1920x1080 px that screen() draws.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    public static class Screen {

        @Test
        public void webView() throws Exception {
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().visible().get();
            System.out.println("Application: " + activity.getApplication().getClass().getName());
            // The clip URL reuses this page's scheme and authority, so the player fetches from the
            // same server that served the page.
            Uri page = Uri.parse(shadowOf(WebViewActivity.webView).getLastLoadedUrl());
            System.out.println("Page: " + page);
            screen(activity, "webview.png");

            // The page's play button: the bridge call its script makes, then the player it starts.
            ((AndroidTvBridge) shadowOf(WebViewActivity.webView).getJavascriptInterface("AndroidTV")).playContent(
                    page.getScheme() + "://" + page.getAuthority() + "/static/mp4/clip.mp4", "1001",
                    "Il Grande Viaggio", "VOD", "", 0, false);
            ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().visible();
            TextView state = player.get().findViewById(R.id.player_state_view);
            // Steps the clock 10 ms at a time for at least 2000 ms and then until the state text
            // ends in "ready", stopping at 5000 ms either way; a player ready at 800 ms still runs
            // to 2000.
            for (int ms = 0; ms < 5000 && (ms < 2000 || !state.getText().toString().endsWith("ready")); ms += 10) {
                PlayerActivityTest.advance(10);
            }
            System.out.println("Player: " + AppApplication.contentTitle + " " + player.get().getIntent().getData()
                    + ", " + state.getText());
            screen(player.get(), "player.png");
            // Pausing makes the player report its stop to the page, so the URL printed next is
            // that report.
            player.pause();
            System.out.println("Report to the page: " + shadowOf(WebViewActivity.webView).getLastLoadedUrl());
            player.stop().destroy();
        }

        private static void screen(Activity activity, String name) throws Exception {
            View view = activity.getWindow().getDecorView();
            // The decor view is measured and laid out at exactly 1920x1080 before drawing, so its
            // size matches the bitmap.
            view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1920, 1080);
            Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + name);
            // Creates target/screens under the working directory if it is missing; PNG is
            // lossless, so the quality of 100 has no effect.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + file.getAbsolutePath());
        }
    }
}
