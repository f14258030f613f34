/*
 * Keeps the body in memory through the default readData and forwards the result, the response
 * headers and any error to a Response object, so callers handle results there instead of
 * subclassing.
 */
package it.mediaset.infinity.net.engine;

import org.apache.http.impl.client.DefaultHttpClient;

public class BaseHttpTask extends AbstractHttpTask {
	
	protected Response response;
	
	public BaseHttpTask(Request request, Response response,
			DefaultHttpClient httpClient) {
		super(request, httpClient);
		this.response=response;
	}
	
	public BaseHttpTask(Request request, Response response) {
		this(request);
		this.response=response;
	}

	public BaseHttpTask(Request request) {
		super(request);
	}

	@Override
	protected AbstractHttpTask clone() {
		// The copy gets the same Request and Response but no injected client, so it builds its
		// own.
		return new BaseHttpTask(request,response);
	}

	@Override
	protected void handleError(Exception e) {
		response.handleError(e);
	}

	@Override
	protected void handleResponse(byte[] data, String contentType)
			throws Exception {
		response.setResponseHeaders(getResponseHeaders());
		response.handleResponse(data, contentType);
	}
	
	
	
}
