/*
 * Abstract callbacks for a home row, each receiving the row's GenericData; onContentSelected also
 * gets the row's item list and the chosen item, and the double-click callback also gets the
 * content View.
 */
package it.mediaset.infinity.listener;

import android.view.View;

import it.mediaset.infinity.data.model.GenericData;

import java.util.ArrayList;

public abstract class OnContentHomeArrayInteractionListener {

    public abstract void onPlayIconClicked(GenericData mHomeRowData);

    public abstract void onContentDoubleClicked(GenericData mHomeRowData, View contentView);

    public abstract void onContentSelected(ArrayList<GenericData> mHomeRowList, GenericData item, GenericData mHomeRowData);

    public abstract void onMoreClicked(GenericData mHomeRowData);

    public abstract void onTitleClicked(GenericData mHomeRowData);
}
