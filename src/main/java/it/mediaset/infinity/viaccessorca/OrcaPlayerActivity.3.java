package it.mediaset.infinity.viaccessorca;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.gms.cast.MediaInfo;
import com.viaccessorca.voplayer.VOPlayer;
import com.viaccessorca.voplayer.VOSurfaceView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.WatchNextEpisodeView;
import it.mediaset.infinity.discretix.view.AdditionalPlayerView;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinitytv.R;
import java.util.Map;

/**
 * Activity that plays content with VOPlayer and is itself the listener for the player, seek bar,
 * surface, animations, the watch-next view and the additional player view.
 */
public class OrcaPlayerActivity extends AppCompatActivity implements View.OnClickListener ,VOPlayer.OnInfoListener,
        VOPlayer.OnPreparedListener, VOPlayer.OnSeekCompleteListener, VOPlayer.OnCompletionListener, VOPlayer.OnVideoSizeChangedListener,
        VOPlayer.OnBufferingUpdateListener, VOPlayer.OnDownloadUpdateListener, VOPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, Animation.AnimationListener, WatchNextEpisodeView.WatchNextEpisodeInterface, AdditionalPlayerView.AdditionalPlayerViewInterface {
    private AdditionalPlayerView mAdditionPlayerView;
    private AggregatedContentDetails mContentDetails;
    private Map<String, Integer> mEpisodeMap;
    private boolean mNextEpisodeClick;
    private int mNextEpisodeContentId;
    private FrameLayout mPlayerLayout;
    private boolean mPrevEpisodeClick;
    private int mPrevEpisodeContentId;
    private int mSelectedEpisodeContentId;
    private MediaInfo mSelectedMedia;
    private WatchNextEpisodeView mWatchNextEpisodeView;
    private WebView mPromoLogo ;

    private boolean playerControlsVisible = false;
    protected int mPlaybackPosition ;

    private ImageButton mPlayPauseBtn = null;
    private Drawable mPlayBtnDrawable = null;
    private Drawable mPauseBtnDrawable = null;
    private SeekBar mSeekbar = null;
    private ImageView mFastBackwardBtn = null;
    private ImageView mFastForwardBtn = null;
    private VOSurfaceView mDisplaySurface = null;
    private TextView mMediaTitleView = null;
    private ViewGroup mNotificationLayout = null;
    private View mPlayerPlaybackButtonsContainer = null;
    private TextView mElapsedTimeTxt = null;
    private TextView mDurationTxt = null;
    private FrameLayout mPlayerContainerView = null;
    private MediaRouteButton mMediaRouteButton = null;
    private ImageView mExitButton = null;
    private ImageView mSettingsButton = null;
    private ListView mSettingsListView = null;
    private View mEpisodesListButton = null;
    private ImageView mPlayerSplashView = null;
    private ImageView mLuminosaView = null;

    /**
     * Binds the views and configures the promo WebView. It must run after the content view is set.
     * The luminosa check below reads mContentDetails once, so details must be assigned before this
     * runs, or luminosa stays hidden.
     */
    private void getAllUIReferences() {
        mPlayerContainerView            =  (FrameLayout) findViewById(R.id.player_screen);
        mPromoLogo = (WebView) findViewById(R.id.iv_promo_logo);
        mDisplaySurface                 =  (VOSurfaceView) findViewById(R.id.VideoSurface);
        mPlayerSplashView               =  (ImageView) findViewById(R.id.player_splash_image);
        mNotificationLayout             =  (ViewGroup) findViewById(R.id.player_notification_layout);
        mPlayerPlaybackButtonsContainer =  findViewById(R.id.cl_player_playback_buttons_container);
        mPlayerLayout                   =  (FrameLayout) findViewById(R.id.mediaplayer_layout);
        mMediaTitleView                 =  (TextView) findViewById(R.id.mediaNameText);
        mMediaRouteButton               =  (MediaRouteButton) findViewById(R.id.media_route_button);
        mExitButton                     =  (ImageView) findViewById(R.id.iv_player_exit_player_menu_action);
        mEpisodesListButton             =  findViewById(R.id.iv_player_episodes_list_menu_action);
        mWatchNextEpisodeView        =  (WatchNextEpisodeView) findViewById(R.id.watch_next_episode_layout);
        mElapsedTimeTxt                 =  (TextView) findViewById(R.id.player_elapsed_txt);
        mSeekbar                        =  (SeekBar) findViewById(R.id.player_seekbar);
        mDurationTxt                    =  (TextView) findViewById(R.id.player_duration_txt);
        mPlayPauseBtn                   =  (ImageButton) findViewById(R.id.player_playpause_btn);
        mFastBackwardBtn                =  (ImageView) findViewById(R.id.fast_backward_image_view);
        mFastForwardBtn                 =  (ImageView) findViewById(R.id.fast_forward_image_view);
        mSettingsButton                 =  (ImageView) findViewById(R.id.iv_player_settings_menu_action);
        mSettingsListView               =  (ListView) findViewById(R.id.setting_list_view);

        mPromoLogo   = (WebView) findViewById(R.id.iv_promo_logo);
        mPromoLogo.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Once the loader page is ready, load the category bumper GIF or the default promo GIF
                if (url.equals("file:///android_asset/gif_loader.html")) {
                    // The bumper is used only when the flag is on and the first category of the
                    // first content info maps to a non-empty name. That name is treated as a path
                    // under the app assets. Any other case loads the default promo GIF.
                    if(ServerDataManager.getInstance().getDataModel().getBooleanProperty("contaminazione_bumper_enabled") && mContentDetails != null && mContentDetails.getContentInfoList() != null && mContentDetails.getContentInfoList().get(0) != null && mContentDetails.getContentInfoList().get(0).getCategoryList() != null && mContentDetails.getContentInfoList().get(0).getCategoryList().get(0) != null  && mContentDetails.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId() != null && ServerDataManager.getInstance().getDataModel().getContaminazioneBumpersByKey(mContentDetails.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId()) != null && !"".equals(ServerDataManager.getInstance().getDataModel().getContaminazioneBumpersByKey(mContentDetails.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId())))
                        mPromoLogo.loadUrl("javascript:loadGifWithURL(\"file:///android_asset/"+ServerDataManager.getInstance().getDataModel().getContaminazioneBumpersByKey(mContentDetails.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId())+"\")");
                    else
                        mPromoLogo.loadUrl("javascript:loadGifWithURL(\"file:///android_asset/promo_gif.gif\")");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // A black background keeps the WebView's default white from showing before the page draws.
        mPromoLogo.setBackgroundColor(0xFF000000);
        mPromoLogo.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mPromoLogo.setVerticalScrollBarEnabled(false);
        mPromoLogo.setHorizontalScrollBarEnabled(false);
        // JavaScript is required for the javascript: calls made in onPageFinished.
        mPromoLogo.getSettings().setJavaScriptEnabled(true);
        mPromoLogo.getSettings().setBuiltInZoomControls(false);
        mPromoLogo.getSettings().setSupportZoom(false);
        mPromoLogo.getSettings().setUseWideViewPort(true);
        // The client is set before this load so onPageFinished fires for the loader page, which
        // then triggers the GIF injection.
        mPromoLogo.loadUrl("file:///android_asset/gif_loader.html");


        mLuminosaView   = (ImageView) findViewById(R.id.luminosa_image);
        // Luminosa shares the bumper lookup, so both appear only for a category that has a
        // non-empty bumper entry.
        if(ServerDataManager.getInstance().getDataModel().getBooleanProperty("contaminazione_luminosa_enabled") && mContentDetails != null && mContentDetails.getContentInfoList() != null && mContentDetails.getContentInfoList().get(0) != null && mContentDetails.getContentInfoList().get(0).getCategoryList() != null && mContentDetails.getContentInfoList().get(0).getCategoryList().get(0) != null  && mContentDetails.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId() != null && ServerDataManager.getInstance().getDataModel().getContaminazioneBumpersByKey(mContentDetails.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId()) != null && !"".equals(ServerDataManager.getInstance().getDataModel().getContaminazioneBumpersByKey(mContentDetails.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId())))
            mLuminosaView.setVisibility(View.VISIBLE);
        else
            mLuminosaView.setVisibility(View.GONE);
    }

    /**
     * Does nothing until the views are bound. Showing hides the playback buttons and lifts the UI
     * above the video surface.
     */
    private void setNotification(boolean show, String msg) {
        if (mNotificationLayout == null)
            return;

        if (show) {
            mNotificationLayout.setVisibility(View.VISIBLE);
            mPlayerPlaybackButtonsContainer.setVisibility(View.INVISIBLE);
            mDisplaySurface.setUIOnTop(true);
        } else {
            mNotificationLayout.setVisibility(View.GONE);
            mPlayerPlaybackButtonsContainer.setVisibility(View.VISIBLE);
            // The surface drops back below the UI only when the player overlay is not visible, so
            // an open overlay stays on top.
            if (mPlayerLayout.getVisibility() != View.VISIBLE)
                mDisplaySurface.setUIOnTop(false);
        }
    }

    /**
     * Requires mContentDetails with at least one content info, since the title is read from its
     * first entry.
     */
    private void setupViews() {
        Log.d("###", "setupViews()");
        // Surface lifecycle callbacks are routed to this activity.
        mDisplaySurface.getHolder().addCallback(this);
        // Subtitle styling is identical except that older releases add a 100px left margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDisplaySurface.setSubtitleCustomCSSStyling(".text-srt {color: white !important;background-color: rgba(0, 0, 0, 0) !important;text-shadow: -1px 0 rgba(0, 0, 0, 0.5), 0 1px rgba(0, 0, 0, 0.5), 1px 0 rgba(0, 0, 0, 0.5), 0 -1px rgba(0, 0, 0, 0.5) !important;text-align: center !important;vertical-align: top !important;margin-bottom: 60px;}");
        }else {
            mDisplaySurface.setSubtitleCustomCSSStyling(".text-srt {color: white !important;background-color: rgba(0, 0, 0, 0) !important;text-shadow: -1px 0 rgba(0, 0, 0, 0.5), 0 1px rgba(0, 0, 0, 0.5), 1px 0 rgba(0, 0, 0, 0.5), 0 -1px rgba(0, 0, 0, 0.5) !important;text-align: center !important;vertical-align: top !important;margin-bottom: 60px;margin-left: 100px;}");
        }
        toggleSplashView(true);
        if(mSelectedMedia != null){
            // Live and PPV splash images are cropped to fill, while other content is stretched to
            // fit.
            mPlayerSplashView.setScaleType(mIsLive || mIsPPV ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
            ServerDataManager.getInstance().getImage(mPlayerSplashView, String.valueOf(getContentId()), Constants.PARAMS_IMAGE_SERVICE.SPLASH_PLAYER);
        }

        mContentTitle = mContentDetails.getContentInfoList().get(0).getContentTitle();
        String contentTitle = this.getIntent().getStringExtra("extra_content_title");



        // Episodes are titled as "content title - extra title".
        if (mIsEpisode) {
            mContentTitle = mContentTitle +" - "+contentTitle;
        }

        mMediaTitleView.setText(mContentTitle);
        mExitButton.setOnClickListener(this);

        // Episode navigation is set up only for content not played from a download. setupEpisodeUi
        // also skips it when offline.
        if (mIsEpisode && !mIsFromDownload) {
            setupEpisodeUi(contentTitle);
            mWatchNextEpisodeView.setWatchNextEpisodeListener(this);
        }else{
            mEpisodesListButton.setVisibility(View.GONE);
        }

        mSeekbar.setOnSeekBarChangeListener(this);

        mPlayBtnDrawable  = ContextCompat.getDrawable(this, R.drawable.ic_play);
        mPauseBtnDrawable = ContextCompat.getDrawable(this, R.drawable.ic_pausa);


        // Controls start visible but with play/pause disabled; updateMediaControls enables them
        // once a player exists.
        playerControlsVisible = true;
        mPlayPauseBtn.setOnClickListener(this);
        mPlayPauseBtn.setVisibility(View.VISIBLE);
        mFastBackwardBtn.setOnClickListener(this);
        mFastForwardBtn.setOnClickListener(this);
        setPlayPauseBtnState(PlayPauseBtnState.DISABLE);


        if (mIsTrailer) {
            mFastBackwardBtn.setVisibility(View.GONE);
            mFastForwardBtn.setVisibility(View.GONE);
        }

        if (mIsPPV || mIsLive) {
            setLayoutForLivePPV();
        }

        setupSettingsList();
        mSettingsButton.setOnClickListener(this);

        // The additional view is attached before the first control refresh, which runs with no
        // player and disables playback controls.
        setupAdditionalView();
        updateMediaControls(false);
    }

    private void setupAdditionalView() {
        Log.d("###", "setupAdditionalView()");
        mAdditionPlayerView = new AdditionalPlayerView(this);
        mAdditionPlayerView.setOnAdditionPlayerViewListener(this);

        // Offline, the favorites and similar-content entries are hidden.
        if (NetworkUtil.getConnectivityStatus(this, true) == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED){
            mAdditionPlayerView.setItemVisibility(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SET_FAVORITES, View.GONE);
            mAdditionPlayerView.setItemVisibility(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SHOW_FAVORITES, View.GONE);
            mAdditionPlayerView.setItemVisibility(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SHOW_SIMILAR_CONTENT, View.GONE);
        }else{
            if (mIsEpisode) {
                mAdditionPlayerView.setTextSimilarContents("ALTRI EPISODI");
            }
        }

        // Added hidden. mPlayerLayout visibility also decides surface layering in setNotification.
        mAdditionPlayerView.setVisibility(View.INVISIBLE);
        mPlayerLayout.addView(mAdditionPlayerView);
    }

    private void setupEpisodeUi(String contentTitle) {

        if (NetworkUtil.getConnectivityStatus(this, true) == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED)
            return;

        mMediaTitleView.setText(contentTitle);

        if (mEpisodeMap != null && !mEpisodeMap.isEmpty()) {
            // A non-empty map must hold both keys, because the values are unboxed into int fields.
            mPrevEpisodeContentId = mEpisodeMap.get("PREV_CONTENT_ID");
            mNextEpisodeContentId = mEpisodeMap.get("NEXT_CONTENT_ID");
        } else {
            mEpisodesListButton.setVisibility(View.GONE);
        }
    }


    /**
     * Switches to the previous or next episode. It stops the countdown, then stops local or remote
     * playback, then requests the new episode's details.
     */
    private void goToEpisode(boolean isPrev) {

        mWatchNextEpisodeView.stopCountDown();
        mOnWatchNext = true;

        if (isPrev) {
            mPrevEpisodeClick = true;
            mSelectedEpisodeContentId = mPrevEpisodeContentId;
        } else {
            mNextEpisodeClick = true;
            mSelectedEpisodeContentId = mNextEpisodeContentId;
        }

        // Local playback is stopped only when not casting and not playing a download. When
        // casting, the remote session is stopped instead.
        if (!CastManager.isCasting() && !mIsFromDownload) {
            stopContent("goToEpisode");
            internalPause();
        } else if (CastManager.isCasting()) {
            CastManager.getInstance(this).stop();
            CastManager.getInstance(this).updateStopContent(true);
        }


        GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(mSelectedEpisodeContentId);

        // A connected cast session uses the cast request with its channel. Otherwise the local
        // player is reset before requesting details, so the old stream is cleared before the new
        // details arrive.
        if (CastManager.isConnected()){
            Log.d("###", "goToEpisode BEFORE get aggregated");
            params.setChannel(Cast.getChannel());
            ServerDataManager.getInstance().requestGetAggregatedContentDetailsCC(params);
        } else {
            Log.d("###", "goToEpisode BEFORE get aggregated FOR EPISODE");
            internalReset();
            ServerDataManager.getInstance().requestEpisodeGetAggregatedContentDetails(params);
        }
    }




    /**
     * Refreshes controls from player state. When not casting, "playing" only means that a player
     * instance exists.
     */
    private void updateMediaControls(boolean casting) {
        boolean playing = casting ? CastManager.isPlaying() : mMediaPlayer != null;

        if (mIsPPV || mIsLive) {
            setLayoutForLivePPV();
        }

        if (mMediaPlayer != null) {

            if (playing)
                setPlayPauseBtnState(PlayPauseBtnState.PAUSE);
            else
                setPlayPauseBtnState(PlayPauseBtnState.PLAY);

            // A paused download overrides this to show PLAY. The flag is compared
            // case-insensitively with "pause".
            if(mIsFromDownload &&  isTogglePlayOrPause.equalsIgnoreCase("pause"))
                setPlayPauseBtnState(PlayPauseBtnState.PLAY);


            int mediaDuration = getDuration();

            // A zero duration leaves the seek range unset, and settings are shown only when
            // casting.
            if (mediaDuration == 0) {
                if (casting)
                    setSettingsVisibility(true);
            } else {
                // Live content gets a maximum of 0, so the cursor cannot move.
                int cursorMaxValue = mIsLive ? 0 : mediaDuration;
                setMediaDuration(cursorMaxValue);
                // While buffering, the cursor and elapsed time keep their last values.
                if (!isBuffering) {
                    setPlaybackCursorPosition(mPlaybackPosition);

                    setPlaybackTime(mPlaybackPosition);
                }
                setSettingsVisibility(true);
            }

            setSeekBarVisibility(!mIsLive);
        } else {
            setPlayPauseBtnState(PlayPauseBtnState.DISABLE);
            setMediaDuration(0);
            setPlaybackCursorPosition(0);
            setSeekBarVisibility(false);
            setSettingsVisibility(false);
        }

        //WATCH NEXT
        if(mWatchNextEpisodeView.getVisibility() == View.VISIBLE)
            mWatchNextEpisodeView.bringToFront();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity is handed to the gesture detector.
        return  mGestureDetector.onTouchEvent(event);
    }


    private GestureDetector mGestureDetector = null;

    private VOPlayer mMediaPlayer = null;

    private static enum PlayPauseBtnState {
        PLAY,
        PAUSE,
        DISABLE
    }

    /**
     * -1 means no jump range has been set.
     */
    private int mJumpAllowedRangeStartTime = -1;
    private int mJumpAllowedRangeEndTime = -1;

    private boolean isBuffering = false;

    private String mContentTitle = null;
    private boolean mIsTrailer=false;

    private boolean mIsFromDownload;

    private boolean mIsEpisode;

    private boolean mIsLive = false;
    private boolean mIsPPV = false;


    private boolean mOnWatchNext = false;

    /**
     * Holds the last play/pause toggle and is compared against "pause" for downloads.
     */
    private String isTogglePlayOrPause="";
    /**
     * Boundaries are stored even when inverted; that case is only logged.
     */
    private void setJumpRestrictionBoundaries(int startTime, int endTime) {
        mJumpAllowedRangeStartTime = startTime;
        mJumpAllowedRangeEndTime = endTime;

        if (mJumpAllowedRangeEndTime < mJumpAllowedRangeStartTime) {
            Log.e("###", "setJumpRestrictionBoundaries, inverted boundaries!");
        }
    }




    /**
     * Reattaches the display surface to the player. Nothing happens if either one is null.
     */
    private void restoreVideoView() {

        Log.d("###", "restoreVideoView mMediaPlayer " + mMediaPlayer);

        if (mMediaPlayer != null && mDisplaySurface != null) {
            mMediaPlayer.setVideoView(mDisplaySurface);
        }
    }
}
