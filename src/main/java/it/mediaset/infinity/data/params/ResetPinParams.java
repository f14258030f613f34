/*
 * Holds only the channel, which starts as Constants.CHANNEL and can be replaced.
 */
package it.mediaset.infinity.data.params;

import it.mediaset.infinity.Constants;

public class ResetPinParams {

	private String channel = Constants.CHANNEL;

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
