/*
 * Turns a JSON reply into a map from content id to bookmark value. handleResponse parses the raw
 * bytes first and only then hands them to the base class, so the map is already filled when the
 * base handling runs. parseData calls commonFields and, only for a valid reply, reads the
 * bookmarkList array from the inherited resultObj. Any parsing exception marks the response
 * invalid.
 */
package it.mediaset.infinity.data.net;

import androidx.collection.ArrayMap;

import it.mediaset.infinity.data.params.GetContentListBookmarksParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetContentListBookmarksResponse extends BaseResponse {

    /**
     * Associates the bookmark value to every contentId
     */
    private ArrayMap<Integer, Integer> mBookmarkList;

    /**
     * Request parameters given at construction and returned unchanged by getParams.
     */
    private GetContentListBookmarksParams mParams;

    public GetContentListBookmarksResponse(final AbstractNetworkService sourceService, int errorCode,
                                           GetContentListBookmarksParams params) {
        super(sourceService, errorCode);
        mParams = params;
    }

    public GetContentListBookmarksParams getParams() {
        return mParams;
    }

    /**
     * Stays null when the content is null, the reply is invalid, or bookmarkList is missing or
     * JSON null; an empty array gives an empty map.
     */
    public ArrayMap<Integer, Integer> getBookmarkList() {
        return mBookmarkList;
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
                commonFields(object);

                if (isValid()) {
                    // Bookmark list
                    if (resultObj.has("bookmarkList") && !resultObj.isNull("bookmarkList")) {
                        JSONArray jsonArr = resultObj.getJSONArray("bookmarkList");
                        mBookmarkList = new ArrayMap<>();
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject bookmarkObj = jsonArr.getJSONObject(i);
                            // A missing contentId or bookmark becomes 0, and a repeated contentId
                            // overwrites the earlier entry, so
                            // [{contentId:5,bookmark:30},{contentId:5,bookmark:90}] yields {5=90}.
                            mBookmarkList.put(bookmarkObj.optInt("contentId", 0),
                                    bookmarkObj.optInt("bookmark", 0));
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
