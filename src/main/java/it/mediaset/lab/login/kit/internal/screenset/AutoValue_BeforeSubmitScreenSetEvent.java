/*
 * Immutable event describing a form about to be submitted: the screen, the form, the form data and
 * the next screen. Each of the four may be null. equals and hashCode use all four values, so two
 * events match only if every value matches.
 */
package it.mediaset.lab.login.kit.internal.screenset;

import android.support.annotation.Nullable;

final class AutoValue_BeforeSubmitScreenSetEvent extends BeforeSubmitScreenSetEvent {

  private final String screen;
  private final String form;
  private final Object formData;
  private final String nextScreen;

  /**
   * No validation: nulls are stored, and formData is kept by reference without copying.
   */
  AutoValue_BeforeSubmitScreenSetEvent(
      @Nullable String screen,
      @Nullable String form,
      @Nullable Object formData,
      @Nullable String nextScreen) {
    this.screen = screen;
    this.form = form;
    this.formData = formData;
    this.nextScreen = nextScreen;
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
  public Object formData() {
    // Returns the stored object itself, so changes made to it elsewhere show up here and in equals
    // and hashCode.
    return formData;
  }

  @Nullable
  @Override
  public String nextScreen() {
    return nextScreen;
  }

  @Override
  public String toString() {
    return "BeforeSubmitScreenSetEvent{"
        + "screen=" + screen + ", "
        + "form=" + form + ", "
        + "formData=" + formData + ", "
        + "nextScreen=" + nextScreen
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BeforeSubmitScreenSetEvent) {
      BeforeSubmitScreenSetEvent that = (BeforeSubmitScreenSetEvent) o;
      // Compares screen, form, formData and nextScreen in that order and stops at the first
      // difference. formData uses its own equals.
      return ((this.screen == null) ? (that.screen() == null) : this.screen.equals(that.screen()))
          && ((this.form == null) ? (that.form() == null) : this.form.equals(that.form()))
          && ((this.formData == null) ? (that.formData() == null) : this.formData.equals(that.formData()))
          && ((this.nextScreen == null) ? (that.nextScreen() == null) : this.nextScreen.equals(that.nextScreen()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each of the four fields is folded in by multiplying by 1000003 and XORing its hash. A null
    // field contributes 0 but still shifts the result through the multiply.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (screen == null) ? 0 : screen.hashCode();
    h$ *= 1000003;
    h$ ^= (form == null) ? 0 : form.hashCode();
    h$ *= 1000003;
    h$ ^= (formData == null) ? 0 : formData.hashCode();
    h$ *= 1000003;
    h$ ^= (nextScreen == null) ? 0 : nextScreen.hashCode();
    return h$;
  }

}
