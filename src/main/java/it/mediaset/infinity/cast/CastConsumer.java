/*
 * Cast callback consumer built on the companion library's VideoCastConsumerImpl. Each override
 * first calls the base implementation and then, in most cases, logs the callback name under
 * "tvc_CC". The volume-change and media-load-result overrides only forward to the base class
 * without logging. CastActivity subclasses this anonymously and calls super in each override. The
 * log line is therefore written before the activity's own handling of the event.
 */
package it.mediaset.infinity.cast;

import android.util.Log;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;

public class CastConsumer extends VideoCastConsumerImpl {

    /**
     * Short log tag that groups the debug lines from every logged callback.
     */
    private static final String TAG = "tvc_CC";

    public CastConsumer () {
        super();
    }

    @Override
    public void onApplicationConnected(ApplicationMetadata appMetadata,
                                       String sessionId, boolean wasLaunched) {
        super.onApplicationConnected(appMetadata, sessionId, wasLaunched);
        Log.d(TAG, "onApplicationConnected");
    }

    @Override
    public void onApplicationDisconnected(int errorCode) {
        super.onApplicationDisconnected(errorCode);
        Log.d(TAG, "onApplicationDisconnected");
    }

    @Override
    public void onConnected() {
        super.onConnected();
        Log.d(TAG, "onConnected");
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        Log.d(TAG, "onDisconnected");
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
        super.onRemoteMediaPlayerMetadataUpdated();
        Log.d(TAG, "onRemoteMediaPlayerMetadataUpdated");
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
        super.onRemoteMediaPlayerStatusUpdated();
        Log.d(TAG, "onRemoteMediaPlayerStatusUpdated");
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {
        // Logs only the callback name; resourceId and statusCode go to the base implementation
        // alone.
        super.onFailed(resourceId, statusCode);
        Log.d(TAG, "onFailed");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        super.onConnectionSuspended(cause);
        Log.d(TAG, "onConnectionSuspended");
    }

    @Override
    public void onConnectivityRecovered() {
        super.onConnectivityRecovered();
        Log.d(TAG, "onConnectivityRecovered");
    }

    @Override
    public void onDataMessageReceived(String message) {
        // The message text is not logged; CastActivity's override parses it as JSON after this
        // call.
        super.onDataMessageReceived(message);
        Log.d(TAG, "onDataMessageReceived");
    }

    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
        super.onCastDeviceDetected(info);
        Log.d(TAG, "onCastDeviceDetected");
    }

    @Override
    public void onCastAvailabilityChanged(boolean castPresent) {
        super.onCastAvailabilityChanged(castPresent);
        Log.d(TAG, "onCastAvailabilityChanged");
    }

    /**
     * Unlike the other overrides, this one and onMediaLoadResult add no logging.
     */
    @Override
    public void onVolumeChanged(double value, boolean isMute) {
        super.onVolumeChanged(value, isMute);
    }

    @Override
    public void onMediaLoadResult(int statusCode) {
        super.onMediaLoadResult(statusCode);
    }

}
