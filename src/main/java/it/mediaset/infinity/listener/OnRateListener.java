/*
 * Single abstract callback that delivers an integer rating value through onRate.
 */
package it.mediaset.infinity.listener;

public abstract class OnRateListener {

    public abstract void onRate(int rate);
}
