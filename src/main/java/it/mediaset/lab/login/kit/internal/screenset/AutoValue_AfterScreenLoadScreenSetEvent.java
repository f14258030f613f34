/*
 * Immutable event that carries the name of the current screen and may be null. Two events are
 * equal, and hash equally, exactly when their screen names match.
 */
package it.mediaset.lab.login.kit.internal.screenset;

import android.support.annotation.Nullable;

final class AutoValue_AfterScreenLoadScreenSetEvent extends AfterScreenLoadScreenSetEvent {

  private final String currentScreen;

  /**
   * Accepts null without checks, and currentScreen() returns it unchanged.
   */
  AutoValue_AfterScreenLoadScreenSetEvent(
      @Nullable String currentScreen) {
    this.currentScreen = currentScreen;
  }

  @Nullable
  @Override
  public String currentScreen() {
    return currentScreen;
  }

  @Override
  public String toString() {
    return "AfterScreenLoadScreenSetEvent{"
        + "currentScreen=" + currentScreen
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AfterScreenLoadScreenSetEvent) {
      AfterScreenLoadScreenSetEvent that = (AfterScreenLoadScreenSetEvent) o;
      // Reads the other object through its accessor, so any AfterScreenLoadScreenSetEvent with the
      // same screen compares equal.
      return (this.currentScreen == null) ? (that.currentScreen() == null) : this.currentScreen.equals(that.currentScreen());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With a null screen the hash is 1 × 1000003 XOR 0 = 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (currentScreen == null) ? 0 : currentScreen.hashCode();
    return h$;
  }

}
