// Stand-in for ExoPlayer 1.x's MediaFormat (not served): the fields of an ExoPlayer 2 Format, -1 where unknown.
package com.google.android.exoplayer;

import com.google.android.exoplayer2.Format;

/**
 * Unlike ExoPlayer 1.x's, this stub lacks fields such as durationUs and maxInputSize.
 */
public final class MediaFormat {

    public final String trackId;
    public final String mimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final int channelCount;
    public final int sampleRate;
    public final String language;
    public final boolean adaptive;

    public MediaFormat(Format format, boolean adaptive) {
        trackId = format.id;
        mimeType = format.sampleMimeType;
        bitrate = format.bitrate;
        width = format.width;
        height = format.height;
        channelCount = format.channelCount;
        sampleRate = format.sampleRate;
        language = format.language;
        this.adaptive = adaptive;
    }
}
