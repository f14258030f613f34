/*
 * Handles a reply that carries nothing beyond the common fields. The body is parsed as JSON and
 * run through commonFields, and any failure marks the response invalid before the base class
 * handles it.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class ReactiveSubResponse extends BaseResponse {
	
	
	public ReactiveSubResponse(AbstractNetworkService src, int requestCode) {
		super(src, requestCode);
		
	}

	@Override
	public void handleResponse(byte[] data, String encoding) {
		parseData(data);
		super.handleResponse(data, encoding);
	}

	private void parseData(byte[] data) {
		// A null body skips parsing and leaves validity untouched.
		if (data != null) {
			String jsonString = new String(data);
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
}
