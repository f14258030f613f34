/*
 * Serializable, Gson-mapped record of a channel name, channel code and date string.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UltimaVisione implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("Canale")
	private String canale;
	/**
	 * The JSON key must match "CodiceCanele" exactly, or Gson leaves this field null.
	 */
	@SerializedName("CodiceCanele")
	private String codiceCanele;
	/**
	 * Kept as raw text; this class does no date parsing.
	 */
	@SerializedName("Data")
	private String data;
	
	public UltimaVisione(){
		
	}

	public String getCanale() {
		return canale;
	}

	public void setCanale(String canale) {
		this.canale = canale;
	}

	public String getCodiceCanele() {
		return codiceCanele;
	}

	public void setCodiceCanele(String codiceCanele) {
		this.codiceCanele = codiceCanele;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
