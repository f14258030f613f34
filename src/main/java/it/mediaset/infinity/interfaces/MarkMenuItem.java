/*
 * Callback that receives a ContentData item through markMenu and is registered via
 * MarkMenuItemInterface.
 */
package it.mediaset.infinity.interfaces;

import it.mediaset.infinity.data.model.ContentData;

public interface MarkMenuItem {
    void markMenu(ContentData item);
}
