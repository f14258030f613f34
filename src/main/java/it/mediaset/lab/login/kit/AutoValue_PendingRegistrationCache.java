/*
 * Immutable value holding a pending-registration flag and a verify-login TTL that is never null,
 * with equality, hashing and a string form built from those two fields. The constructor rejects a
 * null TTL, which is what lets equals and hashCode call methods on it without checks.
 */
package it.mediaset.lab.login.kit;

/**
 * The field names are the JSON keys of the cache in the preferences.
 */
final class AutoValue_PendingRegistrationCache extends PendingRegistrationCache {

  private final Long verifyLoginTtl;
  private final boolean isPendingRegistration;

  AutoValue_PendingRegistrationCache(
      Long verifyLoginTtl,
      boolean isPendingRegistration) {
    // This check keeps verifyLoginTtl non-null for the object's whole life; equals and hashCode
    // dereference it directly.
    if (verifyLoginTtl == null) {
      throw new NullPointerException("Null verifyLoginTtl");
    }
    this.verifyLoginTtl = verifyLoginTtl;
    this.isPendingRegistration = isPendingRegistration;
  }

  @Override
  public Long verifyLoginTtl() {
    return verifyLoginTtl;
  }

  @Override
  public boolean isPendingRegistration() {
    return isPendingRegistration;
  }

  @Override
  public String toString() {
    return "PendingRegistrationCache{"
        + "verifyLoginTtl=" + verifyLoginTtl + ", "
        + "isPendingRegistration=" + isPendingRegistration
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any PendingRegistrationCache can be equal to this one, not only this class, because the
    // other side is read through its accessors.
    if (o instanceof PendingRegistrationCache) {
      PendingRegistrationCache that = (PendingRegistrationCache) o;
      return this.verifyLoginTtl.equals(that.verifyLoginTtl())
          && this.isPendingRegistration == that.isPendingRegistration();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Both fields are mixed with the prime 1000003; the boolean adds 1231 for true and 1237 for
    // false, the same constants Boolean.hashCode uses.
    int h = 1;
    h *= 1000003;
    h ^= verifyLoginTtl.hashCode();
    h *= 1000003;
    h ^= isPendingRegistration ? 1231 : 1237;
    return h;
  }

}
