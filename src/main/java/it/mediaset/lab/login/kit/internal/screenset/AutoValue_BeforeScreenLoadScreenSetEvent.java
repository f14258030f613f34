/*
 * Immutable event naming the current screen and the screen about to load, either of which may be
 * null. Equality and hash depend on both names, so the pair is compared as an ordered pair.
 */
package it.mediaset.lab.login.kit.internal.screenset;

import android.support.annotation.Nullable;

final class AutoValue_BeforeScreenLoadScreenSetEvent extends BeforeScreenLoadScreenSetEvent {

  private final String currentScreen;
  private final String nextScreen;

  /**
   * Takes both names without checks, so null or equal values are kept as given.
   */
  AutoValue_BeforeScreenLoadScreenSetEvent(
      @Nullable String currentScreen,
      @Nullable String nextScreen) {
    this.currentScreen = currentScreen;
    this.nextScreen = nextScreen;
  }

  @Nullable
  @Override
  public String currentScreen() {
    return currentScreen;
  }

  @Nullable
  @Override
  public String nextScreen() {
    return nextScreen;
  }

  @Override
  public String toString() {
    return "BeforeScreenLoadScreenSetEvent{"
        + "currentScreen=" + currentScreen + ", "
        + "nextScreen=" + nextScreen
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BeforeScreenLoadScreenSetEvent) {
      BeforeScreenLoadScreenSetEvent that = (BeforeScreenLoadScreenSetEvent) o;
      // Both names must match, and two nulls count as equal. Works against any
      // BeforeScreenLoadScreenSetEvent implementation through its accessors.
      return ((this.currentScreen == null) ? (that.currentScreen() == null) : this.currentScreen.equals(that.currentScreen()))
          && ((this.nextScreen == null) ? (that.nextScreen() == null) : this.nextScreen.equals(that.nextScreen()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The multiply-then-XOR order makes the hash depend on position, so (a, b) and (b, a) usually
    // hash differently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (currentScreen == null) ? 0 : currentScreen.hashCode();
    h$ *= 1000003;
    h$ ^= (nextScreen == null) ? 0 : nextScreen.hashCode();
    return h$;
  }

}
