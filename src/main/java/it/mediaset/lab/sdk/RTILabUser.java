/*
 * Abstract user profile value, built through the nested Builder. It holds identity, contact,
 * demographic and account-status fields plus free-form accountData and preferences maps. builder()
 * starts the concrete builder with the four account-status flags preset to false. displayName()
 * chooses which name to show.
 */
package it.mediaset.lab.sdk;

import android.text.TextUtils;

import it.ixnenex.ctv.base.web.annotation.AutoGson;

import java.util.Map;

@AutoGson
public abstract class RTILabUser {

    public abstract String uid();

    public abstract String email();

    public abstract String firstName();

    public abstract String lastName();

    public abstract String username();

    public abstract String gender();

    public abstract String loginProvider();

    public abstract String thumbnailURL();

    public abstract String photoURL();

    public abstract Integer age();

    public abstract String city();

    public abstract String hometown();

    public abstract String provincia();

    public abstract String birthDate();

    public abstract String profileURL();

    public abstract boolean isActive();

    public abstract boolean isVerified();

    public abstract boolean isLockedOut();

    public abstract boolean isRegistered();

    public abstract Map<String, Object> accountData();

    public abstract Map<String, Object> preferences();

    public String displayName() {
        // TextUtils.isEmpty treats null and "" the same way. For example, a firstName of "" with a
        // username of "user01" returns "user01", and username itself may be null.
        return TextUtils.isEmpty(firstName()) ? username() : firstName();
    }

    public static Builder builder() {
        // With these presets, isActive, isVerified, isLockedOut and isRegistered are false unless
        // the caller sets them. A later setter call overrides the preset.
        return new AutoValue_RTILabUser.Builder()
                .isActive(false)
                .isVerified(false)
                .isLockedOut(false)
                .isRegistered(false);
    }

    public abstract static class Builder {
        public abstract Builder uid(String uid);

        public abstract Builder email(String email);

        public abstract Builder firstName(String firstName);

        public abstract Builder lastName(String lastName);

        public abstract Builder username(String username);

        public abstract Builder gender(String gender);

        public abstract Builder loginProvider(String loginProvider);

        public abstract Builder thumbnailURL(String thumbnailURL);

        public abstract Builder photoURL(String photoURL);

        public abstract Builder age(Integer age);

        public abstract Builder city(String city);

        public abstract Builder hometown(String hometown);

        public abstract Builder provincia(String provincia);

        public abstract Builder birthDate(String birthDate);

        public abstract Builder profileURL(String profileURL);

        public abstract Builder isActive(boolean isActive);

        public abstract Builder isVerified(boolean isVerified);

        public abstract Builder isLockedOut(boolean isLockedOut);

        public abstract Builder isRegistered(boolean isRegistered);

        public abstract Builder accountData(Map<String, Object> accountData);

        public abstract Builder preferences(Map<String, Object> preferences);

        public abstract RTILabUser build();
    }
}
