/*
 * Holds the channel, which defaults to Constants.CHANNEL, and the int content id to remove.
 */
package it.mediaset.infinity.data.params;

import it.mediaset.infinity.Constants;

public class RemoveLastViewedContentParams {

	private String channel = Constants.CHANNEL;
	private int contentId;

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}
}
