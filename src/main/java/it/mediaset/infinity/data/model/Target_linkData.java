/*
 * Holds a link target's ref, type and link type as strings. It is Serializable with a fixed UID,
 * so it can be serialized as NewsData's target_link.
 */
package it.mediaset.infinity.data.model;

import java.io.Serializable;

public class Target_linkData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ref;
	private String type;
	private String link_type;

	public void setRef(String ref) {
		this.ref = ref;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}
}
