/*
 * Wraps one VideoCastManager from the Cast companion library in a process-wide singleton. It
 * forwards playback, volume, route-button and session calls, and turns the library's connection
 * exceptions into stack traces and fallback return values. init creates the instance and registers
 * an internal CastConsumer that tracks the remote player's position, duration and content id.
 * updateStopContent reports viewing progress through CDNUtils.storeCDN and, when asked to stop,
 * tells ServerDataManager to stop the content. shutdown reports once more if media is still
 * active, detaches the consumer and drops the instance, so static queries need init or getInstance
 * to have run first.
 */
package it.mediaset.infinity.cast;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.utils.LogUtils;

import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.utils.CDNUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CastManager {

	private static final String TAG = LogUtils.makeLogTag(CastManager.class);

    /**
     * Assigned only inside init, so instance methods that dereference it directly need a fully
     * initialized wrapper.
     */
    private VideoCastManager castManager;
    private static CastManager sInstance;
    /**
     * Deduplicated list of media routes kept by addRoute and removeRoute; getRoutes hands out the
     * live list, not a copy.
     */
    private List<MediaRouter.RouteInfo> routes = new ArrayList<MediaRouter.RouteInfo>();

    /**
     * Set through setDoStopContent and cleared by every updateStopContent call; when true at
     * disconnect, the consumer reports progress and stops the content.
     */
    private boolean doStopContent = false;
    /**
     * Cleared by the internal consumer's onSuccess when the request id, cast to int, equals 2;
     * otherwise only the setter changes it.
     */
    private boolean skipPositionUpdate = false;
    /**
     * Sent with each progress report and reset to zero right after it.
     */
    private long mDeltaThreshold;
    /**
     * Last known playback position: set by loadMedia, by status updates and before each report,
     * and used as the fallback in getPosition and seekToLastPosition.
     */
    private long mPosition;
    /**
     * Captured in onMediaLoadResult, used as the fallback in getDuration and as the divisor of the
     * reported percentage; zeroed when content is stopped.
     */
    private long mDuration;

    /**
     * Parsed from the custom data key contentId after each load result, reported to storeCDN, and
     * reset to 0 on stop.
     */
    private int mContentId;

    private final Object mLock = new Object();

    /**
     * Lazily creates the instance on first use; once it exists, the context argument is ignored.
     */
    public static CastManager getInstance(Context cxt) {
        if (null == sInstance) {
            init(cxt);
        }

        return sInstance;
    }

    /**
     * Does nothing if an instance already exists; otherwise it builds the library manager from the
     * receiver id, activity class and data namespace supplied by Cast.
     */
    public static void init(Context context) {
        if (null == sInstance) {
            sInstance = new CastManager();

            sInstance.castManager = VideoCastManager.initialize(context, Cast.getReceiverAppID(),
                    Cast.getCastActivityClass(), Cast.getDataNamespace(context));

            sInstance.castManager.enableFeatures(7);

            sInstance.castManager.setVolumeType(VideoCastManager.VolumeType.STREAM);

            Log.d("StopContent", "internal listener added");
            // Registered with bindUI false so the internal consumer does not raise the library's
            // UI counter.
            sInstance.addListener(sInstance.internalCastConsumer, false);
        }
    }

    /**
     * Passes false to updateStopContent, so a final progress report is made for playing or paused
     * media without telling the server to stop it.
     */
    public static void shutdown() {
        if (null != sInstance) {
            if (isCasting()) {
                sInstance.updateStopContent(false);
            }
            if (sInstance.internalCastConsumer != null) {
                Log.d("StopContent", "internal listener removed");
                sInstance.removeListener(sInstance.internalCastConsumer, false);
            }
        }
        // Runs even when the instance was already null; the next getInstance builds a fresh
        // wrapper and registers a new internal consumer.
        sInstance = null;
    }

    public static String getStringPreference(String key) {
        // Reads sInstance without a null check, so init must have run before this static call.
        if (sInstance.castManager == null) {
            return null;
        }
        return sInstance.castManager.getPreferenceAccessor().getStringFromPreference(key);
    }

    /**
     * Returns null when the manager is missing or the library reports no connection or a transient
     * disconnection.
     */
    public MediaInfo getMediaInfo() {
        try {
            if (castManager != null) {
                return castManager.getRemoteMediaInformation();
            }
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    public int getCastContentId() {
        return mContentId;
    }

    public void loadMedia(MediaInfo mediaInfo, boolean autoPlay, int position) {
        // Forwards the MediaInfo's own custom data, so the receiver gets the same JSON the item
        // was built with.
        loadMedia(mediaInfo, autoPlay, position, mediaInfo.getCustomData());
    }

    public void loadMedia(MediaInfo mediaInfo, boolean autoPlay, int position, JSONObject customData) {
        try {
            castManager.loadMedia(mediaInfo, autoPlay, position, customData);
			// Recorded only if the load call did not throw, so getPosition falls back to the
			// requested start until status updates replace it.
			mPosition = position;
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last known position when the remote query fails or reports a
     * negative value.
     */
    public long getPosition() {
        long position = -1;
        try {
            position = castManager.getCurrentMediaPosition();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }

        // A failed query leaves position at -1, so the cached value is returned; for example,
        // after a pause recorded 42000, a NoConnectionException yields 42000.
        if (position < 0) {
            position = mPosition;
        }

        return position;
    }

    public long getDuration()
    {
        long duration = -1;
        try {
            duration = castManager.getMediaDuration();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }

        // Same fallback as getPosition, but mDuration is 0 after a stop, so a failed query then
        // returns 0.
        if (duration < 0) {
            duration = mDuration;
        }

        return duration;
    }

    public boolean currentMediaIsVOD() {
        // Only media whose custom data has videoType equal to VOD, ignoring case, counts; missing
        // media info or custom data gives false.
        if (getMediaInfo() == null || getMediaInfo().getCustomData() == null) {
            return false;
        }
        try {
            return "VOD".equalsIgnoreCase(getMediaInfo().getCustomData().optString("videoType"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isConnected() {
        // Null-safe on both the singleton and the library manager, so it can be called before init
        // or after shutdown.
        return (null != sInstance && null != sInstance.castManager && sInstance.castManager.isConnected());
    }

    public static boolean isCasting() {
        boolean isPlaying = false;
        try {
            // Counts paused media as casting, which lets shutdown and updateStopContent refresh
            // the position of a paused item too.
            isPlaying = isConnected()
                    && (sInstance.castManager.isRemoteMediaPlaying() ||
                    sInstance.castManager.isRemoteMediaPaused());
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return isPlaying;
    }

    public static boolean isPlaying() {
        boolean isPlaying = false;
        try {
            isPlaying = isConnected() && sInstance.castManager.isRemoteMediaPlaying();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isPlaying;
    }

    public static boolean isPaused() {
        boolean isPaused = false;
        try {
            isPaused = isConnected() && sInstance.castManager.isRemoteMediaPaused();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPaused;
    }

    public int getPlaybackStatus() {
        return castManager.getPlaybackStatus();
    }

    public int getIdleReason() {
        return castManager.getIdleReason();
    }

    public void setIdleReasonUnknown(){
        castManager.setIdleReasonUnknown();
    }

    public boolean shouldRemoteUiBeVisible(int playbackState) {
        try {
            return castManager.shouldRemoteUiBeVisible(playbackState, castManager.getIdleReason());
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
        return false;
    }


    public void play() {
        try {
            castManager.play();
             // The data model's pause bookkeeping is updated only after the remote play call
             // returns without an exception; an earlier pause is closed before the flag is
             // cleared.
             if (ServerDataManager.getInstance().getDataModel().isInPause()) {
                 ServerDataManager.getInstance().getDataModel().setPauseForStopContent();
             }
             ServerDataManager.getInstance().getDataModel().setIsInPause(false);

        } catch (CastException e) {
            e.printStackTrace();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    public void seekAndPlay(int position) {
        try {
            castManager.seekAndPlay(position);
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    public void seekToLastPosition(){
        // The narrowing cast means a position beyond the int range would wrap before the seek.
        seekAndPlay((int) mPosition);
    }
    public void pause() {
        try {
            // The pause flag and the pause start are recorded only if the remote pause succeeded,
            // pairing with the bookkeeping in play.
            castManager.pause();
            ServerDataManager.getInstance().getDataModel().setIsInPause(true);
            ServerDataManager.getInstance().getDataModel().setStartPauseForStopContent();

        } catch (CastException e) {
            e.printStackTrace();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    public void togglePlayback() {
        try {
            castManager.togglePlayback();
        } catch (CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
            LogUtils.LOGE(TAG, "Failed to toggle the playback", e);
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            // For VOD the progress report and server-side stop run before the remote stop, while
            // the media is still active and its live position can be read.
            if (currentMediaIsVOD()) {
                updateStopContent(true);
            }
            castManager.stop();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        } catch (CastException e) {
            e.printStackTrace();
        }
    }

    public void sendDataMessage(String message) {
        try {
            castManager.sendDataMessage(message);
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the receiver for its status over the data channel with a JSON message whose Type field
     * is getstatus.
     */
    public void sendStatusMessage() {
        try {
            JSONObject data = new JSONObject();
            data.put("Type", "getstatus");
            sendDataMessage(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isSkipPositionUpdate() {
        return skipPositionUpdate;
    }

    public void setSkipPositionUpdate(boolean skipPositionUpdate) {
        this.skipPositionUpdate = skipPositionUpdate;
    }

    /**
     * When bindUI is true the UI counter is raised; callers should remove with the same flag so
     * increments and decrements stay balanced.
     */
    public synchronized void addListener(CastConsumer castConsumer, boolean bindUI) {
        castManager.addVideoCastConsumer(castConsumer);
        if (bindUI) {
            castManager.incrementUiCounter();
        }
    }

    public synchronized void removeListener(CastConsumer castConsumer, boolean unbindUI) {
        castManager.removeVideoCastConsumer(castConsumer);
        if (unbindUI) {
            castManager.decrementUiCounter();
        }
    }

    public boolean onDispatchVolumeKeyEvent(KeyEvent event) {
        // Volume keys are passed on together with the library's configured volume step.
        return castManager.onDispatchVolumeKeyEvent(event, getVolumeStep());
    }

    public boolean isVolumeEvent(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN;
    }

    public void onPlayPauseClicked(View v) {
        try {
            castManager.onPlayPauseClicked(v);
        } catch (CastException e) {
            e.printStackTrace();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    public double getVolumeStep() {
        return castManager.getVolumeStep();
    }

    public String getDeviceName() {
        return castManager.getDeviceName();
    }

    public void clearSession() {
        castManager.clearMediaSession();
    }

    public void stopApplication() {
        try {
            LogUtils.LOGD(TAG, "Calling stopApplication");
            castManager.stopApplication();
        } catch (NoConnectionException e) {
            LogUtils.LOGE(TAG, "Failed to stop application", e);
        } catch (TransientNetworkDisconnectionException e) {
            LogUtils.LOGE(TAG, "Failed to stop application", e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        try {
            LogUtils.LOGD(TAG, "Calling disconnect");
            castManager.disconnect();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Failed to disconnect application", e);
        }
    }

    public void disconnectDevice(boolean stopAppOnExit, boolean clearCastSession, boolean clearConnectionInfo) {
        castManager.disconnectDevice(stopAppOnExit, clearCastSession, clearConnectionInfo);
    }

    public void reconnectSessionIfPossible() {
        castManager.reconnectSessionIfPossible();
    }

    public void setStopOnDisconnect(boolean stopOnDisconnect) {
        castManager.setStopOnDisconnect(stopOnDisconnect);
    }

    public MediaRouteSelector getMediaRouteSelector() {
        return castManager.getMediaRouteSelector();
    }

    public void addMediaRouterButton(Menu menu, int menuResourceId) {
        castManager.addMediaRouterButton(menu, menuResourceId);
    }

    public void addMediaRouterButton(MediaRouteButton menu) {
        castManager.addMediaRouterButton(menu);
    }

    public List<MediaRouter.RouteInfo> getRoutes() {
        return routes;
    }

    /**
     * Duplicates, as judged by equals, are ignored and the size is still returned; adding the same
     * route twice returns 1 both times.
     */
    public int addRoute(MediaRouter.RouteInfo routeInfo) {
        if(!routes.contains(routeInfo)){
            routes.add(routeInfo);
        }
        return routes.size();
    }

    public int removeRoute(MediaRouter.RouteInfo existingRouteInfo) {
        // Removing a route that is not in the list leaves it unchanged and just returns the
        // current size.
        routes.remove(existingRouteInfo);
        return routes.size();
    }

    public void incrementUiCounter() {
        castManager.incrementUiCounter();
    }

    public void decrementUiCounter() {
        castManager.decrementUiCounter();
    }

    /**
     * Created as a field initializer, so it already exists when init registers it and when
     * shutdown removes it.
     */
    private CastConsumer internalCastConsumer = new CastConsumer() {
        @Override
        public void onDisconnected() {
            // Stop the content, if it's playing back, since the device is disconnecting.
            if (doStopContent) {
                pauseThresholdTimer();
                // Reports and stops only when setDoStopContent armed the flag; updateStopContent
                // clears it, so a repeated disconnect does not report again.
                updateStopContent(true);
            }
            super.onDisconnected();
        }

        @Override
        public void onRemoteMediaPlayerStatusUpdated() {
            super.onRemoteMediaPlayerStatusUpdated();
            // The playback status comes from the library after it has processed the update,
            // because the super call runs first.
            switch (getPlaybackStatus()) {
                case MediaStatus.PLAYER_STATE_PLAYING:
                    // Position snapshots on play and pause keep mPosition current for later
                    // reports and for seekToLastPosition.
                    mPosition = getPosition();
                    Log.d("StopContent", "cast position (play)=" + mPosition);
                    synchronized (mLock) {
                    }
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    mPosition = getPosition();
                    Log.d("StopContent", "cast position (pause)=" + mPosition);
                    synchronized (mLock) {
                        pauseThresholdTimer();
                    }
                    break;
                case MediaStatus.PLAYER_STATE_IDLE:
                    // Only a natural end of playback triggers a report and stop; idle states with
                    // any other reason are ignored.
                    if (MediaStatus.IDLE_REASON_FINISHED == getIdleReason()) {
                        if (mDuration > 0) {
                            // Moves the position to the end so the report shows full completion:
                            // with mDuration 3600000 the percentage becomes 1.0. If the duration
                            // is unknown the last position is kept.
                            mPosition = mDuration;
                        }
                        updateStopContent(true);
                    }
                    break;
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    synchronized (mLock) {
                        pauseThresholdTimer();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onMediaLoadResult(int statusCode) {
            super.onMediaLoadResult(statusCode);
            try {
                // A missing or non-numeric id throws NumberFormatException, and missing media info
                // throws NullPointerException; either way the previous mContentId stays.
                mContentId = Integer.parseInt(getMediaInfo().getCustomData().optString("contentId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Duration is read once the load result arrives, when the remote media should be
            // known; a failed query falls back to the current cached value.
            mDuration = getDuration();
            Log.d("StopContent", "cast duration=" + mDuration);
        }

        @Override
        public void onSuccess(long requestId) {
            super.onSuccess(requestId);
            if ((int) requestId == 2 ) {
                if(skipPositionUpdate) {
                    skipPositionUpdate = false;
                }
            }
        }

    };

    private synchronized void startThresholdTimer()
    {
    }

    private synchronized void pauseThresholdTimer()
    {
    }

    private synchronized void resumeThresholdTimer()
    {
    }

    public void setDoStopContent(boolean stopContent) {
        doStopContent = stopContent;
    }

    public void updateStopContent(boolean stop) {
        // Synchronized on the instance so concurrent stop, disconnect and finish callbacks report
        // one at a time.
        synchronized (this) {
            Log.d("StopContent", "stop content(" + stop + ")");
            // Cleared first so an armed disconnect cannot trigger a second report after this one.
            doStopContent = false;

            // The live position is queried only while media is playing or paused; otherwise the
            // last cached position is reported.
            if (isCasting()) {
                mPosition = getPosition();
            }

            double percentage = 0.0;
            try {
                // The guard leaves the percentage at 0.0 for an unknown duration; for example,
                // 900000 of 3600000 gives 0.25.
                if (mDuration != 0) {
                    percentage = (double) mPosition / mDuration;
                }
            } finally {
                // Every report is tagged VOD and CATALOGUE with the channel from Cast, and it runs
                // in finally so it is sent even if the percentage step throws.
                CDNUtils.storeCDN(mContentId, "VOD", "CATALOGUE",
                        String.valueOf(mPosition), String.valueOf(mDeltaThreshold), percentage, Cast.getChannel());
                // reset counter
                mDeltaThreshold = 0;
                // A stop also clears the duration and id, so any report made before the next load
                // result sends id 0 and percentage 0.0.
                if (stop) {
                    ServerDataManager.getInstance().stopContent(Cast.getChannel());
                    mDuration = 0;
                    mContentId = 0;
                }
            }
        }
    }
}
