/*
 * Immutable value describing one user event: a required State, an optional profile and the
 * signature from the last profile change. RTILabContext.Updater.dispatchUserEvent reads all three
 * to decide which streams to notify.
 */
package it.mediaset.lab.sdk;

final class AutoValue_UserEvent extends UserEvent {

  private final UserEvent.State state;

  private final RTILabUser profile;

  private final UserSignature lastProfileChangedSignature;

  AutoValue_UserEvent(
      UserEvent.State state,
      RTILabUser profile,
      UserSignature lastProfileChangedSignature) {
    // State is the only required field. Rejecting null here lets equals and hashCode use state
    // directly without null checks.
    if (state == null) {
      throw new NullPointerException("Null state");
    }
    this.state = state;
    this.profile = profile;
    this.lastProfileChangedSignature = lastProfileChangedSignature;
  }

  @Override
  public UserEvent.State state() {
    return state;
  }

  @Override
  public RTILabUser profile() {
    return profile;
  }

  @Override
  public UserSignature lastProfileChangedSignature() {
    return lastProfileChangedSignature;
  }

  @Override
  public String toString() {
    return "UserEvent{"
        + "state=" + state + ", "
        + "profile=" + profile + ", "
        + "lastProfileChangedSignature=" + lastProfileChangedSignature
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserEvent) {
      UserEvent that = (UserEvent) o;
      return this.state.equals(that.state())
           && ((this.profile == null) ? (that.profile() == null) : this.profile.equals(that.profile()))
           && ((this.lastProfileChangedSignature == null) ? (that.lastProfileChangedSignature() == null) : this.lastProfileChangedSignature.equals(that.lastProfileChangedSignature()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The constructor guarantees that state is non-null, so it is mixed in without a guard. The
    // two optional fields contribute 0 when they are null.
    h$ ^= state.hashCode();
    h$ *= 1000003;
    h$ ^= (profile == null) ? 0 : profile.hashCode();
    h$ *= 1000003;
    h$ ^= (lastProfileChangedSignature == null) ? 0 : lastProfileChangedSignature.hashCode();
    return h$;
  }

}
