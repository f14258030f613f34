/*
 * Shows a filter popup with three collapsible sections (sort order radio buttons, a tag list, and
 * audio/subtitle checkboxes) and turns each change into a content-list request. Every selection
 * handler updates local filter state or the params object from the data model, then calls
 * doLeafFilter. doLeafFilter joins the tag and subtitle slots into comma-separated strings, writes
 * them onto the params, and hands the params to mHandler and to the listener. Each section
 * container starts collapsed to its header through a one-shot global layout listener. Expanding a
 * section always collapses the other two first.
 */
package it.mediaset.infinity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.adapter.FilterListAdapter;
import it.mediaset.infinity.adapter.SearchFilterListAdapter;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.listener.OnFilterListSelectedListener;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class LeafFilterDialogWindowsPhone extends BaseDialogFragment {

    /**
     * Used as the fragment tag when the close button hides this dialog through hideDialog.
     */
    public static final String TAG = LeafFilterDialogWindowsPhone.class
            .getSimpleName();

    private ScrollView filtersScrollView;

    private LeafFilterDialogPhoneListener listener;

    private LinearLayout orderByContainer;
    private LinearLayout tagContainer;
    private LinearLayout optionsContainer;

    private RadioGroup orderRadioGroup;
    private ListView tagList;

    private CheckBox optionsOriginalAudioCheckBox;
    private CheckBox optionsItalianSubsAudioCheckBox;
    private CheckBox optionsOriginalSubsCheckBox;

    private String[] searchInStringParams = new String[10];
    /**
     * Slot 0 holds "italian" and slot 1 holds "original" while the matching checkbox is checked,
     * otherwise null; doLeafFilter joins the non-null slots.
     */
    private String[] subtTitleFilters = new String[2];
    /**
     * One slot per tag row, indexed by adapter position. onCreateDialog replaces it with an array
     * of facetList.size() once the "all" entry is in the list, so this initial length only applies
     * when facetList is null.
     */
    private String[] tagFilters = new String[20];

    /**
     * Header arrow images; they are cast to ImageView and swapped between the purple up arrow
     * (open) and the gray down arrow (closed).
     */
    private View arrowOrderBy;
    private View arrowTag;
    private View arrowOptions;

    /**
     * The open flag decides whether a header click expands or collapses. The layout listener
     * collapses the section once real header heights exist, and collapseOrderByFilters unregisters
     * it on that first call, so it fires only once.
     */
    private boolean orderByListOpened = false;
    ViewTreeObserver.OnGlobalLayoutListener orderByViewTreeObserver = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            collapseOrderByFilters();
        }
    };

    /**
     * Same one-shot collapse pattern as the sort section, for the tag container.
     */
    private boolean tagListOpened = false;
    ViewTreeObserver.OnGlobalLayoutListener tagViewTreeObserver = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            collapseTagFilters();
        }
    };

    /**
     * Same one-shot collapse pattern, for the options container.
     */
    private boolean optionsListOpened = false;
    ViewTreeObserver.OnGlobalLayoutListener optionsViewTreeObserver = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            collapseOptionsFilters();
        }
    };

    private View closeButton;

    /**
     * Tag labels shown in the tag list; position 0 becomes the "all" entry once onCreateDialog
     * inserts it.
     */
    private ArrayList<String> facetList;

    private boolean isTablet;

    /**
     * The framework uses this constructor when it re-creates the fragment. listener and facetList
     * then stay null unless setListener is called, so no tag list or option handlers are wired.
     */
    public LeafFilterDialogWindowsPhone() {
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so onCreateDialog's insertion of
     * the "all" label is visible to the caller.
     */
    public LeafFilterDialogWindowsPhone(LeafFilterDialogPhoneListener listener,
                                        ArrayList<String> facetList) {
        setListener(listener);
        this.facetList = facetList;
    }


    public void setListener(LeafFilterDialogPhoneListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        Dialog dialog = new Dialog(getActivity());
        // No title bar, and a transparent window background so only the inflated layout's own
        // drawing shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        dialog.setContentView(R.layout.leaf_filter_popup_phone);

        closeButton = dialog.findViewById(R.id.login_dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialog(getFragmentManager(), TAG);
            }
        });

        // On phones the window is stretched to the full screen; on tablets the layout keeps its
        // own size.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            dialog.getWindow()
                    .setLayout(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        }


        filtersScrollView = (ScrollView) dialog.findViewById(R.id.filters_scrollview);
        orderByContainer = (LinearLayout) dialog
                .findViewById(R.id.order_by_container);
        // The collapse runs after the first layout pass, when the header child has a measured
        // height to shrink to.
        orderByContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                orderByViewTreeObserver);

        tagContainer = (LinearLayout) dialog
                .findViewById(R.id.tag_container);
        tagContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                tagViewTreeObserver);

        tagList = (ListView) dialog
                .findViewById(R.id.filter_popup_tag_list);

        optionsContainer = (LinearLayout) dialog
                .findViewById(R.id.options_container);
        optionsContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                optionsViewTreeObserver);

        optionsOriginalAudioCheckBox = (CheckBox) dialog
                .findViewById(R.id.filter_popup_options_original_audio);
        optionsItalianSubsAudioCheckBox = (CheckBox) dialog
                .findViewById(R.id.filter_popup_options_italian_subs);
        optionsOriginalSubsCheckBox = (CheckBox) dialog
                .findViewById(R.id.filter_popup_options_original_subs);


        // HEADER HANDLING
        ViewGroup orderByHeaderContainer = (ViewGroup) dialog.findViewById(R.id.order_by_inheader_container);
        arrowOrderBy = dialog.findViewById(R.id.order_by_arrow);
        orderByHeaderContainer.setOnClickListener(orderByListHeaderClickListener);

        ViewGroup tagHeaderContainer = (ViewGroup) dialog.findViewById(R.id.tag_header_container);
        arrowTag = dialog.findViewById(R.id.tag_arrow);
        tagHeaderContainer.setOnClickListener(tagListHeaderClickListener);

        ViewGroup optionsHeaderContainer = (ViewGroup) dialog.findViewById(R.id.options_header_container);
        arrowOptions = dialog.findViewById(R.id.options_arrow);
        optionsHeaderContainer.setOnClickListener(optionsListHeaderClickListener);


        // The group must be looked up before manageOrderBy, which inflates its buttons into it.
        orderRadioGroup = (RadioGroup) dialog.findViewById(R.id.filter_popup_order_radiogroup);

        manageOrderBy();

        // The tag list, its height and all three option checkbox handlers are set up only when a
        // facet list was supplied.
        if (facetList != null) {

            // Adds the "all" label at position 0 only if it is missing, so a second onCreateDialog
            // on the same list does not insert it twice.
            if (!facetList.contains(ServerDataManager.getInstance()
                    .getDataModel().getStringProperty("app.label.filters.tags.all")))
                facetList.add(0, ServerDataManager
                        .getInstance()
                        .getDataModel()
                        .getStringProperty("app.label.filters.tags.all"));

            // Sized after the insertion so that every adapter position, including 0, is a valid
            // index.
            tagFilters = new String[facetList.size()];

            FilterListAdapter filterTagAdapter = new FilterListAdapter(getActivity(),
                    facetList, new OnFilterListSelectedListener() {

                @Override
                public void onFilterTagSelected(
                        FilterListAdapter filterListAdapter, int pos,
                        String filterTag, boolean value) {
                    // Example: with rows [all, Drama, Comedy], checking Comedy (pos 2) clears slot
                    // 0, stores "Comedy" in slot 2 and unchecks "all". Checking "all" instead
                    // clears every check and empties all slots, which means no genre filter.
                    if (value == true) {
                        // se è stato selezionato un tab > 0 disattiva la
                        // selezione del tab 0
                        if (pos == 0) {
                            filterListAdapter.clearAllValueCheck();
                            tagFilters = new String[facetList.size()];
                        } else {
                            tagFilters[0] = null;
                            // pos indexes tagFilters directly, so it is sized to the adapter's
                            // entries.
                            tagFilters[pos] = filterTag;
                            // se attivi un tab disattiva lo zero di proposito
                            filterListAdapter.setSelected(0, false);
                        }
                    } else {
                        // Unchecking any row only clears its own slot. Unchecking the last tag
                        // leaves every slot null, so an empty genres string is sent.
                        tagFilters[pos] = null;
                    }
                    // The shared params from the data model are passed on, so earlier sort and
                    // language choices are kept in the request.
                    GetContentListParams contentListParams = ServerDataManager
                            .getInstance().getDataModel().getLeafFilterParams();
                    doLeafFilter(contentListParams);
                }

                // Callback for the search adapter variant; this dialog only uses
                // FilterListAdapter, so it does nothing.
                @Override
                public void onFilterTagSelected(
                        SearchFilterListAdapter filterListAdapter, int pos,
                        String filterTag, boolean value) {
                }
            });

            //taggedList adapter height calculation
            int totalHeight = 0;
            // Builds each row once and sums its height. This lets the list be sized to show every
            // row inside the outer ScrollView without scrolling on its own.
            int k = 0;
            while (k < filterTagAdapter.getCount()) {
                View listItem = filterTagAdapter.getView(k, null, tagList);
                // A MeasureSpec of 0 is UNSPECIFIED, so each row reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();

                k++;
            }
            ViewGroup.LayoutParams params = tagList.getLayoutParams();
            // Example: 3 rows of 48 px with a 1 px divider give 144 + 1 × 2 = 146 px.
            params.height = totalHeight
                    + (tagList.getDividerHeight() * (filterTagAdapter.getCount() - 1));
            tagList.setLayoutParams(params);
            Log.i("height of listItem:", String.valueOf(totalHeight));
            tagList.setAdapter(filterTagAdapter);

            // Starts with "all" checked, matching the empty tagFilters array.
            filterTagAdapter.setSelected(0, true);

            // Original audio is written directly to the params as the language filter, not through
            // the subtitle slots.
            optionsOriginalAudioCheckBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton btn,
                                                     boolean checked) {
                            GetContentListParams contentListParams = ServerDataManager
                                    .getInstance().getDataModel()
                                    .getLeafFilterParams();
                            if (checked == true) {
                                contentListParams.setFilterLanguage("original");
                            } else {
                                contentListParams.setFilterLanguage(null);
                            }
                            doLeafFilter(contentListParams);
                        }
                    });
            // Toggles only subtitle slot 0, so the two subtitle boxes can be combined.
            optionsItalianSubsAudioCheckBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton btn,
                                                     boolean checked) {
                            if (checked == true) {
                                subtTitleFilters[0] = "italian";
                            } else {
                                subtTitleFilters[0] = null;
                            }
                            doLeafFilter(ServerDataManager.getInstance()
                                    .getDataModel().getLeafFilterParams());
                        }
                    });
            // Toggles subtitle slot 1 independently of slot 0.
            optionsOriginalSubsCheckBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton btn,
                                                     boolean checked) {
                            if (checked == true) {
                                subtTitleFilters[1] = "original";
                            } else {
                                subtTitleFilters[1] = null;
                            }
                            doLeafFilter(ServerDataManager.getInstance()
                                    .getDataModel().getLeafFilterParams());
                        }
                    });
        }



        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Builds one radio button per label from three comma-separated properties, read from the data
     * model. A button's id is its position, and that position selects the sort value and
     * direction.
     */
    private void manageOrderBy() {
        //GET MENU ORDER PROPERTIES
        String labelOfMenuOrderBy = ServerDataManager.getInstance().getDataModel()
                .getStringProperty("app.filters.orderBy.labels");

        String valuesOfMenuOrderBy = ServerDataManager.getInstance().getDataModel()
                .getStringProperty("app.filters.orderBy.values");

        String directionOfMenuOrderBy = ServerDataManager.getInstance().getDataModel()
                .getStringProperty("app.filters.orderBy.direction");


        // All three properties must be present and list the same number of entries. The checked id
        // is used as an index into the values and direction arrays.
        String[] labels = labelOfMenuOrderBy.split(",");
        final String[] array_orderBy_values = valuesOfMenuOrderBy.split(",");
        final String[] array_orderBy_direction = directionOfMenuOrderBy.split(",");

        int index = 0;
        for (String menuVoiceLabel : labels) {

            // The inflater comes from the hosting activity, so this must run while the fragment is
            // attached.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.orderby_leaf_filter, orderRadioGroup, false);
            // The first option is pre-checked as the default order.
            if (index == 0) {
                radioButton.setChecked(true);
            }
            radioButton.setText(menuVoiceLabel);
            // Example: labels "A,B,C" give ids 0, 1 and 2. Checking B reads values[1] and
            // direction[1].
            radioButton.setId(index);
            // the last item gets the white selector background
            if (index == labels.length - 1) {
                radioButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.setting_radiobutton_selector_white));
            } else {
                radioButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.setting_radiobutton_selector));
            }
            orderRadioGroup.addView(radioButton);
            index++;

        }

        // Attached only after all buttons are added, so pre-checking the first button does not
        // send a filter request.
        orderRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        GetContentListParams contentListParams = ServerDataManager
                                .getInstance().getDataModel()
                                .getLeafFilterParams();

                        String orderBy = array_orderBy_values[checkedId];
                        String sortDirection = array_orderBy_direction[checkedId];
                        contentListParams.setOrderBy(orderBy);
                        contentListParams.setSortDirection(sortDirection);
                        doLeafFilter(contentListParams);
                    }
                });


    }

    /**
     * Shrinks the container to the height of its first child, the section header, which hides the
     * options below it.
     */
    private void collapseOrderByFilters() {
        int initialHeight = orderByContainer.getChildAt(0).getHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, initialHeight
        );
        orderByContainer.setLayoutParams(params);
        // Unregistering here is what keeps the first-layout collapse from running again; on later
        // calls it has nothing left to remove.
        orderByContainer.getViewTreeObserver().removeGlobalOnLayoutListener(
                orderByViewTreeObserver);

        orderByListOpened = false;

        // getDialog can be null outside the dialog's lifetime; the header text turns back to black
        // only when the dialog exists.
        if (getDialog() != null)
            ((TextView) getDialog().findViewById(R.id.filter_popup_menu_1_button)).setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Keeps a single section open by collapsing the other two and resetting their arrows before
     * this one grows to wrap its content.
     */
    private void expandOrderByFilters() {
        collapseOptionsFilters();
        collapseTagFilters();
        ((ImageView)arrowTag).setImageResource(R.drawable.arrow_gray_down);
        ((ImageView)arrowOptions).setImageResource(R.drawable.arrow_gray_down);

        if (getDialog() != null)
            ((TextView) getDialog().findViewById(R.id.filter_popup_menu_1_button)).setTextColor(getResources().getColor(R.color.purple_dark));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        orderByContainer.setLayoutParams(params);

        orderByListOpened = true;

        // Posted so the scroll runs after the new layout params have been laid out and getBottom
        // reflects the expanded height.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                filtersScrollView.scrollTo(0, orderByContainer.getBottom());
            }
        });
    }

    /**
     * Same collapse as the sort section. It also shows divider_1, which expandTagFilters hides
     * while the tag list is open.
     */
    private void collapseTagFilters() {

        int initialHeight = tagContainer.getChildAt(0).getHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                initialHeight
        );
        tagContainer.setLayoutParams(params);
        tagContainer.getViewTreeObserver().removeGlobalOnLayoutListener(
                tagViewTreeObserver);

        tagListOpened = false;

        if (getDialog() != null) {
            ((TextView) getDialog().findViewById(R.id.filter_popup_menu_2_button)).setTextColor(getResources().getColor(R.color.black));
            getDialog().findViewById(R.id.divider_1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the tag section alone, after closing the sort and options sections.
     */
    private void expandTagFilters() {

        collapseOptionsFilters();
        collapseOrderByFilters();
        ((ImageView)arrowOrderBy).setImageResource(R.drawable.arrow_gray_down);
        ((ImageView)arrowOptions).setImageResource(R.drawable.arrow_gray_down);

        if (getDialog() != null) {
            ((TextView) getDialog().findViewById(R.id.filter_popup_menu_2_button)).setTextColor(getResources().getColor(R.color.purple_dark));
            // Hides divider_1 while the tag section is open; collapseTagFilters shows it again.
            getDialog().findViewById(R.id.divider_1).setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        tagContainer.setLayoutParams(params);
        tagListOpened = true;

        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls so the bottom of the expanded tag list is visible.
                filtersScrollView.scrollTo(0, tagContainer.getBottom());
            }
        });
    }

    /**
     * Collapses the options section to its header and shows divider_2 again.
     */
    private void collapseOptionsFilters() {

        int initialHeight = optionsContainer.getChildAt(0).getHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, initialHeight
        );
        optionsContainer.setLayoutParams(params);
        optionsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(
                optionsViewTreeObserver);

        optionsListOpened = false;

        if (getDialog() != null) {
            ((TextView) getDialog().findViewById(R.id.filter_popup_menu_3_button)).setTextColor(getResources().getColor(R.color.black));
            getDialog().findViewById(R.id.divider_2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the options section alone, after closing the other two.
     */
    private void expandOptionsFilters() {
        collapseOrderByFilters();
        collapseTagFilters();
        ((ImageView)arrowOrderBy).setImageResource(R.drawable.arrow_gray_down);
        ((ImageView)arrowTag).setImageResource(R.drawable.arrow_gray_down);

        if (getDialog() != null) {
            ((TextView) getDialog().findViewById(R.id.filter_popup_menu_3_button)).setTextColor(getResources().getColor(R.color.purple_dark));
            // Hides divider_2 while options are open; collapseOptionsFilters shows it again.
            getDialog().findViewById(R.id.divider_2).setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        optionsContainer.setLayoutParams(params);
        optionsListOpened = true;

        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                filtersScrollView.scrollTo(0, optionsContainer.getBottom());
            }
        });
    }

    /**
     * Turns the tag and subtitle arrays into comma-separated strings and writes them, the page
     * size and the offset onto the given params. It then delivers those params to mHandler and to
     * the listener.
     */
    private void doLeafFilter(GetContentListParams leafFilterParams) {
        // DO SEARCH
        String subtitlesStringParam = "";
        String genresStringParam = "";

        // Example: subtTitleFilters [null, "original"] gives "original,", trimmed to "original";
        // both set gives "italian,original"; both null gives "".
        for (int i = 0; i < subtTitleFilters.length; i++) {
            if (subtTitleFilters[i] != null)
                subtitlesStringParam += subtTitleFilters[i] + ",";
        }
        // Drops the single trailing comma left by the join loop.
        if (subtitlesStringParam.length() > 0
                && subtitlesStringParam.charAt(subtitlesStringParam.length() - 1) == ',') {
            subtitlesStringParam = subtitlesStringParam.substring(0,
                    subtitlesStringParam.length() - 1);
        }
        // Example: tagFilters [null, "Drama", null, "Comedy"] becomes "Drama,Comedy".
        if (tagFilters.length > 0) {
            for (int i = 0; i < tagFilters.length; i++) {
                if (tagFilters[i] != null)
                    genresStringParam += tagFilters[i] + ",";
            }
        }
        if (genresStringParam.length() > 0
                && genresStringParam.charAt(genresStringParam.length() - 1) == ',') {
            genresStringParam = genresStringParam.substring(0,
                    genresStringParam.length() - 1);
        }
        // Empty strings are sent when nothing is selected in a group.
        leafFilterParams.setFilterGenres(genresStringParam);
        leafFilterParams.setFilterSubtitles(subtitlesStringParam);
        // The page size is read from the data model on each call.
        leafFilterParams.setHits(ServerDataManager.getInstance()
                .getDataModel().getIntegerProperty("app.homepages.wall.hits"));
        // Every filter change starts the result list again from offset 1.
        leafFilterParams.setOffset(1);

        // HANDLER_SET_FILTER carries the params to the handler, and only when a handler is set.
        if (mHandler != null)
            mHandler.obtainMessage(Constants.Message.HANDLER_SET_FILTER,
                    leafFilterParams).sendToTarget();

        // The listener gets the same params object that was posted to the handler.
        if (listener != null) {
            listener.onFiltersSelected(leafFilterParams);
        }

    }

    /**
     * Callback for the screen that owns the content list; it receives the updated params after
     * every filter change.
     */
    public interface LeafFilterDialogPhoneListener {
        public void onFiltersSelected(GetContentListParams leafFilterParams);
    }

    ;

    /**
     * Toggles the sort section and its arrow. The container's first child must exist because
     * collapsing uses its height.
     */
    private View.OnClickListener orderByListHeaderClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ignores clicks until the container and its header child are available.
            if (orderByContainer != null && orderByContainer.getChildAt(0) != null) {
                if (!orderByListOpened) {
                    expandOrderByFilters();
                    ((ImageView)arrowOrderBy).setImageResource(R.drawable.arrow_purple_up);
                } else {
                    collapseOrderByFilters();
                    ((ImageView)arrowOrderBy).setImageResource(R.drawable.arrow_gray_down);
                }

            }

        }
    };

    /**
     * Toggles the tag section and its arrow, with the same first-child guard as the sort header.
     */
    private View.OnClickListener tagListHeaderClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (tagContainer != null && tagContainer.getChildAt(0) != null) {

                if (!tagListOpened) {
                    expandTagFilters();
                    ((ImageView)arrowTag).setImageResource(R.drawable.arrow_purple_up);
                } else {
                    collapseTagFilters();
                    ((ImageView)arrowTag).setImageResource(R.drawable.arrow_gray_down);
                }


            }

        }
    };

    /**
     * Toggles the options section and its arrow, with the same first-child guard.
     */
    private View.OnClickListener optionsListHeaderClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (optionsContainer != null && optionsContainer.getChildAt(0) != null) {
                if (!optionsListOpened) {
                    expandOptionsFilters();
                    ((ImageView)arrowOptions).setImageResource(R.drawable.arrow_purple_up);
                } else {
                    collapseOptionsFilters();
                    ((ImageView)arrowOptions).setImageResource(R.drawable.arrow_gray_down);
                }
            }
        }
    };

    ;

}
