/*
 * Inflates a fixed header layout for the popup and does nothing else. It is registered as a
 * network listener, but every connection type falls through to the empty default branch, so
 * network changes have no effect.
 */
package it.mediaset.infinity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.mediaset.infinity.listener.NetworkListener;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinitytv.R;

public class BlockInfoPopupHeaderFragment extends InfinityFragment implements NetworkListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.block_info_popup_header_fragment, container, false);

        return rootView;
    }

    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE networkConnectionType) {
        switch (networkConnectionType) {
            default:
                break;
        }
    }
}
