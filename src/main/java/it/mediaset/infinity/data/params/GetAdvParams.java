/*
 * Carries a content id and a section string for one request. contentId is 0 and section is null
 * until set.
 */
package it.mediaset.infinity.data.params;

public class GetAdvParams {

	private int contentId;
	private String section;

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}
}
