/*
 * Builds a list of content items similar to a given one. The params passed in are kept so the
 * caller can read them back, and handleResponse parses before the inherited handling. When the
 * envelope is valid and resultObj holds a non-null contentList, each entry goes to ParserResponse.
 * VOD and EPISODE entries go through parseVideoDataType, and every other type goes through
 * parseContentDataType.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetSimilarContentsParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSimilarContentsResponse extends BaseResponse {

    public GetSimilarContentsResponse(AbstractNetworkService service, int responseId, GetSimilarContentsParams params) {
        super(service, responseId);
        this.params = params;
    }

    private GetSimilarContentsParams params;
    /**
     * Null when the reply is invalid or has no contentList; otherwise it holds one element per
     * array entry, in server order.
     */
    private ArrayList<GenericData> arrayList;

    @Override
    public void handleResponse(byte[] response, String cache) {
        parseData(response);

        super.handleResponse(response, cache);
    }

    private void parseData(byte[] response) {
        if (response != null) {
            String json = new String(response);

            try {
                ParserResponse pr = new ParserResponse();

                JSONObject respObject = new JSONObject(json);

                commonFields(respObject);

                if(isValid()) {
                    if(resultObj.has("contentList") && !resultObj.isNull("contentList")){
                        JSONArray array = resultObj.getJSONArray("contentList");
                        arrayList = new ArrayList<GenericData>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // getString makes contentType mandatory: an entry without it throws,
                            // and the whole response is marked invalid. The comparison is
                            // case-sensitive, so "vod" would take the generic parseContentDataType
                            // path.
                            if(obj.getString("contentType").equals("VOD") || obj.getString("contentType").equals("EPISODE"))
                                arrayList.add(pr.parseVideoDataType(obj.getString("contentType"), obj));
                            else
                                arrayList.add(pr.parseContentDataType(obj.getString("contentType"), obj));
                        }
                    }
                }

            } catch (Exception e) {
                // Entries parsed before the failure remain in arrayList.
                setValid(false);
                e.printStackTrace();
            }
        }
    }

    public GetSimilarContentsParams getParams() {
        return params;
    }

    public ArrayList<GenericData> getContentList(){
        return arrayList;
    }
}
