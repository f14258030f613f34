/*
 * Abstract callbacks for a download list row: play, delete, download-now and retry identify the
 * content by its string id, while a row click passes the full GenericData.
 */
package it.mediaset.infinity.listener;

import it.mediaset.infinity.data.model.GenericData;

public abstract class OnDownloadItemClickListener {

    public abstract void onPlayPressed(String contentID);

    public abstract void onItemRowClicked(GenericData data);

    public abstract void onDeletePressed(final String contentID);

    public abstract void onDownloadNowPressed(final String contentID);
    
    public abstract void onRetryPressed(final String contentID);
}
