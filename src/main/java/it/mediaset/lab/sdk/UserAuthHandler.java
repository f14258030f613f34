/*
 * Contract through which the SDK asks the host for an id token and a refreshed UserSignature, each
 * delivered as a Single.
 */
package it.mediaset.lab.sdk;

import io.reactivex.Single;

public interface UserAuthHandler {
    Single<String> idToken();

    Single<UserSignature> refreshUserSignature();
}
