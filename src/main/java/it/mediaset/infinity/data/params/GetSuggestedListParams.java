/*
 * Carries a query and a hit count that are fixed when the object is built; the offset starts at 0
 * and is the only value that can change.
 */
package it.mediaset.infinity.data.params;

public class GetSuggestedListParams {

	private String query;
	private int hits;
	private int offset;

	public GetSuggestedListParams(String query, int hits) {
		this.query = query;
		this.hits = hits;
	}

	public String getQuery() {
		return query;
	}

	public int getHits() {
		return hits;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
