/*
 * Mutable holder for a favorite marker, a content id and type, a channel, and optional category,
 * series and season ids.
 */
package it.mediaset.infinity.data.params;

public class SetFavoriteParams {

	private String channel;
	/**
	 * A String, not a boolean, so any text is accepted.
	 */
	private String isFavorite;
	/**
	 * A primitive int, so it is 0 until set, while the ids below are Integer.
	 */
	private int contentId;
	private String contentType;
	/**
	 * These boxed Integer ids stay null until set, so callers can tell "not given" apart from 0.
	 * Unboxing a null getter result into an int throws NullPointerException.
	 */
	private Integer categoryId;
	private Integer seriesId;
	private Integer seriesContentId;
	private Integer seasonId;
	private Integer seasonContentId;



	public String getIsFavorite() {
		return isFavorite;
	}
	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}
	public int getContentId() {
		return contentId;
	}
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public Integer getSeriesId() {
		return seriesId;
	}
	public void setSeriesId(Integer seriesId) {
		this.seriesId = seriesId;
	}
	public Integer getSeriesContentId() {
		return seriesContentId;
	}
	public void setSeriesContentId(Integer seriesContentId) {
		this.seriesContentId = seriesContentId;
	}
	public Integer getSeasonId() {
		return seasonId;
	}
	public void setSeasonId(Integer seasonId) {
		this.seasonId = seasonId;
	}
	public Integer getSeasonContentId() {
		return seasonContentId;
	}
	public void setSeasonContentId(Integer seasonContentId) {
		this.seasonContentId = seasonContentId;
	}
	public Integer getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}
}
