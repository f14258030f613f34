/*
 * Declares an abstract FrameLayout base for video player views, whose subclasses implement the
 * playback operations (open, start, pause, seek, query position and duration). Each player reports
 * back to a single OnPlayerListener through onPlayerEvent, passing a PLAYER_EVENT and an optional
 * Bundle of extras. The constructors keep the Context so that subclasses can inflate their own
 * layouts later. The mPlayerStatus field is left for subclasses to hold the current PLAYER_STATUS.
 */
package it.mediaset.infinity.discretix.secureplayer.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;

import java.util.ArrayList;

public abstract class Player extends FrameLayout{

    /**
     * Lifecycle states a player can be in. These are the values
     * PlayerController.updatePlayerControllerStatus receives.
     */
    public enum PLAYER_STATUS{
        ERROR,
        IDLE,
        PREPARING,
        PREPARED,
        BUFFERING,
        PLAYING,
        PAUSED,
        PLAYBACK_COMPLETED,
        FIRST_FRAME_RENDERED,
        RESUME
    }

    /**
     * Kinds of event delivered to OnPlayerListener. BIPlayer sends ERROR with the int extras WHAT
     * and EXTRA.
     */
    public enum PLAYER_EVENT{
        ERROR,
        INFO,
        CHANGE_SYSTEM_VISIBILITY,
        PLAY_PAUSE,
        FAST_FORWARD,
        FAST_BACKWARD,
        SEEKBAR_CHANGE,
        ASSET
    }

    public enum PLAYER_ERROR{
        INIT_ERROR,
        OPEN_ERROR
    }

    /**
     * The View listener object.
     */
    protected OnPlayerListener mListener;

    /**
     * Set by every constructor after super, so subclass init code can use it to inflate views.
     */
    protected Context mContext;

    protected PLAYER_STATUS mPlayerStatus;

    public Player(Context context) {
        super(context);
        this.mContext = context;
    }

    public Player(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public Player(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Holds only one listener, and a new call replaces the previous one. BIPlayer checks for null
     * before dispatching, so passing null silences its events.
     */
    public void setOnPlayerViewListener(OnPlayerListener listener){
        this.mListener = listener;
    }

    public abstract void setVideoPath(String path);

    public abstract void setVideoPath(String path, int dxid_id, int dx_bke_id);

    public abstract void setVideoURI(Uri uri);

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract void seekTo(int msec);

    public abstract boolean isPlaying();

    public abstract int getBufferPercentage();

    public abstract void pause();

    public abstract void resume();

    public abstract void stopPlayback();

    public abstract void suspend();

    public abstract boolean canPause();

    public abstract boolean canSeekBackward();

    public abstract boolean canSeekForward();

    public abstract int getAudioSessionId();

    /**
     * Subclasses build their child views here. BIPlayer's playback methods use the VideoView
     * created by this call, so init must run before any of them.
     */
    public abstract void init();

    public abstract void start();

    public abstract boolean isOpenPlayerCompleted();

    public abstract boolean isCompleted();

    public abstract void setIsCompleted(boolean isCompleted);

    public abstract void setAsset(ArrayList<Asset> list);

    public abstract void setAssetOnClick(Asset asset);

    /**
     * Callback interface through which a player pushes events to its owner.
     */
    public interface OnPlayerListener {
        /**
         * Called when the player reports an event.
         */
        void onPlayerEvent(PLAYER_EVENT event, Bundle extras);
    }


}
