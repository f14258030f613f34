package it.mediaset.infinity.adapter;

import android.content.Context;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.listener.OnGridItemClickedListener;

import java.util.ArrayList;

/**
 * The content adapter of the player screens and of widget.ContentArray: the tiles of
 * ContentArrayAdapter, with a flag telling that the contents are episodes.
 */
public class PlayerContentArrayAdapter extends ContentArrayAdapter {

    public boolean isEpisode = false;

    public PlayerContentArrayAdapter(Context context, int type, ArrayList<GenericData> data, OnGridItemClickedListener listener) {
        super(context, type, data, listener);
    }

    public PlayerContentArrayAdapter(Context context, int type, ArrayList<GenericData> data, OnGridItemClickedListener listener, boolean isForPlaying) {
        super(context, type, data, listener, isForPlaying);
    }

    public PlayerContentArrayAdapter(Context context, int type, ArrayList<GenericData> data, OnGridItemClickedListener listener, boolean isForPlaying, boolean isEpisode) {
        super(context, type, data, listener, isForPlaying);
        this.isEpisode = isEpisode;
    }
}
