/*
 * Base for XML responses that keeps an error code and description for subclasses to fill in; a
 * response counts as successful exactly when no error code is stored.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.util.net.engine.AbstractNetworkService;
import it.mediaset.infinity.util.net.engine.Response;

public class BaseResponseXML extends Response
{
    protected String errorCode;
    protected String errorDescr;
    
    public BaseResponseXML(AbstractNetworkService service, int requestId)
    {
        super(service, requestId);
    }
    
    public boolean isSuccessfull()
    {
        return errorCode == null;
    }
    
    public String getErrorCode()
    {
        return errorCode;
    }
    
    public String getErrorDescr()
    {
        return errorDescr;
    }
}
