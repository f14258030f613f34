/*
 * Lifecycle listener that counts activities that have started but not yet stopped, and exposes
 * whether that count is above zero. getInstance creates the single instance and registers it on
 * the Application the first time it is called; later calls return the same instance without
 * registering again. Only the started and stopped callbacks do any work.
 */
package it.mediaset.lab.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Registered once on the Application as early as possible; it follows whether any activity of
 * the app is started (the app is in the foreground).
 */
public final class AppForegroundObservable implements Application.ActivityLifecycleCallbacks {

    private static AppForegroundObservable instance;

    /**
     * Changed only from lifecycle callbacks, which the platform delivers on the main thread.
     */
    private int startedActivities;
    /**
     * Declared volatile so that other threads read the latest value.
     */
    volatile boolean inForeground;

    private AppForegroundObservable() {
    }

    public static synchronized AppForegroundObservable getInstance(Context context) {
        if (instance == null) {
            instance = new AppForegroundObservable();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counting each activity keeps the app in the foreground across a switch between
        // activities: A started gives 1, B started gives 2, A stopped gives 1, and inForeground is
        // still true.
        startedActivities++;
        inForeground = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives for an activity whose
        // start was never counted, for example one that started before registration.
        if (startedActivities > 0) {
            startedActivities--;
        }
        inForeground = startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
