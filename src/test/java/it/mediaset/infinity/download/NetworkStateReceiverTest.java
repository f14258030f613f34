/*
 * Checks that NetworkStateReceiver, once started, hands its callback one network type per wifi
 * state change broadcast, taken from the connectivity state set on Robolectric's shadow
 * ConnectivityManager. Wifi goes down with mobile up, then mobile goes down too, and the callback
 * must have seen mobile and then not-connected, in that order.
 */
package it.mediaset.infinity.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkStateReceiverTest {

    @Test
    public void reportsTheConnectedNetworkOrNoneWhenTheWifiStateChanges() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Integer> reported = new ArrayList<>();
        // Collecting through reported::add keeps each report in call order, so the final assert
        // checks both the order and the count of reports.
        NetworkStateReceiver receiver = new NetworkStateReceiver(context, reported::add);
        receiver.startMonitoring();

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, false));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, true));
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // The broadcast is delivered on the main looper; idling it runs the receiver now, so each
        // report sees only the state set just before it.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, false));
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        receiver.stopMonitoring();
        assertEquals(List.of(NetworkStateReceiver.TYPE_MOBILE, NetworkStateReceiver.TYPE_NOT_CONNECTED), reported);
    }

    private static NetworkInfo info(int type, boolean connected) {
        // The detailed and coarse states always agree, both CONNECTED or both DISCONNECTED, with
        // subtype 0 and the network marked available.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
