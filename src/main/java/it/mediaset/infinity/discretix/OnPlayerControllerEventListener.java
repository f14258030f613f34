/*
 * Abstract callback notified when the player's close control is pressed.
 */
package it.mediaset.infinity.discretix;

public abstract class OnPlayerControllerEventListener {
    abstract public void onClosePressed();
}
