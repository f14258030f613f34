/*
 * Plays one content item full-screen in landscape with the VOPlayer engine, or hands it to a
 * Google Cast receiver, and switches between the two as cast sessions connect and drop.
 * surfaceCreated builds the player and calls preparePlayback, which sets up proxy, cookies,
 * subtitle assets, bitrate limits and Widevine licensing before prepareAsync. onPrepared then
 * picks the tracks and internalStart begins playback, while buffering callbacks drive the progress
 * ticker, the watched-time threshold timer and the watch-next popup. Server replies arrive as
 * messages on mResponseHandler, whose codes chain content details, rights checks and CDN lookups
 * into local playback or a cast load. onResume registers the broadcast receivers and cast
 * listeners and onPause unregisters them, and stopContent reports the position once per session,
 * guarded by doStopContent.
 */
package it.mediaset.infinity.viaccessorca;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;
import com.ad4screen.sdk.A4S;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.utils.CastUtils;
import com.google.gson.JsonObject;
import com.lantanor.downloadmanager.utils.MyConstants;
import com.viaccessorca.common.VOUtils;
import com.viaccessorca.drm.VOWidevineAgent;
import com.viaccessorca.voplayer.VOAudioTrack;
import com.viaccessorca.voplayer.VOPlayer;
import com.viaccessorca.voplayer.VOSurfaceView;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.ContentArrayAdapter;
import it.mediaset.infinity.adapter.MoreEpisodesContentArrayAdapter;
import it.mediaset.infinity.adapter.PlayerContentArrayAdapter;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.cast.CastConsumer;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.cast.PremiumRouterCallback;
import it.mediaset.infinity.cast.mediaroutedialog.CustomDialogFactory2;
import it.mediaset.infinity.data.NetworkService;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AggregatedContentRightsData;
import it.mediaset.infinity.data.model.AreaContratto;
import it.mediaset.infinity.data.model.AudioLang;
import it.mediaset.infinity.data.model.CDNData;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.MetaData;
import it.mediaset.infinity.data.model.SubtitlesLang;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetArrayContentListParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.data.params.GetSimilarContentsParams;
import it.mediaset.infinity.data.params.KeepAliveParams;
import it.mediaset.infinity.data.params.SetFavoriteParams;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.DialogUtils;
import it.mediaset.infinity.dialog.GenericDialog;
import it.mediaset.infinity.discretix.EndPlayerActivity;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.discretix.WatchNextEpisodeActivity;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinity.discretix.secureplayer.player.settings.adapters.PlayerSettingsAdapter;
import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.WatchNextEpisodeView;
import it.mediaset.infinity.discretix.secureplayer.utils.CountdownTimerUtils;
import it.mediaset.infinity.discretix.secureplayer.utils.PlayerUtils;
import it.mediaset.infinity.discretix.view.AdditionalPlayerView;
import it.mediaset.infinity.download.DownloadManager;
import it.mediaset.infinity.download.ManifestParser;
import it.mediaset.infinity.download.SubtitleDownloader;
import it.mediaset.infinity.listener.OnContentArrayInteractionListener;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinity.widget.ContentArray;
import it.mediaset.infinitytv.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity implements every player, seek bar, surface, animation and overlay-view listener
 * itself, so all callbacks from VOPlayer and the UI land on this one instance and share its
 * fields. The nested VOPlayerStateMachine at the end implements the same player interfaces, but
 * its methods only log.
 */
public class OrcaPlayerActivity extends AppCompatActivity implements
		View.OnClickListener, VOPlayer.OnInfoListener, VOPlayer.OnPreparedListener,
		VOPlayer.OnSeekCompleteListener, VOPlayer.OnCompletionListener,
		VOPlayer.OnVideoSizeChangedListener, VOPlayer.OnBufferingUpdateListener,
		VOPlayer.OnDownloadUpdateListener, VOPlayer.OnErrorListener,
		android.widget.SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback,
		Animation.AnimationListener, WatchNextEpisodeView.WatchNextEpisodeInterface,
		AdditionalPlayerView.AdditionalPlayerViewInterface {

	/**
	 * Compares the connection type the application last recorded with a fresh reading from
	 * NetworkUtil. onNetworkChanged runs only when nothing was recorded yet or the type really
	 * changed, so repeated connectivity broadcasts for the same network are ignored.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkUtil.NETWORK_CONNECTION_TYPE oldConnectionType = InfinityApplication.getInstance().getRealCurrentConnectionType();
			NetworkUtil.NETWORK_CONNECTION_TYPE currentConnectionType = NetworkUtil.getConnectivityStatus(context, true);
			if (oldConnectionType == null || !oldConnectionType.equals(currentConnectionType)) {
				onNetworkChanged(currentConnectionType);
			}
		}
	}
	
	/**
	 * Registered in onResume for ACTION_USER_PRESENT, so the player closes as soon as the user
	 * unlocks the device.
	 */
	public class PhoneTabletUnlockedReceiver extends BroadcastReceiver {
	
		@Override
		public void onReceive(Context context, Intent intent) {
			if (D)
				Log.d(TAG, "PhoneTabletUnlockedReceiver.onReceive -> finish()");
			finish();
		}
	}

	/**
	 * Posted on mAsyncHandler by startAutoHideTimer. It forces the controls to fade out, then
	 * removes any other queued copy of itself so that an older post cannot fire a second hide
	 * right after.
	 */
	private class AutoHideRunnable implements Runnable {
		@Override
		public void run() {
			if (D)
				Log.d(TAG, "AutoHideRunnable.run");
			toggleControlsVisibility(false, true);
			mAsyncHandler.removeCallbacks(mAutoHideRunnable);
		}
	}

	/**
	 * Used as a repeating ticker rather than a countdown: each tick refreshes the elapsed time,
	 * the cursor and the watch-next check through internalUpdateProgress.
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
			// Setting mCurrentDisplayMode here as well as inside setDisplayMode keeps the choice
			// when no player exists yet, because setDisplayMode only stores it when mMediaPlayer
			// is non-null and onPrepared reapplies the stored mode.
			if (mCurrentDisplayMode == 0) {
				setDisplayMode(2);
				mCurrentDisplayMode = 2;
			} else {
				setDisplayMode(0);
				mCurrentDisplayMode = 0;
			}
			return true;
		}

		/**
		 * A confirmed single tap toggles the controls with neither flag forced. Nothing happens
		 * while a cast session is connected or while the watch-next popup has set
		 * mIsControlsEnabled to false.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			if (!CastManager.isConnected() && mIsControlsEnabled) {
				toggleControlsVisibility(false, false);
			}
			return true;
		}

		/**
		 * Returning true from onDown makes GestureDetector keep tracking the gesture, and the
		 * double-tap and single-tap-confirmed callbacks depend on that.
		 */
		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}
	}

	/**
	 * Holds PREV_CONTENT_ID, NEXT_CONTENT_ID, CATEGORY_ID, ORDER_ID and the episode numbers. It is
	 * read from the PREVIOUS_NEXT_EPISODE extra and rewritten by updateEpisodeInfo; it stays null
	 * when the content is not an episode or the extra is missing.
	 */
	private Map<String, Integer> mEpisodeMap;
	private int mCategoryId;
	private int mSelectedEpisodeContentId;
	/**
	 * Neighbour episode ids taken from mEpisodeMap by setupEpisodeUi. A value of 0 means there is
	 * no such neighbour; addSubtitleAssets enables the watch-next popup only when the next id is
	 * positive.
	 */
	private int mNextEpisodeContentId;
	private int mPrevEpisodeContentId;
	private int mOrderId;
	/**
	 * Set by goToEpisode to record which neighbour was requested. In the CDN reply they choose
	 * startPlayerEpisode over startPlayer, and startPlayerEpisode uses them to pick the id it
	 * passes on.
	 */
	private boolean mNextEpisodeClick;
	private boolean mPrevEpisodeClick;
	private int mSeasonContentId;
	/**
	 * Cleared when the user dismisses the watch-next popup, so the countdown then finishes the
	 * activity instead of moving on. updateEpisodeInfo and startPlayerEpisode set it back to true.
	 */
	private boolean autoPlayNextEnabled = true;

	// auto hide views and additional widgets behavior
	private boolean playerControlsVisible = false;
	// view animation duration
	private static final long ANIMATION_DURATION = 200;
	/**
	 * A single shared instance, so removeCallbacks with this reference cancels every pending
	 * auto-hide.
	 */
	private AutoHideRunnable mAutoHideRunnable = new AutoHideRunnable();
	// delay setting for auto hide views
	private static final int AUTO_HIDE_DELAY = 3000;
	/**
	 * Delay before the navigation bar is hidden again after the system shows it, used by the
	 * listener set up in onCreate.
	 */
	private static final int AUTO_HIDE_SHORT_DELAY = 3000;

	// player states
	private enum PlayPauseBtnState {
		PLAY, PAUSE, DISABLE
	}
	
	/**
	 * Assigned INIT by preparePlayback, PLAYBACK by the start paths, ERROR by onError and
	 * COMPLETED by onCompletion.
	 */
	private enum PlayerState {
		NONE, INIT, PLAYBACK, ERROR, COMPLETED
	}

	/*
	 * Debugging
	 */
	private static final boolean D = true;
	private static final String TAG = "###";

	/**
	 * These values match the literals passed to getCpId. Its switch handles 2002 and 3003 and
	 * sends everything else, including 1001, to the default branch.
	 */
	private static final int DEFAULT = 1001;
	private static final int CURRENT = 2002;
	private static final int EPISODE = 3003;

	/**
	 * Intent extra that says whether the promo animation has already played. onCreate reads it and
	 * every activity launched next receives it, so the promo is not shown again in the same chain.
	 */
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
	/**
	 * Set when the watch-next countdown ends. updatePlayerStatus consumes it once and skips the
	 * rest of its idle handling for that status.
	 */
	private boolean countDownFinished;
	/**
	 * Realtime stamp taken in onCreate. updatePlayerStatus treats a finished idle status as the
	 * end of the episode only when more than 6000 ms have passed since this stamp.
	 */
	private long elapsedMillis;
	/**
	 * Created by castingDisconnected as a loop that re-pauses the local player once per second.
	 * internalPause removes the callbacks and nulls handlerPause, and the runnable re-posts itself
	 * only while handlerPause is non-null, so that ends the loop.
	 */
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

	/**
	 * Non-null while the 500 ms ticker runs. updatePlayerStatus checks for null so that a PLAYING
	 * status does not start a second ticker.
	 */
	private ProgressUpdateCDT mProgressUpdateTimer = null;
	/**
	 * Created together in scheduledKeepAlive and cleared together in clearKeepAlive or the
	 * keep-alive reply cases. Each schedule is one-shot, so the next request needs a fresh timer
	 * and task.
	 */
	private Timer keepAliveTimer;
	private TimerTask keepAliveTask;
	/**
	 * Created on the first full buffer and used to measure watched time. It is paused during
	 * buffering, seeking and pauses, its elapsed time is copied into mDeltaThreshold, and
	 * stopContent drops it.
	 */
	private CountdownTimerUtils mThresholdTimer;

	/*
	 * Player state
	 */
	private VOPlayer mMediaPlayer = null;

	/**
	 * preparePlayback refuses to run while this is false, because the player needs the surface
	 * attached before setVideoView.
	 */
	private boolean mSurfaceCreated = false;
	/**
	 * seekTo does nothing until a start path sets this, which blocks seeks while the player is
	 * still preparing.
	 */
	private boolean mCanSeek = false;
	private boolean mLoopingPlayback = false;
	/**
	 * Set by internalPause only when it actually paused a playing player. onResume restarts
	 * playback when it is set.
	 */
	private boolean mWasPlaying = false;
	private boolean mBufferingIndicationEnabled = true;

	/**
	 * Display mode handed to changeDisplayMode. A double tap switches between 0 and 2, and 2 is
	 * the starting mode.
	 */
	private int mCurrentDisplayMode = 2;
	/**
	 * Allowed seek window for the seek bar. A bound is enforced only when it is positive, so -1
	 * leaves that side open.
	 */
	private int mJumpAllowedRangeStartTime = -1;
	private int mJumpAllowedRangeEndTime = -1;

	/**
	 * Last state given to setPlayPauseBtnState. togglePlayPause reads it: PAUSE means media is
	 * playing, so a click pauses; PLAY means a click resumes.
	 */
	private PlayPauseBtnState mPlayPauseState = PlayPauseBtnState.DISABLE;
	private PlayerState mPlayerState = PlayerState.NONE;

	/**
	 * Duration in milliseconds. It starts from the content details (seconds times 1000) and is
	 * replaced by the player's value in onPrepared or by the cast duration after a remote load.
	 */
	private int mDuration = 0;
	/**
	 * Set in onPrepared. internalReset and internalCleanUp call reset only when this is true.
	 */
	private boolean isPlayerPrepared = false;
	private boolean isBuffering = false;
	/**
	 * License URL from the intent. The CDN reply handler rewrites its cp_id=0 part with the
	 * resolved cp id.
	 */
	private String mDrmLicenseAcquisitionUrl = null;
	/**
	 * Proxy settings are loaded from preferences first, then replaced by intent values when type,
	 * port and URL are all valid.
	 */
	private String mProxyUrl = null;
	private int mProxyPort = 0;
	private int mProxyType = 0;

	private String mDbFaasOffline = null;
	private boolean mFaasOfflineEnabled = false;

	/**
	 * Index chosen from the setCodecType preference. 0 keeps the player default and is not sent in
	 * the custom-mode map.
	 */
	private int mCodecType = 0;
	/**
	 * When non-null and live seeking is enabled, seekTo adds element 0 to each target and jumps to
	 * element 1 for a target of -1.
	 */
	private int[] mLiveSeekingWindow = null;

	private boolean mLiveSeekingEnabled = false;
	private boolean mLiveSeekingMode = false;

	/**
	 * Turned on by the generic info value 17001, which getInfoString names
	 * MEDIA_INFO_SCRUBBING_AVAILABLE. It switches seekTo into its scrubbing path.
	 */
	private boolean mbIsScrubbingAvailable = false;

	/**
	 * Scrubbing state kept across seekTo calls: whether the next drag step is the first, whether
	 * playback ran before the drag, and whether the latest step was the final one.
	 */
	private boolean mFirstSeek = true;
	private boolean mPlayingBeforeSeek = false;
	private boolean mLastSeekStep = false;
	private boolean mScrubbingEnabled = false;

	// played video semantics
	private int mVideoExperienceEffectValue = 50;
	/**
	 * Video-experience settings remembered by setVideoExperienceConfig, so mVideoExpHandler can
	 * apply them again 50 ms after a start when the mode is positive.
	 */
	private int mVideoExperienceEffectMode = 0;

	private String mDlOriginalUri = null;

	/**
	 * Download start-delay options parsed from the DlStartDelay preference. A fixed delay is 30000
	 * or 60000 ms; the smart mode uses -1. startPlaybackIfDownloadTriggerTimeIsReached reads the
	 * trigger and downloaded duration to start once.
	 */
	private boolean mUseSmartDelayForDownload = false;
	private int mStartDelayForDownload = -1;
	private long mDlTimeTriggerForPlaybackStart = -1;
	private boolean mDownloadPlaybackStarted = false;
	private long mDownloadedDuration = 0;

	/**
	 * While true, internalUpdateProgress returns early so the stale cast position does not
	 * overwrite mPlaybackPosition. The PLAYING branch of updatePlayerStatus clears it after
	 * seeking back.
	 */
	private boolean skipCastPositionUpdate = false;

	// Live persistence
	private int mLiveLatencyValue = -1;

	private Animation mFadeInAnimation = null;
	private Animation mFadeOutAnimation = null;
	/**
	 * Main-thread handler created in onCreate. It runs auto-hide, navigation-bar hiding, the PPV
	 * expiry and the delayed post-seek pause.
	 */
	private Handler mAsyncHandler = null;
	/**
	 * Receives server replies from ServerDataManager. It is registered at the end of
	 * initResponseHandler and removed in onDestroy.
	 */
	private Handler mResponseHandler = null;

	/*
	 * Data passed through Intent.
	 */
	private Uri mMediaUri = null;
	/**
	 * Title shown on the overlay. For episodes it becomes series title, " - ", episode title.
	 */
	private String mContentTitle = null;
	private boolean mIsTrailer = false;
	private boolean mIsFromNotification = false;

	private boolean mIsFromDownload = false;
	private boolean mIsEpisode = false;
	private boolean mIsLive = false;
	private boolean mIsPPV = false;
	private String mAudioTrackName = null;
	/**
	 * Subtitle and audio options shown in the settings list. preparePlayback rebuilds it. When
	 * subtitles exist, index 0 is the NO SUB entry and subtitle i sits at index i+1, which the
	 * downloader callback relies on.
	 */
	protected List<Asset> mAssets = new ArrayList<>();
	private Asset mAssetSelectedAudio;
	private Asset mAssetSelectedSubtitle;
	/**
	 * Lower-cased second word of the chosen subtitle asset name, for example "ita" from "SUB ITA",
	 * or null when subtitles are off.
	 */
	private String mSubtitleLang;

	/**
	 * True when this activity reattached to an already running cast session by itself.
	 * onApplicationConnected then skips the handover meant for a connection the user started.
	 */
	private boolean autoCCastReconnection = false;

	/**
	 * True while the stream URL is still unknown and prepareAsync is held back. preparePlayback
	 * never resets it; the CDN reply or castingDisconnected clears it.
	 */
	private boolean onlyWidevineUrlNeeded;

	/**
	 * Cast cp id as a string, taken from the intent or from the HD variant of the cast content
	 * details. An empty value skips the cast CDN request; elsewhere it goes through
	 * Integer.parseInt.
	 */
	private String mCpIdCC = "";

	/**
	 * Set once a cast session has ended in this activity, so onPause and onDestroy treat the
	 * activity as a casting one and skip the local stop report.
	 */
	private boolean wasInCasting = false;

	/**
	 * Last known playback position in milliseconds. It is the start offset for startAt and for
	 * cast loads, and the bookmark sent in the stop report.
	 */
	protected int mPlaybackPosition;
	/**
	 * Wall-clock time set by movieStarted. stopContent subtracts it and the paused time to get the
	 * watched time.
	 */
	private long mPlaybackStartTime;

	private String mMediaUriWidevine = "";
	private Integer cpIdWidevine = 0;
	/**
	 * Set by castReceiverConnected. The first non-paused cast status then records the start time
	 * and duration used for the stop report, and clears it.
	 */
	private boolean firstPlay = true;

	/**
	 * Random value set in onResume and zeroed in onPause.
	 */
	protected int mListenerId;

	private WebView mPromoLogo;

	/**
	 * Details of the content playing locally, from the intent or from the details replies.
	 * mContentDetailsCC holds the details fetched for casting.
	 */
	private AggregatedContentDetails mContentDetails;
	private AggregatedContentDetails mContentDetailsCC;
	private GenericData mCurrentData = null;

	/**
	 * Cast media description. getContentId prefers its contentId custom data over the intent
	 * extra, and loadRemoteMedia adds language and subtitle fields to its custom data.
	 */
	private MediaInfo mSelectedMedia;

	/**
	 * Marks that the next CDN reply answers a cast request, so the handler goes to the cast load
	 * path instead of local checks.
	 */
	private boolean isCdnFromChromecast;
	private boolean isAudioForChromecast = false;

	/**
	 * Guards the IDLE branch of updatePlayerStatus so that it runs once per playback.
	 * createMediaplayer and preparePlayback reset it.
	 */
	private boolean playFinished = false;


	/*
	 * Cast
	 */
	protected CastConsumer mCastConsumer;
	private CastDevice mSelectedDevice;
	private MediaRouter mMediaRouter;
	private MediaRouter.Callback mRouterCallback;
	/**
	 * Subtitle overlay style. The KITKAT variant differs only by a 100px left margin; setupViews
	 * chooses between the two styles by API level.
	 */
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
	/**
	 * Pause accounting for the threshold event. mStartPauseTime is non-zero while paused, and
	 * internalResume adds the paused span to mPauseTime.
	 */
	private long mPauseTime = 0;
	private boolean wasInPause = false;

	/**
	 * start is stamped when the activity is built and again after each stop report. movieStarted
	 * turns the gap into startupTime, which is sent in the quality log.
	 */
	private long startupTime = -1;
	private long start = System.currentTimeMillis();

	/**
	 * Cleared while the watch-next popup is shown, so single taps no longer toggle the controls.
	 */
	private boolean mIsControlsEnabled = true;
	/**
	 * One-shot guard for the stop report. stopContent clears it, and each start or resume sets it
	 * again, so one playback session reports once.
	 */
	private boolean doStopContent = true;
	private long fruitionTime = 0;

	private boolean mStopContentFromOnPause = false;
	private boolean mStopContentFromOnClose = false;
	private boolean mMovieFinished = false;
	/**
	 * Elapsed time of the threshold timer, sent with the stop report. mMinimumDeltaThresholdValue
	 * is the watched time needed for the threshold event; 0 disables it.
	 */
	private long mDeltaThreshold = 0;
	private long mMinimumDeltaThresholdValue;
	private boolean isActivityVisible = true;
	/**
	 * Remembers that the pending content-list request came from the more-episodes menu, so the
	 * content-list reply builds that menu instead of searching for the current entry.
	 */
	boolean isForAdditionalView = false;
	/**
	 * Local favourite flag. addFavorite flips it and sends Y or N, and the favourite reply picks
	 * the add or remove label from it.
	 */
	private boolean favourite = false;

	private ConnectionChangeReceiver mConnectionChangeReceiver = new ConnectionChangeReceiver();
	private PhoneTabletUnlockedReceiver mPhoneTabletUnlockedReceiver = new PhoneTabletUnlockedReceiver();

	/**
	 * True while an episode switch or the watch-next popup is in progress. stopContent skips the
	 * threshold event while it is set, then clears it.
	 */
	private boolean mOnWatchNext = false;
	private boolean isAppInBackground = false;
	/**
	 * When true, toggleControlsVisibility skips the fade-in for one show request and then resets
	 * it.
	 */
	private boolean hidePlayerLayout = false;
	/**
	 * Last user choice from togglePlayPause, "play" or "pause". For downloaded content
	 * updateMediaControls keeps the play icon after the user paused.
	 */
	private String isTogglePlayOrPause = "";

	/**
	 * Applies the remembered video-experience mode and value again. The message contents are
	 * ignored; startForChromecast and internalStart post it 50 ms after starting.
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
			TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				return;
			}
			// The call state comes from TelephonyManager rather than from the intent, so one
			// handler serves both registered actions.
			int callState = telephonyManager.getCallState();
			if (callState == TelephonyManager.CALL_STATE_IDLE) {
				Log.d(TAG, "CALL_STATE_RINGING");
				// When the line is idle again the player is prepared anew; preparePlayback returns
				// at once when there is no surface or no player.
				preparePlayback();
			} else if (callState == TelephonyManager.CALL_STATE_RINGING) {
				// Ringing resets the player, runs closeActivity for the stop report and the rating
				// screen where they apply, then finishes the activity.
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
		// Orientation is requested before super.onCreate so the activity is laid out in landscape
		// from the start.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		super.onCreate(savedInstanceState);
		if (D)
			Log.d(TAG, "#######################################");
		if (D)
			Log.d(TAG, "onCreate - " + savedInstanceState);
		if (D)
			Log.d(TAG, "#######################################");

        // The title feature must be requested before any content is set, which is why this
        // precedes setContentView further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keeps the display on for the whole activity, in addition to the player's
        // setScreenOnWhilePlaying.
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
		// Reference point for the six-second check in the cast IDLE handling.
		elapsedMillis = SystemClock.elapsedRealtime();

		final View decorView = getWindow().getDecorView();
		// The first hide is posted with no delay. Whenever the system brings the navigation bar
		// back, the listener hides it again after AUTO_HIDE_SHORT_DELAY ms.
		hideNavigationBar(0);
		decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
					// not in immersive mode
					hideNavigationBar(AUTO_HIDE_SHORT_DELAY);
				}
			}
		});

        // The data store and the response handler are set up before the intent is read, because
        // infoFromIncoming may already send a details request whose reply needs the handler.
        ServerDataManager.getInstance().initDataStore(this);
        // Init response handler
        initResponseHandler();
        // Preferences are loaded before infoFromIncoming, so valid proxy extras in the intent
        // override the stored proxy settings.
        loadAppPreferences();

		// An exception while reading the intent is logged, and creation continues with whatever
		// fields were set before it.
		try {
			infoFromIncoming();
		} catch (Exception e) {
			Log.d(TAG, "onCreate", e);
		}
		// Downloaded content is served through the local server, which must run before the player
		// opens the URL; onDestroy stops it.
		if (mIsFromDownload) {
			DownloadManager.getInstance().startLocalServer();
		}

		// Downloaded episodes still ask for the season playlist when a network is present, so the
		// more-episodes menu can be filled.
		if (!NetworkUtil.getConnectivityStatus(this, true).equals(NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED)) {
			if (mIsFromDownload) {
				if (mIsEpisode) {
					requestSeriesPlaylist(false);
				}
			}
		}

        setContentView(R.layout.orca_player_screen);

		/*
		 * Find references to UI controls and attach listeners.
		 */

		getAllUIReferences();

		// UI references must be resolved first, because setupViews dereferences them and registers
		// the surface callback that creates the player.
		setupViews();

		// The fade animations report to this activity, whose onAnimationStart and onAnimationEnd
		// set the controls' visibility and playerControlsVisible.
		mFadeInAnimation = new AlphaAnimation(0.0f, 1.1f);
		mFadeInAnimation.setDuration(ANIMATION_DURATION);
		mFadeInAnimation.setAnimationListener(this);
		mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		mFadeOutAnimation.setDuration(ANIMATION_DURATION);
		mFadeOutAnimation.setAnimationListener(this);

		mGestureDetector = new GestureDetector(getApplicationContext(),
				new GestureListener());

		promoWasShown = getIntent().getBooleanExtra(SHOWED_PROMO_KEY, false);
		mMinimumDeltaThresholdValue = 0;
		// Server property holding the minimum watched time. A missing or empty value leaves 0,
		// which turns off the threshold event in stopContent.
		String deltaThresholdValue = (String) ServerDataManager.getInstance().getDataModel().getPropertiesList().get("app.player.accengage.MinimumDeltathresholdValue");
		if (deltaThresholdValue != null && !deltaThresholdValue.equals("")) {
			mMinimumDeltaThresholdValue = Long.valueOf(deltaThresholdValue);
		}
	}
		
	@Override
	protected void onStart() {
		super.onStart();
		
		// Cast setup runs on every start. The consumer and the router callback are rebuilt here,
		// before onResume registers them.
		Cast.init(getApplicationContext());

		createCastConsumer();
		// createRouterCallback must run before the cast button code, because toggleCastButton
		// reads mMediaRouter.
		createRouterCallback();
		CastManager.getInstance(this).setStopOnDisconnect(true);
		if (CastManager.getInstance(this).getMediaRouteSelector() != null) {
			Log.d(TAG, "onCreate -  setupCastButton");
			setupCastButton();
		} else {
			Log.d(TAG, "onCreate -  toggleCastButton");
			toggleCastButton(false);
		}
	}

	@Override
	protected void onResume() {
		Log.d("###", "==============================================");
		Log.d("###", "onResume()");
		Log.d("###", "==============================================");
		// Coming back to the foreground clears the flags that onPause and the stop paths set.
		isActivityVisible = true;

		this.mStopContentFromOnClose = false;
		this.mStopContentFromOnPause = false;
		this.wasInPause = false;

		super.onResume();

		// A new random id each time the activity resumes; onPause sets it back to 0.
		mListenerId = new Random(System.currentTimeMillis()).nextInt();
		CastManager.isConnected();
		Cast.init(getApplicationContext());

		// Registers the cast listener and starts an active route scan. onPause undoes the scan
		// and, when not casting, the listener.
		if (mMediaRouter != null) {
			CastManager.getInstance(OrcaPlayerActivity.this).addListener(mCastConsumer, true);
			mMediaRouter.addCallback(CastManager.getInstance(OrcaPlayerActivity.this).getMediaRouteSelector(), mRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
		}

		// Every receiver registered here is unregistered in onPause, so the two lists must stay in
		// step.
		registerReceiver(mConnectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		registerReceiver(mPhoneCallInfoReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		registerReceiver(mPhoneCallInfoReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
		registerReceiver(mPhoneTabletUnlockedReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));

		boolean castingAvailable = CastManager.isConnected() && !mIsFromDownload;
		Log.d("###", "onResume castingAvailable " + castingAvailable);

		// Local playback resumes only without an active cast session: the surface is attached
		// again and play restarts when internalPause had stopped it.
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
		// With a cast session, the controls are synced to the remote player's status instead of
		// the local player.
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
		// Pausing first stores mPlaybackPosition, which the stop report and the bookmark below
		// read.
		internalPause();

		cancelAutoHideTask();

		// Streaming playback does not survive backgrounding: without a cast session the stop is
		// reported (except for trailers) and the activity finishes.
		boolean castingAvailable = CastManager.isConnected() || wasInCasting;
		if (!castingAvailable && !mIsFromDownload) {
			if (!mIsTrailer) {
				stopContent("onPause");
				isAppInBackground = true;
			}
			finish();
		}

		// For downloaded content the bookmark is saved only when the position lies strictly
		// between 0 and the duration, so the start and a finished play are not stored.
		if (mIsFromDownload) {

			int currentPlayPosition = getCurrentPosition();

			if (currentPlayPosition > 0 && currentPlayPosition < mMediaPlayer.getDuration()) {
				VideoContainer videoContainer = Utils.getStoredContainer(String.valueOf(getContentId()));
				videoContainer.setBookmark(currentPlayPosition);
				DownloadController.serializeVideoContent(videoContainer);

			}
		}

		super.onPause();

		// The route callback is always removed. The cast listener stays while a session is
		// connected or casting, so remote status keeps arriving.
		if (mMediaRouter != null) {
			mMediaRouter.removeCallback(mRouterCallback);
		}

		if (!CastManager.isConnected() && !CastManager.isCasting()) {
			CastManager.getInstance(OrcaPlayerActivity.this).removeListener(mCastConsumer, true);
		}

		unregisterReceiver(mPhoneCallInfoReceiver);
		unregisterReceiver(mConnectionChangeReceiver);
		unregisterReceiver(mPhoneTabletUnlockedReceiver);

		// Controls are hidden so they do not reappear mid-fade when the activity returns.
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
		// The player is released first, so the stop report below takes its position from the
		// stored mPlaybackPosition through getCurrentPosition.
		internalCleanUp();
		clearKeepAlive();
		if (mIsFromDownload) {
			DownloadManager.getInstance().stopLocalServer();
		}
		boolean castingAvailable = CastManager.isConnected() || wasInCasting;
		// The stop report is skipped for casting, trailers and downloads, as in onPause.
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
		// Resets the cast manager's idle reason so that a finished idle status from this session
		// is not read again later.
		CastManager.getInstance(this).setIdleReasonUnknown();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// close the media player
		closeActivity();
		// When the player was opened from a notification, backing out lands on the home screen
		// instead of closing the app.
		if(mIsFromNotification){
			startActivity(new Intent(this, HomeActivity.class));
		}
		super.onBackPressed();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume keys adjust the cast device while a session is connected; otherwise normal key
		// handling applies.
		if (CastManager.isConnected() && CastManager.getInstance(this).isVolumeEvent(event)) {
			return CastManager.getInstance(this).onDispatchVolumeKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Extract info from the intent that started this activity.
	 */
	private void infoFromIncoming() throws Exception {
		// Copies the intent's flags and extras into fields. It runs from onCreate and onNewIntent,
		// so it may overwrite values set earlier.
		Log.d("###", "infoFromIncoming");
		Intent i = getIntent();

		mMediaUri = i.getData();
		mIsLive = i.getBooleanExtra("extra_is_live", false);
		mIsTrailer = i.getBooleanExtra("extra_is_trailer", false);
		mIsEpisode = i.getBooleanExtra("is_episode", false);

		mIsFromDownload = getIntent().getBooleanExtra("extra_is_from_download", false);

		// When the intent has no cast media and a session is connected, the media the cast manager
		// is currently holding is used, except for downloads.
		mSelectedMedia = CastUtils.bundleToMediaInfo(getIntent().getBundleExtra("extra_media_info"));
		if (mSelectedMedia == null && CastManager.isConnected() && !mIsFromDownload) {
			mSelectedMedia = CastManager.getInstance(this).getMediaInfo();
		}
		// Episode ids are read only for streamed episodes. The category and order come from the
		// episode map when present; otherwise the category falls back to extra_category_id and the
		// order to 0.
		if (mIsEpisode && !mIsFromDownload) {
			Log.d("###", "infoFromIncoming (mIsEpisode && !mIsFromDownload)");
			mSelectedEpisodeContentId = i.getIntExtra("extra_content_id", 0);
			mSeasonContentId = i.getIntExtra("extra_season_content_id", 0);

			mEpisodeMap = (HashMap<String, Integer>) getIntent().getSerializableExtra("PREVIOUS_NEXT_EPISODE");
			mCategoryId = mEpisodeMap != null ? mEpisodeMap.get("CATEGORY_ID") : i.getIntExtra("extra_category_id", 0);
			mOrderId = mEpisodeMap != null ? mEpisodeMap.get("ORDER_ID") : 0;
		}

		// Bookmark in milliseconds; 0 starts from the beginning.
		mPlaybackPosition = getIntent().getIntExtra("extra_bookmark", 0);
		Log.d("###", "infoFromIncoming " + (CastManager.isConnected() ? "cast bookmark=" : "stream bookmark=") + mPlaybackPosition);

		mContentDetails = (AggregatedContentDetails) getIntent().getSerializableExtra("extra_aggregated_details");
		// Without details in the intent, a details request is sent and the reply fills
		// mContentDetails later.
		if (mContentDetails == null) {
			Log.d("###", "infoFromIncoming (mContentDetails == null)");
			ServerDataManager.getInstance().requestGetAggregatedContentDetails(new GetAggregatedContentDetailsParams(getContentId()));
		} else {
			Log.d("###", "infoFromIncoming (mContentDetails != null)");
			// Details carry the duration in seconds. For example 2700 s becomes 2,700,000 ms,
			// which is a first estimate until onPrepared reads the real duration.
			mDuration = mContentDetails.getContentInfoList().get(0).getDuration() * 1000;
			Log.d("###", "infoFromIncoming " + (CastManager.isConnected() ? "cast duration=" : "stream duration=") + mDuration);
			try {
				Variants contentVariant = (Variants) mContentDetails.getVariantsList().get(0);
				Log.d("###", "infoFromIncoming contentVariant " + contentVariant);

				// The first variant's content type can raise the live or pay-per-view flag. Any
				// failure here is only logged, leaving the flags from the intent.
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

		mLiveLatencyValue = i.getIntExtra("LiveLatency", -1);

		mCpIdCC = i.getStringExtra("extra_cp_id_cc");

		int proxyType = i.getIntExtra("proxyType", -1);
		int proxyPort = i.getIntExtra("proxyPort", -1);
		String proxyUrl = i.getStringExtra("proxyUrl");

		Log.d("###", "infoFromIncoming        isLive " + mIsLive);
		Log.d("###", "infoFromIncoming - proxy URL = " + proxyUrl + "; proxy port = " + proxyPort + "; proxy type = " + proxyType);

		// Proxy extras apply only when type and port are positive and the URL is present;
		// otherwise the preference values stay.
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
		// Maps stored preference strings to the numeric options the player takes. Unknown strings
		// fall back to 0, meaning no proxy or the default codec.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		mLoopingPlayback = sharedPreferences.getBoolean("autoLoop", false);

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
		// The port is stored as text, so it goes through parseInt here.
		mProxyPort = Integer.parseInt(sharedPreferences.getString("proxyPort", "0"));

		// handle download start delay option
		type = sharedPreferences.getString("DlStartDelay", "30 s");
		// "1 min" gives 60000 ms and "30 s", the default, gives 30000 ms. Any other value selects
		// the smart delay, marked by -1.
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

		// Codec names map to indices 1 to 7. DEFAULT or an unknown name gives 0, which
		// setPlayerCustomModes leaves out.
		String codecType = sharedPreferences.getString("setCodecType", "DEFAULT");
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

    private void getAllUIReferences() {
        // Resolves every view used by the activity, then sets up the promo WebView and the bumper
        // image.
        mPlayerContainerView            =  (FrameLayout) findViewById(R.id.player_screen);
        mPromoLogo = (WebView) findViewById(R.id.iv_promo_logo);
        mDisplaySurface                 =  (VOSurfaceView) findViewById(R.id.VideoSurface);
        mPlayerSplashView               =  (ImageView) findViewById(R.id.player_splash_image);
        mNotificationLayout             =  (ViewGroup) findViewById(R.id.player_notification_layout);
        mPlayerPlaybackButtonsContainer =  findViewById(R.id.cl_player_playback_buttons_container);
        mPlayerLayout                   =  (FrameLayout) findViewById(R.id.mediaplayer_layout);
        mMediaTitleView                 =  (TextView) findViewById(R.id.mediaNameText);
        mMediaRouteButton               =  (MediaRouteButton) findViewById(R.id.media_route_button);
        mExitButton                     =  (ImageView) findViewById(R.id.iv_player_exit_player_menu_action);
        mEpisodesListButton             =  findViewById(R.id.iv_player_episodes_list_menu_action);
        mWatchNextEpisodeView        =  (WatchNextEpisodeView) findViewById(R.id.watch_next_episode_layout);
        mElapsedTimeTxt                 =  (TextView) findViewById(R.id.player_elapsed_txt);
        mSeekbar                        =  (SeekBar) findViewById(R.id.player_seekbar);
        mDurationTxt                    =  (TextView) findViewById(R.id.player_duration_txt);
        mPlayPauseBtn                   =  (ImageButton) findViewById(R.id.player_playpause_btn);
        mFastBackwardBtn                =  (ImageView) findViewById(R.id.fast_backward_image_view);
        mFastForwardBtn                 =  (ImageView) findViewById(R.id.fast_forward_image_view);
        mSettingsButton                 =  (ImageView) findViewById(R.id.iv_player_settings_menu_action);
        mSettingsListView               =  (ListView) findViewById(R.id.setting_list_view);

        mPromoLogo   = (WebView) findViewById(R.id.iv_promo_logo);
        // The bumper choice runs when the loader page finishes loading, so details delivered after
        // setup by a reply can still select the category bumper.
        mPromoLogo.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Once the loader page is ready, load the category bumper GIF or the default promo GIF
                if (url.equals("file:///android_asset/gif_loader.html")) {
                    // The category bumper is used only when the bumper feature is enabled and the
                    // first content info's first category id maps to a non-empty bumper asset;
                    // otherwise the default promo animation is loaded.
                    if(ServerDataManager.getInstance().getDataModel().getBooleanProperty("contaminazione_bumper_enabled") && mContentDetails != null && mContentDetails.getContentInfoList() != null && mContentDetails.getContentInfoList().get(0) != null && mContentDetails.getContentInfoList().get(0).getCategoryList() != null && mContentDetails.getContentInfoList().get(0).getCategoryList().get(0) != null  && mContentDetails.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId() != null && ServerDataManager.getInstance().getDataModel().getContaminazioneBumpersByKey(mContentDetails.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId()) != null && !"".equals(ServerDataManager.getInstance().getDataModel().getContaminazioneBumpersByKey(mContentDetails.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId())))
                        mPromoLogo.loadUrl("javascript:loadGifWithURL(\"file:///android_asset/"+ServerDataManager.getInstance().getDataModel().getContaminazioneBumpersByKey(mContentDetails.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId())+"\")");
                    else
                        mPromoLogo.loadUrl("javascript:loadGifWithURL(\"file:///android_asset/promo_gif.gif\")");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        mPromoLogo.setBackgroundColor(0xFF000000);
        mPromoLogo.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mPromoLogo.setVerticalScrollBarEnabled(false);
        mPromoLogo.setHorizontalScrollBarEnabled(false);
        // JavaScript must be on, because the bumper is chosen by calling the loader page's
        // loadGifWithURL through a javascript: URL.
        mPromoLogo.getSettings().setJavaScriptEnabled(true);
        mPromoLogo.getSettings().setBuiltInZoomControls(false);
        mPromoLogo.getSettings().setSupportZoom(false);
        mPromoLogo.getSettings().setUseWideViewPort(true);
        // Loading the loader page is what triggers onPageFinished above.
        mPromoLogo.loadUrl("file:///android_asset/gif_loader.html");


        mLuminosaView   = (ImageView) findViewById(R.id.luminosa_image);
        // Same category bumper lookup under a separate feature flag. It is evaluated once here, so
        // details arriving later do not change this view.
        if(ServerDataManager.getInstance().getDataModel().getBooleanProperty("contaminazione_luminosa_enabled") && mContentDetails != null && mContentDetails.getContentInfoList() != null && mContentDetails.getContentInfoList().get(0) != null && mContentDetails.getContentInfoList().get(0).getCategoryList() != null && mContentDetails.getContentInfoList().get(0).getCategoryList().get(0) != null  && mContentDetails.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId() != null && ServerDataManager.getInstance().getDataModel().getContaminazioneBumpersByKey(mContentDetails.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId()) != null && !"".equals(ServerDataManager.getInstance().getDataModel().getContaminazioneBumpersByKey(mContentDetails.getContentInfoList().get(0).getCategoryList().get(0).getCategoryId())))
            mLuminosaView.setVisibility(View.VISIBLE);
        else
            mLuminosaView.setVisibility(View.GONE);
    }

    /**
     * Showing the loading layout hides the playback buttons and puts the UI above the video
     * surface. Hiding it removes that overlay only when the controls layout is not visible, so
     * visible controls stay on top.
     */
    private void setNotification(boolean show, String msg) {
        if (mNotificationLayout == null)
            return;

        if (show) {
            mNotificationLayout.setVisibility(View.VISIBLE);
            mPlayerPlaybackButtonsContainer.setVisibility(View.INVISIBLE);
            mDisplaySurface.setUIOnTop(true);
        } else {
            mNotificationLayout.setVisibility(View.GONE);
            mPlayerPlaybackButtonsContainer.setVisibility(View.VISIBLE);
            if (mPlayerLayout.getVisibility() != View.VISIBLE)
                mDisplaySurface.setUIOnTop(false);
        }
    }

    /**
     * Builds the static UI state. It dereferences mContentDetails, so the details must already
     * come from the intent when this runs.
     */
    private void setupViews() {
        Log.d("###", "setupViews()");
        // Registering the callback here leads to surfaceCreated, which creates the player and
        // starts preparation.
        mDisplaySurface.getHolder().addCallback(this);
        // Lollipop and later use the plain style; older versions add a 100px left margin to the
        // subtitle text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDisplaySurface.setSubtitleCustomCSSStyling(".text-srt {color: white !important;background-color: rgba(0, 0, 0, 0) !important;text-shadow: -1px 0 rgba(0, 0, 0, 0.5), 0 1px rgba(0, 0, 0, 0.5), 1px 0 rgba(0, 0, 0, 0.5), 0 -1px rgba(0, 0, 0, 0.5) !important;text-align: center !important;vertical-align: top !important;margin-bottom: 60px;}");
        }else {
            mDisplaySurface.setSubtitleCustomCSSStyling(".text-srt {color: white !important;background-color: rgba(0, 0, 0, 0) !important;text-shadow: -1px 0 rgba(0, 0, 0, 0.5), 0 1px rgba(0, 0, 0, 0.5), 1px 0 rgba(0, 0, 0, 0.5), 0 -1px rgba(0, 0, 0, 0.5) !important;text-align: center !important;vertical-align: top !important;margin-bottom: 60px;margin-left: 100px;}");
        }
        toggleSplashView(true);
        if(mSelectedMedia != null){
            // Live and pay-per-view splashes are cropped to fill; other content is stretched to
            // fit.
            mPlayerSplashView.setScaleType(mIsLive || mIsPPV ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
            ServerDataManager.getInstance().getImage(mPlayerSplashView, String.valueOf(getContentId()), Constants.PARAMS_IMAGE_SERVICE.SPLASH_PLAYER);
        }

        mContentTitle = mContentDetails.getContentInfoList().get(0).getContentTitle();
        String contentTitle = this.getIntent().getStringExtra("extra_content_title");



        // The overlay shows "series - episode" for episodes, although setupEpisodeUi below
        // replaces the text with the episode title alone when a network is present.
        if (mIsEpisode) {
            mContentTitle = mContentTitle +" - "+contentTitle;
        }

        mMediaTitleView.setText(mContentTitle);
        mExitButton.setOnClickListener(this);

        if (mIsEpisode && !mIsFromDownload) {
            setupEpisodeUi(contentTitle);
            mWatchNextEpisodeView.setWatchNextEpisodeListener(this);
        }else{
            mEpisodesListButton.setVisibility(View.GONE);
        }

        mSeekbar.setOnSeekBarChangeListener(this);

        mPlayBtnDrawable  = ContextCompat.getDrawable(this, R.drawable.ic_play);
        mPauseBtnDrawable = ContextCompat.getDrawable(this, R.drawable.ic_pausa);


        playerControlsVisible = true;
        mPlayPauseBtn.setOnClickListener(this);
        mPlayPauseBtn.setVisibility(View.VISIBLE);
        mFastBackwardBtn.setOnClickListener(this);
        mFastForwardBtn.setOnClickListener(this);
        // The button stays disabled until updateMediaControls sees a player.
        setPlayPauseBtnState(PlayPauseBtnState.DISABLE);


        // Trailers get no 30-second skip buttons.
        if (mIsTrailer) {
            mFastBackwardBtn.setVisibility(View.GONE);
            mFastForwardBtn.setVisibility(View.GONE);
        }

        if (mIsPPV || mIsLive) {
            setLayoutForLivePPV();
        }

        setupSettingsList();
        mSettingsButton.setOnClickListener(this);

        setupAdditionalView();
        // With no player yet this puts the controls into their disabled state.
        updateMediaControls(false);
    }

    /**
     * The extra menu starts invisible inside the player layout, so it fades with the controls.
     * Offline, the favourites and similar-content entries are removed; episodes relabel the
     * similar entry as other episodes.
     */
    private void setupAdditionalView() {
        Log.d("###", "setupAdditionalView()");
        mAdditionPlayerView = new AdditionalPlayerView(this);
        mAdditionPlayerView.setOnAdditionPlayerViewListener(this);

        if (NetworkUtil.getConnectivityStatus(this, true) == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED){
            mAdditionPlayerView.setItemVisibility(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SET_FAVORITES, View.GONE);
            mAdditionPlayerView.setItemVisibility(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SHOW_FAVORITES, View.GONE);
            mAdditionPlayerView.setItemVisibility(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SHOW_SIMILAR_CONTENT, View.GONE);
        }else{
            if (mIsEpisode) {
                mAdditionPlayerView.setTextSimilarContents("ALTRI EPISODI");
            }
        }

        mAdditionPlayerView.setVisibility(View.INVISIBLE);
        mPlayerLayout.addView(mAdditionPlayerView);
    }

    /**
     * Offline it returns early, leaving the neighbour ids at 0. Without an episode map the
     * episode-list button is hidden.
     */
    private void setupEpisodeUi(String contentTitle) {

        if (NetworkUtil.getConnectivityStatus(this, true) == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED)
            return;

        mMediaTitleView.setText(contentTitle);

        if (mEpisodeMap != null && !mEpisodeMap.isEmpty()) {
            mPrevEpisodeContentId = mEpisodeMap.get("PREV_CONTENT_ID");
            mNextEpisodeContentId = mEpisodeMap.get("NEXT_CONTENT_ID");
        } else {
            mEpisodesListButton.setVisibility(View.GONE);
        }
    }


    /**
     * Switches to the previous or next episode. It stops the countdown, marks the switch, and
     * stops the current playback locally or on the cast device. Then it requests the target
     * episode's details over the cast channel or the local path; the reply continues the switch in
     * mResponseHandler.
     */
    private void goToEpisode(boolean isPrev) {

        mWatchNextEpisodeView.stopCountDown();
        mOnWatchNext = true;

        if (isPrev) {
            mPrevEpisodeClick = true;
            mSelectedEpisodeContentId = mPrevEpisodeContentId;
        } else {
            mNextEpisodeClick = true;
            mSelectedEpisodeContentId = mNextEpisodeContentId;
        }

        // Local streaming reports the stop before pausing, so the report uses the live position.
        // Casting stops the remote player and records the stop with the cast manager instead.
        if (!CastManager.isCasting() && !mIsFromDownload) {
            stopContent("goToEpisode");
            internalPause();
        } else if (CastManager.isCasting()) {
            CastManager.getInstance(this).stop();
            CastManager.getInstance(this).updateStopContent(true);
        }


        GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(mSelectedEpisodeContentId);

        if (CastManager.isConnected()){
            Log.d("###", "goToEpisode BEFORE get aggregated");
            params.setChannel(Cast.getChannel());
            ServerDataManager.getInstance().requestGetAggregatedContentDetailsCC(params);
        } else {
            Log.d("###", "goToEpisode BEFORE get aggregated FOR EPISODE");
            // The local player is reset before the new details arrive, so the old stream does not
            // keep playing underneath.
            internalReset();
            ServerDataManager.getInstance().requestEpisodeGetAggregatedContentDetails(params);
        }
    }




    /**
     * Refreshes the play button, the duration, the cursor and the settings button. With casting
     * the button follows the remote playing flag; locally it shows pause whenever a player exists,
     * and for downloads the user's last pause choice overrides that.
     */
    private void updateMediaControls(boolean casting) {
        boolean playing = casting ? CastManager.isPlaying() : mMediaPlayer != null;

        if (mIsPPV || mIsLive) {
            setLayoutForLivePPV();
        }

        if (mMediaPlayer != null) {

            if (playing)
                setPlayPauseBtnState(PlayPauseBtnState.PAUSE);
            else
                setPlayPauseBtnState(PlayPauseBtnState.PLAY);

            if(mIsFromDownload &&  isTogglePlayOrPause.equalsIgnoreCase("pause"))
                setPlayPauseBtnState(PlayPauseBtnState.PLAY);


            int mediaDuration = getDuration();

            // An unknown duration keeps the seek bar as it is. For live content the maximum is 0,
            // which setMediaDuration treats as "hide the duration". While buffering, the cursor is
            // not moved.
            if (mediaDuration == 0) {
                if (casting)
                    setSettingsVisibility(true);
            } else {
                int cursorMaxValue = mIsLive ? 0 : mediaDuration;
                setMediaDuration(cursorMaxValue);
                if (!isBuffering) {
                    setPlaybackCursorPosition(mPlaybackPosition);

                    setPlaybackTime(mPlaybackPosition);
                }
                setSettingsVisibility(true);
            }

            // The seek bar is hidden for live content.
            setSeekBarVisibility(!mIsLive);
        } else {
            setPlayPauseBtnState(PlayPauseBtnState.DISABLE);
            setMediaDuration(0);
            setPlaybackCursorPosition(0);
            setSeekBarVisibility(false);
            setSettingsVisibility(false);
        }

        //WATCH NEXT
        if(mWatchNextEpisodeView.getVisibility() == View.VISIBLE)
            mWatchNextEpisodeView.bringToFront();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches on the activity go through the gesture detector, which handles the tap and
        // double-tap behaviour.
        return  mGestureDetector.onTouchEvent(event);
    }
    /**
     * Stores the seek window that onProgressChanged and onStopTrackingTouch enforce. Inverted
     * bounds are logged but kept.
     */
    private void setJumpRestrictionBoundaries(int startTime, int endTime) {
        mJumpAllowedRangeStartTime = startTime;
        mJumpAllowedRangeEndTime = endTime;

        if (mJumpAllowedRangeEndTime < mJumpAllowedRangeStartTime) {
            Log.e("###", "setJumpRestrictionBoundaries, inverted boundaries!");
        }
    }




    /**
     * Reattaches the player to the surface, which may have been recreated while the activity was
     * paused.
     */
    private void restoreVideoView() {

        Log.d("###", "restoreVideoView mMediaPlayer " + mMediaPlayer);

        if (mMediaPlayer != null && mDisplaySurface != null) {
            mMediaPlayer.setVideoView(mDisplaySurface);
        }
    }

    /**
     * A positive duration sets the seek bar maximum and shows the total time. Zero or less hides
     * the total time and clears the elapsed text.
     */
    private void setMediaDuration(int mDuration) {
        if (mDuration > 0) {
            mSeekbar.setMax(mDuration);

            mDurationTxt.setText(VOUtils.convertTimeToText(mDuration));
            mDurationTxt.setVisibility(View.VISIBLE);
        } else {
            mDurationTxt.setVisibility(View.GONE);
            mElapsedTimeTxt.setText("");
        }
    }

    private int getDuration() {
        return mDuration;
    }

    /**
     * The position comes from the remote player while casting, from the local player while it
     * plays, and otherwise from the stored mPlaybackPosition, which is also the result after any
     * exception.
     */
    private int getCurrentPosition() {
        try {
            if (CastManager.isCasting()) {
                return (int) CastManager.getInstance(this).getPosition();
            }

            return (mMediaPlayer != null && mMediaPlayer.isPlaying()) ? mMediaPlayer.getCurrentPosition() : mPlaybackPosition;
        } catch (Exception e) {
            e.printStackTrace();
            return mPlaybackPosition;
        }
    }

    /**
     * An IllegalStateException from a player that is not ready counts as not playing.
     */
    private boolean isPlaying() {
        boolean playing = false;
        try {
            playing = mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            /* Player not in a valid state */
        }
        return playing;
    }

    /**
     * Reset is called only after onPrepared, which keeps the player from being reset before it is
     * ready.
     */
    private void internalReset() {
        if (null != mMediaPlayer && isPlayerPrepared) {
            mMediaPlayer.reset();
        }
    }

    /**
     * Reset and release the player
     */
    private void internalCleanUp() {
        // After release the field is nulled, so later callbacks and helpers see no player.
        if (null != mMediaPlayer) {
            if (isPlayerPrepared) {
                mMediaPlayer.reset();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onClick(final View v) {
        // While connected, the UI first switches to match the current remote state, then the cast
        // manager toggles the remote player.
        if (v == mPlayPauseBtn) {
            if (CastManager.isConnected()) {
                toggleCastingPlayPause(CastManager.isPlaying());
                CastManager.getInstance(this).onPlayPauseClicked(null);
            } else {
                togglePlayPause();
            }
        } else if (v == mFastBackwardBtn) {
            // Moves back by PlayerUtils.toSeconds(30) and clamps at 0, so an offset larger than
            // the position gives 0. Both branches then call the local seekTo, which moves the
            // local player too when it can seek.
            int seekTo = 0;
            if (CastManager.isConnected() && !mIsFromDownload) {
                try {
                    long currentPosition = CastManager.getInstance(this).getPosition();
                    seekTo = (int) currentPosition - PlayerUtils.toSeconds(30);
                    seekTo = (seekTo >= 0) ? seekTo : 0;
                    CastManager.getInstance(this).seekAndPlay(seekTo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                pauseThresholdTimer();
                seekTo = getCurrentPosition() - PlayerUtils.toSeconds(30);
                seekTo = (seekTo >= 0) ? seekTo : 0;
            }
            seekTo(seekTo, true);
        } else if (v == mFastForwardBtn) {
            // Moves forward by PlayerUtils.toSeconds(30). A target at or past the end is replaced
            // by the duration minus PlayerUtils.toSeconds(1), so the skip lands just before the
            // end rather than on it.
            int seekTo = 0;
            if (CastManager.isConnected() && !mIsFromDownload) {
                try {
                    long currentPosition = CastManager.getInstance(this).getPosition();
                    seekTo = (int) currentPosition + PlayerUtils.toSeconds(30);
                    seekTo = (seekTo >= (int) CastManager.getInstance(this).getDuration()) ? (int) CastManager.getInstance(this).getDuration() - PlayerUtils.toSeconds(1) : seekTo;
                    CastManager.getInstance(this).seekAndPlay(seekTo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                pauseThresholdTimer();

                seekTo = getCurrentPosition() + PlayerUtils.toSeconds(30);
                seekTo = (seekTo >= mMediaPlayer.getDuration()) ? mMediaPlayer.getDuration() - PlayerUtils.toSeconds(1) : seekTo;
            }
            seekTo(seekTo, true);
        } else if (v == mExitButton) {
            // Leaving while casting keeps the remote session and skips the stop report; otherwise
            // closeActivity runs first. The activity finishes in every case.
            if (!CastManager.isCasting()) closeActivity();

            // If player is accessed by push notification
            if (mIsFromNotification) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }

            Log.d("###", "onClick.mExitButton -> finish()");
            finish();
        } else if (v == mSettingsButton) {
            // The settings list toggles between visible and gone.
            if (mSettingsListView == null) {
                return;
            }
            boolean isVisible = mSettingsListView.getVisibility() == View.VISIBLE;
            if (isVisible) {
                mSettingsListView.setVisibility(View.GONE);
            } else {
                mSettingsListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Display current playback time
     */
    private void setPlaybackTime(final int position) {
        // Negative positions are shown with a leading minus, using the absolute value for the time
        // text.
        if (mElapsedTimeTxt != null) {
            if (position < 0) {
                mElapsedTimeTxt.setText("-" + VOUtils.convertTimeToText(-position));
            } else {
                mElapsedTimeTxt.setText(VOUtils.convertTimeToText(position));
            }
        }
    }

    /**
     * DISABLE only disables the button and keeps the current icon. The new state is stored for
     * togglePlayPause.
     */
    private void setPlayPauseBtnState(final PlayPauseBtnState state) {
        if (null == mPlayPauseBtn) {
            Log.d("###", "setPlayPauseBtnState play/pause button");
            return;
        }

        Log.d("###", "setPlayPauseBtnState New state: " + state);
        switch (state) {
            case PAUSE:
                mPlayPauseBtn.setEnabled(true);
                mPlayPauseBtn.setImageDrawable(mPauseBtnDrawable);
                break;
            case PLAY:
                mPlayPauseBtn.setEnabled(true);
                mPlayPauseBtn.setImageDrawable(mPlayBtnDrawable);
                break;
            case DISABLE:
                mPlayPauseBtn.setEnabled(false);
                break;
            default:
                break;
        }

        mPlayPauseBtn.invalidate();
        mPlayPauseState = state;
    }

    /**
     * Display cursor in timeline corresponding to the current playback time
     *
     * @param position The current position
     */
    private void setPlaybackCursorPosition(final int position) {
        // Positions above the seek bar maximum are ignored; with a maximum of 0, as for live
        // content, every positive position is ignored.
        if (position <= mSeekbar.getMax()) {
            mSeekbar.setProgress(position);
        }
    }

    /**
     * Create the player without any media file
     */
    private boolean createMediaplayer() {
        // Builds the player with this activity as every listener, or resets the existing one so it
        // can take a new data source. Returns false when construction throws, and callers then
        // find mMediaPlayer still null.
        Log.d("###", "createMediaplayer");
        if (null == mMediaPlayer) {
            Log.d("###", "createMediaplayer 1");
            Log.v("###", "createMediaplayer - VOPlayer is null => create it");
            try {
                playFinished = false;
                mMediaPlayer = new VOPlayer(this.getApplicationContext());
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnSeekCompleteListener(this);
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnDownloadUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setScreenOnWhilePlaying(true);

                //	Video experience benchmark (VEB) module is used to compute player metrics, namely startup latency, stall ratio and an estimation of user QoE (quality of experience).
                mMediaPlayer.setVideoExperienceBenchmarkEnabled(true);

                // Disable "Player build and playing mode"
                mMediaPlayer.setDebugOption(VOPlayer.DebugOption.DBG_OPT_SHOW_PLAYER_INFO, false);
            } catch (IllegalStateException e) {
                Log.e("###", "Impossible to create VOPlayer instance, device is probably rooted");
                return false;
            } catch (SecurityException e) {
                Log.e("###", "Impossible to create VOPlayer instance, read phone state permission probably not granted");
                return false;
            }
        } else { // change data source
            Log.d("###", "createMediaplayer 2");
            mMediaPlayer.reset();
        }
        return true;
    }

    /**
     * Configure the player and then call setDataSource
     */
    private void preparePlayback() {
        // Configures the player and sets its data source. Manifest URLs return early and wait for
        // a CDN URL; other URLs are prepared asynchronously, and onPrepared continues.
        Log.d("###", "preparePlayback");

        if (!mSurfaceCreated) {
            Log.e("###", "preparePlayback - error, the surface does not exists");
            return;
        }

        Log.d("###", "preparePlayback mMediaPlayer " + mMediaPlayer);
        if (null == mMediaPlayer) {
            Log.e("###", "preparePlayback - error, the player does not exists");
            return;
        }

        // A new preparation starts a new playback, so the finished guard used by the cast IDLE
        // status is cleared.
        mPlayerState = PlayerState.INIT;
        playFinished = false;

        String mediaScheme = mMediaUri.getScheme();
        Log.d("###", "preparePlayback mIsFromDownload " + mIsFromDownload);
        Log.d("###", "                    mediaScheme " + mediaScheme);
        if (!mIsFromDownload) {
            // A missing connection is only logged; preparation carries on.
            if (null != mediaScheme && mediaScheme.startsWith("http") && !isDataConnectionAvailable()) {
                Log.d("###", "preparePlayback start - No data connection available !!");
            }
        }

        /* Configure the player*/
        try {
            Log.d("###", "preparePlayback mProxyType - " + mProxyType);
            Log.d("###", "                mProxyPort - " + mProxyPort);
            Log.d("###", "                 mProxyUrl - " + mProxyUrl);
            mMediaPlayer.setProxyType(mProxyType);

            if (mProxyType > 0) {
                /* Setup proxy information */
                mMediaPlayer.setProxyPort(mProxyPort);
                mMediaPlayer.setProxyUrl(mProxyUrl);
            }

            // Session cookies are passed to the player so segment and manifest requests are
            // authenticated like the app's own calls.
            final List<Cookie> cookies = ServerDataManager.getInstance().getNetworkService().getCookies();
            for (Cookie cookie : cookies) {
                mMediaPlayer.setCookie(Utils.cookieToString(cookie));
            }

            // Assets are rebuilt from scratch; trailers get no subtitle entries.
            mAssets = new ArrayList<>();

            // Replace origin engine Subtitles with Custom Subtitles
            if (!mIsTrailer) {
                addSubtitleAssets();
            }

            if (CastManager.isConnected() && mIsFromDownload) {
            }

            /* Set some custom mode options */
            try {
                setPlayerCustomModes();
            } catch (IllegalStateException | UnsupportedOperationException e) {
                Log.d("###", "preparePlayback, state exception: " + e.getMessage());
            }

            /* Limit the bitrate range when playing HLS manifest, Smooth Streaming manifest or DASH manifest */
            try {
                setBitrateLimits();
            } catch (NumberFormatException e) {
                // A bitrate setting that is not a number leaves the player's own limits.
            }

            /* Attach the video surface */
            mMediaPlayer.setVideoView(mDisplaySurface);

            isCdnFromChromecast = false;
            Log.d("###", "preparePlayback mMediaUri " + mMediaUri);

            // Manifest streams need the Widevine URL from the content details first
            if (mMediaUri.toString().toLowerCase().endsWith("/manifest")) {
                // With cast media present, the content id comes from its custom data, and
                // isAudioForChromecast makes the CDN reply rebuild audio and subtitle assets. The
                // return leaves the player without a data source until that reply.
                Log.d("###", "preparePlayback 1.1");
                onlyWidevineUrlNeeded = true;

                if (null != CastManager.getInstance(this).getMediaInfo()) {
                    Log.d("###", "preparePlayback 2.1");
                    isAudioForChromecast = true;

                    GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(Integer.valueOf(CastManager.getInstance(this).getMediaInfo().getCustomData().optString("contentId")));
                    ServerDataManager.getInstance().requestGetAggregatedContentDetails(params);
                } else {
                    Log.d("###", "preparePlayback 2.2");

                    GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(getContentId());
                    ServerDataManager.getInstance().requestGetAggregatedContentDetails(params);
                }

                return;
            } else {
                Log.d("###", "preparePlayback before setDataSource");
                // Streams are always opened over https.
                mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(mMediaUri.toString().replace("http:", "https:")));
            }

            if (!mIsTrailer) {
                // Non-trailer content is protected, so the license URL and the same session
                // cookies go to the Widevine agent before preparation.
                Log.d("###", "preparePlayback before setDataSource 1");
                String[] widevineCookies = Utils.cookiesToArray(ServerDataManager.getInstance().getNetworkService().getCookies());

                //	Register the DRM license acquisition url
                mMediaPlayer.getAgentWidevine().setLicenseAcquisitionURL(mDrmLicenseAcquisitionUrl);
                mMediaPlayer.getAgentWidevine().setLicenseAcquisitionCookies(widevineCookies);

                if (mIsFromDownload) {
                    // Downloaded content is played over http
                    mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(mMediaUri.toString().replace("https:", "http:")));

                    //	Persistent license for offline playback
                    mMediaPlayer.getAgentWidevine().setLicenseAcquisitionType(VOWidevineAgent.EDrmLicenseAcquisitionType.PERSISTENT);
                } else {
                    //	When the content will be played online, the license should be kept only in memory and not stored on the media,
                    mMediaPlayer.getAgentWidevine().setLicenseAcquisitionType(VOWidevineAgent.EDrmLicenseAcquisitionType.TEMPORARY);
                }
            }

            // Set Loading message
            setNotification(true, getString(R.string.loading_start_player));

            // Prepare the player and then start playback once prepared
            if (!onlyWidevineUrlNeeded) {
                //	Prepare the player asynchronously. When the player is prepared onPrepare callback will be raised.
                mMediaPlayer.prepareAsync();
                Log.d("###", "");
            }

            // With a cast session, trailers go straight to the trailer start, and other content
            // first reads the audio tracks from the manifest; that parser's callback calls
            // internalStart.
            if (CastManager.isConnected() && !mIsFromDownload && !onlyWidevineUrlNeeded) {
                if (mIsTrailer) {
                    Log.d("###", "preparePlayback BEFORE insternal start Trailer");
                    internalStartTrailer();
                } else {
                    Log.d("###", "preparePlayback BEFORE parse AUDIO TRACKs");
                    parseAudioTracks(mMediaUri.toString().replace("https:", "http:"));
                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configure bitrate limit for the adaptive streaming libraries { HTTP streaming, Smooth Streaming, MPEG-DASH }
     */
    private void setBitrateLimits() {
        // On Wi-Fi, the limits are read as raw bits per second. On mobile, they are read in kbps
        // and multiplied by 1000, e.g. "1500" becomes 1,500,000. Any other connection type sends 0
        // for both limits. A non-numeric setting throws NumberFormatException to the caller, which
        // then plays without limits.
        NetworkUtil.NETWORK_CONNECTION_TYPE currentConnectionType = ((InfinityApplication) getApplication()).getCurrentConnectionType();

        int maxBitrate = 0;
        int minBitrate = 0;

        // For example, a Wi-Fi minimum left empty falls back to 400000, and a mobile low value of
        // "300" becomes 300,000.
        switch (currentConnectionType) {
            case TYPE_WIFI:
                String bitrateLimit = ServerDataManager.getInstance().getDataModel().getStringProperty("app.player.limitBitrate");
                maxBitrate = Integer.parseInt(bitrateLimit);

                String minBitrateSetting = ServerDataManager.getInstance().getDataModel().getStringProperty("appl.player.minBitrate");
                minBitrate = TextUtils.isEmpty(minBitrateSetting) ? 400000 : Integer.parseInt(minBitrateSetting);
                break;
            case TYPE_MOBILE:
                String max3gKbps = ServerDataManager.getInstance().getDataModel().getStringProperty("app.settings.3GStreamingHighValue");
                maxBitrate = Integer.parseInt(max3gKbps) * 1000;

                String min3gKbps = ServerDataManager.getInstance().getDataModel().getStringProperty("app.settings.3GStreamingLowValue");
                minBitrate = Integer.parseInt(min3gKbps) * 1000;
                break;
            default:
                break;
        }

        /* Limit streaming bitrate with the above values */
        mMediaPlayer.setHttpStreamingMaximumBitrate(maxBitrate);
        mMediaPlayer.setHttpStreamingMinimumBitrate(minBitrate);

        Log.d("###", "setBitrateLimits maxBitrate " + maxBitrate);
        Log.d("###", "                 minBitrate " + minBitrate);
    }

    /**
     * Set some custom parameters to the player
     */
    private void setPlayerCustomModes() {
        // Only options that are set go into the map, and an empty map is not sent, so the player
        // keeps its defaults for anything missing.
        HashMap<String, Object> config = new HashMap<>();

        // Set Live Latency value if any
        if (mLiveLatencyValue >= 0) {
            config.put("LiveLatency", mLiveLatencyValue);
        }

        // Set Scrubbing mode if any
        if (mScrubbingEnabled) {
            config.put("ScrubbingMode", 1);
        }

        // Enable subtitles
        mMediaPlayer.enableSubtitlesOSD(true);

        // Set FaasOffline mode if any
        if (mFaasOfflineEnabled || mDbFaasOffline != null) {
            Log.d("###", "FaasOffline enabled");
            // An offline database path from the intent wins; otherwise the default file under the
            // app's files directory is used.
            String dbFaasOffline = mDbFaasOffline != null ?
                    mDbFaasOffline : InfinityApplication.getContext().getFilesDir().getAbsolutePath() + "/qp3_medias/dbFaasOffline.zip";
            config.put("FaasOfflineMode", dbFaasOffline);
        }

        // Set Codec type
        if (mCodecType > 0) {
            config.put("CodecType", mCodecType);
        }

        if (!config.isEmpty()) {
            try {
                mMediaPlayer.setCustomMode(config);
            } catch (UnsupportedOperationException e) {
                Log.d("###", "Custom mode feature not available");
            }
        }
    }

    /**
     * The button state decides the action: PAUSE means playing, so it pauses; PLAY resumes;
     * DISABLE does nothing. In all cases the auto-hide timer restarts for 3000 ms.
     */
    private void togglePlayPause() {
        if (PlayPauseBtnState.PAUSE == mPlayPauseState) {
            Log.d("###", "togglePlayPause (PlayPauseBtnState.PAUSE == mPlayPauseState)");
            internalPause();
            isTogglePlayOrPause = "pause";
        } else if (PlayPauseBtnState.PLAY == mPlayPauseState) {
            Log.d("###", "togglePlayPause (PlayPauseBtnState.PLAY == mPlayPauseState)");
            internalResume();
            isTogglePlayOrPause = "play";
        }
        Log.d("###", "togglePlayPause");

        startAutoHideTimer(3000);
    }

	/**
	 * Acts only when the player is actually playing. It stores the position, pauses the threshold
	 * timer for streaming, stamps the pause start and stops the ticker. The one-second re-pause
	 * loop from castingDisconnected is cancelled either way.
	 */
	private void internalPause() {
		Log.d("###","internalPause isPlaying() " + isPlaying());
		if (isPlaying()) {
			mWasPlaying = true;
			mPlaybackPosition = mMediaPlayer.getCurrentPosition();
			Log.d("###","internalPause stream bookmark=" + mPlaybackPosition);
			if (!CastManager.isCasting() && !mIsFromDownload) {
				pauseThresholdTimer();
			}
			Log.d("###","internalPause 1");
			mMediaPlayer.pause();
			mStartPauseTime = System.currentTimeMillis();
			mMediaPlayer.setScreenOnWhilePlaying(false);
			stopProgressTimer();
			setPlayPauseBtnState(PlayPauseBtnState.PLAY);
		}
		Log.d("###","internalPause handlerPause " + handlerPause);
		Log.d("###","             runnablePause " + runnablePause);
		if (handlerPause != null && runnablePause != null) {
			handlerPause.removeCallbacks(runnablePause);
			handlerPause = null;
		}
	}

	/**
	 * Resumes and closes the pause span: a pause started at 10,000 and ended at 14,500 adds 4,500
	 * ms to mPauseTime. The ticker restarts, and for streaming the threshold timer resumes.
	 */
	private void internalResume() {
		Log.d("###","internalResume mMediaPlayer " + mMediaPlayer);
		if (mMediaPlayer == null) {
			return;
		}
		mMediaPlayer.start();
		if (mStartPauseTime > 0) {
			mPauseTime += System.currentTimeMillis() - mStartPauseTime;
			mStartPauseTime = 0;
		}
		startProgressTimer();
		if (!mIsFromDownload) {
			resumeThresholdTimer();
		}
		setPlayPauseBtnState(PlayPauseBtnState.PAUSE);
		doStopContent = true;
	}

	/**
	 * Restarts local playback after a cast session ends, at the stored position when there is one.
	 * For non-live content it pauses straight away, so the user decides when to continue locally.
	 */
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
			if (!mIsLive) {
				internalPause();
			}
		} catch (Exception e) {
			Log.d("###","startForChromecast", e);
		}
	}

	/**
	 * Start path for trailers while casting. Local state is marked ready, and if the cast device
	 * is not yet casting the handover begins.
	 */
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

	/**
	 * Starts local playback after preparation. Without casting and before the promo has been
	 * shown, a bookmark starts directly, while a fresh start shows the promo for 5 s first; a
	 * bookmark skips the promo without marking it shown.
	 */
	private void internalStart() {
		Log.v("###","internalStart START mMediaPlayer " + mMediaPlayer);
		if (mMediaPlayer != null) {
			if (!CastManager.isConnected() && !promoWasShown) {
				if (mPlaybackPosition > 0) {
					mPromoLogo.setVisibility(View.GONE);
					mMediaPlayer.startAt(mPlaybackPosition);
				} else {
					// show the promo logo for 5 seconds before starting playback
					mPromoLogo.setVisibility(View.VISIBLE);
					setNotification(false, null);
					promoWasShown = true;
					new Handler().postDelayed(() -> {
						mPromoLogo.setVisibility(View.GONE);
						Log.v("###","internalStart - mediaplayer start");
						// The delayed start checks for a player again, because the activity may
						// have released it during the 5-second promo.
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

		// With casting, the local player pauses if the remote player is paused. A live remote
		// stream that is playing, or a device not yet casting, goes through castReceiverConnected.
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

	/**
	 * Changes the mode only when a player exists; onPrepared applies the stored mode later
	 * otherwise.
	 */
	private void setDisplayMode(int mode) {
		if (mMediaPlayer != null) {

			mMediaPlayer.changeDisplayMode(mode);
			mCurrentDisplayMode = mode;
		}
	}

	/**
	 * The view is looked up again because the surface belongs to it. The first creation builds the
	 * player and prepares it; later creations only reattach the surface, and not while casting.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("###","surfaceCreated" + holder);
		mSurfaceCreated = true;
		mDisplaySurface = (VOSurfaceView) findViewById(R.id.VideoSurface);

		boolean isCasting = CastManager.isConnected() && !mIsFromDownload;

		if (null != mMediaPlayer) {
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
		// Marks the surface as gone so that preparePlayback waits for the next surfaceCreated.
		mSurfaceCreated = false;
	}

	/**
	 * Ignores a prepare that completes after the activity started finishing or the player was
	 * released.
	 */
	@Override
	public void onPrepared(final VOPlayer mp) {
		Log.d("###","onPrepared isFinishing() "+isFinishing()+" mMediaPlayer "+mMediaPlayer);
		if (isFinishing() || mMediaPlayer == null) {
			Log.d("###","onPrepared 111111111111");
			return;
		}
		
		isPlayerPrepared = true;
		// The player's duration replaces the estimate taken from the content details.
		mDuration = mMediaPlayer.getDuration();
		Log.d("###","onPrepared stream duration="+mDuration);
		// Audio assets are added here because the player knows its audio tracks only once
		// prepared.
		addAudioAssets();

		// select the subtitle language, "NO SUB" when none was chosen
		if (null == mSubtitleLang) {
			setSubtitle("NO SUB");
		} else {
			setSubtitle(mSubtitleLang);
		}
		// A null name selects the first audio asset.
		setAudioTrack(mAudioTrackName);
		
		setDisplayMode(mCurrentDisplayMode);
		mMediaPlayer.setLooping(mLoopingPlayback);

		setSettingsVisibility(true);
		setNotification(false, null);

		Log.d("###","onPrepared internalStart 111");
		internalStart();		
		Log.d("###","onPrepared internalStart 222");
		try {
			// Passing false sends mode -1 to setAudioBooster and 0,0 to the video experience
			// config; either feature may be missing, so both calls are guarded.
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
		// Routes info events by the names getInfoString gives them: DRM, generic, benchmark, and
		// content insertion, which clears the secondary progress and enables the seek bar.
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
				mSeekbar.setSecondaryProgress(0);
				mSeekbar.setEnabled(true);
				break;
		}
		return true;
	}

	/**
	 * Value 17001 turns on scrubbing for seekTo; 8003 clears the last-step flag while scrubbing is
	 * available.
	 */
	private void handleGenericMediaInfo(int value) {
		switch (value) {
			case 8003:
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
		// 6001 and 6002 are the benchmark started and done events in getInfoString, shown as the
		// benchmark and loading messages.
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
		// Converts the download percentage into a position on the seek bar; for example 40% of a
		// 3,600,000 ms duration gives 1,440,000.
		mSeekbar.setSecondaryProgress(percent * getDuration() / 100);
	}

	@Override
	public void onSeekComplete(VOPlayer mp) {
		Log.d("###","onSeekComplete pos "+mp.getCurrentPosition());
		// The completed position becomes the new bookmark and cursor.
		mPlaybackPosition = mp.getCurrentPosition();
		setPlaybackCursorPosition(mp.getCurrentPosition());
	}

	@Override
	public void onBufferingUpdate(VOPlayer mp, int percent) {
		// The first full buffer counts as the start of the movie: the threshold timer is created
		// and movieStarted runs. Later full buffers only resume the timer.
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

		// An empty buffer stops the ticker and, for streaming, pauses the threshold timer, so
		// stall time is not counted as watched time.
		if (percent == 0) {
			stopProgressTimer();
			isBuffering = true;

			if (!mIsFromDownload) {
				pauseThresholdTimer();
			}
		}

		// During a seek-bar drag this is disabled, so the buffering text does not flash while
		// scrubbing.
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
		// Marks the error state, removes the loading overlay and logs the error name from
		// getErrorString.
		mPlayerState = PlayerState.ERROR;
		String notef = getErrorMessage(what, extra);
		setNotification(false, notef);
		Log.d("###","onError player: " + getErrorString(what));
		return true;
	}

	/**
	 * Known extra codes map to fixed names; anything else gives both values in hex, so what=1 and
	 * extra=-1 give "Error: 1, ffffffff".
	 */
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
			String w = Integer.toHexString(what);
			String e = Integer.toHexString(extra);
			notef = "Error: " + w + ", " + e;
		}
		return notef;
	}

	@Override
	public void onCompletion(final VOPlayer mp) {
		
		// Completion resets the cursor and the time to 0, shows the play icon and hands over to
		// movieFinished.
		mPlayerState = PlayerState.COMPLETED;
		stopProgressTimer();

		setPlaybackCursorPosition(0);
		setPlaybackTime(0);
		setPlayPauseBtnState(PlayPauseBtnState.PLAY);
		movieFinished();
	}

	/**
	 * Shows progress text for the DRM stages named in getInfoString: personalization begin and
	 * end, and rights acquisition begin and end.
	 */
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
		// Only drags by the user count. In live seeking mode the text shows the time behind the
		// end: with a maximum of 600,000 and progress 450,000 it shows minus 150,000 ms.
		if (fromUser) {
			Log.d("###","onProgressChanged 0.0 progress "+progress);
			if (mElapsedTimeTxt != null) {
				Log.d("###","onProgressChanged 0.1");
				if (mLiveSeekingMode)
        		{
					Log.d("###","onProgressChanged 0.1.0");
					mElapsedTimeTxt.setText("-" + VOUtils.convertTimeToText(mSeekbar.getMax() - progress));
        		}
				else
				{
					Log.d("###","onProgressChanged 0.1.1");
					mElapsedTimeTxt.setText(VOUtils.convertTimeToText(progress));
				}				
			}

			// Each step inside the allowed window goes to seekTo as an intermediate step; steps
			// outside it are only logged.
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
		// A drag pauses watched-time counting for streaming, mutes the buffering text and stops
		// the auto-hide, so the controls stay up while dragging.
		if (!mIsFromDownload) {
			pauseThresholdTimer();
		}

		mBufferingIndicationEnabled = false;
		mAsyncHandler.removeCallbacks(mAutoHideRunnable);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// On release, casting seeks the remote player; locally the auto-hide restarts and the
		// final position is sent as the last step, unless it lies outside the allowed window.
		final int progress = seekBar.getProgress();
		Log.d("###","onStopTrackingTouch: " + progress);

		mBufferingIndicationEnabled = true;

		boolean isCasting = CastManager.isConnected() && !mIsFromDownload;

		if (isCasting) {
			try {
				setPlaybackTime(seekBar.getProgress());
				CastManager.getInstance(this).seekAndPlay(seekBar.getProgress());
			} catch (Exception e) {
				Log.e("###", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}

		} else {
			if (!CastManager.isConnected()) {
				startAutoHideTimer(3000L);
			}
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
		// Reads the new intent's extras into the fields again; the player is not rebuilt here.
		super.onNewIntent(intent);

		Log.d("###","^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
		Log.d("###","---:> onNewIntent");
		Log.d("###","^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");

		try {
			infoFromIncoming();
		} catch (Exception e) {
			Log.d("###","onNewIntent",e);
		}
	}

	/**
	 * Called every 500 ms. It reads the current position from the remote or local player while
	 * playing, redraws the cursor and time, and checks whether the watch-next popup is due.
	 */
	private void internalUpdateProgress() {
		if (skipCastPositionUpdate) {
			return;
		}

		boolean isCasting = CastManager.isConnected() && !mIsFromDownload;

		if (isCasting) {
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
			// With an unknown duration only the time text changes, since the seek bar has no valid
			// maximum.
			if (getDuration() == 0) {
				setPlaybackTime(mPlaybackPosition);
			} else {
				setPlaybackCursorPosition(mPlaybackPosition);
				setPlaybackTime(mPlaybackPosition);
			}
		}

		if (mPlaybackPosition >= 0 && getDuration() > 0) {
			displayWatchNextEpisode(getDuration(), mPlaybackPosition);
		}
	}

    /*******************************************************************************************************************
     * Player controls update section.
     * Here control visibility and progress update are handled
     ******************************************************************************************************************/

    private void toggleSplashView(boolean show) {
        // Showing the splash puts the UI above the video surface and hides the exit button unless
        // casting; hiding it restores the exit button.
        Log.d("###", "toggleSplashView=" + show);

        if (show) {
            mPlayerSplashView.setVisibility(View.VISIBLE);
            if (!CastManager.isConnected()) {
                mExitButton.setVisibility(View.GONE);
            }
        } else {
            mPlayerSplashView.setVisibility(View.GONE);
            mExitButton.setVisibility(View.VISIBLE);
        }

        mDisplaySurface.setUIOnTop(show);

        // KitKat and older versions get an explicit relayout so the overlay change becomes
        // visible.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            mPlayerContainerView.requestLayout();
            mPlayerContainerView.invalidate();
        }

        // Like the other visibility helpers, it raises the watch-next view again when that view is
        // shown, so newly shown views do not cover it.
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

    /**
     * Live content and asset-less or trailer content hide the settings button whatever show says;
     * otherwise show decides.
     */
    private void setSettingsVisibility(boolean show) {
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
        // every 500 ms until stopProgressTimer cancels it. Any running timer is cancelled first so
        // that two timers are not running at once.
        stopProgressTimer();
        mProgressUpdateTimer = new ProgressUpdateCDT(Long.MAX_VALUE, 500);
        mProgressUpdateTimer.start();

    }

    /**
     * Cancels and drops the ticker. Calling it when no ticker runs does nothing.
     */
    private void stopProgressTimer() {
        if(mProgressUpdateTimer != null) {
            mProgressUpdateTimer.cancel();
            mProgressUpdateTimer = null;
        }
    }

    /**
     * Called with lastSeek false for each drag step and true for the final position. When
     * scrubbing is available, the first step records whether media was playing, later steps only
     * fetch a preview frame with getFrameAt, and just the final step performs the seek.
     */
    private void seekTo(int seekTime, boolean lastSeek) {
        Log.d("###", "seekTo " + seekTime + ", " + lastSeek);

        //By default the seek is performed; while scrubbing it is deferred to the last step
        boolean seekToBePerformed = true;

        if (mMediaPlayer == null || !mCanSeek) {
            seekToBePerformed = false;
        } else {
            //Set the lastSeekStep value coming from input
            mLastSeekStep = lastSeek;
            if (mbIsScrubbingAvailable) {
                //First step of scrubbing, we save playback state to be able to stop and resume video
                if (!lastSeek) {
                    //Seeking is not performed in the middle of the scrubbing
                    seekToBePerformed = false;

                    if (mFirstSeek) {
                        mPlayingBeforeSeek = mMediaPlayer.isPlaying();
                        mFirstSeek = false;
                    } else {
                        mMediaPlayer.getDuration();
                        //Thumbnail preview of the scrubbing position
                        mMediaPlayer.getFrameAt(seekTime);
                    }
                } else {
                    mFirstSeek = true;
                    if (mPlayingBeforeSeek) {
                        Log.d("###", "seekTo mPlayingBeforeSeek");
                    }
                }
            }

            if (seekToBePerformed) {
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
        // While the cast device plays, the local player is moved to its own position and paused
        // one second later, so it does not keep playing next to the remote one.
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
     * Returns whether the player accepted the setting, and stores mode and value only in that
     * case, so mVideoExpHandler reapplies a setting that really took effect.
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
            // Mode 2 turns the booster on and -1 turns it off.
            int effectMode = activate ? 2 : -1;
            mMediaPlayer.setAudioBoosterMode(effectMode);
        }
    }

    private void startPlaybackIfDownloadTriggerTimeIsReached() {
        // Starts at most once: when the downloaded duration is negative, or when a non-negative
        // trigger has been reached, for example a trigger of 30,000 with 31,000 downloaded.
        if ((!mDownloadPlaybackStarted) &&
                ((mDownloadedDuration < 0) ||
                ((mDlTimeTriggerForPlaybackStart >= 0) && (mDlTimeTriggerForPlaybackStart <= mDownloadedDuration)))) {
            preparePlayback();
            mDownloadPlaybackStarted = true;
        }
    }


    /*******************************************************************************************************************
     * Toggle controls section.
     * -Toggle controls visibility calling animation for slide them in and out
     * -Start/Stop timer auto for automatic auto hide controls
     ******************************************************************************************************************/

    private void toggleControlsVisibility(boolean forceShow, boolean forceHide) {
        // Shows the controls when they are hidden or showing is forced, and otherwise hides them.
        // Running fades are cancelled first so only the new one reaches the listener.
        Log.d("###", "toggleControlsVisibility - forceShow " + forceShow);
        Log.d("###", "                         - forceHide " + forceHide);
        Log.d("###", "             - playerControlsVisible " + this.playerControlsVisible);
        Log.d("###", "                  - hidePlayerLayout " + hidePlayerLayout);
        Log.d("###", "           - CastManager.isConnected " + CastManager.isConnected());

        mFadeInAnimation.cancel();
        mFadeOutAnimation.cancel();
        mPlayerLayout.clearAnimation();

        if ((!this.playerControlsVisible) || forceShow) {
            Log.d("###", "toggleControlsVisibility - start show");

            // An unforced show arms the auto-hide unless casting; while connected the controls
            // stay up until hidden by hand.
            if (!hidePlayerLayout) {
                mPlayerLayout.startAnimation(mFadeInAnimation);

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

    /**
     * A new timer replaces any pending one, so only the latest delay counts.
     */
    private void startAutoHideTimer(long delay) {
        cancelAutoHideTask();
        mAsyncHandler.postDelayed(mAutoHideRunnable, delay);
    }

    private void cancelAutoHideTask()  {
        mAsyncHandler.removeCallbacks(mAutoHideRunnable);
    }

    /**
     * Visibility changes at the start of each fade, so a tap during the fade already sees the new
     * state. Fade-in makes the layout visible first, or the fade would not show.
     */
    @Override
    public void onAnimationStart(Animation animation) {

        // FADE IN
        if (animation == mFadeInAnimation) {

            mPlayerLayout.setVisibility(View.VISIBLE);
            this.playerControlsVisible = true;
            mPlayerLayout.bringToFront();

            mDisplaySurface.setUIOnTop(true);

        // FADE OUT
        } else if(animation == mFadeOutAnimation) {
            this.playerControlsVisible = false;
        }
    }

    /**
     * After fade-out the layout becomes invisible, the settings list closes, and the surface
     * overlay drops unless the loading notification still needs it.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        // FADE IN
        if (animation == mFadeInAnimation) {

            mPlayerLayout.invalidate();
            this.playerControlsVisible = true;

        // FADE OUT
        } else if (animation == mFadeOutAnimation) {

            mPlayerLayout.setVisibility(View.INVISIBLE);
            mSettingsListView.setVisibility(View.GONE);
            mPlayerLayout.invalidate();
            this.playerControlsVisible = false;

            if (mNotificationLayout.getVisibility() != View.VISIBLE) mDisplaySurface.setUIOnTop(false);
        }
    }

    /**
     * Returns true unless an active network is reported and is neither connected nor connecting.
     */
    public boolean isDataConnectionAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo == null || networkInfo.isConnectedOrConnecting();
    }


    /*******************************************************************************************************************
     * Cast Consumer section.
     * Here Cast Consumer is handled with its local implementation
     ******************************************************************************************************************/

    private void createCastConsumer() {
        // Cast session callbacks. They hand playback to the receiver when the user connects, bring
        // it back to the local player when the session ends, and keep the controls in step with
        // remote status updates.
        mCastConsumer = new CastConsumer() {
			@Override
            public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
                Log.d("###", "onApplicationConnected appMetadata " + appMetadata);
                Log.d("###", "                       wasLaunched " + wasLaunched);
                Log.d("###", "                         sessionId " + sessionId);
                super.onApplicationConnected(appMetadata, sessionId, wasLaunched);

                // The handover happens only for a connection the user picked, not for a reattach,
                // and only when the device is not already casting. The local screen-on flag is
                // dropped first.
                if(ServerDataManager.getInstance().getDataModel().getIsCCSelectedByuser() && !autoCCastReconnection) {
                    if (!CastManager.isCasting()) {
                        if (mMediaPlayer != null) mMediaPlayer.setScreenOnWhilePlaying(false);
                        castReceiverConnected();
                    }
                }
            }

            @Override
            public void onDisconnected() {
                Log.d("###", "onDisconnected");
                super.onDisconnected();

                // The session is gone, so the exit button returns to its normal icon, the route is
                // unselected and local playback takes over.
                mExitButton.setImageResource(R.drawable.ic_back);

                mMediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);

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

                // Receiver messages that carry sub or lang fields update the local subtitle and
                // audio choice.
                try {
                    JSONObject jsonObject = new JSONObject(message);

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

                // A device reported while a cast session exists but none is selected is reattached
                // automatically, and marked as a reattach.
                if (CastManager.isCasting() && mSelectedDevice == null && info.supportsControlCategory(Cast.getCategoryForCast())) {
                    autoCCastReconnection = true;
                    onDeviceSelected(CastDevice.getFromBundle(info.getExtras()));
                }
            }

            @Override
            public void onDeviceSelected(CastDevice device) {
                super.onDeviceSelected(device);
                Log.d("###", "onDeviceSelected dev " + device);

                // The first device selects the route whose id was last stored. A null device
                // clears the selection and the reattach flag.
                if (device != null) {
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

                    mSelectedDevice = null;
                    autoCCastReconnection = false;
                }
            }

            @Override
            public void onCastAvailabilityChanged(boolean castPresent) {
                super.onCastAvailabilityChanged(castPresent);
                Log.d("###", "onCastAvailabilityChanged");

                // The cast button follows device availability; losing all devices also clears the
                // selection.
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

                // A positive status code means the load failed, so nothing happens. On success the
                // start is recorded and the duration comes from the cast manager.
                if (statusCode > 0) return;

                movieStarted();

                CastManager castManager = CastManager.getInstance(OrcaPlayerActivity.this);
                mDuration = (int) castManager.getDuration();
            }
        };
    }

    /**
     * Maps the remote player state onto the local UI. IDLE may end the episode, PLAYING refreshes
     * the controls and ticker, PAUSED and BUFFERING update the button and loading view.
     */
    private void updatePlayerStatus() {
        CastManager castManager = CastManager.getInstance(this);
        int playerStatus = castManager.getPlaybackStatus();

        switch (playerStatus) {
            case MediaStatus.PLAYER_STATE_IDLE:
                // The IDLE branch runs once per playback; the flag blocks repeated idle statuses.
                if (playFinished) {
                    return;
                }

                playFinished = true;

                long millis = SystemClock.elapsedRealtime() - elapsedMillis;

                boolean idleReasonFinished = (1 == castManager.getIdleReason()); // 1 Means finished

                Log.d("###", "updatePlayerStatus PLAYER_STATE_IDLE IDLE_REASON_FINISHED " + idleReasonFinished);
                Log.d("###", "updatePlayerStatus                                 millis " + millis);
                Log.d("###", "updatePlayerStatus                      countDownFinished " + countDownFinished);

                // After the watch-next countdown, the idle status is consumed without seeking
                // back.
                if (countDownFinished) {
                    //In this case we don't seek to last position
                    countDownFinished = false;
                    return;

                } else if (1 == castManager.getIdleReason()) {
                    // Finished
                    boolean watchPopupVisible = (mWatchNextEpisodeView.getVisibility() == View.VISIBLE);

                    // A finished idle status ends the episode only when more than 6000 ms have
                    // passed since onCreate and the watch-next popup is visible; the idle reason
                    // is reset so it is not read twice.
                    if (millis > 6000 && watchPopupVisible) {
                        castManager.setIdleReasonUnknown();

                        // Seek to last position
                        seekTo(mPlaybackPosition, true);

                        if (this.isFinishing()) {
                            return;
                        }

                        castingPlayFinished();
                    }
                }

                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                Log.d("###", "updatePlayerStatus PLAYER_STATE_PLAYING");

                isBuffering = false;

                // After a position restore is requested, the seek runs 100 ms later on the main
                // looper, and the flag is cleared so the ticker resumes.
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
                    if (mProgressUpdateTimer == null) {
                        startProgressTimer();
                    }
                }
                break;

            case MediaStatus.PLAYER_STATE_PAUSED:
                Log.d("###", "updatePlayerStatus PLAYER_STATE_PAUSED");
                toggleCastingPlayPause(true);
                break;

            case MediaStatus.PLAYER_STATE_BUFFERING:
                Log.d("###", "updatePlayerStatus PLAYER_STATE_BUFFERING");
                isBuffering = true;
                castingInLoading();
                break;
        }
    }

    /**
     * Counts the player as started once prepared or while playing; a null player is not started.
     */
    private boolean isMediaPlayerStarted() {
        if (mMediaPlayer == null) {
            return false;
        }
        boolean isPlayerStarted = ((mMediaPlayer != null && isPlayerPrepared)
                || mMediaPlayer.isPlaying());
        Log.d("###","isMediaPlayerStarted isPlayerStarted " + isPlayerStarted);
        return isPlayerStarted;
    }
    /**
     * Attaches the cast button. Downloads hide it. While online but not connected it starts hidden
     * and is shown after a background check, which queries availability by cp id only for LIVE and
     * PPV content and allows everything else.
     */
    private void setupCastButton() {

        Log.d("###","setupCastButton");
        CastManager.getInstance(this).addMediaRouterButton(mMediaRouteButton);
        mMediaRouteButton.setOnClickListener(PlayerUtils.getMediaRouteButtonClickListener());
        if(CastManager.isConnected() && !mIsFromDownload) {
            mExitButton.setImageResource(R.drawable.exit_casting);
            mExitButton.setVisibility(View.VISIBLE);
        }
        if (mIsFromDownload) {
            toggleCastButton(false);
            return;
        }
        mMediaRouteButton.setRouteSelector(CastManager.getInstance(this).getMediaRouteSelector());
        mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
        Drawable mediaRouteDefaultIconDrawable = ContextCompat.getDrawable(this, R.drawable.custom_mr_ic_media_route_holo_light);
        Utils.setRemoteIndicatorDrawable(mMediaRouteButton, mediaRouteDefaultIconDrawable);
        if (InfinityApplication.getInstance().isConnected() && !CastManager.isConnected()) {
            toggleCastButton(false);
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... params) {
                    // Runs off the main thread because checkCCAvailability is a network call;
                    // onPostExecute applies the result on the main thread.
                    String contentType = mSelectedMedia != null ? mSelectedMedia.getCustomData().optString("contentType") : "";
                    Log.d("###", "============================");
                    Log.d("###", "doInBackground contentType -> " + contentType);
                    Log.d("###", "============================");
                    boolean isVisible = true;
                    if (!contentType.equalsIgnoreCase("LIVE") && !contentType.equalsIgnoreCase("PPV")) {
                        return isVisible;
                    }
                    String cpId = mSelectedMedia.getCustomData().optString("cp_id");
                    return NetworkService.checkCCAvailability(cpId, "VOD");
                }

                @Override
                protected void onPostExecute(Boolean isAvailable) {
                    toggleCastButton(isAvailable);
                }

            }.execute();

        } else if (CastManager.isConnected()) {
            toggleCastButton(true);
        }
    }

    /**
     * Enabling shows the button only when a route other than the default one is available;
     * disabling hides it.
     */
    private void toggleCastButton(boolean isEnabled) {
        if (isEnabled) {
            if (mMediaRouter.isRouteAvailable(CastManager.getInstance(this).getMediaRouteSelector(), MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE)) {
                mMediaRouteButton.setVisibility(View.VISIBLE);
                mMediaRouteButton.setEnabled(true);
            } else {
                mMediaRouteButton.setVisibility(View.GONE);
                mMediaRouteButton.setEnabled(false);
            }
        } else {
            mMediaRouteButton.setVisibility(View.GONE);
            mMediaRouteButton.setEnabled(false);
        }
    }

    /**
     * Switches the UI to casting and loads the media on the receiver. Trailers start at 0, other
     * content at the stored bookmark.
     */
    private void connectedToChromecast() {
        Log.d("###","=========================");
        Log.d("###","connectedToChromecast");
        Log.d("###","=========================");

        mExitButton.setImageResource(R.drawable.exit_casting);
        mExitButton.setVisibility(View.VISIBLE);
        toggleControlsVisibility(true, false);
        setNotification(false, "");

        if (!mIsTrailer) {
            Log.d("###", "connectedToChromecast loadRemoteMedia 111");
            loadRemoteMedia(mPlaybackPosition);
        } else {
            Log.d("###", "connectedToChromecast loadRemoteMedia 222");
            loadRemoteMedia(0);
        }
    }

    /**
     * Remote buffering shows the loading overlay and splash, and refreshes the controls in casting
     * mode.
     */
    private void castingInLoading() {

        Log.d("###","castingInLoading");
        setNotification(true, null);
        toggleSplashView(true);
        updateMediaControls(true);
    }

    /**
     * Starts handing playback to a receiver. The local player pauses. For non-trailers the stop is
     * reported, and the content-stopped reply then fetches cast details or loads the media.
     * Trailers go straight to the details request or the load.
     */
    private void castReceiverConnected() {
        firstPlay = true;
        mStopContentFromOnClose = false;
        mStopContentFromOnPause = false;

        Log.d("###", "------------------------------");
        Log.d("###", "castReceiverConnected");
        Log.d("###", "------------------------------");

        internalPause();
        if (!mIsTrailer) {
            ServerDataManager.getInstance().setNotifyAboutStopContent(true);
            stopContent("castReceiverConnected");
        } else {
            if (mContentDetailsCC == null) {
                GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(getContentId());
                params.setChannel(Cast.getChannel());
                ServerDataManager.getInstance().requestGetAggregatedContentDetailsCC(params);
            } else {
                connectedToChromecast();
            }
        }
    }

    private void castingDisconnected() {
        if (isFinishing()) return;

        Log.d("###", "=====================================");
        Log.d("###", "castingDisconnected isLive " + mIsLive);
        Log.d("###", "     onlyWidevineUrlNeeded " + onlyWidevineUrlNeeded);
        Log.d("###", "=====================================");
        // If the stream URL was still pending, the player is prepared now, and a loop re-pauses it
        // every second, so the prepared player stays paused until the user resumes.
        if (onlyWidevineUrlNeeded) {
            onlyWidevineUrlNeeded = false;
            mMediaPlayer.prepareAsync();

            // keep the prepared player paused, checking again every second
            handlerPause = new Handler();
            runnablePause = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mMediaPlayer.isPlaying()) {
                            internalPause();
                        }
                    }
                    catch (Exception e)
                    {

                    }
                    finally {
                        if (handlerPause != null) {
                            handlerPause.postDelayed(this, 1000);
                        }
                    }
                }
            };
            handlerPause.post(runnablePause);
        }
        setNotification(false, "");
        wasInCasting = true;
        if (wasInPause) {
            wasInPause = false;
        }
        mPlayerSplashView.setVisibility(View.GONE);
        mExitButton.setVisibility(View.VISIBLE);
        updateMediaControls(false);
        // Local playback restarts at the stored position and, except for live content, pauses
        // again.
        startForChromecast();
    }

    private void castingPlayFinished() {
        Log.d("###","castingPlayFinished mCanDisplayWatchNextEpisode " + mCanDisplayWatchNextEpisode);
        Log.d("###","                            autoPlayNextEnabled " + autoPlayNextEnabled);
        // Moves on to the next episode when one exists and auto-play is allowed; otherwise the
        // rating screen opens and the activity finishes.
        if (mCanDisplayWatchNextEpisode && autoPlayNextEnabled) {
            goToEpisode(false);
            mCanDisplayWatchNextEpisode = false;
        } else {
            setNotification(false, "");
            mMovieFinished = true;
            goToRatingActivity();
            Log.d("###","castingPlayFinished() -> finish()");
            finish();
        }
    }

    private void sendDataMessage(Asset asset) {
        JSONObject json = new JSONObject();
        try {

            // Audio names look like "AUDIO ITA", so the six-character prefix is cut: "AUDIO ITA"
            // gives "ita".
            if (asset.assetType == Asset.ASSET_TYPE.AUDIO) {
                json.put("Type","language");
                json.put("Language", asset.name.substring(6, asset.name.length()).toLowerCase());
            } else {
                json.put("Type","subtitle");
                // Asset id 0 is NO SUB and switches receiver subtitles off. Otherwise the language
                // is the file name in the URL minus its last four characters, so ".../sub_x.vtt"
                // gives "sub_x".
                if (asset.id == 0) {
                    json.put("Status", "Off");
                    json.put("Language", "");
                    json.put("LanguageLabel", "");
                } else {
                    json.put("Status", "On");
                    String language = "";
                    try {
                        language = asset.name.split(" ")[1];
                        language = language.toLowerCase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                     json.put("Language", asset.url.substring(asset.url.lastIndexOf("/") + 1, asset.url.length() - 4));
                    json.put("LanguageLabel", asset.name);
                    json.put("Url", asset.url);
                }
            }
        } catch (JSONException e) {
            Log.d("###", "Can not create JSON from asset " + asset.toString());
        }
        sendDataMessage(json.toString());
    }

    /**
     * A send failure is logged with the exception class and otherwise ignored.
     */
    private void sendDataMessage(String jsonMessage) {
        try {
            CastManager.getInstance(this).sendDataMessage(jsonMessage);
        } catch (Exception e) {
            Log.d("TVC castManager", "Message '" + jsonMessage + "' not sent: " + e.getClass().getSimpleName());
        }
    }

    /**
     * Asks the CDN for the cast URL with the cast cp id and channel. The flags route the reply to
     * the cast load path, and an empty cp id sends no request.
     */
    private void requestCdnForCCast() {
        GetCDNParams params = new GetCDNParams();
        params.setContentId(String.valueOf(getContentId()));
        params.setCpId(mCpIdCC);

        if (mIsTrailer) {
            params.setType("TRAILER");
        } else {
            params.setType("VOD");
        }
        params.setChannel(Cast.getChannel());
        isCdnFromChromecast = true;
        isAudioForChromecast = true;
        if (!mCpIdCC.equalsIgnoreCase("")) {
            ServerDataManager.getInstance().requestGetCDN(params);
        }
    }

    /**
     * Syncs the UI with a remote pause or play and stores the remote position. The first play
     * after a handover records the start time and duration used for the stop report.
     */
    private void toggleCastingPlayPause(boolean paused) {
        try {
            setSeekBarVisibility(!mIsLive);
            setNotification(false, "");
            if (paused) {
                wasInPause = true;
                mPlaybackPosition = (int) CastManager.getInstance(this).getPosition();
                setPlayPauseBtnState(PlayPauseBtnState.PLAY);
            } else {
                mPlaybackPosition = (int) CastManager.getInstance(this).getPosition();
                if (firstPlay) {
                    firstPlay = false;
                    mWatchNextEpisodeView.setVisibility(View.GONE);
                    ServerDataManager.getInstance().getDataModel().setStartForStopContent(System.currentTimeMillis());
                    ServerDataManager.getInstance().getDataModel().setMovieDurationForStopContent(CastManager.getInstance(this).getDuration());
                    fruitionTime = 0;
                }

                if (wasInPause) {
                    wasInPause = false;
                }
                if (mSelectedMedia == null) {
                    mSelectedMedia = CastManager.getInstance(this).getMediaInfo();
                }

                // When the activity is in the background the cast listener is removed on remote
                // play, so later status updates do not touch hidden views.
                if(!isActivityVisible) {
                    if(mCastConsumer != null) {
                        CastManager.getInstance(this).removeListener(mCastConsumer, true);
                    }
                }

                setPlayPauseBtnState(PlayPauseBtnState.PAUSE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRemoteMedia(int position) {
        Log.d("###", "-------------------------------------------");
        Log.d("###", "loadRemoteMedia isCasting " + CastManager.isCasting());
        Log.d("###", "                isPlaying " + CastManager.isPlaying());

        if (CastManager.getInstance(this).getMediaInfo() != null) {
            Log.d("###", "                contentId " + CastManager.getInstance(this).getMediaInfo().getContentId());
        }
        Log.d("###", "                contentId " + getContentId());
        Log.d("###", "                  mCpIdCC " + mCpIdCC);

        // A live stream already playing the same content on the receiver is not reloaded; ids are
        // compared by the cast content id.
        if (CastManager.isCasting() && CastManager.isPlaying() && mIsLive) {
            String cId = "";
            if (CastManager.getInstance(this).getMediaInfo() != null) {
                cId = CastManager.getInstance(this).getMediaInfo().getContentId();
            }

            String cIdSel = buildMediaInfo().getContentId();

            Log.d("###", "                  cId " + cId + " Vs " + cIdSel);

            if (!TextUtils.isEmpty(cId) && !TextUtils.isEmpty(cIdSel) && cId.equals(cIdSel)) {
                Log.d("###", "                  IIIIIINNNnnnnnnn");
                return;
            }
        }
        Log.d("###", "-------------------------------------------");

        // The chosen audio language and subtitle are written into the media's custom data so the
        // receiver starts with them. Subtitles match by name containing mSubtitleLang, and a
        // missing choice resets the local selection instead.
        JSONObject obj = mSelectedMedia.getCustomData();
        try {
            if (mAudioTrackName != null) {
                obj.put("lang", mAudioTrackName);
            } else {
                setAudioTrack((String) null);
            }

            if (mSubtitleLang != null) {
                Asset subtitleAsset = null;
                for (Asset asset: mAssets) {
                    if (asset.assetType == Asset.ASSET_TYPE.SUBTITLE
                            && asset.name.toLowerCase().contains(mSubtitleLang.toLowerCase())) {
                        subtitleAsset = asset;
                        break;
                    }
                }
                if (subtitleAsset != null) {
                    JSONObject json = new JSONObject();
                    if (subtitleAsset.id == 0) {
                        json.put("Status", "off");
                    } else {
                        json.put("Status", "On");
                    }
                    json.put("Language", subtitleAsset.url.substring(subtitleAsset.url.lastIndexOf("/") + 1, subtitleAsset.url.length() - 4));
                    json.put("LanguageLabel", subtitleAsset.name);
                    json.put("Url", subtitleAsset.url);
                    obj.put("sub", json);
                }
            } else {
                setSubtitle((String) null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("###", "-------------------- ");
        Log.d("###", "loadRemoteMedia ");
        Log.d("###", "-------------------- ");
        // Loads with autoplay at the given position in milliseconds.
        CastManager.getInstance(this).loadMedia(mSelectedMedia, true, position);
    }

    /**
     * Route callbacks reattach to a running cast session when its route appears and bring playback
     * back to the phone when the route is unselected.
     */
    private void createRouterCallback() {
        mMediaRouter = MediaRouter.getInstance(getApplicationContext());
        mRouterCallback = new PremiumRouterCallback(this, null) {

            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteAdded(router, route);

                if (CastManager.isCasting() && mSelectedDevice == null &&
                        route.supportsControlCategory(Cast.getCategoryForCast())) {

                    autoCCastReconnection = true;
                    onRouteSelected(router, route);
                }
            }

            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                try {
                    ServerDataManager.getInstance().getDataModel().setIsConnectedFromRouteSeleceted(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onRouteSelected(router, route);
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
                super.onRouteUnselected(router, info);
                mSelectedDevice = null;
                autoCCastReconnection = false;

                try {
                    ServerDataManager.getInstance().getDataModel().setIsConnectedFromRouteSeleceted(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On unselect, the remote position becomes the local bookmark. The remote player
                // and the receiver app are stopped, the device is disconnected and local playback
                // takes over.
                try {
                    if (CastManager.isConnected()) {

                        mPlaybackPosition = (int) CastManager.getInstance(OrcaPlayerActivity.this).getPosition();
                        Log.d("###", "cast bookmark=" + mPlaybackPosition);
                        mDeltaThreshold = 0;

                        if (CastManager.isCasting()) {
                            CastManager.getInstance(OrcaPlayerActivity.this).stop();
                        }
                        CastManager.getInstance(OrcaPlayerActivity.this).stopApplication();
                        CastManager.getInstance(OrcaPlayerActivity.this).disconnectDevice(true, true, false);

                        castingDisconnected();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }
	/**
	 * Dispatches ServerDataManager replies by msg.what. arg1 carries the content or cp id the
	 * reply belongs to, and replies for other ids are ignored. The handler is built on the main
	 * thread in onCreate, and it stops handling once the activity is finishing.
	 */
	private void initResponseHandler()
	{
		mResponseHandler = new Handler(){

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				if(isFinishing())
				{
					return;
				}

				switch(msg.what)
				{

					case 225:
                        Log.d("###", "GET_CDN_DATA_LOADED onlyWidevineUrlNeeded " + onlyWidevineUrlNeeded);
                        Log.d("###", "                                mMediaUri " + mMediaUri);
                        Log.d("###", "                        mMediaUriWidevine " + mMediaUriWidevine);
                        Log.d("###", "                mSelectedEpisodeContentId " + mSelectedEpisodeContentId);

                        // A live stream waiting for its URL takes it from the CDN reply, upgrades
                        // it to https, replaces cp_id=0 in the license URL (e.g. "…?cp_id=0" with
                        // cp 17 becomes "…?cp_id=17") and prepares again.
                        if (mIsLive && onlyWidevineUrlNeeded) {

                            Log.d("###", "GET_CDN_DATA_LOADED mIsLive " + mIsLive);

							onlyWidevineUrlNeeded = false;
							mMediaUriWidevine = ServerDataManager.getInstance().getDataModel().getCdnVod(msg.arg1).getBody().getSwitchData().getVideo().getSrc();
                            mMediaUri = Uri.parse(mMediaUriWidevine.replace("http:", "https:"));

                            String base_cp = "cp_id=0";
                            if(mDrmLicenseAcquisitionUrl.indexOf(base_cp) != - 1) {
                                mDrmLicenseAcquisitionUrl = mDrmLicenseAcquisitionUrl.substring(0, mDrmLicenseAcquisitionUrl.indexOf(base_cp)) + "cp_id=" + msg.arg1;
                            }

                            preparePlayback();

                            return;
                        }
						// A non-live wait takes the URL from the VOD or trailer CDN data when arg1
						// is non-zero and sets it as the data source. Non-trailers then set
						// license URL, cookies and license type; trailers hand over to the cast
						// device.
						if(onlyWidevineUrlNeeded)
						{
							onlyWidevineUrlNeeded = false;
							if(!mIsTrailer) {
                                if (msg.arg1 != 0) {
									mMediaUriWidevine = ServerDataManager.getInstance().getDataModel().getCdnVod(msg.arg1).getBody().getSwitchData().getVideo().getSrc();
								}
							} else {
                                if (msg.arg1 != 0) {
									mMediaUriWidevine = ServerDataManager.getInstance().getDataModel().getCdnTrailer(msg.arg1).getBody().getSwitchData().getVideo().getSrc();
								}
							}

							Log.d("###", "GET_CDN_DATA_LOADED mMediaUriWidevine " + mMediaUriWidevine);


							try
							{
								mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(mMediaUriWidevine.replace("http:", "https:")));

                                if (!mIsTrailer) {
									String[] cookies = Utils.cookiesToArray(ServerDataManager.getInstance().getNetworkService().getCookies());

                                    String base_cp = "cp_id=0";
                                    if(mDrmLicenseAcquisitionUrl.indexOf(base_cp) != - 1) {
                                        mDrmLicenseAcquisitionUrl = mDrmLicenseAcquisitionUrl.substring(0, mDrmLicenseAcquisitionUrl.indexOf(base_cp)) + "cp_id=" + msg.arg1;
                                    }

									mMediaPlayer.getAgentWidevine().setLicenseAcquisitionURL(mDrmLicenseAcquisitionUrl);
									mMediaPlayer.getAgentWidevine().setLicenseAcquisitionCookies(cookies);
									// Downloaded content plays over http with a persistent licence.
									if (mIsFromDownload) {
										mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(mMediaUri.toString().replace("https:", "http:")));
										mMediaPlayer.getAgentWidevine().setLicenseAcquisitionType(VOWidevineAgent.EDrmLicenseAcquisitionType.PERSISTENT);
									}
									else {
                                        mMediaPlayer.getAgentWidevine().setLicenseAcquisitionType(VOWidevineAgent.EDrmLicenseAcquisitionType.TEMPORARY);
									}
								}
								else {

                                    castReceiverConnected();

                                }
								// When the wait came from cast media, audio and subtitle assets
								// are rebuilt now that the source is known.
								if (isAudioForChromecast) {
									addAudioAssets();
									if (mSubtitleLang == null) {
										setSubtitle((String) null);
									}
									else {
										setSubtitle(mSubtitleLang);
									}

									setAudioTrack(mAudioTrackName);
									isAudioForChromecast = false;
								}

								setNotification(false, "");
								updateMediaControls(true);
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
						else {
                            // For episodes, a cast CDN reply updates the episode info and loads
                            // the episode on the receiver. Otherwise a reply for the episode's cp
                            // id, or for the cast cp id, restarts the player activity for the
                            // selected or neighbouring episode.
                            if(mSelectedEpisodeContentId > 0) {
                                try {

                                    if(isCdnFromChromecast) {
                                        isCdnFromChromecast = false;
                                        updateEpisodeInfo();
                                        updateMediaInfo();
                                        connectedToChromecast();
                                        updatePlayerSplashView();

                                        break;
                                    }

                                    AggregatedContentDetails mContentDetailsCC = ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(mSelectedEpisodeContentId);
                                    if((mContentDetailsCC != null && msg.arg1 == getCpId(3003)) || String.valueOf(msg.arg1).equalsIgnoreCase(mCpIdCC)) {

                                        if(!mNextEpisodeClick && !mPrevEpisodeClick) {
                                            startPlayer("VOD", "CATALOGUE", 1);
                                        }
                                        else {
                                            startPlayerEpisode("VOD", "CATALOGUE", 1);
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {

                                int cpId;
                                if(CastManager.isConnected()) {
                                    cpId = Integer.parseInt(mCpIdCC);
                                } else {
                                    cpId = getCpId(1001);
                                }
                                // For other content, a cast CDN reply for the expected cp id
                                // either loads the media or, when the CDN is not ready, pauses,
                                // disconnects and shows the decoded error code with a retry that
                                // calls internalStart.
                                if (msg.arg1 == cpId) {
                                    if(isCdnFromChromecast) {
                                        isCdnFromChromecast = false;
                                        // Check CDN response code
                                        if (CDNUtils.isCdnReady(cpId, mIsTrailer)) {
                                            updateMediaInfo();
                                            connectedToChromecast();
                                        } else {
                                            internalPause();
                                            setNotification(false, "");
                                            CastManager.getInstance(OrcaPlayerActivity.this).disconnect();

                                            String message_dialog = "";
                                            for (MetaData m : ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getHead().getMeta()) {
                                                if (m.name.equals("code")) {
                                                    message_dialog = m.Content;
                                                    break;
                                                }
                                            }

                                            message_dialog = ServerDataManager.getInstance().decodeMessageError(Constants.getGetCDN(), message_dialog);
                                            if (message_dialog != null) {
                                                if (getResources().getBoolean(R.bool.isTablet)) {
                                                    GenericDialog.GenericDialogListener listener = new GenericDialog.GenericDialogListener() {

                                                        @Override
                                                        public void onPositiveButtonPressed() {
                                                            internalStart();
                                                        }

                                                        @Override
                                                        public void onNegativeButtonPressed() {
                                                            // Ignore.
                                                        }
                                                    };
                                                    GenericDialog genericDialog = new GenericDialog(listener);
                                                    genericDialog.setMessage(message_dialog);
                                                    genericDialog.showOnlyOnce(getSupportFragmentManager(), "GenericDialog");
                                                } else {
                                                    CustomAlertDialog.makeDialog(OrcaPlayerActivity.this, null, message_dialog, false, true, true, "OK", "Annulla",
                                                            Gravity.CENTER, false, false,
                                                            new CustomAlertDialog.CustomAlertDialogListener() {

                                                                @Override
                                                                public void onPositiveButtonPressed() {
                                                                    internalStart();
                                                                }

                                                                @Override
                                                                public void onNegativeButtonPressed() {
                                                                }
                                                            }).show();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
							break;
						}
						break;

					case 223:

						// Details reply: stored as the current details. During an episode switch
						// the rights check is requested, and while the URL is pending the SS
						// variant's cp id is used to request the CDN URL.
						mContentDetails = (AggregatedContentDetails) msg.obj;

                        if (mNextEpisodeClick || mPrevEpisodeClick) {
                            ServerDataManager.getInstance().requestGetCheckAggregatedContentRights(mContentDetails.getVariantsList(), msg.arg1);
                        }

                        if(onlyWidevineUrlNeeded)
                        {
                            String vodVideoAsset = Utils.getCpIdFromVariants(mContentDetails.getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS);

                            cpIdWidevine = Integer.parseInt(vodVideoAsset);
                            GetCDNParams getCDNParams = new GetCDNParams();
                            getCDNParams.setContentId(String.valueOf(getContentId()));
                            getCDNParams.setCpId(cpIdWidevine + "");
                            if(!mIsTrailer) {
                                getCDNParams.setType("VOD");
                            } else {
                                getCDNParams.setType("TRAILER");
                            }
                            isCdnFromChromecast = false;
                            if (!cpIdWidevine.toString().equalsIgnoreCase(""))
                                ServerDataManager.getInstance().requestGetCDN(getCDNParams);

                            break;
                        }

						break;

					// The rights check failed (per the log text), so the activity closes.
					case 237:
                        Log.d("###", "initResponseHandler() GET_CHECK_AGGREGATED_CONTENT_RIGHTS_FAILED -> finish()");
                        finish();

						break;

					// Cast details for the current or a neighbouring content: the HD cp id is
					// stored and the cast rights check is requested.
					case 306:

						if(msg.arg1 == getContentId()
								|| msg.arg1 == mPrevEpisodeContentId || msg.arg1 == mNextEpisodeContentId)
						{
							mContentDetailsCC = (AggregatedContentDetails) msg.obj;

							mCpIdCC = CDNUtils.getCpId(mContentDetailsCC, "HD");

                            ServerDataManager.getInstance().requestGetCheckAggregatedContentRightsСС(mContentDetailsCC.getVariantsList(), msg.arg1);
						}
						break;

					// A rights reply for the current or selected content leads to the cast CDN
					// request when connected, or to the local playability check.
					case 236:

						if(msg.arg1 == getContentId() || msg.arg1 == mSelectedEpisodeContentId)
						{
							int cpId = msg.arg1;
							if(CastManager.isConnected()) {
								requestCdnForCCast();
							} else {
								performPlayCheck(cpId);
							}
						}
						break;
					case 307:

						// A failed cast details request for the current content disconnects the
						// device and closes the activity.
						if(msg.arg1 == getContentId())
						{
							try {
								if(CastManager.isConnected()) {
									CastManager.getInstance(OrcaPlayerActivity.this).disconnectDevice(
											true, true, false);
								}
                                Log.d("###", "initResponseHandler() GET_AGGREGATED_CONTENT_DETAILS_CC_FAILED -> finish()");
                                finish();
							}
							catch (Exception e){
								e.printStackTrace();
							}

						}
						break;

					case 226:
					{
						// For the expected cp id this reply disconnects the cast session.
						int cpId = CastManager.isConnected() ? Integer.parseInt(mCpIdCC) : getCpId(1001);
						if (msg.arg1 == cpId) {
							CastManager.getInstance(OrcaPlayerActivity.this).disconnect();
						}
						break;
					}

					case 317:

						Log.d("###", "StopContent failed: " + (String) msg.obj);

						break;

					// Once the stop is confirmed, the handover continues with the cast details
					// request or the remote load.
					case 316:

						Log.d("###", "##########################");
						Log.d("###", "onContentStopped " + mContentDetailsCC);
						Log.d("###", "##########################");

						if(mContentDetailsCC == null) {

                            GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(getContentId());
                            params.setChannel(Cast.getChannel());
                            ServerDataManager.getInstance().requestGetAggregatedContentDetailsCC(params);
                        } else {
                            connectedToChromecast();
                        }
						break;

					// The favourite label follows the flag addFavorite just set.
					case 117:
						if(favourite) {
							mAdditionPlayerView.setTextFavourite(ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.player.menu.removeFavourite"));
						}else{
							mAdditionPlayerView.setTextFavourite(ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.player.menu.addFavourite"));
						}
						break;

					// A content list for the category either gives the current content's entry,
					// kept for the rating screen and favourites, or, when asked for by the menu,
					// fills the more-episodes menu.
					case 105:
						if (msg.arg1 == getContentId() || msg.arg1 == mCategoryId) {
							if (!isForAdditionalView) {
								// Keep the list entry of the content being played.
								Iterator<GenericData> itr = ServerDataManager.getInstance().getDataModel().getContentList(mCategoryId).iterator();
								GenericData g;
								while (itr.hasNext()) {
									g = itr.next();
									if (g.getContentId() == getContentId()) {
										mCurrentData = g;
										break;
									}
								}
								break;
							}

							isForAdditionalView = false;
							setMenuMoreEpisodesArrayContent();
						}
						break;

					// Favourites lists fill the favourites menu; lists for the current content
					// fill the similar-content menu.
					case 203:
						if (msg.arg1 == Constants.EMBEDDED_IDS.favourites.intValue())
						{
							if (msg.obj != null) {
								setMenuFavouritesArrayContent(msg.obj.toString());
							} else {
								setMenuFavouritesArrayContent("");
							}
						}
						else if (msg.arg1 == getContentId())
						{
							String message = (String) msg.obj;
							PlayerContentArrayAdapter arrayAdapter = new PlayerContentArrayAdapter(OrcaPlayerActivity.this, 0, ServerDataManager.getInstance().getDataModel().getArrayContentList(message), null, true);
							arrayAdapter.setHideRating(true);
							mMenuSimilarArray.setIsForPlayer(true);
							mMenuSimilarArray.setAdapter(arrayAdapter);

							mAdditionPlayerView.setContentShowView(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SHOW_SIMILAR_CONTENT, arrayAdapter);
						}
						break;

					case 217:
						if (msg.arg1 == getContentId()) {
							setMenuSimilarArrayContent();
						}
						break;

					// Keep-alive replies: the old one-shot timer is dropped before a new one is
					// scheduled. 230 uses the server's keep-alive interval and 231 the configured
					// property.
					case 230:
						if (keepAliveTimer != null) {
							keepAliveTimer.purge();
							keepAliveTimer.cancel();
							keepAliveTimer = null;
							keepAliveTask.cancel();
							keepAliveTask = null;
						}
						scheduledKeepAlive(false);
						break;

					case 231:
						if (keepAliveTimer != null) {
							keepAliveTimer.purge();
							keepAliveTimer.cancel();
							keepAliveTimer = null;
							keepAliveTask.cancel();
							keepAliveTask = null;
						}
						scheduledKeepAlive(true);
						break;

					// Episode details reply: without cached rights for the selected episode a
					// rights check is requested, otherwise the playability check runs.
					case 232:
						mContentDetails = (AggregatedContentDetails) msg.obj;
						if (ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(mSelectedEpisodeContentId) == null) {
							ArrayList<Variants> variantsList = ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(mSelectedEpisodeContentId).getVariantsList();
							ServerDataManager.getInstance().requestGetCheckAggregatedContentRights(variantsList, mSelectedEpisodeContentId);
							break;
						}
						performPlayCheck(mSelectedEpisodeContentId);
						break;

					default:
						break;

				}
			}
		};

		ServerDataManager.getInstance().addBaseMessageListener(mResponseHandler);

	}

    /**
     * The cast media's contentId wins over the intent extra; optInt gives 0 when the key is
     * missing.
     */
    private int getContentId() {
        return mSelectedMedia != null ? mSelectedMedia.getCustomData().optInt("contentId") : getIntent().getIntExtra("extra_content_id", 0);
    }

    /**
     * 2002 reads the SD cp id from the current details and 3003 from the selected episode.
     * Anything else uses the current details when present, or the player init data.
     */
    private int getCpId(int source) {
        switch (source) {
            case 2002:
                return CDNUtils.getCpIdAsInt(mContentDetails, "SD");
            case 3003:
                return CDNUtils.getCpIdAsInt(mSelectedEpisodeContentId, true, "SD");
            default:
                return mContentDetails != null ? CDNUtils.getCpIdAsInt(mContentDetails, "SD") : CDNUtils.getCpIdAsInt(ServerDataManager.getInstance().getDataModel().getPlayerInitData().getVariantsList(), "SD");
        }
    }

    private void startPPVTimer() {
        // Schedule an alert to close the PPV content when it expires

        // NOTE: expiration date and CDN system time are in seconds since epoch,
        // so the remaining time is converted to milliseconds for the delay
        long expirationDate = getIntent().getLongExtra("extra_expiration_date", 0);

        // The CDN's system time is used when available, with the device clock in seconds as
        // fallback, so expiry follows server time. For example 1,000,900 minus 1,000,000 leaves
        // 900 s, posted as 900,000 ms.
        CDNData cdndata = ServerDataManager.getInstance().getDataModel().getCdnVod(getCpId(2002));
        long cdnUnixTimestamp = cdndata != null ? cdndata.getSystemTime() : (System.currentTimeMillis() / 1000);

        long remainingTime = expirationDate - cdnUnixTimestamp;

        mAsyncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                internalPause();
                stopContent("startPPVTimer");
                Log.d("###", "startPPVTimer()" + " run()" + " -> " +  "finish()");
                finish();
            }
        }, remainingTime * 1000);
    }

    /**
     * Live and pay-per-view hide the skip buttons, play button and time texts. Live also hides the
     * seek bar and settings; pay-per-view keeps both except the settings for trailers.
     */
    private void setLayoutForLivePPV() {
        if(mIsLive) {
            mSeekbar.setVisibility(View.INVISIBLE);
        } else {
            mSeekbar.setVisibility(View.VISIBLE);
        }
        mFastBackwardBtn.setVisibility(View.INVISIBLE);
        mPlayPauseBtn.setVisibility(View.INVISIBLE);
        mFastForwardBtn.setVisibility(View.INVISIBLE);
        mElapsedTimeTxt.setVisibility(View.INVISIBLE);
        mDurationTxt.setVisibility(View.INVISIBLE);
        setMediaDuration(0);
        if (mIsLive) {
            setSettingsVisibility(false);
        } else {
            if (!mIsTrailer) {
                mSettingsButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startThresholdTimer() {
        // The timer spans the duration and ticks every millisecond. Its callbacks do nothing; it
        // serves as a pausable stopwatch read through getElapsedTime.
        mThresholdTimer = new CountdownTimerUtils(getDuration(), 1L, new CountdownTimerUtils.CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

            }
        });

        mThresholdTimer.startTimer();
    }

    /**
     * Pausing copies the elapsed watched time into mDeltaThreshold, so the stop report always has
     * the latest value.
     */
    private void pauseThresholdTimer() {
        if (mThresholdTimer != null && !mThresholdTimer.isPaused()) {
            mThresholdTimer.pause();
            mDeltaThreshold = mThresholdTimer.getElapsedTime();
        }
    }

    private void resumeThresholdTimer() {
        if (mThresholdTimer != null && mThresholdTimer.isPaused()) {
            mThresholdTimer.resume(mDuration);
        }
    }
    /**
     * Reports the end of a viewing once, guarded by doStopContent. When enabled and not a trailer
     * or watch-next switch, it first sends the threshold event if watched time reached the
     * minimum, then stores the bookmark and resets the timing fields for a new session.
     */
    private void stopContent(String from) {
        Log.d("###", "stopContent ACTION" + " -> " +  from);
        long playerPosition = getCurrentPosition();
        boolean flagForStopContent = playerPosition >= 0 || mIsLive || mIsPPV;
        if ( flagForStopContent ) {
            Log.d("###", "stopContent IINNnnn");
            synchronized (OrcaPlayerActivity.this) {
                Log.d("###", "stopContent doStopContent " + doStopContent);
                if (doStopContent) {
                    doStopContent = false;
                    if (mMinimumDeltaThresholdValue > 0 && !getIntent().getExtras().getBoolean("extra_is_trailer", false) && !mOnWatchNext) {
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "doStopContent()" + "; mMinimumDeltaThresholdValue = " + mMinimumDeltaThresholdValue);
                        }
                        long ongoingPause = mStartPauseTime > 0 ? System.currentTimeMillis() - mStartPauseTime : 0;
                        // Watched time is wall time since the start minus finished and ongoing
                        // pauses: started at 0, now 600,000, paused 100,000 gives 500,000, which
                        // passes a 300,000 minimum.
                        if (System.currentTimeMillis() - mPlaybackStartTime - mPauseTime - ongoingPause >= mMinimumDeltaThresholdValue) {
                            sendAccengageCustomEvent(5002);
                        }
                    }

                    Log.d("StopContent", "from: " + from);
                    pauseThresholdTimer();
                    updateStopContent();
                    startupTime = 0L;
                    start = System.currentTimeMillis();
                    mThresholdTimer = null;
                    mDeltaThreshold = 0L;
                    mOnWatchNext = false;
                }
            }
        }
    }

    /**
     * Sends the bookmark and watch ratio with the stop report. Live, pay-per-view and finished
     * content send a bookmark of 0; for example a position of 900,000 in 3,600,000 gives a ratio
     * of 0.25.
     */
    private void updateStopContent() {
        Log.d("###", "updateStopContent");
        int contentId = getContentId();
        long downloadableSize = 0;
        double ratio = 0;
        if (mMediaPlayer != null) {
            if (mIsLive || mIsPPV) {
                downloadableSize = 0;
            } else {
                int currentSize = mPlaybackPosition;
                downloadableSize = mPlaybackPosition;
                ratio = (1.0 * currentSize / mDuration);
            }
            downloadableSize = mMovieFinished ? 0 : downloadableSize;

        }
        Log.d("###", "store CDN: bookmark=" + downloadableSize + " duration=" + mDuration);
        CDNUtils.storeCDN(contentId, "VOD", "CATALOGUE", String.valueOf(downloadableSize), String.valueOf(mDeltaThreshold), ratio, Constants.getChannel());

        Utils.addVideoQualityLogging("", String.valueOf(contentId), String.valueOf(contentId), "VOD", String.valueOf(startupTime), String.valueOf(0), "",
                String.valueOf(downloadableSize), String.valueOf(mDeltaThreshold), "", "", "", "", "", "", "", "");

        ServerDataManager.getInstance().stopContent(null, getResources().getBoolean(R.bool.isTablet));
    }

    /**
     * For streamed, non-trailer content without casting, it reports the stop, pauses and opens the
     * rating screen; the keep-alive stops in every case.
     */
    public void closeActivity() {
        clearKeepAlive();
        if (!CastManager.isConnected() && !mIsFromDownload && !mIsTrailer) {
            stopContent("closeActivity");
            internalPause();
            goToRatingActivity();
        }
    }

    /**
     * Records the start for the threshold event and the start event, except for downloads and
     * trailers. It refreshes the controls, measures startupTime since start and sends the first
     * keep-alive.
     */
    public void movieStarted() {
        if (!mIsFromDownload && !getIntent().getExtras().getBoolean("extra_is_trailer", false)) {
            if(MyConstants.LOG_IS_ENABLED) {
                Log.v("###", "InfinityPlayerActivity" + " - " + "movieStarted()");
            }
            mPlaybackStartTime = System.currentTimeMillis();
            mPauseTime = 0;
            sendAccengageCustomEvent(5005);
        }
        updateMediaControls(CastManager.isConnected() && !mIsFromDownload);
        toggleSplashView(true);
        startupTime = System.currentTimeMillis() - start;
        keepAlive();
    }

    /**
     * For streamed content, the rating screen opens unless a next episode exists and the
     * watch-next popup is already showing, in which case the countdown decides. Downloads and
     * trailers just finish.
     */
    private void movieFinished() {
        if (!mIsFromDownload && !mIsTrailer) {
            mMovieFinished = true;
            if (mNextEpisodeContentId > 0 && mWatchNextEpisodeView.getVisibility() == View.VISIBLE) {

            } else {
                goToRatingActivity();
            }
        } else {
            finish();
        }
    }

    /**
     * Only on-demand content gets the rating screen. The episode map, details, source entry,
     * season id and promo flag are passed on, and this activity finishes.
     */
    private void goToRatingActivity() {
        if (!mIsLive && !mIsPPV) {
            Intent ratingsIntent = new Intent(this, EndPlayerActivity.class);
            ratingsIntent.putExtra("PREVIOUS_NEXT_EPISODE", (HashMap) getIntent().getSerializableExtra("PREVIOUS_NEXT_EPISODE"));
            ratingsIntent.putExtra("extra_aggregated_details", mContentDetails);

            if (mCurrentData == null) {
                ratingsIntent.putExtra("extra_source_content", getIntent().getSerializableExtra("extra_source_content"));
            } else {
                ratingsIntent.putExtra("extra_source_content", mCurrentData);
            }

            ratingsIntent.putExtra("extra_season_content_id", getIntent().getIntExtra("extra_season_content_id", 0));
            ratingsIntent.putExtra("SHOWED_PROMO_KEY", promoWasShown);
            startActivity(ratingsIntent);

            Log.d("###", "goToRatingActivity()" + " -> " +  "finish()");
            finish();
        }
    }

    /**
     * @param eventTrackingId event code, 5001 to 5006
     */
    public void sendAccengageCustomEvent(int eventTrackingId) {
        // Unknown codes send an empty event name; the numeric code and the JSON payload go to A4S.
        String event = "";
        switch (eventTrackingId) {
            case 5006:
                event = "USER_WAS_SUCCESSFULLY_LOGGED_IN";
                break;
            case 5003:
                event = "NORMAL_LOGIN_PERFORMED";
                break;
            case 5004:
                event = "FACEBOOK_LOGIN_PERFORMED";
                break;
            case 5005:
                event = "VIDEO_PLAYBACK_STARTED";
                break;
            case 5002:
                event = "VIDEO_PLAYBACK_PASSED_MINIMUM_THRESHOLD";
                break;
            case 5001:
                event = "VIDEO_PLAYBACK_STOPPED";
                break;
        }
        final JsonObject obj = new JsonObject();
        obj.addProperty("platform", "Android");
        obj.addProperty("event", event);
        if(MyConstants.LOG_IS_ENABLED) {
            Log.v("###", "InfinityPlayerActivity" + " -> " + "sendAccengageCustomEvent(" + event + ")");
        }
        A4S.get(this).trackEvent(eventTrackingId, obj.toString());
    }

    //-----------------
    // KEEP ALIVE
    //----------------
    private void keepAlive(){
        // Sends a keep-alive for the current content; without cast media it does nothing and
        // downloads send nothing. The type comes from the player init data, or VOD when that is
        // empty.
        if(mSelectedMedia == null) {
            return;
        }
        InfinityApplication.log.d("KEEP ALIVE");
        KeepAliveParams params = new KeepAliveParams();
        params.setChannel(Constants.CHANNEL);
        params.setContentId(getContentId());
        if(ServerDataManager.getInstance().getDataModel().getPlayerInitData() != null && !ServerDataManager.getInstance().getDataModel().getPlayerInitData().getVideoType().isEmpty()) {
            params.setType(ServerDataManager.getInstance().getDataModel().getPlayerInitData().getVideoType());
        } else {
            params.setType("VOD");
        }
        params.setNoRefresh("N");
        if (!mIsFromDownload) {
            ServerDataManager.getInstance().requestKeepAlive(params);
        }
    }

    /**
     * Schedules the next keep-alive once. Init mode uses the property in seconds (45 becomes
     * 45,000 ms, 60,000 ms if it fails); otherwise the server's interval is used. An interval of 0
     * cancels the timer and sends one keep-alive at once.
     */
    private void scheduledKeepAlive(boolean init){
        int refreshTime;
        InfinityApplication.log.d("KEEP ALIVE INIT");
        if(keepAliveTimer == null){
            keepAliveTimer = new Timer();
            keepAliveTask = new TimerTask() {
                @Override
                public void run() {
                    keepAlive();
                }
            };
        }
        if(init){
            refreshTime = 60000;
            try{
                refreshTime = ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.player.keepalive.timer");
                refreshTime *= 1000;
            }catch(Throwable t){}
        } else {
            refreshTime = ServerDataManager.getInstance().getDataModel().getKeepAliveData().getKeepAlive();
            refreshTime *= 1000;
        }
        if (refreshTime != 0) {
            keepAliveTimer.schedule(keepAliveTask, refreshTime);
        } else {
            keepAliveTimer.cancel();
            keepAlive();
        }
    }

    /**
     * A scheduled TimerTask cannot be scheduled again, so timer and task are both cancelled and
     * nulled for scheduledKeepAlive to recreate them.
     */
    private void clearKeepAlive(){
        if(keepAliveTimer != null) {
            keepAliveTimer.purge();
            keepAliveTimer.cancel();
            keepAliveTimer = null;
            keepAliveTask.cancel();
            keepAliveTask = null;
        }
    }

    /**
     * Sets watch-next eligibility, then builds the subtitle assets from the first variant. With no
     * subtitles nothing is added, not even NO SUB; otherwise NO SUB gets id 0 and subtitle i gets
     * id i+1. Downloads take the local paths; streams get paths later from the downloader.
     */
    private void addSubtitleAssets() {
        Log.d("###", "*************************************************");
        Log.d("###", "addSubtitleAssets mIsEpisode " + mIsEpisode);
        Log.d("###", "       mNextEpisodeContentId " + mNextEpisodeContentId);
        if (mIsEpisode && mNextEpisodeContentId > 0) {
            mCanDisplayWatchNextEpisode = true;
            Log.d("###", "       CanDisplayWatchNextEpisode");
        } else {
            mCanDisplayWatchNextEpisode = false;
        }
        Log.d("###", "*************************************************");

        List<Variants> variantsList = mContentDetails.getVariantsList();
        List<SubtitlesLang> listOfSubtitles = variantsList.get(0).getSubtitlesLangList();
        if (listOfSubtitles.isEmpty())
            return;
        {
            Asset asset = new Asset(false);
            asset.name = "NO SUB";
            asset.subtitleId = "";
            asset.url = "";
            asset.id = 0;
            addAssetToList(asset);
        }
        String[] originalUrls;
        if (mIsFromDownload) {
            originalUrls = Utils.getStoredContainer(String.valueOf(getContentId())).getSubtitles();
        } else {
            originalUrls = new String[listOfSubtitles.size()];
        }
        for (int i = 0; i < listOfSubtitles.size(); i++) {
            String subtitleId = listOfSubtitles.get(i).getSubtitleId();
            Asset asset = new Asset(false);
            asset.id = i + 1;
            asset.name = "SUB " + listOfSubtitles.get(i).getSubtitleLangName().toUpperCase();
            asset.subtitleId = subtitleId;
            asset.url = ServerDataManager.getInstance().getSubtitleUrl(getContentId(), subtitleId, "");
            if (mIsFromDownload) {
                asset.path = originalUrls[i];
            } else {
                originalUrls[i] = asset.url;
            }
            addAssetToList(asset);
        }

        if (!mIsFromDownload) {
            SubtitleDownloader downloader = new SubtitleDownloader(this, getContentId(), new SubtitleDownloader.SubtitleDownloadListener() {
                @Override
                public void onSubtitlesDownloaded(String[] paths) {
                    // subtitle assets start after the "NO SUB" entry
                    for (int j = 0; j < paths.length; j++) {
                        mAssets.get(j + 1).path = paths[j];
                    }
                }
            });
            downloader.startDownload(originalUrls);
        }
    }

    /**
     * Adds audio assets once; an existing audio entry stops it. Player tracks are used when
     * present, otherwise the first variant's audio languages, and the track matching
     * mAudioTrackName is selected.
     */
    private void addAudioAssets() {
        for (int i = 0; i < mAssets.size(); i++) {
            if (mAssets.get(i).audioId != null)
                return;
        }
        Log.d("###", "----------------------------------");
        if ((mMediaPlayer.getAudioTracks() != null) && (mMediaPlayer.getAudioTracks().length > 0)) {
            for (int i = 0; i < mMediaPlayer.getAudioTracks().length; i++) {
                VOAudioTrack audioTr = mMediaPlayer.getAudioTracks()[i];
                Asset asset = new Asset(true);
                asset.id = i;
                asset.name = "AUDIO " + audioTr.getLanguage().toUpperCase();
                asset.audioId = audioTr.getName();
                addAssetToList(asset);
                if (asset.audioId.equals(mAudioTrackName))
                    setAudioTrack(asset);
                Log.d("###", "addAudioAssets 111 audioId -> " + asset.audioId);
            }
        } else {
            List<Variants> variantsList = mContentDetails.getVariantsList();
            List<AudioLang> listOfAudio = variantsList.get(0).getAudioLangList();

            if (listOfAudio.isEmpty())
                return;
            for (int i = 0; i < listOfAudio.size(); i++) {
                Asset asset = new Asset(true);
                asset.id = i;
                asset.name = "AUDIO " + listOfAudio.get(i).getAudioLangName().toUpperCase();
                asset.audioId = listOfAudio.get(i).getAudioLangName().toUpperCase();
                addAssetToList(asset);
                if (asset.audioId.equals(mAudioTrackName))
                    setAudioTrack(asset);
                Log.d("###", "addAudioAssets 222 audioId -> " + asset.audioId);
            }
        }
        Log.d("###", "----------------------------------");

    }

    /**
     * Receiver messages apply subtitle and audio choices locally; a sub object without Language
     * counts as NO SUB.
     */
    private void setAssetFromMessage(JSONObject json) {
        try {
            boolean hasSubtitle = !json.isNull("sub");
            boolean hasAudio = !json.isNull("lang");
            if (hasSubtitle) {
                setSubtitle(json.getJSONObject("sub").optString("Language", "NO SUB"));
            }
            if (hasAudio) {
                setAudioTrack(json.optString("lang"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

	/**
	 * Selecting an active entry does nothing. While casting, the choice goes to the receiver and
	 * the list stays as it is; locally a successful change marks the entry and the list toggles
	 * closed.
	 */
	private void setupSettingsList() {

		final PlayerSettingsAdapter adapter = new PlayerSettingsAdapter(this);
		mSettingsListView.setAdapter(adapter);
		mSettingsListView.setOnItemClickListener((parent, view, position, id) -> {
			Asset asset = adapter.getItem(position);
			if (asset.isActive)
				return ;

			if (CastManager.isConnected()) {
				mPlaybackPosition = (int) CastManager.getInstance(OrcaPlayerActivity.this).getPosition();
				sendDataMessage(asset);
				return ;
			}

			if (setAsset(asset))
				adapter.updateSelectedItem(asset);

			boolean settingsListVisible = (mSettingsListView.getVisibility() == View.VISIBLE);
			if (settingsListVisible)
				mSettingsListView.setVisibility(View.GONE);
			else
				mSettingsListView.setVisibility(View.VISIBLE);
		});
	}

	/**
	 * The adapter mirrors mAssets, so every asset passes through here to keep both lists the same.
	 */
	private void addAssetToList(Asset asset) {
		mAssets.add(asset);
		PlayerSettingsAdapter adapter = (PlayerSettingsAdapter) mSettingsListView.getAdapter();
		if (adapter != null) {
			adapter.addItem(asset);
		}
	}

	private boolean setAsset(Asset asset) {
		if (asset == null)
			return false;
		if (asset.assetType == Asset.ASSET_TYPE.SUBTITLE)
			return setSubtitle(asset);
		else
			return setAudioTrack(asset);
	}

	/**
	 * Picks the subtitle asset whose id contains the language, ignoring case; null picks the first
	 * asset, which is NO SUB when subtitles exist. While casting the choice counts as applied
	 * without touching the local player.
	 */
	private boolean setSubtitle(String language) {
		boolean subtitleApplied = false;

		Asset asset = null;
		if (language != null) {
			for (Asset item : mAssets) {
				if (item.assetType == Asset.ASSET_TYPE.SUBTITLE) {
					if (item.subtitleId.toLowerCase().contains(language.toLowerCase())) {
						asset = item;
						break;
					}
				}
			}
		} else if (!mAssets.isEmpty())
			asset = mAssets.get(0);

		if (asset != null) {
			if (CastManager.isConnected() || setSubtitle(asset))
				subtitleApplied = true;
			if (subtitleApplied)
				((PlayerSettingsAdapter) mSettingsListView.getAdapter()).updateSelectedItem(asset);
		}

		return subtitleApplied;
	}

	/**
	 * An empty subtitle id means off and succeeds. An asset whose file has not arrived yet hides
	 * subtitles and fails. Otherwise the file is opened, and mSubtitleLang becomes the lower-cased
	 * second word of the name, e.g. "SUB ITA" gives "ita".
	 */
	private boolean setSubtitle(Asset asset) {
		if (mMediaPlayer == null) {
			return false;
		}

		boolean subtitleFileApplied = false;

		if (TextUtils.isEmpty(asset.subtitleId)) {
			mMediaPlayer.setSubtitleVisibility(false);
			mSubtitleLang = null;
			subtitleFileApplied = true;
			asset.isActive = true;
		} else if (TextUtils.isEmpty(asset.path)) {
			mMediaPlayer.setSubtitleVisibility(false);
		} else {
			subtitleFileApplied = setSubtitleFile(asset.path);
			if (subtitleFileApplied) {
				try {
					mSubtitleLang = asset.name.split(" ")[1].toLowerCase();
					asset.isActive = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return subtitleFileApplied;
	}

	private boolean setSubtitleFile(String subtitleFileName) {
		// The previous file is closed before a new one opens, so two tracks are never shown
		// together.
		mMediaPlayer.closeSubtitleFile();

		boolean success = false;
		try {
			Log.d("###", "setSubtitleFile - open file: " + subtitleFileName);
			mMediaPlayer.openSubtitleFile(subtitleFileName);
			mMediaPlayer.setSubtitleVisibility(true);
			success = true;
		} catch (UnsupportedOperationException e) {
			Log.e("###", "setSubtitleFile - unsupported", e);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.e("###", "setSubtitleFile - illegal state", e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("###", "setSubtitleFile - incorrect subtitle file",  e);
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Null picks the first audio asset. Otherwise an audio name matches when its lower-cased form
	 * contains the language or equals it ignoring case, so "ita" matches "AUDIO ITA". Casting
	 * counts as success without touching the local player.
	 */
	public boolean setAudioTrack(String language) {
		Asset asset = null;

		if (language == null) {
			if (mAssets.isEmpty()) {
				return false;
			}

			for (Asset item : mAssets) {
				if (Asset.ASSET_TYPE.AUDIO == item.assetType) {
					asset = item;
					break;
				}
			}
		} else {
			for (Asset item : mAssets) {
				if (Asset.ASSET_TYPE.AUDIO == item.assetType) {
					if (item.name.toLowerCase().contains(language) || item.name.equalsIgnoreCase(language)) {
						asset = item;
						break;
					}
				}
			}
		}

		boolean audioTrackSelected = false;
		if (asset != null) {
			if (CastManager.isConnected() || setAudioTrack(asset))
				audioTrackSelected = true;

			if (audioTrackSelected)
				((PlayerSettingsAdapter) mSettingsListView.getAdapter()).updateSelectedItem(asset);
		}
		return audioTrackSelected;
	}

	/**
	 * Assets without an audio id, or a missing player, fail. A successful switch remembers the id
	 * as the current track.
	 */
	private boolean setAudioTrack(Asset asset) {
		String audioTrackId = asset.audioId;

		if (mMediaPlayer == null || audioTrackId == null) {
			return false;
		}

		try {
			mMediaPlayer.setAudioTrack(audioTrackId);
			mAudioTrackName = audioTrackId;
			return true;
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads audio track names from the manifest, adds one asset per name and then starts playback
	 * through internalStart.
	 */
	private void parseAudioTracks(String audioManifestUrl) {
		ManifestParser mp = new ManifestParser(this, getContentId(),
				new ManifestParser.ManifestParserListener() {

					@Override
					public void onAudioTracksParsed(List<String> audioTracks) {
						Log.d("###", "onAudioTracksParsed ...");
						for (int i = 0; i < audioTracks.size(); i++) {
							String trackName = audioTracks.get(i);
							Asset asset = new Asset(true);
							asset.id = i;
							asset.name = "AUDIO " + trackName.toUpperCase();
							asset.audioId = trackName;
							addAssetToList(asset);
						}

						internalStart();
					}
				});
		mp.downloadAndParseManifest(audioManifestUrl);
	}

	/**
	 * Downloads ignore network changes. Mobile data shows the 3G dialog, Wi-Fi closes both
	 * dialogs, and losing the network detaches the cast listener, pauses and shows the
	 * no-connection dialog.
	 */
	private void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE connectionType) {
		if(mIsFromDownload)
			return;

		switch (connectionType){
			case TYPE_MOBILE:

				if(noNetworkDialog!=null && noNetworkDialog.isShowing())
					noNetworkDialog.dismiss();

				if(network3gDialog==null || !network3gDialog.isShowing()){
					network3gDialog = DialogUtils.show3GNetworkDialog(this, network3gDialog);
				}

				break;
			case TYPE_WIFI:

				if(network3gDialog!=null && network3gDialog.isShowing())
					network3gDialog.dismiss();

				if(noNetworkDialog!=null && noNetworkDialog.isShowing())
					noNetworkDialog.dismiss();

				break;
			case TYPE_NOT_CONNECTED:
				CastManager.getInstance(this).removeListener(mCastConsumer,true);
				internalPause();

				if(network3gDialog!=null && network3gDialog.isShowing())
					network3gDialog.dismiss();

				if(noNetworkDialog==null || !noNetworkDialog.isShowing()){
					noNetworkDialog = DialogUtils.showNoConnectionDialog(this, noNetworkDialog);
				}

				break;
		}
	}

	/**
	 * Checks the tablet Wi-Fi and 3G contract flags, where "1" or "s" allows. A play allowed on
	 * the current network requests the CDN URL for the HD cast or SD local cp id, skipping it when
	 * that id is empty; otherwise the matching courtesy message is shown.
	 */
	protected void performPlayCheck(int id){

		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		boolean canPlayWiFi=false, canPlay3G=false;

		AggregatedContentDetails contentDetails = ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(id);
		AreaContratto area = contentDetails.getContentInfoList().get(0).getAdditionalData().getAreaContratto();

		//Facciamo i controlli sulle play e sulla tipologia di dispositivo(se tablet o no)
		if(area.getSTRPCTabletWIFI().equals("1") || area.getSTRPCTabletWIFI().equalsIgnoreCase("s"))
			canPlayWiFi=true;
		if(area.getSTRPCTablet3G().equals("1") || area.getSTRPCTablet3G().equalsIgnoreCase("s"))
			canPlay3G=true;

		NetworkUtil.NETWORK_CONNECTION_TYPE connectionType = ((InfinityApplication)getApplication()).getCurrentConnectionType();
		String message;
		Log.d("###", "performPlayCheck contentId -> "+id);

		//If can play with wifi and connection is type wifi then play, can play with 3g and we are in 3g then play otherwise popup info
		if( (canPlayWiFi && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_WIFI) || (canPlay3G && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE) ){

			boolean notAllowedToPlay = false;
			isCdnFromChromecast = false;
			GetCDNParams getCdnParamDim = new GetCDNParams();
			getCdnParamDim.setContentId(String.valueOf(id));
			if (CastManager.isConnected()) {
				getCdnParamDim.setCpId(CDNUtils.getCpId(id, true, "HD"));
				getCdnParamDim.setChannel(Cast.getChannel());
				if(CDNUtils.getCpId(id, true, "HD").equalsIgnoreCase(""))
					notAllowedToPlay = true;
			} else {
				getCdnParamDim.setCpId(CDNUtils.getCpId(id, true, "SD"));
				if(CDNUtils.getCpId(id, true, "SD").equalsIgnoreCase(""))
					notAllowedToPlay = true;
			}
			getCdnParamDim.setType("VOD");

			if(!notAllowedToPlay){
				Log.d("###", "performPlayCheck requestGetCDN");
				ServerDataManager.getInstance().requestGetCDN(getCdnParamDim);
			}


		}
		else {

			if(!canPlayWiFi && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_WIFI){
				message = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.courtesy.noplayoverWiFi");

				if(isTablet){
					GenericDialog nonPlayableDialog = new GenericDialog();
					nonPlayableDialog.setMessage(message);
					nonPlayableDialog.showOnlyOnce(getSupportFragmentManager(), "GenericDialog");
				}
				else
					CustomAlertDialog.makeDialog(OrcaPlayerActivity.this, null, message, false, true,true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
			}

			if(!canPlay3G && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE){
				message = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.courtesy.noplayover3G");

				if(isTablet){
					GenericDialog nonPlayableDialog = new GenericDialog();
					nonPlayableDialog.setMessage(message);
					nonPlayableDialog.showOnlyOnce(getSupportFragmentManager(), "GenericDialog");
				}
				else
					CustomAlertDialog.makeDialog(OrcaPlayerActivity.this, null, message, false, true,true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
			}
		}
	}

	private void updateMediaInfo() {
		Log.d("###", "-----------------");
		Log.d("###", "updateMediaInfo");
		Log.d("###", "-----------------");

		mSelectedMedia = buildMediaInfo();
	}

	/**
	 * mCpIdCC must hold a number here. The video URL comes from the trailer or VOD CDN data for
	 * that cp id, and the selected episode id is used when set, otherwise the current content id.
	 */
	private MediaInfo buildMediaInfo() {
		Log.d("###", "-----------------");
		Log.d("###", "updateMediaInfo");
		Log.d("###", "-----------------");

		int profileCode = Integer.parseInt(mCpIdCC);
		String videoUrl = (mIsTrailer ?
				ServerDataManager.getInstance().getDataModel().getCdnTrailer(profileCode) :
				ServerDataManager.getInstance().getDataModel().getCdnVod(profileCode)).getBody().getSwitchData().getVideo().getSrc();

		int contentId = mSelectedEpisodeContentId == 0 ? getContentId() : mSelectedEpisodeContentId;
		return PlayerUtils.buildMediaInfo(String.valueOf(contentId), videoUrl, mCpIdCC, mCategoryId, mSeasonContentId, mOrderId, mIsEpisode, mIsTrailer, mContentDetailsCC);
	}

	/**
	 * Finds the selected episode in the category list and derives its neighbours: in [A, B, C]
	 * with B selected, prev is A and next is C, and a missing side stays 0. The title and episode
	 * map are updated, so mEpisodeMap must not be null.
	 */
	private void updateEpisodeInfo() {

		Log.d("###","updateEpisodeInfo()");

		mPlaybackPosition = 0;
		String episodeTitle = "";
		int prevEpisodeContentId = 0;
		int nextEpisodeContentId = 0;
		int prevEpisodeNum = 0;
		int nextEpisodeNum = 0;

		mWatchNextEpisodeView.reset();
		autoPlayNextEnabled = true;

		// Go points to a specific episode
		List<GenericData> episodeList = ServerDataManager.getInstance().getDataModel().getContentList(mCategoryId);
		for (int i = 0; i < episodeList.size(); i++) {
			if (mSelectedEpisodeContentId == episodeList.get(i).getContentId()) {
				mCurrentData = episodeList.get(i);

				if (i > 0) {
					prevEpisodeContentId = episodeList.get(i - 1).getContentId();
					prevEpisodeNum = episodeList.get(i - 1).getOrderId();
				}

				if (i + 1 < episodeList.size()) {
					nextEpisodeContentId = episodeList.get(i + 1).getContentId();
					nextEpisodeNum = episodeList.get(i + 1).getOrderId();
				}

				mOrderId = episodeList.get(i).getOrderId();
				episodeTitle = episodeList.get(i).getContentTitle();
				break;
			}
		}

		mContentTitle = mContentDetailsCC.getContentInfoList().get(0).getContentTitle() + " - " + episodeTitle;
		mCanDisplayWatchNextEpisode = (nextEpisodeContentId != 0);

		mEpisodeMap.put("PREV_CONTENT_ID", prevEpisodeContentId);
		mEpisodeMap.put("NEXT_CONTENT_ID", nextEpisodeContentId);
		mEpisodeMap.put("PREV_EPISODE_NUM", prevEpisodeNum);
		mEpisodeMap.put("NEXT_EPISODE_NUM", nextEpisodeNum);
		mEpisodeMap.put("ORDER_ID", mOrderId);
		mMediaTitleView.setText(mContentTitle);

		setupEpisodeUi(episodeTitle);
	}

	/**
	 * Dismissing the popup turns off auto-play, tells the receiver to stop its watch-next
	 * countdown and gives the controls back.
	 */
	@Override
	public void onExitWatchNextEpisodeClick() {
		autoPlayNextEnabled = false;
		mWatchNextEpisodeView.stopCountDown();
		mOnWatchNext = false;
		try{
			JSONObject obj = new JSONObject();
			obj.put("Type", "stopwatchnext");
			sendDataMessage(obj.toString());
		}catch (JSONException e){
			e.printStackTrace();
		}


		mIsControlsEnabled = true;
		Context context = getApplicationContext();
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_down);
		mWatchNextEpisodeView.setVisibility(View.GONE);
		mWatchNextEpisodeView.startAnimation(animation);
	}

	@Override
	public void onGoWatchNextEpisodeClick() {
		goToEpisode(false);
	}

	/**
	 * While casting in the foreground, the end goes to castingPlayFinished. Locally, streaming
	 * reports the stop and moves on or finishes depending on auto-play; downloads finish.
	 */
	@Override
	public void onCountDownFinish() {
		countDownFinished = true;
		if(CastManager.isConnected() && isActivityVisible){
			Log.d("###","onCountDownFinish() -> BEFORE castingPlayFinished");
			castingPlayFinished();
		} else {

			if(!mIsFromDownload){
				stopContent("onCountDownFinish");

				if(autoPlayNextEnabled)
					goToEpisode(false);
				else{
					Log.d("###","onCountDownFinish() -> 1 finish()");
					finish();
				}
			}
			else {
				Log.d("###","onCountDownFinish() -> 2 finish()");
				finish();
			}


		}
	}

    /**
     * Shows the popup once during the last 20 s. With a 3,600,000 duration and position 3,581,000
     * it appears, and the countdown runs 3,600,000 − 3,581,000 − 1000 = 18,000 ms.
     */
    private void displayWatchNextEpisode(int actualDuration, int currentPosition) {
        if(!mCanDisplayWatchNextEpisode){
            return;
        }
        if (NetworkUtil.getConnectivityStatus(this, true) != NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED
                && mContentDetails != null
                && (View.VISIBLE != mWatchNextEpisodeView.getVisibility())
                && currentPosition >= (actualDuration - 20000)
                && mWatchNextEpisodeView.canBeDispalyed()) {
            Animation slideInUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.watch_next_epidoe_slide_in_up);
            mWatchNextEpisodeView.setVisibility(View.VISIBLE);
            mWatchNextEpisodeView.bringToFront();
            mOnWatchNext = true;
            mWatchNextEpisodeView.startAnimation(slideInUp);
            mIsControlsEnabled = false;
            if(!mWatchNextEpisodeView.isStartCountDown()){
                mWatchNextEpisodeView.startCountDown(actualDuration - currentPosition - 1000);
            }
        }
    }

    /**
     * Plays the neighbouring episode through StartPlayerActivity when the CDN result meta is OK,
     * forwarding ids, details, cp ids and any stored bookmark, then finishes. Otherwise the
     * decoded CDN error code is shown for VOD.
     */
    private void startPlayerEpisode(String videoType, String section, int skin) {
        Log.d("###", "startPlayerEpisode videoType -> " + videoType);
        Log.d("###", "                     section -> " + section);
        Log.d("###", "                        skin -> " + skin);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        mPlaybackPosition = 0;
        mWatchNextEpisodeView.reset();
        autoPlayNextEnabled = true;
        int cpId = (mCpIdCC != null) && !mCpIdCC.isEmpty() ? Integer.valueOf(mCpIdCC) : getCpId(3003);
        String errorMessage = "";
        boolean authorized = false;
        for (MetaData meta : ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getHead().getMeta()) {
            if (meta.name.equals("result")) {
                authorized = meta.Content.equals("OK");
            }
        }

        if (authorized) {
            String videoUrl = ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getBody().getSwitchData().getVideo().getSrc();

            Intent browsingIntent = new Intent(this, StartPlayerActivity.class);

            if (!CastManager.isConnected()) {
                if(mNextEpisodeClick) {
                    browsingIntent.putExtra("extra_content_id", mNextEpisodeContentId);
                }
                else{
                    browsingIntent.putExtra("extra_content_id", mPrevEpisodeContentId);

                }
                browsingIntent.putExtra("should_play_remote", false);
                browsingIntent.putExtra("extra_aggregated_details", mContentDetails);
            } else {
                CastManager.getInstance(this).stop();
                if(mNextEpisodeClick) {
                    mSelectedEpisodeContentId = mNextEpisodeContentId;
                }else{
                    mSelectedEpisodeContentId = mPrevEpisodeContentId;

                }

                browsingIntent.putExtra("extra_content_id", mSelectedEpisodeContentId);
                browsingIntent.putExtra("should_play_remote", true);
                if(mCpIdCC != null && !mCpIdCC.isEmpty())
                    browsingIntent.putExtra("extra_aggregated_details", mContentDetailsCC);
                else
                    browsingIntent.putExtra("extra_aggregated_details", mContentDetails);
            }

            browsingIntent.putExtra("extra_cp_id", cpId);
            if(mCpIdCC != null && !mCpIdCC.isEmpty())
                browsingIntent.putExtra("extra_cp_id_cc", mCpIdCC);
            if(ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(mSelectedEpisodeContentId) != null){
                AggregatedContentRightsData data = ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(mSelectedEpisodeContentId);
                if(data.getBookmark() > 0){
                    browsingIntent.putExtra("extra_bookmark",data.getBookmark());
                }
            }
            browsingIntent.putExtra("is_episode", true);
            browsingIntent.putExtra("extra_category_id", mCategoryId);
            browsingIntent.putExtra("extra_season_content_id", getIntent().getIntExtra("extra_season_content_id", -1));
            browsingIntent.putExtra("video_url", videoUrl);
            browsingIntent.putExtra("EPISODE_SECTION", section);
            browsingIntent.putExtra("SKIN",skin);
            browsingIntent.putExtra("SHOWED_PROMO_KEY",promoWasShown);
            startActivityForResult(browsingIntent, 0);
            Log.d("###", "startPlayerEpisode() -> finish()");
            finish();
        } else {
            if (videoType.equals("VOD")) {
                 for (MetaData meta : ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getHead().getMeta()) {
                    if (meta.name.equals("code")) {
                        errorMessage = meta.Content;
                        break;
                    }
                }
                errorMessage = ServerDataManager.getInstance().decodeMessageError(Constants.getGetCDN(), errorMessage);
                if (errorMessage != null) {
                    if (!isTablet) {
                        CustomAlertDialog alertDialog = CustomAlertDialog.makeDialog(this, null, errorMessage, false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
                        alertDialog.show();
                    } else {
                        GenericDialog genericDialog = new GenericDialog();
                        genericDialog.setMessage(errorMessage);
                        genericDialog.showOnlyOnce(getSupportFragmentManager(), "GenericDialog");
                    }
                }
                return;
            }
        }
    }
    /**
     * Opens WatchNextEpisodeActivity with the episode map and cp id when the CDN result is OK,
     * otherwise shows the decoded VOD error.
     */
    public void startPlayer(String videoType, String section, int skin) {
        Log.d("###", "startPlayer videoType -> " + videoType);
        Log.d("###", "              section -> " + section);
        Log.d("###", "                 skin -> " + skin);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        int cpId = (mCpIdCC != null) && !mCpIdCC.isEmpty() ? Integer.valueOf(mCpIdCC) : getCpId(2002);
        String errorMessage = "";
        boolean authorized = false;
        for (MetaData meta : ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getHead().getMeta()) {
            if (meta.name.equals("result")) {
                authorized = meta.Content.equals("OK");
            }
        }

        if (authorized) {
            HashMap<?, ?> previousNextEpisode = (HashMap<?, ?>) getIntent().getSerializableExtra("PREVIOUS_NEXT_EPISODE");
            Intent browsingIntent = new Intent(this, WatchNextEpisodeActivity.class);
            browsingIntent.putExtra("PREVIOUS_NEXT_EPISODE", previousNextEpisode);
            browsingIntent.putExtra("VIDEO_TYPE", videoType);
            browsingIntent.putExtra("extra_cp_id", cpId);
            browsingIntent.putExtra("EPISODE_SECTION", section);
            browsingIntent.putExtra("SKIN",skin);
            browsingIntent.putExtra("SHOWED_PROMO_KEY",promoWasShown);
            startActivity(browsingIntent);
            finish();
        } else {
            if (videoType.equals("VOD")) {
                for (MetaData meta : ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getHead().getMeta()) {
                    if (meta.name.equals("code")) {
                        errorMessage = meta.Content;
                        break;
                    }
                }
                errorMessage = ServerDataManager.getInstance().decodeMessageError(Constants.getGetCDN(), errorMessage);
                if (errorMessage != null) {
                    if (!isTablet) {
                        CustomAlertDialog alertDialog = CustomAlertDialog.makeDialog(this, null, errorMessage, false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
                        alertDialog.show();
                    } else {
                        GenericDialog genericDialog = new GenericDialog();
                        genericDialog.setMessage(errorMessage);
                        genericDialog.showOnlyOnce(getSupportFragmentManager(), "GenericDialog");
                    }
                }
                return;
            }
        }
    }

    /**
     * Uses the cached category list when present; otherwise it requests SEASON for the menu or
     * SERIES for the initial fetch, and remembers which one the reply is for.
     */
    private void requestSeriesPlaylist(boolean isMenuSimilarRequest) {
        boolean isPlaylistPopulated = false;
        try {
            if (ServerDataManager.getInstance().getDataModel().getContentList(mCategoryId) != null) {
                isPlaylistPopulated = true;
            }
        } catch (NullPointerException exc) {
            exc.printStackTrace();
        }
        if (!isPlaylistPopulated) {
            GetContentListParams getSectionPlaylistParams = new GetContentListParams(String.valueOf(mCategoryId));
            if(isMenuSimilarRequest)
                getSectionPlaylistParams.setContentType("SEASON");
            else
                getSectionPlaylistParams.setContentType("SERIES");
            getSectionPlaylistParams.setCallerPage(ServerDataManager.getInstance().getDataModel().getCallerPage());
            getSectionPlaylistParams.setCallerPageId(ServerDataManager.getInstance().getDataModel().getCallerPageId());
            getSectionPlaylistParams.setCallerPageName(ServerDataManager.getInstance().getDataModel().getCallerPageName());
            getSectionPlaylistParams.setCategoryName(NavigationTracker.getSectionTitle()!=null && NavigationTracker.getSectionTitle().size() > 0 ? (String) NavigationTracker.getSectionTitle().get(0) : "");

            if(ServerDataManager.getInstance().getDataModel().getUser() != null) {
                getSectionPlaylistParams.setIsAnonymous(false);
            } else {
                getSectionPlaylistParams.setIsAnonymous(true);
            }

            ServerDataManager.getInstance().requestGetContentList(getSectionPlaylistParams);
            this.isForAdditionalView = isMenuSimilarRequest;
        } else {
            setMenuMoreEpisodesArrayContent();
        }
    }


        /**
         * Flips the favourite state on the server and refreshes the menu entry.
         */
        @Override
        public void onSetFavouriteClick() {
            addFavorite();
            mAdditionPlayerView.setContentShowView(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SET_FAVORITES, null);
        }



    /**
     * Requests the favourites list; the reply fills the favourites menu.
     */
    @Override
    public void onShowFavouriteClick() {
        GetArrayContentListParams getArrayFavouritesContentListParams = new GetArrayContentListParams(0);
        getArrayFavouritesContentListParams.setContentType("FAVOURITES");
        getArrayFavouritesContentListParams.setCategoryID(Constants.EMBEDDED_IDS.favourites);
        getArrayFavouritesContentListParams.setCategoryName("PLAYER");
        getArrayFavouritesContentListParams.setHits(ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.homepages.array.hits"));
        getArrayFavouritesContentListParams.setCallerPage(ServerDataManager.getInstance().getDataModel().getCallerPage());
        getArrayFavouritesContentListParams.setCallerPageId(ServerDataManager.getInstance().getDataModel().getCallerPageId());
        getArrayFavouritesContentListParams.setCallerPageName(ServerDataManager.getInstance().getDataModel().getCallerPageName());

        ServerDataManager.getInstance().requestGetArrayContentList(getArrayFavouritesContentListParams);
    }

    /**
     * The keep-alive stops while browsing. Episodes show the other episodes, and other content
     * shows the cached similar list or requests it.
     */
    @Override
    public void onShowSimilarContentClick() {
        clearKeepAlive();

        if (mIsEpisode) {
            // Other episodes of the season
            requestSeriesPlaylist(true);
        } else {
            if (ServerDataManager.getInstance().getDataModel().getSimilarContents(getContentId()) != null) {
                setMenuSimilarArrayContent();
            } else {
                GetSimilarContentsParams getSimilarContentsParams = new GetSimilarContentsParams();
                getSimilarContentsParams.setContentId(getContentId());
                getSimilarContentsParams.setCallerPageId(ServerDataManager.getInstance().getDataModel().getCallerPageId());
                getSimilarContentsParams.setCallerPageName(ServerDataManager.getInstance().getDataModel().getCallerPageName());
                getSimilarContentsParams.setContentType("VOD");
                getSimilarContentsParams.setCallerPage("LEAFPAGE");
                ServerDataManager.getInstance().requestGetSimilarContents(getSimilarContentsParams);
            }
        }
    }

    /**
     * Shows the description from the cast media's custom data, so mSelectedMedia must be set.
     */
    @Override
    public void onShowDescriptionClick() {
        mAdditionPlayerView.setContentShowView(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SHOW_DESCRIPTION, mSelectedMedia.getCustomData().optString("description"));
    }


    /**
     * Closing the extra menu brings the controls back.
     */
    @Override
    public void onCloseViewClick() {
        mAdditionPlayerView.setVisibility(View.INVISIBLE);
        toggleControlsVisibility(true, false);
    }


    protected void setMenuSimilarArrayContent() {
        ContentArrayAdapter adapter = new ContentArrayAdapter(this, 0, ServerDataManager.getInstance().getDataModel().getSimilarContents(getContentId()), null);
        adapter.setHideRating(true);
        mAdditionPlayerView.setContentShowView(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SHOW_SIMILAR_CONTENT, adapter);
    }

    private void setMenuFavouritesArrayContent(String categoryId) {
        ContentArrayAdapter adapter = null;
        if (categoryId != null && !categoryId.isEmpty()) {
            adapter = new ContentArrayAdapter(this, 0, ServerDataManager.getInstance().getDataModel().getArrayContentList(categoryId), null);
        } else {
            adapter = new ContentArrayAdapter(this, 0, ServerDataManager.getInstance().getDataModel().getArrayContentList(String.valueOf(Constants.EMBEDDED_IDS.favourites)), null);

        }
        adapter.setHideRating(true);
        mAdditionPlayerView.setContentShowView(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SHOW_FAVORITES, adapter);

    }

    /**
     * Picking an episode stores its id in the data model and finishes this activity, leaving the
     * next step to whoever reads that id.
     */
    protected void setMenuMoreEpisodesArrayContent() {
        if (mMenuSimilarArray == null) {
            return;
        }
        mMenuSimilarArray.forceHeight(false);
        MoreEpisodesContentArrayAdapter adapter = new MoreEpisodesContentArrayAdapter(this, 0, ServerDataManager.getInstance().getDataModel().getContentList(mCategoryId), null);
        adapter.setHideRating(true);
        mMenuSimilarArray.setIsForPlayer(true);
        mMenuSimilarArray.setAdapter(adapter);
        mAdditionPlayerView.setContentShowView(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SHOW_OTHER_EPISODES, adapter);
        this.mMenuSimilarArray.setOnContentArrayInteractionListener(new OnContentArrayInteractionListener() {
            @Override
            public void onMoreClicked() {
            }

            @Override
            public void onTitleClicked() {
            }

            @Override
            public void onPlayIconClicked(ArrayList<GenericData> contentList, GenericData selectedData) {
            }

            @Override
            public void onContentSelected(ArrayList<GenericData> contentList, GenericData selectedData) {
                ServerDataManager.getInstance().getDataModel().setSelectedEpisodeId(selectedData.getContentId());
                Log.d("###", "onContentSelected() -> finish()");
                finish();
            }

            @Override
            public void onLaMiaListaClicked(GenericData data, View v) {

            }
        });
    }

    /**
     * Sends the opposite of the local favourite flag and flips it. Episodes send the current
     * entry's series, season and category ids where non-zero; other content sends the content id
     * as VOD.
     */
    private void addFavorite() {
        SetFavoriteParams addFavoriteParams = new SetFavoriteParams();
        addFavoriteParams.setChannel(Constants.CHANNEL);
        GenericData mCurrentData = this.mCurrentData;
        if (mIsEpisode) {
            if (mCurrentData != null) {
                if (mCurrentData.getSeriesId() != null && (mCurrentData.getSeriesId().intValue() != 0)) {
                    addFavoriteParams.setSeriesId(mCurrentData.getSeriesId());
                    addFavoriteParams.setSeriesContentId(mCurrentData.getSeriesContentId());
                }
                if (mCurrentData.getSeasonId() != null && (mCurrentData.getSeasonId().intValue() != 0)) {
                    addFavoriteParams.setSeasonId(mCurrentData.getSeasonId());
                    addFavoriteParams.setSeasonContentId(mCurrentData.getSeasonContentId());
                }
                if (mCurrentData.getCategoryId() != 0) {
                    addFavoriteParams.setCategoryId(mCurrentData.getCategoryId());
                }
                addFavoriteParams.setContentId(mCurrentData.getContentId());
                addFavoriteParams.setContentType(mCurrentData.getContentType());
            }
            if (favourite) {
                addFavoriteParams.setIsFavorite("N");
                favourite = false;
            } else {
                addFavoriteParams.setIsFavorite("Y");
                favourite = true;
            }
        } else {
            addFavoriteParams.setContentId(getContentId());
            addFavoriteParams.setContentType("VOD");
            if (!favourite) {
                addFavoriteParams.setIsFavorite("Y");
                favourite = true;
            } else {
                favourite = false;
                addFavoriteParams.setIsFavorite("N");
            }
        }
        ServerDataManager.getInstance().requestSetFavorite(addFavoriteParams);
    }
    /**
     * After an episode switch the splash image is reloaded for the new content.
     */
    private void updatePlayerSplashView() {
        if ((mNextEpisodeClick)||(mPrevEpisodeClick)) {
            ServerDataManager.getInstance().getImage(mPlayerSplashView, String.valueOf(getContentId()), Constants.PARAMS_IMAGE_SERVICE.SPLASH_PLAYER);
        }
    }

    /**
     * Reapplies the immersive full-screen flags after ms milliseconds on the main handler.
     */
    private void hideNavigationBar(int ms) {
        final View decorView = getWindow().getDecorView();
        mAsyncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);

            }
        }, ms);
    }
    
    
    /**
     * Return error String from VOPlayer media error
     *
     * @param what VOPlayer media error
     *
     * @return error String
     */
    private String getErrorString(int what) {
        // Codes not listed give an empty string.
        String errorString = "";
        switch (what) {
            case -2113929212:
                errorString = "MEDIA_ERROR_BAD_LICENSE";
                break;
            case 8002:
                errorString = "MEDIA_ERROR_ILLEGAL_STATE";
                break;
            case 4004:
                errorString = "MEDIA_ERROR_NETWORK_BAD_URL";
                break;
            case 4005:
                errorString = "MEDIA_ERROR_NETWORK_HTTP_UNAUTHORIZED";
                break;
            case 4006:
                errorString = "MEDIA_ERROR_NETWORK_HTTP_FORBIDDEN";
                break;
            case 4007:
                errorString = "MEDIA_ERROR_NETWORK_HTTP_REQUEST_TIMEOUT";
                break;
            case 4008:
                errorString = "MEDIA_ERROR_NETWORK_HTTP_CONFLICT";
                break;
            case 4009:
                errorString = "MEDIA_ERROR_NETWORK_HTTP_GONE";
                break;
            case 4010:
                errorString = "MEDIA_ERROR_NETWORK_HTTP_INTERNAL_SERVER_ERROR";
                break;
            case 4013:
                errorString = "MEDIA_ERROR_NETWORK_HTTP_SERVICE_UNAVAILABLE";
                break;
            case 4014:
                errorString = "MEDIA_ERROR_NETWORK_HTTP_GATEWAY_TIMEOUT";
                break;
            case 4015:
                errorString = "MEDIA_ERROR_NETWORK_HTTP_VERSION_NOT_SUPPORTED";
                break;
            case 8006:
                errorString = "MEDIA_ERROR_MISSING_LICENSE_TIMEOUT";
                break;
            case 3100:
                errorString = "MEDIA_ERROR_DRM";
                break;
            case 3101:
                errorString = "MEDIA_ERROR_DRM_NOT_SUPPORTED";
                break;
            case 3102:
                errorString = "MEDIA_ERROR_DRM_FAIL";
                break;
            case 3103:
                errorString = "MEDIA_ERROR_DRM_BAD_ARGUMENTS";
                break;
            case 3104:
                errorString = "MEDIA_ERROR_DRM_MISSING_PERMISSION";
                break;
            case 3105:
                errorString = "MEDIA_ERROR_DRM_NETWORK_COMMUNICATION_FAILURE";
                break;
            case 3106:
                errorString = "MEDIA_ERROR_DRM_TRUSTED_TIME_NOT_SET";
                break;
            case 3107:
                errorString = "MEDIA_ERROR_DRM_INIT_PARAMS_NOT_SET";
                break;
            case 3108:
                errorString = "MEDIA_ERROR_DRM_NOT_AUTHORIZED";
                break;
            case 3109:
                errorString = "MEDIA_ERROR_DRM_SERVER_NOT_REACHABLE";
                break;
            case 3110:
                errorString = "MEDIA_ERROR_DRM_NOT_INITIALIZED";
                break;
            case 1:
                errorString = "MEDIA_ERROR_UNKNOWN";
                break;
            case 1009:
                errorString = "MEDIA_ERROR_NO_ATERNATE_SUPPORTED";
                break;
        }
        return errorString;
    }
    
    /**
     * Return info string from VOPlayer media info
     *
     * @param info VOPlayer media info
     *
     * @return info string
     */
    private String getInfoString(int info) {
        // Used for logging; codes not listed give an empty string.
        String infoString = "";
        switch (info) {
            case 7000:
                infoString = "MEDIA_INFO_VIDEOEXPERIENCEHD";
                break;
            case 7001:
                infoString = "MEDIA_INFO_VIDEOEXPERIENCEHD_ENABLE";
                break;
            case 7002:
                infoString = "MEDIA_INFO_VIDEOEXPERIENCEHD_DISABLE";
                break;
            case 8000:
                infoString = "MEDIA_INFO_GENERIC";
                break;
            case 1008:
                infoString = "MEDIA_INFO_HD_DECODING_NOT_SUPPORTED";
                break;
            case 8004:
                infoString = "MEDIA_INFO_SCRUBBING_LEGACY_AVAILABLE";
                break;
            case 8007:
                infoString = "MEDIA_INFO_AD_SEEK_FORBIDDEN";
                break;
            // MEDIA_INFO_FRAGMENT_TYPE_AUDIO shares the value 1, so it is reported as MEDIA_INFO_UNKNOWN
            case 1:
                infoString = "MEDIA_INFO_UNKNOWN";
                break;
            case 700:
                infoString = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                break;
            case 800:
                infoString = "MEDIA_INFO_BAD_INTERLEAVING";
                break;
            case 801:
                infoString = "MEDIA_INFO_NOT_SEEKABLE";
                break;
            case 802:
                infoString = "MEDIA_INFO_METADATA_UPDATE";
                break;
            case 2000:
                infoString = "MEDIA_INFO_SUBTITLE";
                break;
            case 2003:
                infoString = "MEDIA_INFO_NEW_SUBTITLE_TRACK";
                break;
            case 2100:
                infoString = "MEDIA_INFO_SUBTITLE_BEGIN";
                break;
            case 2200:
                infoString = "MEDIA_INFO_SUBTITLE_END";
                break;
            case -1:
                infoString = "MEDIA_INFO_FRAGMENT_TYPE_UNKNOWN";
                break;
            case 0:
                infoString = "MEDIA_INFO_FRAGMENT_TYPE_VIDEO";
                break;
            case 2:
                infoString = "MEDIA_INFO_FRAGMENT_TYPE_TEXT";
                break;
            case 3:
                infoString = "MEDIA_INFO_FRAGMENT_TYPE_DATA";
                break;
            case 4000:
                infoString = "MEDIA_INFO_NETWORK";
                break;
            case 4001:
                infoString = "MEDIA_INFO_NETWORK_DOWN";
                break;
            case 4002:
                infoString = "MEDIA_INFO_NETWORK_NO_FILE";
                break;
            case 4003:
                infoString = "MEDIA_INFO_NETWORK_UP";
                break;
            case 3000:
                infoString = "MEDIA_INFO_DRM";
                break;
            case 3001:
                infoString = "MEDIA_INFO_DRM_RIGHTS_ACQUISITION_BEGIN";
                break;
            case 3002:
                infoString = "MEDIA_INFO_DRM_RIGHTS_ACQUISITION_END";
                break;
            case 3004:
                infoString = "MEDIA_INFO_DRM_PERSONALIZATION_BEGIN";
                break;
            case 3005:
                infoString = "MEDIA_INFO_DRM_PERSONALIZATION_END";
                break;
            case 10000:
                infoString = "MEDIA_INFO_CONTENT_INSERTION";
                break;
            case 10001:
                infoString = "MEDIA_INFO_PRIMARY_CONTENT_STARTED";
                break;
            case 10002:
                infoString = "MEDIA_INFO_SECONDARY_CONTENT_STARTED";
                break;
            case 10003:
                infoString = "MEDIA_INFO_SECONDARY_CONTENT_FINISHED";
                break;
            case 1000:
                infoString = "MEDIA_INFO_HTTP_STREAMING";
                break;
            case 1001:
                infoString = "MEDIA_INFO_CURRENT_BITRATE";
                break;
            case 1002:
                infoString = "MEDIA_INFO_ALTERNATE_CHANGE";
                break;
            case 1004:
                infoString = "MEDIA_INFO_EVENT_PLAYLIST_START";
                break;
            case 1005:
                infoString = "MEDIA_INFO_EVENT_PLAYLIST_STOP";
                break;
            case 1007:
                infoString = "MEDIA_INFO_NEW_METADATA_ID3";
                break;
            case 1011:
                infoString = "MEDIA_INFO_AES_KEYS_NOT_VALID";
                break;
            case 1013:
                infoString = "MEDIA_INFO_SEEKABLE_RANGE_CHANGED";
                break;
            case 1100:
                infoString = "MEDIA_INFO_NEW_CHUNK_DOWNLOADED";
                break;
            case 1200:
                infoString = "MEDIA_INFO_NEW_HEADER_AVAILABLE";
                break;
            case 17001:
                infoString = "MEDIA_INFO_SCRUBBING_AVAILABLE";
                break;
            case 17002:
                infoString = "MEDIA_INFO_SCRUBBING_COMPLETE";
                break;
            case 17003:
                infoString = "MEDIA_INFO_SCRUBBING_NOT_AVAILABLE";
                break;
            case 11000:
                infoString = "MEDIA_INFO_VAST";
                break;
            case 11001:
                infoString = "MEDIA_INFO_VAST_ADVERTISEMENT";
                break;
            case 11002:
                infoString = "MEDIA_INFO_VAST_NOT_ADVERTISEMENT";
                break;
            case 11003:
                infoString = "MEDIA_INFO_VAST_SKIPPABLE_IN_SEC";
                break;
            case 11004:
                infoString = "MEDIA_INFO_AD_SWITCH_POINT_DETECTED";
                break;
            case 11006:
                infoString = "MEDIA_INFO_VAST_SERVER_COOKIES";
                break;
            case 6000:
                infoString = "MEDIA_INFO_BENCHMARK";
                break;
            case 6001:
                infoString = "MEDIA_INFO_BENCHMARK_STARTED";
                break;
            case 6002:
                infoString = "MEDIA_INFO_BENCHMARK_DONE";
                break;
            case 6003:
                infoString = "MEDIA_INFO_BENCHMARK_FAIL";
                break;
        }
        return infoString;
    }
    
    private enum ControlsState {
        UI_READY_TO_SHOW, UI_READY_TO_HIDE, UI_SHOWING, UI_HIDING
    }
    
    /**
     * Required by the interfaces this activity implements; these events need no handling.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {}
    
    @Override
    public void onVideoSizeChanged(VOPlayer VOPlayer, int width, int height) {}
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
    
    // Logs the player events it receives
    private class VOPlayerStateMachine
            implements VOPlayer.OnInfoListener,
            VOPlayer.OnPreparedListener,
            VOPlayer.OnSeekCompleteListener,
            VOPlayer.OnCompletionListener,
            VOPlayer.OnVideoSizeChangedListener,
            VOPlayer.OnBufferingUpdateListener,
            VOPlayer.OnDownloadUpdateListener,
            VOPlayer.OnErrorListener {
        /**
         * Logs the info name and, for the four DRM stage values, the stage name.
         */
        @Override
        public boolean onInfo(VOPlayer VOPlayer, int arg1, int arg2) {
            
            Log.d("###", "onInfo getInfoString " + getInfoString(arg1));
            if (arg2 == 3004) {
                Log.d("###", "	 onInfo MEDIA_INFO_DRM_PERSONALIZATION_BEGIN");
            }
            
            if (arg2 == 3005) {
                Log.d("###", "	 onInfo MEDIA_INFO_DRM_PERSONALIZATION_END");
            }
            
            if (arg2 == 3001) {
                Log.d("###", "	 onInfo MEDIA_INFO_DRM_RIGHTS_ACQUISITION_BEGIN");
            }
            
            if (arg2 == 3002) {
                Log.d("###", "	 onInfo MEDIA_INFO_DRM_RIGHTS_ACQUISITION_END");
            }
            
            return true;
        }
        
        @Override
        public void onPrepared(VOPlayer mp) {
            Log.d("###", "onInfo mp " + mp);
        }
        
        //@formatter:off
        public void onSeekComplete(VOPlayer mp) { Log.d("###", "onSeekComplete mp " + mp); }
        public void onCompletion(VOPlayer mp) {	Log.d("###", "onCompletion mp " + mp); }
        public void onVideoSizeChanged(VOPlayer mp, int width, int height) { Log.d("###", "onVideoSizeChanged mp " + mp + ", [" + width + "x" + height + "]"); }
        public void onBufferingUpdate(VOPlayer mp, int bufferPercentage) { Log.d("###", "onBufferingUpdate mp " + mp + ", bufferPercentage " + bufferPercentage); }
        public void onDownloadUpdate (VOPlayer mp, int percent) { Log.d("###", "onVideoSizeChanged mp " + mp + ", percent " + percent);}
        public boolean onError(VOPlayer mp, int what, int extra) {
            Log.d("###", "onError mp " + mp + " error -> " + getErrorString(what));
            return true;
        }
        //@formatter:on
    }}
