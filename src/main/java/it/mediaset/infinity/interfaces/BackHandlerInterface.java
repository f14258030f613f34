/*
 * Contract for registering a BackHandler keyed by a fragment tag string.
 */
package it.mediaset.infinity.interfaces;

public interface BackHandlerInterface {

    void registerHandler(BackHandler handler, String fragmentTag);
}
