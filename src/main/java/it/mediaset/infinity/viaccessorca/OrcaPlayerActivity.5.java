package it.mediaset.infinity.viaccessorca;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.viaccessorca.common.VOUtils;
import com.viaccessorca.voplayer.VOPlayer;
import com.viaccessorca.voplayer.VOSurfaceView;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.WatchNextEpisodeView;
import it.mediaset.infinity.discretix.secureplayer.utils.CountdownTimerUtils;
import it.mediaset.infinity.discretix.view.AdditionalPlayerView;
import it.mediaset.infinitytv.R;

/**
 * Full-screen player built on VOPlayer. While a cast device is connected, for content that is not
 * downloaded, it mirrors the receiver's state.
 */
public class OrcaPlayerActivity extends AppCompatActivity implements View.OnClickListener, VOPlayer.OnInfoListener,
		VOPlayer.OnPreparedListener, VOPlayer.OnSeekCompleteListener, VOPlayer.OnCompletionListener,
		VOPlayer.OnVideoSizeChangedListener, VOPlayer.OnBufferingUpdateListener, VOPlayer.OnDownloadUpdateListener,
		VOPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, Animation.AnimationListener,
		WatchNextEpisodeView.WatchNextEpisodeInterface, AdditionalPlayerView.AdditionalPlayerViewInterface {

	private enum PlayerState {NONE, INIT, PLAYBACK, ERROR, COMPLETED}
	private enum PlayPauseBtnState {PLAY, PAUSE, DISABLE}

	private Handler handlerPause;
	private Runnable runnablePause;
	private VOSurfaceView mDisplaySurface = null;

	private WebView mPromoLogo;
	private boolean promoWasShown = false;

	private VOPlayer mMediaPlayer = null;		
	private boolean mSurfaceCreated = false;
	private boolean mCanSeek = false;
	private boolean mLoopingPlayback = false;
	private boolean mWasPlaying = false;

	private boolean mBufferingIndicationEnabled = true;
	private int mCurrentDisplayMode = 2;
	private int mJumpAllowedRangeStartTime = -1;
	private int mJumpAllowedRangeEndTime = -1;
	private PlayerState mPlayerState = PlayerState.NONE;
	private int mDuration = 0;
	private boolean isPlayerPrepared = false;
	private boolean isBuffering = false;
	private boolean mLiveSeekingMode = false;

	private boolean mbIsScrubbingAvailable = false;
	private boolean mLastSeekStep = false;

	private int mVideoExperienceEffectMode = 0;
	private boolean skipCastPositionUpdate = false;

	private Handler mAsyncHandler = null;
	private boolean mIsFromDownload = false;
	private boolean mIsLive = false;
	private boolean mIsPPV = false;
	private boolean doStopContent = true;

	private AutoHideRunnable mAutoHideRunnable = new AutoHideRunnable();

	private SeekBar mSeekbar = null;

	private TextView mElapsedTimeTxt = null;
	private String mSubtitleLang;
	private String mAudioTrackName = null;
	private CountdownTimerUtils mThresholdTimer;
	protected int mPlaybackPosition;

	private void internalPause() {
		Log.d("###","internalPause isPlaying() " + isPlaying());
		if (isPlaying()) {
			mWasPlaying = true;
			// The position is captured before pause() so that later starts and cast updates resume
			// from it.
			mPlaybackPosition = mMediaPlayer.getCurrentPosition();
			Log.d("###","internalPause stream bookmark=" + mPlaybackPosition);
			if (!CastManager.isCasting() && !mIsFromDownload) {
				pauseThresholdTimer();
			}
			Log.d("###","internalPause 1");
			mMediaPlayer.pause();
			mMediaPlayer.setScreenOnWhilePlaying(false);
			stopProgressTimer();
			setPlayPauseBtnState(PlayPauseBtnState.PLAY);
		}
		Log.d("###","internalPause handlerPause " + handlerPause);
		Log.d("###","             runnablePause " + runnablePause);
		// The pending pause callback is removed and the handler dropped, so later calls skip this
		// block.
		if (handlerPause != null && runnablePause != null) {
			handlerPause.removeCallbacks(runnablePause);
			handlerPause = null;
		}
	}

	private void internalResume() {
		Log.d("###","internalResume mMediaPlayer " + mMediaPlayer);
		if (mMediaPlayer == null) {
			return;
		}
		mMediaPlayer.start();
		startProgressTimer();
		if (!mIsFromDownload) {
			resumeThresholdTimer();
		}
		setPlayPauseBtnState(PlayPauseBtnState.PAUSE);
		doStopContent = true;
	}

	private void startForChromecast() {
		try {
			Log.v("###","startForChromecast - mPlaybackPosition " + mPlaybackPosition);
			if (mPlaybackPosition > 0) {
				mMediaPlayer.startAt(mPlaybackPosition);
			} else {
				Log.v("###","startForChromecast - mediaplayer start");
				mMediaPlayer.start();
			}
			if (mIsPPV) {
				startPPVTimer();
			}
			doStopContent = true;
			Log.v("###","startForChromecast mVideoExperienceEffectMode " + mVideoExperienceEffectMode);
			if (mVideoExperienceEffectMode > 0) {
				Message message = Message.obtain(null, 0, 0, 0);
				mVideoExpHandler.sendMessageDelayed(message, 50L);
			}
			mPlayerState = PlayerState.PLAYBACK;
			mCanSeek = true;
			setNotification(false, null);
			updateMediaControls(false);
			Log.v("###","startForChromecast END");
			// Non-live content is paused right after starting, which also stores the bookmark
			// through internalPause. Live content keeps running.
			if (!mIsLive) {
				internalPause();
			}
		} catch (Exception e) {
			Log.d("###","startForChromecast", e);
		}
	}

	private void internalStartTrailer() {
		mPlayerState = PlayerState.PLAYBACK;
		mCanSeek = true;
		setNotification(false, null);
		Log.d("###","internalStartTrailer mIsFromDownload " + mIsFromDownload);

		boolean isCasting = CastManager.isConnected() && !mIsFromDownload;

		if (isCasting) {
			Log.d("###","internalStartTrailer 000.1");
			toggleSplashView(true);
			setNotification(false, null);
			if (CastManager.isCasting()) {
				Log.d("###","internalStartTrailer 111.1");
				if (!CastManager.isPlaying()) {
					Log.d("###","internalStartTrailer 222");
					internalPause();
				}
			} else {
				Log.d("###","internalStartTrailer 111.2");
				castReceiverConnected();
			}
			toggleControlsVisibility(true, false);
		}
		updateMediaControls(isCasting);
		Log.v("###","internalStartTrailer END");
	}

	private void internalStart() {
		Log.v("###","internalStart START mMediaPlayer " + mMediaPlayer);
		if (mMediaPlayer != null) {
			// The promo appears at most once per activity instance, and only while no cast device
			// is connected. Resuming from a saved position above zero skips it and starts at the
			// bookmark.
			if (!CastManager.isConnected() && !promoWasShown) {
				if (mPlaybackPosition > 0) {
					mPromoLogo.setVisibility(View.GONE);
					mMediaPlayer.startAt(mPlaybackPosition);
				} else {
					// show the promo logo for 5 seconds before starting playback
					mPromoLogo.setVisibility(View.VISIBLE);
					setNotification(false, null);
					promoWasShown = true;
					// The promo stays up for 5000 ms before playback starts. The player can be
					// released during that delay, so it is checked again for null before start().
					new Handler().postDelayed(() -> {
						mPromoLogo.setVisibility(View.GONE);
						Log.v("###","internalStart - mediaplayer start");
						if (mMediaPlayer != null) {
							mMediaPlayer.start();
						}
					}, 5000L);
				}
			} else {
				if (mPlaybackPosition > 0) {
					mMediaPlayer.startAt(mPlaybackPosition);
				} else {
					mMediaPlayer.start();
				}
			}
			if (mIsPPV) {
				startPPVTimer();
			}
			doStopContent = true;
			if (mVideoExperienceEffectMode > 0) {
				Message message = Message.obtain(null, 0, 0, 0);
				mVideoExpHandler.sendMessageDelayed(message, 50L);
			}
		}
		mPlayerState = PlayerState.PLAYBACK;
		mCanSeek = true;
		setNotification(false, null);
		Log.d("###","internalStart CastManager.isConnected() " + CastManager.isConnected());

		boolean isCasting = CastManager.isConnected() && !mIsFromDownload;

		if (isCasting) {
			toggleSplashView(true);
			setNotification(false, null);
			Log.d("###","internalStart CastManager.isCasting() " + CastManager.isCasting());
			Log.d("###","              CastManager.isPlaying() " + CastManager.isPlaying());
			if (CastManager.isCasting()) {
				if (!CastManager.isPlaying()) {
					internalPause();
				} else if (mIsLive) {
					castReceiverConnected();
				}
			} else {
				castReceiverConnected();
			}
			toggleControlsVisibility(true, false);
		}
		updateMediaControls(isCasting);
		Log.v("###","internalStart END");
	}

	private void setDisplayMode(int mode) {
		if (mMediaPlayer != null) {

			mMediaPlayer.changeDisplayMode(mode);
			mCurrentDisplayMode = mode;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("###","surfaceCreated" + holder);
		mSurfaceCreated = true;
		mDisplaySurface = (VOSurfaceView) findViewById(R.id.VideoSurface);

		// Downloaded content always counts as local, even while a cast device is connected.
		boolean isCasting = CastManager.isConnected() && !mIsFromDownload;

		if (null != mMediaPlayer) {
			// The view is restored on a recreated surface only for local playback. The first
			// surface with no player creates the player and prepares playback.
			if (!isCasting) {
				restoreVideoView();
			}
		} else {
			createMediaplayer();
			preparePlayback();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here. The player is kept and reattached in surfaceCreated.
		mSurfaceCreated = false;
	}

	@Override
	public void onPrepared(final VOPlayer mp) {
		Log.d("###","onPrepared isFinishing() "+isFinishing()+" mMediaPlayer "+mMediaPlayer);
		// Prepared can arrive after the activity started finishing or after the player was
		// released. Nothing is set up in that case.
		if (isFinishing() || mMediaPlayer == null) {
			Log.d("###","onPrepared 111111111111");
			return;
		}
		
		isPlayerPrepared = true;
		mDuration = mMediaPlayer.getDuration();
		Log.d("###","onPrepared stream duration="+mDuration);
		addAudioAssets();

		// select the subtitle language, "NO SUB" when none was chosen
		if (null == mSubtitleLang) {
			setSubtitle("NO SUB");
		} else {
			setSubtitle(mSubtitleLang);
		}
		setAudioTrack(mAudioTrackName);
		
		// Reapplies the stored mode, which is 2 unless changed earlier, on the freshly prepared
		// player.
		setDisplayMode(mCurrentDisplayMode);
		mMediaPlayer.setLooping(mLoopingPlayback);

		setSettingsVisibility(true);
		setNotification(false, null);

		Log.d("###","onPrepared internalStart 111");
		internalStart();		
		Log.d("###","onPrepared internalStart 222");
		// The booster features are optional. Their failures are only logged so that playback
		// continues.
		try {
			activateAudioBooster(false, true);
		} catch(Exception ex) {
			Log.d("###","onPrepared - AudioBooster feature not available", ex);
		}
		
		try {
			setVideoExperienceConfig(0, 0);
		} catch(Exception ex) {
			Log.d("###","onPrepared - VideoBooster feature not available", ex);
		}
	}

	@Override
	public boolean onInfo(VOPlayer mp, int what, int extra) {
		switch (what) {
			case 3000:
				handleDRMInfoEvent(extra);
				break;
			case 8000:
				handleGenericMediaInfo(extra);
				break;
			case 6000:
				handleBenchmarkInfoEvent(extra);
				break;
			case 10000:
				// Code 10000 clears the download indicator and re-enables seeking.
				mSeekbar.setSecondaryProgress(0);
				mSeekbar.setEnabled(true);
				break;
		}
		// Every info event is reported as handled, including unknown codes.
		return true;
	}

	private void handleGenericMediaInfo(int value) {
		switch (value) {
			case 8003:
				// 8003 has an effect only after 17001 has reported that scrubbing is available.
				// The shown code never resets that flag.
				if (mbIsScrubbingAvailable) {
					if (mLastSeekStep) {
						mLastSeekStep = false;
					}
				}
				break;				
			case 17001:
				mbIsScrubbingAvailable = true;
				break;
		}
	}

	private void handleBenchmarkInfoEvent(int extra) {
		if (6001 == extra) {
			setNotification(true, getString(R.string.benchmark));
		} else if (6002 == extra) {
			setNotification(true, getString(R.string.loading_start_player));
		} else {
			Log.d("###","handleBenchmarkInfoEvent - unknown extra value: " + extra);
		}
	}

	@Override
	public void onDownloadUpdate(VOPlayer mp, int percent) {
		// The multiplication comes first so integer division does not truncate to zero. For
		// example, 40 percent of a 600000 ms duration gives 40 * 600000 / 100 = 240000.
		mSeekbar.setSecondaryProgress(percent * getDuration() / 100);
	}

	@Override
	public void onSeekComplete(VOPlayer mp) {
		Log.d("###","onSeekComplete pos "+mp.getCurrentPosition());
		mPlaybackPosition = mp.getCurrentPosition();
		setPlaybackCursorPosition(mp.getCurrentPosition());
	}

	@Override
	public void onBufferingUpdate(VOPlayer mp, int percent) {
		// The first full buffer, seen while the threshold timer is still null, counts as the movie
		// start. Later full buffers only resume the timer. A buffer of 0 stops progress updates
		// and pauses it. Downloaded content never uses the threshold timer.
		if (percent == 100) {
			startProgressTimer();

			if (mThresholdTimer == null) {
				if (!mIsFromDownload) {
					startThresholdTimer();
				}
				movieStarted();
			} else {
				if (!mIsFromDownload) {
					resumeThresholdTimer();
				}
			}

			isBuffering = false;
		}

		if (percent == 0) {
			stopProgressTimer();
			isBuffering = true;

			if (!mIsFromDownload) {
				pauseThresholdTimer();
			}
		}

		// This stays false while the seekbar is being dragged, so buffering messages are not shown
		// during a drag.
		if (mBufferingIndicationEnabled) {
			String notef = "Buffering " + percent + " %";
			if (percent < 100) {
				setNotification(true, notef);
			} else {
				setNotification(false, null);
				toggleSplashView(false);
				toggleControlsVisibility(false, false);
			}
		}
	}

	@Override
	public boolean onError(VOPlayer mp, int what, int extra) {
		mPlayerState = PlayerState.ERROR;
		String notef = getErrorMessage(what, extra);
		setNotification(false, notef);
		Log.d("###","onError player: " + getErrorString(what));
		return true;
	}

	private String getErrorMessage(int what, int extra) {
		String notef;

		if (4002 == extra) {
			notef = "MEDIA_INFO_NETWORK_NO_FILE";
		} else if (4001 == extra) {
			notef = "MEDIA_INFO_NETWORK_DOWN";
		} else if (4004 == extra) {
			notef = "MEDIA_ERROR_NETWORK_BAD_URL";
		} else if (8001 == extra) {
			notef = "MEDIA_INFO_GENERIC_HACKING_DETECTED";
		} else if (3102 == extra) {
			notef = "MEDIA_ERROR_DRM_FAIL";
		} else {
			// Unmapped codes appear in hex. For example, what 1 and extra 255 give "Error: 1, ff",
			// and a negative value such as -1 gives "ffffffff".
			String w = Integer.toHexString(what);
			String e = Integer.toHexString(extra);
			notef = "Error: " + w + ", " + e;
		}
		return notef;
	}

	@Override
	public void onCompletion(final VOPlayer mp) {
		
		mPlayerState = PlayerState.COMPLETED;
		stopProgressTimer();

		// On completion the cursor and the time are reset to 0, and the button returns to PLAY.
		setPlaybackCursorPosition(0);
		setPlaybackTime(0);
		setPlayPauseBtnState(PlayPauseBtnState.PLAY);
		movieFinished();
	}

	private void handleDRMInfoEvent(int extra) {
		if (3004 == extra) {
			setNotification(true, getString(R.string.personalization));
		} else if (3005 == extra) {
			setNotification(true, getString(R.string.loading_start_player));
		} else if (3001 == extra) {
			setNotification(true, getString(R.string.loading_license));
		} else if (3002 == extra) {
			setNotification(true, getString(R.string.loading_start_player));
		} else {
			Log.d("###","handleDRMInfoEvent - unknown extra value: " + extra);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			Log.d("###","onProgressChanged 0.0 progress "+progress);
			if (mElapsedTimeTxt != null) {
				Log.d("###","onProgressChanged 0.1");
				if (mLiveSeekingMode)
        		{
					Log.d("###","onProgressChanged 0.1.0");
					// In live seeking mode the label shows the time left to the live edge. For
					// example, max 3600000 and progress 3000000 display "-" followed by 600000 ms
					// as text.
					mElapsedTimeTxt.setText("-" + VOUtils.convertTimeToText(mSeekbar.getMax() - progress));
        		}
				else
				{
					Log.d("###","onProgressChanged 0.1.1");
					mElapsedTimeTxt.setText(VOUtils.convertTimeToText(progress));
				}				
			}

			// A seek is allowed unless it falls outside the jump range. A bound of zero or less
			// disables that side, so the defaults of -1 allow any position. For example, with
			// start 60000 and end 120000, progress 30000 and 150000 are refused and 90000 is
			// accepted.
			if (!((mJumpAllowedRangeStartTime > 0 && progress < mJumpAllowedRangeStartTime) || (mJumpAllowedRangeEndTime > 0 && progress > mJumpAllowedRangeEndTime))) {
				Log.d("###","onProgressChanged 0.2.1");
				seekTo(progress, false);
			} else {
				Log.d("###","onProgressChanged 0.2.0");
				Log.d("###","Trying to jump outside authorized range");
			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.d("###","onStartTrackingTouch");
		if (!mIsFromDownload) {
			pauseThresholdTimer();
		}

		mBufferingIndicationEnabled = false;
		// Controls stay visible while dragging. Auto-hide is restarted with 3000 ms on release,
		// and only when no cast device is connected.
		mAsyncHandler.removeCallbacks(mAutoHideRunnable);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		final int progress = seekBar.getProgress();
		Log.d("###","onStopTrackingTouch: " + progress);

		mBufferingIndicationEnabled = true;

		boolean isCasting = CastManager.isConnected() && !mIsFromDownload;

		if (isCasting) {
			try {
				setPlaybackTime(seekBar.getProgress());
				// While casting, the seek goes to the receiver instead of the local player.
				// Failures are logged and do not end the activity.
				CastManager.getInstance(this).seekAndPlay(seekBar.getProgress());
			} catch (Exception e) {
				Log.e("###", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}

		} else {
			if (!CastManager.isConnected()) {
				startAutoHideTimer(3000L);
			}
			// Same range rule as the drag path. On this local branch the time label and the seek
			// change only when the target is inside the range.
			if ((mJumpAllowedRangeStartTime > 0 && progress < mJumpAllowedRangeStartTime) || (mJumpAllowedRangeEndTime > 0 && progress > mJumpAllowedRangeEndTime)) {
				Log.d("###","Trying to jump outside authorized range");
			} else {
				setPlaybackTime(seekBar.getProgress());
				seekTo(progress, true);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Log.d("###","^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
		Log.d("###","---:> onNewIntent");
		Log.d("###","^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");

		try {
			// A failure while reading the new intent is logged so the running activity stays up.
			infoFromIncoming();
		} catch (Exception e) {
			Log.d("###","onNewIntent",e);
		}
	}

	private void internalUpdateProgress() {
		// While this flag is set, no position, cursor, time or watch-next update happens.
		if (skipCastPositionUpdate) {
			return;
		}

		boolean isCasting = CastManager.isConnected() && !mIsFromDownload;

		if (isCasting) {
			// The position is read only while playing, so a paused session keeps its last
			// bookmark.
			if (CastManager.isPlaying()) {
				mPlaybackPosition = (int) CastManager.getInstance(this).getPosition();
			}
			if (getDuration() != 0) {
				setPlaybackCursorPosition(mPlaybackPosition);
				setPlaybackTime(mPlaybackPosition);
			}
		} else if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mPlaybackPosition = mMediaPlayer.getCurrentPosition();
				Log.d("###","content position="+mPlaybackPosition);
			}
			// A duration of 0 updates only the time text and leaves the cursor untouched.
			if (getDuration() == 0) {
				setPlaybackTime(mPlaybackPosition);
			} else {
				setPlaybackCursorPosition(mPlaybackPosition);
				setPlaybackTime(mPlaybackPosition);
			}
		}

		// Watch-next is offered only once the duration is known and the position is not negative.
		if (mPlaybackPosition >= 0 && getDuration() > 0) {
			displayWatchNextEpisode(getDuration(), mPlaybackPosition);
		}
	}

}
