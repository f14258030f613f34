/*
 * Holds a category's id and name. It is Serializable with a fixed UID, so it can be an element of
 * ContentDetailData.categoryList.
 */
package it.mediaset.infinity.data.model.sub;

import java.io.Serializable;

public class CategoryDetailData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryId;
	private String categoryName;

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
