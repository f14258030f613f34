/*
 * Immutable AutoValue event that reports whether the user is ANONYMOUS or LOGGED_IN, optionally
 * with the profile and the signature from the last profile change. state must be non-null. The
 * one-argument create leaves both nullable fields null, as used for an anonymous event.
 */
package it.mediaset.lab.sdk;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class UserEvent {
    public enum State {
        ANONYMOUS,
        LOGGED_IN
    }

    public abstract State state();

    @Nullable
    public abstract RTILabUser profile();

    @Nullable
    public abstract UserSignature lastProfileChangedSignature();

    public static UserEvent create(State state, RTILabUser profile, UserSignature lastProfileChangedSignature) {
        return new AutoValue_UserEvent(state, profile, lastProfileChangedSignature);
    }

    public static UserEvent create(State state) {
        return new AutoValue_UserEvent(state, null, null);
    }
}
