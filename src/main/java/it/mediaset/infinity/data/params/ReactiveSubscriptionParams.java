/*
 * Holds the channel, which defaults to Constants.CHANNEL, and the item type of a subscription
 * request.
 */
package it.mediaset.infinity.data.params;

import it.mediaset.infinity.Constants;

public class ReactiveSubscriptionParams {

	private String channel = Constants.CHANNEL;
	private String itemType;

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
}
