/*
 * Builds the home screen: a vertical list of content rows topped by a rotating image header,
 * filled from server responses that a Handler receives as numbered messages. loadData requests the
 * static row list and the header info. When the row list arrives, checkArrayMoviry copies ordinary
 * rows into mStaticArrayList and sends a catalogue tree request for each genre row, counting
 * outstanding requests in numOfGetCatalogueForMvr. Each tree response sends tag content requests,
 * titles or drops placeholder rows, and when the counter reaches zero createArrayList builds an
 * adapter that pages rows in five at a time. Later tag responses fill or remove placeholders, and
 * onPause clears the rows and saves the header position when the menu flag is set.
 */
package it.mediaset.infinity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.StaticArrayAdapter;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ClusterData;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.NewsData;
import it.mediaset.infinity.data.model.TagData;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.data.params.GetCatalogueTreeArrayListParams;
import it.mediaset.infinity.data.params.GetHeaderInfoParams;
import it.mediaset.infinity.data.params.GetStaticArrayListParams;
import it.mediaset.infinity.data.params.GetTagArrayContentListParams;
import it.mediaset.infinity.listener.OnContentHomeArrayInteractionListener;
import it.mediaset.infinity.listener.OnImageHeaderListener;
import it.mediaset.infinity.manager.CustomLinearLayoutManager;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.util.ContentPlayerOpenHelper;
import it.mediaset.infinity.util.LiveChannelOpenHelper;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.SeriesUtils;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinity.widget.ImageHeader;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HomeFragment extends BaseFragment  {

    public static final String TAG = "HomeFragment";
    private static final boolean D = false;
    private static final boolean D_RESP = false;
    private RecyclerView arraysContainer;
    private StaticArrayAdapter staticArrayAdapter;
    /**
     * Created together with the adapter in createArrayList and kept in a field, so onViewCreated
     * and onResume can reattach it to the adapter and onPause can detach it.
     */
    private StaticArrayAdapter.OnLoadMoreListener onLoadMoreListener;
    private ImageHeader imageHeader;
    private boolean isUserScrolling;
    /**
     * Supplied by the hosting HomeActivity in onAttach; it keeps the index of the header image
     * that was showing, so rotation resumes from that image after the rows are reloaded.
     */
    private HeaderTracker mHeaderTracker;

    /**
     * Category id of the last static row list received, taken from arg1 of message 201;
     * removeArrayContentList uses it to look that list up again in the data model.
     */
    private int categoryIdArray;
    /**
     * Rows kept from the static list: every item whose getIsMvrGenreArray is false, including
     * placeholder items flagged by getIsMvrGenreArrayPlaceOrder that later receive tag titles. It
     * is created lazily in checkArrayMoviry.
     */
    private ArrayList<GenericData> mStaticArrayList;
    /**
     * Catalogue tree requests still pending. It is set in checkArrayMoviry and decremented by
     * every 205 message, even one with null params, but only a response with params can build the
     * list when the count reaches zero.
     */
    private int numOfGetCatalogueForMvr;
    /**
     * Guards loadData against running twice; onPause clears it so the next load can proceed.
     */
    boolean isJustCalled = false;
    /**
     * Header layout inflated apart from the list and handed to the adapter as its header view.
     */
    View image_header_container;
    /**
     * True until onViewCreated starts a load. onPause sets it back to true only when isMenuClicked
     * was set, so recreating the view after an ordinary pause does not reload.
     */
    private boolean dataIsNotLoaded = true;
    /**
     * Set from outside the fragment; when it is true at the next onPause, the fragment discards
     * its rows and saves the header position so that the next view creation reloads.
     */
    public boolean isMenuClicked = false;
    /**
     * Implemented by the host activity to keep the header image index: saveLastHeaderNumber
     * receives the value returned by ImageHeader.stopTimer, and getLastHeaderNumber feeds
     * startTimer.
     */
    public interface HeaderTracker {

        void saveLastHeaderNumber(int headerPosition);
        int getLastHeaderNumber();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Every server response reaches the fragment as a Message on this Handler, created on the
        // thread running onCreateView. msg.what selects the response type, and arg1 and obj carry
        // ids or the request params. A new handler replaces the old one each time the view is
        // created.
        mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            GetTagArrayContentListParams params = null;
            String callerPageName;
            switch (msg.what) {
            // Static row list loaded. Clearing first keeps a repeated response from appending
            // duplicate rows in checkArrayMoviry.
            case 201:
                if (mStaticArrayList != null) {
                    mStaticArrayList.clear();
                }

                categoryIdArray = msg.arg1;

                // profilingLogging
                if ((HomeActivity.fragmentLoading != null) && (HomeActivity.fragmentLoading.equalsIgnoreCase("HomeFragment"))) {
                    // Load time runs from the start stamp kept in HomeActivity to now. The marker
                    // is then cleared and the stamp restarted, so only the first 201 after the
                    // marker was set is logged.
                    long fragmentLoadingEndTime = System.currentTimeMillis();
                    Utils.addProfilingLogging(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING, BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.PAGE_LOADING, String.valueOf(categoryIdArray), "", "HOMEPAGE", 
                    		HomeActivity.fragmentLoadingStartTime, fragmentLoadingEndTime, "", "");
                    HomeActivity.fragmentLoading = null;
                    HomeActivity.fragmentLoadingStartTime = System.currentTimeMillis();
                }
                // Splits the list into shown rows and genre rows that need catalogue requests;
                // this may build the adapter at once.
                checkArrayMoviry(getDataModel().getStaticArrayList(categoryIdArray));
                break;
            case 202:
                // The request failed: only the loading overlay is removed, and the shown rows are
                // left as they were.
                InfinityApplication.log.d("STATIC_ARRAY_LIST_FAILED");
                hideFullfragmentLoading();
                break;
            case 203:
                // obj is the data-model key of an expanded row and arg1 a category id; an empty
                // result removes that category's rows.
                createArrayContentList((String) msg.obj, String.valueOf(msg.arg1));
                break;
            case 204:
                removeArrayContentList(String.valueOf(msg.arg1));
                break;
            case 205:
                ArrayList<TagData> tagArrayTree;
                // Catalogue tree for one genre row. obj holds the params that checkArrayMoviry
                // sent, and the counter drops before anything else is checked.
                GetCatalogueTreeArrayListParams cParams = (GetCatalogueTreeArrayListParams) msg.obj;
                numOfGetCatalogueForMvr--;
                if (cParams != null) {
                    if (getDataModel().getArrayCatalogueTreeMoviribyCategoryId(cParams.getCategoryId()) != null) {
                        tagArrayTree = getDataModel().getArrayCatalogueTreeMoviribyCategoryId(cParams.getCategoryId());
                    } else {
                        tagArrayTree = new ArrayList<>();
                    }
                    // Sends one content request per tag, for at most getHits tags. Example: with
                    // hits 3 and a tree of 2 tags, 2 requests go out, and the block below removes
                    // one untitled placeholder of this category.
                    if ((cParams.getHits() > 0) && (tagArrayTree.size() > 0)) {
                        for (int i = 0; i < cParams.getHits(); i++) {
                            if (i < tagArrayTree.size()) {
                            	TagData tagData = tagArrayTree.get(i);
                                params = new GetTagArrayContentListParams();
                                params.setTagId(tagData.getTagId());
                                params.setChannel(Constants.CHANNEL);
                                params.setTagName(tagData.getTagName());
                                params.setCallerPageId(cParams.getCallerPageId());
                                params.setCallerPage("CATEGORYPAGE");
                                params.setCallerPageName(cParams.getCallerPageName());
                                params.setHits(getDataModel().getIntegerProperty("app.homepages.wall.hits"));
                                params.setShowSeries("Y");
                                if (getDataModel().getUser() != null) {
                                    params.setAnonymous(false);
                                } else {
                                    params.setAnonymous(true);
                                }
                                callerPageName = cParams.getCallerPageName();
                                // Titles the first untitled placeholder of this genre as category
                                // name, two spaces, tag name. Messages 211 and 212 match
                                // placeholders on exactly that string, so the spacing must stay
                                // the same.
                                if (mStaticArrayList != null) {
                                    for (GenericData itemData : mStaticArrayList) {
                                        if ((itemData.getIsMvrGenreArrayPlaceOrder()) && (itemData instanceof ContentData)) {
                                            ContentData genreArrayData = (ContentData) itemData;
                                            if ((genreArrayData.getCategoryName().equals(callerPageName))) {
                                                if ((genreArrayData.getTitleArrayMoviri().isEmpty())) {
                                                    genreArrayData.setTitleArrayMoviri(callerPageName + "  " + tagData.getTagName());
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                }

                                // Sent after the placeholder is titled, so the response can find
                                // its row by that title.
                                ServerDataManager.getInstance().requestGetTagArrayContentList(params);
                            }
                        }
                    }
                    // When the tree has fewer tags than hits, one untitled placeholder of this
                    // category is removed per missing tag, each pass taking the first match.
                    if ((mStaticArrayList != null) && (cParams.getHits() > tagArrayTree.size())) {
                        int numDelta = cParams.getHits() - tagArrayTree.size();
                        boolean removed;
                        for (int j = 0; j < numDelta; j++) {
                            removed = false;
                            for (int i = 0; (i < mStaticArrayList.size()) && (!removed); i++) {
                                if ((mStaticArrayList.get(i).getIsMvrGenreArrayPlaceOrder()) && (mStaticArrayList.get(i) instanceof ContentData) && (((ContentData) mStaticArrayList.get(i)).getTitleArrayMoviri().isEmpty())) {
                                    if (cParams.getCategoryId() == ((ContentData) mStaticArrayList.get(i)).getCategoryId()) {
                                        mStaticArrayList.remove(i);
                                        removed = true;
                                    }
                                }
                            }
                        }
                    }
                    // Only the response that brings the counter to zero builds the list, so every
                    // placeholder has been titled or pruned before rows are shown.
                    if ((mStaticArrayList != null) && (numOfGetCatalogueForMvr == 0)) {
                        createArrayList(mStaticArrayList);
                    }
                }
                break;
            case 207:
                InfinityApplication.log.d("GET_HEADER_INFO_LOADED[" + msg.arg1 + "]");
                // Only header index 0, the one loadData requested, is displayed, and the rotation
                // restarts at the image the activity remembered.
                if ((msg.arg1 == 0) && (imageHeader != null)) {
                    imageHeader.setData(getDataModel().getHeaderInfo(0));
                    imageHeader.startTimer(mHeaderTracker.getLastHeaderNumber());
                }
                break;
            case 211:
                params = (GetTagArrayContentListParams) msg.obj;
                callerPageName = params.getCallerPageName();
                // The data model stores tag content under caller page name, space-dash-space, tag
                // name. That key differs from the double-space title used to match placeholders.
                ArrayList<GenericData> dataContentList = getDataModel().getTagArrayContentList(callerPageName + " - " + params.getTagName());
                if (staticArrayAdapter != null) {
                    int itemCount = staticArrayAdapter.getItemCount();
                }
                if ((dataContentList == null) || (dataContentList.size() <= 0)) {
                    // se l'array è vuoto rimuovo la categoria
                    for (GenericData itemData : mStaticArrayList) {
                        // Only the first placeholder whose title matches this tag is removed.
                        if ((itemData.getIsMvrGenreArrayPlaceOrder()) && (itemData instanceof ContentData)) {
                            ContentData genreArrayData = (ContentData) itemData;
                            if ((genreArrayData.getCategoryName().equals(callerPageName)) && (genreArrayData.getTitleArrayMoviri().equalsIgnoreCase(callerPageName + "  " + params.getTagName()))) {
                                removeItemFromAdapter(itemData);
                                break;
                            }
                        }
                    }
                } else {
                    // This per-category map lets a tag's content be attached once: a title already
                    // present as a key leaves the placeholder unchanged when the same response
                    // arrives again.
                    HashMap<String, ArrayList<GenericData>> arrayListForMoviryByKey = getDataModel().getTagArrayListForMoviryByKey(callerPageName);
                    //trovare la giusta categoria del moviry  e settare i valori
                    if (mStaticArrayList != null) {
                        for (GenericData itemData : mStaticArrayList) {
                            if ((itemData.getIsMvrGenreArrayPlaceOrder()) && (itemData instanceof ContentData)) {
                                ContentData genreArrayData = (ContentData) itemData;
                                if ((genreArrayData.getCategoryName().equals(callerPageName))) {
                                    if ((genreArrayData.getTitleArrayMoviri().equalsIgnoreCase(callerPageName + "  " + params.getTagName())) && ((arrayListForMoviryByKey == null) || (!arrayListForMoviryByKey.containsKey(callerPageName + "  " + params.getTagName())))) {
                                        // Stores the content under the placeholder title, then
                                        // copies tag id and name onto the placeholder.
                                        getDataModel().addItemOnTagArrayListForMoviry(callerPageName, callerPageName + "  " + params.getTagName(), dataContentList);
                                        genreArrayData.setTitleArrayMoviri(callerPageName + "  " + params.getTagName());
                                        genreArrayData.setTitleSubCategory(params.getTagName());
                                        genreArrayData.setTagId(params.getTagId());
                                        genreArrayData.setTagName(params.getTagName());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 212:
                // The tag content request failed: the matching placeholder is removed from the
                // adapter, the same as for an empty result.
                params = (GetTagArrayContentListParams) msg.obj;
                callerPageName = params.getCallerPageName();

                for (GenericData itemData : mStaticArrayList) {
                    if ((itemData.getIsMvrGenreArrayPlaceOrder()) && (itemData instanceof ContentData)) {
                        ContentData genreArrayData = (ContentData) itemData;
                        if ((genreArrayData.getCategoryName().equals(callerPageName)) && (genreArrayData.getTitleArrayMoviri().equalsIgnoreCase(callerPageName + "  " + params.getTagName()))) {
                            removeItemFromAdapter(itemData);
                            break;
                        }
                    }
                }
                break;
            case 215:
            // Both codes only empty the shown row list.
            case 216:
                if (mStaticArrayList != null) {
                    mStaticArrayList.clear();
                }
                break;
            case 246:
                // obj serves both as the data-model key and as the category key used for removal.
                createArrayContentList((String) msg.obj, (String) msg.obj);
                break;
            case 247:
                removeArrayContentList((String) msg.obj);
                break;
            case 248:
                // Clears the session-expired login flag when it is set; this code does nothing
                // else.
                if (getDataModel().isLoginForSessionExpired()) {
                    getDataModel().setIsLoginForSessionExpired(false);
                    return;
                }
                break;
            default:
                break;
            }

        }
    };

    View v = inflater.inflate(R.layout.home_fragment, container, false);

	arraysContainer = v.findViewById(R.id.home_list_container);
    setLayoutManager();

    // Inflated with the list's parent for layout params but not attached; the adapter places it at
    // the top of the list.
    image_header_container = inflater.inflate(R.layout.image_header_container, container, false);
    imageHeader = image_header_container.findViewById(R.id.home_image_header);
    imageHeader.setOnImageHeaderSelectionListener(new OnImageHeaderListener() {

        // Header taps go to the activity, which must be a HomeActivity for the cast to succeed.
        @Override
        public void onImageHeaderSelected(GenericData item) {
            ((HomeActivity) getActivity()).handleHeaderSelection(item);
        }

        @Override
        public void onAllImagesHeaderLoaded() {
        }
    });

    return v;
}

    private void setLayoutManager() {
    	
    	// Rows stack vertically and are not reversed.
    	RecyclerView.LayoutManager mLayoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        arraysContainer.setLayoutManager(mLayoutManager);
        
        // Change animations are turned off, so the notifyDataSetChanged calls from paging and tag
        // updates redraw rows without a crossfade.
        RecyclerView.ItemAnimator itemAnimator = arraysContainer.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }

        // Zero change duration also applies when the animator is not a SimpleItemAnimator.
        arraysContainer.getItemAnimator().setChangeDuration(0);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The adapter lives in a field and outlasts the view, so its paging listener is reattached
        // here.
        if(staticArrayAdapter != null){
        	staticArrayAdapter.setOnLoadMoreListener(onLoadMoreListener);
        }


        addHeaderItem();
        // Loads only when the global no-load switch is off and no load has happened since
        // dataIsNotLoaded was last set.
        if(!InfinityApplication.isNoLoadData() && dataIsNotLoaded) {
            dataIsNotLoaded = false;
            loadData();
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // The helpers that open live channels and the player are bound while visible and unbound
        // in onPause.
        LiveChannelOpenHelper.instance(getActivity()).onBind();
        ContentPlayerOpenHelper.instance(getActivity()).onBind();

        if(staticArrayAdapter != null){
        	staticArrayAdapter.setOnLoadMoreListener(onLoadMoreListener);
        }
        
    }

    @Override
    public void onPause() {
    	
    	LiveChannelOpenHelper.instance(getActivity()).onUnbind();
        ContentPlayerOpenHelper.instance(getActivity()).onUnbind();
        
        if(staticArrayAdapter != null){
        	// Detaching the listener stops paging while the fragment is paused.
        	staticArrayAdapter.setOnLoadMoreListener(null);
        }
        // Menu path: saves the header position, cancels the per-tag data, empties the rows and
        // sets dataIsNotLoaded so the next onViewCreated loads again. Otherwise the loaded state
        // is kept.
        if (isMenuClicked){
            isMenuClicked = false;
            dataIsNotLoaded = true;
            if(imageHeader != null) {
                mHeaderTracker.saveLastHeaderNumber(imageHeader.stopTimer());
            }
            getDataModel().cancelAllTagArrayListForMoviry();
            if (mStaticArrayList != null){
                mStaticArrayList.clear();
            }
            if (staticArrayAdapter != null){
                staticArrayAdapter.notifyDataSetChanged();
            }
        }else {
            dataIsNotLoaded = false;
        }
        // Lets the next loadData call run.
        isJustCalled = false;

        super.onPause();
    }

    private void addHeaderItem(){
        // Reuses the header container on an adapter already set on the list. The cast holds
        // because StaticArrayAdapter is the only adapter type this class sets.
        if (arraysContainer.getAdapter() != null) {
            ((StaticArrayAdapter)arraysContainer.getAdapter()).setHeaderView(image_header_container);
            arraysContainer.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadData() {
        // Points the data model's caller page at the home page, shows the overlay and sends two
        // requests whose results return to the handler as 201 or 202 and as 207. A logged-in user
        // must have at least one cluster, because index 0 is read for the cluster name; anonymous
        // users send ANONYMOUS.
        if (!isJustCalled) {
            isJustCalled = true;

            getDataModel().setCallerPageId(0);
            getDataModel().setCallerPageName("HOMEPAGE");
            getDataModel().setCallerPage("HOMEPAGE");

            showFullfragmentLoading();			

            // Clears the previous header images before the new header info arrives.
            imageHeader.reset();
            GetHeaderInfoParams tempParams = new GetHeaderInfoParams(String.valueOf(0));
            if (getDataModel().getUser() != null) {
                //se loggato
                //il cluster si trova in pos = 0
                tempParams.setUserClusterName(((ClusterData) getDataModel().getUser().getClusterList().get(0)).getClusterName());
            } else {
                //utente anonimo
                tempParams.setUserClusterName("ANONYMOUS");
            }

            GetStaticArrayListParams params = new GetStaticArrayListParams(0);
            if (getDataModel().getUser() != null) {
                //se loggato
                //il cluster si trova in pos = 0
                params.setUserClusterName(((ClusterData) getDataModel().getUser().getClusterList().get(0)).getClusterName());
            } else {
                //utente anonimo
                params.setUserClusterName("ANONYMOUS");
            }
            getServerDataManager().requestGetStaticArrayList(params);	                
			getServerDataManager().requestGetHeaderInfo(tempParams);	                

            // Navigation steps restart at the home page; opening video content later replaces the
            // last step.
            NavigationTracker.resetNavigation();
            NavigationTracker.addNavigationStep("HOMEPAGE");
        }
    }

    public void setDataIsNotLoaded(boolean dataIsNotLoaded) {
        this.dataIsNotLoaded = dataIsNotLoaded;
    }
    
    public void createArrayList(final ArrayList<GenericData> pageElements) {
    	
         // Routes row taps: title and more go to onSelectionHandle, items go to detail, news, live
         // or player handling, and double taps go to the activity's favourite handling.
         OnContentHomeArrayInteractionListener onContentArrayInteractionListener = new OnContentHomeArrayInteractionListener() {
    
             @Override
             public void onTitleClicked(GenericData ArrayCategoryItem) {
                 onSelectionHandle(ArrayCategoryItem);
             }
    
             @Override
             public void onMoreClicked(GenericData ArrayCategoryItem) {
                 onSelectionHandle(ArrayCategoryItem);
             }
    
             @Override
             public void onContentSelected(ArrayList<GenericData> currentArrayContentArrayList, GenericData content, GenericData parentContent) {
                 // Live channel content opens directly and skips all other routing.
                 if (content != null && LiveChannelOpenHelper.instance(getActivity()).isLiveChannel(content)) {
                 	LiveChannelOpenHelper.instance(getActivity()).openLiveChannel(content);
                 	return;
                 }
                 // The series detail flow stores the whole row as detail data before moving to the
                 // series screen.
                 if (SeriesUtils.isFlowOfSeriesDetail(content)) {
                	 getDataModel().setDetailData(currentArrayContentArrayList);
                	 SeriesUtils.moveToSeriesDetail(getActivity(), content);
                 } else {
                	 // On tablets, news opens the item's URL through ACTION_VIEW; otherwise a
                	 // NewsFragment opens for the parent row's category.
                	 if (content.getContentType().equalsIgnoreCase("NEWS")) {
                		if (InfinityApplication.getInstance().isTablet()) {
            				String url = ((NewsData) content).getUrl();
            				Intent intent = new Intent(Intent.ACTION_VIEW);
            				intent.setData(Uri.parse(url));
            				startActivity(intent);
                		} else {
                			((HomeActivity) getActivity()).switchFragment(new NewsFragment(parentContent.getCategoryId()), "NewsFragment");
                		}
                	 } else if (Utils.isVideoContent(content.getContentType())) {
                		 // Replaces the last navigation step with the row's name, using the
                		 // placeholder tag title when one is set.
                		 NavigationTracker.removeLastStep();
                	     if((parentContent instanceof ContentData) && (((ContentData) parentContent).getTitleArrayMoviri().isEmpty() == false)) {                                	 	
                	     	NavigationTracker.addNavigationStep(((ContentData) parentContent).getTitleArrayMoviri());
                	     } else {                                	 
                	    	 NavigationTracker.addNavigationStep(parentContent.getContentTitle());
                	     }
                		 // For a season or series row only the selected item becomes detail data;
                		 // other rows pass the whole row list.
                		 if(parentContent.getContentType().equalsIgnoreCase("SEASON") || parentContent.getContentType().equalsIgnoreCase("SERIES")) {
                			 ArrayList<GenericData> listData = new ArrayList<GenericData>();
                			 listData.add(content);
                			 getDataModel().setDetailData(listData);
                		 } else {
                			 getDataModel().setDetailData(currentArrayContentArrayList);
                		 }
                		 if (getActivity() != null) {
                			 ((HomeActivity) getActivity()).startDetailActivity(true, currentArrayContentArrayList, content, null);
                		 }
        				} else {
        					// Any other content type goes to handleSelection with both flags true.
        					handleSelection(content, true, true);
        				}
                 }
             }
    
             @Override
             public void onPlayIconClicked(GenericData content) {
                 // Opens the player and flags the play icon click in the activity.
                 ContentPlayerOpenHelper.instance(getActivity()).openContentPlayer(content);
                 ((HomeActivity)getActivity()).setOnPlayIconClicked(true);
             }
    
             @Override
             public void onContentDoubleClicked(GenericData content, View v) {
                 ((HomeActivity) getActivity()).favouriteDoubleClick(content, v);
             }
         };
        
        	// first page of arrays, the rest is added five at a time on load more
        	ArrayList<GenericData> currentData = new ArrayList<GenericData>();
        	// The adapter shows currentData, never pageElements directly, and starts with at most
        	// five rows, or fewer when pageElements is shorter.
        	for (int i=0; i < 5 && i < pageElements.size(); i++) {
        		currentData.add(pageElements.get(i));
        	}
    	// Appends the next five rows, redraws and returns true while rows remain. Example: with 12
    	// rows the pages hold 5, 10 and 12; the third call returns false.
    	onLoadMoreListener = () -> {
    		int size = currentData.size();
    		for (int i=size; i < size + 5 && i < pageElements.size(); i++) {
    			currentData.add(pageElements.get(i));
    		}
        	staticArrayAdapter.notifyDataSetChanged();
            return !(currentData.size() == pageElements.size());
        };
        // A fresh adapter with stable ids is built each time, and the header container is passed
        // in so it sits above the rows.
        staticArrayAdapter = new StaticArrayAdapter(getActivity(), 0, R.id.array_title, currentData, arraysContainer, onLoadMoreListener,
                 onContentArrayInteractionListener, false, image_header_container);
         staticArrayAdapter.setHasStableIds(true);
         arraysContainer.setAdapter(staticArrayAdapter);

    }

    public void createArrayContentList(String expandingArrayKey, String viewHolderKey) {

        // Removes the rows of viewHolderKey's category when the expanded row's content is missing
        // or empty, then redraws the whole list in either case.
        ArrayList<GenericData> contentData = ServerDataManager.getInstance().getDataModel().getArrayContentList(expandingArrayKey);
        if((contentData == null) || (contentData.size() == 0)) {
            removeArrayContentList(viewHolderKey);
        }

        if(staticArrayAdapter!= null)
        	staticArrayAdapter.notifyDataSetChanged();

    }

    protected void removeArrayContentList(String expandingArrayKey) {

        // Collects the category's items from the data model's static list for categoryIdArray,
        // comparing category ids as strings without case. The same objects are then removed from
        // mStaticArrayList, matched by equals, and the adapter is not notified here.
        ArrayList<GenericData> itemsToRemove = new ArrayList<GenericData>();
        ArrayList<GenericData> staticArrayList = getDataModel().getStaticArrayList(categoryIdArray);

        if (staticArrayList != null) {
            for(int i=0; i<staticArrayList.size(); i++){
                if(staticArrayList.get(i) instanceof  ContentData){
                    if(String.valueOf(((ContentData)staticArrayList.get(i)).getCategoryId()).equalsIgnoreCase(expandingArrayKey)){
                        itemsToRemove.add(staticArrayList.get(i));
                    }
                }
                if(staticArrayList.get(i) instanceof  TagData){
                    if(String.valueOf(staticArrayList.get(i).getCategoryId()).equalsIgnoreCase(expandingArrayKey)){
                        itemsToRemove.add(staticArrayList.get(i));
                    }
                }
            }
        }

        for(int i=0; i < itemsToRemove.size(); i++){
            GenericData item = itemsToRemove.get(i);
            mStaticArrayList.remove(item);
        }

    }

    /**
     * Removes from the adapter only the first shown row whose category id equals the given item's;
     * later rows of the same category stay.
     */
    public void removeElementToStaticArrayList(GenericData itemData){

        GenericData item;

        if(mStaticArrayList != null){
            for(Iterator<GenericData> it = mStaticArrayList.iterator(); it.hasNext(); ) {
                item = it.next();
                if(item.getCategoryId() == itemData.getCategoryId()){
                    removeItemFromAdapter(item);
                    break;
                }
            }
        }

    }

    private void removeItemFromAdapter(GenericData item) {

        // The position is read before removal because the item is gone afterwards. An item not yet
        // paged in gives -1 and no notification. Example: data index 2 with a header notifies
        // position 3.
        int pos = staticArrayAdapter.getData().indexOf(item);

        staticArrayAdapter.getData().remove(item);

        if(pos>=0) {

            // the header view occupies the first adapter position
            if(staticArrayAdapter.getHeaderView()!= null){

                staticArrayAdapter.notifyItemRemoved(pos + 1);

            } else {

                staticArrayAdapter.notifyItemRemoved(pos );
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be HomeActivity, or this cast fails.
        mHeaderTracker = ((HomeActivity) context).getHeaderTracker();
    }
    
    /**
     * The download and network callbacks that BaseFragment requires have empty bodies here, so
     * these events change nothing on the home screen.
     */
    @Override
    public void onDCResume() {
        
    }

    @Override
    public void onDCStop() {
        
    }

    @Override
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES currentState, String contentIdentifier, HashMap<String, Object> extraMessage) {
        
    }

    @Override
    public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS managerError) {
        
    }

    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE networkType) {
        
    }

    @Override
    public void onNumberOfDownloads(Number N) {
        
    }

    @Override
    public void onSizeOfDownloadedContentById(String contentIdentifier, Number size) {
        
    }

    @Override
    public void onStoredVideoDataChanged(String contentIdentifier, TVCDownloadManager.DOWNLOAD_STATES currentState) {
    
    }

    @Override
    public void onPathManifest(String contentIdentifier, String pathFullFilenm) {
	
    }

	@Override
	public void onPathForStr(String contentIdentifier, String pathFullFilenm) {
		
	}

	@Override
	public void onPathForTs(String contentIdentifier, String pathFullFilenm) {
		
	}

	@Override
	public void onDownloadRemoved(String contentIdentifier) {
		
	}

	@Override
	public void onEmptyQueue() {
		
	}

	@Override
	public void onIdentifierListForAllDownloads(String[] identifiersList) {		
	}

    private void onSelectionHandle(GenericData ArrayCategoryItem){

        // Genre placeholders and tags go to the tag handler. Other items go to handleSelection,
        // whose third argument is false only for negative category ids other than -999.
        if((ArrayCategoryItem.getIsMvrGenreArrayPlaceOrder()) || (ArrayCategoryItem.getContentType().equalsIgnoreCase("TAG"))) {
            handleSelectionTAG(ArrayCategoryItem);
        } else {

            if ((ArrayCategoryItem.getCategoryId() < 0) && (ArrayCategoryItem.getCategoryId() != -999)) {
                handleSelection(ArrayCategoryItem, false, false);
            } else {
                handleSelection(ArrayCategoryItem, false, true);
            }
        }
    }
    
    private void checkArrayMoviry(ArrayList<GenericData> staticArrayList){
     	
    	// Resetting the counter before the loop means a repeated 201 counts only its own requests.
    	boolean arrayMvrCategory = false;
    	numOfGetCatalogueForMvr = 0;
    	
	    for (GenericData itemData : staticArrayList) {
	    	// Each genre entry sends a catalogue tree request using its own id as both category
	    	// and caller page id, and counts it; every other entry is appended to the shown rows.
	    	if(itemData.getIsMvrGenreArray()){
	    		GetCatalogueTreeArrayListParams rparams = new GetCatalogueTreeArrayListParams(itemData.getCategoryId());
                rparams.setCallerPage("CATEGORYPAGE");
                rparams.setCallerPageId(itemData.getCategoryId());
                // Genre entries must be ContentData, or this cast throws.
                ContentData tempDta = (ContentData) itemData;
                rparams.setCallerPageName(tempDta.getCategoryName());
                rparams.setCategoryName(tempDta.getCategoryName()); 
                rparams.setContentType("CATEGORY_NODE");
                rparams.setShowSeries("Y");
	                
	            if (ServerDataManager.getInstance().getDataModel().getUser() != null) {// utente loggato
	                rparams.setUserClusterName(((ClusterData) ServerDataManager.getInstance().getDataModel().getUser().getClusterList().get(0)).getClusterName());
	            } else {// utente anonimo
	                rparams.setUserClusterName("ANONYMOUS");
	            }
	            // Hits bound how many of the tree's tags the 205 handler turns into content
	            // requests.
	            rparams.setHits(itemData.getMvrGenreArrayRequestHits());
	            ServerDataManager.getInstance().requestGetCatalogueTreeArrayList(rparams);
	            numOfGetCatalogueForMvr++;
	            arrayMvrCategory = true;
	    	} else {	    		
	    		if(mStaticArrayList == null){
	    			mStaticArrayList = new ArrayList<GenericData>();
	    		}
	    		mStaticArrayList.add(itemData);
	    	}	        	   
	    }
	    // The list is built here only when no tree request was sent; otherwise the last 205
	    // message builds it. The overlay is hidden in both cases, before any tree response
	    // arrives.
	    if (arrayMvrCategory == false && mStaticArrayList != null) {
			createArrayList(mStaticArrayList);
		} 
	    hideFullfragmentLoading();

    }

}
