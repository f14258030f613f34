// Stand-in for a cast device (a device is not rebuilt): takes the loaded media, plays it on a clock and answers status and data messages.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.viaccessorca.common.VOHls;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

final class StandInCastDevice {

    static final String NAME = "Stand-in cast device";

    MediaInfo media;
    int state = MediaStatus.PLAYER_STATE_IDLE;
    int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long position;
    private long startedAt;
    private long streamDuration;
    /** The audio language and the subtitle (Status, Language, LanguageLabel, Url) it plays with. */
    String lang;
    JSONObject sub;

    /** A load asked for: the device buffers the media while it reads its stream. */
    void buffer(MediaInfo info) {
        media = info;
        position = 0;
        streamDuration = 0;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        state = MediaStatus.PLAYER_STATE_BUFFERING;
    }

    void load(MediaInfo info, boolean autoPlay, long pos, JSONObject custom, long duration) {
        media = info;
        streamDuration = duration;
        lang = custom == null ? null : custom.optString("lang", null);
        sub = custom == null ? null : custom.optJSONObject("sub");
        position = Math.max(0, pos);
        idleReason = MediaStatus.IDLE_REASON_NONE;
        state = autoPlay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        startedAt = SystemClock.uptimeMillis();
    }

    /** The stream could not be read: the device stays idle with an error. */
    void fail() {
        state = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_ERROR;
    }

    /**
     * The length of the media's stream as the device reads it from its playlist (0 for a live one
     * that has no end), or -1 when the stream cannot be read. The device asks for it over TLS, as
     * the app's own player does.
     */
    static long readDuration(MediaInfo info) {
        if (info.getStreamDuration() > 0) {
            return info.getStreamDuration();
        }
        try {
            VOHls playlist = VOHls.loadMedia(info.getContentId().replaceFirst("^http://", "https://"), null);
            return playlist.ended ? playlist.durationMs() : 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    long duration() {
        return media == null ? 0 : streamDuration;
    }

    /** The position now; reaching the end of the media makes the device idle with reason FINISHED. */
    long position() {
        if (state == MediaStatus.PLAYER_STATE_PLAYING) {
            long p = position + SystemClock.uptimeMillis() - startedAt;
            long d = duration();
            if (d > 0 && p >= d) {
                position = d;
                state = MediaStatus.PLAYER_STATE_IDLE;
                idleReason = MediaStatus.IDLE_REASON_FINISHED;
                return d;
            }
            return p;
        }
        return position;
    }

    void play() {
        if (media != null && state != MediaStatus.PLAYER_STATE_PLAYING) {
            position = position();
            startedAt = SystemClock.uptimeMillis();
            state = MediaStatus.PLAYER_STATE_PLAYING;
        }
    }

    void pause() {
        if (state == MediaStatus.PLAYER_STATE_PLAYING) {
            position = position();
            state = MediaStatus.PLAYER_STATE_PAUSED;
        }
    }

    void seek(long pos) {
        position = Math.max(0, pos);
        startedAt = SystemClock.uptimeMillis();
    }

    void stop() {
        position = position();
        state = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_INTERRUPTED;
    }

    /**
     * The answer to a data message: after a language or subtitle change, and when asked for its
     * status, the device tells its current audio language ("lang") and subtitle ("sub"); null
     * when the message needs no answer.
     */
    String answer(String message) throws JSONException {
        JSONObject in = new JSONObject(message);
        switch (in.optString("Type")) {
            case "language":
                lang = in.optString("Language");
                break;
            case "subtitle":
                in.remove("Type");
                sub = in;
                break;
            case "getstatus":
                break;
            default:
                return null;
        }
        JSONObject out = new JSONObject();
        out.putOpt("lang", lang);
        out.putOpt("sub", sub);
        return out.toString();
    }
}
