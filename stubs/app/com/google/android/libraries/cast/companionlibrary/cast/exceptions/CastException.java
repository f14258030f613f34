// Stand-in for the Cast Companion Library (not served): a command the cast device refused.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class CastException extends Exception {

    public CastException(String message) {
        super(message);
    }
}
