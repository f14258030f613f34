/*
 * Immutable AutoValue holder for four strings: apigwToken, ctsToken, cwId and traceCid. Instances
 * are built only through create, which rejects null for each property because none is marked
 * @Nullable.
 */
package it.mediaset.lab.sdk;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TokenData {
    public abstract String apigwToken();

    public abstract String ctsToken();

    public abstract String cwId();

    public abstract String traceCid();

    public static TokenData create(String apigwToken, String ctsToken, String cwId, String traceCid) {
        return new AutoValue_TokenData(apigwToken, ctsToken, cwId, traceCid);
    }
}
