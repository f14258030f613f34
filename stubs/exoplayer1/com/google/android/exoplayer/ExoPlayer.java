// Stand-in for ExoPlayer 1.x's ExoPlayer (not served): the playback states that the 1.x listeners receive.
package com.google.android.exoplayer;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
}
