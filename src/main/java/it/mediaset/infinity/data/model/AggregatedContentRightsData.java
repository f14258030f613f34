/*
 * Gson holder for a content's rights response: a bookmark, per-variant rights, the server's
 * systemTime and a deviceRegisterd flag. Unlike its neighbours, it does not implement
 * Serializable.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AggregatedContentRightsData {

	@SerializedName("bookmark")
	private int bookmark;
	@SerializedName("variantsList")
	private ArrayList<VariantsContentRights> variantsList;
	@SerializedName("systemTime")
	private long systemTime;
	private boolean deviceRegisterd;

	public int getBookmark() {
		return bookmark;
	}

	public void setBookmark(int bookmark) {
		this.bookmark = bookmark;
	}

	public ArrayList<VariantsContentRights> getVariantsList() {
		return variantsList;
	}

	public void setVariantsList(ArrayList<VariantsContentRights> variantsList) {
		this.variantsList = variantsList;
	}

	public long getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}

	public boolean isDeviceRegisterd() {
		return deviceRegisterd;
	}

	public void setDeviceRegisterd(boolean deviceRegisterd) {
		this.deviceRegisterd = deviceRegisterd;
	}
	
	
}
