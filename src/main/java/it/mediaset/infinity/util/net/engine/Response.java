/*
 * Holds the outcome of a network task for an AbstractNetworkService. handleResponse stores the
 * body and then calls taskExecuted, and handleError stores the Throwable and then calls
 * taskFailed. The service can therefore read getData or getError from inside its callback.
 */
package it.mediaset.infinity.util.net.engine;

import org.apache.http.Header;

public class Response
{
	protected byte[] data;
	protected long systemTime;

	private String additionalData;

	private int id;

	private Throwable error;
	private boolean canceled;
	protected boolean valid;
	protected String errorDescription;
	private Header[] responseHeaders;

	protected AbstractNetworkService service;

	public Response(AbstractNetworkService service)
	{
		super();
		this.service = service;
	}
	
	public Response(AbstractNetworkService service, int identifier)
	{
		super();
		this.service = service;
		id = identifier;
	}
	
	public Header[] getResponseHeaders() {
		return responseHeaders;
	}

	public void setResponseHeaders(Header[] responseHeaders) {
		this.responseHeaders = responseHeaders;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public Throwable getError()
	{
		return error;
	}
	
	public byte[] getData()
	{
		return data;
	}
	
	public boolean isCanceled()
	{
		return canceled;
	}

	public void setCanceled(boolean value)
	{
		canceled = value;
	}
	
	public void handleError(Throwable e)
	{
		// Stored before the callback so that taskFailed can already read the error through
		// getError.
		error = e;
		service.taskFailed(this);
	}
	
	public void handleResponse(byte[] data, String mimeType)
	{
		// The bytes are stored before taskExecuted runs; mimeType is not kept.
		this.data = data;
		service.taskExecuted(this);
	}
	

	public long getTimestamp()
	{
		return systemTime;
	}
	
	public String getAdditionalData()
	{
		return additionalData;
	}
	
	public void setAdditionalData(String value)
	{
		additionalData = value;
	}

	public String getErrorDescription()
	{
		return errorDescription;
	}
	
	public boolean isValid()
	{
		return valid;
	}

}
