package it.mediaset.infinity.viaccessorca;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.utils.CastUtils;
import com.viaccessorca.voplayer.VOPlayer;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.cast.CastConsumer;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.WatchNextEpisodeView;
import it.mediaset.infinity.discretix.view.AdditionalPlayerView;
import it.mediaset.infinity.download.DownloadManager;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class OrcaPlayerActivity extends AppCompatActivity
		implements View.OnClickListener,
		VOPlayer.OnInfoListener,
		VOPlayer.OnPreparedListener,
		VOPlayer.OnSeekCompleteListener,
		VOPlayer.OnCompletionListener,
		VOPlayer.OnVideoSizeChangedListener,
		VOPlayer.OnBufferingUpdateListener,
		VOPlayer.OnDownloadUpdateListener,
		VOPlayer.OnErrorListener,
		SeekBar.OnSeekBarChangeListener,
		SurfaceHolder.Callback,
		Animation.AnimationListener,
		WatchNextEpisodeView.WatchNextEpisodeInterface,
		AdditionalPlayerView.AdditionalPlayerViewInterface {

	private MediaRouter mMediaRouter;

	private ImageView mExitButton = null;

	private VOPlayer mMediaPlayer = null;

	private AggregatedContentDetails mContentDetails;

	private String mSubtitleLang;

	private boolean mLoopingPlayback = false;
	private boolean mWasPlaying = false;

	private int mDuration = 0;

	private String mDrmLicenseAcquisitionUrl = null;

	private String mProxyUrl = null;
	private int mProxyPort = 0;
	private int mProxyType = 0;

	private String mDbFaasOffline = null;
	private boolean mFaasOfflineEnabled = false;

	private int mCodecType = 0;

	// boolean to check if it's possible to move to different positions on a live content
	private boolean mLiveSeekingEnabled = false;
	// boolean to check if it's possible to backward/forward
	private boolean mScrubbingEnabled = false;

	// boolean that checks if smart start delay option is enabled (app preferences)
	private boolean mUseSmartDelayForDownload = false;
	// start delay for download in ms, -1 when the smart delay is used
	private int mStartDelayForDownload = -1;

	private int mLiveLatencyValue = -1;

	private Handler mResponseHandler = null;

	// media data
	private Uri mMediaUri = null;
	private boolean mIsTrailer = false;
	private boolean mIsFromNotification = false;
	private boolean mIsFromDownload = false;
	private boolean mIsEpisode = false;
	private boolean mIsLive = false;
	private boolean mIsPPV = false;

	private String mAudioTrackName = null;

	private String mCpIdCC = "";

	private boolean wasInCasting = false;

	private boolean wasInPause = false;

	private boolean mStopContentFromOnPause = false;

	private boolean mStopContentFromOnClose = false;

	private boolean isActivityVisible = true;

	private ConnectionChangeReceiver mConnectionChangeReceiver = new ConnectionChangeReceiver();
	private PhoneTabletUnlockedReceiver mPhoneTabletUnlockedReceiver = new PhoneTabletUnlockedReceiver();

	// Cast Info
	protected int mListenerId;
	private MediaInfo mSelectedMedia;
	protected int mPlaybackPosition;
	protected CastConsumer mCastConsumer;
	private MediaRouter.Callback mRouterCallback;

	private boolean isAppInBackground = false;

	private Map<String, Integer> mEpisodeMap;
	private int mSelectedEpisodeContentId, mSeasonContentId, mCategoryId, mOrderId;

	@Override
	protected void onResume() {
		Log.d("###", "==============================================");
		Log.d("###", "onResume()");
		Log.d("###", "==============================================");
		isActivityVisible = true;

		// These flags are cleared on every resume so that a stop requested in an earlier pause or
		// close does not carry over.
		this.mStopContentFromOnClose = false;
		this.mStopContentFromOnPause = false;
		this.wasInPause = false;

		super.onResume();

		// A fresh listener id is drawn on every resume; onPause sets it back to 0.
		mListenerId = new Random(System.currentTimeMillis()).nextInt();
		CastManager.isConnected();
		Cast.init(getApplicationContext());

		if (mMediaRouter != null) {
			CastManager.getInstance(OrcaPlayerActivity.this).addListener(mCastConsumer, true);
			mMediaRouter.addCallback(CastManager.getInstance(OrcaPlayerActivity.this).getMediaRouteSelector(), mRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
		}

		registerReceiver(mConnectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		registerReceiver(mPhoneCallInfoReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		registerReceiver(mPhoneCallInfoReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
		registerReceiver(mPhoneTabletUnlockedReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));

		// Downloaded content always plays locally, even while a cast device is connected.
		boolean castingAvailable = CastManager.isConnected() && !mIsFromDownload;
		Log.d("###", "onResume castingAvailable " + castingAvailable);

		if (mMediaPlayer != null && !castingAvailable) {
			Log.d("###", "onResume restoreVideoView() mWasPlaying " + mWasPlaying);
			restoreVideoView();
			if (mWasPlaying) {
				Log.d("###", "onResume mWasPlaying " + mWasPlaying);
				internalResume();
			}

			mMediaPlayer.setScreenOnWhilePlaying(true);
		}
		if (!castingAvailable) {
			if (mExitButton != null)
				mExitButton.setImageResource(R.drawable.ic_back);
		}

		Log.d("###", "onResume castingAvailable " + castingAvailable);
		if (castingAvailable) {
			Log.d("###", "onResume updatePlayerStatus");
			updatePlayerStatus();
		}
	}

	@Override
	protected void onPause() {
		isActivityVisible = false;
		Log.d("###", "==============================================");
		Log.d("###", "onPause()");
		Log.d("###", "==============================================");
		internalPause();

		cancelAutoHideTask();

		// Unlike onResume, this also counts a session that was casting earlier, so leaving the
		// screen while casting keeps the activity and the content alive.
		boolean castingAvailable = CastManager.isConnected() || wasInCasting;
		// Streamed content does not survive the activity going to the background: it is stopped
		// (trailers excepted) and the activity finishes. Downloaded content is exempt.
		if (!castingAvailable && !mIsFromDownload) {
			if (!mIsTrailer) {
				stopContent("onPause");
				isAppInBackground = true;
			}
			finish();
		}

		if (mIsFromDownload) {

			int currentPlayPosition = getCurrentPosition();

			// Only a position strictly inside the content is bookmarked, so a position of 0 or one
			// at the very end leaves the stored bookmark unchanged.
			if (currentPlayPosition > 0 && currentPlayPosition < mMediaPlayer.getDuration()) {
				VideoContainer videoContainer = Utils.getStoredContainer(String.valueOf(getContentId()));
				videoContainer.setBookmark(currentPlayPosition);
				DownloadController.serializeVideoContent(videoContainer);

			}
		}

		super.onPause();

		if (!CastManager.isConnected() && !CastManager.isCasting()) {
			CastManager.getInstance(OrcaPlayerActivity.this).removeListener(mCastConsumer, true);
		}

		// Each receiver registered in onResume is unregistered here, so onResume and onPause must
		// stay paired; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		unregisterReceiver(mPhoneCallInfoReceiver);
		unregisterReceiver(mConnectionChangeReceiver);
		unregisterReceiver(mPhoneTabletUnlockedReceiver);

		toggleControlsVisibility(false, true);

		mListenerId = 0;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("###", "onDestroy");
		internalCleanUp();
		// Downloaded content is served by a local server, which is stopped once the player goes
		// away.
		if (mIsFromDownload) {
			DownloadManager.getInstance().stopLocalServer();
		}
		boolean castingAvailable = CastManager.isConnected() || wasInCasting;
		if (!castingAvailable && !mIsTrailer && !mIsFromDownload) {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying())
				internalPause();
			stopContent("onDestroy");
		}

		if (mResponseHandler != null) {
			ServerDataManager.getInstance().removeBaseMessageListener(mResponseHandler);
		}
		CastManager.getInstance(this).removeListener(mCastConsumer, true);
		mMediaRouter.removeCallback(mRouterCallback);
		CastManager.getInstance(this).setIdleReasonUnknown();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// close the media player
		closeActivity();
		// When opened from a notification there may be no screen below this one, so the home
		// screen is started before this activity closes.
		if(mIsFromNotification){
			startActivity(new Intent(this, HomeActivity.class));
		}
		super.onBackPressed();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While connected, volume keys change the cast device volume instead of the phone's.
		if (CastManager.isConnected() && CastManager.getInstance(this).isVolumeEvent(event)) {
			return CastManager.getInstance(this).onDispatchVolumeKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Extract info from the intent that started this activity.
	 */
	private void infoFromIncoming() throws Exception {
		Log.d("###", "infoFromIncoming");
		Intent i = getIntent();

		mMediaUri = i.getData();
		mIsLive = i.getBooleanExtra("extra_is_live", false);
		mIsTrailer = i.getBooleanExtra("extra_is_trailer", false);
		mIsEpisode = i.getBooleanExtra("is_episode", false);

		mIsFromDownload = getIntent().getBooleanExtra("extra_is_from_download", false);

		mSelectedMedia = CastUtils.bundleToMediaInfo(getIntent().getBundleExtra("extra_media_info"));
		if (mSelectedMedia == null && CastManager.isConnected() && !mIsFromDownload) {
			mSelectedMedia = CastManager.getInstance(this).getMediaInfo();
		}
		if (mIsEpisode && !mIsFromDownload) {
			Log.d("###", "infoFromIncoming (mIsEpisode && !mIsFromDownload)");
			mSelectedEpisodeContentId = i.getIntExtra("extra_content_id", 0);
			mSeasonContentId = i.getIntExtra("extra_season_content_id", 0);

			mEpisodeMap = (HashMap<String, Integer>) getIntent().getSerializableExtra("PREVIOUS_NEXT_EPISODE");
			// When the episode map is present, the category comes from it and the intent's
			// category extra is ignored.
			mCategoryId = mEpisodeMap != null ? mEpisodeMap.get("CATEGORY_ID") : i.getIntExtra("extra_category_id", 0);
			mOrderId = mEpisodeMap != null ? mEpisodeMap.get("ORDER_ID") : 0;
		}

		// The bookmark is 0 when the intent has none.
		mPlaybackPosition = getIntent().getIntExtra("extra_bookmark", 0);
		Log.d("###", "infoFromIncoming " + (CastManager.isConnected() ? "cast bookmark=" : "stream bookmark=") + mPlaybackPosition);

		mContentDetails = (AggregatedContentDetails) getIntent().getSerializableExtra("extra_aggregated_details");
		if (mContentDetails == null) {
			Log.d("###", "infoFromIncoming (mContentDetails == null)");
			// Without details in the intent they are requested from the server, and mDuration is
			// not set here.
			ServerDataManager.getInstance().requestGetAggregatedContentDetails(new GetAggregatedContentDetailsParams(getContentId()));
		} else {
			Log.d("###", "infoFromIncoming (mContentDetails != null)");
			// Duration is given in seconds and stored in milliseconds, e.g. 1800 becomes 1800000.
			// This lookup is outside the try below, so an empty content info list throws out of
			// this method.
			mDuration = ((ContentInfo) mContentDetails.getContentInfoList().get(0)).getDuration() * 1000;
			Log.d("###", "infoFromIncoming " + (CastManager.isConnected() ? "cast duration=" : "stream duration=") + mDuration);
			try {
				Variants contentVariant = (Variants) mContentDetails.getVariantsList().get(0);
				Log.d("###", "infoFromIncoming contentVariant " + contentVariant);

				// Only LIVE and PPV change the flags; a live flag already set from the intent is
				// never cleared here. Parsing failures, including an empty variants list, are
				// logged and ignored.
				switch (contentVariant.getContentType()) {
					case "LIVE":
						mIsLive = true;
						break;

					case "PPV":
						mIsPPV = true;
						break;
				}
			} catch (Exception e) {
				Log.d("###", "infoFromIncoming", e);
				e.printStackTrace();
			}
		}

		mSubtitleLang = i.getStringExtra("extra_selected_subtitle");
		mAudioTrackName = i.getStringExtra("extra_selected_audio_track");

		mDrmLicenseAcquisitionUrl = i.getStringExtra("DrmLicenseAcquisitionUrl");

		mDbFaasOffline = i.getStringExtra("dbFaasOffline");

		// -1 means the intent carried no latency value.
		mLiveLatencyValue = i.getIntExtra("LiveLatency", -1);

		// getStringExtra returns null when the extra is absent, replacing the empty default.
		mCpIdCC = i.getStringExtra("extra_cp_id_cc");

		int proxyType = i.getIntExtra("proxyType", -1);
		int proxyPort = i.getIntExtra("proxyPort", -1);
		String proxyUrl = i.getStringExtra("proxyUrl");

		Log.d("###", "infoFromIncoming        isLive " + mIsLive);
		Log.d("###", "infoFromIncoming - proxy URL = " + proxyUrl + "; proxy port = " + proxyPort + "; proxy type = " + proxyType);

		// The intent proxy is applied only when type, port and URL are all valid; otherwise the
		// proxy fields keep their earlier values.
		if (proxyType > 0 && proxyPort > 0 && proxyUrl != null) {
			Log.d("###", "infoFromIncoming ");

			mProxyType = proxyType;
			mProxyUrl = proxyUrl;
			mProxyPort = proxyPort;
		}
	}

	/**
	 * Load app preferences.
	 */
	private void loadAppPreferences() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		mLoopingPlayback = sharedPreferences.getBoolean("autoLoop", false);

		// Proxy types map as HTTP 1, SOCKS v4 2, SOCKS v5 3; any other value, including the
		// default, means no proxy (0). These three proxy fields are always overwritten here.
		String type = sharedPreferences.getString("proxyType", "No proxy");
		if (type.equals("HTTP"))
			mProxyType = 1;
		else if (type.equals("SOCKS v4"))
			mProxyType = 2;
		else if (type.equals("SOCKS v5"))
			mProxyType = 3;
		else
			mProxyType = 0;

		mProxyUrl = sharedPreferences.getString("proxyURL", null);
		// A stored port that is not a number throws NumberFormatException.
		mProxyPort = Integer.parseInt(sharedPreferences.getString("proxyPort", "0"));

		// handle download start delay option
		type = sharedPreferences.getString("DlStartDelay", "30 s");
		if (type.equalsIgnoreCase("1 min")) {
			mUseSmartDelayForDownload = false;
			mStartDelayForDownload = 60000;
		} else if (type.equalsIgnoreCase("30 s")) {
			mUseSmartDelayForDownload = false;
			mStartDelayForDownload = 30000;
		} else {
			mUseSmartDelayForDownload = true;
			mStartDelayForDownload = -1;
		}

		mLiveSeekingEnabled = sharedPreferences.getBoolean("enableLiveSeeking", true);// By default is true

		mScrubbingEnabled = sharedPreferences.getBoolean("enableScrubbing", true);// By default is true

		mFaasOfflineEnabled = sharedPreferences.getBoolean("enableFaasOffline", false);

		String codecType = sharedPreferences.getString("setCodecType", "DEFAULT");
		// Unknown codec names fall back to 0, the same as DEFAULT.
		if (codecType.equals("DEFAULT"))
			mCodecType = 0;
		else if (codecType.equals("HW-MC-TU"))
			mCodecType = 1;
		else if (codecType.equals("HW-MC-NT"))
			mCodecType = 2;
		else if (codecType.equals("HW-SF-TU"))
			mCodecType = 3;
		else if (codecType.equals("HW-SF-NT"))
			mCodecType = 4;
		else if (codecType.equals("SW"))
			mCodecType = 5;
		else if (codecType.equals("AMLOGIC"))
			mCodecType = 6;
		else if (codecType.equals("HW-MC-TU-TV"))
			mCodecType = 7;
		else
			mCodecType = 0;

		Log.d("###", "loadAppPreferences: autoloop " + mLoopingPlayback + " mProxyType " + mProxyType + " mProxyUrl " + mProxyUrl + " proxy port " + mProxyPort);
	}
}
