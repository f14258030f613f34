/*
 * Fragment that only inflates the update header layout. It is registered as a network listener,
 * but every connection type reaches the empty default branch, so network changes have no effect on
 * it.
 */
package it.mediaset.infinity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.mediaset.infinity.listener.NetworkListener;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinitytv.R;

public class UpdateHeaderFragment extends InfinityFragment implements NetworkListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = (ViewGroup) inflater.inflate(R.layout.update_header_fragment, container, false);

        return layout;
    }

    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE networkConnectionType) {
        switch (networkConnectionType) {
            default:
                break;
        }
    }
}
