/*
 * Groups the consent sections found under "preferences". Terms and privacy each have their own
 * type, while profiling, marketing and data share Tos, so those three are read with one shape.
 */
package it.mediaset.lab.login.kit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Preferences {

    @SerializedName("terms")
    @Expose
    private Terms terms;
    @SerializedName("privacy")
    @Expose
    private Privacy privacy;
    @SerializedName("profiling")
    @Expose
    private Tos profiling;
    @SerializedName("marketing")
    @Expose
    private Tos marketing;
    /**
     * A field named data of type Tos, distinct from the Data class used under the account's own
     * data key.
     */
    @SerializedName("data")
    @Expose
    private Tos data;

    public Terms getTerms() {
        return terms;
    }

    public void setTerms(Terms terms) {
        this.terms = terms;
    }

    public Privacy getPrivacy() {
        return privacy;
    }

    public void setPrivacy(Privacy privacy) {
        this.privacy = privacy;
    }

    public Tos getProfiling() {
        return profiling;
    }

    public void setProfiling(Tos profiling) {
        this.profiling = profiling;
    }

    public Tos getMarketing() {
        return marketing;
    }

    public void setMarketing(Tos marketing) {
        this.marketing = marketing;
    }

    public Tos getData() {
        return data;
    }

    public void setData(Tos data) {
        this.data = data;
    }

}
