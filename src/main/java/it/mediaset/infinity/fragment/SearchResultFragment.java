/*
 * Shows search results in a grid, plus an empty-result message whose visibility depends on the
 * search text length against a server-configured minimum. Results live in the shared data model:
 * setGridAdapter builds the adapter on that list, and clearAdapter empties it. Filter toggles are
 * stored in a fixed array of slots, joined into a comma list and sent as a new filtered search
 * starting at offset 1. The handler reacts to the result messages by rebuilding the grid or
 * refreshing it after a page arrives. The back key first closes the tablet filter popup.
 */
package it.mediaset.infinity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.RecyclerViewGridAdapter;
import it.mediaset.infinity.adapter.SearchResultAdapterPhone;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.SearchContentsParams;
import it.mediaset.infinity.dialog.SearchFilterDialogWindowsPhone;
import it.mediaset.infinity.dialog.SearchFiltersPopupWindow;
import it.mediaset.infinity.interfaces.BackHandler;
import it.mediaset.infinity.interfaces.BackHandlerInterface;
import it.mediaset.infinity.listener.OnGridItemClickedListener;
import it.mediaset.infinity.listener.OnHeaderInteractionListener;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.SeriesUtils;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself in onAttach as a back handler under the generic body key, so the host activity
 * can pass back presses to handleBack.
 */
public class SearchResultFragment extends BaseFragment implements BackHandler {

    public static final String TAG = "SearchResultFragment";
    public abstract class SearchInteractionListener {
        public abstract void handleClick(GenericData genericData);
    }

    /**
     * Empty-result container, shown only when the search text is non-empty and at least the
     * configured minimum length, so short queries never show it.
     */
    private TextView searchNoResultTextView;
    private TextView searchNoResultTextViewTitle;
    private TextView searchNoResultTextViewSubTitle;
    /**
     * Grid layout params, captured in onCreateView and reused by showNoResultText to move the grid
     * below the empty-result title.
     */
    private ViewGroup.MarginLayoutParams marginLayoutParams;

    private OnHeaderInteractionListener onSearchInteractionListener;

    /**
     * Last text passed to setSearchText; null until then, and null or empty text never makes the
     * empty view visible.
     */
    private String searchString;

    private RecyclerViewGridAdapter adapterGrid;
    private RecyclerView grid;

    private SearchResultAdapterPhone searchListAdapter;
    private SearchFilterDialogWindowsPhone filterPopupPhone;
    private SearchFiltersPopupWindow filterPopup;
    private boolean filterPopupVisible = false;

    private boolean isTablet;
    /**
     * Navigation title captured in onCreateView; it becomes the only step of a fresh navigation
     * stack when a result is tapped.
     */
    String title = "";

    /**
     * One slot per filter index, joined in index order by searchFilter; an index outside 0..9
     * throws ArrayIndexOutOfBoundsException.
     */
    private String[] searchInStringParams = new String[10];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Resource flag that decides which adapter the paging message refreshes and whether
        // handleBack closes the filter popup.
        this.isTablet = getResources().getBoolean(R.bool.isTablet);

        // A new handler is assigned on every view creation; it matches the numeric message codes
        // below.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 234: // search result paging
                        Log.d("###", "---:> SEARCH_RESULT_PAGING");

                        if (SearchResultFragment.this.isTablet) {
                            adapterGrid.notifyDataSetChanged();
                            // Clears the adapter's stopPaging flag after the appended page has
                            // been drawn.
                            adapterGrid.stopPaging = false;
                        } else {
                            searchListAdapter.notifyDataSetChanged();
                            searchListAdapter.stopPaging = false;
                        }

                        break;
                    case 228: // filtered search result loaded
                        Log.d("###", "---:> SEARCH_RESULT_FILTER_LOADED");
                        // Minimum query length read from server properties; with a value of 3, a
                        // search for "ab" with no hits leaves the empty view as it was, while
                        // "abc" with no hits shows it.
                        int minimumChars =
                                Integer.parseInt(getServerDataManager().getDataModel().getStringProperty("app.autohinting.minimumChars"));
                        // Show the empty view or not, depending on number of Search results
                        if (getDataModel().getSearchResult().size() > 0) {
                            // With results the empty view is hidden; with none and too short a
                            // text, its visibility is left unchanged.
                            searchNoResultTextView.setVisibility(View.GONE);

                        } else if (!TextUtils.isEmpty(searchString) && searchString.length() >= minimumChars) {
                            searchNoResultTextView.setVisibility(View.VISIBLE);
                        }
                        // Load the Search grid view

                        setGridAdapter();
                        break;
                    case 229: // filtered search failed
                        Log.d("###", "---:> SEARCH_RESULT_FILTER_FAILED");
                        // Failure is only logged, so the grid and the empty view stay as they
                        // were.
                        break;
                }
            }
        };

        // Use fragment's XML layout
        View layout = inflater.inflate(R.layout.search_result_fragment, container, false);

        // On phones the activity's Home_velo view is hidden, if present, when this screen is
        // created.
        if (!isTablet) {
            // Stop the Smartphone's velo animation
            if(getActivity().findViewById(R.id.Home_velo) != null) {
                getActivity().findViewById(R.id.Home_velo).setVisibility(View.GONE);
            }
        }
        // Set the view for the empty result
        searchNoResultTextView = (TextView) layout.findViewById(R.id.search_result_fragment_no_result);

        // Set the grid to show search result
        grid = (RecyclerView) layout.findViewById(R.id.search_result_fragment_grid);

        // Set texts for empty view
        searchNoResultTextViewTitle = (TextView) layout.findViewById(R.id.search_result_fragment_nr_title);
        searchNoResultTextViewSubTitle = (TextView) layout.findViewById(R.id.search_result_fragment_nr_subtitle);

        // Get grid margin layout settings
        marginLayoutParams = (ViewGroup.MarginLayoutParams) grid.getLayoutParams();

        // Set the navigation title
        title = NavigationTracker.getNavigation();

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The grid is built here because onCreateView has already bound grid and
        // marginLayoutParams, which setGridAdapter and showNoResultText both use.
        super.onViewCreated(view, savedInstanceState);
        // Set the grid layout view, once the layout is in its scroll container (tablet paging)
        setGridAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, loadData can only hide the empty view, never show it, so an empty result
        // keeps whatever visibility it already had.
        this.loadData();

        Log.d("###", "====================");
        Log.d("###", "onResume()");
        Log.d("###", "====================");
    }

    /**
     * Hides the empty view when there are search results.
     */
    @Override
    public void loadData() {
        // Show the empty view or not, depending on number of Search result
        if (getDataModel() != null && getDataModel().getSearchResult() != null &&
                getDataModel().getSearchResult().size() > 0) {
            hideNoResultView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement BackHandlerInterface; if it does not, the cast fails, the stack
        // trace is printed and back presses are not routed here.
        try {
            ((BackHandlerInterface) context).registerHandler(this, "GENERIC_BODY_FRAGMENT");
        } catch (ClassCastException e) {
            // BackHandlerInterface exception
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleBack() {
        // Returns true only when a tablet filter popup was showing and has been dismissed; false
        // leaves the press unhandled by this fragment.
        boolean handle = false;
        // Handle visibility of filter popup
        if(isTablet)
        {
            if (filterPopup != null && filterPopup.isShowing()) {
                filterPopup.dismiss();
                filterPopupVisible = false;

                handle = true;
            }
        }

        return handle;
    }

    @Override
    public void onPause() {
        // Any filter popup, phone or tablet, is dismissed before the fragment pauses.
        if (filterPopupPhone != null) {
            if (MyConstants.LOG_IS_ENABLED) Log.v("###", "SearchResultFragment -> onPause(filterPopup1)");
            filterPopupPhone.dismiss();
        }

        if (filterPopup != null) {
            if (MyConstants.LOG_IS_ENABLED) Log.v("###", "SearchResultFragment -> onPause(filterPopup2)");
            filterPopup.dismiss();
        }
        super.onPause();
    }

    public void setSearchText(String text) {
        // Only stores the text; the empty-view methods read it later to apply the minimum-length
        // rule.
        searchString = text;
        Log.d("###", "setSearchText textToFind -> " + text);
    }

    /**
     * Does nothing before the views exist, and never hides the view, only shows it when the text
     * meets the minimum length.
     */
    public void showNoResultView() {
        Log.d("###", "showNoResultView 1");
        if (searchNoResultTextView != null) {
            Log.d("###", "showNoResultView 1.1 searchString " + searchString);
            int minimumChars =
                    Integer.parseInt(getServerDataManager().getDataModel().getStringProperty("app.autohinting.minimumChars"));

            if (!TextUtils.isEmpty(searchString) && searchString.length() >= minimumChars) {
                Log.d("###", "showNoResultView 1.2");
                searchNoResultTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows or hides the title and subtitle together and moves the grid: with noResult the grid
     * gets the top margin so it sits below the message, otherwise the top margin is 0; the bottom
     * margin is applied in both cases.
     */
    public void showNoResultText (boolean noResult) {
        if (searchNoResultTextViewTitle != null) {
            if (noResult) {
                searchNoResultTextViewTitle.setVisibility(View.VISIBLE);
            }
            else {
                searchNoResultTextViewTitle.setVisibility(View.GONE);
            }
        }

        if (searchNoResultTextViewSubTitle != null) {
            if (noResult) {
                searchNoResultTextViewSubTitle.setVisibility(View.VISIBLE);
            }
            else {
                searchNoResultTextViewSubTitle.setVisibility(View.GONE);
            }
        }

        // getDimension returns pixels as a float and the cast truncates, so 24.75 px becomes 24.
        int gridMarginTop = (int)getResources().getDimension(R.dimen.search_grid_margin_top);
        int gridMarginBottom = (int)getResources().getDimension(R.dimen.search_grid_margin_bottom);

        // If applying margins to the cached params throws, for example while they are still null,
        // fresh params are read from the grid and the same margins are set.
        try {
            if (noResult) {
                marginLayoutParams.setMargins(0, gridMarginTop, 0, gridMarginBottom);
            } else {
                marginLayoutParams.setMargins(0, 0, 0, gridMarginBottom);
            }
        }
        catch (Exception ex) {
        if(grid != null) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) grid.getLayoutParams();
            if (noResult) {
                marginLayoutParams.setMargins(0, gridMarginTop, 0, gridMarginBottom);
            } else {
                marginLayoutParams.setMargins(0, 0, 0, gridMarginBottom);
            }
        }
    }
        // Setting the params again makes the grid lay itself out with the changed margins.
        if (marginLayoutParams != null && grid != null) {
            grid.setLayoutParams(marginLayoutParams);
        }


    }

    public void hideNoResultView() {
        if (searchNoResultTextView != null) {
            searchNoResultTextView.setVisibility(View.GONE);
        }
    }



    public void setOnHeaderInteractionListener(OnHeaderInteractionListener listener) {
        this.onSearchInteractionListener = listener;
    }

    /**
     * Sets or clears one filter slot, then reruns the filtered search with the shared search
     * params, so every toggle sends a request.
     */
    public void searchInStringParamsFactory(int index, boolean isToAdd, String newFilterValue) {

        if (isToAdd) {
            searchInStringParams[index] = newFilterValue;
        }
        else {
            searchInStringParams[index] = null;
        }

        searchFilter(ServerDataManager.getInstance().getDataModel().getSearchFilterParams());
    }

    /**
     * Empties the shared result list and refreshes whichever adapters exist; because the list is
     * now empty, the else branch runs and shows the empty view when the text meets the minimum
     * length.
     */
    public void clearAdapter() {
        if (getDataModel().getSearchResult() != null) {
            getDataModel().getSearchResult().clear();
        }

        if (searchListAdapter != null) {
            searchListAdapter.clear();
        }

        if (adapterGrid != null) {
            adapterGrid.notifyDataSetChanged();
        }

        // Show the empty view or not, depending on number of Search result
        if (getDataModel() != null && getDataModel().getSearchResult() != null &&
                getDataModel().getSearchResult().size() > 0) {
            searchNoResultTextView.setVisibility(View.GONE);
        }
        else
        {
            int minimumChars =
                    Integer.parseInt(getServerDataManager().getDataModel().getStringProperty("app.autohinting.minimumChars"));

            if (!TextUtils.isEmpty(searchString) && searchString.length() >= minimumChars) {
                searchNoResultTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Joins the non-null slots into the filter type: slots 0="film" and 3="serie" give
     * "film,serie", and no slots give "". It then sets the hit count from server properties and
     * restarts paging at offset 1 before sending the request.
     */
    private void searchFilter(SearchContentsParams searchParams) {
        // Set the input for filter type search string parameters
        String searchInStringFilter = "";
        if (this.searchInStringParams.length > 0) {

            for (String stringFilter : this.searchInStringParams) {
                if (stringFilter != null) {
                    searchInStringFilter += (stringFilter + ",");
                }
            }
        }
        // Drops the trailing comma that the loop adds after each value.
        if (searchInStringFilter.length() > 0) {
            if (searchInStringFilter.charAt(searchInStringFilter.length() - 1) == ',') {
                searchParams.setFilterType(searchInStringFilter.substring(0, searchInStringFilter.length() -1));
            }
            else {
                searchParams.setFilterType(searchInStringFilter);
            }

        }
        else {
            searchParams.setFilterType(searchInStringFilter);
        }

        // Set number of Search result
        searchParams.setHits(ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.search.hits"));
        // Set the offset to the default
        searchParams.setOffset(1);

        // Request the Search params
        ServerDataManager.getInstance().requestSearchContentsFilters(searchParams);
    }

    /*
    * Private Methods
     */

    private void setGridAdapter() {
        // Any touch on the grid hides the soft keyboard; returning false leaves the touch
        // unconsumed, so scrolling and item clicks still work.
        grid.setOnTouchListener((view, motionEvent) -> {
            Utils.hideKeyboard(getActivity());
            return false;
        });
        // The column count comes from an integer resource, so it can differ by device
        // configuration.
        grid.setLayoutManager(new GridLayoutManager(getContext(), getContext().getResources().getInteger(R.integer.leaf_fragment_grid_columns)));

        grid.setVisibility(View.VISIBLE);

        // Switch the empty view based on number of Search result, but not
        // when there is tap on the "Cerca" bottom navigation button, while
        // the Search result is empty
        if ((getDataModel().getSearchResult() != null && getDataModel().getSearchResult().size() <= 0) &&
                (!((HomeActivity) getActivity()).isGoToSearchClicked) ) {
            // An empty result is replaced by the activity's no-content list and the empty-result
            // title is shown, unless the search tab button caused this build; a null list takes
            // the else branch.
            getDataModel().setSearchResult(((HomeActivity) getActivity()).getSearchNoContent());
            showNoResultText(true);
        }
        else {
            showNoResultText(false);
        }

        // Reset the "isGoToSearchClicked" flag to false
        if (((HomeActivity) getActivity()).isGoToSearchClicked) {
            ((HomeActivity) getActivity()).isGoToSearchClicked = false;
        }

        // The adapter is built on the list as it is now, which includes any no-content
        // substitution above. The tablet grid pages (handler case 234).
        adapterGrid = new RecyclerViewGridAdapter(getContext(),grid, getDataModel().getSearchResult(),
                isTablet, TAG, new OnGridItemClickedListener() {
            @Override
            public void onGridItemClicked(ArrayList<GenericData> contentsContainer, GenericData genericData) {
                // Reset the Navigation stack
                NavigationTracker.resetNavigation();

                // Add the tapped menu title
                NavigationTracker.addNavigationStep(title);
                // Detail data is the whole result list, including items that are not VOD.
                getDataModel().setDetailData(getDataModel().getSearchResult());

                // VOD taps open the detail activity with only the VOD items to browse: for results
                // [VOD a, series b, VOD c], tapping a passes [a, c]. Any other content type goes
                // to the series detail.
                if ("VOD".equalsIgnoreCase(genericData.getContentType())) {
                    ArrayList<GenericData> result = new ArrayList<>();
                    for (GenericData data : getDataModel().getSearchResult()) {
                        if (data != null && data.getContentType() != null &&
                                data.getContentType().equalsIgnoreCase("VOD")) {
                            result.add(data);
                        }
                    }
                    startDetailActivity(true, result, genericData, null);
                }
                else {
                    SeriesUtils.moveToSeriesDetail(getActivity(), genericData);
                }
            }

            // Delegates the favourite toggle to the host, which must be a HomeActivity for this
            // cast and the ones above.
            @Override
            public void onGridPlayItemDoubleClicked(GenericData genericData, View cell) {
                ((HomeActivity) getActivity()).favouriteDoubleClick(genericData, cell);
            }

            // These remaining grid callbacks have empty bodies, so those actions do nothing on
            // this screen.
            @Override
            public void onGridItemDownloadClicked() {

            }

            @Override
            public void onGridItemRemoveFavouriteClicked(GenericData genericData, int position) {

            }

            @Override
            public void onGridItemRemoveWereSeeingClicked(GenericData genericData, int position) {

            }

            @Override
            public void onGridPlayIconClicked(GenericData genericData, int position) {

            }

            @Override
            public void onGridItemPlayClicked() {

            }
        });
        grid.setAdapter(adapterGrid);
    }

    /**
     * The download-manager and network callback overrides from here to the end have empty bodies,
     * so those events change nothing in this fragment.
     */
    @Override
    public void onDCResume() {

    }

    @Override
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES download_state, String s, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onIdentifierListForAllDownloads(String[] strings) {

    }

    @Override
    public void onNumberOfDownloads(Number number) {

    }

    @Override
    public void onSizeOfDownloadedContentById(String s, Number number) {

    }

    @Override
    public void onStoredVideoDataChanged(String s, TVCDownloadManager.DOWNLOAD_STATES download_state) {

    }

    @Override
    public void onPathForTs(String s, String s1) {

    }

    @Override
    public void onPathForStr(String s, String s1) {

    }

    @Override
    public void onPathManifest(String s, String s1) {

    }

    @Override
    public void onDownloadRemoved(String s) {

    }

    @Override
    public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS download_manager_errors) {

    }

    @Override
    public void onEmptyQueue() {

    }

    @Override
    public void onDCStop() {

    }

    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE network_connection_type) {

    }
}
