package it.mediaset.lab.login.kit;

import it.mediaset.lab.sdk.RTILabUser;
import it.mediaset.lab.sdk.UserSignature;

/**
 * RTI Lab representation of a logged User together with its signature, account info TTL and id token.
 */
public abstract class RTILabUserWithInfo {

  /**
   * No argument is checked; only idToken is documented as optional.
   */
  static RTILabUserWithInfo create(RTILabUser user, UserSignature signature, long accountInfoTtl, RTILabIdToken idToken) {
    return new AutoValue_RTILabUserWithInfo(user, signature, accountInfoTtl, idToken);
  }

  public abstract RTILabUser user();

  public abstract UserSignature signature();

  public abstract long accountInfoTtl();

  /**
   * This is optional, it can be null.
   * @return return idToken for provided user with additional info
   */
  public abstract RTILabIdToken idToken();
}
