/*
 * Parses search suggestions into a list of content items. The constructor stores the request
 * params and a paging flag in public fields for the caller, and handleResponse parses before the
 * inherited handling. A valid envelope with a non-empty suggestList is parsed entry by entry
 * through ParserResponse.parseSuggestedDataType, while an invalid one is passed to handleError.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetSuggestedListParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSuggestListResponse extends BaseResponse {

    public GetSuggestListResponse(AbstractNetworkService service, int responseId, GetSuggestedListParams params, boolean paging) {
        super(service, responseId);
        this.params = params;
        this.paging = paging;
    }

    public boolean paging = false;
    public int searchTotalResult = 0;

    public GetSuggestedListParams params;
    private ArrayList<GenericData> suggestedList;

    public ArrayList<GenericData> getVideoDataList() {
        return suggestedList;
    }

    @Override
    public void handleResponse(byte[] response, String cache) {
        parseData(response);

        super.handleResponse(response, cache);
    }

    private void parseData(byte[] response) {
        if (response != null) {
            String json = new String(response);
            // The list is recreated on every non-null reply before parsing, so a failed parse
            // leaves an empty or partial list rather than the previous results.
            suggestedList = new ArrayList<GenericData>();

            try {
                JSONObject respObject = new JSONObject(json);

                commonFields(respObject);

                if(isValid()){
                    ParserResponse pr = new ParserResponse();
                    // resultObj must be non-empty and its suggestList a non-empty array. A missing
                    // suggestList makes getJSONArray throw into the catch below.
                    if (resultObj.length() > 0 && resultObj.getJSONArray("suggestList") != null && resultObj.getJSONArray("suggestList").length() > 0) {
                        // The total is read from the top level of the reply, not from resultObj,
                        // and stays 0 when there are no suggestions.
                        setSearchTotalResult(respObject.optInt("totalResult"));

                        JSONArray array = resultObj.getJSONArray("suggestList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            GenericData data = pr.parseSuggestedDataType(obj.optString("contentType"), obj);
                            suggestedList.add(data);
                        }
                    }
                }else
                    handleError(respObject);

            } catch (Exception e) {
                // Failures are only printed. Validity is not changed here, and suggestedList holds
                // the entries parsed so far.
                e.printStackTrace();
            }
        }
    }

    public GetSuggestedListParams getParams() {
        return params;
    }

    public int getSearchTotalResult() {
        return searchTotalResult;
    }

    public void setSearchTotalResult(int searchTotalResult) {
        this.searchTotalResult = searchTotalResult;
    }
}
