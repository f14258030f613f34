/*
 * Implements Player on top of an Android VideoView inflated from a layout during init. Most
 * playback methods forward directly to that VideoView. The DRM-id overload of setVideoPath, the
 * completion flags and the asset methods do nothing or return false. The class registers itself as
 * the VideoView's error, prepared and completion listener. The prepared and completion callbacks
 * only log, while an error stops playback and is forwarded to the OnPlayerListener.
 */
package it.mediaset.infinity.discretix.secureplayer.player.built_in;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import it.mediaset.infinity.discretix.secureplayer.player.Player;
import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class BIPlayer  extends Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {

    private static final String TAG = BIPlayer.class.getSimpleName();

    /**
     * Assigned only in loadViews. It stays null until init runs, and also stays null if the
     * inflated layout has no videoView id.
     */
    private VideoView mVideoView;

    public BIPlayer(Context context) {
        super(context);
    }

    public BIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BIPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVideoPath(String path) {
        mVideoView.setVideoPath(path);
    }

    @Override
    public void setVideoPath(String path, int dxid_id, int dx_bke_id) {
        // Not supported by the built-in player
    }

    @Override
    public void setVideoURI(Uri uri) {
        mVideoView.setVideoURI(uri);
    }

    @Override
    public int getDuration() {
        // Milliseconds. VideoView returns -1 while the media is not yet prepared.
        return mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int msec) {
        // The target position is in milliseconds, the same unit BIPlayerController sends as
        // PROGRESS.
        mVideoView.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mVideoView.getBufferPercentage();
    }

    @Override
    public void pause() {
        mVideoView.pause();
    }

    @Override
    public void resume() {
        // VideoView.resume reopens the media released by a prior suspend.
        mVideoView.resume();
    }

    @Override
    public void stopPlayback() {
        mVideoView.stopPlayback();
    }

    @Override
    public void suspend() {
        mVideoView.suspend();
    }

    @Override
    public boolean canPause() {
        return mVideoView.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return mVideoView.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return mVideoView.canSeekForward();
    }

    @Override
    public int getAudioSessionId() {
        return mVideoView.getAudioSessionId();
    }

    @Override
    public void init() {
        loadViews();
    }

    @Override
    public void start() {
        mVideoView.start();
    }

    @Override
    public boolean isOpenPlayerCompleted() {
        return false;  // Not supported by the built-in player
    }

    @Override
    public boolean isCompleted() {
        return false;  // Not supported by the built-in player
    }

    @Override
    public void setIsCompleted(boolean isCompleted) {
        // Not supported by the built-in player
    }

    @Override
    public void setAsset(ArrayList<Asset> list) {
        // Not supported by the built-in player
    }

    @Override
    public void setAssetOnClick(Asset asset) {
        // Not supported by the built-in player
    }

    /**
     * Registered in loadViews. It only logs, so no PREPARED status or event is raised from here.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion");
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.d(TAG, "onSeekComplete");
    }

    /**
     * Runs on MediaPlayer errors. It stops playback first, then tells the listener with the raw
     * framework codes.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onError - what: " + what + " extra: " + extra);
        // Stopping before notifying means the listener sees a player that is already stopped.
        mVideoView.stopPlayback();
        if(mListener != null){
            Bundle bundle = new Bundle();
            // WHAT and EXTRA carry MediaPlayer's error codes unchanged. For example, what=1,
            // extra=-1004 arrive as WHAT=1, EXTRA=-1004.
            bundle.putInt("WHAT", what);
            bundle.putInt("EXTRA", extra);
            mListener.onPlayerEvent(Player.PLAYER_EVENT.ERROR, bundle);
        }
        // Returning false marks the error as unhandled, so the framework continues its default
        // handling, which ends by calling the completion listener.
        return false;
    }

    /***** Private Methods *****/

    private void loadViews() {
        // Passing this as the root attaches the inflated views as children of this FrameLayout.
        View.inflate(mContext, R.layout.layout_player_built_in, this);

        mVideoView = (VideoView)findViewById(R.id.videoView);

        // Listeners are wired only when the view exists. onSeekComplete is not registered here.
        if(mVideoView != null){

            mVideoView.setOnErrorListener(this);
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnCompletionListener(this);
        }
    }
}
