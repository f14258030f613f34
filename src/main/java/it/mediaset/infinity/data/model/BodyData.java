/*
 * Wraps one SwitchData, reachable through the public field or its accessors.
 */
package it.mediaset.infinity.data.model;

public class BodyData {

	public SwitchData switchData;

	public SwitchData getSwitchData() {
		return switchData;
	}

	public void setSwitchData(SwitchData switchData) {
		this.switchData = switchData;
	}

}
