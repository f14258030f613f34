/*
 * Abstract callbacks for a grid of GenericData items. The click callback also receives the whole
 * list, and the play-icon and both removal callbacks pass the item's position. The download and
 * play callbacks carry no arguments.
 */
package it.mediaset.infinity.listener;

import android.view.View;

import it.mediaset.infinity.data.model.GenericData;

import java.util.ArrayList;

public abstract class OnGridItemClickedListener {

    public abstract void onGridPlayItemDoubleClicked(GenericData mItem, View view);

    public abstract void onGridItemClicked(ArrayList<GenericData> list, GenericData mItem);

    public abstract void onGridPlayIconClicked(GenericData mItem, int position);

    public abstract void onGridItemDownloadClicked();

    public abstract void onGridItemRemoveWereSeeingClicked(GenericData mItem, int position);

    public abstract void onGridItemRemoveFavouriteClicked(GenericData mItem, int position);

    public abstract void onGridItemPlayClicked();
}
