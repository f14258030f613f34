/*
 * Single abstract callback that delivers the selected TagData item.
 */
package it.mediaset.infinity.listener;

import it.mediaset.infinity.data.model.TagData;

public abstract class OnTagArrayInteractionListener {

    public abstract void onTagSelected(TagData mItem);

}
