/*
 * Shows a series detail fragment under a top bar with back and close buttons, and handles
 * Chromecast discovery and sessions around it. onCreate builds the fragment from the intent
 * extras, or takes the saved instance back, and places it with switchFragment. It then binds the
 * buttons, creates the cast consumer and prepares the media route button. onResume registers the
 * router callback and the cast consumer, and onPause removes them again, so cast events only
 * arrive while the activity is in the foreground. The callbacks share the route collections, the
 * remote media info and several flags, which decide when the route button, the mini player and a
 * content-details request appear.
 */
package it.mediaset.infinity.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ad4screen.sdk.A4S;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.cast.mediaroutedialog.CustomDialogFactory2;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.discretix.secureplayer.mediaroutedialog.CustomInCastingMediaRouteDialogFactory;
import it.mediaset.infinity.fragment.InfinityChromecastBoxFragment;
import it.mediaset.infinity.fragment.SeriesDetailFragment;
import it.mediaset.infinity.fragment.extras.FragmentBuilder;
import it.mediaset.infinity.interfaces.ReloadDataCallback;
import it.mediaset.infinity.interfaces.ReloadInterface;
import it.mediaset.infinity.navigation.NavigationManager;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives title and description-screen events from SeriesDetailFragment through its listener
 * interface, and stores reload callbacks by tag for ReloadDataCallback.
 */
public class SeriesDetailActivity extends BaseFragmentActivity implements ReloadDataCallback,
        SeriesDetailFragment.OnSeriesDetailFragmentInteractionListener {
    public static final String SERIES_CATEGORY_KEY = "seriesCategoryKey";
    /**
     * Holds a GenericData extra. onCreate passes it to FragmentBuilder, and getCategoryName casts
     * it to VideoData.
     */
    public static final String SERIES_SELECTED_CONTENT_KEY = "seriesSourceContentOrderKey";
    public static final String SERIES_CONTENT_ID_KEY = "seriesContentIdKey";
    /**
     * Key under which mLoadedFragment is put into and read back from the instance state bundle.
     */
    private static final String ARG_FRAG_TAG = "loadedfragment";


    @BindView(R.id.top_bar_title_text)
    TextView mTitle;

    @BindView(R.id.top_bar_back_button)
    FrameLayout mBackButton;

    private ImageView closeBtn;
    private ImageView shareFacebook;

    /**
     * Fragment currently in the main container. switchFragment sets it, onSaveInstanceState saves
     * it and moveBack checks its type and visibility.
     */
    private Fragment mLoadedFragment;

    /**
     * A second registerInterface call with the same tag replaces the earlier listener.
     */
    HashMap<String, ReloadInterface> reloadInterfaces = new HashMap<>();

    /**
     * Chromecast vars
     */
    boolean isTablet;
    private VideoCastManager mCastManager;
    private VideoCastConsumerImpl mCastConsumer;
    private MediaInfo mMediaInfo;
    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouter.Callback mMediaRouterCallback;
    private CastDevice mSelectedDevice;
    private MediaRouter mMediaRouter = null;
    private MediaRouteButton mMediaRouteButton;
    private int mRouteCount = 0;
    private CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener mListenerCasting;
    /**
     * Set to true once a content-details request has been sent from onDisconnected and never set
     * back in this class, so each activity instance sends at most one such request.
     */
    private boolean isGetAggregatedGo = false;
    InfinityChromecastBoxFragment mCastFragment;
    /**
     * Playback position read at disconnect, cast to int.
     */
    private int mBookmarkCast = 0;
    /**
     * Set by requestStatusMessage and cleared when an application connects, so metadata updates
     * send at most one status request per connection.
     */
    private boolean isAlreadyRequestMessage = false;
    /**
     * Filled from receiver data messages by setAssetFromMessageReceived; holds the whole "sub"
     * JSON object as a string, or "" when its Status is not "on".
     */
    private String mSelectedSubtitle;
    private String mSelectedAudioTrack;

    /**
     * Chromecast vars
     */
    boolean isRouteAdded = false;
    /**
     * Keyed by route name, so two routes with the same name occupy one entry; the route button's
     * visibility in the router callback depends on this map's size.
     */
    private HashMap<String, Boolean> mRouteInfoHashMap = new HashMap();
    /**
     * Also receives the routes the data model already knows, copied in onCreate.
     */
    private ArrayList<MediaRouter.RouteInfo> mRouteInfoArrayList = new ArrayList<>();
    /**
     * Set when a disconnect leads to a details request and cleared when an application connects.
     */
    private boolean isCcastDisconnect = false;
    /**
     * Set by hideChromeCastHeaderButton and cleared by showChromeCastHeaderButton; it blocks
     * onCreate and onRouteAdded from showing the route button.
     */
    private boolean mhideCromcastbutton = false;

    /**
     * Reported by the fragment; when true, moveBack closes the description screen instead of
     * finishing.
     */
    boolean descScreenShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate and before the layout is inflated:
        // tablets are locked to landscape and phones to portrait.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_series_detail);
        ButterKnife.bind(this);
        isTablet = (getResources().getBoolean(R.bool.isTablet));

        // The fragment is always built from the extras, even on recreation. The extras bundle must
        // be present; a missing bundle makes the get call throw NullPointerException.
        mLoadedFragment = FragmentBuilder.loadFragment(1, getIntent().getExtras(), (GenericData)this.getIntent().getExtras().get(SERIES_SELECTED_CONTENT_KEY));
        // On recreation the fragment manager's own instance replaces the newly built one, so
        // switchFragment works with the fragment that is already attached.
        if (savedInstanceState != null) {
            //Restore the fragment's instance
            mLoadedFragment = getSupportFragmentManager().getFragment(savedInstanceState, ARG_FRAG_TAG);
        }

        switchFragment(mLoadedFragment);

        // setListeners also creates mCastConsumer, which onResume registers, so this call has to
        // come before the first onResume.
        setListeners();

        shareFacebook = (ImageView) findViewById(R.id.detail_share);
        closeBtn = (ImageView) findViewById(R.id.detail_close_btn);
        // The close icon takes the same path as the system back key.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        /**
         * Chromecast init
         */
        mCastManager = InfinityApplication.getCastManager(this);
        // With no cast manager the whole block is skipped, and mMediaRouter and mMediaRouteButton
        // stay null.
        if (mCastManager != null) {

            mMediaRouter = MediaRouter.getInstance(this);
            mMediaRouteSelector = mCastManager.getMediaRouteSelector();
            mMediaRouterCallback = new MyMediaRouterCallback();
            mMediaRouteButton = (MediaRouteButton) this.findViewById(R.id.media_route_button);
            // The custom icon is set before the selector is attached and the button is handed to
            // the cast manager.
            final Drawable mediaRouteDrawable = getResources().getDrawable(R.drawable.custom_mr_ic_media_route_holo_light);
            Utils.setRemoteIndicatorDrawable(mMediaRouteButton, mediaRouteDrawable);
            mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
            mCastManager.addMediaRouterButton(mMediaRouteButton);
            // An already connected session makes the button visible straight away, unless it was
            // hidden on purpose.
            if (mCastManager.isConnected() && !mhideCromcastbutton) {
                mMediaRouteButton.setVisibility(View.VISIBLE);
            }

            // Routes that the shared data model collected earlier are copied into the local list,
            // so routes found before this activity opened still count.
            if (getDataModel().thereAreRouteInfo() && !mhideCromcastbutton) {
                mMediaRouteButton.setVisibility(View.VISIBLE);
                Set<MediaRouter.RouteInfo> infos = getDataModel().getRouteInfoHashMap().keySet();
                for (MediaRouter.RouteInfo info : infos) {
                    mRouteInfoArrayList.add(info);
                }
            }

            // The router's list includes the local default route, so a size above one means at
            // least one other route is present.
            if (mMediaRouter.getRoutes().size() > 1) {//show chromecast button
                showChromeCastHeaderButton();
            }

        }

        FragmentManager fm = getSupportFragmentManager();
        // The layout must contain the chromecast box fragment; init is called on it even when
        // there is no cast manager.
        mCastFragment = (InfinityChromecastBoxFragment) fm.findFragmentById(R.id.chromecast_box_fragment);
        mCastFragment.init();

        /**
         * End Chromecast init
         */

    }

    /**
     * Returns the content title, or "" when the bundle is null or the title is null. A missing
     * extra throws NullPointerException at getContentTitle, and a GenericData that is not a
     * VideoData throws ClassCastException.
     */
    private String getCategoryName(Bundle intent) {
        String categoryName = "";
        if (intent != null) {
            VideoData content = (VideoData) intent.get(SERIES_SELECTED_CONTENT_KEY);
            categoryName = content.getContentTitle();
            if (categoryName != null) {
                return categoryName;
            }
        }
        return "";
    }

    private void setListeners() {
        // The back button is looked up again by id on top of the ButterKnife binding; its click
        // calls moveBack directly, not onBackPressed.
        mBackButton = (FrameLayout) this.findViewById(R.id.top_bar_back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBack();
            }
        });

        setupCastListener();
    }

    /**
     * Does nothing when no title view was bound.
     */
    private void setmTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * Save the fragment's instance
     *
     * @param outState the state bundle the loaded fragment is stored in
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores a reference to the current fragment so that onCreate can get the same instance
        // back under ARG_FRAG_TAG.
        if (mLoadedFragment != null) {
            getSupportFragmentManager().putFragment(outState, ARG_FRAG_TAG, mLoadedFragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        A4S.get(this).setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        A4S.get(this).startActivity(this);
        /**
         * Chromecast resume and init
         */
        mCastManager = InfinityApplication.getCastManager(this);
        if (mCastManager != null) {
            // A new dialog listener is built on each resume. Its disconnect action leaves the
            // receiver application and disconnects when connected, and otherwise only resets the
            // button's dialog factory.
            mListenerCasting = new CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener() {

                @Override
                public void onDisconnectedButtonPressed() {
                    try {
                        if (mCastManager.isConnected()) {

                            mCastManager.leaveApplication();
                            mCastManager.disconnect();

                        } else {
                            mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
                        }
                    } catch (TransientNetworkDisconnectionException e) {
                        e.printStackTrace();
                    } catch (NoConnectionException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSelectedDevice(MediaRouter.RouteInfo info) {

                        // The selected device is read from the route extras, which makes isCasting
                        // return true.
                        mSelectedDevice = CastDevice.getFromBundle(info.getExtras());

                        mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());

                }

            };
            // Pairs with removeCallback in onPause, so route events reach MyMediaRouterCallback
            // only while the activity is resumed.
            mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, 1);

            mMediaRouteSelector = mCastManager.getMediaRouteSelector();
            try {
                setVisibilityFragmentCromeCastBox();
                if (mCastManager.isConnected()) {

                    // On phones this adds 110 pixels of right padding to the title layout, the
                    // same padding onRouteAdded applies and onRouteRemoved clears.
                    if (!isTablet) {
                        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.overlay_header_title_layout);
                        if (titleLayout != null) {
                            titleLayout.setPadding(0, 0, 110, 0);
                        }
                    }


                    mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
                    // With remote media playing or paused, a status request is sent and the media
                    // info is kept for the user check in onDisconnected; otherwise the media
                    // session is cleared.
                    if (mCastManager.isRemoteMediaPlaying() || mCastManager.isRemoteMediaPaused()) {

                        requestStatusMessage();

                        mMediaInfo = mCastManager.getRemoteMediaInformation();
                    } else {
                        mCastManager.clearMediaSession();
                    }


                }
            } catch (TransientNetworkDisconnectionException e1) {
                e1.printStackTrace();
            } catch (NoConnectionException e1) {
                e1.printStackTrace();
            }
            // Registering the consumer and incrementing the UI counter are undone in onPause, so
            // each resume and pause must stay paired.
            mCastManager.addVideoCastConsumer(mCastConsumer);
            mCastManager.incrementUiCounter();
        } else {
            // Here the cast manager is null, so hideChromeCastHeaderButton only sets
            // mhideCromcastbutton; the button itself is not touched.
            hideChromeCastHeaderButton();
        }
        /**
         * Chromecast end resume and init
         */
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        A4S.get(this).stopActivity(this);
        // The router exists only if onCreate found a cast manager.
        if (mMediaRouter != null) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
        if (mCastManager != null) {
            mCastManager.removeVideoCastConsumer(mCastConsumer);
            mCastManager.decrementUiCounter();
        }



    }




    /**
     * Uses the fragment's class name as both the tag and the back stack name. It first pops back
     * to an existing entry with that name; with flags 0 the named entry stays. If nothing was
     * popped and no fragment carries the tag, the fragment replaces the main container and goes on
     * the back stack. The fragment must not be null. On recreation the restored fragment is
     * already present under its class name, so nothing sits above its entry, the pop returns
     * false, and the tag lookup prevents a second commit.
     */
    public void switchFragment(Fragment fragment) {
        String fragmentClassName = fragment.getClass().getName();

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!fragmentManager.popBackStackImmediate( fragmentClassName, 0 ) ){
            if (fragmentManager.findFragmentByTag( fragmentClassName ) == null) {

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace( R.id.main_container, fragment, fragmentClassName );
                fragmentTransaction.addToBackStack(fragmentClassName);
                fragmentTransaction.commit();

            }
        }
        // Updated even when no transaction was committed, so it always names the last fragment
        // asked for.
        mLoadedFragment = fragment;
    }


    @Override
    public void onSeriesDetailFragmentInteraction(String title) {
        setmTitle(title);
    }


    @Override
    public void onSeriesDetailFragmentInteraction() {
        // Nothing to do
    }

    @Override
    public void onSeriesDescriptionShowEvent(boolean isScreenShown) {
        // Only stored here; it is read by moveBack.
        descScreenShown = isScreenShown;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so the fragment back stack is never popped here;
        // moveBack chooses between closing the description and finishing.
        moveBack();
    }

    private void moveBack() {
        // Because && binds tighter than ||, this reads as null, or (a SeriesDetailFragment that is
        // visible). A null fragment finishes the activity. Any other fragment type, or a hidden
        // one, makes back do nothing.
        if (mLoadedFragment == null || mLoadedFragment.getClass().getName().equals(SeriesDetailFragment.class.getName()) && mLoadedFragment.isVisible()) {
            if (mLoadedFragment != null && descScreenShown) {
                ((SeriesDetailFragment) mLoadedFragment).hideSeriesDetailScreen();
            } else {
                // The last navigation history step is removed before finishing.
                NavigationManager.getInstance().removeHistoryLastStep();
                finish();
            }
        }
    }

    public boolean isCasting() {
        // True from route selection, or from device selection in the dialog listener, until
        // onRouteUnselected clears the device.
        return mSelectedDevice != null;
    }



    private void setupCastListener() {
        // Only builds the consumer; onResume registers it and onPause removes it.
        mCastConsumer = new VideoCastConsumerImpl() {

            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId,
                                               boolean wasLaunched) {
                super.onApplicationConnected(appMetadata, sessionId, wasLaunched);
                Log.d("tvc_CC", "onApplicationConnected");
                // Refreshes the mini player and resets both flags, so the next metadata update
                // sends a status request and a later disconnect can mark itself again.
                setVisibilityFragmentCromeCastBox();

                isCcastDisconnect = false;
                isAlreadyRequestMessage = false;

            }

            @Override
            public void onApplicationDisconnected(int errorCode) {
                super.onApplicationDisconnected(errorCode);
                Log.d("tvc_CC", "onApplicationDisconnected");
            }

            @Override
            public void onConnected() {


                Log.d("tvc_CC", "onConnected");

                // The connection is kept only when onRouteSelected has set the shared flag.
                // Otherwise the receiver application is left and the session disconnected, and the
                // superclass handler is skipped.
                if (getDataModel().getIsConnectedFromRouteSeleceted()) {
                    super.onConnected();
                } else {
                    try {
                        mCastManager.leaveApplication();
                        mCastManager.disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();

                // Runs only when the last known media carries custom data whose userId matches the
                // logged-in username, ignoring case, for example "abc" against "ABC".
                if (getDataModel().getUser() != null && mMediaInfo != null && mMediaInfo.getCustomData() != null && mMediaInfo.getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername())) {

                    try {

                        // Read before the manager finishes disconnecting; network and connection
                        // exceptions leave the previous bookmark.
                        mBookmarkCast = (int) mCastManager.getCurrentMediaPosition();

                    } catch (TransientNetworkDisconnectionException e) {
                        e.printStackTrace();
                    } catch (NoConnectionException e) {
                        e.printStackTrace();
                    }

                    // Guarded by isGetAggregatedGo, so only the first matching disconnect sends a
                    // request.
                    if (!isGetAggregatedGo) {

                        if (ServerDataManager.getInstance().getDataModel().getUser() != null) {
                            isCcastDisconnect = true;
                            // "contentId" must hold a decimal integer string. optString gives ""
                            // when it is absent, and Integer.valueOf then throws
                            // NumberFormatException, which is caught and no request is sent.
                            try {
                                GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(Integer.valueOf(mMediaInfo.getCustomData().optString("contentId")));
                                ServerDataManager.getInstance().requestGetAggregatedContentDetails(params);
                                // Set only after the request call returns, so a contentId that
                                // fails to parse leaves later disconnects free to try again.
                                isGetAggregatedGo = true;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }


                // The mini player container is hidden on every disconnect, whichever user owned
                // the media.
                LinearLayout chromeCastContainer = (LinearLayout) findViewById(R.id.chromecast_linear_layout);
                if (chromeCastContainer != null) {
                    chromeCastContainer.setVisibility(View.GONE);

                    // Restore the episode list padding once the mini player is hidden
                    if(mLoadedFragment instanceof SeriesDetailFragment && mLoadedFragment.getView() != null) {
                        View recView = mLoadedFragment.getView().findViewById(R.id.recycler_season_episodes);

                        if( recView !=null) {
                            Resources resources = getResources();
                            // Both sides get the same horizontal padding and the top stays at
                            // zero; both values come from dimension resources.
                            int horizontalMargin = resources.getDimensionPixelSize(R.dimen.series_detail_season_episodes_padding_sides);
                            int bottomMargin = resources.getDimensionPixelSize(R.dimen.series_detail_season_episodes_padding_bottom);
                            recView.setPadding(horizontalMargin, 0,
                                    horizontalMargin, bottomMargin);
                        }
                    }
                }




                Log.d("tvc_CC", "onDisconnected");
            }

            @Override
            public void onRemoteMediaPlayerMetadataUpdated() {
                super.onRemoteMediaPlayerMetadataUpdated();
                Log.d("tvc_CC", "onRemoteMediaPlayerMetadataUpdated");
                // Mini player visibility is recomputed on each metadata update.
                setVisibilityFragmentCromeCastBox();

                try {
                    // Keeps the latest remote media info for the owner check in onDisconnected.
                    mMediaInfo = mCastManager.getRemoteMediaInformation();
                } catch (TransientNetworkDisconnectionException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                }

                // At most one status request per connection; the flag is reset in
                // onApplicationConnected.
                if (!isAlreadyRequestMessage) {
                    requestStatusMessage();
                }

                try {


                    // Clears the session when nobody is logged in, or when the remote media's
                    // custom data names another userId. Media without custom data keeps its
                    // session, and the catch-all handler also absorbs cast network exceptions.
                    if (getDataModel().getUser() == null || (mCastManager.getRemoteMediaInformation() != null && mCastManager.getRemoteMediaInformation().getCustomData() != null && !mCastManager.getRemoteMediaInformation().getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername())) ) {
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
            public void onDataMessageReceived(String message) {
                super.onDataMessageReceived(message);
                Log.d("tvc_CC", "onDataMessageReceived");

                try {
                    // Malformed JSON is only logged; only messages with a non-null "sub" or "lang"
                    // are passed on, and the receiving method parses them again.
                    JSONObject data = new JSONObject(message);
                    if (!data.isNull("sub") || !data.isNull("lang")) {
                        setAssetFromMessageReceived(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
                super.onCastDeviceDetected(info);
                Log.d("tvc_CC", "onCastDeviceDetected");
            }

            @Override
            public void onCastAvailabilityChanged(boolean castPresent) {
                super.onCastAvailabilityChanged(castPresent);
                Log.d("tvc_CC", "onCastAvailabilityChanged");
            }
        };
    }


    /**
     * use hide and visible casting mini player from Cast.
     */
    public void setVisibilityFragmentCromeCastBox() {
        // The layout must contain this container. It is hidden first and shown only when the
        // manager is connected, remote media is playing or paused, a user is logged in and the
        // media's userId matches that username case-insensitively. The tablet and phone branches
        // give the same visibility for every case.
        LinearLayout ll = (LinearLayout) findViewById(R.id.chromecast_linear_layout);
        ll.setVisibility(View.GONE);

        if (isTablet) {
            try {
                if (mCastManager != null && mCastManager.isConnected()) {
                    if (mCastManager.isRemoteMediaPlaying() || mCastManager.isRemoteMediaPaused()) {

                            if (getDataModel().getUser() != null && mCastManager.getRemoteMediaInformation() != null && mCastManager.getRemoteMediaInformation().getCustomData() != null && mCastManager.getRemoteMediaInformation().getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername())) {
                                ll.setVisibility(View.VISIBLE);
                            } else {
                                ll.setVisibility(View.GONE);
                            }

                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();

            }


        } else {


            try {
                if (mCastManager != null && mCastManager.isConnected()) {
                    if (mCastManager.isRemoteMediaPlaying() || mCastManager.isRemoteMediaPaused()) {
                        if (getDataModel().getUser() != null && mCastManager.getRemoteMediaInformation() != null && mCastManager.getRemoteMediaInformation().getCustomData() != null && mCastManager.getRemoteMediaInformation().getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername())) {
                            ll.setVisibility(View.VISIBLE);
                        } else {
                            ll.setVisibility(View.GONE);
                        }

                    } else {
                        ll.setVisibility(View.GONE);
                    }
                } else {
                    ll.setVisibility(View.GONE);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }

        }
    }



    public void hideChromeCastHeaderButton() {
        // The flag is set even without a cast manager; the view is hidden only when a manager
        // exists.
        mhideCromcastbutton = true;
        if (mCastManager != null) {
            mMediaRouteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the chromecast button if it is not visible yet.
     */

    public void showChromeCastHeaderButton() {
        // Acts only on a hidden button. If the button is already visible, mhideCromcastbutton
        // keeps its value.
        if (mCastManager != null && mMediaRouteButton != null && mMediaRouteButton.getVisibility() != View.VISIBLE) {
            if (MyConstants.LOG_IS_ENABLED) {
                Log.v("###", "HeaderFragment - showChromeCastHeaderButton()");
            }
            mMediaRouteButton.setVisibility(View.VISIBLE);
            mhideCromcastbutton = false;
        }
    }

    private void requestStatusMessage() {
        try {
            // The flag is set before sending, so a send that throws still counts as the one
            // request for this connection.
            isAlreadyRequestMessage = true;
            JSONObject obj = new JSONObject();
            // The message sent is {"Type":"getstatus"}.
            obj.put("Type", "getstatus");
            mCastManager.sendDataMessage(obj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    private void setAssetFromMessageReceived(String message) {

        try {
            JSONObject data = new JSONObject(message);
            // A "sub" object with Status "on" is stored whole as a string, and any other Status
            // stores "". A missing Status key throws JSONException, which is caught, so values set
            // earlier in this call are kept and the rest is skipped. "lang" is stored as a plain
            // string. When both keys are null, both values become "".
            if (!data.isNull("sub") || !data.isNull("lang")) {

                if (!data.isNull("sub")) {
                    JSONObject subTitleData = data.getJSONObject("sub");
                    if (subTitleData.getString("Status").equalsIgnoreCase("on")) {
                        mSelectedSubtitle = subTitleData.toString();
                    } else {
                        mSelectedSubtitle = "";
                    }

                }

                if (!data.isNull("lang")) {
                    mSelectedAudioTrack = data.getString("lang");
                }

            } else {
                mSelectedAudioTrack = "";
                mSelectedSubtitle = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean chromeCastMiniPlayerIsVisible() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.chromecast_linear_layout);
        // False when the container is missing from the layout.
        return ll != null && ll.getVisibility() == View.VISIBLE;
    }


    /**
     * Class Callback Casting
     */

    private class MyMediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
            try {
                // Each new route goes into the shared data model, so later activities can copy it
                // in onCreate.
                getDataModel().addRouteInfo(info);
                mRouteInfoHashMap.put(info.getName(), true);
                mRouteInfoArrayList.add(info);
            } catch (Exception e) {
                Log.d("mRouteInfoHashMap.put", e.getMessage());
            }

            // Any added route shows the button unless it was hidden on purpose; phones also get
            // the 110 pixel title padding.
            if (mRouteInfoHashMap.size() > 0 && !mhideCromcastbutton) {
                mMediaRouteButton.setVisibility(View.VISIBLE);
                if (!isTablet) {
                    LinearLayout titleLayout = (LinearLayout) findViewById(R.id.overlay_header_title_layout);
                    if (titleLayout != null) {
                        titleLayout.setPadding(0, 0, 110, 0);
                    }
                }
            }

            // Reflects only the most recent add or remove event.
            isRouteAdded = true;
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {

            try {
                // The route is removed from all three collections; exceptions are logged and the
                // visibility check still runs.
                getDataModel().removeRouteInfo(info);
                mRouteInfoHashMap.remove(info.getName());
                mRouteInfoArrayList.remove(info);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The button and the phone title padding go away only once no route names are left in
            // the map.
            if (mRouteInfoHashMap.size() == 0) {
                mMediaRouteButton.setVisibility(View.GONE);
                if (!isTablet) {
                    LinearLayout titleLayout = (LinearLayout) findViewById(R.id.overlay_header_title_layout);
                    if (titleLayout != null) {
                        titleLayout.setPadding(0, 0, 0, 0);
                    }
                }
            }

            isRouteAdded = false;
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
            mSelectedDevice = CastDevice.getFromBundle(info.getExtras());
            mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
            // onConnected reads this flag, so a connection that follows this selection is kept.
            getDataModel().setIsConnectedFromRouteSeleceted(true);

        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {

            // Clearing the device makes isCasting false before the shared flag is reset and the
            // session is left and disconnected.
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

        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {
            super.onRoutePresentationDisplayChanged(router, info);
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

    @Override
    public void registerInterface(ReloadInterface listener, String tag) {
        // Stores the listener under its tag; an existing entry with the same tag is replaced.
        reloadInterfaces.put(tag, listener);
    }

}
