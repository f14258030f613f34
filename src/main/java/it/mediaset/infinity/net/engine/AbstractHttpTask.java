/*
 * Runs one HTTP exchange described by a Request on whatever thread executes it, and hands the
 * result to subclass hooks. run builds or reuses an Apache HttpClient and turns the Request into a
 * URI. It then builds a GET, DELETE, PUT or POST with its body and headers, and executes it with
 * the shared static context when one is set. An accepted body is streamed through readData into
 * handleResponse, and any other outcome is reported through handleError. Subclasses decide where
 * the bytes go by overriding readData and the abstract hooks.
 */
package it.mediaset.infinity.net.engine;

import android.util.Log;

import it.mediaset.infinity.InfinityApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public abstract class AbstractHttpTask implements Runnable {
	
	public static int DEFAULT_CONNECTION_TIMEOUT=30000;
	public static int DEFAULT_SOCKET_TIMEOUT=30000;

	protected DefaultHttpClient httpClient;
	/**
	 * Holds the response of the latest run; it is replaced on each execution.
	 */
	protected HttpResponse httpResponse;
	protected Request request;
	/**
	 * Filled by the three-argument handleResponse just before the subclass hook runs, so
	 * getResponseHeaders returns null until a response has been accepted.
	 */
	private Header[] responseHeaders;
	/**
	 * Status codes that count as success; any other status is reported as an error. init rebuilds
	 * it in every constructor, so extra codes must be added after construction and before run.
	 */
	private ArrayList<Integer> okStatusCode;
	/**
	 * Set by setupConnection on each run, either parsed from the Request's full URI string or
	 * assembled from its parts.
	 */
	protected URI uri;
	protected String url;
	/**
	 * Wall-clock milliseconds taken in run just before the headers are added and the request is
	 * sent.
	 */
	protected long startTime;
	/**
	 * Global user agent that run applies only when the Request enables the default agent and this
	 * value is non-null.
	 */
	public static String defaultUserAgent;

	
	//Http context shared by all tasks when executing requests
	protected static BasicHttpContext httpContext;
	
	/**
	 * Returns the http context shared by all tasks
	 */
	public static BasicHttpContext getDefaultHttpContext()
	{
		return httpContext;
	}
	
	/**
	 * Sets the http context shared by all tasks
	 */
	public static void setDefaultHttpContext(BasicHttpContext context)
	{
		httpContext = context;
	}
	
	/**
	 * The given client is used as is: initHttpClient then skips building one, so this class's
	 * timeouts, https scheme and gzip interceptors are not added to it.
	 */
	public AbstractHttpTask(Request request, DefaultHttpClient httpClient) {
		this(request);
		this.httpClient = httpClient;
		init();
	}
	
	public AbstractHttpTask(Request request) {
		this.request=request;
		init();
	}
	
	private void init() {
		// by default 200 and 206 are accepted
		okStatusCode = new ArrayList<Integer>();
		okStatusCode.add(HttpStatus.SC_OK);
		okStatusCode.add(HttpStatus.SC_PARTIAL_CONTENT);
	}
	
	/**
	 * Adds a status code accepted
	 * by the task
	 */
	protected void addOkStatusCode(int statusCode) {
		okStatusCode.add(statusCode);
	}
	
	/**
	 * Define the socketfactory to use for the request
	 * useful for performing checks on the remote host
	 * certificate and respond with appropriates errors
	 */
	private SocketFactory socketFactory;
	/**
	 * Must be set before run, and only takes effect when this task builds its own client for an
	 * https request.
	 */
	public void setSocketFactory(SocketFactory socketFactory) {
		this.socketFactory=socketFactory;
	}
	
	public Request getRequest() { return request; }
	
	public BasicHttpContext getHttpContext() {
		return getDefaultHttpContext();
	}
	
	/**
	 * A full URI string on the Request wins; otherwise the URI is built from scheme, host, port
	 * and endpoint, with the params encoded as a UTF-8 query, or no query when they are empty.
	 */
	protected void setupConnection() throws Exception {
		if (request.getUri() == null) {
			int port=request.getPort();
			uri = URIUtils.createURI(request.getScheme(), request.getHost(), 
					port==80 ? -1 : port, request.getEndpoint(), 
					request.getParams().isEmpty() ? null : URLEncodedUtils.format(request.getParams(), "UTF-8"), 
					null);
		} else {
			uri = URI.create(request.getUri());
		}
	}
	
	protected void initHttpClient() {
		// A client is built only when none was injected, and it is kept in the field, so a second
		// run of the same task reuses it.
		if (httpClient==null) {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, request.getHttpConnectionTimeout());
			HttpConnectionParams.setSoTimeout(httpParams, request.getSocketTimeout());
			// The scheme must be exactly "https" to register port 443 with the injected socket
			// factory, or the library's default SSL factory when none was set, behind a
			// single-connection manager; any other scheme uses the client's default registry.
			if (request.getScheme().equals("https")) {
				SchemeRegistry register=new SchemeRegistry(); 
				register.register(new Scheme("https", socketFactory == null ? 
						SSLSocketFactory.getSocketFactory() : socketFactory, 443));
				httpClient = new DefaultHttpClient(new SingleClientConnManager(httpParams, register), httpParams);
			} else
				httpClient = new DefaultHttpClient(httpParams);
			// Interceptors are attached once, when the client is created, so they never apply to
			// an injected client.
			if (supportsGZipEncoding()) {
				// add gzip http request interceptor
				httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
					public void process(HttpRequest request, HttpContext context)
							throws HttpException, IOException {
						// An Accept-Encoding header already on the request is left untouched.
						if (!request.containsHeader("Accept-Encoding")) {
							request.addHeader("Accept-Encoding", "gzip");
						}
					}
				});
				// add gzip http response interceptor
				httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
					public void process(HttpResponse response, HttpContext context) 
							throws HttpException, IOException {
						final HttpEntity entity = response.getEntity();
						if (entity == null) {
							return;
						}
						final Header encoding = entity.getContentEncoding();
						if (encoding != null) {
							// Each Content-Encoding element is checked case-insensitively; the
							// first gzip element swaps in a decompressing entity and stops the
							// scan.
							for (HeaderElement element : encoding.getElements()) {
								if (element.getName().equalsIgnoreCase("gzip")) {
									response.setEntity(new GzipDecompressingEntity(response.getEntity()));
									return;
								}
							}
						}
					}
				});
			}
		}
	}
	
	public boolean supportsGZipEncoding() {
		return true;
	}
	
	/**
	 * Wraps an entity so each getContent call returns a fresh gunzipping stream over the wrapped
	 * content; other calls go to the wrapped entity through HttpEntityWrapper.
	 */
	static class GzipDecompressingEntity extends HttpEntityWrapper {
		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}
		@Override
		public InputStream getContent() throws IOException, IllegalStateException {
			// the wrapped entity's getContent() decides about repeatability
			InputStream wrappedin = wrappedEntity.getContent();
			return new GZIPInputStream(wrappedin);
		}
		@Override
		public long getContentLength() {
			// length of ungzipped content is not known
			return -1;
		}
	}
	
	public Header[] getResponseHeaders() {
		return responseHeaders;
	}
	
	protected void handleResponse(byte[] data, String contentType,
			Header[] headers) throws Exception {
		// Logging is optional, and any failure while logging is swallowed so it cannot stop the
		// response from being delivered.
		if (request.printResponseString) {
			try {
				InfinityApplication.log.d(new String(data));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Headers are stored before the hook runs, so subclasses can read them through
		// getResponseHeaders inside handleResponse.
		responseHeaders=headers;
		handleResponse(data!=null ? data : null, contentType);
	}
	
	/**
	 * Handles the response body. Subclasses implement at least this
	 * method in order to process the server response
	 */
	protected abstract void handleResponse(byte[] data, String contentType) throws Exception;
	/**
	 * This is the basic error notification. Here you notify errors.
	 */
	protected abstract void handleError(Exception e);
	/**
	 * Returns a new copy of this task
	 */
	protected abstract AbstractHttpTask clone();
	
	/** Reads the whole input stream into memory and passes it to handleResponse */
	protected void readData(InputStream is, long contentLength, String contentType, Header[] headers) throws Exception {
		// contentLength is ignored: the body is copied in 8192-byte chunks until end of stream, so
		// the whole response sits in memory even when its length is unknown (-1).
		byte[] buf = new byte[8192];
		int nRead=0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((nRead = is.read(buf)) != -1)
			baos.write(buf, 0, nRead);
		baos.flush();
		byte[] data = baos.toByteArray();
		baos.close();
		handleResponse(data, contentType,headers);
	}
	
	@Override
	public void run() {
		HttpRequestBase httpRequest = null;
		try {
			// The client must exist and the URI must be set before the request object below can be
			// built.
			initHttpClient();
			setupConnection();
			
			// Method names are matched exactly. Any method other than GET, DELETE or PUT,
			// lowercase names included, is sent as POST, and a PUT carries no body.
			if (request.getMethod().equals("GET")) {
				httpRequest = new HttpGet(uri);
			} else if (request.getMethod().equals("DELETE"))
				httpRequest = new HttpDelete(uri);
			else if (request.getMethod().equals("PUT"))
				httpRequest = new HttpPut(uri);
			else {
				httpRequest = new HttpPost(uri);
				// POST body sources are tried in a fixed order: explicit entity, then file, then
				// raw bytes, then form params, and only the first one present is used.
				if (request.getHttpEntity()!=null)
					//se è stata specificata una httpentity (es... MultipartHttpEntity
					//usiamo quella
					((HttpPost)httpRequest).setEntity(request.getHttpEntity());
				else if (request.getPostFile()!=null) {
					//Se invece stiamo passando un file
					//inquel caso utilizziamo la FileEntity
					((HttpPost)httpRequest).setEntity(new FileEntity(request.getPostFile(), 
							request.getPostContentType()));
					((HttpPost)httpRequest).setHeader("Content-Type", request.getPostContentType());
				} else if (request.getPostData()!=null) {
					((HttpPost)httpRequest).setEntity(new ByteArrayEntity(request.getPostData()));
					((HttpPost)httpRequest).setHeader("Content-Type", request.getPostContentType());
				} else {
					// prendiamo i qParams da mandare in POST
					HttpEntity he = null;
					// As a last resort the post params become a form-encoded entity, whose own
					// Content-Type header is copied onto the request.
					List qParams = request.getPostParams();
					try { he = new UrlEncodedFormEntity(qParams); } catch (UnsupportedEncodingException e1) { e1.printStackTrace(); }
					// prendiamo la string chiave $contentType$ di questa entity
					Header contentType = he.getContentType( );
					// e la settiamo nella richiesta HTTP prima di metterci le qParams
					httpRequest.addHeader( contentType );
					((HttpPost)httpRequest).setEntity(he);
				}
			}

			startTime = System.currentTimeMillis();
			if (request.printRequestURI)
				Log.d("###", "httptask Requesting:" + httpRequest.getURI().toString());
			// The global user agent takes precedence when it is enabled and set; otherwise the
			// Request's own agent is used, if it has one.
			if (request.isDefaultUserAgentEnabled() && defaultUserAgent != null)
				httpRequest.addHeader("User-Agent", defaultUserAgent);
			else if (request.getUserAgent() != null)
				httpRequest.addHeader("User-Agent", request.getUserAgent());
			// Extra headers are added, not set, so a name that is already present gets a second
			// value.
			HashMap<String,String> requestHeaders=request.getRequestHeaders();
			if (requestHeaders!=null && !requestHeaders.isEmpty())
				for(String key : requestHeaders.keySet())
					httpRequest.addHeader(key,requestHeaders.get(key));
			// When a shared context has been set, every task executes with that same context
			// object; otherwise the client's own default context is used.
			if (getHttpContext()==null)
				httpResponse = httpClient.execute(httpRequest);
			else  {
				httpResponse = httpClient.execute(httpRequest,getHttpContext());
			}
			// The status is matched against okStatusCode, which holds 200 and 206 by default.
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			boolean gotOk = false;
			for (Integer code : okStatusCode) {
				if (statusCode == code) {
					gotOk = true;
					break;
				}
			}
			if (gotOk) {
				Log.d("###", "httptask gotOk");
				String contentType = null;
				// The body is read only for accepted statuses; the entity may be the gzip wrapper,
				// whose length is -1.
				long contentLength = httpResponse.getEntity().getContentLength();
				InputStream is = httpResponse.getEntity().getContent();
				Header contentTypeHeader = httpResponse.getEntity().getContentType();
				if (contentTypeHeader != null)
					contentType = contentTypeHeader.getValue();
				readData(is, contentLength, contentType, httpResponse.getAllHeaders());
				// If readData throws, this close is skipped and the abort in finally releases the
				// connection instead.
				is.close();
			} else {
				Log.d("###", "httptask !gotOk");
				// Every status that is not accepted, not only 404, is reported with an exception
				// whose message is "404", and its body is not read.
				handleError(new Exception("404"));
			}
		} catch(Exception e) {
			// Any failure, including one thrown by the subclass hooks, ends up in handleError.
			e.printStackTrace();
			handleError(e);
		} finally {
			if (httpRequest!=null)
				try {
					// abort runs after every attempt, successful or not, so the connection is
					// released; a failure here also goes to handleError.
					httpRequest.abort();
				} catch(Exception e) {
					handleError(e);
					e.printStackTrace();
				}
		}
	}
}
