package it.mediaset.infinity.data.model;

/**
 * One name/content pair of a CDN answer's head (id, result, code). The fields are public: the
 * screens read Content directly.
 */
public class MetaData {

	public String name;
	public String Content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
