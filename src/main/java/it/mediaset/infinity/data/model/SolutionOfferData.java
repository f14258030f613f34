/*
 * Gson-mapped solution offer with its id, rental period, rights text and validity period.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;

public class SolutionOfferData {

    /**
     * Each key matches its field name, so renaming a field keeps the JSON mapping intact.
     */
    @SerializedName("so_id")
    private String so_id;

    @SerializedName("rentalPeriod")
    private int rentalPeriod;

    @SerializedName("rights")
    private String rights;

    /**
     * Stored as a long; when the key is absent from the JSON it stays 0, and the String fields
     * stay null.
     */
    @SerializedName("validityPeriod")
    private long validityPeriod;

    public String getSo_id() {
        return so_id;
    }

    public void setSo_id(String so_id) {
        this.so_id = so_id;
    }

    public int getRentalPeriod() {
        return rentalPeriod;
    }

    public void setRentalPeriod(int rentalPeriod) {
        this.rentalPeriod = rentalPeriod;
    }

    public String getRights() {
        return rights;
    }

    public void setRights(String rights) {
        this.rights = rights;
    }

    public long getValidityPeriod() {
        return validityPeriod;
    }

    public void setValidityPeriod(long validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
