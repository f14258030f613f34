// Stand-in for the sign-in service SDK (not served): the account fields every account class has.
package com.gigya.android.sdk.account.models;

public class GigyaAccount {
    private String UID;
    private String UIDSignature;
    private Long signatureTimestamp;
    private boolean isActive;
    private boolean isRegistered;
    private boolean isVerified;
    private String loginProvider;
    private Profile profile;

    public String getUID() {
        return UID;
    }

    public String getUIDSignature() {
        return UIDSignature;
    }

    public Long getSignatureTimestamp() {
        return signatureTimestamp;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public String getLoginProvider() {
        return loginProvider;
    }

    public Profile getProfile() {
        return profile;
    }
}
