/*
 * Immutable value holding an optional user, an optional signature and a long account-info TTL,
 * read through the overridden accessors. equals and hashCode take all three fields into account,
 * so instances work as map keys or in sets.
 */
package it.mediaset.lab.login.kit;

import android.support.annotation.Nullable;

import it.mediaset.lab.sdk.RTILabUser;
import it.mediaset.lab.sdk.UserSignature;

final class AutoValue_RTILabUserWithSignatureAndTtl extends RTILabUserWithSignatureAndTtl {

  private final RTILabUser user;
  private final UserSignature signature;
  private final long accountInfoTtl;

  /**
   * Performs no null or range checks: both objects may be null, and any long TTL is stored as
   * given.
   */
  AutoValue_RTILabUserWithSignatureAndTtl(
      @Nullable RTILabUser user,
      @Nullable UserSignature signature,
      long accountInfoTtl) {
    this.user = user;
    this.signature = signature;
    this.accountInfoTtl = accountInfoTtl;
  }

  @Nullable
  @Override
  public RTILabUser user() {
    return user;
  }

  @Nullable
  @Override
  public UserSignature signature() {
    return signature;
  }

  @Override
  public long accountInfoTtl() {
    return accountInfoTtl;
  }

  @Override
  public String toString() {
    return "RTILabUserWithSignatureAndTtl{"
        + "user=" + user + ", "
        + "signature=" + signature + ", "
        + "accountInfoTtl=" + accountInfoTtl
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RTILabUserWithSignatureAndTtl) {
      RTILabUserWithSignatureAndTtl that = (RTILabUserWithSignatureAndTtl) o;
      // Compares against the other object's accessors rather than its fields, so any
      // RTILabUserWithSignatureAndTtl implementation with equal values matches. Two null users or
      // signatures count as equal.
      return ((this.user == null) ? (that.user() == null) : this.user.equals(that.user()))
          && ((this.signature == null) ? (that.signature() == null) : this.signature.equals(that.signature()))
          && (this.accountInfoTtl == that.accountInfoTtl());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from 1, then for each field multiplies by 1000003 and XORs in the field hash, with
    // null counting as 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (user == null) ? 0 : user.hashCode();
    h$ *= 1000003;
    h$ ^= (signature == null) ? 0 : signature.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit TTL into 32 bits: for 2^32 + 5, the high word 1 XOR the low word 5 gives 4.
    h$ ^= (int) ((accountInfoTtl >>> 32) ^ accountInfoTtl);
    return h$;
  }

}
