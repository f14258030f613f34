/*
 * Handles a device registration reply. commonFields decides validity, and the registerd flag
 * mirrors it. The contentID passed in at construction is handed back unchanged by getContentID.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class RegisterDeviceResponse extends BaseResponse {
	
	/**
	 * Defaults to false, so a null body or a parse failure reports the device as not registered.
	 */
	boolean registerd;
	
	int contentID;
	
	public RegisterDeviceResponse(AbstractNetworkService src, int requestCode, int contentID) {
		super(src, requestCode);
		
		this.contentID = contentID;
		
	}

	@Override
	public void handleResponse(byte[] data, String encoding) {
		parseData(data);
		super.handleResponse(data, encoding);
	}

	private void parseData(byte[] data) {
		if (data != null) {
			String jsonString = new String(data);
			
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				this.commonFields(jsonObj);
				if(isValid()){
					setRegisterd(true);
				}else{
					setRegisterd(false);
				}
			} catch (Exception e) {
				// A failure clears valid without touching registerd, which keeps its earlier
				// value.
				setValid(false);
				e.printStackTrace();
			}
		}
	}

	public boolean isRegisterd() {
		return registerd;
	}

	public void setRegisterd(boolean registerd) {
		this.registerd = registerd;
	}

	public int getContentID() {
		return contentID;
	}

}
