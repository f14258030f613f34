package it.mediaset.lab.login.kit.internal.screenset;

import java.util.Map;

/**
 * An event of a shown screen set: its data and the screen set and start page it came from.
 */
public abstract class ScreenSetEvent {

    public abstract Map<String, ?> eventData();

    public abstract String screenSetId();

    public abstract String startPage();
}
