/*
 * Holds a height and a width as strings, stored unparsed.
 */
package it.mediaset.infinity.data.model;

public class RootLayout {

	private String height;
	private String width;

	public void setHeight(String height) {
		this.height = height;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
