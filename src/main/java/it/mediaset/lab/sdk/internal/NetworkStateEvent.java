/*
 * Holds one connectivity state string in an immutable value that can be built only through the
 * static factory.
 */
package it.mediaset.lab.sdk.internal;

/**
 * A connectivity change: "wifi", "mobileData" or "noConnection".
 */
public final class NetworkStateEvent {
    private final String state;

    private NetworkStateEvent(String state) {
        this.state = state;
    }

    /**
     * Accepts any string, null included; nothing limits it to the three states listed above.
     */
    public static NetworkStateEvent create(String state) {
        return new NetworkStateEvent(state);
    }

    public String state() {
        return state;
    }

    @Override
    public String toString() {
        return "NetworkStateEvent{state=" + state + "}";
    }
}
