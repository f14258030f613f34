/*
 * Holds one video source string, src, which is null until set.
 */
package it.mediaset.infinity.data.model;

public class SwitchDataVideo {

	private String src;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}
}
