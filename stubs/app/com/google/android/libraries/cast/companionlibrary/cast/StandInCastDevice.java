// Stand-in for a cast device (a device is not rebuilt): takes the loaded media, plays it on a clock and answers status and data messages.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONException;
import org.json.JSONObject;

final class StandInCastDevice {

    static final String NAME = "Stand-in cast device";

    MediaInfo media;
    JSONObject customData;
    int state = MediaStatus.PLAYER_STATE_IDLE;
    int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long position;
    private long startedAt;

    void load(MediaInfo info, boolean autoPlay, long pos, JSONObject custom) {
        media = info;
        customData = custom;
        position = Math.max(0, pos);
        idleReason = MediaStatus.IDLE_REASON_NONE;
        state = autoPlay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        startedAt = SystemClock.uptimeMillis();
    }

    long duration() {
        return media == null ? 0 : Math.max(0, media.getStreamDuration());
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

    /** The answer to a data message, or null when the message needs none. */
    String answer(String message) throws JSONException {
        JSONObject in = new JSONObject(message);
        String type = in.optString("Type");
        JSONObject out = new JSONObject();
        switch (type) {
            case "language":
                out.put("lang", in.optString("Language"));
                return out.toString();
            case "subtitle":
                out.put("sub", "On".equalsIgnoreCase(in.optString("Status")) ? in.optString("Language") : "Off");
                return out.toString();
            case "getstatus":
                out.put("state", state);
                out.put("position", position());
                if (customData != null) {
                    out.put("customData", customData);
                }
                return out.toString();
            default:
                return null;
        }
    }
}
