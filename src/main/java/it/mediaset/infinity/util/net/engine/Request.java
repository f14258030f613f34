/*
 * Mutable description of one HTTP call: target (scheme, host, port, endpoint, uri), method, query
 * and POST parameters, headers, user-agent choice and body (raw bytes, a file or an HttpEntity).
 * Setting a byte or file body switches the method to POST. The timeout getters return fixed
 * constants.
 */
package it.mediaset.infinity.util.net.engine;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

public class Request
{
	public static final String METHOD_GET = "GET";
	public static final String METHOD_HEAD = "HEAD";
	public static final String METHOD_POST = "POST";
	public static final String METHOD_PUT = "PUT";
	public static final String METHOD_DELETE = "DELETE";
	
	/**
	 * Returned as-is by getHttpConnectionTimeout and getSocketTimeout; the class has no setter for
	 * either.
	 */
	public static final int DEFAULT_CONNECTION_TIMEOUT = 30000;
	public static final int DEFAULT_SOCKET_TIMEOUT = 30000;
	
	public String userAgent = null;
	
	protected boolean printRequestURI = false;
	protected boolean printResponseString = false;
	
	/**
	 * Stays true until setUserAgent is called, which turns it off.
	 */
	protected boolean useDefaultUserAgent = true;
	
	private String host;
	private int port;
	private String endpoint;
	
	/**
	 * Null until the first addRequestHeader call, so getRequestHeaders can return null.
	 */
	protected HashMap<String,String> requestHeaders;
	
	private String uri;
	private String method = METHOD_GET;
	
	private String postContentType = "application/x-www-form-urlencoded";
	private byte[] postData;
	
	private String scheme = "http";
	
	private String cacheDir;
	
	private File postFile;

	protected List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	protected List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

	private HttpEntity httpEntity;
	
	private URI mUriComplete;

	/**
	 * Metodo usato per aggiungere un nuovo parametro nella richiesta HTTP
	 */
	
	public void addRequestParam(String name, String value)
	{
		// Pairs with a null name or value are dropped without notice. Duplicates are kept in
		// order.
		if (name != null && value != null)
			params.add(new BasicNameValuePair(name, value));
	}
	
	public void addPOSTRequestParam(String name, String value)
	{
		if (name != null && value != null)
			postParams.add(new BasicNameValuePair(name, value));
	}
	
	public List<BasicNameValuePair> getParams()
	{
		return params;
	}
	
	/**
	 * Finds the first query parameter whose name is "action", ignoring case, and returns its
	 * value. For params [Action=list, action=get] the result is "list"; with no such parameter it
	 * is null.
	 */
	public String getAction() 
	{
		String ret = null;
		if (params != null)
		{
			for (BasicNameValuePair param : params) 
			{
				if (param.getName() != null && param.getName().equalsIgnoreCase("action")) 
				{
					ret = param.getValue();
					break;
				}
			}
		}
		return ret;
	}
	
	public List<BasicNameValuePair> getPostParams()
	{
		return postParams;
	}
	
	public Request() {}

	public String getMethod()
	{
		return method;
	}

	public void setMethod(String value)
	{
		method = value;
	}
	
	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * Disables the default user agent even when the value passed is null.
	 */
	public void setUserAgent(String userAgent) 
	{
		this.userAgent = userAgent;
		setUseDefaultUserAgent(false);
	}
	

	public String getHost() 
	{
		return host;
	}

	public void setHost(String host) 
	{
		this.host = host;
	}

	public int getPort() 
	{
		return port;
	}

	public void setPort(int port) 
	{
		this.port = port;
	}

	public String getEndpoint() 
	{
		return endpoint;
	}

	public void setEndpoint(String endpoint) 
	{
		this.endpoint = endpoint;
	}

	public byte[] getPostData()
	{
		return postData;
	}

	/**
	 * Forces POST; a later setMethod call still overrides it, so call order decides the final
	 * method.
	 */
	public void setPostData(byte[] value)
	{
		setMethod(METHOD_POST);
		postData = value;
	}

	public String getPostContentType()
	{
		return postContentType;
	}

	public void setPostContentType(String value)
	{
		postContentType = value;
	}
	
	public String getUri()
	{
		return uri;
	}

	public void setUri(String value)
	{
		uri = value;
	}
	
	public void setUseDefaultUserAgent(boolean use) {
		useDefaultUserAgent = use;
	}

	public boolean isDefaultUserAgentEnabled() {
		return useDefaultUserAgent;
	}
	public String getScheme() {
		return scheme;
	}

	public void setScheme(String protocol) {
		this.scheme = protocol;
	}

	public int getSocketTimeout() {
		return DEFAULT_SOCKET_TIMEOUT;
	}

	public int getHttpConnectionTimeout() {
		return DEFAULT_CONNECTION_TIMEOUT;
	}
	
	public HashMap<String, String> getRequestHeaders() {
		return requestHeaders;
	}

	public void setPrintRequestURI(boolean printRequestURI) {
		this.printRequestURI = printRequestURI;
	}

	public void setPrintResponseString(boolean printResponseString) {
		this.printResponseString = printResponseString;
	}

	public String getCacheDir() {
		return cacheDir;
	}
	
	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}
	
	/**
	 * @return the file
	 */
	public File getPostFile() {
		return postFile;
	}

	/**
	 * @param postFile the File to set
	 */
	public void setPostFile(File postFile) {
		// Like setPostData, this forces POST before storing the file.
		this.setMethod(METHOD_POST);
		this.postFile = postFile;
	}

	public void addRequestHeader(String name, String value){
		if(requestHeaders  == null){
			requestHeaders = new HashMap<String, String>();
		}
		// A repeated name replaces the earlier value, e.g. adding "Accept" twice keeps only the
		// second value.
		requestHeaders.put(name, value);
	}

	
	public HttpEntity getHttpEntity() {
		return httpEntity;
	}

	public void setHttpEntity(HttpEntity httpEntity) {
		this.httpEntity = httpEntity;
	}

	public URI getUriComplete() {
		return mUriComplete;
	}

	public void setUriComplete(URI mUriComplete) {
		this.mUriComplete = mUriComplete;
	}
	
}
