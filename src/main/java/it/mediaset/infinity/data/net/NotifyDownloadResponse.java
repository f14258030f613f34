/*
 * Handles the reply to a download notification. It logs the raw body under the NOTIFY_DOWNLOAD tag
 * and runs it through commonFields. The content id and type given by the caller at construction
 * are kept alongside the result.
 */
package it.mediaset.infinity.data.net;

import android.util.Log;

import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class NotifyDownloadResponse extends BaseResponse {

	private String contentId;
	private String type;
	
	public NotifyDownloadResponse(AbstractNetworkService src, int requestCode, String contentIdCall, String typeCall ) {
		super(src, requestCode);
		
		this.contentId = contentIdCall;
		this.type = typeCall;
		
	}

	@Override
	public void handleResponse(byte[] data, String encoding) {
		parseData(data);
		super.handleResponse(data, encoding);
	}

	private void parseData(byte[] data) {
		if (data != null) {
			String jsonString = new String(data);
			 // The whole body is written to the debug log before any parsing is attempted.
			 Log.d("NOTIFY_DOWNLOAD", jsonString);
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				this.commonFields(jsonObj);
				isValid();
			} catch (Exception e) {
				setValid(false);
				e.printStackTrace();
			}
		}
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
