/*
 * Carries a hit count and a skipCheck flag, with channel defaulting to Constants.CHANNEL. Unlike
 * GetCatalogueTreeArrayListParams, hits here starts at 0, and skipCheck starts at false.
 */
package it.mediaset.infinity.data.params;

import it.mediaset.infinity.Constants;

public class GetColdStartContentListParams {

	private String channel = Constants.CHANNEL;
	private int hits;
	private boolean skipCheck;

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public boolean isSkipCheck() {
		return skipCheck;
	}

	public void setSkipCheck(boolean skipCheck) {
		this.skipCheck = skipCheck;
	}
}
