package it.mediaset.infinity.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

/**
 * Componente per la verifica dello stato della connettività della rete
 */
@SuppressWarnings("deprecation")
public class NetworkStateReceiver extends BroadcastReceiver {


    /**
     * interfaccia a per il riferimento alle chiamate di callback al rilevamento di cambi di stato della rete
     */
    interface NetworkStateListener {
        /**
         * type is TYPE_WIFI, TYPE_NOT_CONNECTED or a ConnectivityManager network type.
         */
        void onConnectivityChanged(int type);
    }

    /**
     * Costanti per l'identificazione del tipo di rete
     */
    public static final int TYPE_WIFI = 1;
    /**
     * These values equal ConnectivityManager.TYPE_WIFI and TYPE_MOBILE, so NetworkInfo.getType()
     * results compare directly against them.
     */
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_NOT_CONNECTED = -1;

    /**
     * riferimenti al listener di notifica e al context di chiamata
     */
    private NetworkStateListener listener;
    private Context context;

    /**
     * Costruttore
     *
     * @param context il context chiamate
     * @param listener l'interfaccia alla callback
     */
    public NetworkStateReceiver(Context context, NetworkStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Implementazione del receiver
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // This action only reports a Wi-Fi connect; a disconnect arriving here produces no
        // callback.
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                listener.onConnectivityChanged(TYPE_WIFI);
            }

        } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

            // Uses the context given at construction, not the one delivered with the broadcast.
            int type = getConnectionType(this.context);
            listener.onConnectivityChanged(type);
        }
    }

    /**
     * Attiva la registrazione agli eventi arrivi da android relativi alle connessioni
     */
    public void startMonitoring() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Pair each call with stopMonitoring on the same context, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        this.context.registerReceiver(this, filter);
    }

    /**
     * Dismette le chiamate euvenute
     */
    public void stopMonitoring() {
        this.context.unregisterReceiver(this);
    }

    /**
     * Utilità statica per l'acquisizione del tipo di rete attualmente attiva
     *
     * @param context il contezza di chiamata
     * @return il tipo
     */
    public static int getConnectionType(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            NetworkInfo networkInfos[] = cm.getAllNetworkInfo();
            if (networkInfos != null) {
                // Returns the first connected network in array order, which need not be the
                // default one.
                for (NetworkInfo networkInfo : networkInfos) {
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                        return networkInfo.getType();
                    }
                }
            }
        } catch (NullPointerException e) {
            // A null ConnectivityManager or array entry ends up here and reports not connected.
            Log.e("Network", "Failed to get active network info!");
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * Restituisce il tipo della connessione attualmente attiva
     *
     * @return il tipo, oppure TYPE_NOT_CONNECTED se non disponibile
     */
    public int getCurrentConnectionType() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int result;
        try {
            // getActiveNetwork exists only from API 23.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                result = cm.getActiveNetworkInfo().getType();
            } else {
                result = cm.getNetworkInfo(cm.getActiveNetwork()).getType();
            }
            return result;
        } catch (NullPointerException e) {
            // With no active network, the lookup returns null, and the resulting
            // NullPointerException maps to TYPE_NOT_CONNECTED.
            Log.e("Network", "Failed to get active network info!");
        }
        return TYPE_NOT_CONNECTED;
    }
}
