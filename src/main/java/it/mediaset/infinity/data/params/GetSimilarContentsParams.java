/*
 * Mutable holder for a result limit, content id, channel, language, content type and caller page
 * details. Its toString prints only a subset of these.
 */
package it.mediaset.infinity.data.params;

public class GetSimilarContentsParams {

	/**
	 * These four fields have no access modifier, so code in the same package can reach them
	 * without the accessors. maxResults and contentId are Integer and stay null until set.
	 */
	Integer maxResults;
	String channel;
	Integer contentId;
	String language;
	private String callerPage;
	/**
	 * A primitive int, so it reads 0 when unset.
	 */
	private int callerPageId;
	private String callerPageName;
	private String contentType;

	public Integer getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Integer getContentId() {
		return contentId;
	}

	public void setContentId(Integer contentId) {
		this.contentId = contentId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Prints only maxResults, channel, contentId and language, for example
	 * "GetSimilarContentsParams [maxResults=10, channel=null, contentId=5, language=null]". The
	 * caller page values and content type are not included.
	 */
	@Override
	public String toString() {
		return "GetSimilarContentsParams [maxResults=" + maxResults + ", channel=" + channel + ", contentId="
				+ contentId + ", language=" + language + "]";
	}

	public int getCallerPageId() {
		return callerPageId;
	}

	public void setCallerPageId(int callerPageId) {
		this.callerPageId = callerPageId;
	}
	
	public String getCallerPageName() {
		return callerPageName;
	}

	public void setCallerPageName(String callerPageName) {
		this.callerPageName = callerPageName;
	}
	
	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public String getCallerPage() {
		return callerPage;
	}

	public void setCallerPage(String callerPage) {
		this.callerPage = callerPage;
	}
	
	
}
