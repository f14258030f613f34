/*
 * Builds and drives a side navigation menu: category rows come from the children of the data
 * model's first menu item, each with an expandable list of subcategory rows, and rows for
 * watching, favourites and rented follow only when a user is present. A Handler created in
 * onCreateView reacts to numeric message codes, mostly by calling populateMenu, which clears the
 * container and the selectable-view lists before adding rows in a fixed order. Clicks write caller
 * page id, name and leaf title into the shared data model and then forward to the
 * OnMenuChoiceListener, so category, subcategory and user rows do nothing until
 * setOnMenuChoiceListener has been called. Opening one category closes the previously open one
 * while a spacer's height is animated to offset the change. Download-manager callbacks only update
 * a stored download count.
 */
package it.mediaset.infinity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ClusterData;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.LogoutDialog;
import it.mediaset.infinity.interfaces.MarkMenuItem;
import it.mediaset.infinity.interfaces.MarkMenuItemInterface;
import it.mediaset.infinity.navigation.NavigationManager;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinity.utils.ExpandCollapseAnimation;
import it.mediaset.infinity.utils.HeightAnimation;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.widget.RalewayTextView;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Menu fragment that is also registered with its activity as a MarkMenuItem, so the activity can
 * ask it to highlight the row for a given content.
 */
public class MenuFragment extends BaseFragment implements MarkMenuItem{

	public static final String TAG = "MenuFragment";
	
	/**
	 * Root view inflated in onCreateView and returned to the framework.
	 */
	private View 					layout;

	/** The categories container. */
	private LinearLayout 			categoriesContainer;

	/** The menu container. */
	private View 					menuContainer;

	/**
	 * Keys are the category title TextViews, each tagged with its ContentData so markMenu can
	 * match by category id; the values are always stored as null. Recreated on every
	 * addCategoriesView call.
	 */
	private HashMap<View, ImageView> mArrayView;
	/**
	 * Maps each subcategory row view to the category layout that contains it; filled by addLeaf.
	 */
	private HashMap<View, View> 	mSubCategoryView;

	private ImageView 				menuUserAvatar;
	private View 					logoutView;
	private View 					settingView;
	private OnMenuChoiceListener 	listener;

	private static final int 		EXPAND_COLLAPSE_ANIMATION_DURATION = 250;

	/**
	 * Rows that can be highlighted, with one color per add call appended to
	 * selectableViewsOriginalColor alongside; both lists are replaced with empty ones at the start
	 * of every populateMenu.
	 */
	private ArrayList<View> 		selectableViews;

	private ArrayList<Integer> 		selectableViewsOriginalColor;
	private View 					mNotificationsTextView;
	private View 					downloadView;
	private View 					mNotificationsView;
	private View 					homeTextView;
	private TextView 				mNewNotificationsCountTextView;
	private TextView 				mCurrentSelectedTextView;
	/**
	 * Latest download count reported by the download callbacks, shown as a badge by
	 * updateNumberOfDownloadView when above zero.
	 */
	private int 					mNumberOfDownload = 0;
	private Typeface 				typeface;
	private View mLastSelectedMenuItem;
	private View mLastSelectedCategory;
	/**
	 * The spacer is animated between this height and spacerCollapsedHeight; spacerCollapsedHeight
	 * is recomputed as this value minus the height the opened subcategory list gains.
	 */
	private int spacerExpandedHeight;
	private int spacerCollapsedHeight;
	/**
	 * Category layout whose subitem container is currently open, or null; toggle keeps at most one
	 * open at a time.
	 */
	private View lastExpandedCategory;
	private View spacer;
	private static final boolean D = false;

	/**
	 * With content given, scans the title views and marks the first whose tagged ContentData has
	 * the same category id; HashMap iteration order is unspecified, so with duplicate ids either
	 * match may win. With null content, marks the first title view in the container. Any exception
	 * is caught and ignored.
	 */
	@Override
	public void markMenu(ContentData contentData) {
		try{
			if (contentData != null) {
				Iterator<View> iterator = mArrayView.keySet().iterator();
				while (iterator.hasNext()) {
					View view = iterator.next();
					if(view.getTag() != null && 
					   view.getTag() instanceof ContentData &&
					   ((ContentData) view.getTag()).getCategoryId() == contentData.getCategoryId()) {
						markSelected(view);
						break;
					}
				}

			} else {
				// findViewById returns the first match in traversal order, which is the first
				// category row added, i.e. the last element of the model's rows because
				// addCategoriesView iterates backwards.
				View selected = categoriesContainer.findViewById(R.id.menu_category_textview);
				if(selected != null)
					markSelected(selected);
			}
		}catch(Exception e) {
			
		}
	}
	
	public void setDefaultAvatar() {
		menuUserAvatar.setImageResource(R.drawable.avatar_login);
	}

	/**
	 * On create.
	 * 
	 * @param inflater
	 *            the inflater
	 * @param container
	 *            the container
	 * @param savedInstanceState
	 *            the saved instance state
	 * @return the view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Handler bound to the thread creating the view; it dispatches on msg.what and most
		// branches end by rebuilding the menu for the current user state.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				MenuFragment.this.getResources().getBoolean(R.bool.isTablet);

				switch (msg.what)
				{
					// Code 100 forwards the message's string payload to getErrorMessage; the cast
					// assumes msg.obj is a String.
					case 100 :							
						getErrorMessage(msg.what, (String) msg.obj);
						break;
					case 101 :
						populateMenu(getDataModel().getUser() != null);
						break;
					// Codes 103 and 219 share one path: an optional registration prompt, then a
					// rebuild and re-marking of the download row if that fragment is showing.
					case 103 :
					case 219 :
						// Prompts only when a user exists, the login-by-FB flag is set and the
						// first cluster is named "REGISTERED" ignoring case; the get(0) needs a
						// non-empty cluster list.
						if(getDataModel().getUser() != null && getDataModel().getIsLoginFB() 
								&& getDataModel().getUser() != null && ((ClusterData) getDataModel().getUser().getClusterList().get(0)).getClusterName().equalsIgnoreCase("REGISTERED")){		
							
							CustomAlertDialog.CustomAlertDialogListener listener = new CustomAlertDialog.CustomAlertDialogListener() {
								
								@Override
								public void onPositiveButtonPressed() {
									// Positive button opens a web page through an ACTION_VIEW
									// intent.
									startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.tv-portal.example")));
								}
								
								@Override
								public void onNegativeButtonPressed() {

								}
							};
							
							CustomAlertDialog dialog = CustomAlertDialog.makeDialog(getActivity(),  
									null, 
									"Per Poter usufruire dei contenuti occorre completare la registrazione sul sito web Infinity. Procedere ora?", 
									false, 
									true, 
									true,
									"Ok",
									"Annulla",
									Gravity.CENTER_VERTICAL,
									false, 
									false,
									listener);
								
							dialog.show();												
							
							// Clearing the flag stops the prompt from appearing again on the next
							// 103 or 219 message.
							getDataModel().setIsLoginFB(false);
						}
						populateMenu(getDataModel().getUser() != null);
						checkIfDownloadFragmentVisible();
						break;
					// Code 215 clears both master and sub account before rebuilding, so rows built
					// afterwards see no accounts.
					case 215 :
						getDataModel().setMasterAccount(null);
						getDataModel().setSubAccount(null);
						populateMenu(getDataModel().getUser() != null);
						checkIfDownloadFragmentVisible();
						break;
				}
			}
		};

		// Inflated with attachToRoot false; the fragment manager attaches the returned view.
		layout = inflater.inflate(R.layout.menu_fragment, container, false);
		typeface = TypefaceCache.create(getActivity(), "fonts/raleway-light.ttf");

		menuContainer = layout.findViewById(R.id.menu_container);
		categoriesContainer = (LinearLayout) layout.findViewById(R.id.menu_fragment_container);
		// Returning true consumes every touch that reaches the container itself, so touches on
		// empty menu space do not fall through to views behind it; child rows still receive their
		// own clicks first.
		categoriesContainer.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Spacer whose height is animated against subcategory expansion; populateMenu resets it to
		// zero size.
		spacer = layout.findViewById(R.id.menu_fragment_spacer);
		return layout;
	}

	/**
	 * Must be set before clicks on category, subcategory and user rows take effect, since their
	 * handlers check it for null.
	 */
	public void setOnMenuChoiceListener(OnMenuChoiceListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			MarkMenuItemInterface mark = (MarkMenuItemInterface) activity;
			mark.registerHandler(this);
		} catch (ClassCastException e) {
			// do nothing
		}
	}
	
	public void markSelected(String str) {
		
	}
	
	//=============================================
	// populate Menu
	//=============================================

	public void populateMenu(boolean IsLogged) {
		
		// Returns before touching the views when no menu items are loaded, so the previous menu
		// stays on screen.
		if (getDataModel().getMenuItems() == null)
			return;
		categoriesContainer.removeAllViews();
		selectableViews = new ArrayList<View>();
		selectableViewsOriginalColor = new ArrayList<Integer>();

		// Each rebuild resets the leaf page name to "HOME" before any row is clicked.
		getDataModel().setNameLeafPage("HOME");

		// Row order on screen follows these calls: categories, then watching, favourites and
		// rented; the last three add nothing without a user.
		addCategoriesView();
		addSeeingView();
		addFavouritesViews();
		addRentedView();
		
		// Collapses the spacer to zero width and height after every rebuild.
		spacer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

	}

	//================================================== 

	private void addSubCategory(ContentData contentData, String title) {
		ContentData contentSubCategoryTutti = new ContentData(contentData.getContentType());
		contentSubCategoryTutti.setCategoryName(contentData.getCategoryName());
		contentSubCategoryTutti.setCategoryId(contentData.getCategoryId());
		contentSubCategoryTutti.setCategoryType(contentData.getCategoryType());
		contentSubCategoryTutti.setCategoryChild(contentData.getCategoryChilds());
		contentSubCategoryTutti.setIsCategoryPage(contentData.getIsCategoryPage());
		contentSubCategoryTutti.setContentId(contentData.getContentId());
		contentSubCategoryTutti.setContentTitle(title);
		contentSubCategoryTutti.setContentType(contentData.getContentType());
		contentSubCategoryTutti.setIsMvrGenreArray(contentData.getIsMvrGenreArray());
		contentSubCategoryTutti.setIsMvrGenreArrayPlaceOrder(contentData.getIsMvrGenreArrayPlaceOrder());
		contentSubCategoryTutti.setRated(false);
		contentSubCategoryTutti.setOrderId(contentData.getOrderId());
		if(contentData != null && contentData.getCategoryChilds() != null && contentData.getCategoryChilds().size() > 0){
			contentData.getCategoryChilds().add(0,contentSubCategoryTutti); 
		}
	}
	/**
	 * Inflates one subcategory row into subCategories, labels it either with the fixed "Tutto il
	 * meglio" text or with contentRow's category name, and wires its click to store the parent
	 * category as caller page and select contentRow.
	 */
	private void addLeaf(final ContentData contentData, final View viewLayout, final String title, ViewGroup subCategories, final ContentData contentRow, boolean isTuttiSubCategory, boolean showDivider) {
		View subCategory = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.menu_subcategory_item, subCategories,false);

		if(isTuttiSubCategory) {
			((TextView)subCategory).setText("Tutto il meglio");
		} else {
			((TextView)subCategory).setText(contentRow.getCategoryName());
		}


		mSubCategoryView.put(subCategory, viewLayout);
		subCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) { 
					mCurrentSelectedTextView = (TextView) v;
					// Caller id and name come from the parent category, while the selection passed
					// to the listener is the row's own content.
					getDataModel().setCallerPageId(contentData.getCategoryId());
					getDataModel().setCallerPageName(contentData.getCategoryName());
					getDataModel().setNameLeafPage(title);
					listener.onCategorySelected(contentRow);
				}
			}
		});
		subCategories.addView(subCategory);
		// Dividers go between rows; the caller decides via showDivider whether this row gets one
		// after it.
		if(showDivider) {
			subCategories.addView(LayoutInflater.from(getActivity()).inflate(R.layout.menu_middle_divider, null));
		}

		

		// The view is added once, but a color is appended on every call.
		if (!selectableViews.contains(subCategory))
			selectableViews.add(subCategory);

		// Tablets record grey and other devices grey52 as the row's original color.
		if (isTablet)	
			selectableViewsOriginalColor.add(getResources().getColor(R.color.grey));
		else
			selectableViewsOriginalColor.add(getResources().getColor(R.color.grey52));

	}

	/**
	 * Records the row as last selected; if no selectable rows exist yet, it rebuilds the menu so
	 * rows are available. No color is changed here.
	 */
	public void markSelected(View view) {
		mLastSelectedMenuItem = view;
		if (selectableViews == null || selectableViews.size() == 0) {
			populateMenu(getDataModel().getUser() != null);
		}
	}

	/**
	 * Three cases: nothing open, so open this one and shrink the spacer; this one open, so close
	 * it and grow the spacer back; another open, so open this one, close the other and move the
	 * spacer from the old to the new shrunken height. Example: opening A gains 120, so the spacer
	 * goes to expanded-120; switching to B gaining 80 animates it from expanded-120 to
	 * expanded-80.
	 */
	private void toggle(View categoryLayout) {
		View subcategories = categoryLayout.findViewById(R.id.menu_category_subitems_container);
		if (lastExpandedCategory == null) {
			int dif = expand(subcategories);
			collapseSpacer(dif);
			lastExpandedCategory = categoryLayout;
		} else if (lastExpandedCategory.equals(categoryLayout)) {
			collapse(subcategories);
			expandSpacer();
			lastExpandedCategory = null;
		} else {
			int dif = expand(subcategories);
			collapse(lastExpandedCategory.findViewById(R.id.menu_category_subitems_container));
			adjustSpacer(dif);
			lastExpandedCategory = categoryLayout;
		}
	}

	/**
	 * Marks the home title row and sets the caller page to 0 and "HOMEPAGE", or to 257 and
	 * "CARTONI ANIMATI" in child mode, then closes any open category. Does nothing while
	 * homeTextView is null.
	 */
	public void markSelectedHome() {
		if (homeTextView != null) {
			mCurrentSelectedTextView = ((TextView) homeTextView.findViewById(R.id.menu_category_textview));
			markSelected(homeTextView.findViewById(R.id.menu_category_textview));

			if (! NavigationManager.getInstance().inChildMode()) {
				getDataModel().setCallerPageId(0);
				getDataModel().setCallerPageName("HOMEPAGE");
			} else {
				getDataModel().setCallerPageId(257);
				getDataModel().setCallerPageName("CARTONI ANIMATI");
			}
			if (lastExpandedCategory != null) {
				toggle(lastExpandedCategory);
			}
		}
	}

	// toggle animation method

	private int expand(View subcategories) {
		// The value returned here is the height the list gains, passed to the spacer methods as
		// the amount to shrink; it is computed before the animation starts.
		int dif = ExpandCollapseAnimation.setHeightForWrapContent(getActivity(), subcategories);
		subcategories.startAnimation(new ExpandCollapseAnimation(subcategories, EXPAND_COLLAPSE_ANIMATION_DURATION));
		return dif;
	}

	private void collapse(View subcategories) {
		// Uses the same animation class as expand without precomputing a height.
		subcategories.startAnimation(new ExpandCollapseAnimation(subcategories, EXPAND_COLLAPSE_ANIMATION_DURATION));
	}

	private void expandSpacer() {
		HeightAnimation hh = new HeightAnimation(spacer, EXPAND_COLLAPSE_ANIMATION_DURATION, spacerCollapsedHeight, spacerExpandedHeight);
		spacer.startAnimation(hh);
	}

	private void collapseSpacer(int dif) {
		// Stores the new collapsed height so expandSpacer and adjustSpacer can animate from it
		// later.
		spacerCollapsedHeight = spacerExpandedHeight - dif;
		HeightAnimation hh = new HeightAnimation(spacer, EXPAND_COLLAPSE_ANIMATION_DURATION, spacerExpandedHeight, spacerCollapsedHeight);
		spacer.startAnimation(hh);
	}

	private void adjustSpacer(int dif) {
		// Keeps the previous collapsed height as the start point, so the spacer moves directly
		// between two shrunken heights without first growing back.
		int oldCollapsed = spacerCollapsedHeight;
		spacerCollapsedHeight = spacerExpandedHeight - dif;
		HeightAnimation hh = new HeightAnimation(spacer, EXPAND_COLLAPSE_ANIMATION_DURATION, oldCollapsed, spacerCollapsedHeight);
		spacer.startAnimation(hh);
	}

	

	@Override
	public void onPause() {
		// Unregisters under the class name key used in onResume; the two must match for removal to
		// find the listener.
		InfinityApplication.getInstance().removeGenericProgressListener(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		InfinityApplication.getInstance().addGenericProgressListener(getClass().getName(), this);
	}

	

	/**
	 * Maps are recreated here so stale views from a previous build are dropped.
	 */
	private void addCategoriesView() {
		mArrayView = new HashMap<View, ImageView>();
		mSubCategoryView = new HashMap<View, View>();

		// Categories are the children of the first menu item; an empty menu item list would make
		// get(0) throw.
		ContentData pagination = (ContentData) getDataModel().getMenuItems().get(0);
		ArrayList<ContentData> rows = pagination.getCategoryChilds();

				
		// When the property is on, a live-channels node labelled from a server property is
		// appended to the model's row list itself; whether a repeat build skips it depends on
		// ContentData.equals.
		if(ServerDataManager.getInstance().getDataModel().getBooleanProperty("live_channels.show") == true)
		{																	
			
			ContentData live_channel_category=new ContentData("TYPE_NODE");
			String liveChannelLabel = ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.menu.live_channels");
			live_channel_category.setCategoryName(liveChannelLabel);
			live_channel_category.setContentTitle(liveChannelLabel);
			live_channel_category.setCategoryType("TYPE_NODE");
			
			if(!rows.contains(live_channel_category))
			{
				rows.add(live_channel_category);
			}
			   			
		}

		// Iterates backwards, so the last model row becomes the first row on screen.
		for (int i = rows.size() - 1; i >= 0; i--) {
			final ContentData category = rows.get(i);
			View categoryLayout = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.menu_category_item, categoriesContainer, false);
			// Falls back to the category name when the title is null or empty; the shown text is
			// lowercased then first-letter uppercased, e.g. "SERIE TV" shows as "Serie tv".
			final String title = category.getContentTitle() != null && ! category.getContentTitle().equalsIgnoreCase("") ? category.getContentTitle() : category.getCategoryName();
			((TextView) categoryLayout.findViewById(R.id.menu_category_textview)).setText(capitalize(title.toLowerCase(Locale.getDefault())));
			categoryLayout.findViewById(R.id.menu_category_textview).setTag(category);
			mArrayView.put(categoryLayout.findViewById(R.id.menu_category_textview), null);

			((TextView) categoryLayout.findViewById(R.id.menu_category_textview)).setTypeface(typeface);
			
			// Both properties are read for each category; the image appears only when enabled and
			// the category id equals the configured id.
			boolean VOICE_SHOW_IMAGE = ServerDataManager.getInstance().getDataModel().getBooleanProperty("menu.image.voice.enabled");
			int	VOICE_CATEGORYID= ServerDataManager.getInstance().getDataModel().getIntegerProperty("menu.image.voice.categoryid");
			if(VOICE_SHOW_IMAGE){
				
				if(category.getCategoryId()==VOICE_CATEGORYID)
				     categoryLayout.findViewById(R.id.menu_category_image).setVisibility(View.VISIBLE);
			}
					
			
			categoryLayout.findViewById(R.id.menu_category_textview).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hides the activity's menuCategoriesFragment, stores the caller page, resets
					// NavigationTracker history and then notifies the listener; the cast requires
					// a HomeActivity host.
					if (listener != null) {
						mCurrentSelectedTextView = (TextView) v;
						((HomeActivity)getActivity()).menuCategoriesFragment.setVisibility(View.GONE);
						getDataModel().setCallerPageId(category.getCategoryId());
						getDataModel().setCallerPageName(category.getCategoryName());
						getDataModel().setNameLeafPage(title);
						NavigationTracker.resetNavigation();
						listener.onCategorySelected(category);
						
					}
				}
			});

			ArrayList<ContentData> cats = category.getCategoryChilds();
			if (cats != null && !cats.isEmpty()) {
				ViewGroup subCategories = (ViewGroup) categoryLayout.findViewById(R.id.menu_category_subitems_container);
				subCategories.removeAllViews();
				// Container is cleared and given a top divider before any leaf is added.
				View top_divider = LayoutInflater.from(getActivity()).inflate(R.layout.menu_top_divider, null); 
				subCategories.addView(top_divider);
				
				// For matching names (exact or contained, ignoring case) a leading "Tutto il
				// meglio" row is added that selects the category itself; its divider flag is
				// always true because cats is non-empty here.
				if(category.getCategoryName().equalsIgnoreCase("cinema")
						|| category.getCategoryName().equalsIgnoreCase("fiction") 
						|| category.getCategoryName().toLowerCase().contains("cartoni")
						|| category.getCategoryName().toLowerCase().contains("serie tv")
						|| category.getCategoryName().toLowerCase().contains("pay per view")){
					addLeaf(category, categoryLayout, title, subCategories, category, true, cats != null && cats.size() > 0);

					// Inserts the copied category only when the first child is not already titled
					// "Tutto il meglio", which stops repeat builds from stacking copies; once
					// inserted, the loop below also builds a row for that copy.
					if(! category.getCategoryChilds().get(0).getContentTitle().equalsIgnoreCase("Tutto il meglio")){
						addSubCategory(category, "Tutto il meglio");
					}
				}

				// Every leaf except the last gets a divider after it; with 3 children, count runs
				// 1, 2, 3 and dividers follow rows 1 and 2.
				int count = 1;
				for (ContentData cat : cats) {
					addLeaf(category, categoryLayout, title, subCategories, cat, false, count != cats.size());
					count++;
				}



			}
			categoriesContainer.addView(categoryLayout);

			// The title view is added once, while a grey color is appended on every pass.
			if (!selectableViews.contains(categoryLayout.findViewById(R.id.menu_category_textview)))
				selectableViews.add(categoryLayout.findViewById(R.id.menu_category_textview));

			selectableViewsOriginalColor.add(getResources().getColor(R.color.grey));
		}
	}
	/**
	 * Adds the watching row only when a user is present; its click marks it, flags the menu as
	 * clicked on HomeActivity, hides the categories fragment and calls onSeeingSelected.
	 */
	private void addSeeingView() {
		Log.d("###","addSeeingView USER -> "+ getDataModel().getUser());
		if (getDataModel().getUser() != null) {
			View seeingLayout = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.menu_seeing_category_item, categoriesContainer, false);

			((TextView) seeingLayout.findViewById(R.id.menu_category_textview)).setTypeface(typeface);
			seeingLayout.findViewById(R.id.menu_category_textview).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						mCurrentSelectedTextView = (TextView) v;
						markSelected(v);
						((HomeActivity)getActivity()).setMenuClicked(true);
						((HomeActivity)getActivity()).menuCategoriesFragment.setVisibility(View.GONE);
						listener.onSeeingSelected();
					}

				}
			});
			categoriesContainer.addView(seeingLayout);

			if (selectableViews != null) {
				selectableViews.add(seeingLayout.findViewById(R.id.menu_category_textview));
				selectableViewsOriginalColor.add(getResources().getColor(R.color.grey));
			}
		}
		
	}	
	
	/**
	 * Adds the rented row only for a present user; unlike watching and favourites, its click does
	 * not call markSelected before notifying.
	 */
	private void addRentedView() {
		Log.d("###","addRentedView USER -> "+ getDataModel().getUser());
		if (getDataModel().getUser() != null) {
		  View rentedLayout = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.menu_rented_category_item, categoriesContainer, false);
		  
		  ((TextView) rentedLayout.findViewById(R.id.menu_category_textview)).setTypeface(typeface);
		  rentedLayout.findViewById(R.id.menu_category_textview).setOnClickListener(new View.OnClickListener() {

			  @Override
			  public void onClick(View v) {
				  if (listener != null) {
					  mCurrentSelectedTextView = (TextView) v;
					  ((HomeActivity)getActivity()).setMenuClicked(true);
					  ((HomeActivity)getActivity()).menuCategoriesFragment.setVisibility(View.GONE);
					  listener.onRentedSelected();
				  }

			  }
		  });
		  categoriesContainer.addView(rentedLayout);

		  if (selectableViews != null) {
			  selectableViews.add(rentedLayout.findViewById(R.id.menu_category_textview));
			  selectableViewsOriginalColor.add(getResources().getColor(R.color.grey));
		  }
		}
	}

	
	
	/**
	 * Adds the favourites row only for a present user, with the same click sequence as the
	 * watching row but ending in onFavouritesSelected.
	 */
	private void addFavouritesViews() {
		Log.d("###","addFavouritesViews USER -> "+ getDataModel().getUser());
		if (getDataModel().getUser() != null) {
			  View favouritesLayout = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.menu_favourites_category_item, categoriesContainer, false);

			  ((TextView) favouritesLayout.findViewById(R.id.menu_category_textview)).setTypeface(typeface);
			  favouritesLayout.findViewById(R.id.menu_category_textview).setOnClickListener(new View.OnClickListener() {

				  @Override
				  public void onClick(View v) {
					  if (listener != null) {
						  mCurrentSelectedTextView = (TextView) v;
						  markSelected(v);
						  ((HomeActivity)getActivity()).setMenuClicked(true);
						  ((HomeActivity)getActivity()).menuCategoriesFragment.setVisibility(View.GONE);
						  listener.onFavouritesSelected();
					  }

				  }
			  });
			  categoriesContainer.addView(favouritesLayout);

			  if (selectableViews != null) {
				  selectableViews.add(favouritesLayout.findViewById(R.id.menu_category_textview));
				  selectableViewsOriginalColor.add(getResources().getColor(R.color.grey));
			  }
	
		}
	}

	/**
	 * Label depends on islogged; clicking marks the row and reports it through onSeeingSelected.
	 */
	private void addSettingView(boolean islogged) {
		settingView = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.menu_setting_category_item, categoriesContainer, false);

		RalewayTextView textView = (RalewayTextView)settingView.findViewById(R.id.menu_category_textview);
		if(!islogged) { 
			textView.setText(getString(R.string.impostazioni_fragment_title_not_logged_user));
		}
		else {
			textView.setText(getString(R.string.impostazioni_fragment_title_logged_user));
		}
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) { 
					mCurrentSelectedTextView = (TextView) v;
					markSelected(v);
					listener.onSeeingSelected();
				}
			}
		});
		categoriesContainer.addView(settingView);

		if (!selectableViews.contains(settingView))
			selectableViews.add(settingView.findViewById(R.id.menu_category_textview));

		selectableViewsOriginalColor.add(getResources().getColor(R.color.grey));

	}

	/**
	 * Adds a logout row for a present user; clicking opens a confirmation dialog, centered without
	 * action bar on tablets and at the bottom with action bar otherwise, and confirming shows
	 * loading and asks the server manager to log out.
	 */
	private void addLogoutView() {
		if (getDataModel().getUser() != null) {
			logoutView = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.menu_logout_category_item, categoriesContainer, false);
			logoutView.findViewById(R.id.menu_category_textview).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean hasActionBar = !isTablet;
					int gravity = isTablet ? Gravity.CENTER : Gravity.BOTTOM;
					LogoutDialog dialog = LogoutDialog.makeDialog(getActivity(),  
							"Confermi il logout?", 
							false, 
							true, 
							true,
							"CONFERMA",
							"ANNULLA",
							gravity,
							hasActionBar,
							new LogoutDialog.LogoutDialogListener() {

								@Override
								public void onPositiveButtonPressed() {
									showLoading();
									MenuFragment.this.getServerDataManager().requestdoLogOut();

								}

								@Override
								public void onNegativeButtonPressed() {
								}
							});
					dialog.show();
				}
			});

			categoriesContainer.addView(logoutView);

			if (!selectableViews.contains(logoutView))
				selectableViews.add(logoutView.findViewById(R.id.menu_category_textview));

			selectableViewsOriginalColor.add(getResources().getColor(R.color.grey));
		}
	}
	
	/**
	 * Marks the download row's title as current and selected; does nothing while downloadView is
	 * null.
	 */
	public void markSelectedDownload() {
		if(downloadView != null){
			mCurrentSelectedTextView = (TextView) downloadView.findViewById(R.id.menu_category_textview);
			markSelected(mCurrentSelectedTextView);
		}

	}

	
	/**
	 * Finds the top-level category whose id equals the configured children category id and selects
	 * it as if clicked. The property is parsed on each pass; if parsing fails the loop stops with
	 * nothing selected. The listener must be set when a match exists, since it is called without a
	 * null check.
	 */
	public void markSelectedChildren() {

		if (getDataModel().getMenuItems() != null) {
			ContentData pagination = (ContentData) getDataModel().getMenuItems().get(0);
			ArrayList<ContentData> rows = pagination.getCategoryChilds();
			for (ContentData contentData2 : rows) {
				int childrenCategoryId;
				try {
					childrenCategoryId = Integer.valueOf(getDataModel().getStringProperty(Constants.CHILDERN_NAVIGATION.KEY_CATEGORY_ID_FOR_GET_PROPERTIES));
				} catch (Exception e) {
					break;
				}

				if (childrenCategoryId == contentData2.getCategoryId()) {
					String title = contentData2.getContentTitle() != null && ! contentData2.getContentTitle().equalsIgnoreCase("") ? contentData2.getContentTitle() : contentData2.getCategoryName();
					getDataModel().setCallerPageId(contentData2.getCategoryId());
					getDataModel().setCallerPageName(contentData2.getCategoryName());
					getDataModel().setNameLeafPage(title);
					NavigationTracker.resetNavigation();
					listener.onCategorySelected(contentData2);				
					break;
				}
			}
		}
	}

	/**
	 * Callbacks for menu choices; categories and subcategories both arrive through
	 * onCategorySelected.
	 */
	public static interface OnMenuChoiceListener {
		public void onCategorySelected(ContentData category);

		public void onSeeingSelected();
		
		public void onRentedSelected();

		public void onFavouritesSelected();
		
	}

	

	
	public OnMenuChoiceListener getListener() {
		return listener;
	}
	
	/**
	 * Re-marks the download row when a fragment tagged "DownloadFragment" is in the activity's
	 * support fragment manager; needs the fragment to be attached, since getActivity is used
	 * without a check.
	 */
	public void checkIfDownloadFragmentVisible(){
		if(getActivity().getSupportFragmentManager().findFragmentByTag("DownloadFragment") != null){
			markSelectedDownload();
		}
	}
		
	//================================================
	// methods for download manager
	//================================================
	
    @Override
    public void onIdentifierListForAllDownloads(String[] allIdentifiers) {
        // The count becomes the number of identifiers reported.
        mNumberOfDownload = allIdentifiers.length;
    }

    @Override
    public void onStoredVideoDataChanged(String identifier, TVCDownloadManager.DOWNLOAD_STATES state) {
        
    }

    @Override
    public void onSizeOfDownloadedContentById(String identifier, Number downloadedContentSize) {

    }

    @Override
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES downloadState, String identifier, HashMap<String,Object> fields) {

    }


    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE connectionType) {
       
    }

    @Override
    public void onPathManifest(String identifier, String manifestPath) {
       
    }

    @Override
    public void onDCResume() {
    }

    @Override
    public void onDCStop() {
    }
    
    @Override
    public void onNumberOfDownloads(Number number) {
    	// The cast requires the reported Number to be an Integer; any other subtype throws
    	// ClassCastException.
    	mNumberOfDownload = (Integer) number;
    }

    @Override
    public void onEmptyQueue() {
    	// An empty queue resets the count so the badge would hide.
    	mNumberOfDownload = 0;
    }

    @Override
    public void onDownloadRemoved(String identifier) {
       
    }
    
    /**
     * Posts the badge update to the UI thread, showing the count when above zero and hiding the
     * badge otherwise; skipped when the fragment is not added to an activity.
     */
    private void updateNumberOfDownloadView() {
		if (getActivity() != null && isAdded()) {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(downloadView != null && mNumberOfDownload > 0) {
						downloadView.findViewById(R.id.number_download_layout).setVisibility(View.VISIBLE);
						((TextView) (downloadView.findViewById(R.id.number_download_textview))).setText(String.valueOf(mNumberOfDownload));
					} else
					if(downloadView != null) {					
						downloadView.findViewById(R.id.number_download_layout).setVisibility(View.GONE);
					}			
				}
			});
		}		
	}


    //================================================
	// getter/setter methods  
	//================================================

    public View getLastExpandedCategory() {
		return lastExpandedCategory;
	}

	/**
	 * closeLastExpandedCategory
	 */
	public void closeLastExpandedCategory() {
		// Toggling the open category collapses it and grows the spacer back.
		if (lastExpandedCategory != null) {
			toggle(lastExpandedCategory);
			lastExpandedCategory = null;
		}
	}
	
	/**
	 * Uppercases the first character with the default locale and keeps the rest; the text must be
	 * non-empty, as substring(0, 1) throws on an empty string.
	 */
	private String capitalize(String text) {
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }


	@Override
	public void onPathForTs(String id, String filename) {
		
	}


	@Override
	public void onPathForStr(String string, String id) {
		
	}


	@Override
	public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS error) {
		
	}

}
