/*
 * Parses a JSON body only for the shared envelope fields, with no response-specific data.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class DefaultResponse extends BaseResponse
{
    public DefaultResponse(AbstractNetworkService service, int requestId)
    {
        super(service, requestId);
    }
    
    @Override
    public void handleResponse(byte[] data, String url)
    {
        // Parsing runs before the parent's handling, so the valid flag and fields are already set
        // when that handling runs.
        parseData(data);
        super.handleResponse(data, url);
    }

    private void parseData(byte[] data)
    {
        if (data != null)
        {
            String jStr = new String(data);
            JSONObject jsonObj;

            try
            {
                jsonObj = new JSONObject(jStr);
                commonFields(jsonObj);
                isValid();
            } catch (Exception ex)
            {
                // A body that is not valid JSON marks the response invalid.
                this.setValid(false);
                ex.printStackTrace();
            }
        }
    }
}
