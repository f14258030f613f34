package it.mediaset.infinity.viaccessorca;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.viaccessorca.voplayer.VOPlayer;
import com.viaccessorca.voplayer.VOSurfaceView;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.cast.CastConsumer;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.WatchNextEpisodeView;
import it.mediaset.infinity.discretix.view.AdditionalPlayerView;
import it.mediaset.infinitytv.R;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class OrcaPlayerActivity extends AppCompatActivity implements View.OnClickListener, VOPlayer.OnInfoListener, VOPlayer.OnPreparedListener, VOPlayer.OnSeekCompleteListener, VOPlayer.OnCompletionListener, VOPlayer.OnVideoSizeChangedListener, VOPlayer.OnBufferingUpdateListener, VOPlayer.OnDownloadUpdateListener, VOPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, Animation.AnimationListener, WatchNextEpisodeView.WatchNextEpisodeInterface, AdditionalPlayerView.AdditionalPlayerViewInterface {

    private MediaRouter mMediaRouter;
    private CastDevice mSelectedDevice;
    protected CastConsumer mCastConsumer;

    private WatchNextEpisodeView mWatchNextEpisodeView;
    private boolean countDownFinished;
    private long elapsedMillis;

    private boolean playerControlsVisible = false;
    private AutoHideRunnable mAutoHideRunnable = new AutoHideRunnable();

    private SeekBar mSeekbar = null;
    private VOSurfaceView mDisplaySurface = null;
    private ViewGroup mNotificationLayout = null;
    private FrameLayout mPlayerLayout = null;
    private FrameLayout mPlayerContainerView = null;
    private ImageView mExitButton = null;
    private ImageView mSettingsButton = null;

    private ListView mSettingsListView = null;

    private ImageView mPlayerSplashView = null;

    private ProgressUpdateCDT mProgressUpdateTimer = null;
    private class ProgressUpdateCDT extends CountDownTimer {
        public ProgressUpdateCDT(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            internalUpdateProgress();
        }

        @Override
        public void onFinish() {
            //not used
        }
    }

    private VOPlayer mMediaPlayer = null;
    private boolean mCanSeek = false;
    private int mDuration = 0;
    private boolean isBuffering = false;
    private int[] mLiveSeekingWindow = null;
    private boolean mLiveSeekingEnabled = false;
    private boolean mbIsScrubbingAvailable = false;
    private boolean mFirstSeek = true;
    private boolean mPlayingBeforeSeek = false;
    private boolean mLastSeekStep = false;
    private int mVideoExperienceEffectValue = 50;
    private int mVideoExperienceEffectMode = 0;
    private long mDlTimeTriggerForPlaybackStart = -1;
    private boolean mDownloadPlaybackStarted = false;
    private long mDownloadedDuration = 0;
    private boolean skipCastPositionUpdate = false;
    private Animation mFadeInAnimation = null;
    private Animation mFadeOutAnimation = null;
    private Handler mAsyncHandler = null;

    private boolean mIsTrailer = false;
    private boolean mIsLive = false;
    protected int mPlaybackPosition;
    private boolean hidePlayerLayout = false;

    protected List<Asset> mAssets = new ArrayList<>();

    private boolean autoCCastReconnection = false;

    private boolean playFinished = false;

    /*******************************************************************************************************************
     * Player controls update section.
     * Here control visibility and progress update are handled
     ******************************************************************************************************************/

    private void toggleSplashView(boolean show) {
        Log.d("###", "toggleSplashView=" + show);

        if (show) {
            mPlayerSplashView.setVisibility(View.VISIBLE);
            // While a cast session is connected the exit button stays visible over the splash, so
            // the user can still leave.
            if (!CastManager.isConnected()) {
                mExitButton.setVisibility(View.GONE);
            }
        } else {
            mPlayerSplashView.setVisibility(View.GONE);
            mExitButton.setVisibility(View.VISIBLE);
        }

        mDisplaySurface.setUIOnTop(show);

        // On KitKat and older the container is laid out and redrawn explicitly after the surface
        // z-order change.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            mPlayerContainerView.requestLayout();
            mPlayerContainerView.invalidate();
        }

        // The watch-next view is kept above the splash and controls whenever it is showing.
        if (mWatchNextEpisodeView.getVisibility() == View.VISIBLE) {
            mWatchNextEpisodeView.bringToFront();
        }
    }

    private void setSeekBarVisibility(boolean show) {
        if (show) {
            mSeekbar.setVisibility(View.VISIBLE);
        } else {
            mSeekbar.setVisibility(View.GONE);
        }

        if (mWatchNextEpisodeView.getVisibility() == View.VISIBLE) {
            mWatchNextEpisodeView.bringToFront();
        }
    }

    private void setSettingsVisibility(boolean show) {
        // Live content never shows the settings button. Without assets, or for a trailer, the
        // method returns before the watch-next view is brought to front.
        if (mIsLive) {
            mSettingsButton.setVisibility(View.GONE);
        } else if (mAssets == null || mAssets.isEmpty() || mIsTrailer) {
            mSettingsButton.setVisibility(View.GONE);
            return;
        } else {
            if (show) {
                mSettingsButton.setVisibility(View.VISIBLE);
            } else {
                mSettingsButton.setVisibility(View.GONE);
            }
        }

        if (mWatchNextEpisodeView.getVisibility() == View.VISIBLE) {
            mWatchNextEpisodeView.bringToFront();
        }
    }

    private void startProgressTimer() {
        // The timer is given Long.MAX_VALUE so it never reaches onFinish in practice and ticks
        // every 500 ms until stopProgressTimer cancels it. Callers check for null first so that
        // two timers are not running at once.
        mProgressUpdateTimer = new ProgressUpdateCDT(Long.MAX_VALUE, 500);
        mProgressUpdateTimer.start();

    }

    private void stopProgressTimer() {
        if(mProgressUpdateTimer != null) {
            mProgressUpdateTimer.cancel();
            mProgressUpdateTimer = null;
        }
    }

    private void seekTo(int seekTime, boolean lastSeek) {
        Log.d("###", "seekTo " + seekTime + ", " + lastSeek);

        //By default the seek is performed; while scrubbing it is deferred to the last step
        boolean seekToBePerformed = true;

        if (mMediaPlayer == null || !mCanSeek) {
            seekToBePerformed = false;
        } else {
            //Set the lastSeekStep value coming from input
            mLastSeekStep = lastSeek;
            // With scrubbing, intermediate steps only record state or fetch a preview frame. The
            // real seek happens only on the last step.
            if (mbIsScrubbingAvailable) {
                //First step of scrubbing, we save playback state to be able to stop and resume video
                if (!lastSeek) {
                    //Seeking is not performed in the middle of the scrubbing
                    seekToBePerformed = false;

                    // Only the first step of a scrub records whether the player was playing. Later
                    // steps must not overwrite it with the paused state.
                    if (mFirstSeek) {
                        mPlayingBeforeSeek = mMediaPlayer.isPlaying();
                        mFirstSeek = false;
                    } else {
                        mMediaPlayer.getDuration();
                        //Thumbnail preview of the scrubbing position
                        mMediaPlayer.getFrameAt(seekTime);
                    }
                } else {
                    // Resetting here lets the next scrub record the playing state again.
                    mFirstSeek = true;
                    if (mPlayingBeforeSeek) {
                        Log.d("###", "seekTo mPlayingBeforeSeek");
                    }
                }
            }

            if (seekToBePerformed) {
                // With a live DVR window, positions are offsets from the window start. For
                // example, window [120000, 300000] and seekTime 30000 seek to 150000, and -1 seeks
                // to 300000.
                if (this.mLiveSeekingWindow != null && this.mLiveSeekingEnabled) {
                    //Seek on a DVR available
                    if (-1 == seekTime) {
                        //If user selected the goLive button we seek to seek window max value
                        mMediaPlayer.seekTo(this.mLiveSeekingWindow[1]);
                    } else {
                        //Or for any other seeking we calculate the seek position on the seek window
                        mMediaPlayer.seekTo(this.mLiveSeekingWindow[0] + seekTime);
                    }
                } else {
                    //Seek "normal" method
                    mMediaPlayer.seekTo(seekTime);
                }
            }
        }

        Log.d("###", "seekTo isConnected " + CastManager.isConnected());
        Log.d("###", "         isPlaying " + CastManager.isPlaying());
        // While the cast receiver is playing, the local player is held at its current position and
        // paused after one second. The conditions are checked again inside the runnable because
        // the cast state may have changed during the delay.
        if (CastManager.isConnected() && CastManager.isPlaying()) {
            mAsyncHandler.postDelayed(new Runnable() {
				@Override
                public void run() {
                    if (CastManager.isConnected() && CastManager.isPlaying()) {
                        int currentPosition = mMediaPlayer.getCurrentPosition();
                        mMediaPlayer.seekTo(currentPosition);
                        mMediaPlayer.pause();
                    }
                }
            }, 1000);
        }
    }

    /**
     * The stored mode and value change only when the player accepted them. The method returns
     * false when there is no player or the call is unsupported.
     */
    private boolean setVideoExperienceConfig(int mode, int value) throws UnsupportedOperationException {
        boolean setVideoExperienceConfig = false;

        if (mMediaPlayer != null) {
            try {
                Log.v("###", "setVideoExperienceConfig: + " + mode + ", value=" + value);

                mMediaPlayer.setVideoExperienceConfig(mode, value);
                setVideoExperienceConfig = true;

                mVideoExperienceEffectValue = value;
                mVideoExperienceEffectMode = mode;

            } catch (UnsupportedOperationException uoe) {
                Log.d("###", "setVideoExperienceConfig - setVideoExperienceConfig not supported");
            }
        }

        return setVideoExperienceConfig;
    }

    private void activateAudioBooster(boolean activate, boolean isVideoExperienceAvailable) {
        if(mMediaPlayer != null && isVideoExperienceAvailable) {
            int effectMode = activate ? 2 : -1;
            mMediaPlayer.setAudioBoosterMode(effectMode);
        }
    }

    private void startPlaybackIfDownloadTriggerTimeIsReached() {
        // Playback is prepared once, when the downloaded duration is negative or when it reaches a
        // non-negative trigger. For example, a trigger of 5000 with 4000 downloaded waits, and
        // with 5000 downloaded it starts. A trigger of -1 never fires.
        if ((!mDownloadPlaybackStarted) &&
                ((mDownloadedDuration < 0) ||
                ((mDlTimeTriggerForPlaybackStart >= 0) && (mDlTimeTriggerForPlaybackStart <= mDownloadedDuration)))) {
            preparePlayback();
            // The flag is set after preparePlayback, so later download updates do not prepare
            // again.
            mDownloadPlaybackStarted = true;
        }
    }


    /*******************************************************************************************************************
     * Toggle controls section.
     * -Toggle controls visibility calling animation for slide them in and out
     * -Start/Stop timer auto for automatic auto hide controls
     ******************************************************************************************************************/

    private void toggleControlsVisibility(boolean forceShow, boolean forceHide) {
        Log.d("###", "toggleControlsVisibility - forceShow " + forceShow);
        Log.d("###", "                         - forceHide " + forceHide);
        Log.d("###", "             - playerControlsVisible " + this.playerControlsVisible);
        Log.d("###", "                  - hidePlayerLayout " + hidePlayerLayout);
        Log.d("###", "           - CastManager.isConnected " + CastManager.isConnected());

        // Any running fade is stopped before starting another, so only one of fade-in and fade-out
        // drives the layout.
        mFadeInAnimation.cancel();
        mFadeOutAnimation.cancel();
        mPlayerLayout.clearAnimation();

        // forceShow wins over the current state. hidePlayerLayout skips a single show and is then
        // cleared.
        if ((!this.playerControlsVisible) || forceShow) {
            Log.d("###", "toggleControlsVisibility - start show");

            if (!hidePlayerLayout) {
                mPlayerLayout.startAnimation(mFadeInAnimation);

                // A forced show, or a connected cast session, starts no auto-hide, so the controls
                // stay on screen.
                if(!forceShow) {
                    //Use Timer
                    if(!CastManager.isConnected()) {
                        Log.d("###", "           - startAutoHideTimer !!!!!!!!!!");
                        startAutoHideTimer(3000);
                    }
                }
            }

            hidePlayerLayout = false;
        } else if (this.playerControlsVisible || forceHide) {
            Log.d("###", "toggleControlsVisibility - start hide");

            if(!CastManager.isConnected()) {
                cancelAutoHideTask();
                mPlayerLayout.startAnimation(mFadeOutAnimation);
            }
        }

        if (mWatchNextEpisodeView.getVisibility() == View.VISIBLE) {
            mWatchNextEpisodeView.bringToFront();
        }
    }

    private void startAutoHideTimer(long delay) {
        // Cancelling first keeps at most one pending auto-hide on the handler.
        cancelAutoHideTask();
        mAsyncHandler.postDelayed(mAutoHideRunnable, delay);
    }

    private void cancelAutoHideTask()  {
        mAsyncHandler.removeCallbacks(mAutoHideRunnable);
    }

    @Override
    public void onAnimationStart(Animation animation) {

        // FADE IN
        if (animation == mFadeInAnimation) {

            mPlayerLayout.setVisibility(View.VISIBLE);
            // The visibility flag flips at the start of a fade, so a toggle during the animation
            // goes the other way.
            this.playerControlsVisible = true;
            mPlayerLayout.bringToFront();

            mDisplaySurface.setUIOnTop(true);

        // FADE OUT
        } else if(animation == mFadeOutAnimation) {
            this.playerControlsVisible = false;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // FADE IN
        if (animation == mFadeInAnimation) {

            mPlayerLayout.invalidate();
            this.playerControlsVisible = true;

        // FADE OUT
        } else if (animation == mFadeOutAnimation) {

            mPlayerLayout.setVisibility(View.INVISIBLE);
            // The settings list is closed together with the controls.
            mSettingsListView.setVisibility(View.GONE);
            mPlayerLayout.invalidate();
            this.playerControlsVisible = false;

            // The surface keeps UI on top while the notification layout is showing.
            if (mNotificationLayout.getVisibility() != View.VISIBLE) mDisplaySurface.setUIOnTop(false);
        }
    }

    public boolean isDataConnectionAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // A missing connectivity service or no active network info counts as available. Only a
        // known disconnected network returns false.
        return networkInfo == null || networkInfo.isConnectedOrConnecting();
    }


    /*******************************************************************************************************************
     * Cast Consumer section.
     * Here Cast Consumer is handled with its local implementation
     ******************************************************************************************************************/

    private void createCastConsumer() {
        mCastConsumer = new CastConsumer() {
			@Override
            public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
                Log.d("###", "onApplicationConnected appMetadata " + appMetadata);
                Log.d("###", "                       wasLaunched " + wasLaunched);
                Log.d("###", "                         sessionId " + sessionId);
                super.onApplicationConnected(appMetadata, sessionId, wasLaunched);

                // Playback is handed to the receiver only when the user chose casting, this is not
                // an automatic reconnection, and casting is not already running.
                if(ServerDataManager.getInstance().getDataModel().getIsCCSelectedByuser() && !autoCCastReconnection) {
                    if (!CastManager.isCasting()) {
                        // The local player no longer keeps the screen on once the receiver takes
                        // over.
                        if (mMediaPlayer != null) mMediaPlayer.setScreenOnWhilePlaying(false);
                        castReceiverConnected();
                    }
                }
            }

            @Override
            public void onDisconnected() {
                Log.d("###", "onDisconnected");
                super.onDisconnected();

                mExitButton.setImageResource(R.drawable.ic_back);

                mMediaRouter.unselect(2);

                castingDisconnected();
            }

            @Override
            public void onRemoteMediaPlayerStatusUpdated() {
                super.onRemoteMediaPlayerStatusUpdated();

                Log.d("###", "onRemoteMediaPlayerStatusUpdated");

                updatePlayerStatus();
            }

            @Override
			public void onFailed(int resourceId, int statusCode) {
                super.onFailed(resourceId, statusCode);

                Log.d("###", "onFailed");

                toggleControlsVisibility(true, false);
            }

            @Override
            public void onDataMessageReceived(String message) {
                super.onDataMessageReceived(message);

                Log.d("###", "onDataMessageReceived");

                try {
                    JSONObject jsonObject = new JSONObject(message);

                    // isNull is true both for a missing key and for a JSON null. Only messages
                    // carrying sub or lang change the asset, and malformed JSON is logged and
                    // ignored.
                    boolean subInfoInMessage = !jsonObject.isNull("sub");
                    boolean langInfoInMessage = !jsonObject.isNull("lang");

                    if (subInfoInMessage || langInfoInMessage) {
                        setAssetFromMessage(jsonObject);
                    }

                } catch (JSONException e) {
                    Log.d("###", "onDataMessageReceived", e);
                }

            }

            @Override
            public void onCastDeviceDetected(final MediaRouter.RouteInfo info) {
                Log.d("###", "onCastDeviceDetected");

                super.onCastDeviceDetected(info);

                // A casting state with no selected device means the session outlived the
                // selection. The device is reselected and flagged as an automatic reconnection.
                if (CastManager.isCasting() && mSelectedDevice == null && info.supportsControlCategory(Cast.getCategoryForCast())) {
                    autoCCastReconnection = true;
                    onDeviceSelected(CastDevice.getFromBundle(info.getExtras()));
                }
            }

            @Override
            public void onDeviceSelected(CastDevice device) {
                super.onDeviceSelected(device);
                Log.d("###", "onDeviceSelected dev " + device);

                if (device != null) {
                    // Only the first device is kept. Its route is selected by the id stored under
                    // "route-id".
                    if (mSelectedDevice == null) {
                        Log.d("###", "onDeviceSelected: " + device.getFriendlyName());

                        mSelectedDevice = device;
                        String routeId = CastManager.getStringPreference("route-id");

                        for (MediaRouter.RouteInfo routeInfo : mMediaRouter.getRoutes()) {
                            if (routeInfo.getId().equals(routeId)) {
                                mMediaRouter.selectRoute(routeInfo);
                            }
                        }
                    }
                } else {
                    Log.d("###", "onDeviceSelected: " + (mSelectedDevice != null ? mSelectedDevice.getFriendlyName() : ""));

                    // Clearing the device also ends any automatic reconnection, so the next
                    // connection is treated as user-chosen.
                    mSelectedDevice = null;
                    autoCCastReconnection = false;
                }
            }

            @Override
            public void onCastAvailabilityChanged(boolean castPresent) {
                super.onCastAvailabilityChanged(castPresent);
                Log.d("###", "onCastAvailabilityChanged");

                if(!castPresent) {
                    Log.d("###", "onRouteRemoved: " + (mSelectedDevice != null ? mSelectedDevice.getFriendlyName() : ""));

                    mSelectedDevice = null;
                    autoCCastReconnection = false;
                    toggleCastButton(false);

                } else {
                    toggleCastButton(true);
                }
            }

            @Override
            public void onMediaLoadResult(int statusCode) {
                super.onMediaLoadResult(statusCode);

                Log.d("###", "onMediaLoadResult");

                // A positive status code means the load did not succeed, so neither the start
                // handling nor the duration read happens.
                if (statusCode > 0) return;

                movieStarted();

                CastManager castManager = CastManager.getInstance(OrcaPlayerActivity.this);
                // The receiver duration is narrowed to int for the local progress fields.
                mDuration = (int) castManager.getDuration();
            }
        };
    }

    private void updatePlayerStatus() {
        CastManager castManager = CastManager.getInstance(this);
        int playerStatus = castManager.getPlaybackStatus();

        switch (playerStatus) {
            case 1 /*MediaStatus.PLAYER_STATE_IDLE*/:
                // IDLE can be reported repeatedly. playFinished makes only the first one count.
                if (playFinished) {
                    return;
                }

                playFinished = true;

                // This is the time since elapsedMillis was recorded, used below to ignore an early
                // finish.
                long millis = SystemClock.elapsedRealtime() - elapsedMillis;

                boolean idleReasonFinished = (1 == castManager.getIdleReason()); // 1 Means finished

                Log.d("###", "updatePlayerStatus PLAYER_STATE_IDLE IDLE_REASON_FINISHED " + idleReasonFinished);
                Log.d("###", "updatePlayerStatus                                 millis " + millis);
                Log.d("###", "updatePlayerStatus                      countDownFinished " + countDownFinished);

                // An idle caused by the finished countdown is consumed once, without seeking back.
                if (countDownFinished) {
                    //In this case we don't seek to last position
                    countDownFinished = false;
                    return;

                } else if (1 == castManager.getIdleReason()) {
                    // Finished
                    boolean watchPopupVisible = (mWatchNextEpisodeView.getVisibility() == View.VISIBLE);

                    // A finish is acted on only after more than 6000 ms and while the watch-next
                    // popup is showing. The idle reason is reset so it is not read as finished
                    // again.
                    if (millis > 6000 && watchPopupVisible) {
                        castManager.setIdleReasonUnknown();

                        // Seek to last position
                        seekTo(mPlaybackPosition, true);

                        // The seek can end the activity, so finishing is checked before reporting
                        // play finished.
                        if (this.isFinishing()) {
                            return;
                        }

                        castingPlayFinished();
                    }
                }

                break;
            case 2 /*MediaStatus.PLAYER_STATE_PLAYING*/:
                Log.d("###", "updatePlayerStatus PLAYER_STATE_PLAYING");

                isBuffering = false;

                // When the flag is set, this PLAYING status only schedules the resume to the last
                // position 100 ms later on the main looper and clears the flag. The controls are
                // not updated for it.
                if (skipCastPositionUpdate) {
                    // Delay the seek to the last position
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("StopContent", "seek to position: " + mPlaybackPosition);
                            CastManager.getInstance(OrcaPlayerActivity.this).seekToLastPosition();
                            skipCastPositionUpdate = false;
                        }
                    }, 100);
                } else {
                    toggleCastingPlayPause(false);
                    updateMediaControls(true);
                    // Repeated PLAYING updates must not start a second progress timer.
                    if (mProgressUpdateTimer == null) {
                        startProgressTimer();
                    }
                }
                break;

            case 3 /*MediaStatus.PLAYER_STATE_PAUSED*/:
                Log.d("###", "updatePlayerStatus PLAYER_STATE_PAUSED");
                toggleCastingPlayPause(true);
                break;

            case 4 /*MediaStatus.PLAYER_STATE_BUFFERING*/:
                Log.d("###", "updatePlayerStatus PLAYER_STATE_BUFFERING");
                isBuffering = true;
                castingInLoading();
                break;
        }
    }

}
