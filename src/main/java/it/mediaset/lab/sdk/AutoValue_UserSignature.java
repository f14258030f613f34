/*
 * Immutable signature record for a user. The uid and the signature string are required and the
 * timestamp is optional. Equality and hashing cover all three fields, so two instances built from
 * the same values are interchangeable.
 */
package it.mediaset.lab.sdk;

final class AutoValue_UserSignature extends UserSignature {

  private final String userUid;

  private final String signature;

  private final String signatureTimestamp;

  AutoValue_UserSignature(
      String userUid,
      String signature,
      String signatureTimestamp) {
    // The checks run in field order, so when both userUid and signature are null, the exception
    // message names userUid.
    if (userUid == null) {
      throw new NullPointerException("Null userUid");
    }
    this.userUid = userUid;
    if (signature == null) {
      throw new NullPointerException("Null signature");
    }
    this.signature = signature;
    this.signatureTimestamp = signatureTimestamp;
  }

  @Override
  public String userUid() {
    return userUid;
  }

  @Override
  public String signature() {
    return signature;
  }

  @Override
  public String signatureTimestamp() {
    return signatureTimestamp;
  }

  @Override
  public String toString() {
    return "UserSignature{"
        + "userUid=" + userUid + ", "
        + "signature=" + signature + ", "
        + "signatureTimestamp=" + signatureTimestamp
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserSignature) {
      UserSignature that = (UserSignature) o;
      // The two required fields are compared directly. Only signatureTimestamp needs the null-safe
      // form, and a null there equals only null.
      return this.userUid.equals(that.userUid())
           && this.signature.equals(that.signature())
           && ((this.signatureTimestamp == null) ? (that.signatureTimestamp() == null) : this.signatureTimestamp.equals(that.signatureTimestamp()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= userUid.hashCode();
    h$ *= 1000003;
    h$ ^= signature.hashCode();
    h$ *= 1000003;
    h$ ^= (signatureTimestamp == null) ? 0 : signatureTimestamp.hashCode();
    return h$;
  }

}
