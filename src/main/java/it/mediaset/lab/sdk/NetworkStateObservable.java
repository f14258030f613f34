/*
 * Turns connectivity changes into NetworkStateEvent values named "noConnection", "wifi" or
 * "mobileData". initializeNetworkState creates the single instance. Its constructor subscribes to
 * NetworkObservingStrategyImpl for the given Context and pushes each mapped event into the subject
 * that networkState() returns. getInstance() may only be called after that initialization.
 */
package it.mediaset.lab.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import it.mediaset.lab.sdk.internal.NetworkStateEvent;
import it.mediaset.lab.sdk.internal.network.NetworkObservingStrategyImpl;

public class NetworkStateObservable {
    private static final String TAG = NetworkStateObservable.class.getSimpleName();
    private static volatile NetworkStateObservable instance = null;
    /**
     * Despite its name, this is a PublishSubject: it keeps no last value, so subscribers see only
     * the changes reported after they subscribe.
     */
    private PublishSubject<NetworkStateEvent> networkStateEventBehaviorSubject;

    static void initializeNetworkState(Context context) {
        // Once the instance exists, later calls keep it and ignore their Context.
        if (NetworkStateObservable.instance == null) {
            NetworkStateObservable.instance = new NetworkStateObservable(context);
        }
    }

    public static NetworkStateObservable getInstance() {
        if (NetworkStateObservable.instance == null) {
            Exception exception = new Exception("NetworkStateObservable not initialized");
            Log.e(TAG, "NetworkStateObservable must initialize inside RtiLabSdk, you don't have the network changes", exception);
            // Logs the cause and then fails fast instead of returning null.
            throw new IllegalArgumentException("NetworkStateObservable must initialize inside RtiLabSdk");
        }

        return NetworkStateObservable.instance;
    }

    private NetworkStateObservable(Context context) {
        this.networkStateEventBehaviorSubject = PublishSubject.create();

        new NetworkObservingStrategyImpl().observeNetworkConnectivity(context).subscribe(networkInfo -> {
            if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                this.networkStateEventBehaviorSubject.onNext(NetworkStateEvent.create("noConnection"));
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                Log.d(TAG, "NetworkState wifi");
                this.networkStateEventBehaviorSubject.onNext(NetworkStateEvent.create("wifi"));
            } else {
                Log.d(TAG, "NetworkState mobile data");
                this.networkStateEventBehaviorSubject.onNext(NetworkStateEvent.create("mobileData"));
            }
        });
    }

    public Observable<NetworkStateEvent> networkState() {
        return networkStateEventBehaviorSubject;
    }

}
