/*
 * Immutable AutoValue snapshot pairing a TokenData with a clientId, userSignatureTimestamp and
 * userUID. None of them is @Nullable, so create throws NullPointerException if any argument is
 * null.
 */
package it.mediaset.lab.sdk;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TokenState {
    public static TokenState create(String clientId, String userSignatureTimestamp, TokenData tokenData, String userUID) {
        return new AutoValue_TokenState(clientId, userSignatureTimestamp, tokenData, userUID);
    }

    public abstract String clientId();

    public abstract String userSignatureTimestamp();

    public abstract TokenData tokenData();

    public abstract String userUID();

}
