/*
 * Parses a search reply into a list of content items and a total count. handleResponse runs
 * parseData before the base handler, so videoDataList and searchTotalResult are set by the time
 * the base handler runs. parseData relies on the inherited commonFields and resultObj. It sends
 * each contentList entry to one of two ParserResponse methods, chosen by the entry's contentType.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.SearchContentsParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResponse extends BaseResponse{
   /**
    * Null until a non-null body arrives. After that it is a fresh list, left empty when the reply
    * is invalid or has no contentList entries.
    */
   private ArrayList<GenericData> videoDataList;
   public boolean paging = false;
   SearchContentsParams params;
   public int searchTotalResult = 0 ;
   
   public SearchResponse(AbstractNetworkService requestor, int errorCode, SearchContentsParams params, boolean paging) {
		super(requestor,errorCode);
		this.params = params;
		this.paging = paging;
	}

  public ArrayList<GenericData> getVideoDataList() {
      return videoDataList;
	}
   
   @Override
   public void handleResponse(byte[] str, String url) {
		parseData(str);
		super.handleResponse(str, url);
	}
   
   private void parseData(byte[] str) {
		boolean valid = false;
		if (str == null) {
			return;
		}
		String json = new String(str);
		// The list is created before parsing, so a caller gets an empty list, not null, after a
		// bad or failed reply.
		videoDataList =  new ArrayList<GenericData>();
		try {
			JSONObject jo = new JSONObject(json);
			commonFields(jo);
			valid = isValid();
			if (!valid) {
				handleError(jo);

			} else {
				ParserResponse parserObj = new ParserResponse();
				// getJSONArray throws when contentList is missing. The exception lands in the
				// catch below, and the list stays empty.
				if(resultObj.length() > 0 && ( resultObj.getJSONArray("contentList") != null && resultObj.getJSONArray("contentList").length() > 0 )){
					// totalResult is read from the top-level object, not from resultObj. optInt
					// gives 0 when it is absent.
					setSearchTotalResult(jo.optInt("totalResult"));
					JSONArray jsarray = resultObj.getJSONArray("contentList");
					for (int i = 0; i < jsarray.length(); i++) {
						JSONObject jsarrobj = jsarray.getJSONObject(i);
						// VOD and EPISODE entries go to the search-specific parser, and every
						// other type goes to the generic one. An entry without contentType throws
						// and stops the loop, keeping the items already added.
						if(jsarrobj.getString("contentType").equals("VOD") || jsarrobj.getString("contentType").equals("EPISODE")){
							videoDataList.add(parserObj.parseSuggestedDataTypeForSearchContent(jsarrobj.getString("contentType"), jsarrobj));
						}else{
							videoDataList.add(parserObj.parseSuggestContentDataType(jsarrobj.getString("contentType"), jsarrobj));
						}
					}
				}
			}
		} catch (Exception e) {
			// A parse exception here leaves validity as commonFields set it.
			e.printStackTrace();
		}
	}

	public SearchContentsParams getParams() {
		return params;
	}

	public int getSearchTotalResult() {
		return searchTotalResult;
	}

	public void setSearchTotalResult(int searchTotalResult) {
		this.searchTotalResult = searchTotalResult;
	}

	
}
