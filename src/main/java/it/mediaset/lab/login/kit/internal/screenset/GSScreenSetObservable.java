/*
 * Shows one Gigya screen set per subscription and turns the plugin's callbacks into ScreenSetEvent
 * items. Subscription must happen on the main thread. The Listener is handed to the observer as
 * its Disposable, and the Listener's gigyaPluginCallback field is what showScreenSet calls back.
 * onHide emits a non-cancelled DismissScreenSetEvent with the plugin's event map, and onError
 * emits an ErrorScreenSetEvent. onCanceled emits a cancelled dismiss with an empty map and then
 * completes. The other callbacks only log, and every emission is dropped once the Listener is
 * disposed.
 */
package it.mediaset.lab.login.kit.internal.screenset;

import android.util.Log;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaPluginCallback;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

import it.mediaset.lab.login.kit.model.GigyaUser;
import it.mediaset.lab.sdk.internal.Preconditions;

import java.util.HashMap;
import java.util.Map;

public class GSScreenSetObservable extends Observable<ScreenSetEvent> {
    private final static String TAG = "GSScreenSetObservable";

    private final Map<String, Object> params;
    private final String screenSetId;
    private final String startPage;

    public GSScreenSetObservable(Map<String, Object> params,
                                 String screenSetId,
                                 String startPage) {
        this.params = params;
        this.screenSetId = screenSetId;
        this.startPage = startPage;

    }

    @Override
    protected void subscribeActual(Observer<? super ScreenSetEvent> observer) {
        // When checkMainThread returns false, no screen set is shown and nothing is registered.
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }

        Listener listener = new Listener(observer, screenSetId, startPage);
        // onSubscribe comes before showScreenSet, so the observer holds the Disposable before any
        // plugin callback can emit.
        observer.onSubscribe(listener);

          // params go to the SDK unchanged, along with the id of the screen set to show.
          Gigya.getInstance().showScreenSet(screenSetId, false, params, listener.gigyaPluginCallback);
    }

    static final class Listener extends MainThreadDisposable {

        private final Observer<? super ScreenSetEvent> observer;
        private final String screenSetId;
        private final String startPage;

        Listener(Observer<? super ScreenSetEvent> observer,
                 String screenSetId, String startPage) {
            this.observer = observer;
            this.screenSetId = screenSetId;
            this.startPage = startPage;
        }

        // Forwards screen-set plugin events to the observer
        final GigyaPluginCallback gigyaPluginCallback = new GigyaPluginCallback<GigyaUser>() {
            @Override
            public void onLogin(GigyaUser user) {
                // Login only logs; no item reaches subscribers, and the stream stays open.
                Log.v(TAG, "GSPlugin onLogin " + user);
                super.onLogin(user);

            }

            @Override
            public void onAfterScreenLoad(GigyaPluginEvent event) {
                super.onAfterScreenLoad(event);
                Log.v(TAG, "GSPlugin onAfterScreenLoad " + event.asJson());
            }

            @Override
            public void onHide(GigyaPluginEvent event, String reason) {
                Log.v(TAG, "GSPlugin onHide " + event.asJson() + " - reason: " + reason);
                super.onHide(event, reason);
                // Reported as cancelled=false with the plugin's event map; the stream is not
                // completed here.
                dispatchEvent(DismissScreenSetEvent.create(false, event.getEventMap(), screenSetId, startPage));
            }

            @Override
            public void onCanceled() {
                Log.v(TAG, "GSPlugin onCanceled");
                super.onCanceled();

                // Checked directly rather than through dispatchEvent, so an exception thrown by
                // onNext here goes straight back into the plugin callback.
                if (!isDisposed()) {
                    observer.onNext(DismissScreenSetEvent.create(true, new HashMap<>(), screenSetId, startPage));
                    observer.onComplete();
                }
            }

            @Override
            public void onError(GigyaPluginEvent event) {
                Log.v(TAG, "GSPlugin onError " + event.asJson());
                super.onError(event);

                // Arguments follow ErrorScreenSetEvent.create's order: id, start page, then map.
                dispatchEvent(ErrorScreenSetEvent.create(screenSetId, startPage, event.getEventMap()));
            }

            @Override
            public void onLogout() {
                Log.v(TAG, "GSPlugin onLogout");
                super.onLogout();
            }

            @Override
            public void onConnectionAdded() {
                Log.v(TAG, "GSPlugin onConnectionAdded");
                super.onConnectionAdded();
            }

            @Override
            public void onConnectionRemoved() {
                Log.v(TAG, "GSPlugin onConnectionRemoved");
                super.onConnectionRemoved();
            }
        };

        @Override
        protected void onDispose() {
            // Only logs: the screen set stays up and the callback stays attached, so later
            // callbacks are dropped by the isDisposed checks instead.
            Log.d(TAG, "GSScreenSetObservable listener onDispose");
        }

        /**
         * Drops the event after disposal; if onNext throws, the Throwable is passed to onError
         * instead of propagating into the plugin.
         */
        void dispatchEvent(ScreenSetEvent e) {
            if (isDisposed()) {
                return;
            }
            try {
                observer.onNext(e);
            } catch (Throwable t) {
                observer.onError(t);
            }
        }
    }
}
