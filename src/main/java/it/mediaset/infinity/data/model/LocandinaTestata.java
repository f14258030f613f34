/*
 * Serializable Gson bean with two string fields bound to capitalised JSON keys. The annotations,
 * not the lowercase field names, decide the keys, so renaming a field keeps the JSON mapping
 * intact.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocandinaTestata implements Serializable{
	private static final long serialVersionUID = 1L;
	
	@SerializedName("FileLocandinaUrl")
	private String fileLocandinaUrl;
	
	@SerializedName("PosizioneTesto")
	private String posizioneTesto;

	public String getFileLocandinaUrl() {
		return fileLocandinaUrl;
	}

	public void setFileLocandinaUrl(String fileLocandinaUrl) {
		this.fileLocandinaUrl = fileLocandinaUrl;
	}

	public String getPosizioneTesto() {
		return posizioneTesto;
	}

	public void setPosizioneTesto(String posizioneTesto) {
		this.posizioneTesto = posizioneTesto;
	}
}
