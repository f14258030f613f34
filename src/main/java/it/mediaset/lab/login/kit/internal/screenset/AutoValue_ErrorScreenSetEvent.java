/*
 * Immutable holder behind ErrorScreenSetEvent.create: stores the event map, screen-set id and
 * start page as given, and bases equals, hashCode and toString on those three. eventData is kept
 * by reference, not copied.
 */
package it.mediaset.lab.login.kit.internal.screenset;

import java.util.Map;

final class AutoValue_ErrorScreenSetEvent extends ErrorScreenSetEvent {

  private final Map<String, ?> eventData;
  private final String screenSetId;
  private final String startPage;

  /**
   * The order is eventData, screenSetId, startPage, while ErrorScreenSetEvent.create takes
   * eventData last; the factory reorders.
   */
  AutoValue_ErrorScreenSetEvent(
      Map<String, ?> eventData,
      String screenSetId,
      String startPage) {
    this.eventData = eventData;
    this.screenSetId = screenSetId;
    this.startPage = startPage;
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
  public String toString() {
    return "ErrorScreenSetEvent{"
        + "eventData=" + eventData + ", "
        + "screenSetId=" + screenSetId + ", "
        + "startPage=" + startPage
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches only another ErrorScreenSetEvent, so a DismissScreenSetEvent with the same three
    // values is never equal.
    if (o instanceof ErrorScreenSetEvent) {
      ErrorScreenSetEvent that = (ErrorScreenSetEvent) o;
      return (this.eventData == null ? that.eventData() == null : this.eventData.equals(that.eventData()))
          && (this.screenSetId == null ? that.screenSetId() == null : this.screenSetId.equals(that.screenSetId()))
          && (this.startPage == null ? that.startPage() == null : this.startPage.equals(that.startPage()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR scheme over the three fields in order, with null
    // contributing 0.
    int h = 1;
    h *= 1000003;
    h ^= (eventData == null) ? 0 : this.eventData.hashCode();
    h *= 1000003;
    h ^= (screenSetId == null) ? 0 : this.screenSetId.hashCode();
    h *= 1000003;
    h ^= (startPage == null) ? 0 : this.startPage.hashCode();
    return h;
  }

}
