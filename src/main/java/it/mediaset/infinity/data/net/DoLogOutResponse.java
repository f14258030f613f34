/*
 * Parses a logout reply for its envelope fields only and writes a debug log line when the server
 * reports success.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.params.RatingParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class DoLogOutResponse extends BaseResponse
{
    /**
     * The params argument is not stored, so this constructor behaves like the two-argument one.
     */
    public DoLogOutResponse(AbstractNetworkService service, int requestId, RatingParams params)
    {
        super(service, requestId);
    }

    public DoLogOutResponse(AbstractNetworkService service, int requestId)
    {
        super(service, requestId);
    }

    @Override
    public void handleResponse(byte[] data, String url)
    {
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

                if (isValid())
                {
                   InfinityApplication.log.d("Logout Executed");
                } 
            } 
            catch (Exception ex)
            {
                // Malformed JSON or any other exception marks the logout response invalid.
                this.setValid(false);
                ex.printStackTrace();
            }
        }
    }
}
