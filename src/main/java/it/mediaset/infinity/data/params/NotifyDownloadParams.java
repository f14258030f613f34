/*
 * Holds four string values for a download notification: an id, a type, a delta and a total. The
 * delta and total are kept as text rather than numbers, and each one stays null until its setter
 * runs.
 */
package it.mediaset.infinity.data.params;

public class NotifyDownloadParams {

	private String id;
	private String type;
	private String delta;
	private String total;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDelta() {
		return delta;
	}

	public void setDelta(String delta) {
		this.delta = delta;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
