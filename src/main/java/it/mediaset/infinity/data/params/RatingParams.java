/*
 * Holds the values of a rating call. The item id and the rating are ints, and the season, series
 * and category ids are Integer. The fictitious item id and the two cold-start values are strings.
 * Each value is set one at a time, and only the fields given a setter can be changed.
 */
package it.mediaset.infinity.data.params;

/**
 * The optional ids are Integer: null or 0 means "not sent".
 */
public class RatingParams {

	/**
	 * An int, so an item id that was never set reads as 0 rather than null.
	 */
	private int itemId;
	private String itemType;
	/**
	 * Also an int, defaulting to 0 when no rating has been set.
	 */
	private int rating;
	private Integer seasonId;
	private Integer seasonContentId;
	private Integer seriesId;
	private Integer seriesContentId;
	private Integer categoryId;
	/**
	 * The string values from here on stay null until set; no default is applied.
	 */
	private String fictitiousItemId;
	private String coldStartRating;
	private String coldStartWishView;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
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

	public void setSeriesId(Integer seriesId) {
		this.seriesId = seriesId;
	}

	public void setSeriesContentId(Integer seriesContentId) {
		this.seriesContentId = seriesContentId;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public String getFictitiousItemId() {
		return fictitiousItemId;
	}

	public void setFictitiousItemId(String fictitiousItemId) {
		this.fictitiousItemId = fictitiousItemId;
	}

	public String getColdStartRating() {
		return coldStartRating;
	}

	public void setColdStartRating(String coldStartRating) {
		this.coldStartRating = coldStartRating;
	}

	public String getColdStartWishView() {
		return coldStartWishView;
	}

	public void setColdStartWishView(String coldStartWishView) {
		this.coldStartWishView = coldStartWishView;
	}
}
