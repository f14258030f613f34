/*
 * Carries the content id for the request that GetAggregatedContentDetailsResponse receives.
 * channel starts as Constants.CHANNEL, and a caller can override it through setChannel.
 */
package it.mediaset.infinity.data.params;

import it.mediaset.infinity.Constants;

public class GetAggregatedContentDetailsParams {

	private String channel = Constants.CHANNEL;
	private int contentId;

	public GetAggregatedContentDetailsParams(int contentId) {
		this.contentId = contentId;
	}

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
}
