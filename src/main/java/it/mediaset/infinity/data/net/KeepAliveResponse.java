/*
 * Parses a keep-alive reply. The JSON body first goes through the shared commonFields step. Only
 * if the response then counts as valid are keepAlive and token read from resultObj into a new
 * KeepAliveData, which getKeepAliveData exposes.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.KeepAliveData;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class KeepAliveResponse extends BaseResponse {
	
	private KeepAliveData keepAliveData;
	
	public KeepAliveResponse(AbstractNetworkService src, int requestCode) {
		super(src, requestCode);
	}

	@Override
	public void handleResponse(byte[] data, String encoding) {
		// Parsing runs before the base handling, so the parsed fields are already set when the
		// base class continues.
		parseData(data);
		super.handleResponse(data, encoding);
	}

	private void parseData(byte[] data) {
		if (data != null) {
			String jsonString = new String(data);
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				this.commonFields(jsonObj);

				if(isValid()){
					resultObj.opt("token");
					
					keepAliveData = new KeepAliveData();
					// optString gives an empty string for a missing key, so parseInt throws. The
					// catch below then marks the response invalid, and keepAliveData stays null.
					keepAliveData.setKeepAlive(Integer.parseInt(resultObj.optString("keepAlive")));
					keepAliveData.setToken(resultObj.optString("token"));

				}
			} catch (Exception e) {
				setValid(false);
				e.printStackTrace();
			}
		}
	}

	public KeepAliveData getKeepAliveData() {
		return keepAliveData;
	}
}
