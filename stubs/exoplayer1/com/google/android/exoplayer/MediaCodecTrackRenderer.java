// Stand-in for ExoPlayer 1.x's MediaCodecTrackRenderer (not served): only its decoder-initialisation error.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {

    /**
     * Unlike ExoPlayer 1.x's, this stub has no diagnosticInfo field.
     */
    public static class DecoderInitializationException extends Exception {

        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        public DecoderInitializationException(String mimeType, boolean secureDecoderRequired,
                                              String decoderName, Throwable cause) {
            super(cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
