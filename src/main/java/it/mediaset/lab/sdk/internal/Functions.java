package it.mediaset.lab.sdk.internal;

import io.reactivex.functions.Action;

public final class Functions {
    /** An Action that does nothing, for subscriptions whose completion needs no handling. */
    public static final Action EMPTY_ACTION = () -> {
    };

    private Functions() {
    }
}
