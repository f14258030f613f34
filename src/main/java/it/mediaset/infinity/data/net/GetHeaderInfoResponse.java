/*
 * Parses a header info reply into one list of items, each built by ParserResponse as video or
 * content data according to its contentType. handleResponse runs parseData before the base class.
 * parseData needs a valid reply and a non-empty resultObj before it reads the arrayList array.
 * Exceptions mark the response invalid.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetHeaderInfoParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetHeaderInfoResponse extends BaseResponse {

    private GetHeaderInfoParams params;
    /**
     * Stays null unless the reply is valid and resultObj is non-null with at least one key; in
     * that case it is a possibly empty list.
     */
    private ArrayList<GenericData> arrayList;

    public GetHeaderInfoResponse(final AbstractNetworkService sourseService, int errorCode,
                                 GetHeaderInfoParams params) {
        super(sourseService, errorCode);
        this.params = params;
    }

    public GetHeaderInfoParams getParams() {
        return params;
    }

    public ArrayList<GenericData> getArrayList() {
        return arrayList;
    }

    @Override
    public void handleResponse(byte[] content, String encoding) {
        parseData(content);
        super.handleResponse(content, encoding);
    }

    private void parseData(byte[] content) {
        if (content != null) {
            String json = new String(content);
            JSONObject object;
            try {
                object = new JSONObject(json);
                commonFields(object);
                if (isValid() && resultObj != null && resultObj.length() > 0) {
                    JSONArray jsonArrayArr = resultObj.optJSONArray("arrayList");
                    arrayList = new ArrayList<>();
                    ParserResponse parser = new ParserResponse();
                    // The null check in the loop condition makes a missing arrayList produce an
                    // empty list instead of an exception.
                    for (int i = 0; jsonArrayArr != null && i < jsonArrayArr.length(); i++) {
                        // optJSONObject returns null for an entry that is not an object, and the
                        // optString call below then throws, so the catch marks the response
                        // invalid.
                        JSONObject jsonObject = jsonArrayArr.optJSONObject(i);
                        // Types match case-insensitively. VOD, Link and EPISODE go to the video
                        // parser, and the six category, collection, series and season types go to
                        // the content parser. Any other type is skipped, so "vod" is parsed as
                        // video while "LIVE" adds nothing.
                        if (jsonObject.optString("contentType").equalsIgnoreCase("VOD") ||
                                jsonObject.optString("contentType").equalsIgnoreCase("Link") ||
                                jsonObject.optString("contentType").equalsIgnoreCase("EPISODE")) {
                            arrayList.add(parser.parseVideoDataType(
                                    jsonObject.optString("contentType"), jsonObject));
                        }
                        if (jsonObject.optString("contentType").equalsIgnoreCase("CATEGORY_NODE") ||
                                jsonObject.optString("contentType").equalsIgnoreCase("CATEGORY_LEAF") ||
                                jsonObject.optString("contentType").equalsIgnoreCase("COLLECTION_LEAF") ||
                                jsonObject.optString("contentType").equalsIgnoreCase("COLLECTION_NODE") ||
                                jsonObject.optString("contentType").equalsIgnoreCase("SERIES") ||
                                jsonObject.optString("contentType").equalsIgnoreCase("SEASON")) {
                            arrayList.add(parser.parseContentDataType(
                                    jsonObject.optString("contentType"), jsonObject));
                        }
                    }
                }

            } catch (Exception e) {
                setValid(false);
                e.printStackTrace();
            }
        }
    }
}
