/*
 * Immutable token string with its expiration. equals, hashCode and toString are based on both
 * values. value is required and expiration is stored as given.
 */
package it.mediaset.lab.login.kit;

final class AutoValue_RTILabIdToken extends RTILabIdToken {

  private final String value;
  private final long expiration;

  AutoValue_RTILabIdToken(
      String value,
      long expiration) {
    // Rejecting null up front lets equals and hashCode call value.equals and value.hashCode
    // without guarding.
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
    this.expiration = expiration;
  }

  @Override
  public String value() {
    return value;
  }

  @Override
  public long expiration() {
    return expiration;
  }

  @Override
  public String toString() {
    return "RTILabIdToken{"
        + "value=" + value + ", "
        + "expiration=" + expiration
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RTILabIdToken) {
      RTILabIdToken that = (RTILabIdToken) o;
      return (this.value.equals(that.value()))
           && (this.expiration == that.expiration());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= value.hashCode();
    h *= 1000003;
    // Folds the long into the int hash by XOR of its high and low 32 bits, as Long.hashCode does;
    // the ^= keeps the low 32 bits. Example: expiration 4294967297 (2^32+1) gives 1 ^ 4294967297 =
    // 2^32, whose low 32 bits are 0, so it adds nothing.
    h ^= (expiration >>> 32) ^ expiration;
    return h;
  }

}
