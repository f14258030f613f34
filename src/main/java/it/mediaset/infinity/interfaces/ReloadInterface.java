/*
 * No-argument callback, doReload, registered through ReloadDataCallback under a fragment tag.
 */
package it.mediaset.infinity.interfaces;

public interface ReloadInterface {

    void doReload();
}
