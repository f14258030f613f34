/*
 * Declares an empty player class with no fields or behavior.
 */
package it.mediaset.infinity.discretix.secureplayer.player.discretix;

public class DXPlayer {
}
