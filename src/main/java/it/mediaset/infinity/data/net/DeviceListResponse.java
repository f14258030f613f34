/*
 * Parses a device-list reply. It keeps the total device count from totalResult and the maximum
 * allowed devices from resultObj, next to a content id the caller supplies at construction. Both
 * counts are read only when commonFields has marked the response valid.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class DeviceListResponse extends BaseResponse 
{
    private int totalDevice,
                maxAllowedDevice,
                contentId;
    

    public DeviceListResponse(AbstractNetworkService service, int requestId, int contentId)
    {
        super(service,requestId);
        this.contentId = contentId;
    }
    
    @Override
    public void handleResponse(byte[] data, String url)
    {
        parseData(data);
        super.handleResponse(data, url);
    }
    
    private void parseData(byte[] data){
    	
    	if (data != null)
        {
            String jStr = new String(data);
            JSONObject jsonObj;

            try
            {
                jsonObj = new JSONObject(jStr);
                commonFields(jsonObj);
                
                if(isValid()){
	                if(jsonObj.has("totalResult") && !jsonObj.isNull("totalResult")){
	                	// getInt here reads the same value commonFields already stored in
	                	// totalResult.
	                	setTotalDevice(jsonObj.getInt("totalResult"));
	                }
	                
	                // resultObj is non-null only when commonFields found a usable value. The limit
	                // arrives as a string, so "5" becomes 5. A null resultObj or a non-numeric
	                // string throws, and the catch below marks the response invalid.
	                if(resultObj.has("maxAllowedDevices") && !resultObj.isNull("maxAllowedDevices")){
	                	setMaxAllowedDevice(Integer.parseInt(resultObj.getString("maxAllowedDevices")));
	                }
                }
                
            } 
            catch (Exception ex)
            {
                this.setValid(false);
                ex.printStackTrace();
            }
        }
    }

	public int getTotalDevice() {
		return totalDevice;
	}

	public void setTotalDevice(int totalDevice) {
		this.totalDevice = totalDevice;
	}

	public int getMaxAllowedDevice() {
		return maxAllowedDevice;
	}

	public void setMaxAllowedDevice(int maxAllowedDevice) {
		this.maxAllowedDevice = maxAllowedDevice;
	}

	public int getContentId() {
		return contentId;
	}
}
