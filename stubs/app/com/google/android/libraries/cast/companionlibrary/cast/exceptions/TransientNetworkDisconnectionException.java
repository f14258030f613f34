// Stand-in for the Cast Companion Library (not served): thrown when the cast device cannot be reached.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

import java.io.IOException;

public class TransientNetworkDisconnectionException extends IOException {

    public TransientNetworkDisconnectionException() {
        super();
    }

    public TransientNetworkDisconnectionException(String message) {
        super(message);
    }
}
