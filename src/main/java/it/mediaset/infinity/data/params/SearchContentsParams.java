/*
 * Holds the options of a content search. The query is given to the constructor and has no setter,
 * so it is fixed for the life of the object. Every other option has a setter and starts at its
 * type's default: null for the strings, false for exact match, and 0 for hits and offset.
 */
package it.mediaset.infinity.data.params;

public class SearchContentsParams {

	private String query;
	private String showSeries;
	private String orderBy;
	/**
	 * Starts as false until setExactMatch is called.
	 */
	private boolean exactMatch;
	private String sortDirection;
	private String filterType;
	private String categoryName;
	/**
	 * Both hits and offset start at 0 when their setters are never called.
	 */
	private int hits;
	private int offset;

	public SearchContentsParams(String query) {
		this.query = query;
	}

	public String getQuery() {
		return query;
	}

	public String getShowSeries() {
		return showSeries;
	}

	public void setShowSeries(String showSeries) {
		this.showSeries = showSeries;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public boolean isExactMatch() {
		return exactMatch;
	}

	public void setExactMatch(boolean exactMatch) {
		this.exactMatch = exactMatch;
	}

	public String getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(String sortDirection) {
		this.sortDirection = sortDirection;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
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
}
