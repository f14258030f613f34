/*
 * Immutable description of one video stream, shaped like AudioStream but with no language. The
 * constructor sets all six fields, and the getters expose all of them but id.
 */
package com.lantanor.downloadmanager.utils.parser.m3u8;

/**
 * A video representation of an MPD: its init segment and the $Number$ template of its chunks.
 */
public class VideoStream {

	private final String id;
	private final String initFileName;
	private final String chunkNameTemplate;
	private final long bandwidth;
	private final long chunkDuration;
	private final long startNumber;

	/**
	 * Values are stored as given, with init and template kept as initFileName and
	 * chunkNameTemplate and no range check on the numbers.
	 */
	public VideoStream(String id, String init, String template, long bandwidth, long chunkDuration, long startNumber) {
		this.id = id;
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
