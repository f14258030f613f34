/*
 * Adds a content subtitle, rating strings, a start date and a base URL to the data GenericData
 * holds for a name; VideoContainer keeps one of these per video. All fields start null or zero
 * until their setters run.
 */
package it.mediaset.infinity.data.model;

public class VideoData extends GenericData {

	private static final long serialVersionUID = 1L;

	private String contentSubtitle;
	private String pcExtendedRating;
	private String pcLevelVod;
	private long startDate;
	private String extendedRatings;
	private String baseUrl;

	/**
	 * The name is only forwarded to the GenericData constructor; nothing else is set at
	 * construction.
	 */
	public VideoData(String name) {
		super(name);
	}

	public String getContentSubtitle() {
		return contentSubtitle;
	}

	public void setContentSubtitle(String contentSubtitle) {
		this.contentSubtitle = contentSubtitle;
	}

	public String getPcExtendedRating() {
		return pcExtendedRating;
	}

	public void setPcExtendedRating(String pcExtendedRating) {
		this.pcExtendedRating = pcExtendedRating;
	}

	public String getPcLevelVod() {
		return pcLevelVod;
	}

	public void setPcLevelVod(String pcLevelVod) {
		this.pcLevelVod = pcLevelVod;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public String getExtendedRatings() {
		return extendedRatings;
	}

	public void setExtendedRatings(String extendedRatings) {
		this.extendedRatings = extendedRatings;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
