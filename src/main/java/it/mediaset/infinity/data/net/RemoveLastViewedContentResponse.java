/*
 * Runs the reply body through commonFields to set validity. It keeps the
 * RemoveLastViewedContentParams given at construction and returns them from getParams, so the
 * result can be matched to its request.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.params.RemoveLastViewedContentParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class RemoveLastViewedContentResponse extends BaseResponse {
	
	private RemoveLastViewedContentParams params;

	public RemoveLastViewedContentResponse(AbstractNetworkService src,
			int requestCode, RemoveLastViewedContentParams params) {
		super(src, requestCode);
	
		this.params = params;
	}

	public RemoveLastViewedContentParams getParams() {
		return params;
	}

	@Override
	public void handleResponse(byte[] data, String encoding) {
		parseData(data);
		super.handleResponse(data, encoding);
	}

	/**
	 * A null body skips parsing and leaves validity untouched.
	 */
	private void parseData(byte[] data) {
		if (data != null) {
			String jsonString = new String(data);
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				this.commonFields(jsonObj);
				isValid();
			} catch (Exception e) {
				// Any exception during parsing, including malformed JSON, marks the response
				// invalid before the base class handling runs.
				setValid(false);
				e.printStackTrace();
			}
		}
	}
}
