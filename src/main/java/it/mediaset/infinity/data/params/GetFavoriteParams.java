/*
 * Holds one item id, which is read through getItemId.
 */
package it.mediaset.infinity.data.params;

public class GetFavoriteParams {

	private int itemId;

	public int getItemId() {
		return itemId;
	}
}
