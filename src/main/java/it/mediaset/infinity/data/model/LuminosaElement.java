/*
 * Serializable pair of strings read from the capitalised JSON keys PosLuminosa and DescLuminosa.
 * The values are stored and returned exactly as given, with no parsing of the position.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LuminosaElement implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("PosLuminosa")
	private String posLuminosa;
	
	@SerializedName("DescLuminosa")
	private String descLuminosa;

	public String getDescLuminosa() {
		return descLuminosa;
	}

	public void setDescLuminosa(String descLuminosa) {
		this.descLuminosa = descLuminosa;
	}

	public String getPosLuminosa() {
		return posLuminosa;
	}

	public void setPosLuminosa(String posLuminosa) {
		this.posLuminosa = posLuminosa;
	}
}
