/*
 * Builds the screen for one catalogue category node and fills it from asynchronous server replies.
 * onCreateView creates the message handler, the list, the image header, the tag footer and the
 * activity's sub menu of child categories. onViewCreated then calls loadData, whose requests are
 * answered through mHandler. The case that receives the static array list records categoryIdArray
 * and passes the list to checkArrayMoviry, which strips genre arrays, requests a catalogue tree
 * for each one and builds the paged adapter. Tree and tag-content replies then title, fill or
 * remove placeholder entries in the list read back by categoryIdArray, so that id must be recorded
 * before those replies arrive.
 */
package it.mediaset.infinity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.StaticArrayAdapter;
import it.mediaset.infinity.adapter.TagArrayAdapter;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.NewsData;
import it.mediaset.infinity.data.model.TagData;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.data.params.GetCatalogueTreeArrayListParams;
import it.mediaset.infinity.data.params.GetHeaderInfoParams;
import it.mediaset.infinity.data.params.GetStaticArrayListParams;
import it.mediaset.infinity.data.params.GetTagArrayContentListParams;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.GenericDialog;
import it.mediaset.infinity.listener.OnContentHomeArrayInteractionListener;
import it.mediaset.infinity.listener.OnImageHeaderListener;
import it.mediaset.infinity.listener.OnTagArrayInteractionListener;
import it.mediaset.infinity.manager.CustomLinearLayoutManager;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.SeriesUtils;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinity.widget.ContentArray;
import it.mediaset.infinity.widget.ImageHeader;
import it.mediaset.infinity.widget.TagArray;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public class CategoryNodeFragment extends BaseFragment{

	public static final String TAG = "CategoryNodeFragment";
	/**
	 * Lock shared by the two handler cases that edit placeholder entries after tag-content
	 * replies.
	 */
	Object objSync = new Object();
	private static final boolean D = false;
	/**
	 * Set by the logout case so that the next onViewCreated skips loadData once; cleared again by
	 * onViewCreated and by the other cache-clearing case.
	 */
	private boolean callLogout = false;
	private int categoryId;
	private String mFragmentTile;
	/**
	 * Only the three-argument constructor sets this, and it is the only source of the child
	 * categories listed in the sub menu.
	 */
	private ContentData category;
	/**
	 * Set true before leaving for a detail screen; while it is true, onViewCreated does not reload
	 * the page.
	 */
	public boolean isDataOn;
	
	private static final String ARG_CATEGORY_ID = "categoryId";
	private static final String ARG_FRAGMENT_TITLE = "fragmentTitle";
	
	private Hashtable<Integer, ContentArray> arrays;
	private Hashtable<String, ContentArray> tagArrays;
	private View layout;
	private RecyclerView arraysContainer;
	private StaticArrayAdapter mStaticArrayAdapter;

	// per gestire array moviri
	private ArrayList<GenericData> mStaticArrayList;
	/**
	 * Id under which the static array list reply was stored, taken from that reply's arg1; the
	 * later handler cases read the list back with it.
	 */
	private int categoryIdArray;

	private HomeActivity mParentActivity;
	private TagArray tagArray;
	private ContentArray contentArray;
	
	private TagArrayAdapter tagAdapter;
	private FrameLayout layoutCAC;

	private int sizeInDP = 0;
	private int marginInDp = 0;
	private ViewGroup subMenu;
	private ImageHeader imageHeader;
	private View mImage_header_container;
	private View mFooter_tag_container;

	public CategoryNodeFragment()
	{
		super();
	}
	
	/**
	 * The category id and the title are also kept in the arguments, which the system hands back
	 * when it re-creates the fragment through the no-argument constructor. The category itself is
	 * not kept, so a re-created node shows no sub menu.
	 */
	public CategoryNodeFragment(int categoryId)
	{
		super();
		this.categoryId = categoryId;
		Bundle args = new Bundle();
		args.putInt(ARG_CATEGORY_ID, categoryId);
		setArguments(args);
	}

	/**
	 * Keeps the category object in a field only, beside the id and title in the arguments, so the
	 * child sub menu is built only for instances made through this constructor.
	 */
	public CategoryNodeFragment(int categoryId, String mFragmentTile, ContentData category)
	{
		super();
		this.categoryId = categoryId;
		this.mFragmentTile = mFragmentTile;
		this.category = category;
		Bundle args = new Bundle();
		args.putInt(ARG_CATEGORY_ID, categoryId);
		args.putString(ARG_FRAGMENT_TITLE, mFragmentTile);
		setArguments(args);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Arguments win over the fields, so a re-created instance gets its id and title back; for
		// the one-argument constructor the title comes back null.
		if (getArguments() != null) {
			categoryId = getArguments().getInt(ARG_CATEGORY_ID);
			mFragmentTile = getArguments().getString(ARG_FRAGMENT_TITLE);
		}
		// The handler is bound to the thread running onCreateView, so every server reply for this
		// page is handled on the UI thread, one message at a time.
		mHandler = new Handler()
        {
			
			// Kept as a field so the OK button's listener can dismiss the same dialog it was built
			// for.
			GenericDialog dialog;
			
			public void handleMessage(Message msg)
			{
				
				switch(msg.what)
				{
					
					case 201:
						categoryIdArray = msg.arg1;

						// The profiling row is written once per page load: clearing
						// fragmentLoading stops later static-list replies from logging again, and
						// the start time is reset for the next measurement.
						if(HomeActivity.fragmentLoading != null && HomeActivity.fragmentLoading.equalsIgnoreCase(TAG)) {

							long endfragmentLoadingTime = System.currentTimeMillis();
							Utils.addProfilingLogging(
									Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING,
									BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.PAGE_LOADING, String.valueOf(categoryIdArray),
									"", "CATALOGUE_NODE", HomeActivity.fragmentLoadingStartTime,
									endfragmentLoadingTime, "", "");

							HomeActivity.fragmentLoading = null;
							HomeActivity.fragmentLoadingStartTime = System.currentTimeMillis();
						}

						// With the tag cloud on, a catalogue tree for the whole node is requested
						// without hits; a tree reply with a negative hit count takes the
						// tag-footer path in the tree case below.
						if(getDataModel().isShowTagCloud()){
							
							GetCatalogueTreeArrayListParams cnaParams = new GetCatalogueTreeArrayListParams(categoryId );
							cnaParams.setCallerPage(getDataModel().getCallerPage());
							cnaParams.setCallerPageId(getDataModel().getCallerPageId());
							cnaParams.setCallerPageName(getDataModel().getCallerPageName());
							cnaParams.setCategoryName(getDataModel().getCallerPageName());
							cnaParams.setContentType("CATEGORY_NODE");
							cnaParams.setShowSeries("Y");
							/* SET USER CANONICAL CLUSTER OR ANONYMOUS CLUSTER ID */
							if(getDataModel().getUser()!=null){
								cnaParams.setUserClusterName(getDataModel().getUser().getClusterList().get(0).getClusterName());
							}else{
								cnaParams.setUserClusterName("ANONYMOUS");
							}
							
							getServerDataManager().requestGetCatalogueTreeArrayList(cnaParams);


						}
						
						// checkArrayMoviry edits this list in place, builds the adapter from what
						// is left and hides the full-page loader.
						checkArrayMoviry(getDataModel().getStaticArrayList(categoryIdArray));
						
						break;

					case 205:

						// A negative hit count means no placeholder work: either the tag footer is
						// shown from the list keyed by arg1, or the current adapter is just
						// refreshed.
						if(((GetCatalogueTreeArrayListParams)(msg.obj)).getHits() < 0){


							if(getDataModel().isShowTagCloud()){
								tagArray.setVisibility(View.VISIBLE);
								createTagArrayList(msg.arg1);
							}
							else
							{
								if(arraysContainer.getAdapter() != null) {
									arraysContainer.getAdapter().notifyDataSetChanged();
								}
							}

						}

						// Read again here because checkArrayMoviry has already removed the genre
						// array entries from this list.
						mStaticArrayList = getDataModel().getStaticArrayList(categoryIdArray);
						ArrayList<TagData> catchArrayList = getDataModel().getArrayCatalogueTreeMoviribyCategoryId(((GetCatalogueTreeArrayListParams)(msg.obj)).getCategoryId());


						// One content request is sent per tag, bounded by both the hit count and
						// the tags returned; with 4 hits and 3 tags, requests go out for tags 0 to
						// 2 and one placeholder is left over for the removal step below.
						if((((GetCatalogueTreeArrayListParams)(msg.obj)).getHits() > 0) && catchArrayList != null && catchArrayList.size() > 0){
							for(int i = 0; i < ((GetCatalogueTreeArrayListParams)(msg.obj)).getHits() ; i++ ){
								if(i < catchArrayList.size() ){
									TagData catchTagData = catchArrayList.get(i);

									GetTagArrayContentListParams params = new GetTagArrayContentListParams();
									params.setTagId(catchTagData.getTagId());
									params.setChannel(Constants.CHANNEL);
									params.setTagName(catchTagData.getTagName());
									params.setCallerPageId(((GetCatalogueTreeArrayListParams) (msg.obj)).getCallerPageId());
									params.setCallerPage("CATEGORYPAGE");
									params.setCallerPageName(((GetCatalogueTreeArrayListParams) (msg.obj)).getCallerPageName());
									params.setHits(getDataModel().getIntegerProperty( "app.homepages.wall.hits"));
									params.setShowSeries("Y");

									if (getDataModel().getUser() != null) {
										params.setAnonymous(false);

									} else {
										params.setAnonymous(true);

									}

									// assign the tag title to the first empty placeholder of this category
									String title = ((GetCatalogueTreeArrayListParams) (msg.obj)).getCallerPageName();
									for (GenericData data : mStaticArrayList) {
										if (data.getIsMvrGenreArrayPlaceOrder() && data instanceof ContentData && ((ContentData) data).getCategoryName().equals(title) )
										{
											String titleForArray = title + "  " + catchTagData.getTagName();
											if (((ContentData) data).getTitleArrayMoviri().isEmpty()) {
												((ContentData) data).setTitleArrayMoviri(titleForArray);
												break;
											}
										}
									}

									// The replies are matched back to their placeholder by
									// rebuilding this same title from the caller page name and tag
									// name carried in the params.
									ServerDataManager.getInstance().requestGetTagArrayContentList(params);

								}



							}


							// Each hit without a tag removes one placeholder whose title is still
							// empty; the flag stops the inner scan right after a removal, so the
							// shifted indexes are never read. This match does not check the
							// category name.
							if((((GetCatalogueTreeArrayListParams)(msg.obj)).getHits() > catchArrayList.size()))
							{
								int hitsNumber = ((GetCatalogueTreeArrayListParams)(msg.obj)).getHits() - catchArrayList.size();
								boolean found_and_removed;
								for(int i = 0;i < hitsNumber; i++ ){
									found_and_removed = false;
									for (int ii = 0; ii < mStaticArrayList.size() && !found_and_removed; ii++) {
										if (mStaticArrayList.get(ii).getIsMvrGenreArrayPlaceOrder()
												&& mStaticArrayList.get(ii) instanceof ContentData
												&& ((ContentData) mStaticArrayList.get(ii)).getTitleArrayMoviri().isEmpty() ) {
											if (MyConstants.LOG_IS_ENABLED) {
												Log.v("###", "HomeFragment - RemoveItemFromAdapter -> CATALOGUE_TREE_ARRAYLIST_LOADED");
											}
											mStaticArrayList.remove(mStaticArrayList.get(ii));
											found_and_removed = true;
										}
									}
								}
							}

						}
						break;
					case 211:
						
						// Synchronised with the tag-content removal case, because both read and
						// edit the same static list.
						synchronized (objSync) {
							GetTagArrayContentListParams tagParams = (GetTagArrayContentListParams)(msg.obj);
							String title = tagParams.getCallerPageName();
							// Contents are stored under caller name, " - ", tag name, which is a
							// different key from the two-space placeholder title.
							ArrayList<GenericData> arrayList = getDataModel().getTagArrayContentList(title +" - "+tagParams.getTagName());
							mStaticArrayList = getDataModel().getStaticArrayList(categoryIdArray);
							
							if(arrayList != null && arrayList.size() > 0)
							{
								HashMap<String, ArrayList<GenericData>> tagList = getDataModel().getTagArrayListForMoviryByKey(title);

								for (GenericData data : mStaticArrayList) {

									if (data.getIsMvrGenreArrayPlaceOrder() && data instanceof ContentData && ((ContentData) data).getCategoryName().equals(title))
									{

										String titleForArray = title + "  " + tagParams.getTagName();
										// A matching placeholder is filled only if its title is
										// not yet registered for this category, so a repeated
										// reply does not add the same contents twice.
										if (((ContentData) data).getTitleArrayMoviri().equalsIgnoreCase(titleForArray)
										&& !(tagList != null && tagList.containsKey(titleForArray))) {

											getDataModel().addItemOnTagArrayListForMoviry(title, titleForArray, arrayList);
											((ContentData) data).setTitleArrayMoviri(titleForArray);
											((ContentData) data).setTitleSubCategory(tagParams.getTagName());
											((ContentData) data).setTagId(tagParams.getTagId());
											((ContentData) data).setTagName(tagParams.getTagName());
											break;
										}
									}
								}

							}else{

								for (GenericData data : mStaticArrayList) {
									if (data.getIsMvrGenreArrayPlaceOrder() && data instanceof ContentData && ((ContentData) data).getCategoryName().equals(title)){
										//remove the array if the content is empty
										String titleForArray = title + "  " + tagParams.getTagName();
										if (((ContentData) data).getTitleArrayMoviri().equalsIgnoreCase(titleForArray)) {
											mStaticArrayList.remove(data);
											break;
										}

									}
								}

							}
							
							if(mStaticArrayAdapter != null) {
								mStaticArrayAdapter.notifyDataSetChanged();
							}
						}
						
						break;
					
					case 203:
						// The tag name in obj selects the content list; the id in arg1, as text,
						// selects the static entries to remove if that list is empty.
						createArrayContentList((String)msg.obj, String.valueOf(msg.arg1));
						break;

					case 204:
						removeArrayContentList(String.valueOf(msg.arg1));
						break;

					case 246:
						// Here the same string is used both to look up the content list and to
						// match the category ids of the entries to remove.
						createArrayContentList((String)msg.obj, (String)msg.obj);
						break;

					case 247:
						removeArrayContentList((String)msg.obj);
						break;
						

					case 207:
					{
						ArrayList<GenericData> dataImageHeaderList = getServerDataManager().getDataModel().getHeaderInfo(categoryId);
						// floor(random × size) gives an index from 0 to size − 1; with 3 header
						// entries and a random value of 0.7 the index is 2. Only that one entry is
						// passed to the header.
						int random = (int) Math.floor(Math.random() * (double) dataImageHeaderList.size());
						GenericData res = dataImageHeaderList.get(random);

						ArrayList<GenericData> data = new ArrayList<>();
						data.add(res);

						imageHeader.setData(data);
						break;
					}

					case 101:
						callLogout = false;
						// The cached static lists under both ids are dropped, and the logout flag
						// is cleared so the next view creation loads normally.
						getDataModel().removeStaticArrayList(categoryIdArray);
						getDataModel().removeStaticArrayList(categoryId);
						break;

					case 104:

						// Tablets show the server message in a GenericDialog through the
						// activity's fragment manager; phones show a centred CustomAlertDialog
						// with OK and Annulla.
						if (isTablet) {
						//show message from server
							dialog = new GenericDialog();
							dialog.setMessage(getErrorMessage(msg.what, (String) msg.obj));
							dialog.show(getActivity().getSupportFragmentManager(), "GenericDialog");
							dialog.setButtonHighlighted(R.string.ok, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						} else {

							CustomAlertDialog.makeDialog(getActivity(), null, getErrorMessage(msg.what, (String) msg.obj), false, true, true,
									"OK", "Annulla", Gravity.CENTER, false, false, null).show();
						}


					
						break;
						
					case 215:

						// Same cache clearing as the other case, but the flag makes onViewCreated
						// skip its next loadData call.
						callLogout =true;
						getDataModel().removeStaticArrayList(categoryIdArray);
						getDataModel().removeStaticArrayList(categoryId);
						break;
					case 212:

						
						synchronized (objSync) {
							GetTagArrayContentListParams tagParams2 = (GetTagArrayContentListParams)msg.obj;
							String title = tagParams2.getCallerPageName();
							mStaticArrayList = getDataModel().getStaticArrayList(categoryIdArray);
							
							
							// Removes the first entry tied to the failed tag: either this
							// category's placeholder with the matching title or a TagData entry
							// with the same tag name.
							for (GenericData data : mStaticArrayList) {
								if (data.getIsMvrGenreArrayPlaceOrder() && data instanceof ContentData && ((ContentData) data).getCategoryName().equals(title))
								{
									String titleForArray = title + "  " + tagParams2.getTagName();
									if (((ContentData) data).getTitleArrayMoviri().equalsIgnoreCase(titleForArray)) {
										mStaticArrayList.remove(data);
										break;
									}
								}
								else if (data instanceof TagData && ((TagData) data).getTagName().equals(tagParams2.getTagName()))
								{
									mStaticArrayList.remove(data);
									break;
								}
							}
							
							mStaticArrayAdapter.notifyDataSetChanged();
						}
						
						break;
					
				}
			}
		};

		// The views are built after the handler, and setLayoutManager must follow this inflate
		// because it looks up the container frame inside this layout.
		layout = inflater.inflate(R.layout.category_fragment, container, false);

		Typeface font = TypefaceCache.create(getActivity(), "fonts/raleway-light.ttf");


		arraysContainer = (RecyclerView)layout.findViewById(R.id.category_arrays_container);

		setLayoutManager();

		// Header and footer are inflated against the list's parent without attaching, then handed
		// to StaticArrayAdapter in createArrayList as its header and footer rows.
		mImage_header_container = inflater.inflate(R.layout.image_header_container, arraysContainer, false);
		mFooter_tag_container = inflater.inflate(R.layout.tag_footer_container, arraysContainer, false);

		imageHeader = (ImageHeader)mImage_header_container.findViewById(R.id.home_image_header);
		imageHeader.setOnImageHeaderSelectionListener(new OnImageHeaderListener() {
			@Override
			public void onImageHeaderSelected(GenericData data) {
				((HomeActivity)getActivity()).handleHeaderSelection(data);
			}

			@Override
			public void onAllImagesHeaderLoaded() {

			}
		});

		tagArray = (TagArray)mFooter_tag_container.findViewById(R.id.category_tag_array);
		// The tag footer stays hidden until a tree reply with a negative hit count fills it.
		tagArray.setVisibility(View.GONE);

		((HomeActivity) getActivity()).getHeader().getLogoClickableArea().setVisibility(View.GONE);
		((HomeActivity) getActivity()).getMenuBottom().setOnIcon( ((HomeActivity) getActivity()).getMenuBottom().menuCategory);
		((HomeActivity) getActivity()).getHeader().getTextTitleArea().setText(this.mFragmentTile);
		((HomeActivity) getActivity()).getHeader().getTextTitleArea().setVisibility(View.VISIBLE);
		// The sub menu belongs to the activity's layout, not this fragment's, and its close button
		// only hides it.
		this.subMenu = (ViewGroup) getActivity().findViewById(R.id.sub_menu);
		ImageView close = (ImageView) subMenu.findViewById(R.id.close_sub_menu_img);
		close.setOnClickListener(v -> subMenu.setVisibility(View.GONE));

		ArrayList<ContentData> categoryChilds = null;
		if (this.category != null) {
			categoryChilds = category.getCategoryChilds();
		}
		LinearLayout layoutMenuContainer = (LinearLayout) ((HomeActivity) getActivity()).findViewById(R.id.menu_fragment_container_home);
		// Cleared on every view creation so that child entries from a previously shown node do not
		// remain.
		layoutMenuContainer.removeAllViews();
		// With children, the title gets an arrow and opens the sub menu; without them, the arrow
		// and click handler are removed so a previous node's menu cannot be opened.
		if (categoryChilds != null && !categoryChilds.isEmpty()) {
			((HomeActivity) getActivity()).getHeader().getTextTitleArea().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_subcategories, 0);
			((HomeActivity) getActivity()).getHeader().getTextTitleArea().setOnClickListener(v -> {
				subMenu.setVisibility(View.VISIBLE);
			});

			for (ContentData menuData : categoryChilds) {
				LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater1.inflate(R.layout.menu_category_item, layoutMenuContainer, false);

				String title;
				// The content title is used when it is non-empty, otherwise the category name; it
				// is shown lowercased with a capital first letter, so "NEWS" becomes "News".
				if(menuData.getContentTitle()!=null && !menuData.getContentTitle().equalsIgnoreCase("")){
					title = menuData.getContentTitle();
				} else {
					title = menuData.getCategoryName();
				}
				((TextView) view.findViewById(R.id.menu_category_textview)).setText(capitalize(title.toLowerCase(Locale.getDefault())));
				view.findViewById(R.id.menu_category_textview).setTag(menuData);
				((TextView) view.findViewById(R.id.menu_category_textview)).setTypeface(font);
				layoutMenuContainer.addView(view);

				// A child click makes this node the caller page, starts a fresh navigation trail
				// and passes the child to the activity menu's listener; the sub menu closes even
				// when no listener is set.
				view.findViewById(R.id.menu_category_textview).setOnClickListener(v -> {

					if (mParentActivity.getMenu().getListener() != null) {
						getDataModel().setCallerPageId(this.category.getCategoryId());
						getDataModel().setCallerPageName(this.category.getCategoryName());
						getDataModel().setNameLeafPage(title);
						NavigationTracker.resetNavigation();
						mParentActivity.getMenu().getListener().onCategorySelected(menuData);
					}
					subMenu.setVisibility(View.GONE);
				});
			}
		} else {
			((HomeActivity) getActivity()).getHeader().getTextTitleArea().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			((HomeActivity) getActivity()).getHeader().getTextTitleArea().setOnClickListener(null);
		}


		
		return this.layout;
	}

	/**
	 * Returns the activity's sub menu view, which stays null until onCreateView has run.
	 */
	public ViewGroup getSubMenu() {
		return subMenu;
	}

	/**
	 * Needs a non-empty string, because charAt(0) throws on an empty one.
	 */
	private String capitalize(String line) {
		return String.valueOf(line.charAt(0)).toUpperCase() + line.substring(1);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a HomeActivity, or this cast throws; the sub menu click handlers rely
		// on this reference.
		this.mParentActivity = (HomeActivity) context;
	}

	private void setLayoutManager(){

		CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);

		arraysContainer.setLayoutManager(mLayoutManager);

		// Change animations are switched off so that the frequent notifyDataSetChanged calls
		// redraw rows in place.
		RecyclerView.ItemAnimator animator = arraysContainer.getItemAnimator();
		if (animator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
		}
		arraysContainer.getItemAnimator().setChangeDuration(0);


		layoutCAC = (FrameLayout)layout.findViewById(R.id.category_arrays_container_l);
		// This is the frame's own layout params object, which the scroll listener below edits
		// directly.
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutCAC.getLayoutParams();

		arraysContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				int visibleItemCount = ((LinearLayoutManager)recyclerView.getLayoutManager()).getChildCount();
				int totalItemCount = ((LinearLayoutManager)recyclerView.getLayoutManager()).getItemCount();
				int firstVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

				// add a bottom margin once the end of the list is reached
				if ((visibleItemCount+firstVisibleItem) >= totalItemCount && firstVisibleItem >= 0)
				{
					// The end is reached when first visible position plus visible count covers the
					// item count; with 10 items, the first visible at 7 and 3 visible, 10 ≥ 10, so
					// a 65 dp bottom margin is set in pixels. The non-negative check leaves out
					// the no-position value of an empty list.
					sizeInDP = 65;
					marginInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							sizeInDP, getResources().getDisplayMetrics());
					params.bottomMargin = marginInDp;
				}else{
					params.bottomMargin = 0;
				}
			}

		});
	}

	

	/**
	 * Builds the selection listener and a paged StaticArrayAdapter over the given list, replacing
	 * any earlier adapter on the list.
	 */
	public void createArrayList(ArrayList<GenericData> data)
	{

		if (MyConstants.LOG_IS_ENABLED) { Log.d("###", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^"); }
		if (MyConstants.LOG_IS_ENABLED) { Log.d("###", "createArrayList -> " + data.size()); }
		if (MyConstants.LOG_IS_ENABLED) { Log.d("###", "createArrayList -> " + data);}
		if (MyConstants.LOG_IS_ENABLED) { Log.d("###", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^"); }
		
		// listener for homearrays
		// content selected -> navigate to detail
		OnContentHomeArrayInteractionListener listener = new OnContentHomeArrayInteractionListener()
		{
			@Override
			public void onTitleClicked(GenericData arrayData)
			{
				onSelectionHandle(arrayData);
			}

			@Override
			public void onMoreClicked(GenericData data)
			{
				onSelectionHandle(data);
			}

			@Override
			public void onContentDoubleClicked(GenericData data, View view) {
				((HomeActivity) getActivity()).favouriteDoubleClick(data, view);
			}

			@Override
			public void onPlayIconClicked(GenericData contentData)
			{

			}

			@Override
			public void onContentSelected(ArrayList<GenericData> arrayData, GenericData content, GenericData arrayInfo)
			{

				// Routing order: series detail flow first, then NEWS (external browser on tablets,
				// NewsFragment on phones), then TAG, then video content, with every other type
				// going to handleSelection.
				if(SeriesUtils.isFlowOfSeriesDetail(content))
				{
					isDataOn = true;
					SeriesUtils.moveToSeriesDetail(getActivity(), content);
				}
				else
				{

					if(content.getContentType().equalsIgnoreCase("NEWS"))
					{

						if(InfinityApplication.getInstance().isTablet())
						{
							String url = ((NewsData)content).getUrl();
						    Intent i = new Intent(Intent.ACTION_VIEW);
						    i.setData(Uri.parse(url));
						    startActivity(i);
						}
						else
						{
							((HomeActivity) getActivity()).switchFragment(new NewsFragment(arrayInfo.getCategoryId()), "NewsFragment");
						}
						
					}
					else if(content.getContentType().equalsIgnoreCase("TAG"))
					{
						InfinityApplication.log.d("CREAO ARRAY TAG: " +  ((TagData)content).getTagName());

						if(Utils.isVideoContent(content.getContentType()))
						{
							getDataModel().setDetailData(arrayData);
							isDataOn = true;
							((HomeActivity) getActivity()).startDetailActivity(true, arrayData, content, null);
						}
						else
						{
							handleSelection(content, false, true);
						}
						
					}
					else if(Utils.isVideoContent(content.getContentType()))
					{

							// The last navigation step is replaced by the array's title: the
							// placeholder title if it has one, otherwise the tag name for a tag
							// array, otherwise the content title.
							NavigationTracker.removeLastStep();
							String arrayTitle;
							if (arrayInfo instanceof ContentData && !((ContentData) arrayInfo).getTitleArrayMoviri().isEmpty()) {
								arrayTitle = ((ContentData) arrayInfo).getTitleArrayMoviri();
								NavigationTracker.addNavigationStep(arrayTitle);
							} else if (arrayInfo instanceof TagData) {
								arrayTitle = ((TagData) arrayInfo).getTagName();
								NavigationTracker.addNavigationStep(arrayTitle);
							} else {
								arrayTitle = arrayInfo.getContentTitle();
								NavigationTracker.addNavigationStep(arrayTitle);
							}

							// For season or series arrays the detail data holds only the chosen
							// item; for other arrays it holds the whole array.
							if(arrayInfo.getContentType().equalsIgnoreCase("SEASON")
								|| arrayInfo.getContentType().equalsIgnoreCase("SERIES")) {
								ArrayList<GenericData> series = new ArrayList<>();
								series.add(content);
								getDataModel().setDetailData(series);
							} else
								getDataModel().setDetailData(arrayData);

							if (getActivity() != null) {
								isDataOn = true;
								((HomeActivity) getActivity()).startDetailActivity(true, arrayData, content, null);
							}
					}
					else
					{
						handleSelection(content, false, true);
					}

				}
			}


		};

		// The adapter starts with up to 5 items, and each load-more call adds 3 and returns
		// whether any are left: 12 items go 5 → 8 → 11 → 12, returning true, true, false.
		ArrayList<GenericData> subList = new ArrayList<>();
		for(int i=0; i<5 && i<data.size(); i++){
			subList.add(data.get(i));
		}

		StaticArrayAdapter.OnLoadMoreListener loadMoreListener = () -> {
			int iStartIndex = subList.size();
			int iFinishIndex = iStartIndex + 3;
			for(int i=iStartIndex; i<iFinishIndex && i<data.size(); i++){
				subList.add(data.get(i));
			}

			mStaticArrayAdapter.notifyDataSetChanged();

			return subList.size() != data.size();
		};

		// The adapter shows subList, not the static list, so later removals from the static list
		// reach the screen only when notifyDataSetChanged rebuilds from whatever the adapter
		// reads.
		mStaticArrayAdapter = new StaticArrayAdapter(getActivity(), 0, R.id.array_title, subList, arraysContainer, loadMoreListener, listener, true, mImage_header_container, mFooter_tag_container);
		arraysContainer.setAdapter(mStaticArrayAdapter);

	}

	/**
	 * Rimuove eventuali tracking all'interno del navigationTracker
	 * e poi delega alla funzione corretta per la gestione
	 */
	private void onSelectionHandle(GenericData data){

		// Drops the last navigation step before routing, so the destination can push its own.
		NavigationTracker.removeLastStep();

		// Placeholders and TAG items go to the tag handler; negative category ids other than -999
		// call handleSelection with false as the third argument, and all others with true.
		if(data.getIsMvrGenreArrayPlaceOrder() || data.getContentType().equalsIgnoreCase("TAG")){
			handleSelectionTAG(data);
		}
		else
		{
			if(data.getCategoryId() < 0 && data.getCategoryId()!=-999) {
				handleSelection(data, false, false);
			} else {
				handleSelection(data, false, true);
			}
		}
	}

	/**
	 * Method for add tag array list substitute for TAG type
	 * @param tagArrayListKey
	 */
	public void createTagArrayList(int tagArrayListKey)
	{
		// Nothing changes when no list is stored under the key; the tag row width is the page
		// layout's width minus 80 pixels.
		if (getDataModel().getCatalogueTreeAllOtherArrayList(tagArrayListKey) != null)
		{
			tagAdapter = new TagArrayAdapter(getActivity(), getDataModel().getCatalogueTreeAllOtherArrayList(tagArrayListKey));
			tagArray.setAdapter(tagAdapter, layout.getWidth() - 80);
			tagArray.setOnTagArrayInteractionListener(new OnTagArrayInteractionListener()
			{
				@Override
				public void onTagSelected(TagData tagData)
				{
					handleSelectionTAG(tagData);
				}
			});
		}
	}	

	public void createArrayContentList(String arrayTagName, String arrayMoviriName)
	{

		// If the content list under the tag name is missing or empty, the static entries whose
		// category id matches the second argument are removed; the adapter is refreshed either
		// way.
		if (ServerDataManager.getInstance().getDataModel().getArrayContentList(arrayTagName) == null ||   ServerDataManager.getInstance().getDataModel().getArrayContentList(arrayTagName).size() == 0) {
			removeArrayContentList(arrayMoviriName);
		}

		if(mStaticArrayAdapter != null) {
			mStaticArrayAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading is skipped when the application disables it, right after logout, or on return
		// from a detail screen; callLogout is cleared afterwards so only one load is skipped.
		if (!InfinityApplication.isNoLoadData() && !callLogout && !isDataOn) {
			isDataOn =false;
			loadData();
		}
		callLogout = false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}


	@Override
	public void loadData() {
		// Resets the header and shows the full-page loader, which checkArrayMoviry hides once the
		// static list reply has built the adapter.
		getDataModel().setCallerPage("CATEGORYPAGE");
		imageHeader.reset();
		showFullfragmentLoading();

		arrays = new Hashtable<>();

		tagArrays = new Hashtable<>();
		
			
			// Both requests send the first cluster name of the logged-in user, or ANONYMOUS when
			// there is no user; their replies come back to mHandler.
			GetStaticArrayListParams params = new GetStaticArrayListParams(categoryId);
			/* SET USER CANONICAL CLUSTER OR ANONYMOUS CLUSTER ID */
			if(getDataModel().getUser()!=null){
				params.setUserClusterName(getDataModel().getUser().getClusterList().get(0).getClusterName());
			}else{
				params.setUserClusterName("ANONYMOUS");
			}
			getServerDataManager().requestGetStaticArrayList(params);
			
			GetHeaderInfoParams headerParams = new GetHeaderInfoParams(categoryId+"");
			headerParams.setUserClusterName("ANONYMOUS");
			if(getDataModel().getUser()!=null){
				headerParams.setUserClusterName(getDataModel().getUser().getClusterList().get(0).getClusterName());
			}else{
				headerParams.setUserClusterName("ANONYMOUS");
			}


		getServerDataManager().requestGetHeaderInfo(headerParams);
	
	}
	/**
	 * Reads the static list under categoryId, not categoryIdArray. It matches ContentData and
	 * TagData entries by category id as text, collects every match first and removes them in a
	 * second pass, so the indexed scan never sees a shifted list.
	 */
	protected void removeArrayContentList(String arrayTagName) {

		String contentId;
		ArrayList<GenericData> arrayList2 = new ArrayList<>();
		ArrayList<GenericData> arrayList = getDataModel().getStaticArrayList(categoryId);
		for(int i = 0; i<arrayList.size(); i++)
		{
			if(arrayList.get(i) instanceof ContentData)
			{
				contentId = String.valueOf(((ContentData)arrayList.get(i)).getCategoryId());

				if(contentId.equalsIgnoreCase(arrayTagName)) {
					arrayList2.add(arrayList.get(i));
				}
			}
			if(arrayList.get(i) instanceof TagData)
			{
				contentId = String.valueOf(((TagData)arrayList.get(i)).getCategoryId());
				if(contentId.equalsIgnoreCase(arrayTagName)) {
					arrayList2.add(arrayList.get(i));
				}
			}
		}

		for(int i = 0; i< arrayList2.size(); i++){
			GenericData toRemove = arrayList2.get(i);
			arrayList.remove(toRemove);
		}

	}

	/**
	 * Removes from the adapter the first entry of mStaticArrayList with the same category id;
	 * nothing happens when that list is null or nothing matches.
	 */
	public void removeElementToStaticArrayList(GenericData data){

		if(mStaticArrayList != null) {
			for (GenericData gData : mStaticArrayList) {

				if (gData.getCategoryId() == data.getCategoryId()) {
					removeItemFromAdapter(gData);
					break;
				}
			}
		}
	}

	private void removeItemFromAdapter(GenericData dataToRemove) {
		// The adapter position is one more than the data index when a header view exists, because
		// the header row comes before the items.
		int adapterPosition = mStaticArrayAdapter.getData().indexOf(dataToRemove);
		if(adapterPosition >= 0) {
			mStaticArrayAdapter.getData().remove(dataToRemove);
			if(mStaticArrayAdapter.getHeaderView()!=null) {
				mStaticArrayAdapter.notifyItemRemoved(adapterPosition + 1);
			} else {
				mStaticArrayAdapter.notifyItemRemoved(adapterPosition);
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Must receive the static list for this page; it is edited in place before the adapter is
	 * built from it.
	 */
	private void checkArrayMoviry(ArrayList<GenericData> data) {

		Iterator<GenericData> iterator = data.iterator();

		while (iterator.hasNext()) {
			GenericData arrayInfo = iterator.next();

			if(arrayInfo.getIsMvrGenreArray())
			{
				// Each genre array is taken out through the iterator and replaced by a tree
				// request with its own hit count; its category name becomes the caller page name
				// that later replies use to find this category's placeholders.
				iterator.remove();
				GetCatalogueTreeArrayListParams treeArrayListParams1 = new GetCatalogueTreeArrayListParams(arrayInfo.getCategoryId());
				treeArrayListParams1.setCallerPage("CATEGORYPAGE");
				treeArrayListParams1.setCallerPageId(arrayInfo.getCategoryId());
				treeArrayListParams1.setCallerPageName(((ContentData) arrayInfo).getCategoryName());
				treeArrayListParams1.setCategoryName(((ContentData) arrayInfo).getCategoryName());
				treeArrayListParams1.setContentType("CATEGORY_NODE");
				treeArrayListParams1.setShowSeries("Y");

				if (ServerDataManager.getInstance().getDataModel().getUser() != null) {
					treeArrayListParams1.setUserClusterName(ServerDataManager.getInstance().getDataModel().getUser().getClusterList().get(0).getClusterName());
				} else {
					treeArrayListParams1.setUserClusterName("ANONYMOUS");
				}

				treeArrayListParams1.setHits(arrayInfo.getMvrGenreArrayRequestHits());

				ServerDataManager.getInstance().requestGetCatalogueTreeArrayList(treeArrayListParams1);
			}

		}
		// Runs after every genre array has been requested, so the adapter starts with the
		// remaining entries and the placeholders are titled, filled or removed as the replies
		// arrive.
		createArrayList(data);
		hideFullfragmentLoading();
	}

	/**
	 * Download-controller and download-manager callbacks required by the base class; this page
	 * does nothing with any of them.
	 */
	@Override
	public void onDCResume() {
	}

	@Override
	public void onDCStop() {

	}

    @Override
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES state, String identifier, HashMap<String, Object> params) {

    }

    @Override
    public void onDownloadRemoved(String identifier) {

    }

    @Override
    public void onEmptyQueue() {

    }

    @Override
    public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS error) {

    }

    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE networkConnectionType) {

    }

    @Override
    public void onIdentifierListForAllDownloads(String[] identifierList) {

    }

    @Override
    public void onStoredVideoDataChanged(String identifier, TVCDownloadManager.DOWNLOAD_STATES state) {

    }

    @Override
    public void onPathForTs(String identifier, String path) {

    }

    @Override
    public void onPathForStr(String identifier, String path) {

    }

    @Override
    public void onPathManifest(String identifier, String path) {

    }

    @Override
    public void onSizeOfDownloadedContentById(String identifier, Number size) {

    }

    @Override
    public void onNumberOfDownloads(Number numberOfDownloads) {

    }
}
