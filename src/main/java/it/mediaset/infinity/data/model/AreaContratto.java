/*
 * Gson holder that keeps every AreaContratto setting as a raw String with no parsing or
 * validation, so callers must convert values themselves. Field names often differ from the JSON
 * keys, which appear only in the @SerializedName annotations. Renaming a field does not change
 * parsing, but editing an annotation changes which key is read.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AreaContratto implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The field AdvPreroll keeps mixed case while the other three Adv fields use an ADV prefix,
	 * and their getter names follow that spelling.
	 */
	@SerializedName("AdvPreroll")
	private String AdvPreroll;
	@SerializedName("AdvBannerScheda")
	private String ADVBannerScheda;
	@SerializedName("AdvBannerVideo")
	private String ADVBannerVideo;
	@SerializedName("AdvPubblicita")
	private String ADVPubblicita;
	/**
	 * Most keys in this group start with "Dwn", but DWNNumeroConsentitoTitolo and
	 * DWNNumeroOreVisionePrimoPlay are read from keys starting with upper-case "DWN". Gson matches
	 * key names case-sensitively, so a response that used "Dwn" for these two would leave them
	 * null.
	 */
	@SerializedName("DwnJailbreak")
	private String DWNDeviceJailbreack;
	@SerializedName("DWNNumeroConsentitoTitolo")
	private String DWNNumeroConsentitoTitolo;
	/**
	 * The key DwnMaxGiorniSuDevice fills a field with a different name, DWNNumeroGiorniMaxDevice,
	 * so trace a value by its key rather than by its field name.
	 */
	@SerializedName("DwnMaxGiorniSuDevice")
	private String DWNNumeroGiorniMaxDevice;
	@SerializedName("DWNNumeroOreVisionePrimoPlay")
	private String DWNNumeroOreVisionePrimoPlay;
	@SerializedName("DwnPC3G")
	private String DWNPCTablet3G;
	@SerializedName("DwnPCWifi")
	private String DWNPCTabletWIFI;
	@SerializedName("DwnSmartphone3G")
	private String DWNSmartphone3G;
	@SerializedName("DwnSmartphoneWifi")
	private String DWNSmartphoneWIFI;
	@SerializedName("Distributore")
	private String Distributore;
	@SerializedName("Encrypt")
	private String Encrypt;
	/**
	 * The casing of the Str keys varies, for example "StrPCWIFI" but "StrSmartphoneWifi", and each
	 * key must match the response exactly or its field stays null.
	 */
	@SerializedName("StrJailbreak")
	private String STRDeviceJailbreack;
	@SerializedName("StrPC3G")
	private String STRPCTablet3G;
	@SerializedName("StrPCHD")
	private String STRPCTabletHD;
	@SerializedName("StrPCWIFI")
	private String STRPCTabletWIFI;
	@SerializedName("StrSmartphone3G")
	private String STRSmartphone3G;
	@SerializedName("StrSmartphoneWifi")
	private String STRSmartphoneWIFI;
	@SerializedName("StrTV")
	private String STRTV;
	@SerializedName("StrTVHD")
	private String STRTVHD;
	@SerializedName("TemplateDistributore")
	private String TemplateDistributore;

	
	
	
	/**
	 * The fields start with upper-case letters, so no setter parameter shadows them and the
	 * setters assign without this. A key that is absent from the JSON leaves its getter returning
	 * null.
	 */
	public String getAdvPreroll() {
		return AdvPreroll;
	}
	public void setAdvPreroll(String advPreroll) {
		AdvPreroll = advPreroll;
	}
	public String getADVBannerScheda() {
		return ADVBannerScheda;
	}
	public void setADVBannerScheda(String aDVBannerScheda) {
		ADVBannerScheda = aDVBannerScheda;
	}
	public String getADVBannerVideo() {
		return ADVBannerVideo;
	}
	public void setADVBannerVideo(String aDVBannerVideo) {
		ADVBannerVideo = aDVBannerVideo;
	}
	public String getADVPubblicita() {
		return ADVPubblicita;
	}
	public void setADVPubblicita(String aDVPubblicita) {
		ADVPubblicita = aDVPubblicita;
	}
	public String getDWNDeviceJailbreack() {
		return DWNDeviceJailbreack;
	}
	public void setDWNDeviceJailbreack(String dWNDeviceJailbreack) {
		DWNDeviceJailbreack = dWNDeviceJailbreack;
	}
	public String getDWNNumeroConsentitoTitolo() {
		return DWNNumeroConsentitoTitolo;
	}
	public void setDWNNumeroConsentitoTitolo(String dWNNumeroConsentitoTitolo) {
		DWNNumeroConsentitoTitolo = dWNNumeroConsentitoTitolo;
	}
	public String getDWNNumeroGiorniMaxDevice() {
		return DWNNumeroGiorniMaxDevice;
	}
	public void setDWNNumeroGiorniMaxDevice(String dWNNumeroGiorniMaxDevice) {
		DWNNumeroGiorniMaxDevice = dWNNumeroGiorniMaxDevice;
	}
	public String getDWNNumeroOreVisionePrimoPlay() {
		return DWNNumeroOreVisionePrimoPlay;
	}
	public void setDWNNumeroOreVisionePrimoPlay(String dWNNumeroOreVisionePrimoPlay) {
		DWNNumeroOreVisionePrimoPlay = dWNNumeroOreVisionePrimoPlay;
	}
	public String getDWNPCTablet3G() {
		return DWNPCTablet3G;
	}
	public void setDWNPCTablet3G(String dWNPCTablet3G) {
		DWNPCTablet3G = dWNPCTablet3G;
	}
	public String getDWNPCTabletWIFI() {
		return DWNPCTabletWIFI;
	}
	public void setDWNPCTabletWIFI(String dWNPCTabletWIFI) {
		DWNPCTabletWIFI = dWNPCTabletWIFI;
	}
	public String getDWNSmartphone3G() {
		return DWNSmartphone3G;
	}
	public void setDWNSmartphone3G(String dWNSmartphone3G) {
		DWNSmartphone3G = dWNSmartphone3G;
	}
	public String getDWNSmartphoneWIFI() {
		return DWNSmartphoneWIFI;
	}
	public void setDWNSmartphoneWIFI(String dWNSmartphoneWIFI) {
		DWNSmartphoneWIFI = dWNSmartphoneWIFI;
	}
	public String getDistributore() {
		return Distributore;
	}
	public void setDistributore(String distributore) {
		Distributore = distributore;
	}
	public String getEncrypt() {
		return Encrypt;
	}
	public void setEncrypt(String encrypt) {
		Encrypt = encrypt;
	}
	public String getSTRDeviceJailbreack() {
		return STRDeviceJailbreack;
	}
	public void setSTRDeviceJailbreack(String sTRDeviceJailbreack) {
		STRDeviceJailbreack = sTRDeviceJailbreack;
	}
	public String getSTRPCTablet3G() {
		return STRPCTablet3G;
	}
	public void setSTRPCTablet3G(String sTRPCTablet3G) {
		STRPCTablet3G = sTRPCTablet3G;
	}
	public String getSTRPCTabletHD() {
		return STRPCTabletHD;
	}
	public void setSTRPCTabletHD(String sTRPCTabletHD) {
		STRPCTabletHD = sTRPCTabletHD;
	}
	public String getSTRPCTabletWIFI() {
		return STRPCTabletWIFI;
	}
	public void setSTRPCTabletWIFI(String sTRPCTabletWIFI) {
		STRPCTabletWIFI = sTRPCTabletWIFI;
	}
	public String getSTRSmartphone3G() {
		return STRSmartphone3G;
	}
	public void setSTRSmartphone3G(String sTRSmartphone3G) {
		STRSmartphone3G = sTRSmartphone3G;
	}
	public String getSTRSmartphoneWIFI() {
		return STRSmartphoneWIFI;
	}
	public void setSTRSmartphoneWIFI(String sTRSmartphoneWIFI) {
		STRSmartphoneWIFI = sTRSmartphoneWIFI;
	}
	public String getSTRTV() {
		return STRTV;
	}
	public void setSTRTV(String sTRTV) {
		STRTV = sTRTV;
	}
	public String getSTRTVHD() {
		return STRTVHD;
	}
	public void setSTRTVHD(String sTRTVHD) {
		STRTVHD = sTRTVHD;
	}
	public String getTemplateDistributore() {
		return TemplateDistributore;
	}
	public void setTemplateDistributore(String templateDistributore) {
		TemplateDistributore = templateDistributore;
	}
	
}
