/*
 * Gson holder for one audio language, read from the audioId, audioLangName and isPreferred keys,
 * plus a player-side id. isPreferred stays a String, so callers compare its text instead of
 * testing a boolean.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AudioLang implements Serializable {
	
	private static final long serialVersionUID = 1L;
	@SerializedName("audioId")
	private String audioId;
	@SerializedName("audioLangName")
	private String audioLangName;
	@SerializedName("isPreferred")
	private String isPreferred;

	/**
	 * Integer rather than int, so it is null until set; it is public and has no annotation, so
	 * code can reach it directly or through its accessors.
	 */
	public Integer playerAudioId;
	
	
	public String getAudioId() {
		return audioId;
	}
	public void setAudioId(String audioId) {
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
	public Integer getPlayerAudioId() {
		return playerAudioId;
	}
	public void setPlayerAudioId(Integer playerAudioId) {
		this.playerAudioId = playerAudioId;
	}
	
	
}
