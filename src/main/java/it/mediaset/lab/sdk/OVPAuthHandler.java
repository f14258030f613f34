package it.mediaset.lab.sdk;

import io.reactivex.Single;

/**
 * Takes the current token state and asynchronously yields the state to use next.
 */
public interface OVPAuthHandler {
    Single<TokenState> tokenState(TokenState tokenState);
}
