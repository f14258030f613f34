/*
 * Logs each state change, downstream format change and bandwidth sample at debug level. Each line
 * is prefixed with the milliseconds since start(). It is registered as a listener of
 * ExoPlayerWrapper, and start() needs to run before the first event because elapsed() measures
 * from startTimeMs.
 */
package com.accenture.infinity.tv.exoplayer;

import android.os.SystemClock;
import android.util.Log;

import com.accenture.infinity.tv.exoplayer.player.ExoPlayerWrapper;
import com.google.android.exoplayer.MediaFormat;

/**
 * Logs a playback session: its states, the formats that play and the bandwidth samples, each with
 * the time since start().
 */
public class PlaybackAnalytics implements ExoPlayerWrapper.PlayerStateListener, ExoPlayerWrapper.TrackListener,
        ExoPlayerWrapper.StatsListener {

    private static final String logTag = "PlaybackAnalytics";
    private long startTimeMs;

    public void start() {
        startTimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(logTag, elapsed() + " state " + playbackState + ", playWhenReady " + playWhenReady);
    }

    @Override
    public void onTrackFormatChanged(int type, MediaFormat format) {
        Log.d(logTag, elapsed() + " track type " + type + ": " + format.mimeType + " " + format.bitrate + " bit/s");
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        Log.d(logTag, elapsed() + " loaded " + bytes + " bytes in " + elapsedMs + " ms, estimate "
                + bitrateEstimate + " bit/s");
    }

    /**
     * elapsedRealtime keeps counting through sleep and ignores wall-clock changes. Example: start
     * at 1000 and an event at 3500 print "[2500 ms]".
     */
    private String elapsed() {
        return "[" + (SystemClock.elapsedRealtime() - startTimeMs) + " ms]";
    }
}
