/*
 * Immutable value that ties a client id and a user UID to a TokenData and a signature timestamp;
 * every field may be null. It is the type that OVPAuthHandler.tokenState takes and returns.
 * equals, hashCode and toString cover all four fields and delegate to TokenData for the nested
 * one.
 */
package it.mediaset.lab.sdk;

final class AutoValue_TokenState extends TokenState {

  private final String clientId;

  private final String userUID;

  private final TokenData tokenData;

  private final String userSignatureTimestamp;

  AutoValue_TokenState(
      String clientId,
      String userUID,
      TokenData tokenData,
      String userSignatureTimestamp) {
    this.clientId = clientId;
    this.userUID = userUID;
    this.tokenData = tokenData;
    this.userSignatureTimestamp = userSignatureTimestamp;
  }

  @Override
  public String clientId() {
    return clientId;
  }

  @Override
  public String userUID() {
    return userUID;
  }

  @Override
  public TokenData tokenData() {
    return tokenData;
  }

  @Override
  public String userSignatureTimestamp() {
    return userSignatureTimestamp;
  }

  @Override
  public String toString() {
    return "TokenState{"
        + "clientId=" + clientId + ", "
        + "userUID=" + userUID + ", "
        + "tokenData=" + tokenData + ", "
        + "userSignatureTimestamp=" + userSignatureTimestamp
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TokenState) {
      TokenState that = (TokenState) o;
      // The nested tokenData is compared with TokenData.equals, so two states holding distinct but
      // field-equal TokenData objects are equal. A null field matches only a null field.
      return ((this.clientId == null) ? (that.clientId() == null) : this.clientId.equals(that.clientId()))
           && ((this.userUID == null) ? (that.userUID() == null) : this.userUID.equals(that.userUID()))
           && ((this.tokenData == null) ? (that.tokenData() == null) : this.tokenData.equals(that.tokenData()))
           && ((this.userSignatureTimestamp == null) ? (that.userSignatureTimestamp() == null) : this.userSignatureTimestamp.equals(that.userSignatureTimestamp()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme as TokenData. The nested tokenData
    // contributes its own hashCode, which keeps the result consistent with equals, and a null
    // field contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (clientId == null) ? 0 : clientId.hashCode();
    h$ *= 1000003;
    h$ ^= (userUID == null) ? 0 : userUID.hashCode();
    h$ *= 1000003;
    h$ ^= (tokenData == null) ? 0 : tokenData.hashCode();
    h$ *= 1000003;
    h$ ^= (userSignatureTimestamp == null) ? 0 : userSignatureTimestamp.hashCode();
    return h$;
  }

}
