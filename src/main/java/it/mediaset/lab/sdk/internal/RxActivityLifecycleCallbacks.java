/*
 * Tracks which activity is in front for the whole app by pushing each onActivityResumed call into
 * a BehaviorSubject that getActivity exposes. The first getInstance call creates the single
 * instance and registers it with the Application, so later calls get the same object and it is
 * registered only once. All the other lifecycle callbacks do nothing.
 */
package it.mediaset.lab.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Registered once on the Application; getActivity() gives the activity resumed last, then each
 * one resumed after it.
 */
public final class RxActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static RxActivityLifecycleCallbacks instance;

    /**
     * A BehaviorSubject replays its latest value, so a late subscriber still gets the current
     * activity at once. Until some activity resumes, it emits nothing.
     */
    private final BehaviorSubject<Activity> resumedActivity = BehaviorSubject.create();

    private RxActivityLifecycleCallbacks() {
    }

    /**
     * Being synchronized stops two concurrent first calls from each creating and registering an
     * instance.
     */
    public static synchronized RxActivityLifecycleCallbacks getInstance(Context context) {
        if (instance == null) {
            instance = new RxActivityLifecycleCallbacks();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public Observable<Activity> getActivity() {
        return resumedActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity.onNext(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
