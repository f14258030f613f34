/*
 * Shows a swipeable pager of content detail pages and keeps a Cast route button and
 * mini-controller in step with the cast session. onCreate reads the intent extras and picks the
 * data model's detail list or similar-detail list. It builds the pager at the page whose id
 * matches the requested content id and sets up a Handler that reacts to numbered messages by
 * reloading cached data, returning home or showing a cold-start dialog. onResume registers the
 * media-router callback and the cast consumer, and onPause removes them again. The public static
 * selectedContentID follows the page on screen, and pages register reload callbacks that run when
 * their content id becomes current.
 */
package it.mediaset.infinity.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.viewpager.widget.ViewPager;

import com.ad4screen.sdk.A4S;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.adapter.DetailPagerAdapter;
import it.mediaset.infinity.adapter.DisablableViewPager;
import it.mediaset.infinity.cast.mediaroutedialog.CustomDialogFactory2;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.TagData;
import it.mediaset.infinity.data.params.GetCategoryByTagNameParams;
import it.mediaset.infinity.data.params.GetColdStartContentListParams;
import it.mediaset.infinity.dialog.ColdStartGridDialog;
import it.mediaset.infinity.dialog.LeafFilterDialogWindowsPhone;
import it.mediaset.infinity.dialog.LoginDialog;
import it.mediaset.infinity.discretix.secureplayer.mediaroutedialog.CustomInCastingMediaRouteDialogFactory;
import it.mediaset.infinity.fragment.BaseDetailFragment;
import it.mediaset.infinity.fragment.CategoryLeafFragment;
import it.mediaset.infinity.fragment.InfinityChromecastBoxFragment;
import it.mediaset.infinity.interfaces.ReloadDataCallback;
import it.mediaset.infinity.interfaces.ReloadInterface;
import it.mediaset.infinity.navigation.NavigationManager;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ReloadDataCallback so detail pages can register a ReloadInterface under their content
 * id; onPageSelected looks the callback up in reloadInterfaces and runs it.
 */
public class DetailActivity extends BaseFragmentActivity implements ReloadDataCallback {
    /**
     * Keys for intent extras. A missing boolean extra reads as false, a missing int as 0 and a
     * missing string as null, and onCreate relies on these defaults.
     */
    public static final String EXTRA_SUBCATEGORYID = "categoryId";
    public static final String EXTRA_CATEGORYTITLE = "categorytitle";
    public static final String EXTRA_CONTENTID = "contentId";
    public static final String EXTRA_FORCED_HEADER_TITLE = "forcedHeaderTitle";
    public static final String EXTRA_IS_SIMILAR = "isSimilar";
    public static final String EXTRA_OFFLINE_MODE = "offline_mode";
    public static final String EXTRA_SHOW_SIMILAR_CONTENTS = "showSimilarContents";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_FROM_DOWNLOAD = "is_from_download";
    public static final String EXTRA_EPISODE_CONTENT_LIST = "EPISODE_CONTENT_LIST";
    public static final String EXTRA_FROM_NOTIFICATION = "is_from_notification";
    public static final String EXTRA_SOURCE_CONTENT = "source_content";


    /**
     * Content id of the page on screen, kept as a string. onCreate sets it to the first item and
     * every page change updates it. Because it is static it outlives each DetailActivity, so
     * onCreate saves the earlier value into mainContentselectedContentID and onBackPressed puts it
     * back.
     */
    public static String selectedContentID = "";
    /**
     * Set from EXTRA_OFFLINE_MODE; when true onNetworkChanged skips the base class handling but
     * still shows or hides the cast button.
     */
    boolean offline = false;
    /**
     * Read from EXTRA_IS_SIMILAR and checked in refreshPageNumber.
     */
    boolean issimilar;
    boolean isTablet;
    private boolean showSimilarContents;
    private String categoryTitle;
    /**
     * Comma-separated fragments matched against the caller page name by
     * isCategoryExcludedFromHeader. With the single entry "home", any caller page whose
     * lowercased, space-free name contains "home" counts as excluded.
     */
    private String excludeHeaderCategoryName = "home";
    private String title;
    /**
     * Id of the item to open first, or 0 when the extra is absent; if no item in contents has this
     * id the pager opens at index 0.
     */
    private int contentId;
    private GenericData selectedContent;

    /**
     * True if activity was started from notification panel
     */
    private boolean isFromNotification;

    private DisablableViewPager viewPager;
    private DetailPagerAdapter adapter;
    private TextView headerTextView;
    private TextView headerNumberTextView;
    private View backButton;
    private ImageView shareFacebook;
    private ImageView closeBtn;

    /**
     * Items behind the pager, index-aligned with pager positions; onPageSelected and
     * refreshPageNumber index into it directly by position.
     */
    private ArrayList<GenericData> contents;
    //Chromecast
    private MediaRouter mMediaRouter;
    private CastDevice mSelectedDevice;
    private MediaRouteButton mMediaRouteButton;
    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouter.Callback mMediaRouterCallback;
    private VideoCastManager mCastManager;
    private VideoCastConsumerImpl mCastConsumer;
    private int mRouteCount = 0;
    private MediaInfo mMediaInfo;
    InfinityChromecastBoxFragment mCastFragment;

    private ArrayList<GenericData> mColdStartArray;
    private ColdStartGridDialog mColdStartDialog;
    private CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener mListenerCasting;

    /**
     * Playback position read from the cast manager in onDisconnected, narrowed to int, and passed
     * as the bookmark to Utils.updateStopContent.
     */
    private int mBookmarkCast = 0;

    /**
     * Reflects only the latest route event: it is true after any addition and false after any
     * removal, even if other routes remain.
     */
    boolean isRouteAdded = false;

    /**
     * Filled by setAssetFromMessageReceived from receiver messages; an empty string means no track
     * was reported or subtitles are off.
     */
    private String mSelectedSubtitle, mSelectedAudioTrack;

    /**
     * boolean to verify if socket require Status Message
     */
    private boolean isAlreadyRequestMessage = false;
    /**
     * Set when handler code 302 arrives, before that code runs the same steps as 248.
     */
    private boolean mColdStartJustCalled = false;
    /**
     * Set by callColdStart and passed to ColdStartGridDialog when handler code 257 builds the
     * dialog.
     */
    private boolean isFromLogin = false;

    /**
     * HashMap Contains Route information relative to the cast devices found
     */
    private HashMap<String, Boolean> mRouteInfoHashMap = new HashMap<>();

    /**
     * Array Contains Route information relative to the cast devices found
     */
    private ArrayList<MediaRouter.RouteInfo> mRouteInfoArrayList = new ArrayList<>();

    /**
     * True after onDisconnected and false again after onApplicationConnected.
     */
    private boolean isCcastDisconnect = false;

    /**
     * Set by hideChromeCastHeaderButton and cleared by showChromeCastHeaderButton. While it is
     * true, onCreate and onRouteAdded leave the route button hidden.
     */
    private boolean mhideCromcastbutton= false;

    /**
     * Reload callbacks registered by content id
     */
    HashMap<String, ReloadInterface> reloadInterfaces = new HashMap<String, ReloadInterface>();

    /**
     * Holds the selectedContentID value that was current before this activity replaced it, so
     * onBackPressed can restore it.
     */
    private String mainContentselectedContentID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MyConstants.LOG_IS_ENABLED) {
            Log.v("###", "DetailActivity - onCreate()");
        }
        // Orientation is fixed before super.onCreate and setContentView: landscape when the
        // isTablet resource is true, portrait otherwise.
        if (this.getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        /**
         * Check is extra is null
         */
        Bundle extras = getIntent().getExtras();

        Log.d("###", "==========================");
        Log.d("###", "ON CREATE extra " + extras);
        Log.d("###", "==========================");

        // Without extras there is nothing to show, so HomeActivity is started and this instance
        // finishes. The return skips the rest of setup, which reads from extras.
        if (extras == null) {
            startActivity(new Intent(DetailActivity.this, HomeActivity.class));
            finish();
            return;
        }

        /*
         * Check if activity was opened from notification panel
         */
        isFromNotification = extras.getBoolean(EXTRA_FROM_NOTIFICATION);

        // Start time of setup, handed to DetailPagerAdapter together with the contents.
        long startTimeToShow = System.currentTimeMillis();

        // add activity to stack
        getServerDataManager().addActivityStack(this);

        //  Set exec silent to false
        InfinityApplication.setExecSilent(false);

        // initialize handler
        mHandler = new Handler() {
            // mHandler is inherited and dispatches on msg.what. Codes 101, 248 and 302 reload
            // cached data, remove this activity's fragments and go to HomeActivity. Code 249 only
            // reloads the cache, codes 234 and 235 refresh the pager, and code 257 opens the
            // cold-start dialog.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 101:

                        // While the session-expired login flag is set, the flag is cleared and
                        // this message is dropped, so the page stays open rather than going home.
                        if (getDataModel().isLoginForSessionExpired()){
                            getDataModel().setIsLoginForSessionExpired(false);
                            return;
                        }

                        hideLoading();

                        /**
                         * Reload data from cache
                         */
                        getServerDataManager().initData(getCacheDir().getAbsolutePath());

                        /**
                         * Remove all fragments of this activity
                         */
                        removeAllDetailFragments();

                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity in the task to
                        // the front and finishes the activities above it, this one included. The
                        // boolean extra is set to true for HomeActivity to read.
                        Intent startReloadActivity = new Intent(DetailActivity.this, HomeActivity.class);
                        startReloadActivity.putExtra(Constants.EXTRA_OPEN_HOME_FROM_DETAIL_PAGE, true);
                        startReloadActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(startReloadActivity);
                        break;
                    // Code 302 records that cold start was just called and sets the data model's
                    // login-FB flag, then falls through to code 248.
                    case 302:
                        mColdStartJustCalled = true;
                        getDataModel().setIsLoginFB(true);
                        // falls through
                    case 248:
                        if (getDataModel().isLoginForSessionExpired()){
                            getDataModel().setIsLoginForSessionExpired(false);
                            return;
                        }

                        hideLoading();
                        getServerDataManager().initData(getCacheDir().getAbsolutePath());
                        removeAllDetailFragments();
                        Intent startReloadActivity1 = new Intent(DetailActivity.this, HomeActivity.class);
                        startReloadActivity1.putExtra(Constants.EXTRA_OPEN_HOME_FROM_DETAIL_PAGE, true);
                        startReloadActivity1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(startReloadActivity1);
                        break;
                    // Code 249 reloads the cache but, unlike 248, keeps this page open and its
                    // fragments in place.
                    case 249:
                        hideLoading();
                        getServerDataManager().initData(getCacheDir().getAbsolutePath());
                        break;
                    // The adapter is created later in onCreate than this handler, so a paging
                    // message that arrives first finds adapter null and is skipped.
                    case 234:
                        InfinityApplication.log.d("SEARCH_RESULT_PAGING");
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 235:
                        InfinityApplication.log.d("LEAF PAGING");
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    // arg1 and arg2 carry the fragment to open and the icon to select, and both go
                    // straight to the dialog. An empty cold-start list shows nothing, and the
                    // dialog's two callbacks do nothing here.
                    case 257:
                        mColdStartArray = getDataModel().getColdStartContentList();
                        int fragmentToOpen = msg.arg1;
                        int fragmentIconToSelect = msg.arg2;

                        if (mColdStartArray.size() > 0) {
                            mColdStartDialog = new ColdStartGridDialog(mColdStartArray, fragmentToOpen, fragmentIconToSelect, isFromLogin, new ColdStartGridDialog.ColdStartGridDialogInterface() {
                                @Override
                                public void onLoadingHomeFragment() {

                                }

                                @Override
                                public void onExit() {

                                }
                            });
                            mColdStartDialog.showOnlyOnce(getSupportFragmentManager(), "ColdStartFragment");
                        }
                        break;
                }
            }
        };

        // Same resource as the orientation check; the value is kept for the layout choices in the
        // cast methods.
        isTablet = getResources().getBoolean(R.bool.isTablet);

        //Get extra info from intent
        showSimilarContents = extras.getBoolean(EXTRA_SHOW_SIMILAR_CONTENTS);

        // Both strings are null when their extras are absent.
        categoryTitle = extras.getString(EXTRA_CATEGORYTITLE);
        title = extras.getString(EXTRA_TITLE);

        contentId = extras.getInt(EXTRA_CONTENTID);

        offline = extras.getBoolean(EXTRA_OFFLINE_MODE);

        // The layout must be inflated before any findViewById or findFragmentById call below.
        setContentView(R.layout.movie_detail_activity);

        // The cast box fragment is looked up from the layout just inflated, and init is called on
        // it before any cast state is checked.
        mCastFragment = (InfinityChromecastBoxFragment) getSupportFragmentManager().findFragmentById(R.id.chromecast_box_fragment);
        mCastFragment.init();

        // The back button may be missing from some layouts, hence the null check; the close button
        // below has no such check.
        backButton = findViewById(R.id.overlay_header_back_button);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        headerTextView = (TextView) findViewById(R.id.overlay_header_title);
        headerNumberTextView = (TextView) findViewById(R.id.overlay_header_elements_number);

        viewPager = (DisablableViewPager) findViewById(R.id.movie_detail_activity_viewpager);

        String headerTitle = getIntent().getExtras().getString(
                EXTRA_FORCED_HEADER_TITLE);
        if (headerTitle != null && headerTitle.length() > 0) {
        }

        issimilar = getIntent().getExtras().getBoolean(
                EXTRA_IS_SIMILAR);

        // With showSimilarContents the main detail list is used; otherwise the similar-detail list
        // is used.
        if (showSimilarContents) {
            contents = getDataModel().getDetailData();
        } else {
            contents = getDataModel().getSimilarDetailData();
        }

        // A null list leaves nothing to page through, so the user is sent to HomeActivity.
        if (contents == null) {
            startActivity(new Intent(DetailActivity.this, HomeActivity.class));
            finish();
            return;
        }

        /**
         * Paging reuses the detail contents stored in the last navigation step, if any
         */
        if (showSimilarContents) {
            // When the last history step is an activity, the first visit stores this list on that
            // step and later visits reuse the stored list. This way the pages stay the same even
            // if the data model's detail list has changed since.
            if (NavigationManager.getInstance().getHistoryLastStep().isActivity()) {
                if (NavigationManager.getInstance().getHistoryLastStep().getDetailContents() == null) {
                    NavigationManager.getInstance().getHistoryLastStep().setDetailContents(contents);
                } else {
                    contents = NavigationManager.getInstance().getHistoryLastStep().getDetailContents();
                }
            }
        }

        // Items opened from downloads use the adapter constructor with an extra true argument; all
        // other items use the shorter form.
        boolean isFromDownload = getIntent().getBooleanExtra(EXTRA_FROM_DOWNLOAD, false);

        if (isFromDownload) {
            adapter = new DetailPagerAdapter(getSupportFragmentManager(),
                    showSimilarContents, contents, contentId, startTimeToShow, true);
        } else {
            adapter = new DetailPagerAdapter(getSupportFragmentManager(),
                    showSimilarContents, contents, contentId, startTimeToShow);
        }
        // Paging starts enabled; pages can turn it off through setViewPagerEnabled.
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(true);

        // Keeps the selection from the activity below, since the line after overwrites
        // selectedContentID with this page's first item.
        if(selectedContentID!= ""){
            mainContentselectedContentID = selectedContentID;
        }

        // An empty list makes get(0) throw, and that case returns to HomeActivity with CLEAR_TOP
        // and finishes before the pager is used.
        try {
            selectedContentID = String.valueOf(contents.get(0).getContentId());
            selectedContent = contents.get(0);
        } catch (Exception e) {
            Intent in = new Intent(DetailActivity.this, HomeActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            finish();
            return;
        }

        // Scans from the end for the item whose id equals contentId, so with duplicate ids the
        // last match wins; no match leaves pos at -1, which is reset to 0. Example: ids [10, 20,
        // 10] with contentId 10 give pos 2, and contentId 30 gives pos 0.
        int pos = contents.size() - 1;
        for (; pos >= 0; pos--) {
            if (contents.get(pos).getContentId() == contentId)
                break;
        }
        if (pos < 0) {
            pos = 0;
        }

        // The listener is attached before setCurrentItem. refreshPageNumber is still called
        // directly afterwards, so the counter is set even when no page change is reported, such as
        // when pos is 0.
        viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int pos) {
                        // Updates the counter and the current selection, then runs the reload
                        // callback registered for the new page's id, if there is one.
                        refreshPageNumber(pos);
                        selectedContentID = String.valueOf(contents.get(pos).getContentId());
                        selectedContent = contents.get(pos);
                        if (viewPager != null) {
                            // The tag has the "android:switcher:<pager id>:<position>" form, and
                            // the fragment found by it is only logged.
                            String tag = "android:switcher:" + viewPager.getId() + ":" + pos;
                            Log.d("tag", tag);
                            BaseDetailFragment frag = (BaseDetailFragment)getSupportFragmentManager().findFragmentByTag(tag);
                            Log.d("frag", "frag: " + frag);

                            if (reloadInterfaces != null){
                                ReloadInterface reloadIF = reloadInterfaces.get(selectedContentID);
                                if (reloadIF != null)
                                    reloadIF.doReload();
                            }
                        }

                        // For items that carry aggregated variants, a rights check for the variant
                        // list and the item's id is requested each time the page is selected.
                        if( contents.get(pos).getAggregatedContentDetails() != null && contents.get(pos).getAggregatedContentDetails().getVariantsList()  != null ) {
                            getServerDataManager().requestGetCheckAggregatedContentRights(contents.get(pos).getAggregatedContentDetails().getVariantsList(), contents.get(pos).getContentId());
                        }

                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
        viewPager.setCurrentItem(pos);
        refreshPageNumber(pos);


        shareFacebook = (ImageView) findViewById(R.id.detail_share);
        // The share container is shown and wired only when enhancements are enabled. A logged-in
        // user shares the item now on screen, because selectedContent follows page changes;
        // without a user a LoginDialog is shown instead.
        if (InfinityApplication.getInstance().areEnhancementsEnabled()) {
            View social_share = findViewById(R.id.share_social_container);
            social_share.setVisibility(View.VISIBLE);


            shareFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getDataModel().getUser() != null) {
                        shareFacebook(selectedContent);
                    } else {
                        LoginDialog loginDialog = new LoginDialog();
                        loginDialog.show(getSupportFragmentManager(), "LoginDialog");
                    }


                }
            });
        }
        closeBtn = (ImageView) findViewById(R.id.detail_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The cast consumer is built first so onResume can register it. All Chromecast setup below
        // runs only when the application returns a cast manager.
        setupCastListener();
        mCastManager = InfinityApplication.getCastManager(this);
        if (null != mCastManager) {
            // -- Start Chromecast -- //
            mMediaRouter = MediaRouter.getInstance(this);
            // The route button and the router callback both use the cast manager's selector, so
            // they see the same set of devices.
            mMediaRouteSelector = mCastManager.getMediaRouteSelector();
            mMediaRouterCallback = new MyMediaRouterCallback();

            mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
            Drawable mMediaRouteDraw = getResources().getDrawable(R.drawable.custom_mr_ic_media_route_holo_light);
            Utils.setRemoteIndicatorDrawable(mMediaRouteButton, mMediaRouteDraw);

            mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
            mCastManager.addMediaRouterButton(mMediaRouteButton);
            // The button appears when a session is already connected, unless it has been hidden on
            // purpose.
            if (mCastManager.isConnected() && !mhideCromcastbutton) {
                mMediaRouteButton.setVisibility(View.VISIBLE);
            }

            // Routes found earlier are held by the data model across activities. Here they make
            // the button visible and are copied into the local list without waiting for fresh
            // discovery.
            if(getDataModel().thereAreRouteInfo() && !mhideCromcastbutton){
                mMediaRouteButton.setVisibility(View.VISIBLE);
                for ( MediaRouter.RouteInfo routeInfo: getDataModel().getRouteInfoHashMap().keySet() ){
                    mRouteInfoArrayList.add(routeInfo);
                }
            }

            // MediaRouter always lists the default local route, so more than one route means
            // another route is known.
            if (mMediaRouter.getRoutes().size() > 1){
                showChromeCastHeaderButton();
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Hands the new intent to A4S. The activity's stored intent is not replaced, so getIntent
        // still returns the one used in onCreate.
        A4S.get(this).setIntent(intent);
    }

    /**
     * Requests the cold-start list with the hit count taken from the app.coldStart.hits property.
     * isFromLogin is stored for the later dialog, and only requests not made from login set
     * skip-check.
     */
    public void callColdStart(boolean fromLogin) {
        GetColdStartContentListParams params = new GetColdStartContentListParams();
        params.setHits(getDataModel().getIntegerProperty("app.coldStart.hits"));
        if (!fromLogin) {
            isFromLogin = false;
            params.setSkipCheck(true);
        } else {
            isFromLogin = true;
        }
        getServerDataManager().requestGetColdStartContentList(params);
    }


    @Override
    public void onResume() {
        if (MyConstants.LOG_IS_ENABLED) {
            Log.v("###", "DetailActivity - onResume()");
        }
        super.onResume();

        /**
         * Notify A4S that the activity started
         * */
        A4S.get(this).startActivity(this);

        mCastManager = InfinityApplication.getCastManager(this);
        // -- Start Chromecast -- //
        if (mCastManager != null) {

            // Selecting a device stores it, which makes isCasting true. The disconnect button
            // leaves and disconnects when connected, or otherwise resets the button's dialog
            // factory. Any failure is only printed.
            mListenerCasting = new CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener() {
                @Override
                public void onSelectedDevice(MediaRouter.RouteInfo routeInfo) {
                    mSelectedDevice = CastDevice.getFromBundle(routeInfo.getExtras());
                    mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
                }

                @Override
                public void onDisconnectedButtonPressed() {
                    try {
                        if (mCastManager.isConnected()) {
                            mCastManager.leaveApplication();
                            mCastManager.disconnect();
                        }else{
                            mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
                        }
                    } catch (TransientNetworkDisconnectionException e) {
                        e.printStackTrace();
                    } catch (NoConnectionException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };

            mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);

            mMediaRouteSelector = mCastManager.getMediaRouteSelector();
            try {
                // setVisibilityFragmentCromeCastBox runs on every resume, so the mini-controller
                // reflects a session that changed while the activity was paused.
                setVisibilityFragmentCromeCastBox();
                if(mCastManager.isConnected()) {
                    // On phones the header title gets 110 pixels of right padding to make room for
                    // the route button.
                    if (!isTablet) {
                        LinearLayout ll = (LinearLayout) findViewById(R.id.overlay_header_title_layout);
                        ll.setPadding(0, 0, 110, 0);
                    }
                    mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
                    // With no remote media playing or paused, the stale session is cleared.
                    // Otherwise a status message is requested and the media info is kept so
                    // onDisconnected can save a bookmark.
                    if (!mCastManager.isRemoteMediaPlaying() && !mCastManager.isRemoteMediaPaused()) {
                        mCastManager.clearMediaSession();
                    }else{
                        requestStatusMessage();
                        mMediaInfo = mCastManager.getRemoteMediaInformation();
                    }
                }

            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }

            mCastManager.addVideoCastConsumer(mCastConsumer);
            mCastManager.incrementUiCounter();
        } else {
            // Without a cast manager the button is hidden, and the hide flag stays set until
            // showChromeCastHeaderButton runs.
            hideChromeCastHeaderButton();
        }
    }

    @Override
    public void onPause() {
        if (MyConstants.LOG_IS_ENABLED) {
            Log.v("###", "DetailActivity - onPause()");
        }

        if (mCastManager != null) {
            // -- Stop Chromecast -- //
            mMediaRouter.removeCallback(mMediaRouterCallback);
            mCastManager.removeVideoCastConsumer(mCastConsumer);
            mCastManager.decrementUiCounter();
        }
        super.onPause();

        /**
         * Notify A4S that the activity stopped
         * */
        A4S.get(this).stopActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("###", "===========================");
        Log.d("###", "onStop isSharing " + isSharing);
        Log.d("###", "===========================");
    }

    /**
     * Each fragment is removed in its own committed transaction, and null entries are skipped.
     * commit is asynchronous, so the fragments are gone only once the manager runs its pending
     * transactions.
     */
    private void removeAllDetailFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment frg : fragments) {
                if (frg != null) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .remove(frg)
                            .commit();
                }
            }
        }
    }

    /**
     * True once a device has been picked through route selection or the casting dialog, and false
     * again after onRouteUnselected.
     */
    public boolean isCasting() {
        return mSelectedDevice != null;
    }

    /**************************************************************************************
     **************************************************************************************
     *
     *
     * Cast methods
     *
     **************************************************************************************
     **************************************************************************************/

    private class  MyMediaRouterCallback extends MediaRouter.Callback {

        /**
         * Records the route in the data model and in both local collections. The map is keyed by
         * route name, so two routes sharing a name count once in the map but twice in the list. A
         * failure is logged, and the visibility update still runs.
         */
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                try{
                    getDataModel().addRouteInfo(route);
                    mRouteInfoHashMap.put(route.getName(), true);
                    mRouteInfoArrayList.add(route);
                } catch (Exception e){
                    Log.d("mRouteInfoHashMap.put", e.getMessage());
                }

                // Shows the button once any route is known, unless it has been hidden on purpose,
                // and on phones pads the header title by 110 pixels.
                if (mRouteInfoHashMap.size() > 0 && !mhideCromcastbutton) {
                    mMediaRouteButton.setVisibility(View.VISIBLE);
                    if (!isTablet){
                        LinearLayout ll = (LinearLayout) findViewById(R.id.overlay_header_title_layout);
                        ll.setPadding(0, 0, 110, 0);
                    }
                }
                isRouteAdded = true;
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            // Removal failures are swallowed. The button is hidden and the padding reset only when
            // the name map becomes empty.
            try{
                getDataModel().removeRouteInfo(route);
                mRouteInfoHashMap.remove(route.getName());
                mRouteInfoArrayList.remove(route);
            } catch (Exception e){
            }
            if (mRouteInfoHashMap.size() == 0) {
                mMediaRouteButton.setVisibility(View.GONE);
                if (!isTablet) {
                    LinearLayout ll = (LinearLayout) findViewById(R.id.overlay_header_title_layout);
                    ll.setPadding(0, 0, 0, 0);
                }
            }
            isRouteAdded = false;
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {

            // Stores the device and marks the connection as started from a route selection, which
            // onConnected checks before it accepts the connection.
            mSelectedDevice = CastDevice.getFromBundle(route.getExtras());
            mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
            getDataModel().setIsConnectedFromRouteSeleceted(true);

        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            // Clears the device and the route-selection mark before leaving and disconnecting;
            // each failure is only printed.
            mSelectedDevice = null;
            try {
                getDataModel().setIsConnectedFromRouteSeleceted(false);
                mCastManager.leaveApplication();
                mCastManager.disconnect();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * This override and the three below only call the base class.
         */
        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRoutePresentationDisplayChanged(router, route);
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteChanged(router, route);
        }

        @Override
        public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo provider) {
            super.onProviderAdded(router, provider);
        }

        @Override
        public void onProviderRemoved(MediaRouter router, MediaRouter.ProviderInfo provider) {
            super.onProviderRemoved(router, provider);
        }

    }

    /**
     * Builds the consumer that onResume registers and onPause removes. Its callbacks keep the
     * mini-controller in step, save a bookmark on disconnect and read receiver status messages.
     */
    private void setupCastListener() {
        mCastConsumer = new VideoCastConsumerImpl() {

            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId,
                                               boolean wasLaunched) {
                super.onApplicationConnected(appMetadata, sessionId, wasLaunched);
                Log.d("tvc_CC", "onApplicationConnected");
                // Resetting isAlreadyRequestMessage lets the next metadata update ask the receiver
                // for status again for this connection.
                setVisibilityFragmentCromeCastBox();
                isCcastDisconnect = false;
                isAlreadyRequestMessage = false;
            }


            @Override
            public void onDisconnected() {
                super.onDisconnected();
                // The mini-controller is hidden at once, even when no bookmark is saved.
                isCcastDisconnect = true;

                hideChromeCastMiniController();

                // A bookmark is saved only when a user is logged in and the last known media's
                // userId equals the username, ignoring case. The position read from the cast
                // manager is passed as both position values. The contentId string is parsed as an
                // int, and a malformed value is caught as NumberFormatException.
                if (getDataModel().getUser() != null && mMediaInfo != null) {
                    if (mMediaInfo.getCustomData() != null && mMediaInfo.getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername())){
                        try {
                            if (mMediaInfo != null){
                                mBookmarkCast = (int) mCastManager.getCurrentMediaPosition();
                                Utils.updateStopContent(true, mCastManager.getMediaDuration(), mBookmarkCast, mBookmarkCast, Integer.valueOf(mMediaInfo.getCustomData().optString("contentId")), ServerDataManager.getInstance().getDataModel().getStringProperty("app.channelCC"));
                            }
                        } catch (TransientNetworkDisconnectionException e) {
                            e.printStackTrace();
                        } catch (NoConnectionException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.d("tvc_CC", "onDisconnected");
            }

            @Override
            public void onApplicationDisconnected(int errorCode) {
                super.onApplicationDisconnected(errorCode);

                Log.d("tvc_CC", "onApplicationDisconnected");
            }

            // A connection that did not start from a route selection is dropped by leaving and
            // disconnecting; only route-selected connections reach the base handling.
            @Override
            public void onConnected() {
                Log.d("tvc_CC", "onConnected");
                if(getDataModel().getIsConnectedFromRouteSeleceted()){
                    super.onConnected();
                }else{
                    try {
                        mCastManager.leaveApplication();
                        mCastManager.disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
                super.onCastDeviceDetected(info);
                Log.d("tvc_CC", "onCastDeviceDetected");
            }


            @Override
            public void onRemoteMediaPlayerMetadataUpdated() {
                super.onRemoteMediaPlayerMetadataUpdated();
                Log.d("tvc_CC", "onRemoteMediaPlayerMetadataUpdated");
                setVisibilityFragmentCromeCastBox();
                try {
                    mMediaInfo = mCastManager.getRemoteMediaInformation();
                } catch (TransientNetworkDisconnectionException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                }
                if (!isAlreadyRequestMessage) requestStatusMessage();

                try {
                    if(getDataModel().getUser() == null) {
                        mCastManager.clearMediaSession();
                    }else{
                        if(mCastManager.getRemoteMediaInformation() != null && mCastManager.getRemoteMediaInformation().getCustomData() != null && !mCastManager.getRemoteMediaInformation().getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername()))
                            mCastManager.clearMediaSession();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int resourceId, int statusCode) {
                super.onFailed(resourceId, statusCode);
                Log.d("tvc_CC", "onFailed");

            }

            @Override
            public void onConnectionSuspended(int cause) {
                super.onConnectionSuspended(cause);
                Log.d("tvc_CC", "onConnectionSuspended");

            }

            @Override
            public void onConnectivityRecovered() {
                super.onConnectivityRecovered();
                Log.d("tvc_CC", "onConnectivityRecovered");

            }

            @Override
            public void onCastAvailabilityChanged(boolean castPresent) {
                super.onCastAvailabilityChanged(castPresent);
                Log.d("tvc_CC", "onCastAvailabilityChanged");
            }


            @Override
            public void onDataMessageReceived(String message) {
                super.onDataMessageReceived(message);
                Log.d("tvc_CC", "onDataMessageReceived");
                try {
                    JSONObject jsonMessage = new JSONObject(message);
                    if (!jsonMessage.isNull("sub") || !jsonMessage.isNull("lang")) {
                        setAssetFromMessageReceived(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Parses the message again. The subtitle keeps the whole sub object's JSON text when its
     * Status is "on" in any case, and is empty otherwise; lang is stored as a string. Example:
     * {"sub":{"Status":"off"},"lang":"en"} gives an empty subtitle and audio track "en". A missing
     * Status key throws before lang is read.
     */
    private void setAssetFromMessageReceived(String data) {
        JSONObject jsonMessage;
        try {
            jsonMessage = new JSONObject(data);
            if (jsonMessage.isNull("sub") && jsonMessage.isNull("lang")) {
                mSelectedAudioTrack = "";
                mSelectedSubtitle = "";
                return;
            }

            if (!jsonMessage.isNull("sub")) {
                JSONObject jsonSubs = jsonMessage.getJSONObject("sub");

                if (jsonSubs.getString("Status").equalsIgnoreCase("on")) {
                    mSelectedSubtitle = jsonSubs.toString();
                } else mSelectedSubtitle = "";

            }

            if (!jsonMessage.isNull("lang")) {
                mSelectedAudioTrack = jsonMessage.getString("lang");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"Type":"getstatus"} as a data message. The flag is set before sending, so a failed
     * send still counts as a request until onApplicationConnected resets it.
     */
    private void requestStatusMessage() {
        JSONObject payload = new JSONObject();
        try {
            isAlreadyRequestMessage = true;
            payload.put("Type", "getstatus");
            mCastManager.sendDataMessage(payload.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a caller page named "Home Page" becomes "homepage", which contains "home", so the
     * result is true. A null caller page name gives false.
     */
    private Boolean isCategoryExcludedFromHeader() {
        String toExclude[] = excludeHeaderCategoryName.split(",");
        Boolean exclude = false;
        for (String str : toExclude) {
            if (getDataModel().getCallerPageName() != null && (getDataModel().getCallerPageName().toLowerCase().trim().replace(" ", "").contains(str))) {
                exclude = true;
                break;
            }
        }
        return exclude;
    }

    /**
     * The counter is shown only for two or more items. For example, pos 2 with 5 items formats
     * number_on_total with 3 and 5, while a single item hides it.
     */
    protected void refreshPageNumber(int pos) {
        if (issimilar &&
                contents != null
                && contents.get(pos) != null) {
        }

        if (headerNumberTextView != null) {
            if (contents.size() > 1) {
                headerNumberTextView.setText(String.format(getString(R.string.number_on_total), pos + 1, contents.size()));
                headerNumberTextView.setVisibility(View.VISIBLE);
            } else {
                headerNumberTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restores the selection saved in onCreate, lets the base class finish the activity, then pops
     * the last steps of NavigationManager and NavigationTracker and applies the slide-out
     * animation.
     */
    @Override
    public void onBackPressed() {
        if(mainContentselectedContentID != ""){
            selectedContentID = mainContentselectedContentID;
        }

        super.onBackPressed();
        NavigationManager.getInstance().removeHistoryLastStep();
        NavigationTracker.removeLastStep();

        InfinityApplication.setExecSilent(false);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * In offline mode the base class is not told of network changes. Wi-Fi shows the cast button,
     * while mobile data or no connection hides it and sets the hide flag.
     */
    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE connectionTYpe) {
        if (!offline)
            super.onNetworkChanged(connectionTYpe);
        switch (connectionTYpe) {
            case TYPE_WIFI:
                showChromeCastHeaderButton();
                break;
            case TYPE_MOBILE:
            case TYPE_NOT_CONNECTED:
                hideChromeCastHeaderButton();
                break;
        }

    }

    /**
     * removeActivityStack pairs with addActivityStack in onCreate; dropping the consumer reference
     * follows its removal in onPause.
     */
    @Override
    protected void onDestroy() {
        if (MyConstants.LOG_IS_ENABLED) {
            Log.v("###", "DetailActivity - onDestroy()");
        }

        if (null != mCastManager) {
            mCastConsumer = null;
        }
        getServerDataManager().removeActivityStack();

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (MyConstants.LOG_IS_ENABLED) {
            Log.v("###", "DetailActivity - onSaveInstanceState()");
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Lets a page turn swiping between details off or back on.
     */
    public void setViewPagerEnabled(boolean status) {
        this.viewPager.setPagingEnabled(status);
    }


    /**
     * Requests the category for a tag by its id and name, together with the channel constant and
     * the caller page id.
     */
    public void handleSelectionTAG(TagData content, boolean doLogin) {
        if (MyConstants.LOG_IS_ENABLED) {
            Log.v("###", "DetailActivity - handleSelectionTAG()");
        }


        GetCategoryByTagNameParams params = new GetCategoryByTagNameParams();
        params.setChannel(Constants.CHANNEL);
        params.setTagId(content.getTagId());
        params.setTagName(content.getTagName());
        params.setCallerPageId(getDataModel().getCallerPageId());
        getServerDataManager().requestGetCategoryByTagName(params);

    }


    /**
     * Only CATEGORY_LEAF content is handled, and such content must be a ContentData with a
     * non-null content type. Its title is the content title, or the category name when that title
     * is null or empty.
     */
    public void handleSelection(final GenericData content, boolean isFavourite, boolean doLogin) {
        if (content.getContentType().equals("CATEGORY_LEAF")) {

            // Dismiss leaf filter dialog if present
            Fragment fragDialog = getSupportFragmentManager().findFragmentByTag(LeafFilterDialogWindowsPhone.TAG);
            // executePendingTransactions removes the filter dialog now, before the leaf fragment
            // replaces the detail frame.
            if (fragDialog != null) {
                FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
                fragTransaction.remove(fragDialog).commit();
                getSupportFragmentManager().executePendingTransactions();
            }

            CategoryLeafFragment categoryLeafFragment = new CategoryLeafFragment(
                    ((ContentData) content).getCategoryId(), content
                    .getContentType(), doLogin, ((ContentData) content)
                    .getCategoryName());
            String title = "";
            if (((ContentData) content).getContentTitle() != null
                    && !((ContentData) content).getContentTitle()
                    .equalsIgnoreCase(""))
                title = ((ContentData) content).getContentTitle();
            else
                title = ((ContentData) content).getCategoryName();
            // Navigation tracking restarts with this leaf's title as its only step.
            NavigationTracker.resetNavigation();
            NavigationTracker.addNavigationStep(title);

            if (!categoryLeafFragment.isAdded())
                switchFragment(categoryLeafFragment,
                        "CategoryLeafFragment");
        }

    }


    /**
     * Replaces whatever occupies detail_content_frame and commits asynchronously; a null fragment
     * is ignored.
     */
    public void switchFragment(Fragment f, String tag) {
        if(f != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.detail_content_frame, f, tag).commit();
        }
    }

    /**
     * Hides the mini-controller first. It is shown again only when connected, media is playing or
     * paused, a user is logged in and the remote userId matches the username, ignoring case. In
     * that case space equal to home_header_height is reserved at the bottom, as pager padding on
     * tablets and as the content frame's bottom margin on phones.
     */
    public void setVisibilityFragmentCromeCastBox() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.chromecast_linear_layout);
        ll.setVisibility(View.GONE);
        if (isTablet) {
            ViewPager viewPagerDetail = (ViewPager) findViewById(R.id.movie_detail_activity_viewpager);
            try {
                if (mCastManager!=null && mCastManager.isConnected()
                        && (mCastManager.isRemoteMediaPlaying() || mCastManager.isRemoteMediaPaused())) {
                    if (getDataModel().getUser() != null && mCastManager.getRemoteMediaInformation().getCustomData() != null && mCastManager.getRemoteMediaInformation().getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername())) {
                        viewPagerDetail.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.home_header_height));
                        mCastFragment.setIconsAndText();
                        ll.setVisibility(View.VISIBLE);
                    }else{
                        viewPagerDetail.setPadding(0, 0, 0, 0);
                        ll.setVisibility(View.GONE);
                    }

                } else {
                    viewPagerDetail.setPadding(0, 0, 0, 0);
                }

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }

        } else {
            FrameLayout detailContentContainer = (FrameLayout) findViewById(R.id.detail_content_frame);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) detailContentContainer.getLayoutParams();

            try {
                if (mCastManager!= null && mCastManager.isConnected()
                        && (mCastManager.isRemoteMediaPlaying() || mCastManager.isRemoteMediaPaused())) {
                    if (getDataModel().getUser() != null && mCastManager.getRemoteMediaInformation().getCustomData() != null && mCastManager.getRemoteMediaInformation().getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername())) {
                        params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.home_header_height));
                        mCastFragment.setIconsAndText();
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        params.setMargins(0, 0, 0, 0);
                        ll.setVisibility(View.GONE);
                    }

                } else {
                    params.setMargins(0, 0, 0, 0);
                    ll.setVisibility(View.GONE);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
            detailContentContainer.setLayoutParams(params);
        }
    }

    public void hideChromeCastMiniController(){
        ((LinearLayout) findViewById(R.id.chromecast_linear_layout)).setVisibility(View.GONE);
    }

    /**
     * The flag is set even without a cast manager, and the button itself is changed only when a
     * manager exists.
     */
    public void hideChromeCastHeaderButton() {
        mhideCromcastbutton = true;
        if (mCastManager != null)
        mMediaRouteButton.setVisibility(View.GONE);
    }

    /**
     * Acts only when the button exists and is not visible already, and clears the hide flag so
     * later route events may show it.
     */
    public void showChromeCastHeaderButton() {
        if (mCastManager != null && mMediaRouteButton != null && (mMediaRouteButton.getVisibility() != View.VISIBLE)) {
            if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HeaderFragment - showChromeCastHeaderButton()");
            mMediaRouteButton.setVisibility(View.VISIBLE);
            mhideCromcastbutton = false;
        }
    }

    public void setEnableShareButton(boolean share) {
        shareFacebook.setEnabled(share);
    }

    public void showFullfragmentLoading() {
    }

    public void hideFullfragmentLoading() {
    }

    /**
     * A later registration for the same content id replaces the earlier one, and onPageSelected
     * runs it when that id's page becomes current.
     */
    @Override
    public void registerInterface(ReloadInterface frag, String contentId){
        reloadInterfaces.put(contentId, frag);
    }
}
