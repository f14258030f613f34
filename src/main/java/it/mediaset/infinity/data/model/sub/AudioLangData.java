/*
 * Holds one audio track choice: a numeric id, a language name and a preferred marker, with a
 * toString that prints all three fields.
 */
package it.mediaset.infinity.data.model.sub;

import java.io.Serializable;

public class AudioLangData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer audioId;
	private String audioLangName;
	/**
	 * Kept as a String rather than a boolean, so callers must compare its text; it is null until
	 * set.
	 */
	private String isPreferred;

	public AudioLangData() {
	}

	public Integer getAudioId() {
		return audioId;
	}

	public void setAudioId(Integer audioId) {
		this.audioId = audioId;
	}

	public String getAudioLangName() {
		return audioLangName;
	}

	public void setAudioLangName(String audioLangName) {
		this.audioLangName = audioLangName;
	}

	public String getIsPreferred() {
		return isPreferred;
	}

	public void setIsPreferred(String isPreferred) {
		this.isPreferred = isPreferred;
	}

	@Override
	public String toString() {
		return "AudioLangData [audioId=" + audioId + ", audioLangName=" + audioLangName + ", isPreferred=" + isPreferred + "]";
	}

}
