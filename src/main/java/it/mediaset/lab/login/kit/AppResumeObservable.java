/*
 * Emits Notification.INSTANCE each time the application comes back to the foreground after its
 * activities were paused and stopped. Each subscription registers its own Listener as activity
 * lifecycle callbacks on the Application, and hands that Listener to the observer as its
 * Disposable. The Listener tracks resumes not yet matched by pauses in activityCount. When an
 * activity stops while that count is zero, it sets isInBackground; the next resume clears the flag
 * and emits. Disposing unregisters the callbacks, and the shown code never completes or errors the
 * stream.
 */
package it.mediaset.lab.login.kit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

import it.mediaset.lab.sdk.internal.Notification;

/**
 * When a subscriber is listening, an observable notify about application coming back from background.
 */
final class AppResumeObservable extends Observable<Object> {

  private final android.app.Application application;

  public AppResumeObservable(Application application) {
    this.application = application;
  }

  @Override
  protected void subscribeActual(Observer observer) {
    // A new Listener per subscriber, so each subscriber has its own count and flag; both start at
    // zero/false, so the first resume after subscribing never emits.
    Listener listener = new Listener(application, observer);
    application.registerActivityLifecycleCallbacks(listener);
    observer.onSubscribe(listener);
  }

  static final class Listener extends MainThreadDisposable implements android.app.Application.ActivityLifecycleCallbacks {

    private final android.app.Application application;
    private final Observer observer;
    /**
     * Resumes minus pauses, kept from going below zero.
     */
    private int activityCount;
    private boolean isInBackground;

    Listener(android.app.Application application, Observer observer) {
      this.application = application;
      this.observer = observer;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
      // Example, one-activity app: home pressed gives paused (count 1→0) then stopped (count 0, so
      // flag set); reopening gives resumed, which sees the flag, clears it, emits, then count 0→1.
      if (isInBackground) {
        // we got back to the foreground
        isInBackground = false;
        // After disposal nothing is emitted, but the flag is still cleared and the count still
        // updated.
        if (!isDisposed()) {
          observer.onNext(Notification.INSTANCE);
        }
      }

      activityCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
      // Guard for an activity resumed before subscribing: its pause would otherwise drive the
      // count to −1, and a later stop would never see zero.
      if (activityCount > 0) {
        activityCount--;
      }
    }

    @Override
    public void onActivityStopped(Activity activity) {
      // A rotation stops and recreates the activity with the count at zero; without the
      // isChangingConfigurations check it would be reported as a return from background.
      if (activityCount == 0 && !activity.isChangingConfigurations()) {
        // we went to the background
        isInBackground = true;
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    protected void onDispose() {
      application.unregisterActivityLifecycleCallbacks(this);
    }
  }
}
