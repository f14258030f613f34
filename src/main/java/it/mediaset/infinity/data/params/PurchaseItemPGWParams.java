/*
 * Holds the values of a purchase request. The channel starts as Constants.CHANNEL and can be
 * replaced. The item is named by an id and a type, and the security pin and the remember-pin
 * choice are stored as strings. Every value other than the channel stays null until set.
 */
package it.mediaset.infinity.data.params;

import it.mediaset.infinity.Constants;

public class PurchaseItemPGWParams {

	private String channel = Constants.CHANNEL;
	private String itemID;
	private String itemType;
	private String securityPin;
	private String rememberPin;

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getSecurityPin() {
		return securityPin;
	}

	public void setSecurityPin(String securityPin) {
		this.securityPin = securityPin;
	}

	public String getRememberPin() {
		return rememberPin;
	}

	public void setRememberPin(String rememberPin) {
		this.rememberPin = rememberPin;
	}
}
