/*
 * Extends the SDK's GigyaAccount with extra account keys read through Gson: a raw time string, the
 * nested Data, Preferences and LoginIDs objects, the id_token and a status reason. Nested keys are
 * parsed into their own model classes, and each accessor just reads or writes its field.
 */
package it.mediaset.lab.login.kit.model;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GigyaUser extends GigyaAccount {

        @SerializedName("time")
        @Expose
        private String time;
        /**
         * Null when the response has no "data" object, so callers must check it before reaching
         * into Data.
         */
        @SerializedName("data")
        @Expose
        private Data data;
        @SerializedName("preferences")
        @Expose
        private Preferences preferences;
        @SerializedName("loginIDs")
        @Expose
        private LoginIDs loginIDs;
        /**
         * Bound to the snake_case key id_token. The Java field is camel-cased, so only the
         * annotation ties the two together.
         */
        @SerializedName("id_token")
        @Expose
        private String idToken;
        @SerializedName("statusReason")
        @Expose
        private String statusReason;

        public String getStatusReason() {
                return statusReason;
        }

        public void setStatusReason(String statusReason) {
                this.statusReason = statusReason;
        }

        public String getTime() {
                return time;
        }

        public void setTime(String time) {
                this.time = time;
        }

        public Data getData() {
                return data;
        }

        public void setData(Data data) {
                this.data = data;
        }

        public Preferences getPreferences() {
                return preferences;
        }

        public void setPreferences(Preferences preferences) {
                this.preferences = preferences;
        }

        public LoginIDs getLoginIDs() {
                return loginIDs;
        }

        public void setLoginIDs(LoginIDs loginIDs) {
                this.loginIDs = loginIDs;
        }

        public String getIdToken() {
                return idToken;
        }

        public void setIdToken(String idToken) {
                this.idToken = idToken;
        }

}
