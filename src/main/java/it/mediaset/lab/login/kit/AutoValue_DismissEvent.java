/*
 * Immutable holder behind DismissEvent.create: stores the four values as given, with no null
 * checks, and bases equals, hashCode and toString on all four. eventData is kept by reference, so
 * changes made to the map by its owner show through eventData().
 */
package it.mediaset.lab.login.kit;

import java.util.Map;

final class AutoValue_DismissEvent extends DismissEvent {

  private final boolean cancelled;
  private final Map<String, ?> eventData;
  private final String screenSetId;
  private final String startPage;

  AutoValue_DismissEvent(
      boolean cancelled,
      Map<String, ?> eventData,
      String screenSetId,
      String startPage) {
    this.cancelled = cancelled;
    this.eventData = eventData;
    this.screenSetId = screenSetId;
    this.startPage = startPage;
  }

  @Override
  public boolean cancelled() {
    return cancelled;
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
    return "DismissEvent{"
        + "cancelled=" + cancelled + ", "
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
    // Compares with any DismissEvent through its accessors, not just this class; a null field
    // matches only null.
    if (o instanceof DismissEvent) {
      DismissEvent that = (DismissEvent) o;
      return (this.cancelled == that.cancelled())
          && (this.eventData == null ? that.eventData() == null : this.eventData.equals(that.eventData()))
          && (this.screenSetId == null ? that.screenSetId() == null : this.screenSetId.equals(that.screenSetId()))
          && (this.startPage == null ? that.startPage() == null : this.startPage.equals(that.startPage()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Fields are mixed in declaration order: multiply by 1000003, then XOR the next field's hash.
    // A null field adds 0, and a boolean adds 1231 for true or 1237 for false, the same values
    // Boolean.hashCode uses. Example: the first step turns 1 into 1000003, then XORs 1231 when
    // cancelled is true.
    int h = 1;
    h *= 1000003;
    h ^= this.cancelled ? 1231 : 1237;
    h *= 1000003;
    h ^= (eventData == null) ? 0 : this.eventData.hashCode();
    h *= 1000003;
    h ^= (screenSetId == null) ? 0 : this.screenSetId.hashCode();
    h *= 1000003;
    h ^= (startPage == null) ? 0 : this.startPage.hashCode();
    return h;
  }

}
