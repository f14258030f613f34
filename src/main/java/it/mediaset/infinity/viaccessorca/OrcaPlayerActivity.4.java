package it.mediaset.infinity.viaccessorca;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.viaccessorca.common.VOUtils;
import com.viaccessorca.drm.VOWidevineAgent;
import com.viaccessorca.voplayer.VOPlayer;
import com.viaccessorca.voplayer.VOSurfaceView;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.WatchNextEpisodeView;
import it.mediaset.infinity.discretix.secureplayer.utils.PlayerUtils;
import it.mediaset.infinity.discretix.view.AdditionalPlayerView;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Player screen built on VOPlayer. It also serves as the listener for player callbacks, seek bar,
 * surface and animations. While a Chromecast session is connected, the transport buttons are
 * routed to CastManager.
 */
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

    /**
     * Position returned by getCurrentPosition whenever the local player is not playing, is null or
     * throws, and no cast session is active.
     */
    protected int mPlaybackPosition;
    private boolean isCdnFromChromecast;
    /**
     * Player play/pause button
     */
    private ImageButton mPlayPauseBtn = null;

    /**
     * Drawable for the play icon
     */
    private Drawable mPlayBtnDrawable = null;

    /**
     * Drawable for the pause icon
     */
    private Drawable mPauseBtnDrawable = null;

    /**
     * Playback timeline
     */
    private SeekBar mSeekbar = null;

    /**
     * Player seek back 30s button
     */
    private ImageView mFastBackwardBtn = null;

    /**
     * Player seek forward 30s button
     */
    private ImageView mFastForwardBtn = null;

    /**
     * Player display video surface
     */
    private VOSurfaceView mDisplaySurface = null;

    /**
     * Time text display: current position in 00:00 format
     */
    private TextView mElapsedTimeTxt = null;

    /**
     * Time text display: total duration in 00:00 format
     */
    private TextView mDurationTxt = null;

    /**
     * Player exit button
     */
    private ImageView mExitButton = null;

    /**
     * Player settings button
     */
    private ImageView mSettingsButton = null;

    /**
     * Player settings list
     */
    private ListView mSettingsListView = null;

    /**
     * Orca player engine
     */
    private VOPlayer mMediaPlayer = null;

    // Helper variables
    private boolean mSurfaceCreated = false;
    /**
     * Tracks which icon the button shows. PAUSE means playback is running, so togglePlayPause
     * reads PAUSE as "pause now" and PLAY as "resume now".
     */
    private PlayPauseBtnState mPlayPauseState = PlayPauseBtnState.DISABLE;
    private PlayerState mPlayerState = PlayerState.NONE;
    private int mDuration = 0;
    /**
     * Guards reset() in internalReset and internalCleanUp, so reset is only issued on a prepared
     * player.
     */
    private boolean isPlayerPrepared = false;
    private String mDrmLicenseAcquisitionUrl = null;
    private String mProxyUrl = null;
    private int mProxyPort = 0;
    private int mProxyType = 0;
    private String mDbFaasOffline = null;
    private boolean mFaasOfflineEnabled = false;
    private int mCodecType = 0;
    private boolean mScrubbingEnabled = false;
    /**
     * -1 means unset. setPlayerCustomModes only sends LiveLatency for values of 0 or more.
     */
    private int mLiveLatencyValue = -1;
    private Uri mMediaUri = null;
    private boolean mIsTrailer = false;
    private boolean mIsFromNotification = false;
    private boolean mIsFromDownload = false;
    protected List<Asset> mAssets = new ArrayList<>();

    private boolean isAudioForChromecast = false; // Parameter for use Audio track at the time of casting
    /**
     * Holds "pause", "play" or the initial empty string. Set only by togglePlayPause in the code
     * here.
     */
    private String isTogglePlayOrPause = ""; // Last play/pause toggle action
    private boolean playFinished = false;

    private enum PlayPauseBtnState {
        PLAY,
        PAUSE,
        DISABLE
    }

    private enum PlayerState {
        NONE,
        INIT,
        PLAYBACK,
        ERROR,
        COMPLETED
    }

    /**
     * The parameter shadows the field, so mDuration itself is not updated here. For zero or
     * negative durations the seek bar max is left as it was, and only the text views change.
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
     * An active cast session takes precedence. Otherwise the live player position is used only
     * while it is playing, and the stored mPlaybackPosition is used in every other case, including
     * when any call throws.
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
     * A player in an invalid state throws IllegalStateException from isPlaying(). That is reported
     * as not playing instead of propagating.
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

    private void internalReset() {
        if (null != mMediaPlayer && isPlayerPrepared) {
            mMediaPlayer.reset();
        }
    }

    /**
     * Reset and release the player
     */
    private void internalCleanUp() {
        // release() runs even for an unprepared player. The field is then nulled so
        // createMediaplayer builds a fresh instance next time.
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
        // The local icon is flipped from the cast session's playing state before the click is
        // forwarded, so the UI matches the receiver.
        if (v == mPlayPauseBtn) {
            if (CastManager.isConnected()) {
                toggleCastingPlayPause(CastManager.isPlaying());
                CastManager.getInstance(this).onPlayPauseClicked(null);
            } else {
                togglePlayPause();
            }
        } else if (v == mFastBackwardBtn) {
            int seekTo = 0;
            // Downloaded content always seeks the local player, even when a cast session is
            // connected.
            if (CastManager.isConnected() && !mIsFromDownload) {
                try {
                    long currentPosition = CastManager.getInstance(this).getPosition();
                    seekTo = (int) currentPosition - PlayerUtils.toSeconds(30);
                    // Clamped at 0, e.g. a position 10 s in gives 10 - 30 = -20 and lands at 0.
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
            // Runs for both branches, so a cast seek is also applied locally. After a cast
            // exception it uses whatever value seekTo had reached, 0 if none.
            seekTo(seekTo, true);
        } else if (v == mFastForwardBtn) {
            int seekTo = 0;
            if (CastManager.isConnected() && !mIsFromDownload) {
                try {
                    long currentPosition = CastManager.getInstance(this).getPosition();
                    seekTo = (int) currentPosition + PlayerUtils.toSeconds(30);
                    // Clamped to one second before the end, e.g. duration 600 s at position 590 s
                    // gives 620 and becomes 599.
                    seekTo = (seekTo >= (int) CastManager.getInstance(this).getDuration()) ? (int) CastManager.getInstance(this).getDuration() - PlayerUtils.toSeconds(1) : seekTo;
                    CastManager.getInstance(this).seekAndPlay(seekTo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                pauseThresholdTimer();

                seekTo = getCurrentPosition() + PlayerUtils.toSeconds(30);
                // mMediaPlayer must be non-null here, because it is dereferenced without a check.
                seekTo = (seekTo >= mMediaPlayer.getDuration()) ? mMediaPlayer.getDuration() - PlayerUtils.toSeconds(1) : seekTo;
            }
            seekTo(seekTo, true);
        } else if (v == mExitButton) {
            // closeActivity is skipped while casting. finish() below runs in either case.
            if (!CastManager.isCasting()) closeActivity();

            // If player is accessed by push notification
            if (mIsFromNotification) {
                // When the screen was opened from a push notification, HomeActivity is started
                // before this activity finishes.
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }

            Log.d("###", "onClick.mExitButton -> finish()");
            finish();
        } else if (v == mSettingsButton) {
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
        if (mElapsedTimeTxt != null) {
            if (position < 0) {
                // Negative positions are shown with a leading minus, e.g. -5000 is shown as "-"
                // followed by the text for 5000.
                mElapsedTimeTxt.setText("-" + VOUtils.convertTimeToText(-position));
            } else {
                mElapsedTimeTxt.setText(VOUtils.convertTimeToText(position));
            }
        }
    }

    /**
     * DISABLE only disables the button and keeps the current icon. When the button is null, the
     * method returns before mPlayPauseState is recorded.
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
        // Positions beyond the seek bar max are ignored, not clamped, so the cursor keeps its
        // previous place.
        if (position <= mSeekbar.getMax()) {
            mSeekbar.setProgress(position);
        }
    }

    /**
     * Create the player without any media file
     */
    private boolean createMediaplayer() {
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
     * Set to true for URIs ending in "/manifest". Once true, it suppresses prepareAsync and the
     * cast start in preparePlayback.
     */
    private boolean onlyWidevineUrlNeeded = false;

    /**
     * Configure the player and then call setDataSource
     */
    private void preparePlayback() {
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

        mPlayerState = PlayerState.INIT;
        playFinished = false;

        String mediaScheme = mMediaUri.getScheme();
        Log.d("###", "preparePlayback mIsFromDownload " + mIsFromDownload);
        Log.d("###", "                    mediaScheme " + mediaScheme);
        if (!mIsFromDownload) {
            // A missing data connection is only logged, and playback setup continues.
            if (null != mediaScheme && mediaScheme.startsWith("http") && !isDataConnectionAvailable()) {
                Log.d("###", "preparePlayback start - No data connection available !!");
            }
        }

        /* Configure the player*/
        try {
            Log.d("###", "preparePlayback mProxyType - " + mProxyType);
            Log.d("###", "                mProxyPort - " + mProxyPort);
            Log.d("###", "                 mProxyUrl - " + mProxyUrl);
            // The proxy type is always applied. Port and URL are only sent for a type above 0.
            mMediaPlayer.setProxyType(mProxyType);

            if (mProxyType > 0) {
                /* Setup proxy information */
                mMediaPlayer.setProxyPort(mProxyPort);
                mMediaPlayer.setProxyUrl(mProxyUrl);
            }

            final List<Cookie> cookies = ServerDataManager.getInstance().getNetworkService().getCookies();
            // Each cookie is sent to the player in a separate call.
            for (Cookie cookie : cookies) {
                mMediaPlayer.setCookie(Utils.cookieToString(cookie));
            }

            // A fresh list on every prepare keeps subtitle assets from piling up across sources.
            // Trailers get no subtitle assets.
            mAssets = new ArrayList<>();

            // Replace origin engine Subtitles with Custom Subtitles
            if (!mIsTrailer) {
                addSubtitleAssets();
            }

            if (CastManager.isConnected() && mIsFromDownload) {
            }

            /* Set some custom mode options */
            try {
                // Failure of the custom modes is logged and does not stop setup.
                setPlayerCustomModes();
            } catch (IllegalStateException | UnsupportedOperationException e) {
                Log.d("###", "preparePlayback, state exception: " + e.getMessage());
            }

            /* Limit the bitrate range when playing HLS manifest, Smooth Streaming manifest or DASH manifest */
            setBitrateLimits();

            /* Attach the video surface */
            mMediaPlayer.setVideoView(mDisplaySurface);

            isCdnFromChromecast = false;
            Log.d("###", "preparePlayback mMediaUri " + mMediaUri);

            // Manifest streams need the Widevine URL from the content details first
            if (mMediaUri.toString().toLowerCase().endsWith("/manifest")) {
                Log.d("###", "preparePlayback 1.1");
                onlyWidevineUrlNeeded = true;

                if (null != CastManager.getInstance(this).getMediaInfo()) {
                    Log.d("###", "preparePlayback 2.1");
                    isAudioForChromecast = true;

                    // contentId comes from the cast media's custom data. Integer.valueOf throws
                    // NumberFormatException, a subclass of IllegalArgumentException, so a bad id
                    // ends in the catch below.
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
                // Always forced to https here. For downloads a second setDataSource below switches
                // it back to http.
                mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(mMediaUri.toString().replace("http:", "https:")));
            }

            // Trailers skip Widevine license setup entirely.
            if (!mIsTrailer) {
                Log.d("###", "preparePlayback before setDataSource 1");
                String[] widevineCookies = Utils.cookiesToArray(ServerDataManager.getInstance().getNetworkService().getCookies());

                //	Register the DRM license acquisition url
                mMediaPlayer.getAgentWidevine().setLicenseAcquisitionURL(mDrmLicenseAcquisitionUrl);
                // License requests carry the same session cookies that were given to the player.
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

            if (CastManager.isConnected() && !mIsFromDownload && !onlyWidevineUrlNeeded) {
                if (mIsTrailer) {
                    Log.d("###", "preparePlayback BEFORE insternal start Trailer");
                    internalStartTrailer();
                } else {
                    Log.d("###", "preparePlayback BEFORE parse AUDIO TRACKs");
                    // Audio track parsing uses the http form of the media URI.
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
        // for both limits. A non-numeric setting throws NumberFormatException to the caller.
        NetworkUtil.NETWORK_CONNECTION_TYPE currentConnectionType = ((InfinityApplication) getApplication()).getCurrentConnectionType();

        int maxBitrate = 0;
        int minBitrate = 0;

        switch (currentConnectionType) {
            case TYPE_WIFI:
                String bitrateLimit = ServerDataManager.getInstance().getDataModel().getStringProperty("app.player.limitBitrate");
                maxBitrate = Integer.parseInt(bitrateLimit);

                String minBitrateSetting = ServerDataManager.getInstance().getDataModel().getStringProperty("appl.player.minBitrate");
                // An empty minimum setting falls back to 400000.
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
        // setCustomMode is only called when at least one option was added. If it is not supported,
        // that is logged and ignored.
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
     * In DISABLE state nothing is toggled, but the auto-hide timer is still restarted.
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
}
