/*
 * Mutable holder for a category id fixed at construction, paging counts, filter and sort strings,
 * caller page details and an anonymous flag. Channel starts from Constants.CHANNEL, so a caller
 * overrides it only when another channel is wanted. Every getter returns its field exactly as last
 * set, and nothing here combines or validates the values.
 */
package it.mediaset.infinity.data.params;

import it.mediaset.infinity.Constants;

public class GetArrayContentListParams {

	/**
	 * Preset from the shared Constants.CHANNEL value; setChannel replaces it, null included.
	 */
	private String channel = Constants.CHANNEL;
	/**
	 * Offset and hits are plain ints, so both read 0 until set.
	 */
	private int offset;
	private int categoryID;
	private String categoryName;
	/**
	 * Public, unlike the other fields, so callers may read or write it directly as well as through
	 * the getter and setter.
	 */
	public String contentType;
	/**
	 * The filter, order, direction and series fields are free strings, null until set, and are
	 * passed through with no format check.
	 */
	private String filterGenres;
	private String filterLanguage;
	private String filterSubtitles;
	private String orderBy;
	private String sortDirection;
	private String showSeries;
	/**
	 * Defaults to false; the setter is named setAnonymous and the getter isAnonymous.
	 */
	private boolean isAnonymous;


	private int hits;
	private String callerPage;
	private int callerPageId;
	private String callerPageName;

	/**
	 * The only constructor, so every instance starts with a category id; setCategoryID can change
	 * it later.
	 */
	public GetArrayContentListParams(int categoryID) {
		this.categoryID = categoryID;
	}

	
	public int getCategoryID() {
		return categoryID;
	}





	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}





	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public boolean isAnonymous() {
		return isAnonymous;
	}
	public void setAnonymous(boolean isAnonymous) {
		this.isAnonymous = isAnonymous;
	}
	public int getHits() {
		return hits;
	}
	public void setHits(int hits) {
		this.hits = hits;
	}
	public String getCallerPage() {
		return callerPage;
	}
	public void setCallerPage(String callerPage) {
		this.callerPage = callerPage;
	}
	public int getCallerPageId() {
		return callerPageId;
	}
	public void setCallerPageId(int callerPageId) {
		this.callerPageId = callerPageId;
	}
	public String getCallerPageName() {
		return callerPageName;
	}
	public void setCallerPageName(String callerPageName) {
		this.callerPageName = callerPageName;
	}
	public String getOrderBy() {
		return orderBy;
	}
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
	public String getSortDirection() {
		return sortDirection;
	}
	public void setSortDirection(String sortDirection) {
		this.sortDirection = sortDirection;
	}
	public String getFilterGenres() {
		return filterGenres;
	}
	public void setFilterGenres(String filterGenres) {
		this.filterGenres = filterGenres;
	}
	public String getFilterLanguage() {
		return filterLanguage;
	}
	public void setFilterLanguage(String filterLanguage) {
		this.filterLanguage = filterLanguage;
	}
	public String getFilterSubtitles() {
		return filterSubtitles;
	}
	public void setFilterSubtitles(String filterSubtitles) {
		this.filterSubtitles = filterSubtitles;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getShowSeries() {
		return showSeries;
	}

	public void setShowSeries(String showSeries) {
		this.showSeries = showSeries;
	}
}
