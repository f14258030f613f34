/*
 * Abstract callback receiving the integer index of a chosen language.
 */
package it.mediaset.infinity.discretix;

abstract public class OnLanguageSelectedListener {
    abstract public void onLanguageSelected(int index);
}
