package it.mediaset.infinity.viaccessorca;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.viaccessorca.voplayer.VOPlayer;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.cast.CastConsumer;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.cast.PremiumRouterCallback;
import it.mediaset.infinity.cast.mediaroutedialog.CustomDialogFactory2;
import it.mediaset.infinity.data.NetworkService;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.discretix.secureplayer.player.settings.model.Asset;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.WatchNextEpisodeView;
import it.mediaset.infinity.discretix.secureplayer.utils.PlayerUtils;
import it.mediaset.infinity.discretix.view.AdditionalPlayerView;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player screen that plays content locally through VOPlayer and hands playback to and from a Cast
 * receiver, keeping the position, audio track and subtitle choice across the switch.
 */
public class OrcaPlayerActivity extends AppCompatActivity
        implements View.OnClickListener, VOPlayer.OnInfoListener, VOPlayer.OnVideoSizeChangedListener,
        VOPlayer.OnBufferingUpdateListener, VOPlayer.OnPreparedListener, VOPlayer.OnErrorListener, VOPlayer.OnDownloadUpdateListener,
        VOPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, VOPlayer.OnSeekCompleteListener, Animation.AnimationListener, WatchNextEpisodeView.WatchNextEpisodeInterface, AdditionalPlayerView.AdditionalPlayerViewInterface {

	protected CastConsumer mCastConsumer;
    private MediaRouter mMediaRouter;
    private MediaRouter.Callback mRouterCallback;
    private CastDevice mSelectedDevice;
    private WatchNextEpisodeView mWatchNextEpisodeView;

    private boolean autoPlayNextEnabled = true;

    private MediaRouteButton mMediaRouteButton = null;
    private ImageView mExitButton = null;
    private ImageView mPlayerSplashView = null;

    private VOPlayer mMediaPlayer = null;
    private boolean isPlayerPrepared = false;
    private boolean mIsTrailer = false;
    private boolean mIsFromDownload = false;
    private boolean mIsLive = false; 

    private String mAudioTrackName = null;
    private String mSubtitleLang;

    protected List<Asset> mAssets = new ArrayList<>();

    private boolean autoCCastReconnection = false;
    private String mCpIdCC = "";
    private boolean wasInCasting = false;
    private boolean firstPlay = true;
    private boolean wasInPause = false;
    private long fruitionTime = 0;
    protected int mPlaybackPosition;

    private boolean mStopContentFromOnPause = false;
    private boolean mStopContentFromOnClose = false;
    private boolean mCanDisplayWatchNextEpisode;
    private boolean mMovieFinished = false;
    private long mDeltaThreshold = 0;
    private Handler handlerPause;
    private Runnable runnablePause;
    private boolean isCdnFromChromecast;
    private boolean isActivityVisible = true;
    private boolean isAudioForChromecast = false;
    private boolean onlyWidevineUrlNeeded;
    private AggregatedContentDetails mContentDetailsCC;
    private MediaInfo mSelectedMedia;

    private enum PlayPauseBtnState {
        PLAY, PAUSE, DISABLE
    }

    private boolean isMediaPlayerStarted() {
        if (mMediaPlayer == null) {
            return false;
        }
        // Counts as started once prepared, even while paused, or while actually playing; a null
        // player returns false above.
        boolean isPlayerStarted = ((mMediaPlayer != null && isPlayerPrepared)
                || mMediaPlayer.isPlaying());
        Log.d("###","isMediaPlayerStarted isPlayerStarted " + isPlayerStarted);
        return isPlayerStarted;
    }
    private void setupCastButton() {

        Log.d("###","setupCastButton");
        CastManager.getInstance(this).addMediaRouterButton(mMediaRouteButton);
        mMediaRouteButton.setOnClickListener(PlayerUtils.getMediaRouteButtonClickListener());
        // The exit-casting button appears whenever a session is already connected, except for
        // downloads.
        if(CastManager.isConnected() && !mIsFromDownload) {
            mExitButton.setImageResource(R.drawable.exit_casting);
            mExitButton.setVisibility(View.VISIBLE);
        }
        // Downloaded content never offers casting; returning here skips the route selector and
        // dialog setup.
        if (mIsFromDownload) {
            toggleCastButton(false);
            return;
        }
        mMediaRouteButton.setRouteSelector(CastManager.getInstance(this).getMediaRouteSelector());
        mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
        Drawable mediaRouteDefaultIconDrawable = ContextCompat.getDrawable(this, R.drawable.custom_mr_ic_media_route_holo_light);
        Utils.setRemoteIndicatorDrawable(mMediaRouteButton, mediaRouteDefaultIconDrawable);
        if (InfinityApplication.getInstance().isConnected() && !CastManager.isConnected()) {
            // The button stays hidden while the availability check runs and is shown only from its
            // result.
            toggleCastButton(false);
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... params) {
                    String contentType = mSelectedMedia.getCustomData().optString("contentType");
                    Log.d("###", "============================");
                    Log.d("###", "doInBackground contentType -> " + contentType);
                    Log.d("###", "============================");
                    boolean isVisible = true;
                    // Only LIVE and PPV content (any letter case) needs a server check; any other
                    // type, or a missing one (optString gives ""), keeps the button available.
                    if (!contentType.equalsIgnoreCase("LIVE") && !contentType.equalsIgnoreCase("PPV")) {
                        return isVisible;
                    }
                    String cpId = mSelectedMedia.getCustomData().optString("cp_id");
                    // The check always passes type "VOD", whatever the content type.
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

    private void toggleCastButton(boolean isEnabled) {
        if (isEnabled) {
            // Even when enabled, the button shows only if a route matching the cast selector
            // exists, not counting the default route.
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

    private void connectedToChromecast() {
        Log.d("###","=========================");
        Log.d("###","connectedToChromecast");
        Log.d("###","=========================");

        mExitButton.setImageResource(R.drawable.exit_casting);
        mExitButton.setVisibility(View.VISIBLE);
        toggleControlsVisibility(true, false);
        setNotification(false, "");

        // Trailers always start from 0 on the receiver; other content resumes at the local
        // position.
        if (!mIsTrailer) {
            Log.d("###", "connectedToChromecast loadRemoteMedia 111");
            loadRemoteMedia(mPlaybackPosition);
        } else {
            Log.d("###", "connectedToChromecast loadRemoteMedia 222");
            loadRemoteMedia(0);
        }
    }

    private void castingInLoading() {

        Log.d("###","castingInLoading");
        setNotification(true, null);
        toggleSplashView(true);
        updateMediaControls(true);
    }

    private void castReceiverConnected() {
        firstPlay = true;
        mStopContentFromOnClose = false;
        mStopContentFromOnPause = false;

        Log.d("###", "------------------------------");
        Log.d("###", "castReceiverConnected");
        Log.d("###", "------------------------------");

        // Local playback is paused before control passes to the receiver.
        internalPause();
        if (!mIsTrailer) {
            ServerDataManager.getInstance().setNotifyAboutStopContent(true);
            stopContent("castReceiverConnected");
        } else {
            // Trailer details are requested once; when they are already cached the cast load
            // starts at once.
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
        // No UI or player work once the activity is finishing.
        if (isFinishing()) return;

        Log.d("###", "=====================================");
        Log.d("###", "castingDisconnected isLive " + mIsLive);
        Log.d("###", "     onlyWidevineUrlNeeded " + onlyWidevineUrlNeeded);
        Log.d("###", "=====================================");
        // The flag is cleared first, so this re-prepare and pause loop is set up only once per
        // flag.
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
                        // The loop reschedules itself every second until handlerPause is set to
                        // null; exceptions are swallowed so a failing check does not stop it.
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
        // Local playback restarts after the cast controls are removed.
        startForChromecast();
    }

    private void castingPlayFinished() {
        Log.d("###","castingPlayFinished mCanDisplayWatchNextEpisode " + mCanDisplayWatchNextEpisode);
        Log.d("###","                            autoPlayNextEnabled " + autoPlayNextEnabled);
        // Auto-advance needs both flags; clearing the first makes the next completion take the
        // finish path.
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

            if (asset.assetType == Asset.ASSET_TYPE.AUDIO) {
                json.put("Type","language");
                // Language is the name from its seventh character on, lowercased, e.g. "Audio ITA"
                // gives "ita"; the name needs at least six characters.
                json.put("Language", asset.name.substring(6, asset.name.length()).toLowerCase());
            } else {
                json.put("Type","subtitle");
                // Asset id 0 stands for subtitles off, sent with empty language fields.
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
                     // Language is the URL's file name without its last four characters, e.g.
                     // ".../sub_ita.vtt" gives "sub_ita".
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
     * A failed send is only logged; the message is not retried.
     */
    private void sendDataMessage(String jsonMessage) {
        try {
            CastManager.getInstance(this).sendDataMessage(jsonMessage);
        } catch (Exception e) {
            Log.d("TVC castManager", "Message '" + jsonMessage + "' not sent: " + e.getClass().getSimpleName());
        }
    }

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
        // Both flags are set even when no request is sent because the cp id is empty.
        isCdnFromChromecast = true;
        isAudioForChromecast = true;
        // Without a cp id no CDN request is made.
        if (!mCpIdCC.equalsIgnoreCase("")) {
            ServerDataManager.getInstance().requestGetCDN(params);
        }
    }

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
                // Start time and duration for stop-content reporting are recorded only on the
                // first play after a receiver connects; castReceiverConnected sets firstPlay
                // again.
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

                // When the activity is not visible, the cast listener is detached as remote
                // playback resumes.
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

        // A live stream already playing on the receiver with the same content id is left running
        // instead of being reloaded.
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

        JSONObject obj = mSelectedMedia.getCustomData();
        try {
            // Without a chosen audio track the receiver's track is cleared instead of being sent
            // in custom data.
            if (mAudioTrackName != null) {
                obj.put("lang", mAudioTrackName);
            } else {
                setAudioTrack((String) null);
            }

            if (mSubtitleLang != null) {
                Asset subtitleAsset = null;
                // Picks the first subtitle asset whose name contains the chosen language, ignoring
                // case.
                for (Asset asset: mAssets) {
                    if (asset.assetType == Asset.ASSET_TYPE.SUBTITLE
                            && asset.name.toLowerCase().contains(mSubtitleLang.toLowerCase())) {
                        subtitleAsset = asset;
                        break;
                    }
                }
                JSONObject json = new JSONObject();
                if (subtitleAsset.id == 0) {
                    json.put("Status", "off");
                } else {
                    json.put("Status", "On");
                }
                 json.put("Language", subtitleAsset.url.substring(subtitleAsset.url.lastIndexOf("/"), subtitleAsset.url.length() - 4));
                json.put("LanguageLabel", subtitleAsset.name);
                json.put("Url", subtitleAsset.url);
                obj.put("sub", json);
            } else {
                // Without a chosen subtitle language the subtitle is cleared instead of being
                // sent.
                setSubtitle((String) null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("###", "-------------------- ");
        Log.d("###", "loadRemoteMedia ");
        Log.d("###", "-------------------- ");
        CastManager.getInstance(this).loadMedia(mSelectedMedia, true, position);
    }

    private void createRouterCallback() {
        mMediaRouter = MediaRouter.getInstance(getApplicationContext());
        mRouterCallback = new PremiumRouterCallback(this, null) {

            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteAdded(router, route);

                // Reconnects on its own when a cast session is active, no device is selected yet
                // and the new route supports the cast category.
                if (CastManager.isCasting() && mSelectedDevice == null &&
                        route.supportsControlCategory(Cast.getCategoryForCast())) {

                    autoCCastReconnection = true;
                    onRouteSelected(router, route);
                }
            }

            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                try {
                    // The connected-from-route flag is set before the base class handles the
                    // selection.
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

                try {
                    if (CastManager.isConnected()) {

                        // The remote position is read before stop(), which ends the remote session
                        // the bookmark comes from.
                        mPlaybackPosition = (int) CastManager.getInstance(OrcaPlayerActivity.this).getPosition();
                        Log.d("###", "cast bookmark=" + mPlaybackPosition);
                        // Resetting the threshold lets local playback resume exactly at the
                        // bookmark.
                        mDeltaThreshold = 0;

                        if (CastManager.isCasting()) {
                            CastManager.getInstance(OrcaPlayerActivity.this).stop();
                        }
                        CastManager.getInstance(OrcaPlayerActivity.this).stopApplication();
                        CastManager.getInstance(OrcaPlayerActivity.this).disconnectDevice(true, true, false);

                        // Local playback is resumed only when a device was connected at unselect
                        // time.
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

}
