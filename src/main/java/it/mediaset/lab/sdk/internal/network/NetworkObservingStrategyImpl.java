/*
 * Turns connectivity broadcasts into an Observable of the active NetworkInfo. Each subscription
 * registers its own receiver on the application context. Disposing that subscription unregisters
 * the receiver, so broadcasts reach a subscriber only while it stays subscribed.
 */
package it.mediaset.lab.sdk.internal.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Observable;

/**
 * Emits the active network each time connectivity changes, while subscribed.
 */
public class NetworkObservingStrategyImpl {

    public Observable<NetworkInfo> observeNetworkConnectivity(Context context) {
        Context appContext = context.getApplicationContext();
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return Observable.create(emitter -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    // When no network is active, the broadcast is dropped, so losing all
                    // connectivity emits nothing.
                    if (info != null) {
                        emitter.onNext(info);
                    }
                }
            };
            appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // This runs on dispose and removes only this subscription's receiver, leaving other
            // subscribers' receivers in place.
            emitter.setCancellable(() -> appContext.unregisterReceiver(receiver));
        });
    }
}
