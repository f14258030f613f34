/*
 * Immutable value holder for StreamingSettings: four nullable Integer settings are set once in the
 * constructor and read through the accessors, and equals and hashCode compare all four by value.
 * Gson fills it when AutoValueAdapterFactory sends a StreamingSettings lookup to this class name.
 */
package it.ixnenex.ctv.base.web.internal;

final class AutoValue_StreamingSettings extends StreamingSettings {

    private final Integer liveTargetOffset;

    private final Integer bufferForPlaybackAfterRebuffer;

    private final Integer bufferForPlayback;

    private final Integer backBufferDuration;

    AutoValue_StreamingSettings(
        Integer liveTargetOffset,
        Integer bufferForPlaybackAfterRebuffer,
        Integer bufferForPlayback,
        Integer backBufferDuration) {
        this.liveTargetOffset = liveTargetOffset;
        this.bufferForPlaybackAfterRebuffer = bufferForPlaybackAfterRebuffer;
        this.bufferForPlayback = bufferForPlayback;
        this.backBufferDuration = backBufferDuration;
    }

    @Override
    public Integer liveTargetOffset() {
        return liveTargetOffset;
    }

    @Override
    public Integer bufferForPlaybackAfterRebuffer() {
        return bufferForPlaybackAfterRebuffer;
    }

    @Override
    public Integer bufferForPlayback() {
        return bufferForPlayback;
    }

    @Override
    public Integer backBufferDuration() {
        return backBufferDuration;
    }

    /**
     * Fields appear in declaration order, and null fields print as null, e.g.
     * liveTargetOffset=null.
     */
    @Override
    public String toString() {
        return "StreamingSettings{"
            + "liveTargetOffset=" + liveTargetOffset + ", "
            + "bufferForPlaybackAfterRebuffer=" + bufferForPlaybackAfterRebuffer + ", "
            + "bufferForPlayback=" + bufferForPlayback + ", "
            + "backBufferDuration=" + backBufferDuration
            + "}";
    }

    /**
     * Accepts any StreamingSettings, not only this class, and reads the other side through its
     * accessors; two null fields count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StreamingSettings) {
            StreamingSettings that = (StreamingSettings) o;
            return (this.liveTargetOffset == null ? that.liveTargetOffset() == null : this.liveTargetOffset.equals(that.liveTargetOffset()))
                && (this.bufferForPlaybackAfterRebuffer == null ? that.bufferForPlaybackAfterRebuffer() == null : this.bufferForPlaybackAfterRebuffer.equals(that.bufferForPlaybackAfterRebuffer()))
                && (this.bufferForPlayback == null ? that.bufferForPlayback() == null : this.bufferForPlayback.equals(that.bufferForPlayback()))
                && (this.backBufferDuration == null ? that.backBufferDuration() == null : this.backBufferDuration.equals(that.backBufferDuration()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then
        // XORs in the field's hash, with 0 for null. Settings that are all null therefore give
        // 1000003 to the fourth power in int arithmetic, which wraps on overflow. Equal objects
        // get equal hashes because the same fields feed both this method and equals.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (liveTargetOffset == null) ? 0 : this.liveTargetOffset.hashCode();
        h$ *= 1000003;
        h$ ^= (bufferForPlaybackAfterRebuffer == null) ? 0 : this.bufferForPlaybackAfterRebuffer.hashCode();
        h$ *= 1000003;
        h$ ^= (bufferForPlayback == null) ? 0 : this.bufferForPlayback.hashCode();
        h$ *= 1000003;
        h$ ^= (backBufferDuration == null) ? 0 : this.backBufferDuration.hashCode();
        return h$;
    }

}
