/*
 * Parses a content list reply into a list of GenericData, one entry per element of contentList, in
 * the reply's order. Each element is routed by its contentType: VOD and EPISODE go to
 * ParserResponse.parseVideoDataType and every other type goes to parseContentDataType.
 * handleResponse parses before the base handling runs.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetArrayContentListParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetArrayContentListResponse extends BaseResponse{
	
	private GetArrayContentListParams params;
	private ArrayList<GenericData> arrayList;
	
	public GetArrayContentListResponse(AbstractNetworkService service, int requestCode, GetArrayContentListParams params) {
		
		super(service, requestCode);
		this.params = params;
		
	}
	
	public GetArrayContentListParams getParams() {
		return params;
	}

	public ArrayList<GenericData> getArrayList() {
		return arrayList;
	}
	
	public void handleResponse(byte[] results, String url) {
		
		parseData(results);
		super.handleResponse(results, url);
	}
	
	
	private void parseData(byte[] results) {
		
		if(results != null)
		{
			String responseAsText = new String(results);
			
			try{
				JSONObject jsonNode = new JSONObject(responseAsText);
				this.commonFields(jsonNode);
				
				if(this.isValid())
				{
					// Created before the contentList check, so a valid reply without contentList
					// yields an empty list, while a null or invalid reply leaves arrayList null.
					arrayList = new ArrayList<>();
					
					//parsing contentList
					if(resultObj.has("contentList") && !resultObj.isNull("contentList"))
					{
						JSONArray ja;
						ja = resultObj.getJSONArray("contentList");
						
						ParserResponse parser = new ParserResponse();
						
						for(int i=0; i<ja.length(); i++){
							JSONObject jo;
							jo = ja.getJSONObject(i);
							
							GenericData genericData;
							
							//controllo il contentType(VOD, Episode...)
							if(jo.optString("contentType").equals("VOD") || jo.optString("contentType").equals("EPISODE"))
							{
								// The match is exact and case-sensitive; a missing contentType
								// reads as an empty string and takes the else branch.
								genericData = parser.parseVideoDataType(jo.optString("contentType"), jo);
							}
							else
								genericData = parser.parseContentDataType(jo.optString("contentType"), jo);
							// An exception from either parser stops the loop, and the catch below
							// marks the whole reply invalid.
							arrayList.add(genericData);
						}
					}
				}	
			}catch (Exception e) {
				setValid(false);
				e.printStackTrace();
			}
		}
		
	}

}
