/*
 * Holds the outcome of one task for an AbstractNetworkService. handleResponse stores the bytes and
 * handleError stores the exception, then each passes this object to the service's taskExecuted or
 * taskFailed callback. The id and the canceled flag are plain fields that callers set.
 */
package it.mediaset.infinity.net.engine;

import org.apache.http.Header;

public class Response {
    
    private int id;
    protected byte[] data;
    private boolean canceled;
    
    private Header[] responseHeaders;
    
    private Exception error;
    
    protected AbstractNetworkService service;
    
    /**
     * This constructor leaves id at 0, and service must be non-null because both handlers call it.
     */
    public Response(AbstractNetworkService service) {
        this.service = service;
    }
    
    public Response(AbstractNetworkService service, int id) {
        this.service = service;
        this.id = id;
    }

    public Header[] getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Header[] responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Throwable getError() {
        return error;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void handleError(Exception exc) {
        // The error is stored before the callback so the service can read it through getError.
        this.error = exc;
        this.service.taskFailed(this);
    }
    
    public void handleResponse(byte[] data, String contentType) {
        this.data = data;
        this.service.taskExecuted(this);
    }
    
}
