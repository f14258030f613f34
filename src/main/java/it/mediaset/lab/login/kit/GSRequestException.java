package it.mediaset.lab.login.kit;

import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;

abstract class GSRequestException extends Exception {

    /**
     * Each factory fills one source and leaves the other null. Callers find the cause by checking
     * which accessor is non-null.
     */
    static GSRequestException create(GigyaApiResponse response) {
        return new AutoValue_GSRequestException(response, null);
    }

    static GSRequestException create(GigyaError error) {
        return new AutoValue_GSRequestException(null, error);
    }

    /** The {@link GigyaApiResponse} returned by the Gigya SDK, if the returned value was a failed {@link GigyaApiResponse}. */
    abstract GigyaApiResponse response();

    /** The {@link GigyaError} returned by the Gigya SDK, if the returned value was an error. */
    abstract GigyaError error();
}
