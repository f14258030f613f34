/*
 * Immutable event reporting that a form field changed: its screen, form and field name, whether it
 * is valid, and its value. The string values may be null, while the validity flag is a plain
 * boolean. equals and hashCode use all five values, so changing only the validity or only the
 * value gives a different event.
 */
package it.mediaset.lab.login.kit.internal.screenset;

import android.support.annotation.Nullable;

final class AutoValue_FieldChangedScreenSetEvent extends FieldChangedScreenSetEvent {

  private final String screen;
  private final String form;
  private final String field;
  private final boolean isValid;
  private final String value;

  /**
   * Nullable strings are stored unchecked. isValid is a primitive, so it can never be null.
   */
  AutoValue_FieldChangedScreenSetEvent(
      @Nullable String screen,
      @Nullable String form,
      @Nullable String field,
      boolean isValid,
      @Nullable String value) {
    this.screen = screen;
    this.form = form;
    this.field = field;
    this.isValid = isValid;
    this.value = value;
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
  public String field() {
    return field;
  }

  /**
   * Holds the value passed in. It only tells whether the field is valid and says nothing about the
   * value itself.
   */
  @Override
  public boolean isValid() {
    return isValid;
  }

  @Nullable
  @Override
  public String value() {
    return value;
  }

  @Override
  public String toString() {
    return "FieldChangedScreenSetEvent{"
        + "screen=" + screen + ", "
        + "form=" + form + ", "
        + "field=" + field + ", "
        + "isValid=" + isValid + ", "
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FieldChangedScreenSetEvent) {
      FieldChangedScreenSetEvent that = (FieldChangedScreenSetEvent) o;
      // The boolean is compared with ==, and each string is compared null-safely through the other
      // event's accessors.
      return ((this.screen == null) ? (that.screen() == null) : this.screen.equals(that.screen()))
          && ((this.form == null) ? (that.form() == null) : this.form.equals(that.form()))
          && ((this.field == null) ? (that.field() == null) : this.field.equals(that.field()))
          && (this.isValid == that.isValid())
          && ((this.value == null) ? (that.value() == null) : this.value.equals(that.value()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Five rounds of multiplying by 1000003 and XORing in a hash, one per field in declaration
    // order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (screen == null) ? 0 : screen.hashCode();
    h$ *= 1000003;
    h$ ^= (form == null) ? 0 : form.hashCode();
    h$ *= 1000003;
    h$ ^= (field == null) ? 0 : field.hashCode();
    h$ *= 1000003;
    // Uses 1231 for true and 1237 for false, the same values as Boolean.hashCode, so the validity
    // flag always changes the hash.
    h$ ^= isValid ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (value == null) ? 0 : value.hashCode();
    return h$;
  }

}
