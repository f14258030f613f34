/*
 * Screen-set event for a closed screen; cancelled tells whether it was closed through the cancel
 * path.
 */
package it.mediaset.lab.login.kit.internal.screenset;

import java.util.Map;

public abstract class DismissScreenSetEvent extends ScreenSetEvent {
    /**
     * Takes cancelled first but passes it to the constructor last.
     */
    static DismissScreenSetEvent create(boolean cancelled, Map<String, ?> eventData, String screenSetId, String startPage) {
        return new AutoValue_DismissScreenSetEvent(eventData, screenSetId, startPage, cancelled);
    }

    public abstract boolean cancelled();
}
