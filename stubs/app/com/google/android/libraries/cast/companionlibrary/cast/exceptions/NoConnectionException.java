// Stand-in for the Cast Companion Library (not served): thrown when the cast device cannot be reached.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

import java.io.IOException;

public class NoConnectionException extends IOException {

    public NoConnectionException() {
        super();
    }

    public NoConnectionException(String message) {
        super(message);
    }
}
