/*
 * Parses a news list reply into GenericData items and keeps the request's GetNewsParams and the
 * list title next to them. Validity does not go through commonFields here; it depends only on
 * whether the body parses as JSON. Each object in the content array is handed, in array order, to
 * one shared ParserResponse with the type NEWS.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetNewsParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsResponse extends BaseResponse {
	
private ArrayList<GenericData> allNews;
private GetNewsParams params; 
private String title;

	
	public NewsResponse(AbstractNetworkService src, int requestCode, GetNewsParams params) {
		super(src, requestCode);
		this.params = params; 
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
				this.setValid(true);
				// The list is replaced on every parse. If the JSON fails to parse on the line
				// above, this is never reached, and allNews keeps its earlier value, null on a new
				// instance.
				allNews= new ArrayList<GenericData>();
				ParserResponse parserDataFromItem = new ParserResponse();
				// When content is missing or JSON null, allNews stays empty and the title is left
				// unset, yet the response is still marked valid below.
				if(jsonObj.has("content") && !jsonObj.isNull("content")){					
					this.setTitle(jsonObj.optString("array_title"));
					
					JSONArray jsonArrayContent = jsonObj.getJSONArray("content");
					for (int i = 0; i < jsonArrayContent.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArrayContent.get(i);
						allNews.add(parserDataFromItem.parserNewsDataType("NEWS",jsonObject));
					}	
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				this.setValid(false);
				// Returning here skips the setValid(true) below, so a body that is not valid JSON
				// leaves the response invalid.
				return;
			}
			this.setValid(true);
		}
	}

	
	public ArrayList<GenericData> getAllNews() {
		return allNews;
	}

	public GetNewsParams getParams() {
		return params;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
