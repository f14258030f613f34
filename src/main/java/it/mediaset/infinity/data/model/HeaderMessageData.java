/*
 * Holds a header message text and its position as two strings. toString shows only the text, so
 * headerTextPosition never appears in that output.
 */
package it.mediaset.infinity.data.model;

public class HeaderMessageData {

	private String headerText;
	private String headerTextPosition;

	public String getHeaderText(){
		return headerText;
	}

	public void setHeaderText(String headerText){
		this.headerText = headerText;
	}

	public String getHeaderTextPosition(){
		return headerTextPosition;
	}

	public void setHeaderTextPosition(String headerTextPosition){
		this.headerTextPosition = headerTextPosition;
	}

	@Override
	public String toString(){
		return "headerText:"+this.headerText;
	}
}
