/*
 * Single boolean callback, handleBack, registered by fragment tag through BackHandlerInterface.
 */
package it.mediaset.infinity.interfaces;

public interface BackHandler {

    boolean handleBack();
}
