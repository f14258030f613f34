/*
 * Immutable description of one audio stream. The constructor sets all seven fields, and the
 * getters expose the init file name, chunk name template, bandwidth, chunk duration and start
 * number; id and lang are stored without a getter.
 */
package com.lantanor.downloadmanager.utils.parser.m3u8;

/**
 * An audio representation of an MPD in one language: its init segment and the $Number$ template
 * of its chunks.
 */
public class AudioStream {

	private final String id;
	private final String lang;
	private final String initFileName;
	private final String chunkNameTemplate;
	private final long bandwidth;
	private final long chunkDuration;
	private final long startNumber;

	/**
	 * init and template are stored as initFileName and chunkNameTemplate, and no value is checked.
	 */
	public AudioStream(String id, String lang, String init, String template, long bandwidth, long chunkDuration, long startNumber) {
		this.id = id;
		this.lang = lang;
		this.initFileName = init;
		this.chunkNameTemplate = template;
		this.bandwidth = bandwidth;
		this.chunkDuration = chunkDuration;
		this.startNumber = startNumber;
	}

	public long getBandwidth() {
		return bandwidth;
	}

	public String getInitFileName() {
		return initFileName;
	}

	public long getChunkDuration() {
		return chunkDuration;
	}

	public long getStartNumber() {
		return startNumber;
	}

	public String getChunkNameTemplate() {
		return chunkNameTemplate;
	}
}
