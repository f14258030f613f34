/*
 * Immutable event recording the screen and form that were submitted, plus the response object.
 * Each of the three values may be null. Equality and hash cover all three values, so two events
 * match only when screen, form and response are all equal.
 */
package it.mediaset.lab.login.kit.internal.screenset;

import android.support.annotation.Nullable;

final class AutoValue_AfterSubmitScreenSetEvent extends AfterSubmitScreenSetEvent {

  private final String screen;
  private final String form;
  private final Object response;

  /**
   * Stores the values as given. The response is an arbitrary object, so it is held by reference
   * and not copied.
   */
  AutoValue_AfterSubmitScreenSetEvent(
      @Nullable String screen,
      @Nullable String form,
      @Nullable Object response) {
    this.screen = screen;
    this.form = form;
    this.response = response;
  }

  @Nullable
  @Override
  public String screen() {
    return screen;
  }

  @Nullable
  @Override
  public String form() {
    return form;
  }

  @Nullable
  @Override
  public Object response() {
    return response;
  }

  @Override
  public String toString() {
    return "AfterSubmitScreenSetEvent{"
        + "screen=" + screen + ", "
        + "form=" + form + ", "
        + "response=" + response
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AfterSubmitScreenSetEvent) {
      AfterSubmitScreenSetEvent that = (AfterSubmitScreenSetEvent) o;
      // Checks the fields in order and stops at the first mismatch. The response is compared with
      // its own equals, so how two responses compare depends on their type.
      return ((this.screen == null) ? (that.screen() == null) : this.screen.equals(that.screen()))
          && ((this.form == null) ? (that.form() == null) : this.form.equals(that.form()))
          && ((this.response == null) ? (that.response() == null) : this.response.equals(that.response()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes screen, form and response in that order by multiplying by 1000003 and XORing each
    // hash, with null as 0. Swapping screen and form therefore changes the hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (screen == null) ? 0 : screen.hashCode();
    h$ *= 1000003;
    h$ ^= (form == null) ? 0 : form.hashCode();
    h$ *= 1000003;
    h$ ^= (response == null) ? 0 : response.hashCode();
    return h$;
  }

}
