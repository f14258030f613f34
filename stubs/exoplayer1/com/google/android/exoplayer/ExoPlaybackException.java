// Stand-in for ExoPlayer 1.x's ExoPlaybackException (not served): carries the cause of an ExoPlayer 2 playback error.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
