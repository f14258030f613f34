/*
 * Declares an abstract FrameLayout base for on-screen playback controls. User gestures go out as
 * PLAYER_ACTIONS to a single OnPlayerControllerListener, and its boolean answer lets the
 * controller adjust its own UI. Player state and progress come in through
 * updatePlayerControllerStatus and updateSeekbar.
 */
package it.mediaset.infinity.discretix.secureplayer.player;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinity.discretix.secureplayer.player.views.PlayerView;

import java.util.ArrayList;

public abstract class PlayerController extends FrameLayout{

    /**
     * Actions sent to the listener. In BIPlayerController, SEEK_STOP carries a PROGRESS int, and
     * the other actions send null extras.
     */
    public enum PLAYER_ACTIONS{
        PLAY_OR_PAUSE,
        FAST_BACKWARD,
        FAST_FORWARD,
        SEEK_START,
        SEEK_STOP,
        SEEK_PROGRESS_CHANGED,
        OPTIONS,
        ASSET
    }

    /**
     * Parts of the controller whose visibility setViewVisibility targets. setVisibleComponent
     * instead takes PlayerView's enum of the same name.
     */
    public enum COMPONENT_PLAYER_CONTROLLER{
        PLAY,
        PAUSE,
        STOP,
        SETTINGS,
        VOLUME_PROGRESSBAR,
        MENU
    }

    /**
     * The View listener object.
     */
    protected OnPlayerControllerListener mListener;

    protected Context mContext;

    public PlayerController(Context context) {
        super(context);
        this.mContext = context;
    }

    public PlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public PlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Only one listener is kept. BIPlayerController's handlers call it without a null check, so
     * set it before the controls can be touched.
     */
    public void setOnPlayerControllerListener(OnPlayerControllerListener listener){
        this.mListener = listener;
    }

    public abstract void init();

    public abstract void updatePlayerControllerStatus(it.mediaset.infinity.discretix.secureplayer.player.Player.PLAYER_STATUS status);

    public abstract void setVisibleComponent(PlayerView.COMPONENT_PLAYER_CONTROLLER componentPlayerController, int visibility);

    public abstract boolean onPlayerViewTouched();

    public abstract void setViewVisibility(PlayerController.COMPONENT_PLAYER_CONTROLLER componentPlayerController, int visibility);

    /**
     * Both values are in milliseconds. BIPlayerController uses them as seek bar progress and max,
     * and formats them for its labels.
     */
    public abstract void updateSeekbar(int currentDuration, int totalDuration);

    public abstract void setAssets(ArrayList<Asset> mediaSettingsAssetList);

    /**
     * The return value is action-specific. For PLAY_OR_PAUSE, BIPlayerController reads true as
     * "now playing".
     */
    public interface OnPlayerControllerListener {
        /**
         * Called when a controller action is triggered.
         */
        boolean onPlayerControllerAction(PLAYER_ACTIONS action, Bundle extras);
    }
}
