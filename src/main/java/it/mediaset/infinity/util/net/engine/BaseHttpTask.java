/*
 * Passes an HTTP task's outcome to an optional Response: on success it stores the response headers
 * and url before handing over the body, and on error it stores the response body before passing
 * the error on. With a null Response, both callbacks do nothing.
 */
package it.mediaset.infinity.util.net.engine;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Base HttpTask implementation that gets response instance and processes when the response and error notification.
 * 
 *
 */
public class BaseHttpTask extends AbstractHttpTask {

    protected Response response;

    public BaseHttpTask(Request request,Response mResponse,DefaultHttpClient client) {
        super(request);
        this.response = mResponse;
    }

    public BaseHttpTask(Request request,Response mResponse) {
        this(request);
        this.response = mResponse;
    }

    public BaseHttpTask(Request request) {
        super(request);
    }

    @Override
    protected AbstractHttpTask clone() {
        // The copy shares the same request and Response objects, so both tasks report to one
        // Response.
        return new BaseHttpTask(request,response);
    }

    @Override
    protected void handleError(Throwable error,String httpResponseBody) {
        if (response != null) {
            response.setAdditionalData(httpResponseBody);
            response.handleError(error);
        }
    }

    @Override
    protected void handleResponse(byte[] healtpResponseBody, String responseString,String url) throws Exception{
        if (response != null) {
            // Headers and url are set first, so they are already in place when the Response
            // handles the body.
            response.setResponseHeaders(getResponseHeaders());
            response.setAdditionalData(url);
            response.handleResponse(healtpResponseBody, responseString);
        }
    }
}
