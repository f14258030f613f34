// Stand-in for ExoPlayer 1.x's MimeTypes (not served): hands on to ExoPlayer 2's.
package com.google.android.exoplayer.util;

public final class MimeTypes {

    public static boolean isVideo(String mimeType) {
        return com.google.android.exoplayer2.util.MimeTypes.isVideo(mimeType);
    }

    public static boolean isAudio(String mimeType) {
        return com.google.android.exoplayer2.util.MimeTypes.isAudio(mimeType);
    }
}
