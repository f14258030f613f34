/*
 * Carries one content list request: a category id fixed at construction, plus optional caller page
 * details, series flag, anonymity flag, ordering, sort direction, language, subtitle and genre
 * filters, hits, offset and content type. channel starts as Constants.CHANNEL. Every optional
 * field stays null, or 0 for the ints, until its setter runs.
 */
package it.mediaset.infinity.data.params;

import it.mediaset.infinity.Constants;

public class GetContentListParams {

	private String channel = Constants.CHANNEL;
	/**
	 * categoryId is a String here, while GetCatalogueTreeArrayListParams uses an int. It has no
	 * setter, and getCatToRetrieve returns this same value.
	 */
	private String categoryId;
	private String categoryName;
	private String callerPage;
	private int callerPageId;
	private String callerPageName;
	private String showSeries;
	/**
	 * A Boolean rather than a boolean, so it has three states and is null until set. A caller that
	 * unboxes getIsAnonymous must first handle the null case.
	 */
	private Boolean isAnonymous;
	private String orderBy;
	private String sortDirection;
	private String filterLanguage;
	private String filterSubtitles;
	private String filterGenres;
	/**
	 * hits and offset both start at 0, with no "unset" marker like the -1 in
	 * GetCatalogueTreeArrayListParams.
	 */
	private int hits;
	private int offset;

	/**
	 * Public, like GetArrayContentListParams.contentType, so callers may set it directly.
	 */
	public String contentType;

	/**
	 * The constructor is the only place categoryId is assigned.
	 */
	public GetContentListParams(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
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

	public String getShowSeries() {
		return showSeries;
	}

	public void setShowSeries(String showSeries) {
		this.showSeries = showSeries;
	}

	public Boolean getIsAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(Boolean isAnonymous) {
		this.isAnonymous = isAnonymous;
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

	public String getFilterGenres() {
		return filterGenres;
	}

	public void setFilterGenres(String filterGenres) {
		this.filterGenres = filterGenres;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * Writes the same public field that callers may also assign directly.
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * The category whose list is retrieved: the same id, read back by the loaded/failed handlers.
	 */
	public String getCatToRetrieve() {
		return categoryId;
	}
}
