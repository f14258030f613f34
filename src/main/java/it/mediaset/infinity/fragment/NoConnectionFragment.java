/*
 * Offline screen with two buttons. "Go to downloads" hides the bottom menu and asks HomeActivity
 * to open the download section. "Close" finishes the host activity. The bottom menu is also hidden
 * as soon as the view is built. The BaseFragment callbacks are left empty.
 */
package it.mediaset.infinity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinitytv.R;

import java.util.HashMap;

public class NoConnectionFragment extends BaseFragment
{
    public static final String TAG = NoConnectionFragment.class.getSimpleName();

    private View mLayout;
    private Button mGoInDownload;
    private Button mCloseButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.no_connection_fragment, container, false);
        mGoInDownload = mLayout.findViewById(R.id.go_in_download_button);
        mCloseButton = mLayout.findViewById(R.id.close_button);
        // This handler acts only when the host is a HomeActivity.
        mGoInDownload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getActivity() instanceof HomeActivity)
                {
                    // The bottom menu may be absent, so it is checked for null before its icons
                    // are hidden.
                    if(((HomeActivity) getActivity()).getMenuBottom() != null) {
                        ((HomeActivity) getActivity()).getMenuBottom().hideAllForDownloadNoConnection();
                    }
                    ((HomeActivity) getActivity()).goToDownload();
                }
            }
        });
        mCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        // viene nascosto il menu
        if(((HomeActivity) getActivity()).getMenuBottom() != null) {
            ((HomeActivity) getActivity()).getMenuBottom().hideAllForDownloadNoConnection();
        }
        // The menu is hidden before the layout is returned. The cast made just before this assumes
        // HomeActivity with no check and throws ClassCastException under any other host.
        return mLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This and every callback below are empty implementations required by BaseFragment.
     */
    @Override
    public void onDCResume() {

    }

    @Override
    public void onDCStop() {

    }

    @Override
    public void onStoredVideoDataChanged(String filePath, TVCDownloadManager.DOWNLOAD_STATES status) {

    }

    @Override
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES status, String s2, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onDownloadRemoved(String s) {

    }

    @Override
    public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS errorType) {

    }

    @Override
    public void onPathForStr(String contentId, String leightStringifyJsonString) {

    }

    @Override
    public void onSizeOfDownloadedContentById(String contentId, Number sizeInByte) {

    }

    @Override
    public void onPathManifest(String contentId, String leightStringManifest) {

    }

    @Override
    public void onPathForTs(String identifier, String pathFile) {

    }

    @Override
    public void onEmptyQueue() {

    }

    @Override
    public void onNumberOfDownloads(Number num) {

    }

    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE networkType) {

    }

    @Override
    public void onIdentifierListForAllDownloads(String[] idsofdata) {

    }
}
