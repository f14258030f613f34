/*
 * Groups a HeadData, a BodyData and a server systemTime; all three fields are public as well as
 * having accessors.
 */
package it.mediaset.infinity.data.model;

import android.util.Log;

public class CDNData {
	public HeadData head;
	public BodyData body;
	public long systemTime;

	public HeadData getHead() {
		return head;
	}

	public void setHead(HeadData head) {
		this.head = head;
	}

	public BodyData getBody() {
		return body;
	}

	public void setBody(BodyData body) {
		this.body = body;
	}


	public long getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(long systemTime) {
		// Logs each value to Android logcat under the tag TEST_EXPIRED before storing it.
		Log.d("TEST_EXPIRED", "SystemTime GETCDN: " + systemTime);

		this.systemTime = systemTime;
	}




}
