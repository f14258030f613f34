/*
 * Pairs the clicked season's model with its list position; both fields are final and set only in
 * the constructor.
 */
package it.mediaset.infinity.events;

import it.mediaset.infinity.data.model.SeasonModel;

public class SeasonNumberClickEvent {

    private final SeasonModel mSeasonModel;
    private final int mPositon;

    public SeasonNumberClickEvent(SeasonModel seasonModel, int position) {
        mSeasonModel = seasonModel;
        mPositon = position;
    }

    public SeasonModel getSeasonModel() {
        return mSeasonModel;
    }

    public int getSelectedPositon() {
        return mPositon;
    }
}
