/*
 * Reads the reply to an account switch request only for its status. commonFields sets validity
 * from the JSON, and the request params are kept for getParams. The base handler runs after
 * parsing.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.params.SwitchNavAccountParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class SwitchNavAccountResponse extends BaseResponse {

	private SwitchNavAccountParams params;

	public SwitchNavAccountResponse(AbstractNetworkService requestor, int errorCode, SwitchNavAccountParams params) {
		super(requestor, errorCode);
		this.params = params;
	}

	public SwitchNavAccountParams getParams() {
		return params;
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
			// A body that is not JSON marks the response invalid. A null body returns early with
			// validity as the base class left it.
			setValid(false);
			e.printStackTrace();
		}
	}

}
