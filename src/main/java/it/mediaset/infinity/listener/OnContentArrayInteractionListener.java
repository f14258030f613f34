/*
 * Abstract callbacks for a section of GenericData items: the play and selection callbacks receive
 * the section list plus the item, onLaMiaListaClicked gets the item and its View, and the title
 * and more callbacks take no arguments.
 */
package it.mediaset.infinity.listener;

import android.view.View;

import it.mediaset.infinity.data.model.GenericData;

import java.util.ArrayList;

public abstract class OnContentArrayInteractionListener {

    public abstract void onPlayIconClicked(ArrayList<GenericData> mSectionListData, GenericData mItem);
    public abstract void onLaMiaListaClicked(GenericData mItem, View v);
    public abstract void onContentSelected(ArrayList<GenericData> mSectionListData, GenericData mItem);
    public abstract void onTitleClicked();
    public abstract void onMoreClicked();
}
