/*
 * Mutable holder for a tag name and id, category id, channel, caller page details, a hits count, a
 * series string and two flags. Setters store and getters return each value with no checks.
 */
package it.mediaset.infinity.data.params;

public class GetTagArrayContentListParams {

	private String tagName;
	private int categoryId;
	/**
	 * The tag id is a String while the category id is an int.
	 */
	private String tagId;
	/**
	 * The channel has no preset here and stays null until setChannel runs.
	 */
	private String channel;
	/**
	 * Both flags start false; isAnonymous is read through isAnonymous(), but isTagCall through
	 * getIsTagCall().
	 */
	private boolean isAnonymous;
	/**
	 * Hits, categoryId and callerPageId are ints that read 0 until set, while the string fields
	 * read null.
	 */
	private int hits;
	private String callerPage;
	private int callerPageId;
	private String callerPageName;
	private boolean isTagCall = false;
	private String showSeries;

	public String getTagId() {
		return tagId;
	}
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public boolean isAnonymous() {
		return isAnonymous;
	}
	public void setAnonymous(boolean isAnonymous) {
		this.isAnonymous = isAnonymous;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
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

	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public boolean getIsTagCall() {
		return isTagCall;
	}
	public void setIsTagCall(boolean isTagCall) {
		this.isTagCall = isTagCall;
	}
	public String getShowSeries() {
		return showSeries;
	}
	public void setShowSeries(String showSeries) {
		this.showSeries = showSeries;
	}
}
