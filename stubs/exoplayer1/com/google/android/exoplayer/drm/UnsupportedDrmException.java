// Stand-in for ExoPlayer 1.x's UnsupportedDrmException (not served): the reason of ExoPlayer 2's (1 = unsupported scheme).
package com.google.android.exoplayer.drm;

public final class UnsupportedDrmException extends Exception {

    public final int reason;

    public UnsupportedDrmException(int reason, Throwable cause) {
        super(cause);
        this.reason = reason;
    }
}
