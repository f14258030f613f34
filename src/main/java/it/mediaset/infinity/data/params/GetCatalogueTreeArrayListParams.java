/*
 * Carries one catalogue tree request: a category id fixed at construction, plus optional name,
 * content type, caller page details, series flag, cluster name and hit count. categoryId has no
 * setter, so one params object always refers to one category.
 */
package it.mediaset.infinity.data.params;

/**
 * Hits starts at -1, which means "not set": the request then sends no hits.
 */
public class GetCatalogueTreeArrayListParams {

	private int categoryId;
	private String categoryName;
	private String contentType;
	private String callerPage;
	/**
	 * callerPageId is 0 until set.
	 */
	private int callerPageId;
	private String callerPageName;
	private String showSeries;
	private String userClusterName;
	/**
	 * Starting at -1 instead of the int default keeps an explicit setHits(0) distinct from never
	 * having set a count.
	 */
	private int hits = -1;

	/**
	 * The constructor is the only way categoryId is assigned.
	 */
	public GetCatalogueTreeArrayListParams(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getCategoryId() {
		return categoryId;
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

	public String getUserClusterName() {
		return userClusterName;
	}

	public void setUserClusterName(String userClusterName) {
		this.userClusterName = userClusterName;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}
}
