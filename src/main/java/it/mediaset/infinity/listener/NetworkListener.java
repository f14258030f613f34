/*
 * Callback that receives the new NetworkUtil.NETWORK_CONNECTION_TYPE each time onNetworkChanged is
 * invoked.
 */
package it.mediaset.infinity.listener;

import it.mediaset.infinity.utils.NetworkUtil;

public interface NetworkListener {

    void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE connection_type);
}
