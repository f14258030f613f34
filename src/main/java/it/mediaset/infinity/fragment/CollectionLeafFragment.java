/*
 * Shows the contents of one collection as a paged grid and sets up the shared HomeActivity header
 * for it. Each onResume calls loadData, which shows the full-screen loading view and asks the
 * server for the collection's content list. The answer reaches the mHandler built in onCreateView
 * as message 105, with the page id in arg1, so onCreateView must run before the first resume. The
 * handler logs page-load profiling when HomeActivity marks this fragment as loading, builds the
 * header and grid through createContentList, then hides the loading view. Grid clicks open series
 * detail or the detail activity; the download and network callbacks are empty.
 */
package it.mediaset.infinity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.RecyclerViewGridAdapter;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.listener.OnGridItemClickedListener;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.SeriesUtils;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionLeafFragment extends BaseFragment {

    public static final String TAG = "CollectionLeafFragment";

    private RecyclerView grid;
    private String contentType;
    /**
     * Sent in the request and compared with the id of each loaded page; only a matching page fills
     * the grid.
     */
    private int collectionId;
    private String collectionImageUrl;
    private RecyclerViewGridAdapter adapter;

    /**
     * Passed to the grid adapter. Nothing in this class changes it, so paging is always on here.
     */
    private boolean enablePaging = true;

    /**
     * Bundle keys for the arguments written by the three-argument constructor and read back in
     * onCreateView.
     */
    private static final String ARG_COLLECTION_ID = "collectionId";
    private static final String ARG_CONTENT_TYPE = "contentType";

    /**
     * The collection is also kept in the arguments, which the system hands back when it
     * re-creates the fragment through the no-argument constructor. collectionImageUrl, which
     * nothing reads, stays null then.
     */
    public CollectionLeafFragment(int collectionId, String contentType, String collectionImageUrl) {
        this.collectionId = collectionId;
        this.contentType = contentType;
        this.collectionImageUrl = collectionImageUrl;
        Bundle args = new Bundle();
        args.putInt(ARG_COLLECTION_ID, collectionId);
        args.putString(ARG_CONTENT_TYPE, contentType);
        setArguments(args);
    }

    /**
     * Used by the system when it re-creates the fragment; the fields are then filled from the
     * arguments in onCreateView.
     */
    public CollectionLeafFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments take precedence over the constructor values, and after re-creation they are
        // the only source.
        if (getArguments() != null) {
            collectionId = getArguments().getInt(ARG_COLLECTION_ID);
            contentType = getArguments().getString(ARG_CONTENT_TYPE);
        }

        // Assigned to the inherited mHandler, which receives server responses; only message 105 is
        // handled and all others are ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {

                switch (message.what) {


                    // page content loaded
                    case 105:
                        // arg1 carries the id of the page whose content list was loaded.
                        int idpage = message.arg1;


                        // Profiling is logged once per navigation: the marker is cleared right
                        // after, so later loads skip it, and the start time is reset for the next
                        // measurement.
                        if (HomeActivity.fragmentLoading != null && HomeActivity.fragmentLoading.equalsIgnoreCase("CollectionLeafFragment")) {
                            long t2 = System.currentTimeMillis();
                            Utils.addProfilingLogging(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING, BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.PAGE_LOADING, String.valueOf(idpage), "", "COLLECTION_LEAF", HomeActivity.fragmentLoadingStartTime, t2, "", "");
                            HomeActivity.fragmentLoading = null;
                            HomeActivity.fragmentLoadingStartTime = System.currentTimeMillis();
                        }


                        // The header is rebuilt for any page id, but the grid only for this
                        // collection's id.
                        createContentList(idpage);

                        // Hidden on every 105 message, even when the page id did not match and no
                        // grid was built.
                        hideFullfragmentLoading();
                        break;

                }

            }
        };

        View rootView = inflater.inflate(R.layout.collection_leaf_fragment, container, false);
        grid = rootView.findViewById(R.id.leaf_fragment_grid);

        return rootView;
    }

    /**
     * Called from the handler once a content list has arrived. The code casts getActivity() to
     * HomeActivity throughout.
     */
    public void createContentList(int idPage) {

        ((HomeActivity) getActivity()).getHeader().getLogoClickableArea().setVisibility(View.GONE);
        ((HomeActivity) getActivity()).getMenuBottom().setOnIcon(((HomeActivity) getActivity()).getMenuBottom().menuCategory);

        // The title is the navigation string after its first '-'. With no '-', indexOf gives -1
        // and the whole string is kept. For example, "Home-Action movies" gives "Action movies".
        String navigationTitle = NavigationTracker.getNavigation().substring(NavigationTracker.getNavigation().indexOf("-") + 1, NavigationTracker.getNavigation().length());
        int len = 28;
        if (isTablet) {
            len = 56;
        }
        // Titles longer than the limit are cut and "..." is appended. On a phone, a 30-character
        // title becomes its first 28 characters plus "...", 31 in total.
        navigationTitle = navigationTitle.length() > len ? (navigationTitle.substring(0, len) + "...") : navigationTitle;

        ((HomeActivity) getActivity()).getHeader().getBackArrowButton().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getHeader().getBackArrowButton().setOnClickListener(v -> {
            // getActivity() can be null if the fragment has been detached by the time of the tap.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setText(navigationTitle);
        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Responses for other pages still update the header but leave the grid untouched.
        if (idPage == collectionId) {
            // Detail data is set to the whole collection before the adapter is built; a later item
            // click may replace it.
            getDataModel().setDetailData(getDataModel().getContentList(collectionId));
            adapter = new RecyclerViewGridAdapter(getActivity(), grid, getDataModel().getContentList(collectionId), enablePaging, TAG, new OnGridItemClickedListener() {

                @Override
                public void onGridItemPlayClicked() {
                    Toast.makeText(getActivity(), "PLAY", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onGridItemDownloadClicked() {
                    Toast.makeText(getActivity(), "DOWNLOAD", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onGridItemRemoveWereSeeingClicked(GenericData genericData, int position) {
                    Log.v("click", "onGridItemRemoveWereSeeingClicked");
                }


                @Override
                public void onGridItemRemoveFavouriteClicked(GenericData genericData, int position) {

                }

                @Override
                public void onGridPlayItemDoubleClicked(GenericData genericData, View view) {
                    ((HomeActivity)getActivity()).favouriteDoubleClick(genericData, view);
                }

                @Override
                public void onGridPlayIconClicked(GenericData genericData, int position) {

                }

                @Override
                public void onGridItemClicked(ArrayList<GenericData> listOfElement, GenericData genericData) {

                    // Items that follow the series-detail flow open series detail; everything else
                    // goes to the generic detail activity.
                    if (SeriesUtils.isFlowOfSeriesDetail(genericData)) {
                        SeriesUtils.moveToSeriesDetail(getActivity(), genericData);
                    }
                    else {
                        // The data model keeps the full list, but the detail activity gets only
                        // non-null items whose content type is "VOD" in any letter case. For
                        // example, [VOD, SERIES, null, vod] gives it two items.
                        getDataModel().setDetailData(listOfElement);

                        ArrayList<GenericData> list = new ArrayList<GenericData>();
                        for (GenericData data : listOfElement) {
                            if (data != null && data.getContentType() != null && data.getContentType().equalsIgnoreCase("VOD")) {
                                list.add(data);
                            }
                        }

                        ((HomeActivity) getActivity()).startDetailActivity(true, list, genericData, null);
                    }
                }
            });

            // The column count comes from an integer resource, so it can differ by device
            // configuration.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.leaf_fragment_grid_columns));
            grid.setLayoutManager(mLayoutManager);
            grid.setVisibility(View.VISIBLE);
            grid.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        // Reloads on every resume, before super.onResume, so coming back to this screen fetches
        // the list again.
        loadData();
        super.onResume();
    }

    @Override
    public void loadData() {

        // Set first because the params below read the caller page back from the data model.
        getDataModel().setCallerPage("COLLECTIONPAGE");
        showFullfragmentLoading();
        GetContentListParams params = new GetContentListParams(String.valueOf(collectionId));
        params.setContentType(contentType);
        params.setCallerPage(getDataModel().getCallerPage());
        params.setCallerPageId(getDataModel().getCallerPageId());
        params.setCallerPageName(getDataModel().getCallerPageName());
        // Only the first section title, if there is one, is sent as the category name.
        if(NavigationTracker.getSectionTitle().size()>0) {
            params.setCategoryName((String) NavigationTracker.getSectionTitle().get(0));
        }
        // Page size comes from the server property for home wall hits.
        params.setHits(getDataModel().getIntegerProperty("app.homepages.wall.hits"));
        // The request is anonymous exactly when the data model holds no user.
        if(getDataModel().getUser()!=null){
            params.setIsAnonymous(false);
        }else {
            params.setIsAnonymous(true);
        }
        params.setShowSeries("Y");
        getServerDataManager().requestGetContentList(params);
    }

    /**
     * The download-manager callbacks below are empty; this screen does not react to download
     * events.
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

    /**
     * Network changes are ignored.
     */
    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE connectionType) {
    }
}
