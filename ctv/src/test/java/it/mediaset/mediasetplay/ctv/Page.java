package it.mediaset.mediasetplay.ctv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test helper: stands where the page's JavaScript stands. Robolectric's WebView runs no script, so
 * the bridges are called on a thread of their own, as the WebView's JavaScript thread calls them,
 * and every script the bridges hand back to the page is kept.
 */
final class Page {

    private Page() {
    }

    /** The WebView the activity shows. */
    static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The object the activity registered on its WebView under that name. */
    @SuppressWarnings("unchecked")
    static <T> T bridge(Activity activity, String name) {
        return (T) shadowOf(webView(activity)).getJavascriptInterface(name);
    }

    /** Every script the bridges evaluated on the page, in order. */
    static List<String> scripts(Activity activity) {
        return ((Recorder) Shadow.extract(webView(activity))).scripts;
    }

    /** Runs a bridge call on a JavaScript thread while the main looper serves it. */
    static <T> T call(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task, "JavaBridge").start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        return task.get();
    }

    /** WebView shadow that keeps the scripts; tests and the start set it with @Config(shadows). */
    @Implements(WebView.class)
    public static class Recorder extends ShadowWebView {
        final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }
}
