/*
 * Callback receiving the selected SubtitlesLang together with its integer position.
 */
package it.mediaset.infinity.discretix.controller;

import it.mediaset.infinity.data.model.SubtitlesLang;

public abstract class OnSubtitlesSelectedListener {

	public abstract void onSubtitlesSelected(int position, SubtitlesLang subtitle);
}
