/*
 * Parses a social login reply by reading the envelope fields directly instead of through
 * commonFields. As a result, the panic flag and totalResult are not read, and the inherited
 * resultObj stays null. For a valid reply, the resultObj value is kept as a string and exposed as
 * the CRM account id.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class DoLoginFBResponse extends BaseResponse
{

    private String crmAccountID;

    public DoLoginFBResponse(AbstractNetworkService service, int requestId)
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
            // The whole response body goes to the debug log before parsing.
            InfinityApplication.log.d(this, "DoLoginResponse - json: " + jStr );
            JSONObject jsonObj;

            try
            {
                jsonObj = new JSONObject(jStr);
                // Unlike commonFields, an explicit null resultCode is skipped and leaves the valid
                // flag unchanged.
                if (jsonObj.has("resultCode") && (!jsonObj.isNull("resultCode")))
                {
                    resultCode = jsonObj.optString("resultCode");

                    if (resultCode.equals("OK"))
                        setValid(true);
                    else
                        setValid(false);
                }

                if (jsonObj.has("errorDescription") && (!jsonObj.isNull("errorDescription")))
                {
                    errorDescription = jsonObj.optString("errorDescription");
                }

                if (jsonObj.has("message"))
                {
                    message = jsonObj.optString("message");
                }
                // The account id is taken only from a valid reply that has a resultObj key; a
                // plain string such as "12345" is stored unchanged.
                if (isValid() && jsonObj.has("resultObj") && jsonObj.getString("resultObj") != null)
                {

                    crmAccountID = jsonObj.optString("resultObj");

                }

            } catch (Exception ex)
            {
                this.setValid(false);
                ex.printStackTrace();
            }
        }
    }

    public String getCrmAccountID()
    {
        return crmAccountID;
    }

}
