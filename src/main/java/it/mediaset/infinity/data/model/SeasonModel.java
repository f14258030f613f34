/*
 * Pairs a season's VideoData with a separately stored season number and a selection flag. The
 * number is not derived from the VideoData, so setting one does not change the other, and the flag
 * starts false.
 */
package it.mediaset.infinity.data.model;

// Holds a season and its selection state.

   public class SeasonModel {
       private VideoData mSeason;
       private int mSeasonNumber; //N° temporada
       private boolean isSelected;

       public int getSeasonNumber() {
           return mSeasonNumber;
       }

       public void setSeasonNumber(int seasonNumber) {
           mSeasonNumber = seasonNumber;
       }

       public boolean isSelected() { return isSelected; }

       public void setSelected(boolean isSelected) { this.isSelected = isSelected; }

       public VideoData getSeason() { return mSeason; }

       public void setSeason(VideoData season) { mSeason = season; }
}
