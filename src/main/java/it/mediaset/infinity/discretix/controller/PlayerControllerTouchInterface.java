/*
 * Decides which touches may start a drag, and reacts to empty-area taps.
 */
package it.mediaset.infinity.discretix.controller;

public abstract class PlayerControllerTouchInterface {
	
	public abstract boolean isInSensibleArea( int currentItem, float x, float y );
	public abstract void onTouchOnEmptyArea();
}
