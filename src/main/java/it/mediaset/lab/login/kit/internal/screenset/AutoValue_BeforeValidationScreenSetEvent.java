/*
 * Immutable event describing a form about to be validated: the screen, the form and the form data,
 * each possibly null. Equality and hash use all three values, with the form data compared through
 * its own equals.
 */
package it.mediaset.lab.login.kit.internal.screenset;

import android.support.annotation.Nullable;

final class AutoValue_BeforeValidationScreenSetEvent extends BeforeValidationScreenSetEvent {

  private final String screen;
  private final String form;
  private final Object formData;

  /**
   * Stores its arguments as given, so null values are allowed and the form data is not copied.
   */
  AutoValue_BeforeValidationScreenSetEvent(
      @Nullable String screen,
      @Nullable String form,
      @Nullable Object formData) {
    this.screen = screen;
    this.form = form;
    this.formData = formData;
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
    // The same object passed to the constructor, so later changes to it affect equals and
    // hashCode.
    return formData;
  }

  @Override
  public String toString() {
    return "BeforeValidationScreenSetEvent{"
        + "screen=" + screen + ", "
        + "form=" + form + ", "
        + "formData=" + formData
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BeforeValidationScreenSetEvent) {
      BeforeValidationScreenSetEvent that = (BeforeValidationScreenSetEvent) o;
      // Screen, form and formData must all match, with two nulls counting as equal. The comparison
      // goes through the other event's accessors.
      return ((this.screen == null) ? (that.screen() == null) : this.screen.equals(that.screen()))
          && ((this.form == null) ? (that.form() == null) : this.form.equals(that.form()))
          && ((this.formData == null) ? (that.formData() == null) : this.formData.equals(that.formData()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Screen, form and formData are mixed in that order, so equal events always give equal hashes,
    // as HashMap and HashSet require.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (screen == null) ? 0 : screen.hashCode();
    h$ *= 1000003;
    h$ ^= (form == null) ? 0 : form.hashCode();
    h$ *= 1000003;
    h$ ^= (formData == null) ? 0 : formData.hashCode();
    return h$;
  }

}
