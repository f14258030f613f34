package it.mediaset.infinity.util.net.engine;

import it.mediaset.infinity.InfinityApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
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
import org.apache.http.message.BasicNameValuePair;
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

/**
 * A custom abstract class to handle the basic functionality of a normal/SSL http request
 *
 */
public abstract class AbstractHttpTaskOri implements Runnable{
    /* connection timeout for HttpConnectionParams(30 sec) */
    public static  int DEFAULT_CONNECTION_TIMEOUT = 30000;
    /* Socket timeout for HttpConnectionParams (30 sec ) */
    public static  int DEFAULT_SOCKET_TIMEOUT = 30000;
    private SocketFactory socketFactory;	// to create socket for SSL connections
    private Header[] responseHeaders; // Response headers
    protected Request request;
    /* default http user-agent */
    public static String defaultUserAgent;

    /**
     * Only statuses in this list reach readData. Any other status becomes an
     * UnsupportedResponseCodeException passed to handleError. After init it holds 200 and 206.
     */
    private ArrayList<Integer> okStatusCode;

    /* http response */
    protected HttpResponse httpResponse;

    protected DefaultHttpClient httpClient;
    /**
     * Static, so one context is shared by every task instance in the process.
     */
    protected static BasicHttpContext httpContext;
    protected URI uri;// Hold request uri
    protected String url;
    protected long startTime;


    /**
     * A client supplied here is reused as is. initHttpClient then skips building one, so the
     * request's timeouts, the https socket factory and the gzip interceptors are not added to it.
     */
    public  AbstractHttpTaskOri(Request request, DefaultHttpClient httpClient) {
        this(request);
        this.httpClient = httpClient;
        // init replaces the list with a fresh one holding 200 and 206. Call addOkStatusCode only
        // after construction, or the added codes are lost.
        init();
    }

    public AbstractHttpTaskOri(Request request) {
        this.request = request;
        init();
    }

    public static BasicHttpContext getDefaultHttpContext () {
        return httpContext;
    }

    // Shares the context with AbstractHttpTask
    public static void setDefaultHttpContext (BasicHttpContext context) {
        AbstractHttpTask.httpContext = context;
    }

    /**
     *  Inintialize all the okstatuscode for response
     */
    private void init(){
        okStatusCode = new ArrayList<Integer>();
        okStatusCode.add(HttpStatus.SC_OK);
        okStatusCode.add(HttpStatus.SC_PARTIAL_CONTENT);
    }

    /**
     * Added codes accumulate. A duplicate is harmless because the lookup stops at the first match.
     */
    protected void addOkStatusCode (int statusCode) {
        okStatusCode.add(statusCode);
    }

    /**
     * setup a socket factory for SSL connections , null socket factory implies the default SSL socket factory.
     *
     * @param factory SSLSocketFactory for creating socket for https connections
     */
    public void setSocketFactory(SocketFactory factory){
        // Takes effect only if set before run. It is read only when initHttpClient builds the
        // client, and only for https.
        socketFactory = factory;
    }

    /**
     * get the current request
     * @return request
     */
    public Request getRequest() {
        return request;
    }

    /**
     * get the default http context
     * @return The default http context.
     */
    public BasicHttpContext getHttpContext() {
        // Reads AbstractHttpTask's static context, the one setDefaultHttpContext sets, not this
        // class's own field.
        return AbstractHttpTask.getDefaultHttpContext();
    }

    /**
     * Setup the uri for the connection.
     * @throws Exception
     */
    protected void setupConnection () throws Exception {
        // Setup the uri for the connection
        if (request.getUri() == null) {
            int port = request.getPort();
            // An empty parameter list gives no query at all, not a bare "?". Otherwise the
            // parameters are form-encoded as UTF-8.
            uri = URIUtils.createURI(
                    request.getScheme(),
                    request.getHost(),
                    (port == 80) ? -1 : port,
                    request.getEndpoint(),
                    (request.getParams().isEmpty()) ? null : URLEncodedUtils.format(request.getParams(), "UTF-8"),
                    null);
        } else {
            // A full URI string on the request wins: scheme, host, port, endpoint and params are
            // then ignored.
            uri = URI.create(request.getUri());
        }
    }

    /**
     * Setup Httpclient to make the request.
     */
    protected void initHttpClient() {
        // The client is built only once. A client passed in or built by an earlier run is kept
        // with its existing settings.
        if (httpClient == null) {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, request.getHttpConnectionTimeout());
            HttpConnectionParams.setSoTimeout(params, request.getSocketTimeout());

            // to check SSL connection or not
            if (request.getScheme().equals("https")) {

                // register the https scheme on port 443
                SchemeRegistry schemeRegistry = new SchemeRegistry();

                // Only https is registered in this registry, on its default port 443. A null
                // socketFactory falls back to the library's default SSL socket factory.
                schemeRegistry.register(new Scheme("https",
                        socketFactory == null ? SSLSocketFactory.getSocketFactory() : socketFactory,
                        443));

                // HTTP client
                httpClient = new DefaultHttpClient(new SingleClientConnManager(params, schemeRegistry), params);
            } else {
                httpClient = new DefaultHttpClient(params);
            }
            if (supportsGZipEncoding()) {
                // gzip compression support
                httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

                    public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException {
                        // A caller-set Accept-Encoding is left untouched.
                        if (!request.containsHeader("Accept-Encoding")) {
                            request.addHeader("Accept-Encoding", "gzip");
                        }
                    }

                });

                httpClient.addResponseInterceptor(new HttpResponseInterceptor() {

                    public void process(final HttpResponse response, final HttpContext context) throws HttpException, IOException {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            Header ceheader = entity.getContentEncoding();
                            if(ceheader != null) {
                                HeaderElement[] codecs = ceheader.getElements();
                                for (int i = 0; i < codecs.length; i++) {
                                    // The entity is wrapped on the first gzip token only; other
                                    // encodings are passed through unchanged. The return prevents
                                    // wrapping twice.
                                    if(codecs[i].getName().equalsIgnoreCase("gzip")) {
                                        response.setEntity(new GzipDecompressingEntity(response.getEntity()));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     *
     * @return response headers
     */
    public Header[] getResponseHeaders() {
        return responseHeaders;
    }

    /**
     *  triggers handleResponse method
     *
     * @param data byte[] response data
     * @param contentType String content type
     * @param responseHeaders Array of Header
     * @throws Exception
     */
    protected void handleResponse(byte[] data, String contentType, Header[] responseHeaders) throws Exception {
        if (request.printResponseString)
            try {
                InfinityApplication.log.d(new String(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        // Stored before the abstract handleResponse runs, so subclasses can read it through
        // getResponseHeaders.
        this.responseHeaders = responseHeaders;
        handleResponse(data, contentType);
    }

    /**
     * Reads the whole InputStream and then calls to handle the response.
     * @param is InputStream for reading the data.
     * @param size Size of the response.
     * @param defaultContentType Content type of the response.
     * @param responseHeaders Response headers received.
     */
    protected void readData(InputStream is, long size, String defaultContentType, Header[] responseHeaders) throws Exception{
        // Reads to end of stream whatever size says, so the whole body is held in memory.
        byte[] buffer = new byte[8192];
        int readCount;
        ByteArrayOutputStream responseData = new ByteArrayOutputStream();

        while ((readCount = is.read(buffer)) != -1) {
            responseData.write(buffer, 0, readCount);
        }

        responseData.flush();

        byte[] body = responseData.toByteArray();

        responseData.close();

        handleResponse(body, defaultContentType, responseHeaders);
    }

    @Override
    public void run() {
        // Declared outside the try so the finally block can abort it.
        HttpRequestBase httpRequest = null;
        HttpEntity entity;
        try {
            initHttpClient();
            setupConnection();

            // Create an appropriate HttpUriRequest depending on the request method
            if (request.getMethod().equals("GET")) {
                httpRequest = new HttpGet(uri);
            } else if (request.getMethod().equals("DELETE")) {
                httpRequest = new HttpDelete(uri);
            } else if (request.getMethod().equals("PUT")) {
                httpRequest = new HttpPut(uri);
            } else {
                // Any method other than GET, DELETE or PUT is sent as POST. The body source is
                // chosen in this order: httpEntity, postFile, postData, then form params. PUT and
                // DELETE carry no body.
                httpRequest = new HttpPost(uri);
                if (request.getHttpEntity() != null) {
                    ((HttpPost)httpRequest).setEntity(request.getHttpEntity());
                } else if (request.getPostFile() != null) {
                    ((HttpPost)httpRequest).setEntity(new FileEntity(request.getPostFile(),request.getPostContentType()));
                    ((HttpPost)httpRequest).setHeader("Content-Type", request.getPostContentType());
                } else if (request.getPostData() != null) {
                    ((HttpPost)httpRequest).setEntity(new ByteArrayEntity(request.getPostData()));
                    ((HttpPost)httpRequest).setHeader("Content-Type", request.getPostContentType());
                }
                else {
                    List<BasicNameValuePair> postParams = request.getPostParams();
                    try {
                        entity = new UrlEncodedFormEntity(postParams);
                    } catch (UnsupportedEncodingException e) {
                        entity = null;
                        e.printStackTrace();
                    }
                    ((HttpPost)httpRequest).addHeader(entity.getContentType());
                    ((HttpPost)httpRequest).setEntity(entity);
                }
            }
            // Taken after the request is built, just before headers are added and it is executed.
            startTime = System.currentTimeMillis();
            // Add request headers plus user-agent
            if (request.printRequestURI) {
                InfinityApplication.log.d("Requesting:" + httpRequest.getURI().toString());
            }
            // The default user agent wins when enabled and set. Otherwise the request's own is
            // used, so at most one User-Agent is added here.
            if (request.isDefaultUserAgentEnabled() && defaultUserAgent != null) {
                httpRequest.addHeader("User-Agent", defaultUserAgent);
            } else {
                if (request.getUserAgent() != null)
                    httpRequest.addHeader("User-Agent", request.getUserAgent());
            }

            HashMap<String,String> headers = request.getRequestHeaders();
            if(null != headers && !headers.isEmpty())
            {
                Set<String> keys = headers.keySet();
                for(String key: keys){
                    // addHeader appends, so a User-Agent key in these headers produces a second
                    // User-Agent header.
                    httpRequest.addHeader(key, headers.get(key));
                }
            }


            // Execute the request. For a normal connection or secure connection(along with BasicHttpContext instance)
            if (getHttpContext() == null) {
                // With no shared context, the client uses its own context for this request.
                httpResponse = httpClient.execute(httpRequest);
            } else {
                httpResponse = httpClient.execute(httpRequest, getHttpContext());
            }


            Header contentType;

            // Read the response details
            String defaultContentType = null;
            final int statusCode = httpResponse.getStatusLine().getStatusCode();
            boolean isValidStatus = false;
            for (Integer okStatus : okStatusCode) {
                // Both sides unbox to int, so values are compared, not references.
                if (statusCode == okStatus) {
                    isValidStatus = true;
                    break;
                }
            }

            if(!isValidStatus) {
                // If the status code is not supported by the handler - generate exception
                throw new UnsupportedResponseCodeException(statusCode, "Response status code (" + statusCode + ") not supported: " + httpRequest.getURI());
            }
            // -1 when the length is unknown, and always -1 after gzip decompression.
            long contentSize =  httpResponse.getEntity().getContentLength();
            InputStream is = httpResponse.getEntity().getContent();
            contentType = httpResponse.getEntity().getContentType();

            // defaultContentType is always null here, so a response without Content-Type passes
            // null on.
            String contentTypeName = (contentType != null) ? contentType.getValue() : defaultContentType;
            readData(is, contentSize, contentTypeName, httpResponse.getAllHeaders());
            is.close();

        } catch (Exception e) {
            // Every failure, including a rejected status code, ends up in handleError; run itself
            // never throws.
            e.printStackTrace();
            handleError(e);
        } finally { // Abort the request in any case to release the connection
            if (httpRequest != null)
                try {
                    // Aborts even after a successful read. This releases the connection, which
                    // matters because SingleClientConnManager holds only one.
                    httpRequest.abort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    protected abstract AbstractHttpTask clone();

    /**
     * Abstract method for handling error
     * @param exception
     */
    protected  abstract void handleError(Exception exception);

    /**
     * Abstract method for handling response
     * @param data byte[] response data
     * @param contentType String content type
     * @throws Exception
     */
    protected  abstract void  handleResponse(byte[] data, String contentType) throws Exception;

    /**
     * Must override to false if the request completely fails when giving gzip compression request.
     */
    public boolean supportsGZipEncoding () {
        // Returning false stops both the Accept-Encoding header and the response decompression.
        return true;
    }

    /*
     * The following class provides support for gzip compression
     * */
    static class GzipDecompressingEntity extends HttpEntityWrapper {

        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException {

            // the wrapped entity's getContent() decides about repeatability
            InputStream wrappedin = wrappedEntity.getContent();

            // Decompression is lazy. Each call wraps a fresh stream from the wrapped entity.
            return new GZIPInputStream(wrappedin);
        }

        /**
         * -1 is the HttpEntity convention for an unknown length; readers then see size -1.
         */
        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }

    }
}
