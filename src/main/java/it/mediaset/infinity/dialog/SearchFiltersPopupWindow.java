/*
 * Builds a drop-down popup with four pages (menu, sort order, search-in fields and category tags)
 * held in a ViewAnimator. It turns each user change on those pages into a new filtered search
 * request. Selection state lives in two kinds of array: searchInStringParams for field names, and
 * searchTagCheckBox and searchTagKeys for categories, indexed the same way as categoriesList. Each
 * checkbox, radio or tag listener updates that state and then calls searchFilter. searchFilter
 * joins the state into comma lists, writes them into a SearchContentsParams and hands it to
 * ServerDataManager. Call showBelow to display the popup under an anchor view.
 */
package it.mediaset.infinity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import it.mediaset.infinity.adapter.FilterListAdapter;
import it.mediaset.infinity.adapter.SearchFilterListAdapter;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.params.SearchContentsParams;
import it.mediaset.infinity.listener.OnFilterListSelectedListener;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class SearchFiltersPopupWindow extends PopupWindow {

	/**
	 * These values are the ViewAnimator child indexes, so they must follow the child order in
	 * search_filter_popup.
	 */
	private static final int VIEW_MENU = 0;
	private static final int VIEW_ORDER = 1;
	private static final int VIEW_SEARCHIN = 2;
	private static final int VIEW_FILTERS = 3;

	private Context context;

	/**
	 * Holds the title of each checked category at the same index as categoriesList, or null when
	 * that category is unchecked; searchFilter counts the non-null slots and uses their indexes to
	 * pick keys.
	 */
	private String[] searchTagCheckBox;
	/**
	 * Holds the category key for each index; it is filled once in the constructor and read by
	 * searchFilter for every slot that is non-null in searchTagCheckBox.
	 */
	private String[] searchTagKeys;
	private SearchFilterListAdapter tagAdapter;

	private View backButton, orderButton, searchInButton, filtersButton;
	private CheckBox searchInAllCheckBox;
	private CheckBox searchInTitleCheckBox;
	private CheckBox searchInDirectorCheckBox;
	private CheckBox searchInCastCheckBox;
	private CheckBox searchInYearCheckBox;
	private ArrayList<ContentData> categoriesList;

	private TextView title;
	private RadioGroup orderRadioGroup;
	private ViewAnimator viewAnimator;

	/**
	 * Slots 0 to 3 hold TITLE, DIRECTOR, CAST and GENRE while their checkbox is on, and null
	 * otherwise; searchFilter joins the non-null slots in index order.
	 */
	private String[] searchInStringParams = new String[10];

	private ListView filtersList;

	public SearchFiltersPopupWindow(Context context,ArrayList<ContentData> categoriesList) {
		super(context);

		this.context =  context;
		this.categoriesList = categoriesList;

		// Both arrays match the category count, so a category's checked state and its key share
		// one index.
		searchTagCheckBox = new String[categoriesList.size()];
		searchTagKeys = new String[categoriesList.size()];

		// The layout is inflated with no parent, so its root layout params are not applied; the
		// window size is set right after to wrap the content.
		setContentView(((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_filter_popup, null));
		
		setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background together with outside-touchable lets a touch outside the popup dismiss it,
		// while the transparent drawable keeps the layout's own look.
		setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
		setOutsideTouchable(true);

		backButton = getContentView().findViewById(R.id.filter_popup_back_button);
		title = (TextView) getContentView().findViewById(R.id.filter_popup_title);

		viewAnimator = (ViewAnimator) getContentView().findViewById(R.id.filter_popup_viewanimator);

		orderButton = getContentView().findViewById(R.id.filter_popup_menu_1_button);
		searchInButton = getContentView().findViewById(R.id.filter_popup_menu_2_button);
		filtersButton = getContentView().findViewById(R.id.filter_popup_menu_3_button);

		orderRadioGroup = (RadioGroup) getContentView().findViewById(R.id.filter_popup_order_radiogroup);

		searchInAllCheckBox = (CheckBox)getContentView().findViewById(R.id.filter_popup_searchin_all);
		searchInTitleCheckBox = (CheckBox)getContentView().findViewById(R.id.filter_popup_searchin_title);
		searchInDirectorCheckBox = (CheckBox)getContentView().findViewById(R.id.filter_popup_searchin_director);
		searchInCastCheckBox = (CheckBox)getContentView().findViewById(R.id.filter_popup_searchin_cast);
		searchInYearCheckBox = (CheckBox)getContentView().findViewById(R.id.filter_popup_searchin_genre);

		filtersList = (ListView) getContentView().findViewById(R.id.filter_popup_filters_list);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToView(VIEW_MENU);

			}
		});

		orderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToView(VIEW_ORDER);

			}
		});

		searchInButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToView(VIEW_SEARCHIN);

			}
		});

		filtersButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToView(VIEW_FILTERS);

			}
		});

		searchInAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					// The array is replaced before the other boxes are cleared. Each box that was
					// on still fires its own listener on the way down, which stores a null into
					// the fresh array and sends a search with the partial state before the final
					// search below.
					searchInStringParams = new String[10];
					searchInTitleCheckBox.setChecked(false);
					searchInDirectorCheckBox.setChecked(false);
					searchInCastCheckBox.setChecked(false);
					searchInYearCheckBox.setChecked(false);

					searchInAllCheckBox.setChecked(true);
							
					// Fresh params that keep only the current search query
					SearchContentsParams searchFilterParams = new SearchContentsParams(ServerDataManager.getInstance().getDataModel().getSearchFilterParams().getQuery());
					searchFilter(searchFilterParams);
				}

			}
		});

		searchInTitleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Turning on any single field clears the All box. Its listener does nothing when
				// unchecked, so only the factory call below sends the search.
				if (isChecked) searchInAllCheckBox.setChecked(false);
				// Each box has a fixed slot: title 0, director 1, cast 2, and the last box wired
				// below 3.
				searchInStringParamsFactory(0,isChecked,"TITLE");
			}
		});

		searchInDirectorCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) searchInAllCheckBox.setChecked(false);
				searchInStringParamsFactory(1,isChecked,"DIRECTOR");

			}
		});

		searchInCastCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) searchInAllCheckBox.setChecked(false);
				searchInStringParamsFactory(2,isChecked,"CAST");

			}
		});

		searchInYearCheckBox. setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) searchInAllCheckBox.setChecked(false);
				searchInStringParamsFactory(3,isChecked,"GENRE");
			}
		});

		
		// Every slot starts filled with its title, so at first every category counts as checked
		// and searchFilter sends no category restriction.
		for(int i = 0; i < categoriesList.size(); i++){
			searchTagCheckBox[i] = categoriesList.get(i).getContentTitle();
			searchTagKeys[i] = categoriesList.get(i).getCategoryName();
		}

		ArrayList<String> list = new ArrayList<>();
		for(ContentData content : categoriesList){
			list.add(content.getContentTitle());
		}
		
		// Pad the list with empty rows up to six entries
		if (list.size() < 6){
			// Padding rows sit at positions at or past the category count, so checking one of them
			// matches no slot in the listener below and changes no state.
			for(int i = list.size(); i < 6;i++){
				list.add(new String(""));
			}
			
		}

		// Only the SearchFilterListAdapter overload does any work; the FilterListAdapter overload
		// is left empty.
		tagAdapter = new SearchFilterListAdapter(context, list, new OnFilterListSelectedListener() {

			@Override
			public void onFilterTagSelected(SearchFilterListAdapter adapter, int position, String tag, boolean checked) {

				// On uncheck, the first slot holding this title is cleared. On check, the tag goes
				// into the slot at position.
				// searchFilter then reads the key at that slot's index.
				for(int i= 0; i < searchTagCheckBox.length; i++){
					// Example with tags A, B and C: unchecking B clears slot 1 whatever position
					// was reported, and checking at position 1 writes B back into slot 1.
					if (checked == false){

						if (searchTagCheckBox[i] == null || !searchTagCheckBox[i].equals(tag)){
							continue;
						} else {
							searchTagCheckBox[i] = null;
							break;
						}

					} else {

						if (i != position){
							continue;
						} else {
							searchTagCheckBox[i] = tag;
							break;
						}
					}
				}

				// The shared params object from the data model is updated in place, so the query
				// and sort order already set on it are kept.
				SearchContentsParams searchFilterParams = ServerDataManager.getInstance().getDataModel().getSearchFilterParams();
				searchFilter(searchFilterParams);

			}

			@Override
			public void onFilterTagSelected(FilterListAdapter adapter, int position, String tag, boolean checked) {

			}

		}, true);
		filtersList.setAdapter(tagAdapter);

		// This runs before the first page is shown, so the order radio buttons exist by the time
		// the user opens that page.
		manageOrderBy();

		goToView(VIEW_MENU);
	}
	/**
	 * Stores or clears one search-in slot, then searches at once with the shared params; position
	 * must be below 10, the array length.
	 */
	public void searchInStringParamsFactory(int position,boolean ischecked,String string){
		if (ischecked){
			searchInStringParams[position] = string;
		} else {
			searchInStringParams[position] = null;
		}
		SearchContentsParams searchFilterParams = ServerDataManager.getInstance().getDataModel().getSearchFilterParams();
		searchFilter(searchFilterParams);
	}
	/**
	 * id must be one of the VIEW_ constants, since any other value matches no case and leaves the
	 * page unchanged. Only the menu page hides the back button, because every other page returns
	 * to it.
	 */
	protected void goToView(int id) {
		switch (id) {
		case VIEW_MENU:
			backButton.setVisibility(View.GONE);
			title.setText(ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.filters.filterTitle"));
			viewAnimator.setDisplayedChild(VIEW_MENU);
			break;

		case VIEW_ORDER:
			backButton.setVisibility(View.VISIBLE);
			title.setText(ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.filters.orderBy"));
			viewAnimator.setDisplayedChild(VIEW_ORDER);
			break;

		case VIEW_SEARCHIN:
			backButton.setVisibility(View.VISIBLE);
			title.setText(ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.filters.searchIn"));
			viewAnimator.setDisplayedChild(VIEW_SEARCHIN);
			break;

		case VIEW_FILTERS:
			backButton.setVisibility(View.VISIBLE);
			title.setText(ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.filters.options"));
			viewAnimator.setDisplayedChild(VIEW_FILTERS);
			break;
		}

	}


	public void showBelow(View anchor){

		// The x offset puts the popup's right side padding_big inside the anchor's right edge, and
		// the negative y lifts it by padding_medium. Example: anchor 400, popup width 300,
		// padding_big 16 gives x = 84.
		showAsDropDown(anchor,anchor.getWidth() - (int)context.getResources().getDimension(R.dimen.filter_popup_width) - (int)context.getResources().getDimension(R.dimen.padding_big),-(int)context.getResources().getDimension(R.dimen.padding_medium));
	}

	/**
	 * Builds one radio button per comma-separated label from the server string properties, and
	 * sends a new search when the choice changes. The values and direction strings must hold at
	 * least as many entries as the labels, because the checked id indexes both arrays.
	 */
	private void manageOrderBy(){
		LayoutInflater inflater;
		String ob_labels;
		String ob_values;
		String ob_sd;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ob_labels = ServerDataManager.getInstance().getDataModel().getStringProperty("app.filters.orderBy.labels");
		ob_values = ServerDataManager.getInstance().getDataModel().getStringProperty("app.filters.orderBy.values");
		ob_sd = ServerDataManager.getInstance().getDataModel().getStringProperty("app.filters.orderBy.direction");


		String[] array_orderBy_labels = ob_labels.split(",");
		final String[] array_orderBy_values = ob_values.split(",");
		final String[] array_orderBy_direction = ob_sd.split(",");

		for (int i = 0; i < array_orderBy_labels.length; i++) {

			RadioButton rb = (RadioButton) inflater.inflate(R.layout.orderby_leaf_filter, orderRadioGroup,false);
			// The first button is checked before the group listener is set, so this default choice
			// sends no search.
			if (i == 0) rb.setChecked(true);
			rb.setText(array_orderBy_labels[i]);

			// The button id doubles as the index into the values/direction arrays
			rb.setId(i);
			orderRadioGroup.addView(rb);
		}

		orderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				SearchContentsParams searchFilterParams = ServerDataManager.getInstance().getDataModel().getSearchFilterParams();
				String orderBy = array_orderBy_values[checkedId];
				String sd = array_orderBy_direction[checkedId];
				searchFilterParams.setOrderBy(orderBy);
				searchFilterParams.setSortDirection(sd);

				searchFilter(searchFilterParams);

			}
		});
	}
	/**
	 * Rebuilds the filter fields of the given params from this popup's state and requests a new
	 * search. Example: slots TITLE, null, CAST give filterType "TITLE,CAST"; with three categories
	 * where only slots 0 and 2 are non-null, categoryName becomes the keys at 0 and 2 joined by a
	 * comma.
	 */
	public void searchFilter(SearchContentsParams searchFilterParams){
		String keysTag = "";
		String searchInString = "";
		int countCheckTag = 0;
		
	
		if (searchInStringParams.length > 0){
			for (int i = 0;i < searchInStringParams.length;i++){
				if (searchInStringParams[i] != null){
					searchInString += searchInStringParams[i] + ",";
				}
			}
		}
		// Drops the trailing comma left by the join loop; an empty result stays empty.
		if (searchInString.length()>0 && searchInString.charAt(searchInString.length()-1)==','){

			searchInString = searchInString.substring(0, searchInString.length()-1);

		}
		
		if (searchTagCheckBox.length > 0){
			for (int i = 0;i < searchTagCheckBox.length;i++){
				if (searchTagCheckBox[i] != null){
					countCheckTag++;
					keysTag += searchTagKeys[i] + ",";
				}
			}
		}
		if (keysTag.length()>0 && keysTag.charAt(keysTag.length()-1)==','){

			keysTag = keysTag.substring(0, keysTag.length()-1);

		}
		// All tags selected means no category restriction
		if (tagAdapter != null && searchTagCheckBox.length == countCheckTag) {
			// With zero categories the count is 0 and equals the length, so no category
			// restriction is sent in that case either.
			searchFilterParams.setCategoryName(null);
		} else {
			searchFilterParams.setCategoryName(keysTag);
		}
		
		searchFilterParams.setFilterType(searchInString);
		searchFilterParams.setHits(ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.search.hits"));
		// Paging restarts at offset 1 on every filter change, with the page size read from the
		// app.search.hits property.
		searchFilterParams.setOffset(1);
		ServerDataManager.getInstance().requestSearchContentsFilters(searchFilterParams);
	}



}
