/*
 * Builds the on-screen player controls and passes user input to mListener as PLAYER_ACTIONS. init
 * inflates the layout and wires the click and seek listeners. The player then pushes state in
 * through updatePlayerControllerStatus, updateSeekbar and setAssets. isPlaying is shared between
 * status updates and the play/pause click handler, and isSeekStopTracking lets a drag in progress
 * block seek bar updates. The settings list is shown and hidden by the settings button, hidden by
 * a touch on the player, and filled by setAssets. init must run before any other method, because
 * the view fields stay null until loadViews assigns them.
 */
package it.mediaset.infinity.discretix.secureplayer.player.discretix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.google.android.libraries.cast.companionlibrary.utils.CastUtils;

import it.mediaset.infinity.discretix.secureplayer.player.Player;
import it.mediaset.infinity.discretix.secureplayer.player.PlayerController;
import it.mediaset.infinity.discretix.secureplayer.player.settings.adapters.PlayerSettingsAdapter;
import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinity.discretix.secureplayer.player.views.PlayerView;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class DXPlayerController extends PlayerController {

    private TextView mStarTextView;
    private TextView mEndTextView;
    private ImageView mPlayPauseImageView;
    private ImageView mFastForwardImageView;
    private ImageView mFastBackwardImageView;
    private ImageView mMenuPageButton;
    private ImageView mSettingButton;
    private SeekBar mSeekBar;
    /**
     * Taken as milliseconds: loadViews divides it by 1000 because DateUtils.formatElapsedTime
     * expects seconds.
     */
    private int mDuration = 0;
    /**
     * True while the user drags the seek bar, so updateSeekbar leaves the thumb and labels where
     * the user holds them.
     */
    private boolean isSeekStopTracking = false;
    private ProgressBar mProgressBarSetting;
    private ListPopupWindow mPlayerSettingsListPopupWindow;
    private ListView mPlayerSettingsListView;
    /**
     * Tracks the icon state for the play/pause button; starting true means the first tap switches
     * the icon to play.
     */
    private boolean isPlaying = true;


    public DXPlayerController(Context context) {
        super(context);
    }

    public DXPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // All other methods dereference the fields assigned here, so this must be called first.
        loadViews();
    }

    @Override
    public void updatePlayerControllerStatus(Player.PLAYER_STATUS status) {
        // Statuses other than PLAYING and PAUSED leave both the icon and isPlaying unchanged.
        switch (status){
            case PLAYING:
                mPlayPauseImageView.setImageDrawable(getResources().
                        getDrawable(R.drawable.ic_av_pause_dark));
                isPlaying = true;
                break;
            case PAUSED:
                mPlayPauseImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_play_dark));
                isPlaying = false;
                break;
        }
    }

    @Override
    public void setViewVisibility(COMPONENT_PLAYER_CONTROLLER component, int visibility) {
        switch (component){
            case MENU:
                if (mMenuPageButton!=null)
                    mMenuPageButton.setVisibility(visibility);
                break;
            case SETTINGS:
                if (mSettingButton!=null) {
                    mSettingButton.setVisibility(visibility);
                }
                break;
            case VOLUME_PROGRESSBAR:
                if (mProgressBarSetting!=null){
                    mProgressBarSetting.setVisibility(visibility);
                }
                break;
        }
    }

    @Override
    public void setVisibleComponent(PlayerView.COMPONENT_PLAYER_CONTROLLER component, int visibility) {
        // PLAY and PAUSE share one toggle image, so hiding either hides both; LIVE hides the whole
        // seek bar.
        switch (component){
            case PLAY:
                mPlayPauseImageView.setVisibility(visibility);
                break;
            case PAUSE:
                mPlayPauseImageView.setVisibility(visibility);
                break;

            case START_TEXT:
                mStarTextView.setVisibility(visibility);
                break;
            case END_TEXT:
                mEndTextView.setVisibility(visibility);
                break;
            case LIVE:
                mSeekBar.setVisibility(visibility);
                break;
            case MENU_BUTTON:
                if (mMenuPageButton!=null){
                    mMenuPageButton.setVisibility(visibility);
                }
                break;
        }
    }

    @Override
    public void updateSeekbar(int currentPosition, int duration) {
        // Position and duration share one unit, milliseconds for formatMillis. For example, 65000
        // and 300000 set the thumb at 65000 of 300000.
        if (!isSeekStopTracking){
            mSeekBar.setProgress(currentPosition);
            mSeekBar.setMax(duration);
            mStarTextView.setText(CastUtils.formatMillis(currentPosition, false));
            mEndTextView.setText(CastUtils.formatMillis(duration,false));
        }
    }

    @Override
    public void setAssets(ArrayList<Asset> assets) {
        setAssetsForPopupWindows(assets);
    }

    @Override
    public boolean onPlayerViewTouched() {
        // Returns false when the touch was used only to close the settings list, and true when the
        // list was not showing.
        if (mPlayerSettingsListView.getVisibility()==View.VISIBLE){
            mPlayerSettingsListView.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    private void loadViews(){

        // Passing this as root attaches the layout to this controller, so view is the controller
        // itself.
        View view = inflate(mContext, R.layout.layout_player_controller_discretix, this);

        mPlayPauseImageView = ((ImageView) view.findViewById(R.id.playOrPauseImageView));
        mFastBackwardImageView = ((ImageView) view.findViewById(R.id.fast_backward_image_view));
        mFastForwardImageView = ((ImageView) view.findViewById(R.id.fast_forward_image_view));
        mSeekBar = (SeekBar) view.findViewById(R.id.seekBar);
        mStarTextView = (TextView) view.findViewById(R.id.startTextView);
        mEndTextView = (TextView) view.findViewById(R.id.endTextView);
        mSettingButton = ((ImageView) view.findViewById(R.id.iv_player_settings_menu_action));
        mProgressBarSetting = ((ProgressBar) view.findViewById(R.id.progressBatSettings));
        mPlayerSettingsListView = (ListView) view.findViewById(R.id.setting_list_view);

        mSettingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayerSettingsPopup(v);
            }
        });

        if (mPlayPauseImageView !=null){
            mPlayPauseImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told first; then the icon flips locally to the opposite
                    // state. A later updatePlayerControllerStatus call can overwrite both the icon
                    // and isPlaying.
                    mListener.onPlayerControllerAction(PLAYER_ACTIONS.PLAY_OR_PAUSE, null);
                    Drawable drawable;
                    if (isPlaying){
                        drawable = getResources().getDrawable(R.drawable.ic_av_play_dark);
                    }else {
                        drawable = getResources().getDrawable(R.drawable.ic_av_pause_dark);
                    }
                    mPlayPauseImageView.setImageDrawable(drawable);
                    isPlaying = !isPlaying;
                }
            });
        }

        if (mFastBackwardImageView !=null){
            mFastBackwardImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onPlayerControllerAction(PLAYER_ACTIONS.FAST_BACKWARD, null);
                }
            });
        }

        if (mFastForwardImageView !=null){
            mFastForwardImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onPlayerControllerAction(PLAYER_ACTIONS.FAST_FORWARD, null);
                }
            });
        }

        if (mSeekBar !=null){
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The flag is cleared before notifying, so updateSeekbar calls resume at once.
                    // The same bundle is sent twice, first as SEEK_PROGRESS_CHANGED and then as
                    // SEEK_STOP, with PROGRESS in the seek bar's units.
                    isSeekStopTracking = false;
                    Bundle bundle = new Bundle();
                    bundle.putInt("PROGRESS", seekBar.getProgress());
                    bundle.putBoolean("FROM_USER", true);
                    mListener.onPlayerControllerAction(PLAYER_ACTIONS.SEEK_PROGRESS_CHANGED, bundle);
                    mListener.onPlayerControllerAction(PLAYER_ACTIONS.SEEK_STOP, bundle);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // SEEK_START is sent before the flag is set, and from then until the drag ends
                    // updateSeekbar ignores player positions.
                    mListener.onPlayerControllerAction(PLAYER_ACTIONS.SEEK_START, null);
                    isSeekStopTracking = true;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int currentPosition, boolean fromUser) {

                    // Only user drags refresh the start label here; other progress changes get
                    // their text from updateSeekbar.
                    if (fromUser) {
                        mStarTextView.setText(CastUtils.formatMillis(currentPosition));
                    }
                }
            });
        }

        // Looked up separately and may be absent from the layout, which is why every later use
        // checks for null.
        mMenuPageButton = ((ImageView) view.findViewById(R.id.playerPageMenuAction));

        if (mMenuPageButton!=null){
            mMenuPageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // OPTIONS carries SHOW_ADDITIONAL_VIEW set to true for the listener.
                    bundle.putBoolean("SHOW_ADDITIONAL_VIEW", true);
                    mListener.onPlayerControllerAction(PLAYER_ACTIONS.OPTIONS, bundle);
                }
            });
        }

        // With mDuration at 125000 ms, 125 seconds formats as 2:05; at 0 the end label is left as
        // inflated.
        if (mDuration !=0){
            mEndTextView.setText(DateUtils.formatElapsedTime(mDuration /1000));
        }


    }



    private void showPlayerSettingsPopup(View anchor){

        // Toggles the inline list: GONE becomes VISIBLE, while VISIBLE or INVISIBLE becomes GONE.
        if (anchor!=null && mPlayerSettingsListView!=null){

            if (mPlayerSettingsListView.getVisibility()== GONE){
                mPlayerSettingsListView.setVisibility(VISIBLE);
            }
            else {
                mPlayerSettingsListView.setVisibility(GONE);
            }
        }

    }


    private void setAssetsForPopupWindows(final ArrayList<Asset> assets){
        // A null or empty list changes nothing, so the progress bar and settings button keep their
        // current visibility.
        if (assets!=null && assets.size()>0){
            mProgressBarSetting.setVisibility(View.GONE);
            mSettingButton.setVisibility(View.VISIBLE);

            // Each call builds a new adapter that replaces the list's previous one, filled in the
            // same order as assets.
            final PlayerSettingsAdapter playerSettingsAdapter = new PlayerSettingsAdapter(mContext);
            for (Asset asset : assets) {
                playerSettingsAdapter.addItem(asset);
            }
            mPlayerSettingsListView.setAdapter(playerSettingsAdapter);

            // The handler captures assets, so position indexes it directly; this holds only
            // because the adapter was filled in the same order.
            mPlayerSettingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                    mPlayerSettingsListView.setVisibility(View.GONE);

                    //Reset the current list
                    for (Asset asset : assets) {
                        if (asset.assetType == assets.get(position).assetType) {
                            asset.isActive = false;
                        }
                    }

                    // The adapter holds these same Asset objects, so setting isActive here shows
                    // up after notifyDataSetChanged recolors the rows.
                    Asset asset = assets.get(position);
                    asset.isActive = true;
                    Bundle bundle = new Bundle();
                    // Asset must be Parcelable to go into the bundle sent with the ASSET action.
                    bundle.putParcelable("ASSET", asset);
                    playerSettingsAdapter.notifyDataSetChanged();
                    mListener.onPlayerControllerAction(PLAYER_ACTIONS.ASSET, bundle);
                }
            });

            playerSettingsAdapter.notifyDataSetChanged();

        }
    }
}
