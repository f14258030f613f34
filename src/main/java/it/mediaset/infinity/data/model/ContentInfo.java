/*
 * Carries the descriptive metadata of one content item as a Serializable bean. Each field is bound
 * to a JSON key through a Gson @SerializedName annotation, and a plain getter and setter pair
 * reads or replaces it with no checks or conversion. Nested objects are held by reference, so the
 * category list and additional data form one object graph that is serialized together with the
 * item.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentInfo implements Serializable {
	/**
	 * Fixed version for Java serialization; changing it makes instances written with the old value
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	@SerializedName("contentTitle")
	private String contentTitle;
	
	@SerializedName("contentSubTitle")
	private String contentSubtitle;
	
	@SerializedName("pcExtendedRatings")
	private String pcExtendedRatings;
	
	/**
	 * This field is primitive, so a key missing from the JSON leaves 0 rather than null; the same
	 * holds for duration and expirationDate.
	 */
	@SerializedName("pcLevelVod")
	private int pcLevelVod;
	
	/**
	 * Flags such as isNew, isLastDays and encrypted are kept as raw strings. This class never
	 * turns them into booleans, so callers must compare the text themselves.
	 */
	@SerializedName("isNew")
	private String isNew;
	
	@SerializedName("isLastDays")
	private String isLastDays;
	
	@SerializedName("duration")
	private int duration;
	
	@SerializedName("expirationDate")
	private long expirationDate;

	@SerializedName("description")
	private String description;
	
	/**
	 * The annotation, not the capitalised field name, decides the JSON key, so the key stays
	 * "country" even though the field is Country.
	 */
	@SerializedName("country")
	private String Country;
	
	@SerializedName("year")
	private String year;
	
	@SerializedName("directors")
	private String directors;
	
	@SerializedName("actors")
	private String actors;
	
	@SerializedName("genre")
	private String genre;
	
	@SerializedName("encrypted")
	private String encrypted;
	
	@SerializedName("filter")
	private String filter;
	
	@SerializedName("broadcastChannelName")
	private String broadcastChannelName;
	
	/**
	 * The list and the additionalData object take part in Java serialization, so their classes
	 * must be Serializable or writing a ContentInfo throws NotSerializableException.
	 */
	@SerializedName("categoryList")
	private ArrayList<Category> categoryList;
	
	@SerializedName("availableAlso")
	private String availableAlso;
	
	@SerializedName("additionalData")
	private AdditionalData additionalData;
	
	@SerializedName("anchors")
	private String anchors;

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getContentSubtitle() {
		return contentSubtitle;
	}

	public void setContentSubtitle(String contentSubtitle) {
		this.contentSubtitle = contentSubtitle;
	}

	public String getPcExtendedRatings() {
		return pcExtendedRatings;
	}

	public void setPcExtendedRatings(String pcExtendedRatings) {
		this.pcExtendedRatings = pcExtendedRatings;
	}

	public int getPcLevelVod() {
		return pcLevelVod;
	}

	public void setPcLevelVod(int pcLevelVod) {
		this.pcLevelVod = pcLevelVod;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getIsLastDays() {
		return isLastDays;
	}

	public void setIsLastDays(String isLastDays) {
		this.isLastDays = isLastDays;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCountry() {
		return Country;
	}

	/**
	 * The parameter is lowercase while the field is Country, so the bare assignment reaches the
	 * field. Renaming the parameter to Country would shadow the field, and the assignment would
	 * then write only the parameter.
	 */
	public void setCountry(String country) {
		Country = country;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getDirectors() {
		return directors;
	}

	public void setDirectors(String directors) {
		this.directors = directors;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getEncrypted() {
		return encrypted;
	}

	public void setEncrypted(String encrypted) {
		this.encrypted = encrypted;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getBroadcastChannelName() {
		return broadcastChannelName;
	}

	public void setBroadcastChannelName(String broadcastChannelName) {
		this.broadcastChannelName = broadcastChannelName;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public ArrayList<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(ArrayList<Category> categoryList) {
		this.categoryList = categoryList;
	}

	public String getAvailableAlso() {
		return availableAlso;
	}

	public void setAvailableAlso(String availableAlso) {
		this.availableAlso = availableAlso;
	}

	public AdditionalData getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(AdditionalData additionalData) {
		this.additionalData = additionalData;
	}

	public String getAnchors() {
		return anchors;
	}

	public void setAnchors(String anchors) {
		this.anchors = anchors;
	}
}
