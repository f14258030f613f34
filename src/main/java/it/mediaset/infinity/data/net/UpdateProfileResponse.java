/*
 * Reads the reply to a profile update only for its status. The inherited commonFields sets
 * validity, mParams keeps the request for getParams, and the base handler runs once parsing ends.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.params.UpdateProfileParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class UpdateProfileResponse extends BaseResponse {

	private UpdateProfileParams mParams;

	public UpdateProfileResponse(AbstractNetworkService requestor, int errorCode, UpdateProfileParams params) {
		super(requestor, errorCode);
		this.mParams = params;
	}

	public UpdateProfileParams getParams() {
		return mParams;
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
		String json = new String(str);
		try {
			JSONObject jo = new JSONObject(json);
			commonFields(jo);
			boolean valid = isValid();
			if (!valid) {
				jo.has("errorDescription");
			}
		} catch (Exception e) {
			// If JSON parsing or commonFields throws, the response is marked invalid. A null body
			// skips parsing and keeps the base validity.
			setValid(false);
			e.printStackTrace();
		}
	}

}
