// Stand-in for the ViaccessOrca SDK (not served): a player that renders nothing but reads the stream's playlists, keeps its clock and reports like the real one.
package com.viaccessorca.voplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.viaccessorca.common.VOHls;
import com.viaccessorca.drm.VOPlayreadyAgent;
import com.viaccessorca.drm.VOWidevineAgent;
import com.viaccessorca.exceptions.VOException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * prepareAsync reads the playlist at the data source (master, then its first variant): the
 * duration is the sum of the segments (0 for a live playlist without #EXT-X-ENDLIST), the audio
 * tracks are its audio renditions. Content whose playlist carries a key plays only while a
 * licence for every key is held: a temporary licence is asked for first when a licence URL is set.
 * While started the position advances with the clock; the end gives onCompletion.
 */
public class VOPlayer {

    public static final int MEDIA_INFO_DRM = 3000;
    public static final int MEDIA_INFO_DRM_LICENSE_ACQUISITION_START = 3001;
    public static final int MEDIA_INFO_DRM_LICENSE_ACQUISITION_END = 3002;
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_DRM = 3100;
    public static final int MEDIA_ERROR_DRM_FAIL = 3102;
    public static final int MEDIA_ERROR_NETWORK_BAD_URL = 4004;
    public static final int MEDIA_ERROR_ILLEGAL_STATE = 8002;

    private static final int TICK_MS = 250;

    public enum DebugOption {
        DBG_OPT_SHOW_PLAYER_INFO
    }

    public enum EUniqueIdentifierType {
        DEFAULT_ID, VOPLAYER_EXTENDED_ID
    }

    public interface OnInfoListener {
        boolean onInfo(VOPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(VOPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(VOPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(VOPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(VOPlayer mp, int width, int height);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(VOPlayer mp, int percent);
    }

    public interface OnDownloadUpdateListener {
        void onDownloadUpdate(VOPlayer mp, int percent);
    }

    public interface OnErrorListener {
        boolean onError(VOPlayer mp, int what, int extra);
    }

    private enum State {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR
    }

    private static final String PREFS = "vo_player";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private OnInfoListener onInfo;
    private OnPreparedListener onPrepared;
    private OnSeekCompleteListener onSeekComplete;
    private OnCompletionListener onCompletion;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnDownloadUpdateListener onDownloadUpdate;
    private OnErrorListener onError;

    private State state = State.IDLE;
    private String url;
    private final List<String> cookies = new ArrayList<>();
    private VOWidevineAgent widevine;
    private VOPlayreadyAgent playready;
    private int duration;
    private int position;
    private long startedAt;
    private boolean looping;
    private final List<VOAudioTrack> audioTracks = new ArrayList<>();
    private String audioTrack;
    private String subtitleFile;
    private boolean subtitleVisible;
    private int generation;

    public VOPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static String getUniqueIdentifier(Context context, EUniqueIdentifierType type) throws VOException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).apply();
        }
        return type == EUniqueIdentifierType.VOPLAYER_EXTENDED_ID ? "vo-" + id : id;
    }

    public static boolean isPlatformBenchmarkUpToDate(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("benchmarkSdk", 0) == android.os.Build.VERSION.SDK_INT;
    }

    /** Times a short decoding-like workload and records it, with the platform version it ran on. */
    public static void runPlatformBenchmark(Context context, boolean force, boolean store) {
        if (!force && isPlatformBenchmarkUpToDate(context)) {
            return;
        }
        long t0 = SystemClock.elapsedRealtime();
        long acc = 0;
        for (int i = 0; i < 2_000_000; i++) {
            acc = acc * 31 + i;
        }
        long ms = SystemClock.elapsedRealtime() - t0 + (acc == 42 ? 1 : 0);
        if (store) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putInt("benchmarkSdk", android.os.Build.VERSION.SDK_INT).putLong("benchmarkMs", ms).apply();
        }
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    /**
     * This stub never calls this listener, because it decodes no video, unlike the SDK player,
     * which reports the size once the video's dimensions are known.
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChanged = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdate = l;
    }

    public void setOnDownloadUpdateListener(OnDownloadUpdateListener l) {
        onDownloadUpdate = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setDebugOption(DebugOption option, boolean enabled) {
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(uri.toString());
    }

    public void setDataSource(String url) throws IOException {
        if (state != State.IDLE && state != State.INITIALIZED) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        this.url = url;
        getAgentWidevine().setContentUrl(url);
        state = State.INITIALIZED;
    }

    public VOWidevineAgent getAgentWidevine() {
        if (widevine == null) {
            widevine = new VOWidevineAgent(context, url);
        }
        return widevine;
    }

    public VOPlayreadyAgent getAgentPlayready() {
        if (playready == null) {
            playready = new VOPlayreadyAgent(context, url);
        }
        return playready;
    }

    public void setCookie(String cookie) {
        if (cookie != null && !cookie.isEmpty()) {
            cookies.add(cookie);
        }
    }

    public void prepareAsync() {
        if (state != State.INITIALIZED && state != State.STOPPED) {
            post(new Runnable() {
                @Override
                public void run() {
                    error(MEDIA_ERROR_ILLEGAL_STATE, MEDIA_ERROR_ILLEGAL_STATE);
                }
            });
            return;
        }
        state = State.PREPARING;
        final int gen = generation;
        final String source = url;
        final String cookie = cookies.isEmpty() ? null : String.join("; ", cookies);
        new Thread(new Runnable() {
            @Override
            public void run() {
                prepare(gen, source, cookie);
            }
        }, "VOPlayer-prepare").start();
    }

    private void prepare(final int gen, String source, String cookie) {
        final VOHls media;
        final List<VOAudioTrack> tracks = new ArrayList<>();
        try {
            VOHls first = VOHls.load(source, cookie);
            for (VOHls.Media m : first.media) {
                if ("AUDIO".equals(m.type)) {
                    tracks.add(new VOAudioTrack(m.name, m.language));
                }
            }
            media = first.isMaster() ? VOHls.load(VOHls.resolve(source, first.variants.get(0).uri), cookie) : first;
        } catch (IOException | RuntimeException e) {
            postIf(gen, new Runnable() {
                @Override
                public void run() {
                    error(MEDIA_ERROR_NETWORK_BAD_URL, MEDIA_ERROR_NETWORK_BAD_URL);
                }
            });
            return;
        }
        if (!media.keys.isEmpty()) {
            VOWidevineAgent agent = getAgentWidevine();
            if (!agent.isPersistent() && agent.hasLicenseUrl()) {
                info(gen, MEDIA_INFO_DRM, MEDIA_INFO_DRM_LICENSE_ACQUISITION_START);
                try {
                    agent.acquireRights();
                    info(gen, MEDIA_INFO_DRM, MEDIA_INFO_DRM_LICENSE_ACQUISITION_END);
                } catch (VOException e) {
                    // the check below reports it
                }
            }
            if (!agent.holdsAll(media.keys)) {
                postIf(gen, new Runnable() {
                    @Override
                    public void run() {
                        error(MEDIA_ERROR_DRM, MEDIA_ERROR_DRM_FAIL);
                    }
                });
                return;
            }
        }
        postIf(gen, new Runnable() {
            @Override
            public void run() {
                duration = media.ended ? media.durationMs() : 0;
                position = 0;
                audioTracks.clear();
                audioTracks.addAll(tracks);
                state = State.PREPARED;
                if (onPrepared != null) {
                    onPrepared.onPrepared(VOPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (state != State.PREPARED && state != State.PAUSED && state != State.COMPLETED) {
            if (state != State.STARTED) {
                error(MEDIA_ERROR_ILLEGAL_STATE, MEDIA_ERROR_ILLEGAL_STATE);
            }
            return;
        }
        if (state == State.COMPLETED) {
            position = 0;
        }
        state = State.STARTED;
        startedAt = SystemClock.uptimeMillis();
        main.removeCallbacks(tick);
        main.postDelayed(tick, TICK_MS);
        final int gen = generation;
        postIf(gen, new Runnable() {
            @Override
            public void run() {
                if (onBufferingUpdate != null) {
                    onBufferingUpdate.onBufferingUpdate(VOPlayer.this, 100);
                }
            }
        });
    }

    public void startAt(int ms) {
        position = clamp(ms);
        start();
    }

    public void pause() {
        if (state == State.STARTED) {
            position = currentPosition();
            state = State.PAUSED;
            main.removeCallbacks(tick);
        }
    }

    public void stop() {
        if (state == State.STARTED) {
            position = currentPosition();
        }
        main.removeCallbacks(tick);
        if (state != State.IDLE) {
            state = State.STOPPED;
        }
    }

    public void reset() {
        generation++;
        main.removeCallbacks(tick);
        state = State.IDLE;
        url = null;
        widevine = null;
        playready = null;
        duration = 0;
        position = 0;
        audioTracks.clear();
        subtitleFile = null;
    }

    public void release() {
        reset();
        onInfo = null;
        onPrepared = null;
        onSeekComplete = null;
        onCompletion = null;
        onVideoSizeChanged = null;
        onBufferingUpdate = null;
        onDownloadUpdate = null;
        onError = null;
    }

    public void seekTo(int ms) {
        if (state == State.STARTED) {
            startedAt = SystemClock.uptimeMillis();
        }
        position = clamp(ms);
        postIf(generation, new Runnable() {
            @Override
            public void run() {
                if (onSeekComplete != null) {
                    onSeekComplete.onSeekComplete(VOPlayer.this);
                }
            }
        });
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    public int getCurrentPosition() {
        return currentPosition();
    }

    public int getDuration() {
        return duration;
    }

    public void getFrameAt(int ms) {
        clamp(ms);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void changeDisplayMode(int mode) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /**
     * The view is ignored: this stub draws no video into it, unlike the SDK player, which renders
     * the stream to it.
     */
    public void setVideoView(VOSurfaceView view) {
    }

    public void setVideoExperienceBenchmarkEnabled(boolean enabled) {
    }

    /** The stand-in renders nothing, so it has no video experience effects. */
    public void setVideoExperienceConfig(int mode, int value) {
        throw new UnsupportedOperationException("video experience effects are not available");
    }

    public void setAudioBoosterMode(int mode) {
    }

    public void setProxyType(int type) {
    }

    public void setProxyPort(int port) {
    }

    public void setProxyUrl(String url) {
    }

    public void setCustomMode(HashMap<String, Object> modes) {
    }

    public void setHttpStreamingMaximumBitrate(int bitrate) {
    }

    public void setHttpStreamingMinimumBitrate(int bitrate) {
    }

    public void enableSubtitlesOSD(boolean enabled) {
    }

    public void setSubtitleVisibility(boolean visible) {
        subtitleVisible = visible;
    }

    public void openSubtitleFile(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new IOException("no subtitle file " + path);
        }
        subtitleFile = path;
    }

    public void closeSubtitleFile() {
        subtitleFile = null;
    }

    public VOAudioTrack[] getAudioTracks() {
        return audioTracks.toArray(new VOAudioTrack[0]);
    }

    public void setAudioTrack(String name) {
        for (VOAudioTrack t : audioTracks) {
            if (t.getName() != null && t.getName().equals(name)) {
                audioTrack = name;
            }
        }
    }

    private int currentPosition() {
        if (state != State.STARTED) {
            return position;
        }
        int p = position + (int) (SystemClock.uptimeMillis() - startedAt);
        return duration > 0 ? Math.min(p, duration) : p;
    }

    private void onTick() {
        if (state != State.STARTED) {
            return;
        }
        if (duration > 0 && currentPosition() >= duration) {
            if (looping) {
                position = 0;
                startedAt = SystemClock.uptimeMillis();
            } else {
                position = duration;
                state = State.COMPLETED;
                if (onCompletion != null) {
                    onCompletion.onCompletion(this);
                }
                return;
            }
        }
        main.postDelayed(tick, TICK_MS);
    }

    private int clamp(int ms) {
        int p = Math.max(0, ms);
        return duration > 0 ? Math.min(p, duration) : p;
    }

    private void error(int what, int extra) {
        state = State.ERROR;
        main.removeCallbacks(tick);
        if (onError == null || !onError.onError(this, what, extra)) {
            if (onCompletion != null) {
                onCompletion.onCompletion(this);
            }
        }
    }

    private void info(int gen, final int what, final int extra) {
        postIf(gen, new Runnable() {
            @Override
            public void run() {
                if (onInfo != null) {
                    onInfo.onInfo(VOPlayer.this, what, extra);
                }
            }
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private void postIf(final int gen, final Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation) {
                    r.run();
                }
            }
        });
    }
}
