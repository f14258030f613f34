// Stand-in for ExoPlayer 1.x's Cue (not served): holds ExoPlayer 2's cue.
package com.google.android.exoplayer.text;

public final class Cue {

    public final com.google.android.exoplayer2.text.Cue cue;

    public Cue(com.google.android.exoplayer2.text.Cue cue) {
        this.cue = cue;
    }
}
