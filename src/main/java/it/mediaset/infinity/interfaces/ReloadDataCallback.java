/*
 * Contract for registering a ReloadInterface listener keyed by a fragment tag string.
 */
package it.mediaset.infinity.interfaces;

public interface ReloadDataCallback {

    void registerInterface(ReloadInterface reloadListener, String fragmentTag);
}
