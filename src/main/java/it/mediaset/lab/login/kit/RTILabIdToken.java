/*
 * Token string with its expiration time; create is package-private, so only this package builds
 * instances.
 */
package it.mediaset.lab.login.kit;

public abstract class RTILabIdToken {
  static RTILabIdToken create(String value, long expiration) {
    return new AutoValue_RTILabIdToken(value, expiration);
  }

  public abstract String value();

  public abstract long expiration();
}
