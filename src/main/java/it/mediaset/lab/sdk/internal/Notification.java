package it.mediaset.lab.sdk.internal;

/** The one value of a stream that only signals that something happened. */
public enum Notification {
    INSTANCE
}
