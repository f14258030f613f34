/*
 * Shows a swipeable pager of episode detail pages and keeps the Chromecast controls in step with
 * it. onCreate reads the episode list and the start content id from the intent extras, builds the
 * pager adapter, jumps to the matching page and fills the header counter. Each page change updates
 * the static selectedContentID and asks for a rights check on that episode's variants. A Handler
 * reacts to numeric server-data messages. Cast state moves through a MediaRouter callback that
 * tracks routes and the button, and a cast consumer that handles connection, metadata and receiver
 * messages; onResume registers both and onPause removes them.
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
import android.widget.LinearLayout;
import android.widget.TextView;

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

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.adapter.DisablableViewPager;
import it.mediaset.infinity.adapter.EpisodeDetailPagerAdapter;
import it.mediaset.infinity.cast.mediaroutedialog.CustomDialogFactory2;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetColdStartContentListParams;
import it.mediaset.infinity.dialog.ColdStartGridDialog;
import it.mediaset.infinity.discretix.secureplayer.mediaroutedialog.CustomInCastingMediaRouteDialogFactory;
import it.mediaset.infinity.fragment.InfinityChromecastBoxFragment;
import it.mediaset.infinity.interfaces.ReloadDataCallback;
import it.mediaset.infinity.interfaces.ReloadInterface;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeDetailActivity extends  BaseFragmentActivity implements ReloadDataCallback{
	
	/**
	 * Static, so every instance shares it; onCreate sets it to the first episode's id and each
	 * page change overwrites it with the selected episode's id as a string.
	 */
	public static String selectedContentID = "";

	private EpisodeDetailPagerAdapter adapter;
    /**
     * Read from the offline-mode extra; while true, onNetworkChanged skips the base class's
     * network handling.
     */
    boolean offline = false;
    
    /**
     * When true, refreshPageNumber replaces the header with the similar-contents label followed by
     * the current episode title.
     */
    boolean issimilar;
    
    /**
     * Pager positions map one to one onto this list: page i shows contents.get(i).
     */
    private ArrayList<GenericData> contents;
    
	public static final String EXTRA_CATEGORYTITLE = "categorytitle";
	public static final String EXTRA_FORCED_HEADER_TITLE = "forcedHeaderTitle";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENTID = "contentId";
	public static final String EXTRA_OFFLINE_MODE = "offline_mode";
	public static final String EXTRA_SHOW_SIMILAR_CONTENTS = "showSimilarContents";
	public static final String EXTRA_SUBCATEGORYID = "categoryId";
	public static final String EXTRA_IS_SIMILAR = "isSimilar";
	
	private boolean showSimilarContents;
	private String categoryTitle;
	private String title;
	private int contentId;
	private int categoryId;
	private GenericData sourceContent;
	private CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener mListenerCasting;
	
	private View backButton; 
	private TextView headerTextView;
	private TextView headerNumberTextView; 
	private DisablableViewPager viewPager; 

	InfinityChromecastBoxFragment mCastFragment;

	/**
	 * Keyed by class name, so a second registration under the same name replaces the first.
	 */
	HashMap<String, ReloadInterface> reloadInterfaces = new HashMap<String,ReloadInterface> ();

	// CHROMECAST
	private CastDevice mSelectedDevice;
	private VideoCastManager mCastManager;
	/**
	 * Set to true after a disconnect whose remote media belonged to the logged user; cleared when
	 * a cast application connects.
	 */
	private boolean isCcastDisconnect;

	private int mRouteCount = 0;

	private MediaRouteButton mMediaRouteButton;
	private MediaRouter mMediaRouter;
	private MediaRouteSelector mMediaRouteSelector;
	private MediaRouter.Callback mMediaRouterCallback;
	/**
	 * Set to true once onDisconnected has asked for the aggregated details of the content that was
	 * casting.
	 */
	private boolean isGetAggregatedGo ;
	/**
	 * Remote playback position read in onDisconnected, narrowed to int and sent as the bookmark in
	 * the stop report.
	 */
	private int mBookmarkCast = 0;
	/**
	 * Limits metadata updates to one getstatus request per application connection;
	 * onApplicationConnected resets it and requestStatusMessage sets it.
	 */
	private boolean isAlreadyRequestMessage = false;
	private boolean mColdStartJustCalled = false;
	/**
	 * Set by callColdStart and passed to the cold start dialog.
	 */
	private boolean isFromLogin = false;
	private  ColdStartGridDialog mColdStartDialog;
	private  ArrayList<GenericData> mColdStartArray;
	/**
	 * Set from receiver data messages: the whole "sub" object as a string when its Status is "on",
	 * otherwise an empty string.
	 */
	private String mSelectedSubtitle;
	private String mSelectedAudioTrack;
	/**
	 * Last remote media info; onDisconnected reads its custom data for the user and content ids.
	 */
	private MediaInfo mMediaInfo;
	private ArrayList<GenericData> episodeContentList;
	private VideoCastConsumerImpl mCastConsumer;
	/**
	 * Known cast routes; the map's size decides whether the route button is shown, and the list
	 * keeps them in arrival order.
	 */
	private HashMap<MediaRouter.RouteInfo, Boolean> mRouteInfoHashMap = new HashMap<MediaRouter.RouteInfo, Boolean>();
	private ArrayList<MediaRouter.RouteInfo> mRouteInfoArrayList = new ArrayList<MediaRouter.RouteInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The orientation is picked from the isTablet resource, landscape on tablets and portrait
		// otherwise, and is requested before super.onCreate runs.
		if(getResources().getBoolean(R.bool.isTablet))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		// Passed to the pager adapter as the time this screen was created.
		long timeNow = System.currentTimeMillis();

		// Pushes this activity onto the server data manager's stack; onDestroy pops it, so the two
		// calls must stay paired.
		getServerDataManager().addActivityStack(this);
 
		InfinityApplication.setExecSilent(false);

		// Assigns the inherited mHandler; each case is keyed by a numeric message code, and codes
		// that are not listed are ignored.
		this.mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 248:
					// After a login for an expired session only the flag is cleared; otherwise
					// loading is hidden, data is reinitialised from the cache directory and the
					// profile is requested again.
					if(getDataModel().isLoginForSessionExpired()){
						getDataModel().setIsLoginForSessionExpired(false);
					}
					else{	
					hideLoading();
					getServerDataManager().initData(getCacheDir().getAbsolutePath());
					getServerDataManager().requestGetProfile();
		 		}
					break;
				case 223:
					break;

				case 234:
					InfinityApplication.log.d("SEARCH_RESULT_PAGING");
					if (adapter != null)
						adapter.notifyDataSetChanged();
					break;
				case 249:
					hideLoading();
					getServerDataManager().initData(getCacheDir().getAbsolutePath());
					break;
				case 235:
					InfinityApplication.log.d("LEAF PAGING");
					if (adapter != null)
						adapter.notifyDataSetChanged();
					break;

				// Because this case falls through, code 302 calls callColdStart twice and also
				// ends with a profile request.
				case 302:
					callColdStart(true);
					mColdStartJustCalled = true;
					getDataModel().setIsLoginFB(true);
					// falls through to the cold start and profile request below

				case 101:
					callColdStart(true);
					mColdStartJustCalled = true;
					getServerDataManager().requestGetProfile();

					break;

				// arg1 and arg2 carry the pid and appId for the dialog; an empty cold start list
				// shows nothing.
				case 257:
					mColdStartArray = getDataModel().getColdStartContentList();
					int pid = msg.arg1;
					int appId = msg.arg2;

					if (mColdStartArray.size() > 0) {

						mColdStartDialog = new ColdStartGridDialog(mColdStartArray, pid, appId, isFromLogin, new ColdStartGridDialog.ColdStartGridDialogInterface() {
							@Override
							public void onExit() {}

							@Override
							public void onLoadingHomeFragment() {}
						});
						mColdStartDialog.showOnlyOnce(getSupportFragmentManager(),  "ColdStartFragment");


					}

					break;

			}
		}
	};

	// All these reads assume the intent carries extras; getExtras returning null would throw here.
	// The category id comes from the key "category_id", not from EXTRA_SUBCATEGORYID.
	showSimilarContents = getIntent().getExtras().getBoolean(EXTRA_SHOW_SIMILAR_CONTENTS);
	categoryTitle = getIntent().getExtras().getString(EXTRA_CATEGORYTITLE);
	title = getIntent().getExtras().getString(EXTRA_TITLE);
	contentId = getIntent().getExtras().getInt(EXTRA_CONTENTID);
	offline = getIntent().getExtras().getBoolean(EXTRA_OFFLINE_MODE);
	categoryId = getIntent().getExtras().getInt("category_id");
	// Unchecked cast: the extra must be an ArrayList of GenericData or this throws
	// ClassCastException.
	episodeContentList = (ArrayList<GenericData>) getIntent().getExtras().get("EPISODE_CONTENT_LIST");

		setContentView(it.mediaset.infinitytv.R.layout.movie_detail_activity);

		// The fragment must exist in movie_detail_activity and is initialised before anything uses
		// it.
		this.mCastFragment = (InfinityChromecastBoxFragment)this.getSupportFragmentManager().findFragmentById(R.id.chromecast_box_fragment);
		this.mCastFragment.init();

		backButton = findViewById(R.id.overlay_header_back_button);
		headerTextView = (TextView) findViewById(R.id.overlay_header_title);
		headerNumberTextView = (TextView)findViewById(R.id.overlay_header_elements_number);
		viewPager = (DisablableViewPager) findViewById(R.id.movie_detail_activity_viewpager);

		// The header back button gets a click handler only on tablets.
		if(InfinityApplication.getInstance().isTablet()){
			if (backButton != null) {
				backButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();

					}
				});
			}
		}

		// A non-empty forced title wins; otherwise the header shows the current NavigationTracker
		// path.
		String forcedHeaderTitle = getIntent().getExtras().getString(EXTRA_FORCED_HEADER_TITLE);
		if (forcedHeaderTitle != null && forcedHeaderTitle.length() > 0)
			headerTextView.setText(forcedHeaderTitle);
		else
			headerTextView.setText(NavigationTracker.getNavigation());

		// Stays -1 when no episode in the list matches contentId.
		int startFromIndex = -1;
		issimilar = getIntent().getExtras().getBoolean(EXTRA_IS_SIMILAR);

		// Reads the same extra as episodeContentList; the header and page listener use this copy.
		contents  = (ArrayList<GenericData>) getIntent().getExtras().get("EPISODE_CONTENT_LIST");

		sourceContent = (GenericData)getIntent().getExtras().get("source_content");
		
		
			// The adapter gets both episode lists, the requested content id, the creation time,
			// the source content and the category id.
			adapter = new EpisodeDetailPagerAdapter(
					getSupportFragmentManager(),
					false,
					contents,
					contentId,
					timeNow,
					sourceContent,
					episodeContentList,
					categoryId);

			viewPager.setAdapter(adapter);
		viewPager.setPagingEnabled(true);
	    	
		// contents must be non-empty, since get(0) throws on an empty list.
		EpisodeDetailActivity.selectedContentID = String.valueOf(contents.get(0).getContentId());


			// Searches from the end, so a duplicated id resolves to its last position; for ids [5,
			// 7, 5] and contentId 5 the start index is 2.
			for (int i = contents.size() - 1; i >= 0; --i) {
				if (contents.get(i).getContentId() == contentId) {
					startFromIndex = i;
					break;
				}
			}
	    
		// Each swipe updates the counter and the selected id, and may request a rights check.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshPageNumber(position);

				EpisodeDetailActivity.selectedContentID = String.valueOf(contents.get(position).getContentId());
				Log.d("selectedContentID",EpisodeDetailActivity.selectedContentID);
				// The rights request is sent only when the episode has aggregated details with a
				// variants list.
				if(contents.get(position).getAggregatedContentDetails()!= null && contents.get(position).getAggregatedContentDetails().getVariantsList() != null)
					getServerDataManager().requestGetCheckAggregatedContentRights(contents.get(position).getAggregatedContentDetails().getVariantsList(),contents.get(position).getContentId());
				InfinityApplication.log.d("Current Fragment:"+contents.get(position).getContentTitle());

			}


			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

		// The pager and the counter both start at the found index.
		viewPager.setCurrentItem(startFromIndex);
		refreshPageNumber(startFromIndex);

		// Creates mCastConsumer here so onResume has a consumer to register.
		setupCastListener();
		// CHROMECAST INIT
		mCastManager = InfinityApplication.getCastManager(this);
		// getCastManager can return null; the router, selector and button fields are only set up
		// when it does not.
		if (mCastManager != null){
			mMediaRouter = MediaRouter.getInstance(this);
			mMediaRouteSelector = mCastManager.getMediaRouteSelector();
			mMediaRouterCallback = new MyMediaRouterCallback();

			mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);

			mMediaRouteButton.setRouteSelector(mMediaRouteSelector);


			// Replaces the route button's default icon with the app's own drawable.
			Drawable resizedBitmap = this.getResources().getDrawable(R.drawable.custom_mr_ic_media_route_holo_light);
			Utils.setRemoteIndicatorDrawable(mMediaRouteButton, resizedBitmap);

			mCastManager.addMediaRouterButton(mMediaRouteButton);
			// With an existing cast session the button is shown at once, without waiting for route
			// discovery.
			if(mCastManager.isConnected()){
				mMediaRouteButton.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Asks for cold start content with the hit count from app.coldStart.hits. A foreground call
	 * sets skipCheck and clears isFromLogin; a background call sets isFromLogin. The 257 handler
	 * reads the resulting list from the data model.
	 */
	public void callColdStart(boolean inBackground) {
		GetColdStartContentListParams popupsColdStartParams = new GetColdStartContentListParams();
		popupsColdStartParams.setHits(getDataModel().getIntegerProperty(
				"app.coldStart.hits"));
		if (!inBackground) {
			isFromLogin = false;
			popupsColdStartParams.setSkipCheck(true);
		} else {
			isFromLogin = true;
		}

		getServerDataManager().requestGetColdStartContentList(popupsColdStartParams);
	}



	/**
	 * Formats the counter with number_on_total as position plus one and list size, so index 2 of 5
	 * episodes gives 3 and 5. A list with one episode hides the counter.
	 */
	protected void refreshPageNumber(int index){
		if(issimilar){
			if((contents!=null)&& contents.get(index)!=null){
				headerTextView.setText(getDataModel().getStringProperty("app.label.detail.similar")+" - "+contents.get(index).getContentTitle());
			}
		}
		if(contents.size() > 1) 
			{
			headerNumberTextView.setText(String.format(getString(R.string.number_on_total), (index+1), contents.size()));
			headerNumberTextView.setVisibility(View.VISIBLE);
			}
		else
			headerNumberTextView.setVisibility(View.GONE);
	}

	/**
	 * Plays a slide-right exit animation after the base back handling and resets the silent
	 * execution flag.
	 */
	public void onBackPressed(){ 
		super.onBackPressed();
		InfinityApplication.setExecSilent(false);
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}

	/**
	 * Offline viewing ignores connectivity changes so the base class doesn't react to them.
	 */
	@Override
	public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE newConnectionType){
		if(offline == false)
			super.onNetworkChanged(newConnectionType);
	}

	@Override
	protected void onDestroy() {
		getServerDataManager().removeActivityStack();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * After toggling paging, setting the current item to itself keeps the pager on the same page.
	 */
	public void setViewPagerEnabled(boolean enabled){
		this.viewPager.setPagingEnabled(enabled);
		this.viewPager.setCurrentItem(this.viewPager.getCurrentItem());
	}
	
	// CHROMECAST RESUME
	@Override
	public void onResume() {
		super.onResume();

		// Starts A4S activity tracking; onPause stops it.
		A4S.get(this).startActivity(this);

		// Rebuilt on every resume: selecting a device stores it, and the disconnect button leaves
		// the receiver app and disconnects only while connected, logging any failure.
		mListenerCasting = new CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener() {

			@Override
			public void onSelectedDevice(MediaRouter.RouteInfo info) {
				Log.d(DetailActivity.class.getName(), "onRouteSelected");
				mSelectedDevice = CastDevice.getFromBundle(info.getExtras());
				mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
			}

			@Override
			public void onDisconnectedButtonPressed() {
				try {

					if(mCastManager.isConnected()){
						mCastManager.leaveApplication();
						mCastManager.disconnect();
					}} catch (TransientNetworkDisconnectionException e) {
					e.printStackTrace();
				} catch (NoConnectionException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}

			}
		};

		// Active scanning finds cast routes while the screen is in front; onPause removes this
		// callback.
		mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
				MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
		mMediaRouter.updateSelectedRoute(mMediaRouteSelector);

		try {
			// While connected, the header gets 110 px of right padding for the route button. Media
			// that is playing or paused triggers a status request and caches its info; otherwise
			// the remote session is cleared.
			if (mCastManager.isConnected()) {
				LinearLayout layout = (LinearLayout) findViewById(R.id.overlay_header_title_layout);
				layout.setPadding(0, 0, 110, 0);
				mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
				if(mCastManager.isRemoteMediaPlaying()||mCastManager.isRemoteMediaPaused()){
					requestStatusMessage();
					mMediaInfo = mCastManager.getRemoteMediaInformation();
				}
				else{
					mCastManager.clearMediaSession();
				}
			} else {
				mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
			}
		} catch (TransientNetworkDisconnectionException e) {
			e.printStackTrace();
		} catch (NoConnectionException e) {
			e.printStackTrace();
		}

		// Refreshes the cast box, then re-fetches the cast manager before registering the consumer
		// and counting this UI.
		setVisibilityFragmentCromeCastBox();
		mCastManager = InfinityApplication.getCastManager(this);

		// incrementUiCounter here is matched by decrementUiCounter in onPause.
		if (null != mCastManager) {
			mCastManager.addVideoCastConsumer(mCastConsumer);
			mCastManager.incrementUiCounter();

			if(mCastManager.isConnected()){
				mMediaRouteButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		A4S.get(this).setIntent(intent);
	}
	// CHROMECAST PAUSE
	@Override
	public void onPause() {
		// Undoes onResume: removes the router callback, unregisters the consumer, decrements the
		// UI counter and stops tracking.
		mMediaRouter.removeCallback(mMediaRouterCallback);
		mCastManager.removeVideoCastConsumer(mCastConsumer);
		mCastManager.decrementUiCounter();
		super.onPause();
		A4S.get(this).stopActivity(this);
	}


	/**
	 * True only between a route being selected and unselected, since those are the only places
	 * mSelectedDevice changes.
	 */
	public boolean isCasting(){
		return mSelectedDevice != null;
	}

	/**
	 * Builds the consumer that onResume registers and onPause removes.
	 */
	private void setupCastListener(){
		mCastConsumer = new VideoCastConsumerImpl() {

			@Override
			public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
				super.onApplicationConnected(appMetadata, sessionId, wasLaunched);
				isCcastDisconnect = false;
				isAlreadyRequestMessage = false;

			}
			@Override
			public void onApplicationDisconnected(int errorCode) {
				super.onApplicationDisconnected(errorCode);

			}


			@Override
			public void onConnected() {
				// A connection is kept only when it came from a route selection, which sets that
				// flag; any other connection is left and dropped at once.
				if(getDataModel().getIsConnectedFromRouteSeleceted()){
					super.onConnected();
					Log.d("tvc_CC","onConnected");
				}else{
					try {
						mCastManager.leaveApplication();
						mCastManager.disconnect();} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onDisconnected() {
				// When the cached media belonged to the logged user, its position becomes the
				// bookmark and a details request goes out for its contentId. The stop report that
				// follows needs only custom data, not a matching user.
				super.onDisconnected();

				setVisibilityFragmentCromeCastBox();
				if(getDataModel().getUser()!= null && mMediaInfo != null)
				{
					if(mMediaInfo.getCustomData() != null && mMediaInfo.getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername())){
						try {
							mBookmarkCast = (int)mCastManager.getCurrentMediaPosition();
						} catch (TransientNetworkDisconnectionException e) {
							e.printStackTrace();
						} catch (NoConnectionException e) {
							e.printStackTrace();
						}
						try {
							// A contentId that isn't a number throws NumberFormatException, which
							// is caught so the details request is skipped.
							GetAggregatedContentDetailsParams pp = new GetAggregatedContentDetailsParams(Integer.valueOf(mMediaInfo.getCustomData().optString("contentId")));

							ServerDataManager.getInstance().requestGetAggregatedContentDetails(pp);
							isGetAggregatedGo = true;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						isCcastDisconnect = true;

					}
				}
				try {
					if(mMediaInfo != null && mMediaInfo.getCustomData() != null)
					{
						// Reports the stop with the remote duration and mBookmarkCast as both
						// positions, on the channel named by app.channelCC.
						Utils.updateStopContent(true,mCastManager.getMediaDuration(),mBookmarkCast,mBookmarkCast,Integer.valueOf(mMediaInfo.getCustomData().optString("contentId")),ServerDataManager.getInstance().getDataModel().getStringProperty("app.channelCC"));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (TransientNetworkDisconnectionException e1) {
					e1.printStackTrace();
				} catch (NoConnectionException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onRemoteMediaPlayerMetadataUpdated() {
				super.onRemoteMediaPlayerMetadataUpdated();

				setVisibilityFragmentCromeCastBox();
				try {
					mMediaInfo = mCastManager.getRemoteMediaInformation();
				} catch (TransientNetworkDisconnectionException e1) {
					e1.printStackTrace();
				} catch (NoConnectionException e1) {
					e1.printStackTrace();
				}
				// Only the first metadata update after a connection sends getstatus.
				if(!isAlreadyRequestMessage){
					requestStatusMessage();
				}
				try {
					// Clears the session when no user is logged in or the remote media belongs to
					// another user; missing custom data ends up in the catch.
					if(getDataModel().getUser()==null||!mCastManager.getRemoteMediaInformation().getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername())){
						mCastManager.clearMediaSession();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(int resourceId, int statusCode) {
				super.onFailed(resourceId, statusCode);
			}

			@Override
			public void onConnectionSuspended(int cause) {
				super.onConnectionSuspended(cause);
			}

			@Override
			public void onConnectivityRecovered() {
				super.onConnectivityRecovered();
			}

			// Only messages with a non-null "sub" or "lang" field are passed on to update the
			// tracks.
			@Override
			public void onDataMessageReceived(String message) {
				super.onDataMessageReceived(message);
				try {
					JSONObject obj = new JSONObject(message);
					if(!obj.isNull("sub")||!obj.isNull("lang")){
						setAssetFromMessageReceived(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

	}

	/**
	 * Parses receiver track state; for {"sub":{"Status":"off"},"lang":"en"} the subtitle becomes
	 * empty and the audio track "en". Missing both fields clears both.
	 */
	private void setAssetFromMessageReceived(String message){
		try {
			JSONObject obj = new JSONObject(message);
			if(obj.isNull("sub")&& obj.isNull("lang")){
				mSelectedAudioTrack = "";
				mSelectedSubtitle = "";
				return;
			}
			if(!obj.isNull("sub")){
				JSONObject subObj = obj.getJSONObject("sub");
				if(subObj.getString("Status").equalsIgnoreCase("on")){
					mSelectedSubtitle = subObj.toString();
				}
				else{
					mSelectedSubtitle="";
				}
			}
			if(!obj.isNull("lang")){
				mSelectedAudioTrack = obj.getString("lang");
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * The flag is set before sending, so a failed send still counts as the one request.
	 */
	private void requestStatusMessage(){
		try {
			isAlreadyRequestMessage = true;
			JSONObject obj =new JSONObject();
			obj.put("Type","getstatus");
			mCastManager.sendDataMessage(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (TransientNetworkDisconnectionException e) {
			e.printStackTrace();
		} catch (NoConnectionException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts with the box hidden, then shows it with a bottom margin of home_header_height only
	 * when connected, the remote media is playing or paused, and its userId matches the logged
	 * user.
	 */
	public void setVisibilityFragmentCromeCastBox(){
		LinearLayout mChromecastLayout = ((LinearLayout) this.findViewById(R.id.chromecast_linear_layout));
		mChromecastLayout.setVisibility(View.GONE);
		FrameLayout  mContentStream = (FrameLayout)findViewById(R.id.detail_content_frame);
		FrameLayout.LayoutParams  mContentStreamParams = (FrameLayout.LayoutParams) mContentStream.getLayoutParams();
		try {
			if(mCastManager != null && this.mCastManager.isConnected() && (this.mCastManager.isRemoteMediaPlaying() || this.mCastManager.isRemoteMediaPaused())){
				if(getDataModel().getUser()!= null && this.mCastManager.getRemoteMediaInformation().getCustomData() != null && this.mCastManager.getRemoteMediaInformation().getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername()))
				{
					mContentStreamParams.setMargins(0,0,0,(int)this.getResources().getDimension(R.dimen.home_header_height));
					mChromecastLayout.setVisibility(View.VISIBLE);

				}
				else{
					mContentStreamParams.setMargins(0,0,0,0);
					mChromecastLayout.setVisibility(View.GONE);
				}

			}
			else{
				mContentStreamParams.setMargins(0,0,0,0);
				mChromecastLayout.setVisibility(View.GONE);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (TransientNetworkDisconnectionException e) {
			e.printStackTrace();
		} catch (NoConnectionException e) {
			e.printStackTrace();
		}
		// Applied after the try, so the margins set inside it take effect; an exception leaves the
		// earlier margins in place.
		mContentStream.setLayoutParams(mContentStreamParams);


	}

	/**
	 * Lets pages register a reload callback under their class name.
	 */
	@Override
	public void registerInterface(ReloadInterface param, String className) {
		this.reloadInterfaces.put(className, param);
		
	}

	/**
	 * Tracks discovered routes so the route button is visible only while at least one is known.
	 */
	private class MyMediaRouterCallback extends MediaRouter.Callback {

		@Override
		public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
			Log.d(DetailActivity.class.getName(), "onRouteAdded");

			try {
				// Re-adding a route keeps one map entry but adds another list entry; visibility
				// depends only on the map.
				mRouteInfoHashMap.put(info, true);
				mRouteInfoArrayList.add(info);
			} catch (Exception e) {
				Log.d("mRouteInfoHashMap.put", e.getMessage());
			}

			if (mRouteInfoHashMap.size() > 0) {
				mMediaRouteButton.setVisibility(View.VISIBLE);
				LinearLayout layout = (LinearLayout) findViewById(R.id.overlay_header_title_layout);
				layout.setPadding(0, 0, 110, 0);
			}

		}

		@Override
		public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
			Log.d(DetailActivity.class.getName(), "onRouteRemoved");
			try {
				mRouteInfoHashMap.remove(info);
				mRouteInfoArrayList.remove(info);
			} catch (Exception e) {}

			if (mRouteInfoHashMap.size() == 0) {
				mMediaRouteButton.setVisibility(View.GONE);
			}
		}

		/**
		 * Sets the flag that onConnected checks before keeping a new connection.
		 */
		@Override
		public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
			Log.d(DetailActivity.class.getName(), "onRouteSelected");

			mSelectedDevice = CastDevice.getFromBundle(info.getExtras());
			mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
			getDataModel().setIsConnectedFromRouteSeleceted(true);

		}

		/**
		 * Clears the device and flag, then leaves the receiver app; disconnect sits outside the
		 * try so it runs even if leaving fails.
		 */
		@Override
		public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
			Log.d(DetailActivity.class.getName(), "onRouteUnselected: info="
					+ info);
			mSelectedDevice = null;
			try {
				getDataModel().setIsConnectedFromRouteSeleceted(false);
				mCastManager.leaveApplication();

			} catch (TransientNetworkDisconnectionException e) {
				e.printStackTrace();
			} catch (NoConnectionException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
			mCastManager.disconnect();
		}
	}




}
