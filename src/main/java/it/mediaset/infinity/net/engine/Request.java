/*
 * Mutable description of one HTTP call, filled in by callers and read back through getters.
 * Defaults are a GET over http, with a form-urlencoded content type for POST bodies. Setting a
 * POST body or file switches the method to POST, and setting a user agent turns the default one
 * off. Query and POST parameters are kept in separate lists, and headers in a map that is created
 * on first use.
 */
package it.mediaset.infinity.net.engine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

public class Request {
	
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	public static final String METHOD_HEAD = "HEAD";
	public static final String METHOD_PUT = "PUT";
	public static final String METHOD_DELETE = "DELETE";
	
	public static final int DEFAULT_CONNECTION_TIMEOUT = 30 * 1000;
	public static final int DEFAULT_SOCKET_TIMEOUT = 30 * 1000;
	
	/**
	 * Public, so assigning it directly bypasses setUserAgent and leaves useDefaultUserAgent true.
	 */
	public String userAgent = null;
	
	private String method = METHOD_GET;
	private String host;
	/**
	 * Stays 0 until setPort is called.
	 */
	private int port;
	private String endpoint;
	private String postContentType = "application/x-www-form-urlencoded";
	private String scheme = "http";
	private byte[] postData;
	private File postFile;
	
	protected HashMap<String, String> requestHeaders;
	
	/**
	 * Lists keep insertion order and allow repeated names, so adding the same name twice keeps
	 * both pairs.
	 */
	protected List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	protected List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();

	private String uri;
	
	protected boolean printRequestURI = false;
	protected boolean printResponseString = false;
	
	protected boolean useDefaultUserAgent = true;
	private String cacheDir;
	
	private HttpEntity httpEntity;
	
	/**
	 * A null name or value is dropped silently instead of being stored; addPOSTRequestParam
	 * follows the same rule.
	 */
	public void addRequestParam(String name, String value) {
		if (name == null || value == null) {
			return;
		}
		params.add(new BasicNameValuePair(name, value));
	}
	
	public void addPOSTRequestParam(String name, String value) {
		if (name == null || value == null) {
			return;
		}
		postParams.add(new BasicNameValuePair(name, value));
	}
	
	/**
	 * Returns the live list, so changes made by the caller affect this request.
	 */
	public List<BasicNameValuePair> getParams() {
		return params;
	}
	
	public List<BasicNameValuePair> getPostParams() {
		return postParams;
	}
	
	
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	
	public String getUserAgent() {
		return userAgent;
	}
	
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
		setUseDefaultUserAgent(false);
	}
	
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public byte[] getPostData() {
		return postData;
	}
	
	public void setPostData(byte[] postData) {
	    // The method is forced to POST before the body is stored; calling setMethod afterwards
	    // overrides it, and setPostFile works the same way.
	    setMethod(METHOD_POST);
		this.postData = postData;
	}
	
	public String getPostContentType() {
		return postContentType;
	}

	public void setPostContentType(String postContentType) {
		this.postContentType = postContentType;
	}
	
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	
	public void setUseDefaultUserAgent(boolean useDefaultUserAgent) {
		this.useDefaultUserAgent = useDefaultUserAgent;
	}
	
	public boolean isDefaultUserAgentEnabled() {
		return useDefaultUserAgent;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	/**
	 * Null until the first addRequestHeader call, so callers must check before iterating.
	 */
	public HashMap<String, String> getRequestHeaders() {
		return requestHeaders;
	}

	public void setPrintRequestURI(boolean printRequestURI) {
		this.printRequestURI = printRequestURI;
	}

	public void setPrintResponseString(boolean printResponseString) {
		this.printResponseString = printResponseString;
	}

	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	public String getCacheDir() {
		return cacheDir;
	}
	
	public void setPostFile(File postFile) {
        setMethod(METHOD_POST);
		this.postFile = postFile;
	}
	
	public File getPostFile() {
		return postFile;
	}
	
	public void addRequestHeader(String key, String value) {
	    if (this.requestHeaders == null) {
	        this.requestHeaders =  new HashMap<String, String>();
	    }
	    // A repeated key replaces the earlier value, so each header name holds one value.
	    this.requestHeaders.put(key, value);
	}
	
	public HttpEntity getHttpEntity() {
		return httpEntity;
	}

	public void setHttpEntity(HttpEntity entity) {
		this.httpEntity = entity;
	}

	/**
	 * Returns the constant 30 * 1000 = 30000 whatever else is set on this request, and no setter
	 * exists; getSocketTimeout behaves the same.
	 */
	public int getHttpConnectionTimeout() {
	    return DEFAULT_CONNECTION_TIMEOUT;
	}
	
	public int getSocketTimeout() {
	    return DEFAULT_SOCKET_TIMEOUT;
	}
	
}
