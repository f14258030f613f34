// Stand-in for ExoPlayer 1.x's MediaCodecUtil (not served): only its decoder-query error.
package com.google.android.exoplayer;

public final class MediaCodecUtil {

    public static class DecoderQueryException extends Exception {

        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }
}
