/*
 * Holds one labelled entry with its start and end dates as strings. Gson maps the JSON keys
 * DataFine, DataInizio and Etichetta onto the fields through @SerializedName, and those names must
 * match the keys exactly, case included.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class EtichettaEditorialeElement implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("DataFine")
	private String dataFine;
	@SerializedName("DataInizio")
	private String dataInizio;
	@SerializedName("Etichetta")
	private String etichetta;

	public void setDataFine(String dataFine) {
		this.dataFine = dataFine;
	}

	public void setDataInizio(String dataInizio) {
		this.dataInizio = dataInizio;
	}

	public void setEtichetta(String etichetta) {
		this.etichetta = etichetta;
	}
}
