/*
 * Parses a content list reply into facet names, a list of parsed content items and a total count.
 * handleResponse runs parseData before the base class handling. parseData calls commonFields, and
 * only a valid reply fills the fields: totalResult comes from the top-level object, while
 * facetList and contentList come from the inherited resultObj. Each content item goes to one of
 * two ParserResponse methods according to its contentType. An exception anywhere marks the
 * response invalid and keeps whatever was parsed up to that point.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetContentListResponse extends BaseResponse {

    private GetContentListParams params;
    private ArrayList<String> facetList;
    private ArrayList<GenericData> arrayList;
    private int contentTotalResult;
    /**
     * Paging flag given by the caller; this class only stores it for isPaging.
     */
    private boolean paging;

    public GetContentListResponse(final AbstractNetworkService sourseService, int errorCode,
                                  GetContentListParams params, boolean paging) {
        super(sourseService, errorCode);
        this.params = params;
        this.paging = paging;
    }

    @Override
    public void handleResponse(final byte[] content, final String encoding) {
        parseData(content);
        super.handleResponse(content, encoding);
    }

    private void parseData(final byte[] content) {
        if (content != null) {
            String json = new String(content);
            JSONObject object;
            try {
                object = new JSONObject(json);
                ParserResponse parser = new ParserResponse();
                commonFields(object);

                if (isValid()) {
                    // Read from the top-level object, not resultObj; a missing value gives 0.
                    setContentTotalResult(object.optInt("totalResult"));
                    JSONArray jsonFacetListArr = resultObj.optJSONArray("facetList");
                    // Created even when facetList is absent, so a valid reply always yields a
                    // non-null, possibly empty list.
                    facetList = new ArrayList<>();
                    if (jsonFacetListArr != null) {
                        for (int i = 0; i < jsonFacetListArr.length(); i++) {
                            // The cast throws if an entry is not a JSON object, and the catch then
                            // marks the response invalid; a missing facetName adds an empty
                            // string.
                            JSONObject categoryObj = (JSONObject) jsonFacetListArr.get(i);
                            facetList.add(categoryObj.optString("facetName"));
                        }
                    }

                    JSONArray jsonArr = resultObj.optJSONArray("contentList");
                    arrayList = new ArrayList<>();
                    if (jsonArr != null) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            // VOD and EPISODE are parsed as video data, and every other type,
                            // including the empty string from a missing contentType, goes to the
                            // content parser. The match is case-sensitive, so "vod" takes the
                            // content path.
                            if (jsonObj.optString("contentType").equals("VOD") ||
                                    jsonObj.optString("contentType").equals("EPISODE")) {

                                arrayList.add(parser.parseVideoDataType(jsonObj.optString("contentType"), jsonObj));
                            } else {
                                arrayList.add(parser.parseContentDataType(jsonObj.optString("contentType"), jsonObj));
                            }
                        }
                    }
                }

            } catch (Exception e) {
                setValid(false);
                e.printStackTrace();
            }
        }
    }

    public GetContentListParams getParams() {
        return params;
    }

    public ArrayList<String> getFacetList() {
        return facetList;
    }

    public ArrayList<GenericData> getContentList() {
        return arrayList;
    }

    public int getContentTotalResult() {
        return contentTotalResult;
    }

    public void setContentTotalResult(int contentTotalResult) {
        this.contentTotalResult = contentTotalResult;
    }

    public boolean isPaging() {
        return paging;
    }
}
