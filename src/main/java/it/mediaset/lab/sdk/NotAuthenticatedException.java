package it.mediaset.lab.sdk;

/**
 * The call needs a logged-in user and there is none.
 */
public class NotAuthenticatedException extends Exception {
    public NotAuthenticatedException() {
        super("User not authenticated");
    }
}
