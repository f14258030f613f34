// Stand-in for ExoPlayer 1.x's AudioCapabilities (not served): holds ExoPlayer 2's.
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {

    public final com.google.android.exoplayer2.audio.AudioCapabilities capabilities;

    public AudioCapabilities(com.google.android.exoplayer2.audio.AudioCapabilities capabilities) {
        this.capabilities = capabilities;
    }
}
