/*
 * Parses the reply to a PIN reset request for its status alone. handleResponse turns the body into
 * JSON and lets the inherited commonFields set the common fields, then passes on to the base
 * handler.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.params.ResetPinParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class ResetPinResponse extends BaseResponse {

	public ResetPinResponse(AbstractNetworkService requestor, int errorCode, ResetPinParams params) {
		super(requestor, errorCode);
	}

	public ResetPinResponse(AbstractNetworkService requestor, int errorCode) {
		super(requestor, errorCode);
	}

	@Override
	public void handleResponse(byte[] str, String url) {
		parseData(str);
		super.handleResponse(str, url);
	}

	private void parseData(byte[] str) {
		if (str == null) {
			return;
		}
		// The bytes are decoded with the platform default charset.
		String json = new String(str);
		try {
			JSONObject jo = new JSONObject(json);
			commonFields(jo);

			if (!isValid()) {
				jo.has("errorDescription");
			}
		} catch (Exception e) {
			// A body that is not JSON, or one that commonFields fails on, marks the response
			// invalid. A null body returns early with validity as the base class left it.
			setValid(false);
			e.printStackTrace();
		}
	}
}
