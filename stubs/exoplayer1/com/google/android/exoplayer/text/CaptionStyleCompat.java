// Stand-in for ExoPlayer 1.x's CaptionStyleCompat (not served): holds ExoPlayer 2's caption style.
package com.google.android.exoplayer.text;

import android.view.accessibility.CaptioningManager;

public final class CaptionStyleCompat {

    public static final CaptionStyleCompat DEFAULT =
            new CaptionStyleCompat(com.google.android.exoplayer2.ui.CaptionStyleCompat.DEFAULT);

    /**
     * Unlike ExoPlayer 1.x's, there are no color or edge-type fields, only the wrapped style.
     */
    public final com.google.android.exoplayer2.ui.CaptionStyleCompat style;

    private CaptionStyleCompat(com.google.android.exoplayer2.ui.CaptionStyleCompat style) {
        this.style = style;
    }

    public static CaptionStyleCompat createFromCaptionStyle(CaptioningManager.CaptionStyle captionStyle) {
        return new CaptionStyleCompat(
                com.google.android.exoplayer2.ui.CaptionStyleCompat.createFromCaptionStyle(captionStyle));
    }
}
