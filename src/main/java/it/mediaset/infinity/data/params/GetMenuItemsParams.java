/*
 * Holds only a channel string, which starts at Constants.CHANNEL until setChannel replaces it.
 */
package it.mediaset.infinity.data.params;

import it.mediaset.infinity.Constants;

public class GetMenuItemsParams {

	private String channel = Constants.CHANNEL;
	
	public GetMenuItemsParams(int menueId) {

	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
