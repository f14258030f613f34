/*
 * Immutable value holding four string tokens and identifiers, any of which may be null. The
 * accessors return the stored fields. equals and hashCode combine the four fields in a fixed
 * order, so equal instances can be used as map keys or compared to detect a change. toString
 * prints every field.
 */
package it.mediaset.lab.sdk;

final class AutoValue_TokenData extends TokenData {

  private final String apigwToken;

  private final String ctsToken;

  private final String cwId;

  private final String traceCid;

  AutoValue_TokenData(
      String apigwToken,
      String ctsToken,
      String cwId,
      String traceCid) {
    this.apigwToken = apigwToken;
    this.ctsToken = ctsToken;
    this.cwId = cwId;
    this.traceCid = traceCid;
  }

  @Override
  public String apigwToken() {
    return apigwToken;
  }

  @Override
  public String ctsToken() {
    return ctsToken;
  }

  @Override
  public String cwId() {
    return cwId;
  }

  @Override
  public String traceCid() {
    return traceCid;
  }

  @Override
  public String toString() {
    return "TokenData{"
        + "apigwToken=" + apigwToken + ", "
        + "ctsToken=" + ctsToken + ", "
        + "cwId=" + cwId + ", "
        + "traceCid=" + traceCid
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The comparison goes through the other object's accessors, so any TokenData with the same
    // four values is equal. A null field matches only a null field.
    if (o instanceof TokenData) {
      TokenData that = (TokenData) o;
      return ((this.apigwToken == null) ? (that.apigwToken() == null) : this.apigwToken.equals(that.apigwToken()))
           && ((this.ctsToken == null) ? (that.ctsToken() == null) : this.ctsToken.equals(that.ctsToken()))
           && ((this.cwId == null) ? (that.cwId() == null) : this.cwId.equals(that.cwId()))
           && ((this.traceCid == null) ? (that.traceCid() == null) : this.traceCid.equals(that.traceCid()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and then XORs in the next field, with a
    // null field adding 0. Field order therefore matters: moving the same string from apigwToken
    // to ctsToken usually changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (apigwToken == null) ? 0 : apigwToken.hashCode();
    h$ *= 1000003;
    h$ ^= (ctsToken == null) ? 0 : ctsToken.hashCode();
    h$ *= 1000003;
    h$ ^= (cwId == null) ? 0 : cwId.hashCode();
    h$ *= 1000003;
    h$ ^= (traceCid == null) ? 0 : traceCid.hashCode();
    return h$;
  }

}
