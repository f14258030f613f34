/*
 * Holds one genre name and its position, read from the JSON keys Genere and Posizione through
 * @SerializedName. When the key is absent, posizione stays 0.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class GeneriElement implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("Genere")
	private String genere;
	@SerializedName("Posizione")
	private int posizione;

	public String getGenere() {
		return genere;
	}

	public void setGenere(String genere) {
		this.genere = genere;
	}

	public int getPosizione() {
		return posizione;
	}

	public void setPosizione(int posizione) {
		this.posizione = posizione;
	}
}
