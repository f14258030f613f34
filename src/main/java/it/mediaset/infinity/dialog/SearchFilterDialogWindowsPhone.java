/*
 * Builds a full-screen phone search filter dialog with two collapsible sections, sort order radio
 * buttons and "search in" checkboxes. Every change rebuilds search parameters and hands them to
 * the listener. Checkbox choices live in searchInStringParams, which searchFilter joins into a
 * comma-separated filter type before it sets hits and offset. Both sections start collapsed:
 * one-shot global layout listeners shrink each container to its first child's height once
 * measured. Header clicks toggle a section, and expanding one collapses the other and scrolls the
 * opened one into view. Sort labels, values and directions come from three comma-separated
 * properties, indexed by radio button id.
 */
package it.mediaset.infinity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.params.SearchContentsParams;
import it.mediaset.infinitytv.R;

public class SearchFilterDialogWindowsPhone extends BaseDialogFragment {
	
    public static final String TAG = SearchFilterDialogWindowsPhone.class.getSimpleName();
	
	private View closeButton;
	private RadioGroup orderRadioGroup;
	
	private CheckBox searchInAllCheckBox;
	private CheckBox searchInTitleCheckBox;
	private CheckBox searchInDirectorCheckBox;
	private CheckBox searchInCastCheckBox;
	private CheckBox searchInYearCheckBox;
	
	/**
	 * May stay null when the no-argument constructor is used; changes then still update params,
	 * but nobody is notified.
	 */
	private SearchFilterDialogPhoneListener listener;
	private boolean isTablet;
	/**
	 * One slot per checkbox (0 title, 1 director, 2 cast, 3 genre), with null meaning unchecked;
	 * slot order fixes the order of names in the joined filter type.
	 */
	private String[] searchInStringParams = new String[10];
	
	private Dialog dialog;
	
	private LinearLayout searchInContainer;
	private LinearLayout orderByContainer;
	
	private ScrollView filtersScrollView;
	
	/**
	 * Read by the header click listeners to choose between expanding and collapsing; only the
	 * expand and collapse methods change them.
	 */
	private boolean orderByListOpened = false;
	private boolean searchInListOpened = false;
	
	private ViewGroup search_in_header_container;
	private View arrowSearchIn;
	private ViewGroup order_by_inheader_container;
	private View arrowOrderBy;
		
	/**
	 * Fires after the first layout pass, when child heights are known; the collapse method removes
	 * this listener, so the section is collapsed once on open.
	 */
	ViewTreeObserver.OnGlobalLayoutListener searchInViewTreeObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {            
            collapseSearchInFilters();
        }
    };
    
	ViewTreeObserver.OnGlobalLayoutListener orderByViewTreeObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {            
            collapseOrderByFilters();
        }
    };
					
	public SearchFilterDialogWindowsPhone(SearchFilterDialogPhoneListener listener) {
		super();
		setListener(listener);
	}
	
	public SearchFilterDialogWindowsPhone() {
		super();
	}
	
	public void setListener(SearchFilterDialogPhoneListener listener) {
		this.listener = listener;
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	isTablet = getResources().getBoolean(R.bool.isTablet);
    	    	
		dialog=new Dialog(getActivity());  
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.search_filter_popup_phone);    
        
        closeButton = dialog.findViewById(R.id.login_dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				// Closes the dialog through the fragment manager by this class's TAG.
				hideDialog(getFragmentManager(), TAG);
			}
		});
        
        // Phones get a full-screen window; tablets keep the layout's own size.
        if (!getResources().getBoolean(R.bool.isTablet)) {
        	dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
                      
        filtersScrollView = (ScrollView) dialog.findViewById(R.id.filters_scrollview);
        
        searchInContainer = (LinearLayout) dialog.findViewById(R.id.search_in_container);
        // Registered before the dialog is shown, so the collapse runs on its first layout.
        searchInContainer.getViewTreeObserver().addOnGlobalLayoutListener(searchInViewTreeObserver);
        
        orderByContainer = (LinearLayout) dialog.findViewById(R.id.order_by_container);
        orderByContainer.getViewTreeObserver().addOnGlobalLayoutListener(orderByViewTreeObserver);
        
        search_in_header_container = (ViewGroup) dialog.findViewById(R.id.search_in_header_container);
        arrowSearchIn = dialog.findViewById(R.id.search_in_arrow);
        search_in_header_container.setOnClickListener(searchInListHeaderClickListener);
        
        order_by_inheader_container = (ViewGroup) dialog.findViewById(R.id.order_by_inheader_container);
        arrowOrderBy = dialog.findViewById(R.id.order_by_arrow);
        order_by_inheader_container.setOnClickListener(orderByListHeaderClickListener);
        
        
        orderRadioGroup = (RadioGroup) dialog.findViewById(R.id.filter_popup_order_radiogroup);
        
        searchInAllCheckBox = (CheckBox) dialog.findViewById(R.id.filter_popup_searchin_all);
        searchInTitleCheckBox = (CheckBox) dialog.findViewById(R.id.filter_popup_searchin_title);
        searchInDirectorCheckBox = (CheckBox) dialog.findViewById(R.id.filter_popup_searchin_director);
        searchInCastCheckBox = (CheckBox) dialog.findViewById(R.id.filter_popup_searchin_cast);
        // This field is bound to the genre checkbox, and its listener writes GENRE into slot 3.
        searchInYearCheckBox = (CheckBox) dialog.findViewById(R.id.filter_popup_searchin_genre);
        
        searchInAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking All resets every slot and unchecks the four other boxes. Each uncheck
				// fires that box's listener, which clears its slot and reruns searchFilter.
				// Unchecking All on its own does nothing.
				if (isChecked) {
					searchInStringParams = new String[10];
					searchInTitleCheckBox.setChecked(false);
					searchInDirectorCheckBox.setChecked(false);
					searchInCastCheckBox.setChecked(false);
					searchInYearCheckBox.setChecked(false);
					
					// The genre listener unchecks All even on uncheck, so clearing a checked genre
					// box above turns All off; this re-checks it.
					searchInAllCheckBox.setChecked(true);
	                
	                // A fresh params object carrying only the query is sent, so sort order and
	                // direction on the shared params are not included here.
	                SearchContentsParams searchContentsParams = new SearchContentsParams(ServerDataManager.getInstance().getDataModel().getSearchFilterParams().getQuery());

	                searchFilter(searchContentsParams);				
					
				}
			}
        	
        });
        
        searchInTitleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Checking a specific field turns All off, while unchecking one leaves All as
					// it is.
					searchInAllCheckBox.setChecked(false);
				}               
                searchInStringParamsFactory(0,isChecked,"TITLE");
			}
        	
        });
        
                
        searchInDirectorCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					searchInAllCheckBox.setChecked(false);
				}               
                searchInStringParamsFactory(1,isChecked,"DIRECTOR");
			}
        	
        });
        
                
        searchInCastCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					searchInAllCheckBox.setChecked(false);
				}               
                searchInStringParamsFactory(2,isChecked,"CAST");
			}
        	
        });
        
                        
        searchInYearCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Unlike the other three, this unchecks All on both check and uncheck.
				searchInStringParamsFactory(3,isChecked,"GENRE");
				
				searchInAllCheckBox.setChecked(false);				
                
			}
        	
        });
        
        manageOrderBy();
        
        return dialog;
    }
	
	private void manageOrderBy() {
        
		// The three lists run in parallel, so entry i of each belongs together. With labels "A,B",
		// values "x,y" and directions "asc,desc", radio id 1 sends orderBy y and direction desc.
		String orderBy = ServerDataManager.getInstance().getDataModel().getStringProperty("app.filters.orderBy.labels");
        String orderBy_values = ServerDataManager.getInstance().getDataModel().getStringProperty("app.filters.orderBy.values");
        String orderBy_direction = ServerDataManager.getInstance().getDataModel().getStringProperty("app.filters.orderBy.direction");
        
        final String[] array_orderBy_labels = orderBy.split(",");
		final String[] array_orderBy_values = orderBy_values.split(",");		
		final String[] array_orderBy_direction = orderBy_direction.split(",");
		
		for (int i = 0; i < array_orderBy_labels.length; i++) {
        	LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.orderby_leaf_filter, orderRadioGroup, false);
            // The first button is checked before the group listener is attached, so this initial
            // selection starts no search.
            if(i==0)
            	((RadioButton) view).setChecked(true);
            
            ((RadioButton) view).setText(array_orderBy_labels[i]);
            ((RadioButton) view).setId(i);
            
            // The last row gets a different background selector from the rows above it.
            if (i==array_orderBy_labels.length-1) {
            	view.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_radiobutton_selector_white));
            } else {
            	view.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_radiobutton_selector));
            }
            
            orderRadioGroup.addView(view);
        }
		
		orderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()  {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {      
				// Changes the shared filter params from the data model in place, then searchFilter
				// adds filter type, hits and offset.
				SearchContentsParams searchContentsParams = ServerDataManager.getInstance().getDataModel().getSearchFilterParams();
			
				String orderBy = array_orderBy_values [checkedId];
				String direction = array_orderBy_direction [checkedId];
				
				searchContentsParams.setOrderBy(orderBy);
				searchContentsParams.setSortDirection(direction);
								
				searchFilter(searchContentsParams);	
			}  
		}); 
		
	}
	
	/**
	 * Records or clears one field name at its slot, then reruns the search with the shared params.
	 */
	public void searchInStringParamsFactory(int index,boolean value, String paramName) {
		if (value) {
			searchInStringParams[index] = paramName;
		} else {
			searchInStringParams[index] = null;
		}
		
		searchFilter(ServerDataManager.getInstance().getDataModel().getSearchFilterParams());
		
	}
		
	public void searchFilter(SearchContentsParams searchContentsParams) {		
		String filterType = "";
		
		// Slots TITLE, null, CAST give "TITLE,CAST,", and the trailing comma is cut below to give
		// "TITLE,CAST"; if every slot is null the result is an empty string.
		if (searchInStringParams.length>0) {
			for (int i=0; i<searchInStringParams.length; i++) {
				if (searchInStringParams[i]!=null) {
					filterType += searchInStringParams[i]+",";
				}
			}
			
		}
		
		if (filterType.length() > 0 && filterType.charAt(filterType.length() - 1)==',') {
			filterType = filterType.substring(0, filterType.length() - 1);
		}
		
		
		searchContentsParams.setFilterType(filterType);
		// The hit count comes from a property, and the offset is set back to 1 on every filter
		// change.
		searchContentsParams.setHits(ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.search.hits"));
		searchContentsParams.setOffset(1);
		
		if (listener!=null) {
			listener.onFiltersSelected(searchContentsParams);	
			
		}
	    
		
	}
			
	private void collapseOrderByFilters() {
		// Keeps only the first child's height visible; this needs a finished layout, which is why
		// the first call comes from the layout listener.
		int orderByRadioButtonGroupChildHeight = orderByContainer.getChildAt(0).getHeight();		
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, orderByRadioButtonGroupChildHeight);
		if (dialog!=null) {
			((ImageView)dialog.findViewById(R.id.order_by_arrow)).setImageResource(R.drawable.arrow_gray_down);
			((TextView)dialog.findViewById(R.id.filter_popup_menu_1_button)).setTextColor(getResources().getColor(R.color.black));
			
		}
		orderByContainer.setLayoutParams(lp);
	    // Removing the listener makes the automatic collapse one-shot, so later layouts don't undo
	    // an expansion.
	    orderByContainer.getViewTreeObserver().removeGlobalOnLayoutListener(orderByViewTreeObserver);
	    orderByListOpened = false;
	}
	
	private void expandOrderByFilters() {
		// Collapsing the other section first keeps at most one section expanded.
		collapseSearchInFilters();
		
		if (dialog!=null) {
			((TextView)dialog.findViewById(R.id.filter_popup_menu_1_button)).setTextColor(getResources().getColor(R.color.purple_dark));
			
		}
        
	    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    orderByContainer.setLayoutParams(lp);
	    orderByListOpened = true;
	    
	    // Posting puts the scroll after the pending layout pass applies WRAP_CONTENT, so getBottom
	    // reflects the expanded height.
	    new Handler().post(new Runnable() {
	        @Override
	        public void run() {
	        	filtersScrollView.scrollTo(0, orderByContainer.getBottom());
	        }
	    });
	 
	}
	
	private void collapseSearchInFilters() {
		int searchInRadioButtonGroupChildHeight = searchInContainer.getChildAt(0).getHeight();		
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, searchInRadioButtonGroupChildHeight);
					
		if (dialog!=null) {
			((ImageView)dialog.findViewById(R.id.search_in_arrow)).setImageResource(R.drawable.arrow_gray_down);
			((TextView)dialog.findViewById(R.id.filter_popup_menu_2_button)).setTextColor(getResources().getColor(R.color.black));
		}
		
		searchInContainer.setLayoutParams(lp);
		searchInContainer.getViewTreeObserver().removeGlobalOnLayoutListener(searchInViewTreeObserver);    
	    searchInListOpened = false;
	}
	
	private void expandSearchInFilters() {
		// Same reason as in expandOrderByFilters: opening one section closes the other.
		collapseOrderByFilters();
		
		if (dialog!=null) {
			((TextView)dialog.findViewById(R.id.filter_popup_menu_2_button)).setTextColor(getResources().getColor(R.color.purple_dark));			
		}
        
	    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    searchInContainer.setLayoutParams(lp);
	    searchInListOpened = true;
	    
	    new Handler().post(new Runnable() {
	        @Override
	        public void run() {
	        	filtersScrollView.scrollTo(0, searchInContainer.getBottom());
	        }
	    });
	                
	}
	
	private View.OnClickListener orderByListHeaderClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Clicks are ignored until the container has a first child to size the collapsed state
			// from.
			if(orderByContainer != null && orderByContainer.getChildAt(0) != null) {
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
	 * Mirrors the order-by header: it toggles on the stored flag and swaps the arrow icon to
	 * match.
	 */
	private View.OnClickListener searchInListHeaderClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			if(searchInContainer != null && searchInContainer.getChildAt(0) != null) {
				if (!searchInListOpened) {
					expandSearchInFilters();
					((ImageView)arrowSearchIn).setImageResource(R.drawable.arrow_purple_up);
				} else {
					collapseSearchInFilters();
					((ImageView)arrowSearchIn).setImageResource(R.drawable.arrow_gray_down);
				}
			}
		} 
	};
	
	/**
	 * For checkbox and sort changes the callback receives the data model's shared params object;
	 * for All it receives a new object.
	 */
	public interface SearchFilterDialogPhoneListener {
		public void onFiltersSelected(SearchContentsParams params);
	}
}
