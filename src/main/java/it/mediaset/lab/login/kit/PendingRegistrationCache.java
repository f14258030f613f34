/*
 * Value type pairing a verify-login TTL with a pending-registration flag, annotated @AutoGson.
 * create takes a primitive long, while verifyLoginTtl returns a boxed Long.
 */
package it.mediaset.lab.login.kit;

import it.ixnenex.ctv.base.web.annotation.AutoGson;

@AutoGson
public abstract class PendingRegistrationCache {
  public static PendingRegistrationCache create(long verifyLoginTtl, boolean isPendingRegistration) {
    return new AutoValue_PendingRegistrationCache(verifyLoginTtl, isPendingRegistration);
  }

  public abstract Long verifyLoginTtl();

  public abstract boolean isPendingRegistration();
}
