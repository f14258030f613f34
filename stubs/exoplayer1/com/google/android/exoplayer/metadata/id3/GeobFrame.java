// Stand-in for ExoPlayer 1.x's GeobFrame (not served): a general encapsulated object ID3 frame.
package com.google.android.exoplayer.metadata.id3;

public final class GeobFrame extends Id3Frame {

    public final String mimeType;
    public final String filename;
    public final String description;

    public GeobFrame(String mimeType, String filename, String description) {
        super("GEOB");
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
    }
}
