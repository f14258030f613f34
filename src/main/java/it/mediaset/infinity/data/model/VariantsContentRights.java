/*
 * Gson-mapped rights for one cp_id: its solution offers, a canWatch value kept as text, and
 * download limits as a count, days and hours. The download fields are boxed Integers, so keys
 * missing from the JSON leave them null.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VariantsContentRights {
	
	@SerializedName("cp_id")
	private String cp_id;
	
	@SerializedName("solutionOfferList")
	private ArrayList<SolutionOfferData> solutionOfferList; 
	
	/**
	 * Kept as a String, so any check on it is a text comparison.
	 */
	@SerializedName("canWatch")
	private String canWatch;
	
	/**
	 * Boxed, so it stays null when the key is absent; unboxing a null into an int throws
	 * NullPointerException.
	 */
	@SerializedName("dwnNumber")
	private Integer dwnNumber;
	
	@SerializedName("dwnDays")
	private Integer dwnDays;

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public ArrayList<SolutionOfferData> getSolutionOfferList() {
        return solutionOfferList;
    }

    public void setSolutionOfferList(ArrayList<SolutionOfferData> solutionOfferList) {
        this.solutionOfferList = solutionOfferList;
    }

    public String getCanWatch() {
        return canWatch;
    }

    public void setCanWatch(String canWatch) {
        this.canWatch = canWatch;
    }

    public Integer getDwnNumber() {
        return dwnNumber;
    }

    public void setDwnNumber(Integer dwnNumber) {
        this.dwnNumber = dwnNumber;
    }

    public Integer getDwnDays() {
        return dwnDays;
    }

    public void setDwnDays(Integer dwnDays) {
        this.dwnDays = dwnDays;
    }

    /**
     * Reads dwnHours, which is declared at the end of the class; field order does not affect Gson
     * mapping.
     */
    public Integer getDwnHours() {
        return dwnHours;
    }

    public void setDwnHours(Integer dwnHours) {
        this.dwnHours = dwnHours;
    }

    /**
     * Annotated like the other download fields and null when absent.
     */
    @SerializedName("dwnHours")
    private Integer dwnHours;
	
}
