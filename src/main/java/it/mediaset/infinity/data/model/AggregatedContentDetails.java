/*
 * Gson holder that pairs the "contentInfo" JSON array with the "variantsList" array; either list
 * is null when its key is missing from the response.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AggregatedContentDetails implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * The JSON key is singular even though the field holds a list.
	 */
	@SerializedName("contentInfo")
	private ArrayList<ContentInfo> contentInfoList;
	@SerializedName("variantsList")
	private ArrayList<Variants> variantsList;


	public ArrayList<ContentInfo> getContentInfoList() {
		return contentInfoList;
	}
	public void setContentInfoList(ArrayList<ContentInfo> contentInfoList) {
		this.contentInfoList = contentInfoList;
	}
	public ArrayList<Variants> getVariantsList() {
		return variantsList;
	}
	public void setVariantsList(ArrayList<Variants> variantsList) {
		this.variantsList = variantsList;
	}
}
