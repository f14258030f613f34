/*
 * Hosts a Player and a PlayerController as stacked children of a FrameLayout, choosing them from a
 * styled attribute, and forwards playback calls to the player and control calls to the controller.
 * It listens to both: player events pass straight to the registered OnPlayerViewListener, while
 * controller actions are turned into player events and also stop or restart a five-second
 * auto-hide timer. When that timer fires, HideControllersTask hops to the handler's thread and
 * emits CHANGE_SYSTEM_VISIBILITY with the current orientation, leaving the listener to hide the
 * UI. Touches and system-UI changes toggle the controller and action bar unless the view is
 * locked.
 */
package it.mediaset.infinity.discretix.secureplayer.player.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import it.mediaset.infinity.discretix.secureplayer.player.Player;
import it.mediaset.infinity.discretix.secureplayer.player.PlayerController;
import it.mediaset.infinity.discretix.secureplayer.player.built_in.BIPlayer;
import it.mediaset.infinity.discretix.secureplayer.player.built_in.BIPlayerController;
import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerView extends FrameLayout implements Player.OnPlayerListener, PlayerController.OnPlayerControllerListener {

    public enum PLAYER_TYPE {
        BUILT_IN, DISCRETIX, NEXSTREAM;

        /**
         * Unknown values fall back to BUILT_IN, so 5 maps to BUILT_IN just like 0.
         */
        public static PLAYER_TYPE fromOrdinal(int i) {
            switch (i) {
                case 0:
                    return PLAYER_TYPE.BUILT_IN;
                case 1:
                    return PLAYER_TYPE.DISCRETIX;
                case 2:
                    return PLAYER_TYPE.NEXSTREAM;
            }
            return PLAYER_TYPE.BUILT_IN;
        }

    }

    public enum COMPONENT_PLAYER_CONTROLLER {
        PLAY, PAUSE, STOP, VOLUME, NEXT, PREV, START_TEXT, END_TEXT, LIVE, LEAN_MORE, MENU_BUTTON
    }

    public enum ACTION_PLAYER_CONTROLLER {
        PLAY, PAUSE, LOADING
    }

    private Context mContext;
    private Player mPlayer;
    private PLAYER_TYPE mPlayerType;
    private PlayerController mPlayerController;
    private Timer mControlersTimer;
    private boolean isLocked = false;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the view, so timer
     * callbacks are delivered there instead of on the Timer thread.
     */
    private Handler mHandler = new Handler();

    protected OnPlayerViewListener mListener;

    public PlayerView(Context context) {
        super(context);
        // No attributes are available here, so the built-in type is used.
        mPlayerType = PLAYER_TYPE.BUILT_IN;
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The type must be read before init, which switches on it.
        setPlayerType(context, attrs);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPlayerType(context, attrs);
        init(context);
    }

    public void setOnPlayerViewListener(OnPlayerViewListener listener) {
        mListener = listener;
    }

    /**
     * mPlayer is assigned in init for every player type, so these delegating calls always have a
     * target after construction.
     */
    public boolean canPause() {
        return this.mPlayer.canPause();
    }

    public boolean canSeekBackward() {
        return this.mPlayer.canSeekBackward();
    }

    public boolean canSeekForward() {
        return this.mPlayer.canSeekForward();
    }

    public int getAudioSessionId() {
        return this.mPlayer.getAudioSessionId();
    }

    public int getBufferPercentage() {
        return this.mPlayer.getBufferPercentage();
    }

    public int getCurrentPosition() {
        return this.mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return this.mPlayer.getDuration();
    }

    public boolean isPlaying() {
        return this.mPlayer.isPlaying();
    }

    public void pause() {
        this.mPlayer.pause();
    }

    public void resume() {
        this.mPlayer.resume();
    }

    public void seekTo(int i) {
        this.mPlayer.seekTo(i);
    }

    public void setVideoPath(String path) {
        this.mPlayer.setVideoPath(path);
    }

    public void setVideoPath(String path, int bumringImageResourceId, int pauseImageResourceId) {
        this.mPlayer.setVideoPath(path, bumringImageResourceId, pauseImageResourceId);
    }

    public void setVideoURI(Uri uri) {
        this.mPlayer.setVideoURI(uri);
    }

    public void start() {
        this.mPlayer.start();
    }

    public void stopPlayback() {
        this.mPlayer.stopPlayback();
    }

    public void suspend() {
        this.mPlayer.suspend();
    }

    public void setAsset(ArrayList<Asset> assets) {
        this.mPlayerController.setAssets(assets);
    }

    public void setAssetOnClick(Asset asset) {
        this.mPlayer.setAssetOnClick(asset);
    }

    public void setSeekBarPosition(int current, int total) {
        this.mPlayerController.updateSeekbar(current, total);
    }

    public void lockPlayerControllerVisible(View v, boolean oldValue, boolean newValue) {
        // The lock state comes from oldValue; while locked the auto-hide timer is stopped and
        // touch and system-UI handlers ignore input, and newValue separately decides whether
        // controls are shown.
        this.isLocked = oldValue;
        if (this.isLocked) {
            stopControllersTimer();
        } else {
            startControllersTimer();
        }
        showPlayerControllerAndActionBar(newValue, v);
    }

    public boolean isCompleted() {
        return this.mPlayer.isCompleted();
    }

    public void setIsCompleted(boolean isCompleted) {
        this.mPlayer.setIsCompleted(isCompleted);
    }

    public boolean isOpenPlayerCompleted() {
        return this.mPlayer.isOpenPlayerCompleted();
    }

    public void setAction(ACTION_PLAYER_CONTROLLER action) {
            // LOADING has no case and leaves the controller unchanged.
            switch (action) {
                case PLAY:
                    this.mPlayerController.updatePlayerControllerStatus(Player.PLAYER_STATUS.PLAYING);
                    break;
                case PAUSE:
                    this.mPlayerController.updatePlayerControllerStatus(Player.PLAYER_STATUS.PAUSED);
                    break;
            }
    }

    public void setVisibleComponentPlayerController(COMPONENT_PLAYER_CONTROLLER c, int visibility) {
        this.mPlayerController.setVisibleComponent(c, visibility);
    }

    public void playerViewTouched(View v, MotionEvent event, View actionView) {
        if (!this.isLocked) {
            // Only portrait touches can toggle visibility; the portrait case falls through to the
            // break shared with landscape, so landscape touches do nothing here.
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    // The controller's return value decides whether the touch should toggle the
                    // controls.
                    if (this.mPlayerController.onPlayerViewTouched()) {
                        updateControlersVisibility(actionView);
                    }
                case Configuration.ORIENTATION_LANDSCAPE:
                default:
                    break;
            }
        }
    }


    public void systemUiVisibilityChanged(int visibility, View actionView) {
        if (!isLocked) {
            // When the system bars reappear the auto-hide countdown restarts before visibility is
            // toggled.
            if (visibility == SYSTEM_UI_FLAG_VISIBLE) {
                startControllersTimer();
            }

            updateControlersVisibility(actionView);
        }
    }

    public void destroyPlayer() {
        if (mPlayer != null) {
            // Cancelling the timer first keeps a pending hide event from firing after playback has
            // stopped.
            stopControllersTimer();
            mPlayer.stopPlayback();
        }
    }

    @Override
    public void onPlayerEvent(Player.PLAYER_EVENT event, Bundle bundle) {
        // Events are dropped when no listener is registered; the switch below has no cases.
        if (mListener != null) {
            mListener.onPlayerViewEvent(event, bundle);
            switch (event){
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onPlayerControllerAction(PlayerController.PLAYER_ACTIONS playeraction, Bundle bundle) {
        switch (playeraction) {
            case PLAY_OR_PAUSE:
                if (mListener != null) {
                    mListener.onPlayerViewEvent(Player.PLAYER_EVENT.PLAY_PAUSE, bundle);
                }
                startControllersTimer();
                break;
            case FAST_FORWARD:
                // The timer is stopped while the listener handles the skip and restarted
                // afterwards, so the five-second countdown begins after the call.
                stopControllersTimer();
                if (mListener != null) {
                    mListener.onPlayerViewEvent(Player.PLAYER_EVENT.FAST_FORWARD, bundle);
                }
                startControllersTimer();
                break;
            case FAST_BACKWARD:
                stopControllersTimer();
                if (mListener != null) {
                    mListener.onPlayerViewEvent(Player.PLAYER_EVENT.FAST_BACKWARD, bundle);
                }
                startControllersTimer();
                break;
            case SEEK_STOP:
                startControllersTimer();
                break;
            case SEEK_START:
                // Stopping the timer on drag start keeps the controls visible for the whole seek;
                // SEEK_STOP restarts it.
                stopControllersTimer();
                break;
            case SEEK_PROGRESS_CHANGED:
                if (mListener != null) {
                    mListener.onPlayerViewEvent(Player.PLAYER_EVENT.SEEKBAR_CHANGE, bundle);
                }
                break;
            case OPTIONS:
                // Options are forwarded as INFO only when the bundle carries the
                // SHOW_ADDITIONAL_VIEW key.
                if (mListener != null && bundle != null && bundle.containsKey("SHOW_ADDITIONAL_VIEW")) {
                    mListener.onPlayerViewEvent(Player.PLAYER_EVENT.INFO, bundle);
                }
                break;
            case ASSET:
                startControllersTimer();
                if (mListener != null) {
                    mListener.onPlayerViewEvent(Player.PLAYER_EVENT.ASSET, bundle);
                }
                break;
            default:
                break;
        }
        return false;
    }

    private class HideControllersTask extends TimerTask {
        @Override
        public void run() {
            // run executes on the Timer thread, so work touching the listener and resources is
            // posted to the handler's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("ORIENTATION", mContext.getResources().getConfiguration().orientation);
                        mListener.onPlayerViewEvent(Player.PLAYER_EVENT.CHANGE_SYSTEM_VISIBILITY, bundle);
                    }
                }
            });
        }
    }

    private void setPlayerType(Context context, AttributeSet attrs) {
        // The attribute at index 2 of the PlayerView styleable selects the type, defaulting to 0
        // (BUILT_IN); recycle sits in finally so the TypedArray is released even if reading
        // throws.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlayerView, 0, 0);

        if (styledAttributes != null) {
            try {
                mPlayerType = PLAYER_TYPE.fromOrdinal(styledAttributes.getInteger(2, 0));
            } finally {
                styledAttributes.recycle();
            }
        }
    }

    private void init(Context context) {
        // Every listed type currently builds the same built-in player and controller pair.
        switch (mPlayerType) {
            case BUILT_IN:
                mPlayer = new BIPlayer(context);
                mPlayerController = new BIPlayerController(context);
                break;
            case DISCRETIX:
                mPlayer = new BIPlayer(context);
                mPlayerController = new BIPlayerController(context);
                break;
            case NEXSTREAM:
                mPlayer = new BIPlayer(context);
                mPlayerController = new BIPlayerController(context);
                break;
            default:
                mPlayer = new BIPlayer(context);
                break;
        }
        mContext = context;
        // Both components are initialised before listeners are wired and before they are added as
        // children.
        mPlayer.init();
        mPlayerController.init();
        mPlayer.setOnPlayerViewListener(this);
        mPlayerController.setOnPlayerControllerListener(this);
        // The player is added first and the controller second, and bringToFront keeps the
        // controller drawn above the video.
        this.addView(mPlayer);
        this.addView(mPlayerController);
        mPlayerController.bringToFront();

    }

    private void updateControlersVisibility(View actionView) {
        togglePlayerControllerAndActionBar(actionView);
    }

    public void showPlayerControllerAndActionBar(boolean show, View action) {
        Log.d("TVC_TEST_PLAYER", String.format("showPlayerControllerAndActionBar: show %s", show));
        if (mPlayerController == null) {
            return;
        }
        // Sets visibility explicitly rather than toggling; INVISIBLE keeps the controller's layout
        // space, and the auto-hide timer is left as is.
        if (show) {
            mPlayerController.setVisibility(VISIBLE);
            ((AppCompatActivity) mContext).getSupportActionBar().show();
            if (action != null) {
                action.setVisibility(VISIBLE);
            }
        } else {
            mPlayerController.setVisibility(INVISIBLE);
            ((AppCompatActivity) mContext).getSupportActionBar().hide();
            if (action != null) {
                action.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Ignored when no controller exists.
     */
    public void setViewVisibility(PlayerController.COMPONENT_PLAYER_CONTROLLER component, int visibility) {

        if (mPlayerController != null) {
            mPlayerController.setViewVisibility(component, visibility);
        }
    }

    public void setVisibilityPlayerController(int visibility) {
        mPlayerController.setVisibility(visibility);
    }

    public void togglePlayerControllerAndActionBar(View action) { // action is also used to show/hide a custom action bar
        Log.d("TVC_TEST_PLAYER", "togglePlayerControllerAndActionBar");
        if (mPlayerController == null) {
            return;
        }
        mPlayerController.onPlayerViewTouched();
        // Showing starts the auto-hide timer and hiding stops it, so no stale hide event follows a
        // manual hide.
        if (mPlayerController.getVisibility() == INVISIBLE) {
            mPlayerController.setVisibility(VISIBLE);
            startControllersTimer();
            // The action bar is changed only when the hosting context is an AppCompatActivity.
            if (mContext instanceof AppCompatActivity) {
                ((AppCompatActivity) mContext).getSupportActionBar().show();
            }
            if (action != null) {
                action.setVisibility(VISIBLE);
            }
        } else {
            mPlayerController.setVisibility(INVISIBLE);
            stopControllersTimer();
            if (mContext instanceof AppCompatActivity) {
                ((AppCompatActivity) mContext).getSupportActionBar().hide();
            }
            if (action != null) {
                action.setVisibility(INVISIBLE);
            }
        }
    }

    public void startControllersTimer() {
        // Cancelling first leaves at most one pending hide; a fresh Timer is needed because a
        // cancelled Timer cannot schedule again.
        stopControllersTimer();
        mControlersTimer = new Timer();
        // The hide event fires 5000 ms after the latest restart.
        mControlersTimer.schedule(new HideControllersTask(), 5000);
    }

    public void stopControllersTimer() {
        if (mControlersTimer != null) {
            // cancel discards the pending hide task and may be called repeatedly; the field keeps
            // the cancelled timer until the next start replaces it.
            mControlersTimer.cancel();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state reaches both children before the frame itself.
        mPlayer.setEnabled(enabled);
        mPlayerController.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public interface OnPlayerViewListener {
        /**
         * Receives both player events and controller actions translated into player events.
         */
        void onPlayerViewEvent(Player.PLAYER_EVENT event, Bundle bundle);
    }
}
