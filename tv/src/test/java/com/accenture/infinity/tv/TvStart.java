package com.accenture.infinity.tv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.accenture.infinity.tv.activity.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the TV app outside the test suite: the stand-in backend, then WebViewActivity under
 * Robolectric with AnalyticsApplication, and writes its screen to target/screens/webview.png.
 */
public class TvStart {

    public static void main(String[] args) {
        System.out.println("Backend: " + TvBackend.start());
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    public static class Screen {

        @Test
        public void webView() throws Exception {
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().visible().get();
            System.out.println("Application: " + activity.getApplication().getClass().getName());
            System.out.println("Page: " + org.robolectric.Shadows.shadowOf(WebViewActivity.webView).getLastLoadedUrl());
            View view = activity.getWindow().getDecorView();
            view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1920, 1080);
            Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File("target/screens/webview.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + file.getAbsolutePath());
        }
    }
}
