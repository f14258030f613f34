package it.mediaset.lab.login.kit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The account's login identifiers ("loginIDs" in the account response).
 */
public class LoginIDs {
    @SerializedName("username")
    @Expose
    private String username;

    public String getUsername() {
        return username;
    }
}
