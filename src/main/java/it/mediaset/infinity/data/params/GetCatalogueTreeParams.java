/*
 * Holds only a channel string, preset to Constants.CHANNEL.
 */
package it.mediaset.infinity.data.params;

import it.mediaset.infinity.Constants;

public class GetCatalogueTreeParams {

	/**
	 * Stays the shared constant unless setChannel replaces it, null included.
	 */
	private String channel = Constants.CHANNEL;
	


	public GetCatalogueTreeParams(int catTreeId) {

	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
	


}
