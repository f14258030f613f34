/*
 * Event with no values of its own that is created only through the package-private factory
 * create().
 */
package it.mediaset.lab.login.kit.internal.screenset;

public abstract class LoadScreenSetEvent extends ScreenSetEvent{

    static LoadScreenSetEvent create() {
        return new AutoValue_LoadScreenSetEvent();
    }
}
