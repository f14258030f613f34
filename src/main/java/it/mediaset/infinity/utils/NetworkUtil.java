package it.mediaset.infinity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import it.mediaset.infinity.InfinityApplication;

/**
 * The kind of network the device is on, read from the ConnectivityManager.
 */
public class NetworkUtil {

    public enum NETWORK_CONNECTION_TYPE {
        TYPE_WIFI, TYPE_MOBILE, TYPE_NOT_CONNECTED
    }

    /**
     * Wi-Fi and Ethernet count as TYPE_WIFI, any other connected network as TYPE_MOBILE. With
     * getOnline only a network that is already connected counts, otherwise one still connecting
     * does too. The result is also stored as the application's current connection type.
     */
    public static NETWORK_CONNECTION_TYPE getConnectivityStatus(Context context, boolean getOnline) {
        NETWORK_CONNECTION_TYPE type = NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info != null && (getOnline ? info.isConnected() : info.isConnectedOrConnecting())) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                type = NETWORK_CONNECTION_TYPE.TYPE_WIFI;
            } else {
                type = NETWORK_CONNECTION_TYPE.TYPE_MOBILE;
            }
        }
        if (InfinityApplication.getInstance() != null) {
            InfinityApplication.getInstance().setCurrentConnectionType(type);
        }
        return type;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getConnectivityStatus(context, false) != NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED;
    }
}
