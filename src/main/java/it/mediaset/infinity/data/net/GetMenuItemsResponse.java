/*
 * Builds a menu tree from a categoryList reply. handleResponse runs parseData before the base
 * class. For a valid reply, parseData turns each top-level entry into a ContentData through
 * parseNode, which recurses into nested categoryList arrays. During the walk, a child of type
 * FAVOURITES is left out of its parent's children, and its id and name are written into the shared
 * Constants.EMBEDDED_IDS, so parsing a reply changes global state as well as this object.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetMenuItemsParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMenuItemsResponse extends BaseResponse {

    private ArrayList<GenericData> allContent;
    /**
     * Package-visible request parameters, returned by getParams.
     */
    GetMenuItemsParams params;

    /**
     * @param sourseService da dove viene chiamato
     * @param errorCode     in caso di errore
     * @param params        parametri inviati alla chiamata
     */
    public GetMenuItemsResponse(final AbstractNetworkService sourseService, int errorCode,
                                GetMenuItemsParams params) {
        super(sourseService, errorCode);
        this.params = params;
    }

    public ArrayList<GenericData> getAllContent() {
        return allContent;
    }

    @Override
    public void handleResponse(byte[] content, String encoding) {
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
                    // getJSONArray throws when categoryList is missing, so a valid reply without
                    // it ends up marked invalid.
                    JSONArray jsonArr = resultObj.getJSONArray("categoryList");
                    allContent = new ArrayList<>();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        ContentData node = parseNode(jsonArr.getJSONObject(i));
                        // A top-level entry without contentType comes back from parseNode as null
                        // and is still added here, while nested null children are skipped.
                        allContent.add(node);
                    }
                }

            } catch (Exception e) {
                setValid(false);
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a category node and, recursively, its children
     * @param contentJSON node to parse
     */
    public ContentData parseNode(JSONObject contentJSON){

        ParserResponse parserResponse = new ParserResponse();
        // Stays null if contentType is missing, because getString throws before the parser runs. A
        // JSON error later, while reading the children, keeps the parent but drops its child list.
        ContentData contentData = null;
        try {
            contentData = parserResponse.parseContentDataType(contentJSON.getString("contentType"), contentJSON);

            if (contentJSON.optJSONArray("categoryList") != null){
                // An empty or absent categoryList leaves the node's child list unset instead of
                // setting an empty one.
                if (contentJSON.getJSONArray("categoryList").length() > 0){

                    InfinityApplication.log.d("1 -> " + contentJSON);

                    ArrayList<ContentData> categoryChild =  new ArrayList<>();

                    for (int i=0; i<contentJSON.getJSONArray("categoryList").length(); i++){
                        ContentData child = parseNode(contentJSON.getJSONArray("categoryList").getJSONObject(i));
                        InfinityApplication.log.d("2 -> " + contentJSON);

                        if (child == null) {
                            continue;
                        }

                        // The favourites node is kept in the constants instead of the children
                        if (child.getContentType().equals("FAVOURITES")){
                            Constants.EMBEDDED_IDS.favourites = child.getContentId();
                            Constants.EMBEDDED_IDS.favourites_label = child.getCategoryName();
                        } else {
                            categoryChild.add(child);
                        }
                    }

                    contentData.setCategoryChild(categoryChild);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return contentData;
    }

    public GetMenuItemsParams getParams() {
        return params;
    }
}
