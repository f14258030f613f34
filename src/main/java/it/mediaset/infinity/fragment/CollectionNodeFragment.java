/*
 * Shows a collection's child items as a grid and sets up the shared HomeActivity header for it.
 * onResume requests the collection's content list unless InfinityApplication reports that loading
 * is turned off. The response arrives on the mHandler built in onCreateView as message 105, with
 * the page id in arg1. The handler logs CATALOGUE_NODE profiling when HomeActivity marks this
 * fragment as loading, builds the header and, for a matching id, the grid through
 * createContentList, then hides the loading view. Grid taps go to handleSelection; the other grid,
 * download and network callbacks do nothing.
 */
package it.mediaset.infinity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.RecyclerViewGridAdapter;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.listener.OnGridItemClickedListener;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionNodeFragment extends BaseFragment {

    public static final String TAG = "CollectionNodeFragment";

    private RecyclerView grid;
    private String contentType;
    /**
     * Sent in the request and matched against each loaded page id before the grid is built.
     */
    private int collectionId;
    private RecyclerViewGridAdapter adapter;

    /**
     * Bundle keys written by the two-argument constructor and read back in onCreateView.
     */
    private static final String ARG_COLLECTION_ID = "collectionId";
    private static final String ARG_CONTENT_TYPE = "contentType";

    /**
     * The collection is also kept in the arguments, which the system hands back when it
     * re-creates the fragment through the no-argument constructor.
     */
    public CollectionNodeFragment(int collectionId, String contentType) {
        this.collectionId = collectionId;
        this.contentType = contentType;
        Bundle args = new Bundle();
        args.putInt(ARG_COLLECTION_ID, collectionId);
        args.putString(ARG_CONTENT_TYPE, contentType);
        setArguments(args);
    }

    /**
     * Used by the system when it re-creates the fragment; the fields are then restored from the
     * arguments in onCreateView.
     */
    public CollectionNodeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments take precedence over constructor values and are the only source after
        // re-creation.
        if (getArguments() != null) {
            collectionId = getArguments().getInt(ARG_COLLECTION_ID);
            contentType = getArguments().getString(ARG_CONTENT_TYPE);
        }

        // Only message 105, a loaded content list, is handled; other messages are ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {

                switch (message.what) {

                    // page content loaded
                    case 105:
                        int idpage = message.arg1;


                        // Logs the load time only when HomeActivity marked this fragment as
                        // loading, then clears the marker and resets the start time so it is not
                        // logged again.
                        if (HomeActivity.fragmentLoading != null && HomeActivity.fragmentLoading.equalsIgnoreCase("CollectionNodeFragment")) {
                            long t2 = System.currentTimeMillis();
                            Utils.addProfilingLogging(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING, BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.PAGE_LOADING, String.valueOf(idpage), "", "CATALOGUE_NODE", HomeActivity.fragmentLoadingStartTime, t2, "", "");
                            HomeActivity.fragmentLoading = null;
                            HomeActivity.fragmentLoadingStartTime = System.currentTimeMillis();
                        }


                        createContentList(idpage);

                        // Runs for every 105 message, even when no grid was built.
                        hideFullfragmentLoading();
                        break;

                }
            }
        };

        View rootView = inflater.inflate(R.layout.collection_node_fragment, container, false);
        grid = rootView.findViewById(R.id.collection_node_fragment_grid);

        return rootView;
    }

    public void createContentList(int idPage) {

        ((HomeActivity) getActivity()).getHeader().getLogoClickableArea().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getMenuBottom().setOnIcon(((HomeActivity) getActivity()).getMenuBottom().menuCategory);

        // Text after the first '-' of the navigation string, or the whole string when there is
        // none. For example, "Home-Kids" gives "Kids".
        String navigationTitle = NavigationTracker.getNavigation().substring(NavigationTracker.getNavigation().indexOf("-") + 1, NavigationTracker.getNavigation().length());

        int len = 28;
        if (isTablet) {
            len = 56;
        }
        // 28 characters on phones and 56 on tablets. A longer title keeps that many characters and
        // gets "..." added.
        navigationTitle = navigationTitle.length() > len ? (navigationTitle.substring(0, len) + "...") : navigationTitle;

        ((HomeActivity) getActivity()).getHeader().getBackArrowButton().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getHeader().getBackArrowButton().setOnClickListener(v -> getActivity().onBackPressed());

        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setText(navigationTitle);
        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Only the response for this collection fills the grid; other page ids leave it as it is.
        if (idPage == collectionId) {
            // The whole collection becomes the detail data before the adapter is built.
            getDataModel().setDetailData(getDataModel().getContentList(collectionId));

            // The column count comes from a resource, so it can vary by configuration. The layout
            // manager is set before the adapter.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.collection_node_fragment_grid_columns));
            grid.setLayoutManager(mLayoutManager);
            // This adapter constructor takes no paging flag, unlike the one in the leaf screen.
            adapter = new RecyclerViewGridAdapter(getActivity(), grid, getDataModel().getContentList(collectionId), new OnGridItemClickedListener() {
                @Override
                public void onGridItemPlayClicked() {

                }

                @Override
                public void onGridItemDownloadClicked() {

                }

                @Override
                public void onGridItemRemoveWereSeeingClicked(GenericData genericData, int position) {
                    Log.v("click", "onGridItemRemoveWereSeeingClicked");
                }

                @Override
                public void onGridItemClicked(ArrayList<GenericData> list, GenericData genericData) {
                    // The list argument is not used; only the tapped item is passed on, with the
                    // flags false and true.
                    handleSelection(genericData, false, true);
                }

                @Override
                public void onGridItemRemoveFavouriteClicked(GenericData genericData, int position) {

                }

                @Override
                public void onGridPlayItemDoubleClicked(GenericData genericData, View view) {

                }

                @Override
                public void onGridPlayIconClicked(GenericData genericData, int position) {

                }
            });
            grid.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        // While InfinityApplication reports no-load, resuming keeps the current grid without
        // asking the server.
        if (!InfinityApplication.isNoLoadData()) {
            loadData();
        }
        super.onResume();
    }

    @Override
    public void loadData() {

        // Set before building the params because they read the caller page back from the data
        // model.
        getDataModel().setCallerPage("COLLECTIONPAGE");
        showFullfragmentLoading();
        GetContentListParams params = new GetContentListParams(String.valueOf(collectionId));
        params.setContentType(contentType);
        params.setCallerPage(getDataModel().getCallerPage());
        params.setCallerPageId(getDataModel().getCallerPageId());
        params.setCallerPageName(getDataModel().getCallerPageName());
        // The first section title, if any, becomes the category name.
        if(NavigationTracker.getSectionTitle().size()>0) {
            params.setCategoryName((String) NavigationTracker.getSectionTitle().get(0));
        }
        params.setHits(getDataModel().getIntegerProperty("app.homepages.wall.hits"));
        // Anonymous exactly when the data model holds no user.
        if(getDataModel().getUser()!=null){
            params.setIsAnonymous(false);
        }else {
            params.setIsAnonymous(true);
        }
        params.setShowSeries("Y");
        getServerDataManager().requestGetContentList(params);
    }

    /**
     * The download-manager and network callbacks from here on are empty.
     */
    @Override
    public void onNumberOfDownloads(Number number) {

    }

    @Override
    public void onPathForTs(String s, String s1) {

    }

    @Override
    public void onPathManifest(String s, String s1) {

    }

    @Override
    public void onPathForStr(String s, String s1) {

    }

    @Override
    public void onSizeOfDownloadedContentById(String s, Number number) {

    }

    @Override
    public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS download_manager_errors) {

    }

    @Override
    public void onStoredVideoDataChanged(String s, TVCDownloadManager.DOWNLOAD_STATES download_states) {

    }

    @Override
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES download_states, String s, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onEmptyQueue() {

    }

    @Override
    public void onDCResume() {

    }

    @Override
    public void onDCStop() {

    }

    @Override
    public void onIdentifierListForAllDownloads(String[] strings) {

    }

    @Override
    public void onDownloadRemoved(String s) {

    }

    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE connectionType) {

    }
}
