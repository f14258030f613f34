/*
 * Builds a popup of filters for leaf content lists: a menu page and three sub-pages (sort order,
 * tags, audio and subtitle options) shown one at a time in a ViewAnimator. Each control change
 * edits the leaf-filter params fetched from the data model and passes them to doLeafFilter. That
 * method folds the tag and subtitle selections into comma-separated strings, resets paging,
 * notifies the optional handler and requests a new content list. Tag and subtitle choices live in
 * arrays on the popup, so they carry over between changes, while sort order and audio language are
 * written straight onto the params object.
 */
package it.mediaset.infinity.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.adapter.FilterListAdapter;
import it.mediaset.infinity.adapter.SearchFilterListAdapter;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.listener.OnFilterListSelectedListener;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.Arrays;

public class LeafFiltersPopupWindow extends PopupWindow{
	
	/**
	 * These values serve both as page ids and as child indexes passed to setDisplayedChild, so
	 * their order must match the order of the ViewAnimator's children in the layout.
	 */
	private static final int VIEW_MENU 		= 0;
	private static final int VIEW_ORDER 	= 1;
	private static final int VIEW_TAG 		= 2;
	private static final int VIEW_OPTIONS	= 3;
	
	private Context context;
	private View backButton;			
	private TextView title;			
	private ViewAnimator viewAnimator;			
	private View orderButton;			
	private View tagButton;				
	private View optionsButton;			
	private RadioGroup orderRadioGroup;
	
	private ListView tagList;
	private CheckBox optionsOriginalAudioCheckBox;
	private CheckBox optionsItalianSubsAudioCheckBox;
	private CheckBox optionsOriginalSubsCheckBox;
	
	private Handler mHandler;
	private ArrayList<String> facetList;
	private FilterListAdapter tagAdapter;
	
	/**
	 * Each slot matches a position in the tag adapter, with slot 0 for the "all" entry; the array
	 * grows when a later position is selected.
	 */
	private String[] tagFilters = new String[20]; 
	/**
	 * Slot 0 holds the Italian-subtitle choice and slot 1 the original-subtitle choice;
	 * doLeafFilter reads them in that order, so checking both yields "italian,original".
	 */
	private String[] subtTitleFilters = new String[2]; 
	
	/**
	 * The given facetList is changed in place, because the "all" label is inserted at index 0 of
	 * the caller's list; handler may be null, in which case no filter message is sent.
	 */
	public LeafFiltersPopupWindow(Context context, ArrayList<String> facetList, Handler handler){
		super(context);
		this.context = context;
		this.facetList = facetList;
		this.mHandler = handler;
		
        View contentView = ((LayoutInflater)(context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ))).inflate(R.layout.leaf_filter_popup, null);
        setContentView(contentView);
        setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        setOutsideTouchable(true);
        
        backButton 					= contentView.findViewById(R.id.filter_popup_back_button);
        title 						= (TextView) contentView.findViewById(R.id.filter_popup_title);
        viewAnimator 				= (ViewAnimator) contentView.findViewById(R.id.filter_popup_viewanimator);
        orderButton 				= contentView.findViewById(R.id.filter_popup_menu_1_button);
        tagButton 					= contentView.findViewById(R.id.filter_popup_menu_2_button);
        optionsButton 				= contentView.findViewById(R.id.filter_popup_menu_3_button);
        orderRadioGroup 			= (RadioGroup) contentView.findViewById(R.id.filter_popup_order_radiogroup);
        
        tagList 					= (ListView) contentView.findViewById(R.id.filter_popup_tag_list);
        optionsOriginalAudioCheckBox 		= (CheckBox) contentView.findViewById(R.id.filter_popup_options_original_audio);
        optionsItalianSubsAudioCheckBox 	= (CheckBox) contentView.findViewById(R.id.filter_popup_options_italian_subs);
        optionsOriginalSubsCheckBox 		= (CheckBox) contentView.findViewById(R.id.filter_popup_options_original_subs);
        
        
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
        tagButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToView(VIEW_TAG);
			}
		});
        optionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToView(VIEW_OPTIONS);
			}
		});
        
        
        // The radio buttons are built and the first one checked before the group listener is
        // attached, so building the popup sends no content request.
        manageOrderBy();
        
        
        // The tag menu entry is only set up when there are facets.
        if(facetList!=null && facetList.size()>0){
	        tagButton.setVisibility(View.VISIBLE);
	        
	        // The "all" entry takes adapter position 0, which lines up with slot 0 of tagFilters.
	        facetList.add(0, ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.filters.tags.all"));
	        
	        tagAdapter = new FilterListAdapter(context, facetList, new OnFilterListSelectedListener() {
				@Override
				public void onFilterTagSelected(FilterListAdapter adapter, int index, String value, boolean checked) {
					// Positions past the array end grow it to fit, e.g. index 25 with 20 slots
					// copies into 26 slots.
					if(index>=tagFilters.length)
						tagFilters = Arrays.copyOf(tagFilters, index+1);
					if(checked){
						// Choosing "all" unchecks every row and resets tagFilters to 20 empty
						// slots, so the next request carries an empty genre string; slot 0 itself
						// never receives a value.
						if(index==0){
							adapter.clearAllValueCheck();
							tagFilters 		= new String[20]; 
						}
						else{
							// Choosing a specific tag clears the "all" slot and unchecks the "all"
							// row, so the two kinds of selection never stand together.
							tagFilters[0]	= null;
							tagFilters[index] = value;
							adapter.setSelected(0, false);
						}
					}
					else{
						// Unchecking only empties that slot; the "all" row is not rechecked when
						// the last tag is cleared.
						tagFilters[index] = null;
					}
					
					GetContentListParams params = ServerDataManager.getInstance().getDataModel().getLeafFilterParams();
					doLeafFilter(params);
				}

				// The search-adapter variant of the callback does nothing here.
				@Override
				public void onFilterTagSelected(SearchFilterListAdapter adapter, int index, String value, boolean checked) {
				}
			});
	        tagList.setAdapter(tagAdapter);
	        tagAdapter.setSelected(0, true);
        }
	        
	        
	        // Audio language is set directly on the params object, unlike subtitles, which are
	        // kept in subtFilters-style slots and joined later.
	        optionsOriginalAudioCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					GetContentListParams params = ServerDataManager.getInstance().getDataModel().getLeafFilterParams();
					if(isChecked)
						params.setFilterLanguage("original");
					else
						params.setFilterLanguage(null);
					
					doLeafFilter(params);
				}
			});
	        
	        optionsItalianSubsAudioCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
						subtTitleFilters[0] = "italian";
					else
						subtTitleFilters[0] = null;
					
					GetContentListParams params = ServerDataManager.getInstance().getDataModel().getLeafFilterParams();
					doLeafFilter(params);
				}
			});
	        
	        optionsOriginalSubsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
						subtTitleFilters[1] = "original";
					else
						subtTitleFilters[1] = null;
					
					GetContentListParams params = ServerDataManager.getInstance().getDataModel().getLeafFilterParams();
					doLeafFilter(params);
				}
			});
        
        
        
        
        
        // The popup always opens on the menu page with the back button hidden.
        goToView(VIEW_MENU);
	}
	
	
	/**
	 * Reads three comma-separated properties as parallel lists: labels, sort values and
	 * directions. Button i gets id i, and that id indexes the value and direction lists, so those
	 * lists need at least as many entries as there are labels. For example, with labels "A,B",
	 * values "x,y" and directions "asc,desc", picking the second button sets orderBy "y" and
	 * direction "desc".
	 */
	private void manageOrderBy() {
    	String orderBy_name = ServerDataManager.getInstance().getDataModel().getStringProperty("app.filters.orderBy.labels");
    	String orderBy_values = ServerDataManager.getInstance().getDataModel().getStringProperty("app.filters.orderBy.values");
    	String orderBy_dir = ServerDataManager.getInstance().getDataModel().getStringProperty("app.filters.orderBy.direction");
    	
    	final String[] array_orderBy_name = orderBy_name.split(",");
    	final String[] array_orderBy_values = orderBy_values.split(",");
    	final String[] array_orderBy_direction = orderBy_dir.split(",");
    	
    	for(int i=0 ; i<array_orderBy_name.length ; i++){
    		RadioButton button = (RadioButton) ((LayoutInflater)(context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ))).inflate(R.layout.orderby_leaf_filter, orderRadioGroup, false);
    		if(i==0)
    			button.setChecked(true);
			button.setText(array_orderBy_name[i]);
			// The id doubles as the array index read in the listener below.
			button.setId(i);
			orderRadioGroup.addView(button);
		}
    	
    	orderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				GetContentListParams params = ServerDataManager.getInstance().getDataModel().getLeafFilterParams();
				
				String orderBy_value = array_orderBy_values[checkedId];
				String orderBy_direction = array_orderBy_direction[checkedId];
				params.setOrderBy(orderBy_value);
				params.setSortDirection(orderBy_direction);
				
				doLeafFilter(params);
			}
		});
	}


	/**
	 * Only the menu page hides the back button. Each page takes its title from a data-model label,
	 * and any id outside the four constants leaves the view unchanged.
	 */
	protected void goToView(int viewId) {
		switch (viewId) {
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
		case VIEW_TAG:
			backButton.setVisibility(View.VISIBLE);
			title.setText(ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.filters.tags"));
			viewAnimator.setDisplayedChild(VIEW_TAG);
			break;
			
		case VIEW_OPTIONS:
			backButton.setVisibility(View.VISIBLE);
			title.setText(ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.filters.options"));
			viewAnimator.setDisplayedChild(VIEW_OPTIONS);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Rebuilds both filter strings from the popup's arrays on every call, so the request reflects
	 * all current selections, not just the control that changed.
	 */
	private void doLeafFilter(GetContentListParams params){
		String subTitleString = "";
		// Null slots are skipped and the trailing comma is trimmed, e.g. {"italian", null} becomes
		// "italian", and all-null slots give "".
		for(int i=0 ; i<subtTitleFilters.length ; i++){
			if(subtTitleFilters[i]!=null)
				subTitleString += subtTitleFilters[i] + ",";
		}
		if(subTitleString.length()>0 && subTitleString.charAt(subTitleString.length()-1)==',')
			subTitleString = subTitleString.substring(0, subTitleString.length()-1);
		
		String tagString = "";
		if(tagFilters.length>0){
			// For example, {null, "Drama", null, "Comedy"} becomes "Drama,Comedy", taking genres
			// in adapter-position order.
			for(int i=0 ; i<tagFilters.length ; i++){
				if(tagFilters[i]!=null)
					tagString += tagFilters[i] + ",";
			}
		}
		if(tagString.length()>0 && tagString.charAt(tagString.length()-1)==',')
			tagString = tagString.substring(0, tagString.length()-1);
		
		
		params.setFilterGenres(tagString);
		params.setFilterSubtitles(subTitleString);
		
		params.setHits(ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.homepages.wall.hits"));
		// Paging restarts at offset 1 with the configured hit count, since a changed filter makes
		// earlier pages invalid.
		params.setOffset(1);
		
		if(mHandler!=null)
			mHandler.obtainMessage(Constants.Message.HANDLER_SET_FILTER, params).sendToTarget();
		params.setShowSeries("Y");
		ServerDataManager.getInstance().requestGetContentList(params);
	}
	
	
	/**
	 * The x offset is the anchor width minus the popup width dimension minus the big padding. For
	 * example, a 400 px anchor, a 300 px popup and 20 px padding give x = 80, so the popup's right
	 * edge sits 20 px inside the anchor's right edge. The negative y offset lifts it by the medium
	 * padding so it overlaps the anchor.
	 */
	public void showBelow(View anchor){
		showAsDropDown(anchor, (anchor.getWidth() - (int)(context.getResources().getDimension(R.dimen.filter_popup_width)) - (int)(context.getResources().getDimension(R.dimen.padding_big))), - (int)(context.getResources().getDimension(R.dimen.padding_medium)));
	}
	
	
	
	/**
	 * Does nothing when the constructor got no facets, since tagAdapter is then null, so a tag
	 * page cannot appear later. Otherwise it inserts "all" at index 0 and pads the list with empty
	 * strings up to 7 entries. For example, 3 facets plus "all" make 4, and 3 blanks are added.
	 * Entries in tagFilters are kept by position and are not cleared here.
	 */
	public void updateFilterFacets(ArrayList<String> facetList){
		
		if(tagAdapter!=null){
			if(facetList!=null && facetList.size()>0){
				tagButton.setVisibility(View.VISIBLE);
		        
				facetList.add(0, ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.filters.tags.all"));
		        if(facetList.size()<7){
		        	for(int i=facetList.size() ; i<7 ; i++){
		        		facetList.add(new String(""));
		        	}
		        }
		        this.facetList = facetList;
		        tagAdapter.updateData(this.facetList);
			}
			else{
				// An empty or null new list hides the tag menu entry but leaves the adapter's
				// previous data in place.
				tagButton.setVisibility(View.GONE);
			}
		}
	}
}
