/*
 * Immutable holder behind DismissScreenSetEvent.create, storing eventData, screenSetId, startPage
 * and cancelled as given, with no null checks. equals, hashCode and toString cover all four.
 * Because the hash mixes cancelled last, the same values give a different hash than DismissEvent,
 * which mixes it first.
 */
package it.mediaset.lab.login.kit.internal.screenset;

import java.util.Map;

final class AutoValue_DismissScreenSetEvent extends DismissScreenSetEvent {

  private final Map<String, ?> eventData;
  private final String screenSetId;
  private final String startPage;
  private final boolean cancelled;

  /**
   * cancelled comes last here, though the factory takes it first; DismissScreenSetEvent.create
   * does the reordering.
   */
  AutoValue_DismissScreenSetEvent(
      Map<String, ?> eventData,
      String screenSetId,
      String startPage,
      boolean cancelled) {
    this.eventData = eventData;
    this.screenSetId = screenSetId;
    this.startPage = startPage;
    this.cancelled = cancelled;
  }

  @Override
  public Map<String, ?> eventData() {
    return eventData;
  }

  @Override
  public String screenSetId() {
    return screenSetId;
  }

  @Override
  public String startPage() {
    return startPage;
  }

  @Override
  public boolean cancelled() {
    return cancelled;
  }

  @Override
  public String toString() {
    return "DismissScreenSetEvent{"
        + "eventData=" + eventData + ", "
        + "screenSetId=" + screenSetId + ", "
        + "startPage=" + startPage + ", "
        + "cancelled=" + cancelled
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any DismissScreenSetEvent compares field by field through its accessors; a null field
    // matches only null.
    if (o instanceof DismissScreenSetEvent) {
      DismissScreenSetEvent that = (DismissScreenSetEvent) o;
      return (this.eventData == null ? that.eventData() == null : this.eventData.equals(that.eventData()))
          && (this.screenSetId == null ? that.screenSetId() == null : this.screenSetId.equals(that.screenSetId()))
          && (this.startPage == null ? that.startPage() == null : this.startPage.equals(that.startPage()))
          && (this.cancelled == that.cancelled());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply-by-1000003-then-XOR in field order; null adds 0, and true or false add 1231 or
    // 1237.
    int h = 1;
    h *= 1000003;
    h ^= (eventData == null) ? 0 : this.eventData.hashCode();
    h *= 1000003;
    h ^= (screenSetId == null) ? 0 : this.screenSetId.hashCode();
    h *= 1000003;
    h ^= (startPage == null) ? 0 : this.startPage.hashCode();
    h *= 1000003;
    h ^= this.cancelled ? 1231 : 1237;
    return h;
  }

}
