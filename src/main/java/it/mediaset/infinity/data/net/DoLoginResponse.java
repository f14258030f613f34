/*
 * Parses a login reply using the same hand-written envelope parsing as the social login response.
 * userMail comes from the caller at construction, not from the body. For a valid reply, the raw
 * resultObj value is kept as a string in resultObjStr. The inherited resultObj object and
 * totalResult are not filled.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class DoLoginResponse extends BaseResponse
{
    private String userMail;
    private String resultObjStr;

    public DoLoginResponse(AbstractNetworkService service, int requestId, String userMail)
    {
        super(service, requestId);
        this.userMail = userMail;
    }

    @Override
    public void handleResponse(byte[] data, String url)
    {
        parseData(data);
        super.handleResponse(data, url);
    }

    public String getUserMail()
    {
        return userMail;
    }

    public void setUserMail(String userMail)
    {
        this.userMail = userMail;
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
                // An explicit null resultCode is skipped, leaving the valid flag unchanged.
                if (jsonObj.has("resultCode") && (!jsonObj.isNull("resultCode")))
                {
                    resultCode = jsonObj.optString("resultCode");

                    if (resultCode.equals("OK"))
                        setValid(true);
                    else
                        setValid(false);
                }

                // errorDescription is taken only when present and not null; message is taken
                // whenever the key exists.
                if (jsonObj.has("errorDescription") && (!jsonObj.isNull("errorDescription")))
                {
                    errorDescription = jsonObj.optString("errorDescription");
                }

                if (jsonObj.has("message"))
                {
                    message = jsonObj.optString("message");
                }
                // Only a valid reply that has a resultObj key stores its value as a string.
                if (isValid() && jsonObj.has("resultObj") && jsonObj.getString("resultObj") != null)
                {

                    resultObjStr = jsonObj.optString("resultObj");

                }

            } catch (Exception ex)
            {
                this.setValid(false);
                ex.printStackTrace();
            }
        }
    }

}
