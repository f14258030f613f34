/*
 * Immutable AutoValue triple of a signature, its timestamp and the user uid, each non-null, which
 * also carries the AutoGson annotation.
 */
package it.mediaset.lab.sdk;

import com.google.auto.value.AutoValue;

import it.ixnenex.ctv.base.web.annotation.AutoGson;

@AutoValue
@AutoGson
public abstract class UserSignature {
    public abstract String signature();

    public abstract String signatureTimestamp();

    public abstract String userUid();

    public static UserSignature create(String signature, String signatureTimestamp, String userUid){
        return new AutoValue_UserSignature(signature, signatureTimestamp, userUid);
    }

}
