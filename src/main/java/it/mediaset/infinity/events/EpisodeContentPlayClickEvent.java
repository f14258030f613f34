/*
 * Holds what a click on the play icon in the seasonal episode list reports: the episode id, its
 * aggregated details and the row position. All three fields are final and fixed at construction.
 */
package it.mediaset.infinity.events;

import it.mediaset.infinity.data.model.AggregatedContentDetails;

/**
 * Classe per la gestione dei click sull'icona play nella lista dei contenuti stagionali
 */
public class EpisodeContentPlayClickEvent {


    /**
     * Kept as a boxed Integer, so it may be null, and a caller unboxing it to int would then
     * throw.
     */
    private final Integer mSelectedEpisodeContentId;
    private final AggregatedContentDetails mSelectedAggregatedDetails;
    private final int mPositon;


    public EpisodeContentPlayClickEvent(Integer selectedEpisodeContentId, AggregatedContentDetails selectedAggregatedDetails, int position) {
        mSelectedEpisodeContentId = selectedEpisodeContentId;
        mSelectedAggregatedDetails = selectedAggregatedDetails;
        mPositon = position;
    }

    public AggregatedContentDetails getSelectedAggregatedDetails() {
        return mSelectedAggregatedDetails;
    }

    public Integer getSelectedEpisodeContentId() {
        return mSelectedEpisodeContentId;
    }

    public int getSelectedPositon() {
        return mPositon;
    }
}
