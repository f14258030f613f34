/*
 * Shows the grid of contents for one category leaf and lets the user narrow or reorder it. On
 * resume, loadData asks the server data manager for the leaf's content list, using the last
 * filtered params if there are any and otherwise defaults built from the leaf id, content type and
 * caller page. Replies come back as Handler messages. Code 105 builds the facet filter UI (a popup
 * on tablet, a dialog on phone) and then the grid adapter. Code 235 adds a further page, and code
 * 301 stores the params of the latest filter choice. The audio/subtitle rows and the order-by rows
 * in the activity's side menu each send a new list request and post their params to that same
 * handler.
 */
package it.mediaset.infinity.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.activity.DetailActivity;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.RecyclerViewGridAdapter;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.dialog.LeafFilterDialogWindowsPhone;
import it.mediaset.infinity.dialog.LeafFiltersPopupWindow;
import it.mediaset.infinity.interfaces.BackHandler;
import it.mediaset.infinity.interfaces.BackHandlerInterface;
import it.mediaset.infinity.listener.OnGridItemClickedListener;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.SeriesUtils;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself as a back handler when attached, so the tablet filter popup can take the back
 * press before the activity does.
 */
public class CategoryLeafFragment extends BaseFragment implements BackHandler {
    public static final String TAG = "CategoryLeafFragment";

    private RecyclerView grid;
    private RecyclerViewGridAdapter adapterGrid;
    private View layout;
    /**
     * Compared with the message's arg1, so a content list meant for another leaf does not rebuild
     * this grid; also the id string of every default request.
     */
    private int leafId;
    private View mSearchFilterButtonsContainer;
    private View dividerLine;
    private String contentType;
    private ContentData parentContent;
    private String categoryName;
    private TextView visualizationToggle;
    private TextView filterButton;
    private LeafFiltersPopupWindow filterPopup;
    private LeafFilterDialogWindowsPhone filterPopupPhone;
    /**
     * Facets of the last list received for this leaf; an empty or null list turns the filter UI
     * off.
     */
    private ArrayList<String> facets;

    /**
     * Set only by the six-argument constructor and read only when isMvrGenreArrayPlaceOrder is
     * true, where it is cast to ContentData to fill the caller page id, name and category.
     */
    GenericData selectedTagFromMoviri = null;
    boolean isMvrGenreArrayPlaceOrder = false;

    /**
     * Filled by message 301 after a side-menu choice; loadData prefers it over the defaults, so a
     * resumed leaf asks again for the filtered list rather than the plain one.
     */
    GetContentListParams filteredParams = null;

    private boolean filterPopupVisible = false;
    /**
     * Starts true and becomes false when a received list has no facets; setFiltersButton then
     * hides the search, filter and visualization buttons.
     */
    private boolean viewFilterVisible = true;
    /**
     * Turned on only by setFiltersButton while filters are visible; once true it is never reset,
     * and it decides whether default requests carry hits and offset and whether the adapter pages.
     */
    private boolean enablePaging = false;

    private ViewGroup subMenuFilter;
    private ImageView btnClose;
    private LinearLayout filterContainer;
    private LinearLayout filterContainerOrderBy;
    private Typeface typeface;
    /**
     * One slot per row of the audio/subtitle menu, in the same order as the row labels: slot 0 is
     * the audio language, slots 1 and 2 are subtitle languages, and null means the row is off.
     */
    private String[] activeAudioSubsFilter = new String[3];

    // order by dropdown
    private String orderBy_labels = ServerDataManager.getInstance().getDataModel().getStringProperty("app.filters.orderBy.labels");
    /**
     * The three order-by properties are comma-separated lists read when the fragment object is
     * created; after splitting, the same index in each array gives one option's label, field and
     * direction.
     */
    private String orderBy_values = ServerDataManager.getInstance().getDataModel().getStringProperty("app.filters.orderBy.values");
    private String orderBy_direction = ServerDataManager.getInstance().getDataModel().getStringProperty("app.filters.orderBy.direction");
    private String[] array_orderBy_labels;
    private String[] array_orderBy_values;
    private String[] array_orderBy_direction;
    private String delimiter = ",";

    /**
     * Size of the detail data after the last full or extra page, used as the start of the range
     * refreshed when more items arrive.
     */
    private int prevNumberOfElements = 0;

    private static final String ARG_LEAF_ID = "leafId";
    private static final String ARG_CONTENT_TYPE = "contentType";
    private static final String ARG_VIEW_FILTER_VISIBLE = "viewFilterVisible";
    private static final String ARG_CATEGORY_NAME = "categoryName";

    /**
     * Used by the system when it re-creates the fragment; the fields are then restored from the
     * arguments in onCreate.
     */
    public CategoryLeafFragment() {
    }

    /**
     * The leaf is also kept in the arguments, which the system hands back when it re-creates the
     * fragment through the no-argument constructor. The genre tag is not kept, so a re-created
     * leaf asks for its list as a plain leaf.
     */
    public CategoryLeafFragment(int id, String contentType, boolean viewFilterVisible, String categoryName) {
        this.leafId = id;
        this.contentType = contentType;
        this.viewFilterVisible = viewFilterVisible;
        this.categoryName = categoryName;
        Bundle args = new Bundle();
        args.putInt(ARG_LEAF_ID, id);
        args.putString(ARG_CONTENT_TYPE, contentType);
        args.putBoolean(ARG_VIEW_FILTER_VISIBLE, viewFilterVisible);
        args.putString(ARG_CATEGORY_NAME, categoryName);
        setArguments(args);
    }

    /**
     * Calls the four-argument constructor first, so the arguments bundle is set before the genre
     * tag and its flag are stored in fields.
     */
    public CategoryLeafFragment(int id, String contentType, boolean viewFilterVisible, String categoryName, GenericData genereId, boolean isMvrGenreArrayPlaceOrder) {
        this(id, contentType, viewFilterVisible, categoryName);
        this.selectedTagFromMoviri = genereId;
        this.isMvrGenreArrayPlaceOrder = isMvrGenreArrayPlaceOrder;
    }

    /**
     * The arguments are read once here, not on every new view, since a list without facets hides
     * the filters later on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            leafId = getArguments().getInt(ARG_LEAF_ID);
            contentType = getArguments().getString(ARG_CONTENT_TYPE);
            viewFilterVisible = getArguments().getBoolean(ARG_VIEW_FILTER_VISIBLE);
            categoryName = getArguments().getString(ARG_CATEGORY_NAME);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A new handler is made for each view, and the side-menu listeners below post to whichever
        // handler mHandler holds when they are tapped.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message m) {
                switch (m.what) {
                    // content list received
                    case 105: {
                        // A list for another leaf does not touch this grid, but it does close an
                        // open phone filter dialog.
                        if (leafId == m.arg1) {
                            parentContent = (ContentData) m.obj;
                            // On tablet the popup is built only once, from the first list whose
                            // facets are not empty; later lists only refresh its facets.
                            if (isTablet){
                                if (filterPopup == null) {
                                    facets = getDataModel().getFacetList(m.arg1);
                                    if (facets != null && facets.size() > 0) {
                                        filterPopup = new LeafFiltersPopupWindow(CategoryLeafFragment.this.getActivity(), facets, mHandler);
                                    } else {
                                        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); //icona tendina filtri
                                        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setOnClickListener(null);
                                        viewFilterVisible = false;
                                    }

                                }else{
                                    facets = getDataModel().getFacetList(m.arg1);
                                    if (facets != null) {
                                        filterPopup.updateFilterFacets(facets);
                                    }
                                }
                            }else{
                                // The phone dialog is likewise made once. Its listener gets the
                                // chosen params, or null, which falls back to the defaults.
                                if (filterPopupPhone == null){
                                    facets = getDataModel().getFacetList(m.arg1);
                                    if (facets != null && facets.size() > 0) {
                                        filterPopupPhone = new LeafFilterDialogWindowsPhone(new LeafFilterDialogWindowsPhone.LeafFilterDialogPhoneListener() {
                                            @Override
                                            public void onFiltersSelected(GetContentListParams params) {
                                                GetContentListParams defaultParams = getDefaultLeafContentParams();
                                                // The filter button shows the active icon only when
                                                // the chosen params carry at least one genre;
                                                // otherwise it is reset to the plain icon.
                                                if (params != null && !params.getFilterGenres().isEmpty()) {
                                                    if (!isTablet && filterButton != null) {
                                                        filterButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.infinity_menu_sphere_active), null, null, null); //icona tendina filtri
                                                    }
                                                } else {
                                                    filterButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.infinity_menu_sphere), null, null, null); //icona tendina filtri
                                                }
                                                getServerDataManager().requestGetContentList(params == null ? defaultParams : params);
                                            }
                                        }, facets);
                                    } else {
                                        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); //icona tendina filtri
                                        ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setOnClickListener(null);
                                        viewFilterVisible = false;
                                    }
                                }
                            }
                            // Must run before createContentList, because that method sets a click
                            // listener on filterButton, which is looked up here, and it builds the
                            // adapter with enablePaging, which is decided here.
                            setFiltersButton();
                            createContentList(m.arg1);

                            hideFullfragmentLoading();
                            // Paging restarts for each full list. For example, a first page of 40
                            // items stops paging at once, while 39 or 41 items leave it on.
                            adapterGrid.stopPaging = false;
                            prevNumberOfElements = getDataModel().getDetailData().size();
                            if (prevNumberOfElements == 40) {
                                adapterGrid.stopPaging = true;
                            }
                        }else {

                            if (filterPopupPhone != null && filterPopupPhone.isAdded()){
                                filterPopupPhone.dismiss();
                            }

                        }
                    }
                    break;

                    // filtered leaf content params created
                    case 301: {
                        // Only a GetContentListParams is kept; any other payload leaves the
                        // previous filtered params in place.
                        if (m.obj != null && m.obj instanceof GetContentListParams) {
                            filteredParams = (GetContentListParams) m.obj;
                        }
                    }
                    break;

                    // additional content list received
                    case 235:
                        // Example: with 40 items shown and 60 in the detail data, items 40 to 59
                        // are refreshed and 60 becomes the new base; an extra page that adds
                        // nothing stops paging.
                        int oldNumberOfElements = prevNumberOfElements;
                        int newNumberOfElements = getDataModel().getDetailData().size();
                        int numberOfAdditionalElements = newNumberOfElements - oldNumberOfElements;

                        if (numberOfAdditionalElements == 0) {
                            adapterGrid.stopPaging = true;
                        } else {
                            adapterGrid.stopPaging = false;
                        }

                        adapterGrid.notifyItemRangeChanged(prevNumberOfElements, numberOfAdditionalElements);
                        prevNumberOfElements = newNumberOfElements;
                        break;
                }
            }
        };


        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        layout = inflater.inflate(R.layout.leaf_fragment, container, false);

        typeface = TypefaceCache.create(getActivity(), "fonts/raleway-light.ttf");



        mSearchFilterButtonsContainer = layout.findViewById(R.id.search_filter_buttons_container);
        visualizationToggle = (TextView) layout.findViewById(R.id.overlay_header_visualization_toggle);
        visualizationToggle.setTypeface(typeface);

        // The side menu, its close button and both option containers belong to the activity
        // layout, not to this fragment's view, so they are looked up through the activity.
        subMenuFilter = (ViewGroup) getActivity().findViewById(R.id.sub_menu_filter);
        btnClose = (ImageView) subMenuFilter.findViewById(R.id.close_sub_menu_img_filter);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subMenuFilter.setVisibility(View.GONE);
            }
        });


        grid = (RecyclerView) layout.findViewById(R.id.leaf_fragment_grid);


        // order by dropdown
        // split labels and values and store in array
        array_orderBy_labels = orderBy_labels.split(delimiter);
        array_orderBy_values = orderBy_values.split(delimiter);
        array_orderBy_direction = orderBy_direction.split(delimiter);

        //filter dropdown
        final ArrayList<String> filters = new ArrayList();
        filters.add("Audio lingua originale");
        filters.add("Sottotitoli in italiano");
        filters.add("Sottotitoli in lingua originale");


        filterContainer = (LinearLayout) getActivity().findViewById(R.id.menu_fragment_container_home_filter);
        // Cleared first so that re-creating the view does not add the three rows a second time.
        filterContainer.removeAllViews();

        for (final String filter : filters) {
            final View filterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_category_item, filterContainer, false);

            ((TextView) filterView.findViewById(R.id.menu_category_textview)).setText(filter);
            ((TextView) filterView.findViewById(R.id.menu_category_textview)).setTypeface(typeface);

            filterContainer.addView(filterView);

            filterView.findViewById(R.id.menu_category_textview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The left compound drawable serves as the toggle state: no drawable means the
                    // row is off and the tap turns it on; any drawable means the tap turns it off.
                    Drawable[] res = ((TextView) filterView.findViewById(R.id.menu_category_textview)).getCompoundDrawables();
                    final String category_value = (String) ((TextView) filterView.findViewById(R.id.menu_category_textview)).getText();
                    // Audio and subtitle choices are written into the params the data model
                    // returns for leaf filtering, so earlier settings on that object, such as
                    // order, stay as they were.
                    GetContentListParams lfp = ServerDataManager.getInstance().getDataModel().getLeafFilterParams();

                    if (res[0] == null) {
                        ((TextView) filterView.findViewById(R.id.menu_category_textview)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_new_notifications_count_indicator, 0, 0, 0);
                        if (category_value.equalsIgnoreCase(filters.get(0))) {
                            activeAudioSubsFilter[0] = "original";
                        } else if (category_value.equalsIgnoreCase(filters.get(1))) {
                            activeAudioSubsFilter[1] = "italian";
                        } else if (category_value.equalsIgnoreCase(filters.get(2))) {
                            activeAudioSubsFilter[2] = "original";
                        }
                    } else {
                        ((TextView) filterView.findViewById(R.id.menu_category_textview)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        if (category_value.equalsIgnoreCase(filters.get(0))) {
                            activeAudioSubsFilter[0] = null;
                        } else if (category_value.equalsIgnoreCase(filters.get(1))) {
                            activeAudioSubsFilter[1] = null;
                        } else if (category_value.equalsIgnoreCase(filters.get(2))) {
                            activeAudioSubsFilter[2] = null;
                        }
                    }

                    if (activeAudioSubsFilter[0] != null) {
                        lfp.setFilterLanguage(activeAudioSubsFilter[0]);
                    } else {
                        lfp.setFilterLanguage(null);
                    }

                    // Both subtitle rows on give "italian,original"; with one on, only that value
                    // is sent; with none, the subtitle filter is cleared.
                    if (activeAudioSubsFilter[1] != null && activeAudioSubsFilter[2] != null) {
                        lfp.setFilterSubtitles(activeAudioSubsFilter[1] + "," + activeAudioSubsFilter[2]);
                    } else if (activeAudioSubsFilter[1] != null) {
                        lfp.setFilterSubtitles(activeAudioSubsFilter[1]);
                    } else if (activeAudioSubsFilter[2] != null) {
                        lfp.setFilterSubtitles(activeAudioSubsFilter[2]);
                    } else {
                        lfp.setFilterSubtitles(null);
                    }

                    // A new filter always restarts from the first page, using the configured page
                    // size.
                    int hits = ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.homepages.wall.hits");
                    lfp.setHits(hits);
                    lfp.setOffset(1);

                    // The handler stores this same object, so setShowSeries below still applies to
                    // the params kept as filteredParams.
                    if (mHandler != null) {
                        mHandler.obtainMessage(301, lfp).sendToTarget();
                    }

                    lfp.setShowSeries("Y");

                    ServerDataManager.getInstance().requestGetContentList(lfp);

                }
            });
        }


        // order by dropdown
        final ArrayList<String> filtersOrderBy = new ArrayList();
        // One menu row per configured label, in property order.
        for (int i = 0; i < array_orderBy_labels.length; i++) {
            filtersOrderBy.add(array_orderBy_labels[i]);
        }


        filterContainerOrderBy = (LinearLayout) getActivity().findViewById(R.id.menu_fragment_container_home_order_by);
        // Cleared for the same reason as the audio container, so rows are not duplicated when the
        // view is re-created.
        filterContainerOrderBy.removeAllViews();

        for (int count = 0; count < filtersOrderBy.size(); count++) {
            final View filterViewOrderBy = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_category_item, filterContainerOrderBy, false);

            ((TextView) filterViewOrderBy.findViewById(R.id.menu_category_textview)).setText(filtersOrderBy.get(count));
            ((TextView) filterViewOrderBy.findViewById(R.id.menu_category_textview)).setTypeface(typeface);

            filterContainerOrderBy.addView(filterViewOrderBy);

            filterViewOrderBy.findViewById(R.id.menu_category_textview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Order-by is a single choice: every row's marker is cleared before the tapped
                    // row is marked.
                    for (int count = 0; count < filterContainerOrderBy.getChildCount(); count++) {
                        ((TextView) filterContainerOrderBy.getChildAt(count).findViewById(R.id.menu_category_textview)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    final String category_value = (String) ((TextView) filterViewOrderBy.findViewById(R.id.menu_category_textview)).getText();

                    ((TextView) filterViewOrderBy.findViewById(R.id.menu_category_textview)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_new_notifications_count_indicator, 0, 0, 0);

                    GetContentListParams lfp = ServerDataManager.getInstance().getDataModel().getLeafFilterParams();

                    // The chain stops at the first matching label, so the list is read only up to
                    // the tapped row's position. Options after the seventh match no branch and
                    // leave the order unchanged. With two equal labels, the first one's value is
                    // used.
                    if (category_value.equalsIgnoreCase(filtersOrderBy.get(0))) {
                        lfp.setOrderBy(array_orderBy_values[0]);
                        lfp.setSortDirection(array_orderBy_direction[0]);
                    } else if (category_value.equalsIgnoreCase(filtersOrderBy.get(1))) {
                        lfp.setOrderBy(array_orderBy_values[1]);
                        lfp.setSortDirection(array_orderBy_direction[1]);
                    } else if (category_value.equalsIgnoreCase(filtersOrderBy.get(2))) {
                        lfp.setOrderBy(array_orderBy_values[2]);
                        lfp.setSortDirection(array_orderBy_direction[2]);
                    } else if (category_value.equalsIgnoreCase(filtersOrderBy.get(3))) {
                        lfp.setOrderBy(array_orderBy_values[3]);
                        lfp.setSortDirection(array_orderBy_direction[3]);
                    } else if (category_value.equalsIgnoreCase(filtersOrderBy.get(4))) {
                        lfp.setOrderBy(array_orderBy_values[4]);
                        lfp.setSortDirection(array_orderBy_direction[4]);
                    } else if (category_value.equalsIgnoreCase(filtersOrderBy.get(5))) {
                        lfp.setOrderBy(array_orderBy_values[5]);
                        lfp.setSortDirection(array_orderBy_direction[5]);
                    } else if (category_value.equalsIgnoreCase(filtersOrderBy.get(6))) {
                        lfp.setOrderBy(array_orderBy_values[6]);
                        lfp.setSortDirection(array_orderBy_direction[6]);
                    }


                    int hits = ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.homepages.wall.hits");
                    lfp.setHits(hits);

                    lfp.setOffset(1);

                    if (mHandler != null) {
                        mHandler.obtainMessage(301, lfp).sendToTarget();
                    }

                    lfp.setShowSeries("Y");

                    ServerDataManager.getInstance().requestGetContentList(lfp);

                    // The menu is closed after an order choice, while the audio and subtitle rows
                    // leave it open so that several can be toggled.
                    subMenuFilter.setVisibility(View.GONE);

                }
            });
        }

        return layout;
    }

    @Override
    public void onPause() {
        // Both filter windows are closed on pause; the phone dialog only if it is currently added,
        // the tablet popup whenever it exists.
        if(filterPopupPhone != null && filterPopupPhone.isAdded()){
            if (MyConstants.LOG_IS_ENABLED) {
                Log.v("###", "CategoryLeafFragment -> onPause(filterPopup1)");
            }
            filterPopupPhone.dismiss();
        }
        if(filterPopup != null){
            if (MyConstants.LOG_IS_ENABLED) {
                Log.v("###", "CategoryLeafFragment -> onPause(filterPopup2)");
            }
            filterPopup.dismiss();
        }
        super.onPause();
    }

    /**
     * Runs from onResume and again after each list arrives, so the button is found and styled even
     * before any list is shown.
     */
    private void setFiltersButton() {
        filterButton = (TextView) layout.findViewById(R.id.overlay_header_filter_button);
        filterButton.setTypeface(typeface);
        if (!viewFilterVisible) {
            mSearchFilterButtonsContainer.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
            visualizationToggle.setVisibility(View.GONE);
        }else {
            enablePaging = true;
        }
    }

    /**
     * Sets up the header and, only when the id is this leaf's, rebuilds the grid with a new
     * adapter over the leaf's content list.
     */
    public void createContentList(int id) {
        ((HomeActivity)getActivity()).getHeader().getLogoClickableArea().setVisibility(View.GONE);
        ((HomeActivity)getActivity()).getMenuBottom().setOnIcon(((HomeActivity)getActivity()).getMenuBottom().menuCategory);
        // The title is the fragment's tag. On phone a 30-character tag becomes its first 28
        // characters plus "...", while on tablet the limit is 56.
        String title = getTag();


        int appChoiceTitleMaxLenghtInCaracters = isTablet ? 56 : 28;
        if (title.length() > appChoiceTitleMaxLenghtInCaracters) {
            title = title.substring(0, appChoiceTitleMaxLenghtInCaracters) + "...";
        }

        ((HomeActivity) getActivity()).getHeader().getBackArrowButton().setVisibility(View.VISIBLE);
        ((HomeActivity) getActivity()).getHeader().getBackArrowButton().setOnClickListener(v -> {
            if (getActivity() != null)
                getActivity().onBackPressed();
        });

        ((HomeActivity)getActivity()).getHeader().getTextTitleArea().setText(title);
        ((HomeActivity)getActivity()).getHeader().getTextTitleArea().setVisibility(View.VISIBLE);

        // On phone without filters, the remaining container is re-laid out centred with weight 2
        // to take up the space the hidden buttons leave.
        if(!viewFilterVisible && !isTablet){
            LinearLayout conteiner_one = (LinearLayout) layout.findViewById(R.id.conteiner_one);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 2;
            params.gravity = Gravity.CENTER;
            conteiner_one.setLayoutParams(params);
        }

        if (id == leafId) {

            final RecyclerView.LayoutManager manager;

                // The detail data is set to this leaf's list, which the handler then counts to
                // track paging.
                getDataModel().setDetailData(getDataModel().getContentList(leafId));

              // The column count comes from a resource, so it can differ by screen configuration.
              manager = new GridLayoutManager(getContext(),getContext().getResources().getInteger(R.integer.leaf_fragment_grid_columns));

            // The visualization toggle and the filter button open the same side menu, each showing
            // only its own container: order-by for the toggle, audio and subtitles for the filter
            // button.
            visualizationToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterContainer.setVisibility(View.GONE);
                    filterContainerOrderBy.setVisibility(View.VISIBLE);
                    subMenuFilter.setVisibility(View.VISIBLE);
                }
            });

            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterContainer.setVisibility(View.VISIBLE);
                    filterContainerOrderBy.setVisibility(View.GONE);
                    subMenuFilter.setVisibility(View.VISIBLE);
                }
            });

            grid.setVisibility(View.VISIBLE);
            grid.setLayoutManager(manager);
            // The adapter gets enablePaging as it stands now, so setFiltersButton must have run
            // before this point.
            adapterGrid = new RecyclerViewGridAdapter(getContext(), grid, getDataModel().getContentList(leafId), enablePaging, "CategoryLeafFragment", new OnGridItemClickedListener() {
                @Override
                public void onGridItemClicked(ArrayList<GenericData> list, GenericData data) {
                    // The whole tapped list becomes the detail data before the detail screen
                    // opens.
                    getDataModel().setDetailData(list);

                    if (filterPopupPhone != null && filterPopupPhone.isAdded())
                        filterPopupPhone.dismiss();
                    // The cast to HomeActivity fails when the fragment sits in a DetailActivity;
                    // the catch repeats the same navigation through DetailActivity, there with the
                    // unfiltered list.
                    try {
                        if ("VOD".equalsIgnoreCase(data.getContentType())) {
                            //filter for vod: detail list could have merged series episode and vod, filter only vod
                            ArrayList<GenericData> vodList = new ArrayList<>();
                            // Only VOD items are passed on, so a list that mixes series episodes
                            // and VOD gives a detail screen with VOD entries only.
                            for (GenericData item : list) {
                                if (item != null && item.getContentType() != null && item.getContentType().equalsIgnoreCase("VOD")) {
                                    vodList.add(item);
                                }
                            }

                            ((HomeActivity) getActivity()).startDetailActivity(true, vodList, data, data.getContentTitle(), false);
                        } else {
                            SeriesUtils.moveToSeriesDetail((HomeActivity) getActivity(), data);
                        }
                    } catch (ClassCastException e) {
                        if ("VOD".equalsIgnoreCase(data.getContentType())) {
                            ((DetailActivity) getActivity()).startDetailActivity(true, list, data, data.getContentTitle(), false);
                        } else {
                            SeriesUtils.moveToSeriesDetail((DetailActivity) getActivity(), data);
                        }
                    }

                }

                @Override
                public void onGridPlayItemDoubleClicked(GenericData data, View v) {
                    ((HomeActivity) getActivity()).favouriteDoubleClick(data, v);
                }

                @Override
                public void onGridItemPlayClicked() {
                    // Play and download taps only show a short toast; the other grid events below
                    // log or do nothing.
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
                public void onGridPlayIconClicked(GenericData data, int position) {

                }

                @Override
                public void onGridItemRemoveFavouriteClicked(GenericData data, int position) {

                }


            });
            grid.setAdapter(adapterGrid);
        }

    }

    @Override
    public void onResume() {
        // The button is set up before loadData so that enablePaging is current when the default
        // params are built.
        setFiltersButton();
        loadData();
        super.onResume();
    }

    @Override
    public void loadData() {
        // The loading view is shown here and hidden when message 105 arrives for this leaf.
        showFullfragmentLoading();
        getDataModel().setCallerPage("LEAFPAGE");
        GetContentListParams defaultParams = getDefaultLeafContentParams();
        getServerDataManager().requestGetContentList((filteredParams != null) ? filteredParams : defaultParams);
    }

    /**
     * Builds a fresh request for the first page: content type, caller page data, first order-by
     * option, login state and showSeries "Y", plus hits and offset 1 only while paging is on.
     */
    private GetContentListParams getDefaultLeafContentParams() {
        GetContentListParams params = new GetContentListParams(String.valueOf(leafId));

        params.setContentType(contentType);
        // When the flag is set, the caller page data come from the genre tag instead of the data
        // model, so the tag must be a ContentData.
        if (this.isMvrGenreArrayPlaceOrder) {
            params.setCallerPage("LEAFPAGE");

            params.setCallerPageId(selectedTagFromMoviri.getCategoryId());
            params.setCallerPageName(((ContentData) selectedTagFromMoviri).getCategoryName());
            params.setCategoryName(((ContentData) selectedTagFromMoviri).getTitleSubCategory());

        } else {
            params.setCallerPage(getDataModel().getCallerPage());
            params.setCallerPageId(getDataModel().getCallerPageId());
            params.setCallerPageName(getDataModel().getCallerPageName());
            params.setCategoryName(categoryName);
        }
        if(enablePaging){
            int hits = getDataModel().getIntegerProperty("app.homepages.wall.hits");
            params.setHits(hits);
            params.setOffset(1);
        }
        params.setOrderBy(array_orderBy_values[0]);
        params.setSortDirection(array_orderBy_direction[0]);
        // A request counts as anonymous whenever the data model has no user.
        if (getDataModel().getUser() != null) {
            params.setIsAnonymous(false);
        } else {
            params.setIsAnonymous(true);
        }

        params.setShowSeries("Y");


        return params;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement BackHandlerInterface only prints the ClassCastException,
        // and the fragment then gets no back presses.
        try {

            ((BackHandlerInterface) context).registerHandler(this, "GENERIC_BODY_FRAGMENT");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean handleBack() {
        // Only an open tablet popup consumes the back press; in every other case false lets the
        // host handle it.
        if (isTablet){
            if (filterPopup != null && filterPopup.isShowing()) {
                filterPopup.dismiss();
                filterPopupVisible = false;
                return true;
            }
        }

        return false;
    }

    /**
     * Network and download events leave the leaf untouched: this override and the ones below have
     * empty bodies.
     */
    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE network_connection_type) {

    }

    @Override
    public void onDCStop() {

    }

    @Override
    public void onDCResume() {

    }

    @Override
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES state, String idDownloadingObj, HashMap<String, Object> map) {

    }

    @Override
    public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS download_manager_errors) {

    }

    @Override
    public void onNumberOfDownloads(Number number) {

    }

    @Override
    public void onPathManifest(String idDownloadingObj, String path) {

    }

    @Override
    public void onPathForStr(String idDownloadingObj, String path) {

    }

    @Override
    public void onPathForTs(String idDownloadingObj, String path) {

    }

    @Override
    public void onSizeOfDownloadedContentById(String idDownloadingObj, Number size) {

    }

    @Override
    public void onIdentifierListForAllDownloads(String[] downloadsIdentifiers) {

    }

    @Override
    public void onDownloadRemoved(String downloadedIdentifier) {

    }

    @Override
    public void onEmptyQueue() {

    }

    @Override
    public void onStoredVideoDataChanged(String storedVideoDataChanged, TVCDownloadManager.DOWNLOAD_STATES state) {

    }
}
