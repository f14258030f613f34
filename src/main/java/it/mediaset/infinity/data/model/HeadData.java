/*
 * Pairs an answer head's list of MetaData name/content entries with its layout data. Both fields
 * are null until set.
 */
package it.mediaset.infinity.data.model;

import java.util.ArrayList;

public class HeadData {

	private ArrayList<MetaData> meta;
	private LayOutData layOut;

	public ArrayList<MetaData> getMeta() {
		return meta;
	}

	public void setMeta(ArrayList<MetaData> meta) {
		this.meta = meta;
	}

	public void setLayOut(LayOutData layOut) {
		this.layOut = layOut;
	}
}
