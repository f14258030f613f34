/*
 * Holds one subtitle track choice as a string id and a language name, both null until set, and
 * prints both in toString.
 */
package it.mediaset.infinity.data.model.sub;

import java.io.Serializable;

public class SubtitlesLangData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the audio id, this id is a String and is never parsed here.
	 */
	private String subtitleId;
	private String subtitleLangName;

	public SubtitlesLangData() {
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

	@Override
	public String toString() {
		return "SubtitlesLangData [subtitleId=" + subtitleId + ", subtitleLangName=" + subtitleLangName + "]";
	}

}
