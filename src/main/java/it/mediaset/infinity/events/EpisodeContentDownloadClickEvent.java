package it.mediaset.infinity.events;

import android.view.View;

import it.mediaset.infinity.adapter.viewholders.SeasonEpisodesViewHolder;
import it.mediaset.infinity.data.model.AggregatedContentDetails;

/**
 * Classe per la gestione dei click sull'icona download nella lista dei contenuti stagionali
 */

public class EpisodeContentDownloadClickEvent {

    /**
     * The id is a boxed Integer and may be null, so unboxing the getter's result can throw.
     */
    private final Integer mSelectedEpisodeContentId;
    private final AggregatedContentDetails mSelectedAggregatedDetails;
    private final View mDownloadButton;
    private final int mPositon;
    /**
     * This field is not final, but no setter exists, so it is also fixed after construction.
     */
    private SeasonEpisodesViewHolder mSeasonEpisodesViewHolder;

    /**
     * Bundles the clicked episode, its details, the pressed download view, its list position and
     * its view holder.
     */
    public EpisodeContentDownloadClickEvent(Integer selectedEpisodeContentId, AggregatedContentDetails selectedAggregatedDetails, View downloadButton, int position, SeasonEpisodesViewHolder seasonEpisodesViewHolder) {
        mSelectedEpisodeContentId = selectedEpisodeContentId;
        mSelectedAggregatedDetails = selectedAggregatedDetails;
        mDownloadButton = downloadButton;
        mPositon = position;
        mSeasonEpisodesViewHolder = seasonEpisodesViewHolder;
    }

    /**
     * @return il viewholder di riferimento
     */
    public SeasonEpisodesViewHolder getSeasonEpisodesViewHolder() {
        return mSeasonEpisodesViewHolder;
    }

    /**
     * @return il dettaglio di riferimento
     */
    public AggregatedContentDetails getSelectedAggregatedDetails() {
        return mSelectedAggregatedDetails;
    }

    /**
     * @return l'indentificativo dell'episodio di riferimento
     */
    public Integer getSelectedEpisodeContentId() {
        return mSelectedEpisodeContentId;
    }

    /**
     * @return il riferimento alla view di riferimento
     */
    public View getDownloadButton() {
        return mDownloadButton;
    }

    /**
     * @return la posizione nella lista
     */
    public int getSelectedPositon() {
        return mPositon;
    }
}
