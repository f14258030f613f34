/*
 * Screen-set event for an error reported by the screen-set plugin, with no fields beyond those
 * shared by all events.
 */
package it.mediaset.lab.login.kit.internal.screenset;

import java.util.Map;

public abstract class ErrorScreenSetEvent extends ScreenSetEvent {
    static ErrorScreenSetEvent create(String screenSetId, String startPage, Map<String, ?> eventData) {
        return new AutoValue_ErrorScreenSetEvent(eventData, screenSetId, startPage);
    }
}
