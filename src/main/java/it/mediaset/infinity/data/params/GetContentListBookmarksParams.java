/*
 * Wraps a list of integer content ids and renders it as one comma-separated string.
 */
package it.mediaset.infinity.data.params;

import java.util.ArrayList;

public class GetContentListBookmarksParams {

	private ArrayList<Integer> mContentsIds;

	public  GetContentListBookmarksParams(ArrayList<Integer> contentsIds) {
		// Stores the caller's list itself, not a copy.
		this.mContentsIds = contentsIds;
	}

	public ArrayList<Integer> getContentIdsList() {
		return this.mContentsIds;
	}

	/**
	 * Joins with commas and no spaces, so [12, 7, 30] gives "12,7,30". A null or empty list gives
	 * "", and a null element prints as "null".
	 */
	public String getContentIdsString() {
		if(this.mContentsIds != null && !this.mContentsIds.isEmpty()) {

			StringBuilder sb = new StringBuilder(String.valueOf(this.mContentsIds.get(0)));

			for(int i = 1; i < this.mContentsIds.size(); i++) {
				sb.append(",");
				sb.append(String.valueOf(this.mContentsIds.get(i)));
			}

			return sb.toString();
		}
		else {
			return "";
		}
	}
}
