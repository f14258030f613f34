/*
 * Immutable RTILabConsentInfo value. The constructor stores two flags plus the consent string, the
 * purpose string and the purposes map, and it rejects null for those three references. equals and
 * hashCode compare all five values through the accessors.
 */
package it.mediaset.lab.sdk;

import java.util.Map;

final class AutoValue_RTILabConsentInfo extends RTILabConsentInfo {

  private final boolean hasConsent;
  private final boolean googlePersonalized;
  private final String consentString;
  private final String purposeString;
  private final Map<Integer, Boolean> purposesMap;

  AutoValue_RTILabConsentInfo(
      boolean hasConsent,
      boolean googlePersonalized,
      String consentString,
      String purposeString,
      Map<Integer, Boolean> purposesMap) {
    this.hasConsent = hasConsent;
    this.googlePersonalized = googlePersonalized;
    // Each null check throws a NullPointerException naming the field. This lets equals and
    // hashCode call methods on these fields without guards.
    if (consentString == null) {
      throw new NullPointerException("Null consentString");
    }
    this.consentString = consentString;
    if (purposeString == null) {
      throw new NullPointerException("Null purposeString");
    }
    this.purposeString = purposeString;
    if (purposesMap == null) {
      throw new NullPointerException("Null purposesMap");
    }
    // The map is kept by reference, so changing the caller's map later also changes this object's
    // equality and hash.
    this.purposesMap = purposesMap;
  }

  @Override
  public boolean hasConsent() {
    return hasConsent;
  }

  @Override
  public boolean googlePersonalized() {
    return googlePersonalized;
  }

  @Override
  public String consentString() {
    return consentString;
  }

  @Override
  public String purposeString() {
    return purposeString;
  }

  @Override
  public Map<Integer, Boolean> purposesMap() {
    return purposesMap;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Tests against the abstract type, so any RTILabConsentInfo with the same five values is
    // equal, whatever its class.
    if (o instanceof RTILabConsentInfo) {
      RTILabConsentInfo that = (RTILabConsentInfo) o;
      return (this.hasConsent == that.hasConsent())
           && (this.googlePersonalized == that.googlePersonalized())
           && (this.consentString.equals(that.consentString()))
           && (this.purposeString.equals(that.purposeString()))
           && (this.purposesMap.equals(that.purposesMap()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Each field is folded in by multiplying by 1000003 and then XORing, using 1231 for true and
    // 1237 for false. With hasConsent true, the first steps give 1 * 1000003 = 1000003, then
    // 1000003 ^ 1231 = 1001100.
    h$ ^= hasConsent ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= googlePersonalized ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= consentString.hashCode();
    h$ *= 1000003;
    h$ ^= purposeString.hashCode();
    h$ *= 1000003;
    h$ ^= purposesMap.hashCode();
    return h$;
  }

}
