/*
 * Sets host, port and scheme once at construction and reports the same 20000 value for both the
 * HTTP connection timeout and the socket timeout.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.util.net.engine.Request;

public class BaseRequest extends Request
{
    private static final int TIMEOUT = 20000;

    public BaseRequest(String host, int port, String scheme)
    {
        super();
        setHost(host);
        setPort(port);
        setScheme(scheme);
    }

    @Override
    public int getHttpConnectionTimeout()
    {
        return TIMEOUT;
    }

    @Override
    public int getSocketTimeout()
    {
        return TIMEOUT;
    }
}
