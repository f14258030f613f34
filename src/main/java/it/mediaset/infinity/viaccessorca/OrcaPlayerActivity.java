package it.mediaset.infinity.viaccessorca;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.viaccessorca.voplayer.VOPlayer;
import com.viaccessorca.voplayer.VOSurfaceView;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.cast.CastConsumer;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.WatchNextEpisodeView;
import it.mediaset.infinity.discretix.secureplayer.utils.CountdownTimerUtils;
import it.mediaset.infinity.discretix.view.AdditionalPlayerView;
import it.mediaset.infinity.download.DownloadManager;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.widget.ContentArray;
import it.mediaset.infinitytv.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OrcaPlayerActivity extends AppCompatActivity implements
		View.OnClickListener, VOPlayer.OnInfoListener, VOPlayer.OnPreparedListener,
		VOPlayer.OnSeekCompleteListener, VOPlayer.OnCompletionListener,
		VOPlayer.OnVideoSizeChangedListener, VOPlayer.OnBufferingUpdateListener,
		VOPlayer.OnDownloadUpdateListener, VOPlayer.OnErrorListener,
		android.widget.SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback,
		Animation.AnimationListener, WatchNextEpisodeView.WatchNextEpisodeInterface,
		AdditionalPlayerView.AdditionalPlayerViewInterface {

	/**
	 * Reports a network change only when the type differs from the one the application last
	 * recorded, so repeated broadcasts for the same type do nothing.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkUtil.NETWORK_CONNECTION_TYPE oldConnectionType = InfinityApplication.getInstance().getRealCurrentConnectionType();
			NetworkUtil.NETWORK_CONNECTION_TYPE currentConnectionType = NetworkUtil.getConnectivityStatus(context, true);
			// A null previous type means none was recorded yet, so any current type counts as a
			// change.
			if (oldConnectionType == null || !oldConnectionType.equals(currentConnectionType)) {
				onNetworkChanged(currentConnectionType);
			}
		}
	}
	
	/**
	 * Closes the player on every broadcast delivered to it, whatever its extras.
	 */
	public class PhoneTabletUnlockedReceiver extends BroadcastReceiver {
	
		@Override
		public void onReceive(Context context, Intent intent) {
			if (D)
				Log.d(TAG, "PhoneTabletUnlockedReceiver.onReceive -> finish()");
			finish();
		}
	}

	private class AutoHideRunnable implements Runnable {
		@Override
		public void run() {
			if (D)
				Log.d(TAG, "AutoHideRunnable.run");
			toggleControlsVisibility(false, true);
			// The run itself has already left the queue; this drops any copy of the same runnable
			// posted since, so a stale post cannot hide the controls a second time.
			mAsyncHandler.removeCallbacks(mAutoHideRunnable);
		}
	}

	/**
	 * Drives the progress display every countDownInterval ms; onFinish does nothing, so updates
	 * stop once millisInFuture has elapsed unless a new timer is started.
	 */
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
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		// double tap toggles between display modes 0 and 2
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			if (mCurrentDisplayMode == 0) {
				setDisplayMode(2);
				mCurrentDisplayMode = 2;
			} else {
				setDisplayMode(0);
				mCurrentDisplayMode = 0;
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			// Single taps do nothing while a cast session is connected or while controls are
			// disabled.
			if (!CastManager.isConnected() && mIsControlsEnabled) {
				toggleControlsVisibility(false, false);
			}
			return true;
		}

		@Override
		public boolean onDown(MotionEvent event) {
			// Returning true claims the touch sequence, so the detector goes on to report the
			// double and single taps handled above.
			return true;
		}
	}

	private Map<String, Integer> mEpisodeMap;
	private int mCategoryId;
	private int mSelectedEpisodeContentId;
	private int mNextEpisodeContentId;
	private int mPrevEpisodeContentId;
	private int mOrderId;
	private boolean mNextEpisodeClick;
	private boolean mPrevEpisodeClick;
	private int mSeasonContentId;
	private boolean autoPlayNextEnabled = true;

	// auto hide views and additional widgets behavior
	private boolean playerControlsVisible = false;
	// view animation duration
	private static final long ANIMATION_DURATION = 200;
	private AutoHideRunnable mAutoHideRunnable = new AutoHideRunnable();
	// delay setting for auto hide views
	private static final int AUTO_HIDE_DELAY = 3000;
	private static final int AUTO_HIDE_SHORT_DELAY = 3000;

	// player states
	private enum PlayPauseBtnState {
		PLAY, PAUSE, DISABLE
	}
	
	private enum PlayerState {
		NONE, INIT, PLAYBACK, ERROR, COMPLETED
	}

	/*
	 * Debugging
	 */
	private static final boolean D = true;
	private static final String TAG = "###";

	private static final int DEFAULT = 1001;
	private static final int CURRENT = 2002;
	private static final int EPISODE = 3003;

	public static final String SHOWED_PROMO_KEY = "SHOWED_PROMO_KEY";
	public static final int SKIN_VOD = 0;
	public static final int SKIN_EPISODE = 1;
	public static final int SKIN_TRAILER = 2;

	/*
	 * Timing
	 */
	private static final int PROGRESS_UPDATE_TIMER_PERIOD = 500;
	private static final int HTTPSTR_DOWNLOAD_DATA_DOWNLOADED_DELTA = 2000;
	private static final int NOTIFICATION_TIME = 20000;
	private boolean countDownFinished;
	private long elapsedMillis;
	private Handler handlerPause;
	private Runnable runnablePause;
	// UI references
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
	private boolean promoWasShown = false;

	private FrameLayout mPlayerContainerView = null;
	private FrameLayout mPlayerLayout;
	private MediaRouteButton mMediaRouteButton = null;

	private ImageView mExitButton = null;
	private ImageView mSettingsButton = null;
	private ListView mSettingsListView = null;
	private View mEpisodesListButton = null;
	private ImageView mPlayerSplashView = null;
	private ImageView mLuminosaView = null;
	private GestureDetector mGestureDetector = null;

	private AdditionalPlayerView mAdditionPlayerView;
	private WatchNextEpisodeView mWatchNextEpisodeView;
	private boolean mCanDisplayWatchNextEpisode;
	private ContentArray mMenuFavouritesArray;
	private ContentArray mMenuSimilarArray;
	private CustomAlertDialog network3gDialog;
	private CustomAlertDialog noNetworkDialog;

	private ProgressUpdateCDT mProgressUpdateTimer = null;
	private Timer keepAliveTimer;
	private TimerTask keepAliveTask;
	private CountdownTimerUtils mThresholdTimer;

	/*
	 * Player state
	 */
	private VOPlayer mMediaPlayer = null;

	private boolean mSurfaceCreated = false;
	private boolean mCanSeek = false;
	private boolean mLoopingPlayback = false;
	private boolean mWasPlaying = false;
	private boolean mBufferingIndicationEnabled = true;

	/**
	 * Starts at 2, so the first double tap switches to mode 0.
	 */
	private int mCurrentDisplayMode = 2;
	/**
	 * -1 in both bounds means no jump range has been set.
	 */
	private int mJumpAllowedRangeStartTime = -1;
	private int mJumpAllowedRangeEndTime = -1;

	private PlayPauseBtnState mPlayPauseState = PlayPauseBtnState.DISABLE;
	private PlayerState mPlayerState = PlayerState.NONE;

	private int mDuration = 0;
	private boolean isPlayerPrepared = false;
	private boolean isBuffering = false;
	private String mDrmLicenseAcquisitionUrl = null;
	private String mProxyUrl = null;
	private int mProxyPort = 0;
	private int mProxyType = 0;

	private String mDbFaasOffline = null;
	private boolean mFaasOfflineEnabled = false;

	private int mCodecType = 0;
	private int[] mLiveSeekingWindow = null;

	private boolean mLiveSeekingEnabled = false;
	private boolean mLiveSeekingMode = false;

	private boolean mbIsScrubbingAvailable = false;

	private boolean mFirstSeek = true;
	private boolean mPlayingBeforeSeek = false;
	private boolean mLastSeekStep = false;
	private boolean mScrubbingEnabled = false;

	// played video semantics
	private int mVideoExperienceEffectValue = 50;
	private int mVideoExperienceEffectMode = 0;

	private String mDlOriginalUri = null;

	private boolean mUseSmartDelayForDownload = false;
	/**
	 * -1 means no start delay or trigger time has been set.
	 */
	private int mStartDelayForDownload = -1;
	private long mDlTimeTriggerForPlaybackStart = -1;
	private boolean mDownloadPlaybackStarted = false;
	private long mDownloadedDuration = 0;

	private boolean skipCastPositionUpdate = false;

	// Live persistence
	private int mLiveLatencyValue = -1;

	private Animation mFadeInAnimation = null;
	private Animation mFadeOutAnimation = null;
	private Handler mAsyncHandler = null;
	private Handler mResponseHandler = null;

	/*
	 * Data passed through Intent.
	 */
	private Uri mMediaUri = null;
	private String mContentTitle = null;
	private boolean mIsTrailer = false;
	private boolean mIsFromNotification = false;

	private boolean mIsFromDownload = false;
	private boolean mIsEpisode = false;
	private boolean mIsLive = false;
	private boolean mIsPPV = false;
	private String mAudioTrackName = null;
	protected List<Asset> mAssets = new ArrayList<>();
	private Asset mAssetSelectedAudio;
	private Asset mAssetSelectedSubtitle;
	private String mSubtitleLang;

	private boolean autoCCastReconnection = false;

	private boolean onlyWidevineUrlNeeded;

	private String mCpIdCC = "";

	private boolean wasInCasting = false;

	protected int mPlaybackPosition;
	private long mPlaybackStartTime;

	private String mMediaUriWidevine = "";
	private Integer cpIdWidevine = 0;
	private boolean firstPlay = true;

	protected int mListenerId;

	private WebView mPromoLogo;

	private AggregatedContentDetails mContentDetails;
	private AggregatedContentDetails mContentDetailsCC;
	private GenericData mCurrentData = null;

	private MediaInfo mSelectedMedia;

	private boolean isCdnFromChromecast;
	private boolean isAudioForChromecast = false;

	private boolean playFinished = false;


	/*
	 * Cast
	 */
	protected CastConsumer mCastConsumer;
	private CastDevice mSelectedDevice;
	private MediaRouter mMediaRouter;
	private MediaRouter.Callback mRouterCallback;
	private static final String CSS_SUBTITLES_STYLE = ".text-srt {color: white !important;"
			+ "background-color: rgba(0, 0, 0, 0) !important;"
			+ "text-shadow: -1px 0 rgba(0, 0, 0, 0.5), 0 1px rgba(0, 0, 0, 0.5), 1px 0 rgba(0, 0, 0, 0.5), 0 -1px rgba(0, 0, 0, 0.5) !important;"
			+ "text-align: center !important;"
			+ "vertical-align: top !important;"
			+ "margin-bottom: 60px;}";

	private static final String CSS_SUBTITLES_STYLE_KITKAT = ".text-srt {color: white !important;"
			+ "background-color: rgba(0, 0, 0, 0) !important;"
			+ "text-shadow: -1px 0 rgba(0, 0, 0, 0.5), 0 1px rgba(0, 0, 0, 0.5), 1px 0 rgba(0, 0, 0, 0.5), 0 -1px rgba(0, 0, 0, 0.5) !important;"
			+ "text-align: center !important;"
			+ "vertical-align: top !important;"
			+ "margin-bottom: 60px;"
			+ "margin-left: 100px;}";

	/*
	 * Recovery
	 */
	private long mStartPauseTime = 0;
	private long mPauseTime = 0;
	private boolean wasInPause = false;

	private long startupTime = -1;
	private long start = System.currentTimeMillis();

	private boolean mIsControlsEnabled = true;
	private boolean doStopContent = true;
	private long fruitionTime = 0;

	private boolean mStopContentFromOnPause = false;
	private boolean mStopContentFromOnClose = false;
	private boolean mMovieFinished = false;
	private long mDeltaThreshold = 0;
	private long mMinimumDeltaThresholdValue;
	private boolean isActivityVisible = true;
	boolean isForAdditionalView = false;
	private boolean favourite = false;

	private ConnectionChangeReceiver mConnectionChangeReceiver = new ConnectionChangeReceiver();
	private PhoneTabletUnlockedReceiver mPhoneTabletUnlockedReceiver = new PhoneTabletUnlockedReceiver();

	private boolean mOnWatchNext = false;
	private boolean isAppInBackground = false;
	private boolean hidePlayerLayout = false;
	private String isTogglePlayOrPause = "";

	/**
	 * Any message reapplies the current effect mode and value; the message content is ignored. A
	 * player without support throws UnsupportedOperationException, which is only logged, so
	 * playback goes on.
	 */
	private final Handler mVideoExpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (D)
				Log.d(TAG, "videoExpHandler - handleMessage");
			if (mMediaPlayer != null) {
				try {
					mMediaPlayer.setVideoExperienceConfig(mVideoExperienceEffectMode, mVideoExperienceEffectValue);
					Log.v(TAG, "setVideoExperienceConfig: + " + mVideoExperienceEffectMode
							+ ", value=" + mVideoExperienceEffectValue);
				} catch (UnsupportedOperationException e) {
					Log.d(TAG, e.getMessage());
				}
			}
		}
	};

	// Stops the player on an incoming call, restarts playback when the line is idle again
	private BroadcastReceiver mPhoneCallInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The call state comes from TelephonyManager, not from the intent extras; without the
			// service the broadcast is ignored.
			TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				return;
			}
			int callState = telephonyManager.getCallState();
			// Idle prepares playback again, and it does so for every broadcast received while the
			// line is idle.
			if (callState == TelephonyManager.CALL_STATE_IDLE) {
				Log.d(TAG, "CALL_STATE_RINGING");
				preparePlayback();
			} else if (callState == TelephonyManager.CALL_STATE_RINGING) {
				// The player is reset before the activity closes so playback stops even if closing
				// takes a while.
				if (mMediaPlayer != null) {
					mMediaPlayer.reset();
				}
				Log.d(TAG, "CALL_STATE_RINGING");
				closeActivity();
				Log.d(TAG, "CALL_STATE_RINGING -> finish()");
				finish();
			} else if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
				Log.d(TAG, "CALL_STATE_RINGING");
			}
		}
	};

	/**
	 * Called when the activity is first created.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Landscape is requested before super.onCreate, ahead of any layout work.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		super.onCreate(savedInstanceState);
		if (D)
			Log.d(TAG, "#######################################");
		if (D)
			Log.d(TAG, "onCreate - " + savedInstanceState);
		if (D)
			Log.d(TAG, "#######################################");

        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Hide NavigationBar
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE);

		/*
		 * Create handler to be used to post async action to UI.
		 */
		mAsyncHandler = new Handler();
		// elapsedRealtime keeps counting in deep sleep and does not move when the wall clock is
		// changed.
		elapsedMillis = SystemClock.elapsedRealtime();

		final View decorView = getWindow().getDecorView();
		// The navigation bar is hidden at once; the listener below hides it again whenever the
		// system brings it back.
		hideNavigationBar(0);
		decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// The hide-navigation flag cleared means the bars are visible again; they are
				// hidden after AUTO_HIDE_SHORT_DELAY, 3000 ms.
				if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
					// not in immersive mode
					hideNavigationBar(AUTO_HIDE_SHORT_DELAY);
				}
			}
		});

        // The data store is set up before the intent is read and before the property lookup at the
        // end of onCreate.
        ServerDataManager.getInstance().initDataStore(this);
        // Init response handler
        initResponseHandler();
        loadAppPreferences();

		// Any failure while reading the intent is only logged, and the activity goes on with the
		// field defaults.
		try {
			infoFromIncoming();
		} catch (Exception e) {
			Log.d(TAG, "onCreate", e);
		}
		// Downloaded content needs the local server running before playback is prepared.
		if (mIsFromDownload) {
			DownloadManager.getInstance().startLocalServer();
		}

		// The series playlist is requested only for downloaded episodes and only while some
		// network is connected.
		if (!NetworkUtil.getConnectivityStatus(this, true).equals(NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED)) {
			if (mIsFromDownload) {
				if (mIsEpisode) {
					requestSeriesPlaylist(false);
				}
			}
		}

        // The layout must be inflated before the view lookups that follow.
        setContentView(R.layout.orca_player_screen);

		/*
		 * Find references to UI controls and attach listeners.
		 */

		getAllUIReferences();

		setupViews();

		// Both fades report to this activity through the AnimationListener callbacks.
		mFadeInAnimation = new AlphaAnimation(0.0f, 1.1f);
		mFadeInAnimation.setDuration(ANIMATION_DURATION);
		mFadeInAnimation.setAnimationListener(this);
		mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		mFadeOutAnimation.setDuration(ANIMATION_DURATION);
		mFadeOutAnimation.setAnimationListener(this);

		mGestureDetector = new GestureDetector(getApplicationContext(),
				new GestureListener());

		// Defaults to false when the intent has no such extra.
		promoWasShown = getIntent().getBooleanExtra(SHOWED_PROMO_KEY, false);
		mMinimumDeltaThresholdValue = 0;
		// A missing or empty property keeps the threshold at 0; any other value must parse as a
		// long.
		String deltaThresholdValue = (String) ServerDataManager.getInstance().getDataModel().getPropertiesList().get("app.player.accengage.MinimumDeltathresholdValue");
		if (deltaThresholdValue != null && !deltaThresholdValue.equals("")) {
			mMinimumDeltaThresholdValue = Long.valueOf(deltaThresholdValue);
		}
	}
		
	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs on every onStart, so cast setup repeats each time the activity comes back to the
		// foreground.
		Cast.init(getApplicationContext());

		createCastConsumer();
		createRouterCallback();
		CastManager.getInstance(this).setStopOnDisconnect(true);
		// Without a route selector there is nothing to cast to, so the button is hidden instead of
		// being set up.
		if (CastManager.getInstance(this).getMediaRouteSelector() != null) {
			Log.d(TAG, "onCreate -  setupCastButton");
			setupCastButton();
		} else {
			Log.d(TAG, "onCreate -  toggleCastButton");
			toggleCastButton(false);
		}
	}

}
