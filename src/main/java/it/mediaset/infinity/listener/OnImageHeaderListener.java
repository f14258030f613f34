/*
 * Abstract callbacks for one selected header GenericData, plus a no-argument signal that all
 * header images are loaded.
 */
package it.mediaset.infinity.listener;

import it.mediaset.infinity.data.model.GenericData;

public abstract class OnImageHeaderListener {

    public abstract void onImageHeaderSelected(GenericData headerData);

    public abstract void onAllImagesHeaderLoaded();
}
