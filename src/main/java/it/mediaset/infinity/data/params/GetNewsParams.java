/*
 * Holds a category id fixed at construction; it has no setter.
 */
package it.mediaset.infinity.data.params;

public class GetNewsParams {

	private int categoryID;

	public GetNewsParams(int categoryID) {
		this.categoryID = categoryID;
	}

	public int getCategoryID() {
		return categoryID;
	}
}
