/*
 * Parses a cold-start reply into a list of mixed items plus a minimum and maximum rating.
 * Video-like entries go through the video parser and the rest through the content parser, in the
 * order they appear in the reply. handleResponse parses before base handling.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetColdStartContentListParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetColdStartContentListResponse extends BaseResponse {
    private ArrayList<GenericData> arrayList;
    /**
     * Both ratings stay 0 unless the reply carries them.
     */
    private int coldStartMaxRating;
    private int coldStartMinRating;

    private GetColdStartContentListParams params;

    public GetColdStartContentListResponse(AbstractNetworkService service, int requestId, GetColdStartContentListParams pars) {
        super(service, requestId);
        params = pars;
    }

    public GetColdStartContentListParams getParams() {
        return params;
    }

    public ArrayList<GenericData> getArrayList() {
        return arrayList;
    }

    @Override
    public void handleResponse(byte[] data, String message) {
        parseData(data);
        super.handleResponse(data, message);
    }

    private void parseData(byte[] data) {
        if (data != null) {
            String str = new String(data);
            JSONObject json = null;
            try {
                json = new JSONObject(str);
                commonFields(json);
                if (isValid()) {
                    // The ratings are read from the top level of the reply, not from resultObj. A
                    // missing or null value leaves the current one in place.
                    if (json.has("coldStartMinRating") && !json.isNull("coldStartMinRating"))
                        setColdStartMinRating(json.getInt("coldStartMinRating"));
                    if (json.has("coldStartMaxRating") && !json.isNull("coldStartMaxRating"))
                        setColdStartMaxRating(json.getInt("coldStartMaxRating"));

                    // The list is created before the "contentList" check, so a valid reply without
                    // content gives an empty list rather than null.
                    arrayList = new ArrayList<>();
                    if (resultObj.has("contentList") && !resultObj.isNull("contentList")) {
                        JSONArray jsonTest = resultObj.getJSONArray("contentList");

                        ParserResponse parser = new ParserResponse();
                        for (int i = 0; i < jsonTest.length(); i++) {
                            JSONObject genericJson = jsonTest.getJSONObject(i);
                            // Only "VOD" and "EPISODE", in exact case, use parseVideoDataType. A
                            // lower-case "vod", or a missing contentType (read as ""), takes the
                            // content parser path.
                            if (genericJson.optString("contentType").equals("VOD") || genericJson.optString("contentType").equals("EPISODE")) {
                                arrayList.add(parser.parseVideoDataType(genericJson.optString("contentType"), genericJson));
                            } else {
                                arrayList.add(parser.parseContentDataType(genericJson.optString("contentType"), genericJson));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure in one entry marks the reply invalid and leaves arrayList holding the
                // entries parsed before it.
                setValid(false);
                e.printStackTrace();
            }
        }
    }

    public int getColdStartMaxRating() {
        return coldStartMaxRating;
    }

    public void setColdStartMaxRating(int coldStartMaxRating) {
        this.coldStartMaxRating = coldStartMaxRating;
    }

    public int getColdStartMinRating() {
        return coldStartMinRating;
    }

    public void setColdStartMinRating(int coldStartMinRating) {
        this.coldStartMinRating = coldStartMinRating;
    }
}
