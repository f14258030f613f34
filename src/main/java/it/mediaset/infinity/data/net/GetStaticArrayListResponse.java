/*
 * Parses a static array of content items together with paging and tag-cloud metadata. The
 * constructor creates the resultParser map, and parseData fills it only for a valid reply, after
 * commonFields has checked the envelope. The three metadata values come from the top level of the
 * reply, while the items come from resultObj's arrayList, each passed to
 * ParserResponse.parseContentDataType. Callers can read the results either through the getters or
 * from resultParser under the keys totalResult, tagsInArray, showTagCloud and arrayList.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetStaticArrayListParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStaticArrayListResponse extends BaseResponse {

    public GetStaticArrayListResponse(AbstractNetworkService service, int responseId, GetStaticArrayListParams params) {
        super(service, responseId);
        this.params = params;
        this.resultParser = new HashMap<String, Object>();
    }

    private GetStaticArrayListParams params;
    private ArrayList<GenericData> arrayList;
    /**
     * Read from the top level of the reply with optInt, so it is 0 when absent.
     */
    private int staticArrayList_totalResult;
    private int tagsInArray;
    private boolean showTagCloud;
    /**
     * Created in the constructor, so callers can read it without a null check; it stays empty
     * until a valid parse reaches the puts below.
     */
    private HashMap<String, Object> resultParser;

    public GetStaticArrayListParams getParams() {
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
        if (response != null) {
            String json = new String(response);

            try {
                JSONObject respObject = new JSONObject(json);

                commonFields(respObject);

                if(isValid()) {
                    setStaticArrayList_totalResult(respObject.optInt("staticArrayList_totalResult"));
                    setTagsInArray(respObject.optInt("tagsInArray"));
                    setShowTagCloud(respObject.optBoolean("showTagCloud"));

                    // getJSONArray makes arrayList mandatory: a valid envelope without it throws,
                    // and the response becomes invalid.
                    JSONArray array = resultObj.getJSONArray("arrayList");
                    arrayList = new ArrayList<GenericData>();
                    ParserResponse pr = new ParserResponse();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        // Empty objects are skipped, so the list can be shorter than the JSON
                        // array; for example, three entries with one {} give two items. A
                        // non-empty entry without contentType throws.
                        if (obj.length() > 0)
                            arrayList.add(pr.parseContentDataType(obj.getString("contentType"), obj));
                    }

                    // The totalResult value in the map comes from the inherited getTotalResult,
                    // not from the staticArrayList_totalResult value set above.
                    resultParser.put("totalResult", getTotalResult());
                    resultParser.put("tagsInArray", getTagsInArray());
                    resultParser.put("showTagCloud", isShowTagCloud());
                    resultParser.put("arrayList", arrayList);
                }

            } catch (Exception e) {
                // A failure before the puts above leaves resultParser empty, while arrayList keeps
                // the items parsed so far.
                setValid(false);
                e.printStackTrace();
            }
        }
    }

    public int getStaticArrayList_totalResult() {
        return staticArrayList_totalResult;
    }

    public void setStaticArrayList_totalResult(int staticArrayList_totalResult) {
        this.staticArrayList_totalResult = staticArrayList_totalResult;
    }

    public int getTagsInArray() {
        return tagsInArray;
    }

    public void setTagsInArray(int tagsInArray) {
        this.tagsInArray = tagsInArray;
    }

    public boolean isShowTagCloud() {
        return showTagCloud;
    }

    public void setShowTagCloud(boolean showTagCloud) {
        this.showTagCloud = showTagCloud;
    }

    public HashMap<String, Object> getResultParser() {
        return resultParser;
    }
}
