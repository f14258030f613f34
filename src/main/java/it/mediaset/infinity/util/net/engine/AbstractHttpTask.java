/*
 * Performs one HTTP request described by a Request on an AsyncTask background thread with Apache
 * HttpClient, handing the body to subclasses through handleResponse and any failure through
 * handleError. doInBackground checks connectivity, builds a fresh client in initHttpClient,
 * resolves the URI in setupConnection, builds the GET, DELETE, PUT or POST, adds user agent,
 * headers and cookies, executes, accepts only listed status codes, reads the body and finally
 * shuts the client's connection manager down. A static cookie store and an optional static
 * HttpContext are shared by all tasks. Results reach callers only through the callbacks, since
 * doInBackground returns null.
 */
package it.mediaset.infinity.util.net.engine;

import android.os.AsyncTask;
import android.util.Log;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.objects.BasicSerializableCookie;
import it.mediaset.infinity.objects.CDNContainer;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public abstract class AbstractHttpTask extends AsyncTask<String, Void, Object>{
	
	/**
	 * When set, and the request enables the default user agent, this value is sent as User-Agent
	 * instead of the request's own.
	 */
	public static String defaultUserAgent;
	
	protected Request request;
	protected URI uri;	
	protected String url;
	
	private SocketFactory socketFactory;
	
	private DefaultHttpClient httpClient;
	protected HttpResponse httpResponse;
	
	private Header[] responseHeaders;
	
	/**
	 * Status codes counted as success; init puts in 200 and 206, and any other code raises
	 * UnsupportedResponseCodeException, which reaches handleError.
	 */
	private ArrayList<Integer> okStatusCode;
	

	protected long startTime;
	
	/**
	 * Shared by every task: each new client is given this store, so cookies received by one
	 * request are sent by later ones.
	 */
	private static CookieStore cookieStore = new BasicCookieStore();
	
	/**
	 * Milliseconds; also used as the wait for a pooled connection and as the idle cutoff when the
	 * client is torn down.
	 */
	public static int DEFAULT_CONNECTION_TIMEOUT = 60000;
	/**
	 * Read timeout in milliseconds for each socket.
	 */
	public static int DEFAULT_SOCKET_TIMEOUT = 60000;
	
	public static CookieStore getCookieStore() {
		return cookieStore;
	}
	
	/**
	 * When non-null, passed to every execute call, so context state carries across requests; when
	 * null, requests run without a context.
	 */
	protected static BasicHttpContext httpContext;
	
	/**
	 * @return the defaultHttpContext
	 */
	public static BasicHttpContext getDefaultHttpContext() {
		return httpContext;
	}

	/**
	 * @param httpContext the httpContext to set
	 */
	public static void setDefaultHttpContext(BasicHttpContext httpContext) {
		AbstractHttpTask.httpContext = httpContext;
	}
	
	/**
	 * init runs here, so okStatusCode already exists when a subclass constructor calls
	 * addOkStatusCode.
	 */
	public AbstractHttpTask(Request r) {
		this.request = r;
		init();
	}
	
	private void init() {
		okStatusCode = new ArrayList<Integer>();
		okStatusCode.add(200);
		okStatusCode.add(206);
	}
	
	/**
	 * Codes are matched by equality in doInBackground; adding a duplicate has no effect on the
	 * outcome.
	 */
	protected void addOkStatusCode(int code) {
		okStatusCode.add(code);
	}
	
	public void setSocketFactory(SocketFactory socketFactory) {
		this.socketFactory = socketFactory;
	}
	
	/**
	 * Returning false skips both interceptors, so no Accept-Encoding is added and gzip bodies are
	 * passed on undecoded.
	 */
	public boolean supportsGZipEncoding(){
		return true;
	}
	
	public Request getRequest(){
		return request;
	}
	
	/**
	 * An AsyncTask instance can execute only once, so running the same request again needs a new
	 * task.
	 */
	@Override
	protected abstract AbstractHttpTask clone();

	public BasicHttpContext getHttpContext() {
		
		return getDefaultHttpContext();
	}
	
	protected void setupConnection() throws Exception{
		if(request.getUriComplete() != null){
			this.uri = request.getUriComplete();
		}else if (request.getUri() == null) {
			int port = request.getPort();
			uri = URIUtils.createURI(
					request.getScheme(), 
					request.getHost(), 
					port == 80 ? -1 : port,	request.getEndpoint(), 
					request.getParams().isEmpty() ? null : 
					URLEncodedUtils.format(request.getParams(), HTTP.UTF_8), null);
		} else {
			uri = URI.create(request.getUri());
		}
		
	}
	
	/**
	 * Builds a new client on each call, allowing up to 20 pooled connections in total and per
	 * route. Only one scheme is registered, https on 443 or http on 80, chosen from
	 * request.getScheme(), so the resolved URI must use that same scheme.
	 */
	protected void initHttpClient() {
		InfinityApplication.log.d("AbstractHttpTask initHttpClient httpClient["+httpClient+"]");
		HttpParams params = new BasicHttpParams();
		ConnManagerParams.setTimeout(params, AbstractHttpTask.DEFAULT_CONNECTION_TIMEOUT);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
		ConnManagerParams.setMaxTotalConnections(params, 20);
		
		HttpConnectionParams.setSoTimeout(params, AbstractHttpTask.DEFAULT_SOCKET_TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(params, AbstractHttpTask.DEFAULT_CONNECTION_TIMEOUT);
		HttpConnectionParams.setTcpNoDelay(params, true);
		
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		
		
		// The comparison is exact, so any other value, including "HTTPS", takes the plain http
		// branch.
		if (request.getScheme().equals("https")) {
	        KeyStore trustStore=null;
	        try {
				// An empty keystore loaded from a null stream; it is only handed to the parent
				// SSLSocketFactory, while MySSLSocketFactory creates its sockets from its own
				// SSLContext.
				trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        MySSLSocketFactory socketFactory = null;
			try {
				socketFactory = new MySSLSocketFactory(trustStore);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (UnrecoverableKeyException e) {
				e.printStackTrace();
			}
			socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("https", socketFactory, 443));
	        ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(params, registry);
	    	
	        httpClient = new DefaultHttpClient(mgr, params);
		}else {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
	        schemeRegistry.register(
	                new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	
	        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
			
			httpClient = new DefaultHttpClient(cm, params);
		}
		
		// Interceptors run inside execute after all headers are added, so an Accept-Encoding
		// header supplied by the request is kept as is.
		if (supportsGZipEncoding()) {
			httpClient.addRequestInterceptor(new HttpRequestInterceptor(){
				@Override
				public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException {
	                if (!request.containsHeader("Accept-Encoding")) {
	                    request.addHeader("Accept-Encoding", "gzip");
	                }
	            }
	        });
			// Wraps the entity for decompression when any Content-Encoding element is gzip,
			// ignoring case; returning at the first match keeps it from being wrapped twice.
			httpClient.addResponseInterceptor(new HttpResponseInterceptor(){
				@Override
				public void process(final HttpResponse response, final HttpContext context) throws HttpException, IOException{
	                HttpEntity entity = response.getEntity();
	                if (entity != null) {
	                    Header ceheader = entity.getContentEncoding();
	                    if (ceheader != null) {
	                        HeaderElement[] codecs = ceheader.getElements();
	                        for (int i = 0; i < codecs.length; i++) {
	                            if (codecs[i].getName().equalsIgnoreCase("gzip")) {
	                                response.setEntity(
	                                        new GzipDecompressingEntity(response.getEntity()));
	                                return;
	                            }
	                        }
	                    }
	                }
	            }
	        });
		}	
	}
	
	/**
	 * Each getContent call wraps the underlying stream in a new GZIPInputStream; the length is
	 * reported as -1 because the decompressed size is unknown, so readers read until end of
	 * stream.
	 */
	static class GzipDecompressingEntity extends HttpEntityWrapper {
    
	    public GzipDecompressingEntity(final HttpEntity entity) {
	        super(entity);
	    }
	    
	    @Override
	    public InputStream getContent()
	        throws IOException, IllegalStateException {
	    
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
	
	protected abstract void handleResponse(byte[] data, String contentType, String query) throws Exception;
	/**
	 * Stores the headers before delegating, so getResponseHeaders returns this response's headers
	 * while the subclass's three-argument handleResponse runs; the url argument is not passed on.
	 */
	protected void handleResponse(byte[] data, String contentType, Header[] headers, String url, String query) throws Exception{
		boolean printResponse = request.printResponseString;
		this.responseHeaders = headers;
		handleResponse(data, contentType, query);

	}
	/**
	 * Receives any Throwable raised in doInBackground's try block, including a rejected status
	 * code, with the UTF-8 encoded query string or null when the request has no params.
	 */
	protected abstract void handleError(Throwable throwable, String query);
	
	/**
	 * Buffers the whole stream in memory in 8 KB chunks, then passes urlStream as the content type
	 * and empty strings as url and query.
	 */
	protected void readData(InputStream in, long contentLength, String urlStream, Header[] headers) throws Exception{
		
		byte[] buffer = new byte[8192];
		int bytesRead = 0;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		while ((bytesRead = in.read(buffer)) != -1) {
			baos.write(buffer, 0, bytesRead);
		}
		
		baos.flush();
		byte[] data = baos.toByteArray();
		
		baos.close();
		handleResponse(data, urlStream, headers, "", "");
	}
	
	/**
	 * The entity is decoded as text, using UTF-8 when it declares no charset, logged, then turned
	 * back into bytes with the platform default charset, which is UTF-8 on Android; a null entity
	 * yields an empty array.
	 */
	protected void readData(HttpEntity entity, String urlStream, Header[] headers, String url, String query) throws Exception{
		final String responseString;
		if(entity!=null)
			responseString = EntityUtils.toString(entity, HTTP.UTF_8);
		else responseString = "";
		
		InfinityApplication.log.d("AbstractHttpTask response url["+url+"] " + responseString );
		
		handleResponse(responseString.getBytes(), urlStream, headers, url, query);
	}
	
	@Override
	protected Object doInBackground(String... params) {
		//check network
		NetworkUtil.NETWORK_CONNECTION_TYPE status = NetworkUtil.getConnectivityStatus(InfinityApplication.getInstance().getApplicationContext(),false);
		// Without connectivity the task ends here without calling handleError, so the subclass
		// gets no callback at all.
		if(status==null || status.equals(NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED)){
			return null;
		}
		
		// Computed before the try block so handleError receives the query even when client setup
		// or URI resolution fails.
		final String query = request.getParams().isEmpty() ? null : URLEncodedUtils.format(request.getParams(), HTTP.UTF_8);

		HttpUriRequest req = null;
		
		try{
			initHttpClient();
			// After uri is resolved, every occurrence of Constants.BASE_CHANNEL in its text is
			// replaced with Constants.getChannel(), when BASE_CHANNEL is non-empty and differs,
			// ignoring case, from Constants.CHANNEL.
			setupConnection();
			
			//Sostituire l'idchannel con quello adequato.
			if(Constants.BASE_CHANNEL!=null && !Constants.BASE_CHANNEL.isEmpty() && !Constants.BASE_CHANNEL.equalsIgnoreCase(Constants.CHANNEL))
				uri = new URI(uri.toString().replace(Constants.BASE_CHANNEL, Constants.getChannel()));
			
			Log.d("URL_API_BE", uri.toString());
			
			// Method names are matched exactly; anything other than GET, DELETE or PUT, including
			// lowercase names, is sent as POST.
			if(request.getMethod().equals("GET")) {
				req = new HttpGet(uri);
			} else if (request.getMethod().equals("DELETE")) {
				req = new HttpDelete(uri);
			} else if (request.getMethod().equals("PUT")) {
				req = new HttpPut(uri);
			}else {
				req = new HttpPost(uri);
				
				// Body precedence: an explicit HttpEntity, then a file, then raw bytes, then
				// form-encoded post params; the file and byte forms set Content-Type from
				// getPostContentType.
				if(request.getHttpEntity() != null){
					((HttpPost)req).setEntity(request.getHttpEntity());
				} else if(request.getPostFile() != null) {
					((HttpPost)req).setEntity(new FileEntity(request.getPostFile(), request.getPostContentType()));
					((HttpPost)req).setHeader("Content-Type", request.getPostContentType());
				} else if(request.getPostData() != null){
					((HttpPost)req).setEntity(new ByteArrayEntity(request.getPostData()));
					((HttpPost)req).setHeader("Content-Type", request.getPostContentType());
		        } else {
					UrlEncodedFormEntity entity = null;
					List<BasicNameValuePair> postParams = request.getPostParams();
					try {
						entity = new UrlEncodedFormEntity(postParams);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					// Login posts get an explicit form Content-Type with a UTF-8 charset; all
					// other form posts use the Content-Type header the entity produces.
					if(((HttpPost)req).getURI().toString().contains("action=Login")){
						((HttpPost)req).addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					}else{
						((HttpPost)req).addHeader(entity.getContentType());
					}
					
					((HttpPost)req).setEntity(entity);
		        }
			}
			
			
	        // Marks when the request is sent.
	        startTime = System.currentTimeMillis();
			if(request.printRequestURI){
				InfinityApplication.log.d("AbstractHttpTask Requesting:"+req.getURI().toString()+" startTime["+startTime+"]");
			}
			
			// User-Agent precedence: the static default when the request enables it and it is set,
			// otherwise the request's own value if non-null, otherwise none is added here.
			if(request.isDefaultUserAgentEnabled() && defaultUserAgent != null){
				req.addHeader("User-Agent", defaultUserAgent);
			} else {
				if(request.getUserAgent() != null)
					req.addHeader("User-Agent", request.getUserAgent());
			}
			
			//Aggiungo eventuali headers
			HashMap<String, String> headers = request.getRequestHeaders();
			// Headers are added, not set, so a custom User-Agent here appears as a second header
			// next to the one above.
			if(headers != null && !headers.isEmpty()){
				Set<String> hKeys = headers.keySet();
				for(String k : hKeys){
					req.addHeader(k, headers.get(k));
				}
			}
			
			
			CookieStore sessionCDN = null;
			
			
			String action = request.getAction();
			// For the stop-content action the shared cookie store is not used; when the current
			// CDN container has cookies, a fresh store built from them is installed, otherwise the
			// request goes out with the client's own empty store.
			if (Constants.getStopContentEndPoint().equalsIgnoreCase(action)) {
				List<BasicNameValuePair> pairs = request.getParams();
				String currentChannelId = null;
				for (BasicNameValuePair pair : pairs) {
					if ("channel"
							.equalsIgnoreCase(pair.getName())) {
						currentChannelId = pair.getValue();
						break;
					}
				}
				CDNContainer currentCdn = CDNUtils.getCDN();
				if(currentCdn!=null && currentCdn.cookies!=null){
					sessionCDN = new BasicCookieStore();
					// Copies each stored cookie field by field into a BasicClientCookie, which the
					// client can send.
					for (BasicSerializableCookie basicSerializableCookie : currentCdn.cookies) {
						BasicClientCookie cookie = new BasicClientCookie(basicSerializableCookie.name, basicSerializableCookie.value);
						cookie.setDomain(basicSerializableCookie.domain);
						cookie.setComment(basicSerializableCookie.comment);
					    cookie.setExpiryDate(basicSerializableCookie.expiryDate);
					    cookie.setPath(basicSerializableCookie.path);
					    cookie.setVersion(basicSerializableCookie.version);
					    
					    sessionCDN.addCookie(cookie);
					}
					httpClient.setCookieStore(sessionCDN);
				}
			} else
				httpClient.setCookieStore(cookieStore);
	        long before = System.currentTimeMillis();
			// getHttpContext can be overridden; a null result means execute runs without a
			// context.
			if(getHttpContext()==null)
				httpResponse = httpClient.execute(req);
			else
				httpResponse = httpClient.execute(req, getHttpContext());
			
					int responseCode = httpResponse.getStatusLine().getStatusCode();
					// The shared store is reassigned before the status check, so cookies set by a
					// rejected response are kept; the client was given this same store, so the
					// reference normally stays the same object.
					response:	{
						if (action == null
								|| !action
										.equalsIgnoreCase(Constants.getStopContentEndPoint()))
							cookieStore = httpClient.getCookieStore();
						boolean sc = false;
						// E.g. a 304 response matches neither 200 nor 206 and, unless a subclass
						// added it, leads to UnsupportedResponseCodeException and handleError.
						for(Integer code : okStatusCode){
							if(responseCode==code){
								sc = true;
								break;
							}
						}
						if(!sc) throw new UnsupportedResponseCodeException(responseCode, "Response status code ("+responseCode+") not supported: " +req.getURI());
						
						Header contentType = httpResponse.getEntity().getContentType();
						// The header value, e.g. "application/json; charset=utf-8", travels
						// through readData's urlStream argument into handleResponse's contentType.
						String contentTypeSt = contentType!=null ? contentType.getValue() : null;
						readData(httpResponse.getEntity(), contentTypeSt, httpResponse.getAllHeaders(), req.getURI().toString(), query);
					}

	    }catch(Throwable e){
				   long after = System.currentTimeMillis();
				   // Catches Throwable, so Errors as well as exceptions end in handleError rather
				   // than failing the task.
				   handleError(e, query);
	    }finally{
	    	// Runs on success and failure alike; aborting releases the connection, and the manager
	    	// is shut down because each task builds its own client that is never reused.
	    	if(req!=null){
			    try{
			    	req.abort();
			    }catch(Exception e){
			    	e.printStackTrace();
			    }
	        }
	    	httpClient.getConnectionManager().closeExpiredConnections();
	    	httpClient.getConnectionManager().closeIdleConnections(AbstractHttpTask.DEFAULT_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
	    	httpClient.getConnectionManager().shutdown();
	    }
		// Every path returns null, so onPostExecute never gets a result; subclasses deliver
		// results from their callbacks.
		return null;
	}
	
	/**
	 * Non-static inner class, so it needs an AbstractHttpTask instance to be created.
	 */
	public class MySSLSocketFactory extends SSLSocketFactory {
	    /**
	     * Initialised after super(truststore) returns and before the constructor body; a missing
	     * TLS provider surfaces as the constructor's NoSuchAlgorithmException.
	     */
	    SSLContext sslContext = SSLContext.getInstance("TLS");

	    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	        super(truststore);

	        // platform default trust managers validate the server certificate chain
	        sslContext.init(null, null, null);
	    }

	    /**
	     * Layers TLS over an already connected socket, using the SSLContext initialised in the
	     * constructor rather than the parent's.
	     */
	    @Override
	    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
	        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	    }

	    /**
	     * Returns an unconnected TLS socket from the same SSLContext; the connection manager
	     * connects it afterwards.
	     */
	    @Override
	    public Socket createSocket() throws IOException {
	        return sslContext.getSocketFactory().createSocket();
	    }
	}

}
