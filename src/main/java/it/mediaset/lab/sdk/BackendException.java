package it.mediaset.lab.sdk;

/**
 * A failed backend answer: the backend's error code, its message and the HTTP status.
 */
public class BackendException extends Exception {
    private final String errorCode;
    private final int httpCode;

    public BackendException(String errorCode, String message, int httpCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.httpCode = httpCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
