/*
 * Adapts one ExoPlayer 2 instance to the listener and track calls PlayerActivity uses. The
 * constructor builds the player, sets the source's media and registers one player listener and one
 * analytics listener, which turn ExoPlayer 2 callbacks into calls on the wrapper's listeners.
 * prepare() must then run before anything loads. getState derives the state from the preparing
 * flag and the player state, and reportPlayerState drops repeats by keeping the last reported
 * pair. The track methods number all tracks of one type across its groups in a single run, the
 * same order in formats, selectedTrack and selectTrack.
 */
package com.accenture.infinity.tv.exoplayer.player;

import android.content.Context;
import android.view.Surface;
import android.widget.MediaController;

import com.accenture.infinity.tv.analytics.AnalyticsApplication;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player of PlayerActivity, with the listeners and track calls of the ExoPlayer 1.x demo
 * player. The playing is done by ExoPlayer 2. Track types are 0 video, 1 audio and 2 text;
 * states are the ExoPlayer 1.x ones, with STATE_PREPARING from prepare() until ExoPlayer 2
 * reports its first state.
 */
public class ExoPlayerWrapper {

    /**
     * A kind of stream: builds the ExoPlayer 2 media source that plays it.
     */
    public interface PlayerSource {
        /**
         * Called once, in the constructor, to get the media the player plays.
         */
        MediaSource buildMediaSource();
    }

    public interface PlayerStateListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }

    public interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface ErrorListener {
        void onError(Exception e);
    }

    public interface TrackListener {
        void onTrackFormatChanged(int type, MediaFormat format);
    }

    public interface StatsListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
    }

    public interface CaptionListener {
        void onCues(List<Cue> cues);
    }

    public interface Id3MetadataListener {
        void onId3Metadata(List<Id3Frame> id3Metadata);
    }

    /**
     * Indexed by the wrapper's track type. A type outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException in the track methods and is skipped in
     * onDownstreamFormatChanged.
     */
    private static final int[] trackTypes = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private final ExoPlayer player;
    /**
     * Copy-on-write lists let a listener be added while callbacks iterate; each loop sees the
     * listeners present when it started.
     */
    private final CopyOnWriteArrayList<PlayerStateListener> playerStateListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoSizeListener> videoSizeListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<TrackListener> trackListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<StatsListener> statsListeners = new CopyOnWriteArrayList<>();
    /**
     * Captions and metadata have one listener each: setting another replaces it, and null stops
     * delivery.
     */
    private CaptionListener captionListener;
    private Id3MetadataListener metadataListener;
    /**
     * True from prepare() until the first playback state callback; getState reports
     * STATE_PREPARING while it holds.
     */
    private boolean preparing;
    /**
     * These are the last values sent to the state listeners and start as false and 0. The first
     * report therefore fires unless the state is also 0 with playWhenReady false.
     */
    private boolean reportedPlayWhenReady;
    private int reportedState;

    /**
     * Exposes the player to MediaController widgets; positions and duration are cast from long
     * milliseconds to int.
     */
    private final MediaController.MediaPlayerControl playerControl = new MediaController.MediaPlayerControl() {
        @Override
        public void start() {
            player.setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            player.setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            // Passes -1 through when the duration is unknown.
            return (int) ExoPlayerWrapper.this.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return (int) getPosition();
        }

        @Override
        public void seekTo(int timeMillis) {
            ExoPlayerWrapper.this.seekTo(timeMillis);
        }

        @Override
        public boolean isPlaying() {
            // Returns playWhenReady, so the controller shows a stream as playing while it buffers
            // with playWhenReady set.
            return player.getPlayWhenReady();
        }

        @Override
        public int getBufferPercentage() {
            return player.getBufferedPercentage();
        }

        @Override
        public boolean canPause() {
            // Pause and seeking in both directions are always offered, with no check of the
            // stream.
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return player.getAudioSessionId();
        }
    };

    public ExoPlayerWrapper(PlayerSource source, Context context, AnalyticsApplication application) {
        // The player is built but not prepared; nothing loads until prepare().
        player = new ExoPlayer.Builder(context).build();
        player.setMediaSource(source.buildMediaSource());
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // Clearing the flag before reporting makes the first state callback after
                // prepare() end STATE_PREPARING.
                preparing = false;
                reportPlayerState();
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                reportPlayerState();
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                for (VideoSizeListener listener : videoSizeListeners) {
                    listener.onVideoSizeChanged(videoSize.width, videoSize.height,
                            videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // The error is converted once, and the same exception goes to every error
                // listener.
                Exception e = toExoPlayer1Error(error);
                for (ErrorListener listener : errorListeners) {
                    listener.onError(e);
                }
            }

            @Override
            public void onCues(CueGroup cueGroup) {
                if (captionListener != null) {
                    // Each ExoPlayer 2 cue is passed to the 1.x Cue constructor; nothing is built
                    // when no caption listener is set.
                    List<Cue> cues = new ArrayList<>();
                    for (com.google.android.exoplayer2.text.Cue cue : cueGroup.cues) {
                        cues.add(new Cue(cue));
                    }
                    captionListener.onCues(cues);
                }
            }

            @Override
            public void onMetadata(Metadata metadata) {
                // Entries that are not ID3 frames are dropped, and an empty list is not delivered.
                List<Id3Frame> frames = toId3Frames(metadata);
                if (metadataListener != null && !frames.isEmpty()) {
                    metadataListener.onId3Metadata(frames);
                }
            }
        });
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded,
                                            long bitrateEstimate) {
                for (StatsListener listener : statsListeners) {
                    // Passes the event's totals: load time in ms, bytes loaded and the estimated
                    // bit rate.
                    listener.onBandwidthSample(totalLoadTimeMs, totalBytesLoaded, bitrateEstimate);
                }
            }

            @Override
            public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {
                // Finds the wrapper index of the loaded track type. Other types, such as metadata,
                // and loads without a format produce no call. Example: an audio format change
                // gives type 1.
                for (int type = 0; type < trackTypes.length; type++) {
                    if (trackTypes[type] == mediaLoadData.trackType && mediaLoadData.trackFormat != null) {
                        for (TrackListener listener : trackListeners) {
                            listener.onTrackFormatChanged(type, new MediaFormat(mediaLoadData.trackFormat, false));
                        }
                    }
                }
            }
        });
    }

    public void addPlayerStateListener(PlayerStateListener listener) {
        playerStateListeners.add(listener);
    }

    public void addVideoSizeListener(VideoSizeListener listener) {
        videoSizeListeners.add(listener);
    }

    public void addErrorListener(ErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addTrackListener(TrackListener listener) {
        trackListeners.add(listener);
    }

    public void addStatsListener(StatsListener listener) {
        statsListeners.add(listener);
    }

    public void setCaptionListener(CaptionListener listener) {
        captionListener = listener;
    }

    public void setMetadataListener(Id3MetadataListener listener) {
        metadataListener = listener;
    }

    public MediaController.MediaPlayerControl getPlayer() {
        return playerControl;
    }

    public void prepare() {
        // The flag is set and reported before player.prepare(), so listeners see STATE_PREPARING
        // ahead of any ExoPlayer 2 state.
        preparing = true;
        reportPlayerState();
        player.prepare();
    }

    public void release() {
        player.release();
    }

    public void play(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    public boolean wasPlaying() {
        // isPlaying is true only while the player is ready, playWhenReady is set and nothing
        // suppresses playback, unlike playerControl.isPlaying.
        return player.isPlaying();
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public long getPosition() {
        return player.getCurrentPosition();
    }

    /**
     * The duration in ms, or -1 while it is unknown.
     */
    public long getDuration() {
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? -1 : duration;
    }

    public int getState() {
        // While preparing, STATE_PREPARING wins over whatever ExoPlayer 2 reports. Otherwise
        // states map one to one, and STATE_IDLE or any other value gives the 1.x STATE_IDLE.
        if (preparing) {
            return com.google.android.exoplayer.ExoPlayer.STATE_PREPARING;
        }
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                return com.google.android.exoplayer.ExoPlayer.STATE_BUFFERING;
            case Player.STATE_READY:
                return com.google.android.exoplayer.ExoPlayer.STATE_READY;
            case Player.STATE_ENDED:
                return com.google.android.exoplayer.ExoPlayer.STATE_ENDED;
            default:
                return com.google.android.exoplayer.ExoPlayer.STATE_IDLE;
        }
    }

    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    public void clearSurface() {
        player.clearVideoSurface();
    }

    public int trackCount(int type) {
        // Counts the formats of every group of the type, so a type with no groups gives 0.
        return formats(type).size();
    }

    public MediaFormat trackFormat(int type, int index) {
        // The index runs across groups as in formats; an index outside 0 to trackCount-1 throws
        // IndexOutOfBoundsException.
        return new MediaFormat(formats(type).get(index), false);
    }

    /**
     * The index of the playing track of the type, or -1 when none plays.
     */
    public int selectedTrack(int type) {
        // index counts every track of earlier groups. Example: with groups of 2 and 3 tracks and
        // the second track of the second group selected, the result is 2 + 1 = 3.
        int index = 0;
        for (Tracks.Group group : groups(type)) {
            for (int i = 0; i < group.length; i++, index++) {
                if (group.isTrackSelected(i)) {
                    return index;
                }
            }
        }
        return -1;
    }

    public void selectTrack(int type, int index) {
        if (index < 0) {
            // A negative index turns the whole type off instead of choosing a track.
            player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                    .setTrackTypeDisabled(trackTypes[type], true)
                    .build());
            return;
        }
        for (Tracks.Group group : groups(type)) {
            // Subtracts each group's length until the index falls inside a group. Example: index 3
            // with groups of 2 and 3 passes the first group, becomes 1 and selects track 1 of the
            // second. An index past the last track changes nothing.
            if (index < group.length) {
                // Selecting a track also re-enables a type that an earlier negative index turned
                // off. The override replaces any earlier override for the type.
                player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                        .setTrackTypeDisabled(trackTypes[type], false)
                        .setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), index))
                        .build());
                return;
            }
            index -= group.length;
        }
    }

    private List<Tracks.Group> groups(int type) {
        List<Tracks.Group> groups = new ArrayList<>();
        // Reads the tracks of the current media, so the result is empty before the player has
        // tracks.
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            if (group.getType() == trackTypes[type]) {
                groups.add(group);
            }
        }
        return groups;
    }

    private List<Format> formats(int type) {
        List<Format> formats = new ArrayList<>();
        for (Tracks.Group group : groups(type)) {
            for (int i = 0; i < group.length; i++) {
                formats.add(group.getTrackFormat(i));
            }
        }
        return formats;
    }

    /**
     * Tells the state listeners when playWhenReady or the state has changed since the last report.
     */
    private void reportPlayerState() {
        boolean playWhenReady = player.getPlayWhenReady();
        int state = getState();
        // prepare() and both state callbacks end here. Unchanged pairs are dropped, so listeners
        // see each change once.
        if (playWhenReady != reportedPlayWhenReady || state != reportedState) {
            reportedPlayWhenReady = playWhenReady;
            reportedState = state;
            for (PlayerStateListener listener : playerStateListeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    /**
     * DRM and decoder errors become the ExoPlayer 1.x exceptions PlayerActivity tells apart; any
     * other error is an ExoPlaybackException with the ExoPlayer 2 error as its cause.
     */
    private static Exception toExoPlayer1Error(PlaybackException error) {
        // Walks the whole cause chain and returns at the first DRM or decoder cause; for each
        // cause the DRM check comes first.
        for (Throwable cause = error.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof com.google.android.exoplayer2.drm.UnsupportedDrmException) {
                return new UnsupportedDrmException(
                        ((com.google.android.exoplayer2.drm.UnsupportedDrmException) cause).reason, cause);
            }
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                MediaCodecRenderer.DecoderInitializationException decoderError =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                // The decoder's own cause becomes a 1.x DecoderQueryException only when it is the
                // ExoPlayer 2 one; any other cause, null included, passes on unchanged.
                Throwable queryError = decoderError.getCause()
                        instanceof com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException
                        ? new MediaCodecUtil.DecoderQueryException(decoderError.getCause()) : decoderError.getCause();
                // A null codecInfo gives a null decoder name.
                return new ExoPlaybackException(new MediaCodecTrackRenderer.DecoderInitializationException(
                        decoderError.mimeType, decoderError.secureDecoderRequired,
                        decoderError.codecInfo == null ? null : decoderError.codecInfo.name, queryError));
            }
        }
        return new ExoPlaybackException(error);
    }

    private static List<Id3Frame> toId3Frames(Metadata metadata) {
        List<Id3Frame> frames = new ArrayList<>();
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            // Only TXXX text frames become TxxxFrame, with the description and the first value.
            // Private and GEOB frames are tested before the generic Id3Frame branch, which keeps
            // only the id of any other ID3 frame, other text frames included.
            if (entry instanceof TextInformationFrame && "TXXX".equals(((TextInformationFrame) entry).id)) {
                TextInformationFrame frame = (TextInformationFrame) entry;
                frames.add(new TxxxFrame(frame.description, frame.values.get(0)));
            } else if (entry instanceof com.google.android.exoplayer2.metadata.id3.PrivFrame) {
                frames.add(new PrivFrame(((com.google.android.exoplayer2.metadata.id3.PrivFrame) entry).owner));
            } else if (entry instanceof com.google.android.exoplayer2.metadata.id3.GeobFrame) {
                com.google.android.exoplayer2.metadata.id3.GeobFrame frame =
                        (com.google.android.exoplayer2.metadata.id3.GeobFrame) entry;
                frames.add(new GeobFrame(frame.mimeType, frame.filename, frame.description));
            } else if (entry instanceof com.google.android.exoplayer2.metadata.id3.Id3Frame) {
                frames.add(new Id3Frame(((com.google.android.exoplayer2.metadata.id3.Id3Frame) entry).id));
            }
        }
        return frames;
    }

    /**
     * Plays PlayReady content with the given custom data; the licence server is the one the stream
     * names. Without custom data the factory is left as it is.
     */
    static MediaSource.Factory withPlayReady(MediaSource.Factory factory, HttpDataSource.Factory dataSourceFactory,
                                             String customData) {
        if (customData == null) {
            return factory;
        }
        // The custom data goes with each key request under the key PRCustomData, and the manager
        // uses the platform MediaDrm for the PlayReady scheme.
        final DrmSessionManager drmSessionManager = new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(C.PLAYREADY_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
                .setKeyRequestParameters(Collections.singletonMap("PRCustomData", customData))
                .build(new HttpMediaDrmCallback(null, dataSourceFactory));
        // Every media item gets the same session manager, built once above.
        return factory.setDrmSessionManagerProvider(new DrmSessionManagerProvider() {
            @Override
            public DrmSessionManager get(com.google.android.exoplayer2.MediaItem mediaItem) {
                return drmSessionManager;
            }
        });
    }
}
