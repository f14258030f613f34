// Stand-in for ExoPlayer 1.x's AudioCapabilitiesReceiver (not served): hands on to ExoPlayer 2's receiver.
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver receiver;

    public AudioCapabilitiesReceiver(Context context, final Listener listener) {
        receiver = new com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver(context,
                new com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver.Listener() {
                    @Override
                    public void onAudioCapabilitiesChanged(
                            com.google.android.exoplayer2.audio.AudioCapabilities capabilities) {
                        listener.onAudioCapabilitiesChanged(new AudioCapabilities(capabilities));
                    }
                });
    }

    public void register() {
        // ExoPlayer 2's register() returns the current capabilities; this stub drops that value.
        receiver.register();
    }

    public void unregister() {
        receiver.unregister();
    }
}
