package it.mediaset.infinity.data.model;

import java.io.Serializable;

/**
 * One entry of contentInfo.categoryList; the field names are the JSON keys that Gson maps.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryId;
	private String categoryName;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
