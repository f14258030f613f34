/*
 * No-argument completion callback named onPropertiesLoaded, carrying no result data.
 */
package it.mediaset.infinity.interfaces;

public interface PropertiesRequestListener {

    void onPropertiesLoaded();
}
