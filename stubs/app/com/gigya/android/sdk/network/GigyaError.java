// Stand-in for the sign-in service SDK (not served): a call that got no answer.
package com.gigya.android.sdk.network;

public class GigyaError {
    private final int errorCode;
    private final String localizedMessage;

    public GigyaError(int errorCode, String localizedMessage) {
        this.errorCode = errorCode;
        this.localizedMessage = localizedMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getLocalizedMessage() {
        return localizedMessage;
    }

    @Override
    public String toString() {
        return "GigyaError{errorCode=" + errorCode + ", localizedMessage=" + localizedMessage + "}";
    }
}
