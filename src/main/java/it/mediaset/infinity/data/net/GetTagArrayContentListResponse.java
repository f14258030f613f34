/*
 * Parses the content list for a tag array along with its total count. handleResponse parses before
 * the inherited handling. parseData logs the start and end of parsing, lets commonFields check the
 * envelope, and on a valid reply reads the count and contentList from resultObj. VOD and EPISODE
 * entries go through ParserResponse.parseVideoDataType and all others through
 * parseContentDataType. The constructor creates resultParser, which receives totalResult and
 * arrayList only after a complete valid parse.
 */
package it.mediaset.infinity.data.net;

import android.util.Log;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetTagArrayContentListParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTagArrayContentListResponse extends BaseResponse {

    public GetTagArrayContentListResponse(AbstractNetworkService service, int responseId, GetTagArrayContentListParams params) {
        super(service, responseId);
        this.params = params;
        this.resultParser = new HashMap<String, Object>();
    }

    private GetTagArrayContentListParams params;
    private ArrayList<GenericData> arrayList;
    private int tagArrayContentList_totalResult;
    private HashMap<String, Object> resultParser;

    public GetTagArrayContentListParams getParams() {
        return params;
    }

    public ArrayList<GenericData> getArrayList(){
        return arrayList;
    }

    @Override
    public void handleResponse(byte[] response, String cache) {
        parseData(response);

        super.handleResponse(response, cache);
    }

    private void parseData(byte[] response) {
        // Concatenating a byte array logs its identity string, not the reply text.
        InfinityApplication.log.d("PARSER: " + response);
        Log.d("TAG_TEST", "START PARSING");

        if (response != null) {
            String json = new String(response);

            try {
                JSONObject respObject = new JSONObject(json);

                commonFields(respObject);

                if(isValid()) {
                    // The count is taken from the staticArrayList_totalResult key of resultObj and
                    // defaults to 0.
                    setTagArrayContentList_totalResult(resultObj.optInt("staticArrayList_totalResult"));

                    // An empty resultObj marks the response invalid and returns early, so the END
                    // PARSING log line below is not written in that case.
                    if(resultObj.length() < 1){
                        setValid(false);
                        return;
                    }

                    // contentList is mandatory once resultObj has any key; without it getJSONArray
                    // throws, and the response becomes invalid.
                    JSONArray array = resultObj.getJSONArray("contentList");
                    arrayList = new ArrayList<GenericData>();
                    ParserResponse pr = new ParserResponse();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        // optString turns a missing contentType into an empty string, which falls
                        // through to parseContentDataType instead of throwing.
                        if(obj.optString("contentType").equals("VOD") || obj.optString("contentType").equals("EPISODE"))
                            arrayList.add(pr.parseVideoDataType(obj.optString("contentType"), obj));
                        else
                            arrayList.add(pr.parseContentDataType(obj.optString("contentType"), obj));
                    }

                    // The totalResult value here is the inherited getTotalResult, not
                    // tagArrayContentList_totalResult.
                    resultParser.put("totalResult", getTotalResult());
                    resultParser.put("arrayList", arrayList);
                }

            } catch (Exception e) {
                // On failure, arrayList keeps the entries parsed so far and resultParser stays
                // empty.
                setValid(false);
                e.printStackTrace();
            }
        }

        Log.d("TAG_TEST", "END PARSING");
    }

    public HashMap<String, Object> getResultParser() {
        return resultParser;
    }

    public int getTagArrayContentList_totalResult() {
        return tagArrayContentList_totalResult;
    }

    public void setTagArrayContentList_totalResult(int tagArrayContentList_totalResult) {
        this.tagArrayContentList_totalResult = tagArrayContentList_totalResult;
    }
}
