// Stand-in for ExoPlayer 1.x's Id3Frame (not served): an ID3 frame by its id.
package com.google.android.exoplayer.metadata.id3;

public class Id3Frame {

    public final String id;

    public Id3Frame(String id) {
        this.id = id;
    }
}
