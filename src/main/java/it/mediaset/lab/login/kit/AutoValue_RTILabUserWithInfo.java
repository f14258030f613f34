/*
 * Immutable bundle of user, signature, account-info TTL and id token behind
 * RTILabUserWithInfo.create. No field is null-checked. equals, hashCode and toString use all four,
 * so two bundles for the same user differ if their tokens or TTLs differ, and toString nests the
 * token's own text.
 */
package it.mediaset.lab.login.kit;

import it.mediaset.lab.sdk.RTILabUser;
import it.mediaset.lab.sdk.UserSignature;

final class AutoValue_RTILabUserWithInfo extends RTILabUserWithInfo {

  private final RTILabUser user;
  private final UserSignature signature;
  private final long accountInfoTtl;
  private final RTILabIdToken idToken;

  AutoValue_RTILabUserWithInfo(
      RTILabUser user,
      UserSignature signature,
      long accountInfoTtl,
      RTILabIdToken idToken) {
    // Stored as given: user, signature and idToken may each be null here.
    this.user = user;
    this.signature = signature;
    this.accountInfoTtl = accountInfoTtl;
    this.idToken = idToken;
  }

  @Override
  public RTILabUser user() {
    return user;
  }

  @Override
  public UserSignature signature() {
    return signature;
  }

  @Override
  public long accountInfoTtl() {
    return accountInfoTtl;
  }

  @Override
  public RTILabIdToken idToken() {
    return idToken;
  }

  @Override
  public String toString() {
    return "RTILabUserWithInfo{"
        + "user=" + user + ", "
        + "signature=" + signature + ", "
        + "accountInfoTtl=" + accountInfoTtl + ", "
        + "idToken=" + idToken
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RTILabUserWithInfo) {
      RTILabUserWithInfo that = (RTILabUserWithInfo) o;
      // Each object field matches when both are null or equals agrees; the TTL is compared with
      // ==.
      return (this.user == null ? that.user() == null : this.user.equals(that.user()))
          && (this.signature == null ? that.signature() == null : this.signature.equals(that.signature()))
          && (this.accountInfoTtl == that.accountInfoTtl())
          && (this.idToken == null ? that.idToken() == null : this.idToken.equals(that.idToken()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR scheme in declaration order; null adds 0 and the TTL is
    // folded to 32 bits like Long.hashCode.
    int h = 1;
    h *= 1000003;
    h ^= (user == null) ? 0 : this.user.hashCode();
    h *= 1000003;
    h ^= (signature == null) ? 0 : this.signature.hashCode();
    h *= 1000003;
    h ^= (accountInfoTtl >>> 32) ^ accountInfoTtl;
    h *= 1000003;
    h ^= (idToken == null) ? 0 : this.idToken.hashCode();
    return h;
  }

}
