/*
 * Immutable event for a form submission that carries the screen, the form and the form model, each
 * possibly null. equals and hashCode cover all three, with the model compared through its own
 * equals.
 */
package it.mediaset.lab.login.kit.internal.screenset;

import android.support.annotation.Nullable;

final class AutoValue_SubmitScreenSetEvent extends SubmitScreenSetEvent {

  private final String screen;
  private final String form;
  private final Object formModel;

  /**
   * Keeps the arguments unchanged, so nulls are allowed and formModel is held by reference without
   * copying.
   */
  AutoValue_SubmitScreenSetEvent(
      @Nullable String screen,
      @Nullable String form,
      @Nullable Object formModel) {
    this.screen = screen;
    this.form = form;
    this.formModel = formModel;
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
  public Object formModel() {
    // Returns the same model instance the event was built with, so the caller shares it with the
    // event.
    return formModel;
  }

  @Override
  public String toString() {
    return "SubmitScreenSetEvent{"
        + "screen=" + screen + ", "
        + "form=" + form + ", "
        + "formModel=" + formModel
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SubmitScreenSetEvent) {
      SubmitScreenSetEvent that = (SubmitScreenSetEvent) o;
      // All three values must match, with two nulls counting as equal, and the check stops at the
      // first difference.
      return ((this.screen == null) ? (that.screen() == null) : this.screen.equals(that.screen()))
          && ((this.form == null) ? (that.form() == null) : this.form.equals(that.form()))
          && ((this.formModel == null) ? (that.formModel() == null) : this.formModel.equals(that.formModel()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Hash mixes screen, form and formModel in order, so it stays stable only while formModel's
    // own hash does not change.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (screen == null) ? 0 : screen.hashCode();
    h$ *= 1000003;
    h$ ^= (form == null) ? 0 : form.hashCode();
    h$ *= 1000003;
    h$ ^= (formModel == null) ? 0 : formModel.hashCode();
    return h$;
  }

}
