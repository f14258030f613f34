package com.lantanor.downloadmanager.model;

import java.io.Serializable;

/**
 * One file of a download (a segment, an init segment or a playlist): where it comes from and
 * where it goes. A content length of 0 means the size is not known yet.
 */
public class Chunk implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String path;
	private long contentLength = 0;

	public Chunk() {
	}

	public Chunk(String url, String path) {
		this.url = url;
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}
}
