/*
 * Abstract callback receiving the integer index of the chosen subtitles.
 */
package it.mediaset.infinity.discretix;

public abstract class OnSubtitlesSelectedListener {
    public abstract void onSubtitlesSelected(int index);
}
