/*
 * Keeps each attribute of the line as the string passed in, unparsed; all six fields are final, so
 * an entry never changes after construction.
 */
package com.lantanor.downloadmanager.utils.parser.m3u8;

/**
 * One #EXT-X-MEDIA:TYPE=AUDIO line of a master playlist.
 */
public class PlayListAudioEntryInfo {

	private final String groupId;
	private final String name;
	private final String dflt;
	private final String autoSelect;
	private final String language;
	private final String uri;

	public PlayListAudioEntryInfo(String groupId, String name, String dflt, String autoSelect, String language, String uri) {
		this.groupId = groupId;
		this.name = name;
		this.dflt = dflt;
		this.autoSelect = autoSelect;
		this.language = language;
		this.uri = uri;
	}
}
