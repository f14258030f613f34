/*
 * Holds the envelope fields shared by the JSON responses and the parsing step that subclasses run
 * before their own. commonFields fills those fields from a parsed body. resultCode drives the
 * valid flag: "OK" makes the response valid and any other value makes it invalid. resultObj is
 * kept only for a valid response, so subclasses read it after commonFields and only when isValid()
 * is true. handleError reports this response to the owning service as failed.
 */
package it.mediaset.infinity.data.net;

import com.google.gson.annotations.SerializedName;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;
import it.mediaset.infinity.util.net.engine.Response;

import org.json.JSONObject;

public class BaseResponse extends Response
{
    @SerializedName("resultCode") protected String resultCode;

    @SerializedName("message") protected String message;

    @SerializedName("totalResult") protected int totalResult;
    
    protected JSONObject resultObj = null;

    /**
     * systemTime is inherited from Response; the two-argument constructor stamps the current clock
     * time.
     */
    public BaseResponse(AbstractNetworkService service, int requestId, long systemTime)
    {
        super(service, requestId);
        this.systemTime = systemTime;
    }

    public BaseResponse(AbstractNetworkService service, int requestId)
    {
        this(service, requestId, System.currentTimeMillis());
    }

    public void setValid(boolean v)
    {
        this.valid = v;
    }

    public String getMessage()
    {
        return message;
    }
    
    public JSONObject getResultObj(){
        return resultObj;
    }
    
    public int getTotalResult(){
        return totalResult;
    }

    protected void commonFields(JSONObject jsonObj)
    {
        try
        {
            // Only a present, non-null value is forwarded to the application-wide setter.
            if (jsonObj.has("moviriPanic") && (!jsonObj.isNull("moviriPanic")))
                InfinityApplication.setMoviriPanic(jsonObj.optString("moviriPanic"));
            
            // When resultCode is absent, the valid flag keeps whatever value it already had; for
            // example "KO" sets it false.
            if (jsonObj.has("resultCode"))
            {
                resultCode = jsonObj.optString("resultCode");

                if (resultCode.equals("OK"))
                    setValid(true);
                else
                    setValid(false);
            }
            if (jsonObj.has("totalResult"))
            {
                totalResult = jsonObj.optInt("totalResult");
            }

            if (jsonObj.has("errorDescription"))
            {
                errorDescription = jsonObj.optString("errorDescription");
            }

            
            if (jsonObj.has("message"))
            {
                message = jsonObj.optString("message");
            }
            
            
         } catch (Exception ex)
        {
             ex.printStackTrace();
             // If anything above throws, the method returns early and resultObj stays null.
             return;
        }

        try
        {
            // An empty string value such as "resultObj": "" becomes an empty object. A non-empty
            // object is kept as is, and an empty one is replaced with a new empty object. A
            // missing or null value, or an invalid response, leaves resultObj null.
            if (isValid() && (!jsonObj.isNull("resultObj")) && (jsonObj.optString("resultObj").equals("")))
            {
                resultObj = new JSONObject();
            }
            else if (isValid() && jsonObj.has("resultObj") && (!jsonObj.isNull("resultObj")) && (jsonObj.optJSONObject("resultObj").length() > 0))
                resultObj = jsonObj.optJSONObject("resultObj");
            else if (isValid() && jsonObj.has("resultObj") && (!jsonObj.isNull("resultObj")) && (jsonObj.optJSONObject("resultObj").length() == 0))
                resultObj = new JSONObject();
        }
        catch (Exception ex)
        {
            //--non ci riesco pazienza
        }
        
    }
    
    /**
     * The JSON argument is not read; the only action is the failure callback.
     */
    protected void handleError(JSONObject jsonObj)
    {
        try
        {
            this.service.taskFailed(this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
