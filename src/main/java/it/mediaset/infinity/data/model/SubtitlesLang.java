/*
 * Serializable, Gson-mapped subtitle option made of an id and a language name.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubtitlesLang implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The JSON keys equal the field names.
	 */
	@SerializedName("subtitleId")
	private String subtitleId;
	@SerializedName("subtitleLangName")
	private String subtitleLangName;
	/**
	 * Leaves both fields null until they are set.
	 */
	public SubtitlesLang(){
		
	}
	public String getSubtitleId() {
		return subtitleId;
	}
	public void setSubtitleId(String subtitleId) {
		this.subtitleId = subtitleId;
	}
	public String getSubtitleLangName() {
		return subtitleLangName;
	}
	public void setSubtitleLangName(String subtitleLangName) {
		this.subtitleLangName = subtitleLangName;
	}
}
