/*
 * Holds the nested "data" object of a user account as Gson reads it: each field is bound to the
 * JSON key named in its @SerializedName, and @Expose keeps it in when Gson is set to use only
 * exposed fields. Two keys are booleans and the rest are kept as raw strings. The getters and
 * setters only read and write the fields, with no checks or conversion.
 */
package it.mediaset.lab.login.kit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    /**
     * Primitive boolean: a JSON without this key leaves the field at false, so a missing flag
     * reads the same as an explicit false.
     */
    @SerializedName("condizioni2")
    @Expose
    private boolean condizioni2;
    @SerializedName("condizioni1")
    @Expose
    private boolean condizioni1;
    /**
     * Gson matches on the JSON key, not the Java name. Renaming privacyV11 is harmless, while
     * changing "privacy_v1_1" changes what is read.
     */
    @SerializedName("privacy_v1_1")
    @Expose
    private String privacyV11;
    @SerializedName("privacy_v1_2")
    @Expose
    private String privacyV12;
    @SerializedName("privacy_v1_3")
    @Expose
    private String privacyV13;
    @SerializedName("privacy3")
    @Expose
    private String privacy3;
    @SerializedName("gigyaImportJob")
    @Expose
    private String gigyaImportJob;
    @SerializedName("privacy2")
    @Expose
    private String privacy2;
    @SerializedName("privacy1")
    @Expose
    private String privacy1;
    @SerializedName("favoriteTeam")
    @Expose
    private String favoriteTeam;
    /**
     * Kept as a String, not a boolean. Whatever text the JSON holds is returned unchanged, and
     * null when the key is absent.
     */
    @SerializedName("privacyAll")
    @Expose
    private String privacyAll;
    @SerializedName("civico")
    @Expose
    private String civico;
    @SerializedName("provincia")
    @Expose
    private String provincia;
    /**
     * The phone value is stored exactly as received, without parsing or normalising.
     */
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("registrationSource")
    @Expose
    private String registrationSource;

    /**
     * Boolean getters use the is prefix. The string getters below return null for any key the JSON
     * lacked.
     */
    public boolean isCondizioni2() {
        return condizioni2;
    }

    public void setCondizioni2(boolean condizioni2) {
        this.condizioni2 = condizioni2;
    }

    public boolean isCondizioni1() {
        return condizioni1;
    }

    public void setCondizioni1(boolean condizioni1) {
        this.condizioni1 = condizioni1;
    }

    public String getPrivacyV11() {
        return privacyV11;
    }

    public void setPrivacyV11(String privacyV11) {
        this.privacyV11 = privacyV11;
    }

    public String getPrivacyV12() {
        return privacyV12;
    }

    public void setPrivacyV12(String privacyV12) {
        this.privacyV12 = privacyV12;
    }

    public String getPrivacyV13() {
        return privacyV13;
    }

    public void setPrivacyV13(String privacyV13) {
        this.privacyV13 = privacyV13;
    }

    public String getPrivacy3() {
        return privacy3;
    }

    public void setPrivacy3(String privacy3) {
        this.privacy3 = privacy3;
    }

    public String getGigyaImportJob() {
        return gigyaImportJob;
    }

    public void setGigyaImportJob(String gigyaImportJob) {
        this.gigyaImportJob = gigyaImportJob;
    }

    public String getPrivacy2() {
        return privacy2;
    }

    public void setPrivacy2(String privacy2) {
        this.privacy2 = privacy2;
    }

    public String getPrivacy1() {
        return privacy1;
    }

    public void setPrivacy1(String privacy1) {
        this.privacy1 = privacy1;
    }

    public String getFavoriteTeam() {
        return favoriteTeam;
    }

    public void setFavoriteTeam(String favoriteTeam) {
        this.favoriteTeam = favoriteTeam;
    }

    public String getCivico() {
        return civico;
    }

    public void setCivico(String civico) {
        this.civico = civico;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegistrationSource() {
        return registrationSource;
    }

    public void setRegistrationSource(String registrationSource) {
        this.registrationSource = registrationSource;
    }

    /**
     * Placed after the other accessors although the field is declared earlier. Gson binds fields
     * through their annotations, so the order of the accessors has no effect.
     */
    public String getPrivacyAll() {
        return privacyAll;
    }

    public void setPrivacyAll(String privacyAll) {
        this.privacyAll = privacyAll;
    }
}
