package it.mediaset.infinity.viaccessorca;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ad4screen.sdk.A4S;
import com.google.android.gms.cast.MediaInfo;
import com.google.gson.JsonObject;
import com.lantanor.downloadmanager.utils.MyConstants;
import com.viaccessorca.voplayer.VOAudioTrack;
import com.viaccessorca.voplayer.VOPlayer;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AudioLang;
import it.mediaset.infinity.data.model.CDNData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.SubtitlesLang;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.params.KeepAliveParams;
import it.mediaset.infinity.discretix.EndPlayerActivity;
import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.WatchNextEpisodeView;
import it.mediaset.infinity.discretix.secureplayer.utils.CountdownTimerUtils;
import it.mediaset.infinity.discretix.view.AdditionalPlayerView;
import it.mediaset.infinity.download.SubtitleDownloader;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class OrcaPlayerActivity extends AppCompatActivity
        implements View.OnClickListener, VOPlayer.OnInfoListener,
        VOPlayer.OnPreparedListener,
        VOPlayer.OnSeekCompleteListener, VOPlayer.OnCompletionListener,
        VOPlayer.OnVideoSizeChangedListener,
        VOPlayer.OnBufferingUpdateListener,
        VOPlayer.OnDownloadUpdateListener, VOPlayer.OnErrorListener,
        SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback,
        Animation.AnimationListener, WatchNextEpisodeView.WatchNextEpisodeInterface, AdditionalPlayerView.AdditionalPlayerViewInterface {

    private long mPlaybackStartTime;

    private long mMinimumDeltaThresholdValue;
    private Timer keepAliveTimer;
    private TimerTask keepAliveTask;

    private MediaInfo mSelectedMedia;

    private CountdownTimerUtils mThresholdTimer;
    private WatchNextEpisodeView mWatchNextEpisodeView;
    private int mNextEpisodeContentId, mSelectedEpisodeContentId;

    private boolean mCanDisplayWatchNextEpisode;

    private AggregatedContentDetails mContentDetails;

    protected int mPlaybackPosition;
    private ImageButton mPlayPauseBtn = null;
    private SeekBar mSeekbar = null;
    private ImageView mFastBackwardBtn = null;
    private ImageView mFastForwardBtn = null;
    private TextView mElapsedTimeTxt = null;
    private TextView mDurationTxt = null;
    private boolean promoWasShown = false;
    private ImageView mSettingsButton = null;
    private VOPlayer mMediaPlayer = null;
    private int mDuration = 0;
    private Handler mAsyncHandler = null;
    private boolean mIsTrailer = false;
    private boolean mIsFromDownload = false;
    private boolean mIsEpisode = false;
    private boolean mIsLive = false;
    private boolean mIsPPV = false;

    private int getContentId() {
        // Cast media custom data takes precedence over the intent extra. With neither, the id is
        // 0.
        return mSelectedMedia != null ? mSelectedMedia.getCustomData().optInt("contentId") : getIntent().getIntExtra("extra_content_id", 0);
    }

    /**
     * All lookups use the "SD" quality. 2002 reads the content details, and 3003 reads the
     * selected episode id. Anything else uses the content details when present, else the player
     * init variants.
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

        CDNData cdndata = ServerDataManager.getInstance().getDataModel().getCdnVod(getCpId(2002));
        // Without CDN data, the device clock divided by 1000 stands in, so it stays in seconds
        // like the expiration date.
        long cdnUnixTimestamp = cdndata != null ? cdndata.getSystemTime() : (System.currentTimeMillis() / 1000);

        // Both values are in seconds, so the difference is too. For example, expiration 1,000,600
        // and CDN time 1,000,000 give 600 s, posted as 600,000 ms. An expiration already in the
        // past gives a negative delay, which Handler treats as zero.
        long remainingTime = expirationDate - cdnUnixTimestamp;

        // Pauses before storing the stop so playback halts before the activity finishes.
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
     * Hides all transport controls and the time labels, and zeroes the shown duration. Only
     * non-live content keeps the seek bar. Settings stay hidden for live and are shown for
     * non-trailer PPV.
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

    private boolean mOnWatchNext = false;

    private void startThresholdTimer() {
        // Counts down the full duration in 1 ms steps. The listener is empty, so the timer only
        // supplies elapsed time.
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

    private void pauseThresholdTimer() {
        if (mThresholdTimer != null && !mThresholdTimer.isPaused()) {
            mThresholdTimer.pause();
            // Captures the viewing time reached when paused. stopContent stores it as the
            // threshold delta.
            mDeltaThreshold = mThresholdTimer.getElapsedTime();
        }
    }

    private void resumeThresholdTimer() {
        if (mThresholdTimer != null && mThresholdTimer.isPaused()) {
            mThresholdTimer.resume(mDuration);
        }
    }

    //-----------
    //  METRICS
    //-----------

    private long mPauseTime = 0L;
    private long startupTime = -1L;
    private long start = System.currentTimeMillis();

    private boolean doStopContent = true;
    /**
     * Runs its body at most once while doStopContent is true. The synchronized check-and-clear
     * keeps concurrent or repeated callers from storing the bookmark or sending the threshold
     * event twice.
     */
    private void stopContent(String from) {
        Log.d("###", "stopContent ACTION" + " -> " +  from);
        long playerPosition = getCurrentPosition();
        // A negative player position skips the stop entirely for VOD. Live and PPV stop regardless
        // of position.
        boolean flagForStopContent = playerPosition >= 0 || mIsLive || mIsPPV;
        if ( flagForStopContent ) {
            Log.d("###", "stopContent IINNnnn");
            synchronized (OrcaPlayerActivity.this) {
                Log.d("###", "stopContent doStopContent " + doStopContent);
                if (doStopContent) {
                    doStopContent = false;
                    // The threshold event is skipped for trailers, during watch-next, and when no
                    // positive threshold is set.
                    if (mMinimumDeltaThresholdValue > 0 && !getIntent().getExtras().getBoolean("extra_is_trailer", false) && !mOnWatchNext) {
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "doStopContent()" + "; mMinimumDeltaThresholdValue = " + mMinimumDeltaThresholdValue);
                        }
                        // Counts active viewing time only. Example: started at 0, now 100,000 ms,
                        // 20,000 ms paused gives 80,000 ms, which meets a 60,000 ms threshold and
                        // sends event 5002.
                        if (System.currentTimeMillis() - mPlaybackStartTime - mPauseTime >= mMinimumDeltaThresholdValue) {
                            sendAccengageCustomEvent(5002);
                        }
                    }

                    Log.d("StopContent", "from: " + from);
                    // Must run before updateStopContent so mDeltaThreshold holds the elapsed
                    // viewing time when it is stored. It is reset to 0 just after.
                    pauseThresholdTimer();
                    updateStopContent();
                    // Resets the startup metrics so the next movieStarted measures from this
                    // point.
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
     * Stores the bookmark as mPlaybackPosition for VOD, and 0 for live, PPV or a finished movie.
     * The ratio is position over duration: 30,000 of 120,000 gives 0.25. Without a player,
     * bookmark and ratio stay 0.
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

    public void closeActivity() {
        // The keep-alive always stops. Stopping content and the rating screen happen only when not
        // casting and not playing a download or trailer.
        clearKeepAlive();
        if (!CastManager.isConnected() && !mIsFromDownload && !mIsTrailer) {
            stopContent("closeActivity");
            internalPause();
            goToRatingActivity();
        }
    }

    public void movieStarted() {
        // The start event and start time apply only to streamed, non-trailer playback.
        if (!mIsFromDownload && !getIntent().getExtras().getBoolean("extra_is_trailer", false)) {
            if(MyConstants.LOG_IS_ENABLED) {
                Log.v("###", "InfinityPlayerActivity" + " - " + "movieStarted()");
            }
            mPlaybackStartTime = System.currentTimeMillis();
            sendAccengageCustomEvent(5005);
        }
        updateMediaControls(CastManager.isConnected() && !mIsFromDownload);
        toggleSplashView(true);
        // Startup time runs from field initialisation or the last stopContent until playback
        // starts.
        startupTime = System.currentTimeMillis() - start;
        keepAlive();
    }

    private boolean mMovieFinished = false;
    private long mDeltaThreshold = 0L;
    private GenericData mCurrentData = null;

    private void movieFinished() {
        if (!mIsFromDownload && !mIsTrailer) {
            mMovieFinished = true;
            // While the watch-next view is showing for a next episode, the player stays open
            // instead of moving to the rating screen.
            if (mNextEpisodeContentId > 0 && mWatchNextEpisodeView.getVisibility() == View.VISIBLE) {

            } else {
                goToRatingActivity();
            }
        } else {
            finish();
        }
    }

    private void goToRatingActivity() {
        // Live and PPV never open the rating screen, and this method does not finish the activity
        // for them.
        if (!mIsLive && !mIsPPV) {
            Intent ratingsIntent = new Intent(this, EndPlayerActivity.class);
            ratingsIntent.putExtra("PREVIOUS_NEXT_EPISODE", (HashMap) getIntent().getSerializableExtra("PREVIOUS_NEXT_EPISODE"));
            ratingsIntent.putExtra("extra_aggregated_details", mContentDetails);

            // Data set during playback takes precedence over the launching intent's source
            // content.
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
        // An unknown id sends an empty event name but is still tracked.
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
        // Keep-alives are sent only for media selected through casting. The type falls back to
        // "VOD" when init data is missing or its type is empty.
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
        // Downloaded playback builds the parameters but never sends the request.
        if (!mIsFromDownload) {
            ServerDataManager.getInstance().requestKeepAlive(params);
        }
    }

    /**
     * Timer and task are created only once. On init the server property is in seconds: 30 becomes
     * 30,000 ms. If the lookup throws, the 60,000 ms default stays. Otherwise the keep-alive
     * response value is used.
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
        // A zero interval cancels the timer and sends one keep-alive immediately instead of
        // scheduling.
        if (refreshTime != 0) {
            keepAliveTimer.schedule(keepAliveTask, refreshTime);
        } else {
            keepAliveTimer.cancel();
            keepAlive();
        }
    }

    /**
     * Purges and cancels before dropping references. Once the timer is null, a second call does
     * nothing.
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

    private String mAudioTrackName = null;

    protected List<Asset> mAssets = new ArrayList<Asset>();

    /**
     * Enables the watch-next prompt only for episodes with a next episode id. This happens even
     * when no subtitles follow. Only the first variant's subtitles are read.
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
        // With no subtitles, not even the "NO SUB" entry is added.
        if (listOfSubtitles.isEmpty())
            return;
        {
            // "NO SUB" takes id 0, so subtitle i gets id i + 1. The download callback relies on
            // this offset.
            Asset asset = new Asset(false);
            asset.name = "NO SUB";
            asset.subtitleId = "";
            asset.url = "";
            asset.id = 0;
            addAssetToList(asset);
        }
        String[] originalUrls;
        // Downloaded content reads stored local paths, indexed like the subtitle list. Streamed
        // content collects the URLs to download them.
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
     * Returns if any audio asset already exists, so repeated calls don't duplicate entries.
     */
    private void addAudioAssets() {
        for (int i = 0; i < mAssets.size(); i++) {
            if (mAssets.get(i).audioId != null)
                return;
        }
        Log.d("###", "----------------------------------");
        // Player-reported tracks win. Otherwise the first variant's language names, upper-cased,
        // serve as ids. A track whose id equals mAudioTrackName is selected as it is added.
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
     * A missing or null "sub" or "lang" leaves that setting unchanged. A sub object without
     * "Language" selects "NO SUB". JSON and null errors are only logged.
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

}
