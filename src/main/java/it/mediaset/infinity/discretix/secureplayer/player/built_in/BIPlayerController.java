/*
 * Implements PlayerController with a play/pause button, fast backward and forward buttons, a seek
 * bar, and elapsed and total time labels, all inflated from a layout in init. Taps and seek drags
 * become PLAYER_ACTIONS sent to the listener, and the play/pause answer picks which icon to show.
 * updateSeekbar is the inbound path that keeps the seek bar and labels in step with the player.
 * The field references are null until init runs.
 */
package it.mediaset.infinity.discretix.secureplayer.player.built_in;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.libraries.cast.companionlibrary.utils.Utils;

import it.mediaset.infinity.discretix.secureplayer.player.Player;
import it.mediaset.infinity.discretix.secureplayer.player.PlayerController;
import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinity.discretix.secureplayer.player.views.PlayerView;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class BIPlayerController extends PlayerController{

    /**
     * Shows the elapsed time. It is rewritten both by updateSeekbar and during every seek bar
     * progress change.
     */
    private TextView mStarTextView;
    private TextView mEndTextView;
    private SeekBar mSeekBar;
    private ImageView mPlayPause;
    private ImageView mFastForwardImageView;
    private ImageView mFastBackwardImageView;

    public BIPlayerController(Context context) {
        super(context);
    }

    public BIPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BIPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        loadViews();
    }

    @Override
    public void updatePlayerControllerStatus(Player.PLAYER_STATUS status) {
        switch (status){
            case PREPARING:
                break;
            case PREPARED:
                break;
            case BUFFERING:
                break;
            case PLAYING:
                break;
            case PAUSED:
                break;
            case PLAYBACK_COMPLETED:
                break;
            default:
                break;
        }
    }

    @Override
    public void setVisibleComponent(PlayerView.COMPONENT_PLAYER_CONTROLLER componentPlayerController, int visibility) {

    }

    @Override
    public boolean onPlayerViewTouched() {
        // Returns true and takes no other action.
        return true;
    }

    @Override
    public void setViewVisibility(PlayerController.COMPONENT_PLAYER_CONTROLLER componentPlayerController, int visibility) {

    }

    /**
     * Treats milliseconds directly as seek bar units, so max equals the total duration. For
     * example, a call with 65000 and 300000 puts the thumb at about 22% of the bar.
     */
    @Override
    public void updateSeekbar(int currentDuration, int totalDuration) {
        mSeekBar.setProgress(currentDuration);
        mSeekBar.setMax(totalDuration);
        // Both labels are formatted from milliseconds with the cast companion library's
        // Utils.formatMillis.
        mStarTextView.setText(Utils.formatMillis(currentDuration));
        mEndTextView.setText(Utils.formatMillis(totalDuration));
    }

    @Override
    public void setAssets(ArrayList<Asset> mediaSettingsAssetList) {

    }

    /***** Private Methods *****/

    private void loadViews() {
        // Attaches the inflated controls as children of this view. The lookups below depend on
        // these ids.
        View.inflate(mContext, R.layout.layout_player_controller_built_in, this);

        mPlayPause = (ImageView)findViewById(R.id.playOrPauseImageView);
        mFastBackwardImageView = (ImageView)findViewById(R.id.fast_backward_image_view);
        mFastForwardImageView = (ImageView)findViewById(R.id.fast_forward_image_view);
        mSeekBar = (SeekBar)findViewById(R.id.seekBar);
        mStarTextView = (TextView)findViewById(R.id.startTextView);
        mEndTextView = (TextView)findViewById(R.id.endTextView);

        // Each handler is attached only if its view exists in the layout.
        if(mPlayPause != null){
            mPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener's answer decides the icon. True shows the pause icon because
                    // playback is running, and false shows the play icon.
                    if(mListener.onPlayerControllerAction(PLAYER_ACTIONS.PLAY_OR_PAUSE, null))
                        mPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_pause_dark));
                    else
                        mPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_play_dark));
                }
            });
        }

        if(mFastBackwardImageView != null){
            mFastBackwardImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends no extras and ignores the returned value.
                    mListener.onPlayerControllerAction(PLAYER_ACTIONS.FAST_BACKWARD, null);
                }
            });
        }

        if(mFastForwardImageView != null){
            mFastForwardImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onPlayerControllerAction(PLAYER_ACTIONS.FAST_FORWARD, null);
                }
            });
        }

        if(mSeekBar != null){

            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is not checked, so this also runs when updateSeekbar calls
                    // setProgress, keeping the label in step either way.
                    mStarTextView.setText(Utils.formatMillis(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Marks the start of a user drag and sends no extras.
                    mListener.onPlayerControllerAction(PLAYER_ACTIONS.SEEK_START, null);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Bundle bundle = new Bundle();
                    // PROGRESS is the final thumb position in milliseconds, so dropping at 30000
                    // asks for a seek to 30 seconds.
                    bundle.putInt("PROGRESS", seekBar.getProgress());
                    mListener.onPlayerControllerAction(PLAYER_ACTIONS.SEEK_STOP, bundle);
                }
            });
        }
    }
}
