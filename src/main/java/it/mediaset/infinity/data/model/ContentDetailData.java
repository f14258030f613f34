/*
 * Holds one content's details as plain fields filled through setters, with contentId as the sole
 * field read back through a getter. Because the class implements Serializable, every field value,
 * including the elements of the four lists, must itself be serializable for Java serialization of
 * an instance to succeed.
 */
package it.mediaset.infinity.data.model;

import it.mediaset.infinity.data.model.sub.AudioLangData;
import it.mediaset.infinity.data.model.sub.CategoryDetailData;
import it.mediaset.infinity.data.model.sub.PackageDetailData;
import it.mediaset.infinity.data.model.sub.SubtitlesLangData;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The details of one content as GetContentDetails returns them.
 */
public class ContentDetailData implements Serializable {

	/**
	 * A fixed serialVersionUID means a changed class is still matched against older streams by
	 * this value, instead of by a computed one that would fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int contentId;
	private String contentTitle;
	private String contentType;
	private String contentSubtitle;
	private String pcExtendedRatings;
	private String pcLevelVod;
	/**
	 * isHD, isNew and isLastDays are server flags kept as text, not parsed into booleans.
	 */
	private String isHD;
	private String isNew;
	private String isLastDays;
	/**
	 * The list fields are declared as ArrayList, which is Serializable, rather than List, which is
	 * not. Each setter stores the list reference it is given, and each list stays null until set.
	 */
	private ArrayList<PackageDetailData> packageList;
	private int duration;
	private String expirationDate;
	private String country;
	private String year;
	private String description;
	private String directors;
	private String actors;
	private String genre;
	/**
	 * price and discountedPrice are doubles and default to 0.0, so an unset price cannot be told
	 * apart from a zero one.
	 */
	private double price;
	private double discountedPrice;
	private ArrayList<AudioLangData> audioLangList;
	/**
	 * encrypted is another text flag, stored as received.
	 */
	private String encrypted;
	private int promoId;
	private String urlPictures;
	private String filter;
	private String broadcastChannelName;
	private ArrayList<SubtitlesLangData> subtitlesLangList;
	/**
	 * CategoryDetailData elements are Serializable, which this class's serialization needs.
	 */
	private ArrayList<CategoryDetailData> categoryList;

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setContentSubtitle(String contentSubtitle) {
		this.contentSubtitle = contentSubtitle;
	}

	public void setPcExtendedRatings(String pcExtendedRatings) {
		this.pcExtendedRatings = pcExtendedRatings;
	}

	public void setPcLevelVod(String pcLevelVod) {
		this.pcLevelVod = pcLevelVod;
	}

	public void setIsHD(String isHD) {
		this.isHD = isHD;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public void setIsLastDays(String isLastDays) {
		this.isLastDays = isLastDays;
	}

	public void setPackageList(ArrayList<PackageDetailData> packageList) {
		this.packageList = packageList;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDirectors(String directors) {
		this.directors = directors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setDiscountedPrice(double discountedPrice) {
		this.discountedPrice = discountedPrice;
	}

	public void setAudioLangList(ArrayList<AudioLangData> audioLangList) {
		this.audioLangList = audioLangList;
	}

	public void setEncrypted(String encrypted) {
		this.encrypted = encrypted;
	}

	public void setPromoId(int promoId) {
		this.promoId = promoId;
	}

	public void setUrlPictures(String urlPictures) {
		this.urlPictures = urlPictures;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setBroadcastChannelName(String broadcastChannelName) {
		this.broadcastChannelName = broadcastChannelName;
	}

	public void setSubtitlesLangList(ArrayList<SubtitlesLangData> subtitlesLangList) {
		this.subtitlesLangList = subtitlesLangList;
	}

	public void setCategoryList(ArrayList<CategoryDetailData> categoryList) {
		this.categoryList = categoryList;
	}
}
