/*
 * Holds the extra metadata of one content item, filled by Gson from the JSON keys named in each
 * @SerializedName. It also turns the raw Abbonamento string into enum values. getSubscriptionName
 * maps that string to a Constants.SUBSCRIPTION_NAME, and getVodType builds on it to choose S_VOD
 * or T_VOD, so both depend on abbonamento having been set by parsing or by setAbbonamento.
 * Everything else is a plain field with accessors, plus alias accessors for the subtitle and
 * unique-title fields.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;

import it.mediaset.infinity.Constants;

import java.io.Serializable;
import java.util.ArrayList;

public class AdditionalData implements Serializable{

	private static final long serialVersionUID = 1L;
	@SerializedName("AreaContratto")
	private AreaContratto areaContratto;
	@SerializedName("EpLabel")
	private String epLabel;
	@SerializedName("EtichettaEditoriale")
	private ArrayList<EtichettaEditorialeElement> etichettaEditoriale;
	@SerializedName("Generi")
	private ArrayList<GeneriElement> generi;
	@SerializedName("LocandinaTestata")
	private LocandinaTestata locandinaTestata;
	@SerializedName("Luminosa")
	private ArrayList<LuminosaElement> luminosa;
	@SerializedName("SottoTitolo")
	private String sottoTitolo;
	@SerializedName("SottoTitoloUI")
	private String sottoTitoloUI;
	@SerializedName("Tipologia")
	private String tipologia;
	@SerializedName("TitoloUI")
	private String titoloUI;
	@SerializedName("TitoloUnicoUI")
	private String titoloUnicoUI;
	@SerializedName("Trama")
	private String trama;
	/**
	 * The field carries the same name as its type, which is why its setter assigns it without
	 * this.
	 */
	@SerializedName("UltimaVisione")
	private UltimaVisione UltimaVisione;
	/**
	 * categoryID and autoplay are primitives, so when their keys are absent from the JSON they
	 * read as 0, not null.
	 */
	@SerializedName("categoryID")
	private int categoryID;
	@SerializedName("autoplay")
	private int autoplay;
	/**
	 * Raw Abbonamento value; the two derived getters below read it again on every call and cache
	 * nothing.
	 */
	@SerializedName("Abbonamento")
	private String abbonamento;

	public String getAbbonamento() {
		return abbonamento;
	}

	public void setAbbonamento(String abbonamento) {
		this.abbonamento = abbonamento;
	}

	/**
	 * Needs a non-null abbonamento, because getSubscriptionName then returns null and a Java
	 * switch on a null enum throws NullPointerException. FREE, REGISTRATI, INFINITY, TVOD_VIP and
	 * SUPERVIP give S_VOD; TVOD, TVOD_NO_VIP and any other constant give T_VOD. For example, "tvod
	 * vip" becomes TVOD_VIP and so S_VOD, while an unknown value such as "GOLD" becomes FREE and
	 * so also S_VOD.
	 */
	public Constants.VOD_TYPE getVodType() {
		Constants.VOD_TYPE vodType;

		switch (getSubscriptionName()){
			case FREE:
			case REGISTRATI:
			case INFINITY:
			case TVOD_VIP:
			case SUPERVIP:
				vodType = Constants.VOD_TYPE.S_VOD;
				break;
			case TVOD:
			case TVOD_NO_VIP:
				vodType = Constants.VOD_TYPE.T_VOD;
				break;
			default:
				vodType = Constants.VOD_TYPE.T_VOD;
				break;
		}

		return vodType;
	}

	/**
	 * Compares the whole string case-insensitively, so "TVOD VIP" can never match the "TVOD" test
	 * and the order of the tests does not matter. Spaces are not trimmed, so " FREE" reaches the
	 * last branch. Returns null only when abbonamento is null.
	 */
	public Constants.SUBSCRIPTION_NAME getSubscriptionName(){
		Constants.SUBSCRIPTION_NAME toRet = null;

		if (abbonamento != null){
			if (abbonamento.equalsIgnoreCase("FREE")) {
				toRet = Constants.SUBSCRIPTION_NAME.FREE;
			} else if (abbonamento.equalsIgnoreCase("REGISTRATI")) {
				toRet = Constants.SUBSCRIPTION_NAME.REGISTRATI;
			} else if (abbonamento.equalsIgnoreCase("INFINITY")) {
				toRet = Constants.SUBSCRIPTION_NAME.INFINITY;
			} else if (abbonamento.equalsIgnoreCase("TVOD VIP")) {
				toRet = Constants.SUBSCRIPTION_NAME.TVOD_VIP;
			} else if (abbonamento.equalsIgnoreCase("TVOD")) {
				toRet = Constants.SUBSCRIPTION_NAME.TVOD;
			} else if (abbonamento.equalsIgnoreCase("TVOD NO VIP")) {
				toRet = Constants.SUBSCRIPTION_NAME.TVOD_NO_VIP;
			} else if (abbonamento.equalsIgnoreCase("SUPERVIP")) {
				toRet = Constants.SUBSCRIPTION_NAME.SUPERVIP;
			} else {
				toRet =  Constants.SUBSCRIPTION_NAME.FREE;
			}
		}

		return  toRet;
	}

	public AreaContratto getAreaContratto() {
		return areaContratto;
	}
	public void setAreaContratto(AreaContratto areaContratto) {
		this.areaContratto = areaContratto;
	}
	public String getEpLabel() {
		return epLabel;
	}
	public void setEpLabel(String epLabel) {
		this.epLabel = epLabel;
	}
	public ArrayList<EtichettaEditorialeElement> getEtichettaEditoriale() {
		return etichettaEditoriale;
	}
	public void setEtichettaEditoriale(
			ArrayList<EtichettaEditorialeElement> etichettaEditoriale) {
		this.etichettaEditoriale = etichettaEditoriale;
	}
	public ArrayList<GeneriElement> getGeneri() {
		return generi;
	}
	public void setGeneri(ArrayList<GeneriElement> generi) {
		this.generi = generi;
	}
	public LocandinaTestata getLocandinaTestata() {
		return locandinaTestata;
	}
	public void setLocandinaTestata(LocandinaTestata locandinaTestata) {
		this.locandinaTestata = locandinaTestata;
	}
	public ArrayList<LuminosaElement> getLuminosa() {
		return luminosa;
	}
	public void setLuminosa(ArrayList<LuminosaElement> luminosa) {
		this.luminosa = luminosa;
	}
	/**
	 * These accessors expose the SottoTitolo key under the name ContentSubTitle; there is no
	 * getSottoTitolo.
	 */
	public String getContentSubTitle() {
		return sottoTitolo;
	}
	public void setContentSubTitle(String sottoTitolo) {
		this.sottoTitolo = sottoTitolo;
	}
	public String getSottoTitoloUI() {
		return sottoTitoloUI;
	}
	public void setSottoTitoloUI(String sottoTitoloUI) {
		this.sottoTitoloUI = sottoTitoloUI;
	}
	public String getTipologia() {
		return tipologia;
	}
	public void setTipologia(String tipologia) {
		this.tipologia = tipologia;
	}
	public String getTitoloUI() {
		return titoloUI;
	}
	public void setTitoloUI(String titoloUI) {
		this.titoloUI = titoloUI;
	}
	public String getTitoloUnicoUI() {
		return titoloUnicoUI;
	}
	public void setTitoloUnicoUI(String titoloUnicoUI) {
		this.titoloUnicoUI = titoloUnicoUI;
	}
	public String getTrama() {
		return trama;
	}
	public void setTrama(String trama) {
		this.trama = trama;
	}
	public UltimaVisione getUltimaVisione() {
		return UltimaVisione;
	}
	public void setUltimaVisione(UltimaVisione ultimaVisione) {
		UltimaVisione = ultimaVisione;
	}
	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}


	public int getAutoplay() {
		return autoplay;
	}

	public void setAutoplay(int autoplay) {
		this.autoplay = autoplay;
	}

	/**
	 * Alias for getTitoloUnicoUI; both pairs read and write the same titoloUnicoUI field.
	 */
	public String getContentUniqueTitle() {
		return getTitoloUnicoUI();
	}

	public void setContentUniqueTitle(String contentUniqueTitle) {
		this.setTitoloUnicoUI(contentUniqueTitle);
	}

}
