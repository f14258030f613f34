/*
 * Immutable event carrying an optional reason. equals and hashCode depend only on that reason.
 */
package it.mediaset.lab.login.kit.internal.screenset;

import android.support.annotation.Nullable;

final class AutoValue_HideScreenSetEvent extends HideScreenSetEvent {

  private final String reason;

  AutoValue_HideScreenSetEvent(
      @Nullable String reason) {
    this.reason = reason;
  }

  /**
   * The accessor is package-private, so only code in this package can read the reason.
   */
  @Nullable
  @Override
  String reason() {
    return reason;
  }

  @Override
  public String toString() {
    return "HideScreenSetEvent{"
        + "reason=" + reason
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof HideScreenSetEvent) {
      HideScreenSetEvent that = (HideScreenSetEvent) o;
      // Two events are equal when both reasons are null or the reason strings are equal.
      return (this.reason == null) ? (that.reason() == null) : this.reason.equals(that.reason());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // A null reason gives 1 × 1000003 XOR 0 = 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (reason == null) ? 0 : reason.hashCode();
    return h$;
  }

}
