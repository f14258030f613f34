/*
 * Callbacks a player controller raises: close pressed, external content chosen from a list,
 * episode selected, and a new episode started from a player position.
 */
package it.mediaset.infinity.discretix.controller;

import it.mediaset.infinity.data.model.GenericData;

import java.util.ArrayList;

public abstract class OnPlayerControllerEventListener {

	public abstract void onClosePressed();
	public abstract void onExternalContentSelected(ArrayList<GenericData> listVideoC, GenericData contenuto);
	public abstract void onEpisodeSelected(GenericData episode);
	public abstract void onStartNewEpisode(int currentPlayerPosition, GenericData episodiListener, GenericData serieEpisodiListener, String string);
}
