/*
 * Carries a tag id, tag name, caller page id and moviriTitle for one request. channel starts as
 * Constants.CHANNEL unless setChannel replaces it, and the other fields stay null or 0 until set.
 */
package it.mediaset.infinity.data.params;

import it.mediaset.infinity.Constants;

public class GetCategoryByTagNameParams {

	private String channel = Constants.CHANNEL;
	private String tagId;
	private String tagName;
	private int callerPageId;
	private String moviriTitle;

	public void setChannel(String channel) {
		this.channel = channel;
	}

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

	public int getCallerPageId() {
		return callerPageId;
	}

	public void setCallerPageId(int callerPageId) {
		this.callerPageId = callerPageId;
	}

	public String getMoviriTitle() {
		return moviriTitle;
	}

	public void setMoviriTitle(String moviriTitle) {
		this.moviriTitle = moviriTitle;
	}
}
