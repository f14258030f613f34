/*
 * Mutable holder for channel, content id, type, section, so_id, bookmark, a delta threshold and a
 * viewing percentage. It is marked Serializable, so instances can be written and read with Java
 * serialization.
 */
package it.mediaset.infinity.data.params;

import java.io.Serializable;

public class StopContentParams implements Serializable {

	/**
	 * Java serialization compares this value when reading back. Changing it, or changing fields
	 * incompatibly, stops older serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	private String channel;
	private int contentId;
	private String type;
	private String section;
	private String so_id;
	private String bookmark;
	/**
	 * The bookmark and delta threshold are held as strings; no numeric parsing happens here.
	 */
	private String deltaThreshold;
	/**
	 * A double that reads 0.0 until set, with no range enforced.
	 */
	private double visionPercentage;

	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public int getContentId() {
		return contentId;
	}
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSection() {
		return section;
	}
	public void setSection(String section) {
		this.section = section;
	}
	public String getSo_id() {
		return so_id;
	}
	public void setSo_id(String so_id) {
		this.so_id = so_id;
	}
	public String getBookmark() {
		return bookmark;
	}
	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}
	public String getDeltaThreshold() {
		return deltaThreshold;
	}
	public void setDeltaThreshold(String deltaThreshold) {
		this.deltaThreshold = deltaThreshold;
	}
	public double getVisionPercentage() {
		return visionPercentage;
	}

	public void setVisionPercentage(double visionPercentage) {
		this.visionPercentage = visionPercentage;
	}

}
