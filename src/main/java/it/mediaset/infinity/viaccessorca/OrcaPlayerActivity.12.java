package it.mediaset.infinity.viaccessorca;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import com.viaccessorca.voplayer.VOPlayer;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.WatchNextEpisodeView;
import it.mediaset.infinity.discretix.view.AdditionalPlayerView;
import it.mediaset.infinity.utils.NetworkUtil;

/**
 * Activity that plays through VOPlayer and is itself the listener for player events, seek bar
 * changes, surface callbacks, animations and the watch-next and additional-player views; most
 * callbacks share this one instance.
 */
public class OrcaPlayerActivity extends AppCompatActivity implements
        View.OnClickListener,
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
     * Starts at 2, so the first double tap switches to mode 0.
     */
    private int mCurrentDisplayMode = 2;
    /**
     * Null until assigned elsewhere; AutoHideRunnable dereferences it, so it must be set before
     * that runnable can run.
     */
    private Handler mAsyncHandler = null;
    /**
     * One shared instance, because Handler.removeCallbacks matches runnables by identity; a new
     * instance per post could not be cancelled.
     */
    private AutoHideRunnable mAutoHideRunnable = new AutoHideRunnable();
    /**
     * When false, a single tap leaves the controls as they are.
     */
    private boolean mIsControlsEnabled = true;
    
    
    /**
     * Return error String from VOPlayer media error
     *
     * @param what VOPlayer media error
     *
     * @return error String
     */
    private String getErrorString(int what) {
        // Codes with no case fall through to an empty string, so callers get "" rather than null
        // and can concatenate the result directly.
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
        // Unknown codes yield an empty string, never null.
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
            // Values -1 to 3 are named as fragment types in the same switch as the event codes, so
            // each of those values can carry only one name.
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
    
    private enum PlayerState {
        NONE, INIT, PLAYBACK, ERROR, COMPLETED
    }
    
    private enum ControlsState {
        UI_READY_TO_SHOW, UI_READY_TO_HIDE, UI_SHOWING, UI_HIDING
    }
    
    private enum PlayPauseBtnState {
        PLAY, PAUSE, DISABLE
    }
    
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
        @Override
        public boolean onInfo(VOPlayer VOPlayer, int arg1, int arg2) {
            
            // For codes with no case this logs an empty name.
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
            
            // Returns true for every info code.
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
        /**
         * Logs the mapped name, which is empty for codes getErrorString does not list; extra is
         * not logged.
         */
        public boolean onError(VOPlayer mp, int what, int extra) {
            Log.d("###", "onError mp " + mp + " error -> " + getErrorString(what));
            return true;
        }
        //@formatter:on
    }
    
    /**
     * Finishes the activity on any broadcast it gets without checking the action, so the
     * registered filter alone decides which intents close the player.
     */
    public class PhoneTabletUnlockedReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("###", "PhoneTabletUnlockedReceiver.onReceive -> finish()");
            finish();
        }
    }
    
    
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The stored connection type and the freshly queried one are compared; only a
            // difference, or no stored value yet, counts as a change.
            NetworkUtil.NETWORK_CONNECTION_TYPE realCurrentConnection = InfinityApplication.getInstance().getRealCurrentConnectionType();
            NetworkUtil.NETWORK_CONNECTION_TYPE newConnection = NetworkUtil.getConnectivityStatus(context, true);
            
            // A null stored value always triggers onNetworkChanged, so the first broadcast after
            // start is reported even if the network did not change.
            if (realCurrentConnection == null || !realCurrentConnection.equals(newConnection)) {
                onNetworkChanged(newConnection);
            }
        }
    }
    
    /**
     * Hides the controls once the auto-hide delay has elapsed.
     */
    private class AutoHideRunnable implements Runnable {
        @Override
        public void run() {
            Log.d("###", "AutoHideRunnable.run");
            toggleControlsVisibility(false, true);
            // Drops any other pending post of this same runnable, so a second queued copy cannot
            // hide the controls again right after.
            mAsyncHandler.removeCallbacks(mAutoHideRunnable);
        }
    }
    
    /**
     * Drives progress updates: each tick calls internalUpdateProgress.
     */
    private class ProgressUpdateCDT extends CountDownTimer {
        
        public ProgressUpdateCDT(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
            internalUpdateProgress();
        }
        
        /**
         * Nothing happens when the countdown ends, so progress stops updating after millisInFuture
         * unless a new timer is started.
         */
        @Override
        public void onFinish() {
        }
    }
    
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        
        // Double tap switches between display modes 0 and 2
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Any mode other than 0 is treated as 2 and switches to 0.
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
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Single taps are ignored while a cast session is connected or controls are disabled.
            // Because this is the confirmed callback, it is not delivered for the first tap of a
            // double tap, so a double tap never also toggles the controls.
            if (!CastManager.isConnected() && mIsControlsEnabled) {
                toggleControlsVisibility(false, false);
            }
            // Returns true even when nothing was toggled, which still consumes the tap.
            return true;
        }
        
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here keeps the detector tracking the touch so that later single-tap
            // and double-tap callbacks are delivered; returning false would drop them.
            return true;
        }
    }
}
