/*
 * Holds the values sent with a keep-alive call for a content. The channel starts as
 * Constants.CHANNEL unless set, the content id is 0 until set, and the type and no-refresh flag
 * are strings that stay null until given.
 */
package it.mediaset.infinity.data.params;

import it.mediaset.infinity.Constants;

public class KeepAliveParams {

	private String channel = Constants.CHANNEL;
	private int contentId;
	private String type;
	private String noRefresh;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNoRefresh() {
		return noRefresh;
	}

	public void setNoRefresh(String noRefresh) {
		this.noRefresh = noRefresh;
	}
}
