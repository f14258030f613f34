/*
 * Streaming settings read from JSON with four optional Integer values; AutoGson makes Gson build
 * the generated AutoValue_StreamingSettings subclass in place of this abstract type.
 */
package it.ixnenex.ctv.base.web.internal;

import androidx.annotation.Nullable;

import it.ixnenex.ctv.base.web.annotation.AutoGson;

@AutoGson
public abstract class StreamingSettings {
    @Nullable
    public abstract Integer liveTargetOffset();

    @Nullable
    public abstract Integer bufferForPlaybackAfterRebuffer();

    @Nullable
    public abstract Integer bufferForPlayback();

    @Nullable
    public abstract Integer backBufferDuration();
}
