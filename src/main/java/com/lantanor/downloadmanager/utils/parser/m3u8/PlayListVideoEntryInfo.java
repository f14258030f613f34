package com.lantanor.downloadmanager.utils.parser.m3u8;

/**
 * One #EXT-X-STREAM-INF variant of a master playlist; the url is the line after the tag.
 */
public class PlayListVideoEntryInfo {

	private final String programId;
	private final long bandwidth;
	private final String resolution;
	private final String audio;
	private final String codecs;
	private String url;

	public PlayListVideoEntryInfo(String programId, long bandwidth, String resolution, String audio, String codecs) {
		this.programId = programId;
		this.bandwidth = bandwidth;
		this.resolution = resolution;
		this.audio = audio;
		this.codecs = codecs;
	}

	public long getBandwidth() {
		return bandwidth;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
