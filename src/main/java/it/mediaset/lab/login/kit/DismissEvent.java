/*
 * Value type describing a dismissed screen: whether it was cancelled, the event data, the
 * screen-set id and the start page. Only code in this package can create one, through the factory,
 * which passes arguments straight through in the same order.
 */
package it.mediaset.lab.login.kit;

import java.util.Map;

public abstract class DismissEvent {
    static DismissEvent create(boolean cancelled, Map<String, ?> eventData, String screenSetId, String startPage) {
        return new AutoValue_DismissEvent(cancelled, eventData, screenSetId, startPage);
    }

    public abstract boolean cancelled();
    public abstract Map<String, ?> eventData();
    public abstract String screenSetId();
    public abstract String startPage();
}
