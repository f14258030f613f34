// Stand-in for the Cast Companion Library (not served): a cast session manager over MediaRouter that offers one stand-in cast device.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in device is published to MediaRouter as a route of the receiver's cast category, so
 * the app's route buttons and dialogs list it; selecting it connects, unselecting it disconnects.
 */
public class VideoCastManager {

    public static final int FEATURE_NOTIFICATION = 1;
    public static final int FEATURE_LOCKSCREEN = 2;
    public static final int FEATURE_DEBUGGING = 4;
    private static final String ROUTE_ID = "stand-in-cast-device";

    public enum VolumeType {
        STREAM, DEVICE
    }

    private static VideoCastManager sInstance;

    private final Context context;
    private final String appId;
    private final String dataNamespace;
    private final MediaRouteSelector selector;
    private final PreferenceAccessor preferences;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<VideoCastConsumer> consumers = new ArrayList<>();
    private final StandInCastDevice device = new StandInCastDevice();
    // MediaRouter holds its routers weakly: the one with the callback is kept here
    private MediaRouter router;
    private boolean connected;
    private double volumeStep = 0.05;
    private double volume = 0.5;
    private int uiCounter;
    private int features;
    private boolean stopOnDisconnect;

    private VideoCastManager(Context context, String appId, Class<?> targetActivity, String dataNamespace) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.dataNamespace = dataNamespace;
        this.preferences = new PreferenceAccessor(this.context);
        if (targetActivity != null) {
            preferences.saveStringToPreference("cast-activity-name", targetActivity.getName());
        }
        if (appId == null) {
            selector = null;
            return;
        }
        String category = CastMediaControlIntent.categoryForCast(appId);
        selector = new MediaRouteSelector.Builder().addControlCategory(category).build();
        router = MediaRouter.getInstance(this.context);
        router.addProvider(new StandInProvider(this.context, category));
        router.addCallback(selector, new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter r, final MediaRouter.RouteInfo route) {
                if (route.matchesSelector(selector)) {
                    // the device answers after the selection has reached every route callback
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (route.isSelected()) {
                                connect(route);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRouteUnselected(MediaRouter r, MediaRouter.RouteInfo route) {
                // the session ends after the route change has reached every route callback
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (connected) {
                            disconnect();
                        }
                    }
                });
            }

            @Override
            public void onRouteAdded(MediaRouter r, MediaRouter.RouteInfo route) {
                for (VideoCastConsumer c : new ArrayList<>(consumers)) {
                    c.onCastDeviceDetected(route);
                    c.onCastAvailabilityChanged(true);
                }
            }

            @Override
            public void onRouteRemoved(MediaRouter r, MediaRouter.RouteInfo route) {
                if (!r.isRouteAvailable(selector, MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE)) {
                    for (VideoCastConsumer c : new ArrayList<>(consumers)) {
                        c.onCastAvailabilityChanged(false);
                    }
                }
            }
        }, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
    }

    public static synchronized VideoCastManager initialize(Context context, String appId, Class<?> targetActivity, String dataNamespace) {
        if (sInstance == null) {
            sInstance = new VideoCastManager(context, appId, targetActivity, dataNamespace);
        }
        return sInstance;
    }

    public static VideoCastManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("No VideoCastManager instance was found, did you forget to initialize it?");
        }
        return sInstance;
    }

    private static final class StandInProvider extends MediaRouteProvider {
        StandInProvider(Context context, String category) {
            super(context);
            IntentFilter filter = new IntentFilter();
            filter.addCategory(category);
            MediaRouteDescriptor route = new MediaRouteDescriptor.Builder(ROUTE_ID, StandInCastDevice.NAME)
                    .setDescription(StandInCastDevice.NAME)
                    .addControlFilter(filter)
                    .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                    .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE)
                    .setVolumeMax(20)
                    .setEnabled(true)
                    .build();
            setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(route).build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            // The controller is empty, so volume changes made on the route (up to 20 steps) and
            // other route requests reach no device and leave the manager's volume as it is.
            return ROUTE_ID.equals(routeId) ? new RouteController() { } : null;
        }
    }

    private void connect(MediaRouter.RouteInfo route) {
        connected = true;
        preferences.saveStringToPreference("route-name", route.getName());
        preferences.saveStringToPreference("route-id", route.getId());
        CastDevice selected = CastDevice.getFromBundle(route.getExtras());
        for (VideoCastConsumer c : new ArrayList<>(consumers)) {
            c.onDeviceSelected(selected);
            c.onConnected();
            // Metadata is null and the session id is the route id, where the library passes the
            // receiver application's metadata and its session id.
            c.onApplicationConnected(null, ROUTE_ID, true);
        }
    }

    /**
     * The flags are only stored, so no notification, lock-screen controls or debug logging follow
     * from them, unlike the library, which sets these up for each enabled feature.
     */
    public void enableFeatures(int features) {
        this.features = features;
    }

    public void setVolumeType(VolumeType type) {
    }

    public void setVolumeStep(double step) {
        volumeStep = step;
    }

    public double getVolumeStep() {
        return volumeStep;
    }

    public void setStopOnDisconnect(boolean stop) {
        stopOnDisconnect = stop;
    }

    public PreferenceAccessor getPreferenceAccessor() {
        return preferences;
    }

    public MediaRouteSelector getMediaRouteSelector() {
        return selector;
    }

    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null && item.getActionView() instanceof MediaRouteButton && selector != null) {
            ((MediaRouteButton) item.getActionView()).setRouteSelector(selector);
        }
        return item;
    }

    public MediaRouteButton addMediaRouterButton(MediaRouteButton button) {
        if (selector != null) {
            button.setRouteSelector(selector);
        }
        return button;
    }

    /**
     * The count only changes here, whereas the library switches route scanning as the UI turns
     * visible or hidden.
     */
    public void incrementUiCounter() {
        uiCounter++;
    }

    public void decrementUiCounter() {
        uiCounter = Math.max(0, uiCounter - 1);
    }

    public void addVideoCastConsumer(VideoCastConsumer consumer) {
        if (consumer != null && !consumers.contains(consumer)) {
            consumers.add(consumer);
        }
    }

    public void removeVideoCastConsumer(VideoCastConsumer consumer) {
        consumers.remove(consumer);
    }

    public boolean isConnected() {
        return connected;
    }

    public String getDeviceName() {
        return connected ? preferences.getStringFromPreference("route-name") : null;
    }

    public int getPlaybackStatus() {
        // Reaching the end is noticed only when the position is asked for, and consumers get no
        // status update then, whereas the library reports the receiver's finish as it happens.
        device.position();
        return device.state;
    }

    public int getIdleReason() {
        return device.idleReason;
    }

    public void setIdleReasonUnknown() {
        device.idleReason = MediaStatus.IDLE_REASON_NONE;
    }

    private void checkConnectivity() throws TransientNetworkDisconnectionException, NoConnectionException {
        // Only NoConnectionException is thrown here; the library also throws
        // TransientNetworkDisconnectionException while a lost connection is being recovered.
        if (!connected) {
            throw new NoConnectionException("not connected to a cast device");
        }
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return device.media;
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return device.position();
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return device.duration();
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING || device.state == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    public boolean isRemoteMediaPaused() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return getPlaybackStatus() == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public boolean shouldRemoteUiBeVisible(int state, int idleReason) throws TransientNetworkDisconnectionException, NoConnectionException {
        switch (state) {
            case MediaStatus.PLAYER_STATE_PLAYING:
            case MediaStatus.PLAYER_STATE_PAUSED:
            case MediaStatus.PLAYER_STATE_BUFFERING:
                return true;
            case MediaStatus.PLAYER_STATE_IDLE:
                return isConnected() && idleReason == MediaStatus.IDLE_REASON_INTERRUPTED;
            default:
                return false;
        }
    }

    public void loadMedia(final MediaInfo media, final boolean autoPlay, final int position, final JSONObject customData) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        if (media == null) {
            mediaLoaded(CastStatusCodes.INVALID_REQUEST);
            return;
        }
        device.buffer(media);
        statusUpdated();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long duration = StandInCastDevice.readDuration(media);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A load whose media was replaced or whose buffering ended in the meantime
                        // (a stop, or a disconnect that stops the media) gets no onMediaLoadResult
                        // here, whereas the library reports a result for each load it sends.
                        if (device.media != media || device.state != MediaStatus.PLAYER_STATE_BUFFERING) {
                            return;
                        }
                        if (duration < 0) {
                            device.fail();
                            mediaLoaded(CastStatusCodes.FAILED);
                        } else {
                            device.load(media, autoPlay, position, customData, duration);
                            mediaLoaded(CastStatusCodes.SUCCESS);
                        }
                    }
                });
            }
        }, "stand-in cast device").start();
    }

    private void mediaLoaded(final int status) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (VideoCastConsumer c : new ArrayList<>(consumers)) {
                    c.onMediaLoadResult(status);
                    c.onRemoteMediaPlayerMetadataUpdated();
                    c.onRemoteMediaPlayerStatusUpdated();
                }
            }
        });
    }

    public void seekAndPlay(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        device.seek(position);
        device.play();
        statusUpdated();
    }

    public void play() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        if (device.media == null) {
            throw new CastException("no media loaded");
        }
        device.play();
        statusUpdated();
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        if (device.media == null) {
            throw new CastException("no media loaded");
        }
        device.pause();
        statusUpdated();
    }

    public void togglePlayback() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        if (isRemoteMediaPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void onPlayPauseClicked(View v) throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        togglePlayback();
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        stop(null);
    }

    /**
     * customData is ignored here; the library sends it to the receiver with the stop request.
     */
    public void stop(JSONObject customData) throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        device.stop();
        statusUpdated();
    }

    public void sendDataMessage(String message) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        final String answer;
        try {
            // The message must be JSON because the device answers it locally. The library sends
            // any string to the receiver on dataNamespace, which this stub stores but never uses.
            answer = device.answer(message);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("not a JSON message: " + message, e);
        }
        if (answer != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (VideoCastConsumer c : new ArrayList<>(consumers)) {
                        c.onDataMessageReceived(answer);
                    }
                }
            });
        }
    }

    public void stopApplication() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        device.stop();
        device.media = null;
        for (VideoCastConsumer c : new ArrayList<>(consumers)) {
            c.onApplicationDisconnected(0);
        }
    }

    public void leaveApplication() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        for (VideoCastConsumer c : new ArrayList<>(consumers)) {
            c.onApplicationDisconnected(0);
        }
    }

    public void disconnect() {
        disconnectDevice(stopOnDisconnect, true, true);
    }

    /**
     * clearPersistentConnectionData is ignored, so the saved route name and id stay; the library
     * clears its saved connection data when it is true.
     */
    public void disconnectDevice(boolean stopAppOnExit, boolean clearPersistentConnectionData, boolean setDefaultRoute) {
        if (!connected) {
            return;
        }
        connected = false;
        if (stopAppOnExit) {
            device.stop();
            device.media = null;
        }
        if (setDefaultRoute) {
            MediaRouter router = MediaRouter.getInstance(context);
            if (!router.getSelectedRoute().isDefault()) {
                router.selectRoute(router.getDefaultRoute());
            }
        }
        for (VideoCastConsumer c : new ArrayList<>(consumers)) {
            c.onDisconnected();
        }
    }

    public void reconnectSessionIfPossible() {
        MediaRouter router = MediaRouter.getInstance(context);
        MediaRouter.RouteInfo route = router.getSelectedRoute();
        // Only the route selected now is connected, and at once, whereas the library tries to
        // reconnect to the last route it saved, within a timeout.
        if (!connected && selector != null && route.matchesSelector(selector)) {
            connect(route);
        }
    }

    /**
     * Does nothing here; the library releases its media session when this is called.
     */
    public void clearMediaSession() {
    }

    public boolean onDispatchVolumeKeyEvent(KeyEvent event, double volumeDelta) {
        if (!connected) {
            return false;
        }
        int code = event.getKeyCode();
        if (code != KeyEvent.KEYCODE_VOLUME_UP && code != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The volume lives only in this object, starts at 0.5 and is clamped to 0..1, e.g.
            // 0.98 + 0.05 gives 1. No device volume changes and volumeStep is not used, unlike the
            // library, which sets the receiver's volume.
            volume = Math.max(0, Math.min(1, volume + (code == KeyEvent.KEYCODE_VOLUME_UP ? volumeDelta : -volumeDelta)));
            for (VideoCastConsumer c : new ArrayList<>(consumers)) {
                c.onVolumeChanged(volume, false);
            }
        }
        return true;
    }

    private void statusUpdated() {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (VideoCastConsumer c : new ArrayList<>(consumers)) {
                    c.onRemoteMediaPlayerStatusUpdated();
                }
            }
        });
    }
}
