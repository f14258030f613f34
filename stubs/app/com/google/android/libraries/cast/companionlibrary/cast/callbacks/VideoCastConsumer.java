// Stand-in for the Cast Companion Library (not served): the callbacks of a cast session.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;

/**
 * The library's interface extends its base consumer and declares more callbacks; this one declares
 * only these.
 */
public interface VideoCastConsumer {
    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    void onApplicationDisconnected(int errorCode);

    void onConnected();

    void onDisconnected();

    void onRemoteMediaPlayerMetadataUpdated();

    void onRemoteMediaPlayerStatusUpdated();

    void onFailed(int resourceId, int statusCode);

    void onConnectionSuspended(int cause);

    void onConnectivityRecovered();

    void onDataMessageReceived(String message);

    void onCastDeviceDetected(MediaRouter.RouteInfo info);

    void onCastAvailabilityChanged(boolean castPresent);

    void onVolumeChanged(double value, boolean isMute);

    void onMediaLoadResult(int statusCode);

    void onDeviceSelected(CastDevice device);

    void onSuccess(long requestId);
}
