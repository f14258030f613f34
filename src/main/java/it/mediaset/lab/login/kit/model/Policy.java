/*
 * Maps one policy consent entry read with Gson: a numeric document version, a consent flag, a
 * last-modified value kept as text, and three lists.
 */
package it.mediaset.lab.login.kit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Policy {

    @SerializedName("docVersion")
    @Expose
    private double docVersion;
    @SerializedName("isConsentGranted")
    @Expose
    private boolean isConsentGranted;
    @SerializedName("lastConsentModified")
    @Expose
    private String lastConsentModified;
    /**
     * The lists start as null and stay null when the JSON lacks the key, so the getters can return
     * null rather than an empty list.
     */
    @SerializedName("tags")
    @Expose
    private List<String> tags = null;
    /**
     * List<Object> gives Gson no element type, so entries come back in its generic forms, such as
     * maps for objects and Double for numbers.
     */
    @SerializedName("customData")
    @Expose
    private List<Object> customData = null;
    @SerializedName("entitlements")
    @Expose
    private List<Object> entitlements = null;

    /**
     * Named isIsConsentGranted because the field itself starts with is.
     */
    public boolean isIsConsentGranted() {
        return isConsentGranted;
    }

    public void setIsConsentGranted(boolean isConsentGranted) {
        this.isConsentGranted = isConsentGranted;
    }

    public double getDocVersion() {
        return docVersion;
    }

    public void setDocVersion(double docVersion) {
        this.docVersion = docVersion;
    }

    public String getLastConsentModified() {
        return lastConsentModified;
    }

    public void setLastConsentModified(String lastConsentModified) {
        this.lastConsentModified = lastConsentModified;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<Object> getCustomData() {
        return customData;
    }

    public void setCustomData(List<Object> customData) {
        this.customData = customData;
    }

    public List<Object> getEntitlements() {
        return entitlements;
    }

    public void setEntitlements(List<Object> entitlements) {
        this.entitlements = entitlements;
    }

}
