/*
 * Extends GenericData, which is built from a URL, with tag, category and header fields and a list
 * of child ContentData, so items can nest into a tree. equals compares the category name and
 * content title, both inherited from GenericData. toString adds the tag fields to the parent's
 * text.
 */
package it.mediaset.infinity.data.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class ContentData extends GenericData {

	private String tagId;
	private String tagName;
	private String isPrimaryCategory;
	private ArrayList<ContentData> contentChild;
	private HeaderMessageData headerMessage;
	private boolean isCategoryPage = false;

	/**
	 * These start as empty strings rather than null, so their getters return "" when never set.
	 */
	private String titleArrayMoviri = "";
	private String titleSubCategory = "";

	public ContentData(String url) {
		super(url);
	}

	/**
	 * Returns the list given to setCategoryChild as it is, or null if it was never set.
	 */
	public ArrayList<ContentData> getCategoryChilds() {
		return contentChild;
	}

	public void setCategoryChild(ArrayList<ContentData> webData) {
		this.contentChild = webData;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getIsPrimaryCategory() {
		return isPrimaryCategory;
	}

	public void setIsPrimaryCategory(String isPrimaryCategory) {
		this.isPrimaryCategory = isPrimaryCategory;
	}

	public HeaderMessageData getHeaderMessage() {
		return headerMessage;
	}

	public void setHeaderMessage(HeaderMessageData headerMessage) {
		this.headerMessage = headerMessage;
	}

	public String getTitleArrayMoviri() {
		return titleArrayMoviri;
	}

	public void setTitleArrayMoviri(String titleArrayMoviri) {
		this.titleArrayMoviri = titleArrayMoviri;
	}

	public String getTitleSubCategory() {
		return titleSubCategory;
	}

	public void setTitleSubCategory(String titleSubCategory) {
		this.titleSubCategory = titleSubCategory;
	}

	public boolean getIsCategoryPage(){
		return isCategoryPage;
	}

	public void setIsCategoryPage(boolean isCategoryPage){
		this.isCategoryPage = isCategoryPage;
	}


	/**
	 * Two objects are equal only when both category names are non-empty and equal and both content
	 * titles are non-empty and equal. A null or empty value on either side gives false, so such an
	 * object is not even equal to itself. For example, "Film"/"Rocky" against "Film"/"Rocky" gives
	 * true, but "Film"/"" against the same values gives false. Nothing else is compared, including
	 * the tag fields and the children.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean equals = false;
		if(!(obj instanceof ContentData)) {
			return false;
		}

		ContentData contentObj = (ContentData)obj;

		// Reads the inherited categoryName field directly for this object but uses getCategoryName
		// for the other one.
		String catName = categoryName;
		String contentTitle = getContentTitle();
		String title = getContentTitle();

		String catNameObj = contentObj.getCategoryName();
		String contentTitleObj = contentObj.getContentTitle();
		String titleObj = contentObj.getContentTitle();

		boolean equalCat = (!TextUtils.isEmpty(catName) && !TextUtils.isEmpty(catNameObj))? TextUtils.equals(catName, catNameObj) : false;
		boolean equalNameContent = (!TextUtils.isEmpty(contentTitle) && !TextUtils.isEmpty(contentTitleObj))? TextUtils.equals(contentTitle, contentTitleObj) : false;
		boolean equalTitle = (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(titleObj))? TextUtils.equals(title, titleObj) : false;

		if (equalCat && equalNameContent && equalTitle) {
			equals = true;
		}

		return equals;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder(super.toString());

		str.append(", tagId:");
		str.append(tagId);
		str.append(", tagName:");
		str.append(tagName);

		return str.toString();
	}
}
