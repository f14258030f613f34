package it.mediaset.infinity.discretix.controller;

/**
 * 
 *	interfaccia per gestire i cambi di stato del player (play/pausa)
 *
 */
public interface OnPlayChangeState {

	/**
	 * Player state callbacks, one method for play and one for pause.
	 */
	public void onVideoPlay();
	
	public void onVideoPause();
}
