// Stand-in for the ViaccessOrca SDK (not served): its checked exception.
package com.viaccessorca.exceptions;

public class VOException extends Exception {

    private final VOStatusCode status;

    public VOException(VOStatusCode status, String message) {
        super(message);
        this.status = status;
    }

    public VOStatusCode getStatus() {
        return status;
    }
}
