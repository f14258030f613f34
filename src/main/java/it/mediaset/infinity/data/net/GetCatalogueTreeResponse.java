/*
 * Builds a category tree from a JSON reply. Each entry of the top-level "categoryList" becomes a
 * ContentData, and its children come from nested "categoryList" arrays that parseNode parses
 * recursively. handleResponse parses before deferring to the base class, so allContent is set
 * first.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetCatalogueTreeParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCatalogueTreeResponse extends BaseResponse {

	private ArrayList<GenericData> allContent;

	/**
	 * Request parameters, kept only so getParams can return them.
	 */
	GetCatalogueTreeParams params;

	public GetCatalogueTreeResponse(AbstractNetworkService service,
			int requestId, GetCatalogueTreeParams params) {
		super(service, requestId);
		this.params = params;

	}

	public ArrayList<GenericData> getAllContent() {
		return allContent;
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

				// Only a valid envelope is walked. Otherwise, or when data is null, allContent
				// stays null.
				if (isValid()) {
					JSONArray jsonArray = resultObj.getJSONArray("categoryList");
					allContent = new ArrayList<GenericData>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject genericJson = jsonArray.getJSONObject(i);
						allContent.add(parseNode(genericJson));
					}
				}
			} catch (Exception e) {
				// This also catches the RuntimeException that parseNode throws for a broken node.
				// One bad node therefore marks the whole reply invalid and leaves allContent with
				// only the top-level nodes completed before it.
				setValid(false);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Recursively builds a ContentData and its children from nested "categoryList" arrays. A
	 * JSONException is rethrown as an unchecked exception, so a failing node stops the parse of
	 * the whole tree.
	 */
	public ContentData parseNode(JSONObject jsonNode) {
		ContentData content = null;
		ParserResponse parser = new ParserResponse();

		try {
			content = parser.parseContentDataType(
					jsonNode.getString("contentType"), jsonNode);
			// A node without "categoryList" is a leaf. An empty array leaves categoryChild unset.
			if (jsonNode.has("categoryList") && jsonNode.getJSONArray("categoryList").length() > 0) {
				ArrayList<ContentData> genericDataChild = new ArrayList<ContentData>();
				for (int i = 0; i < jsonNode.getJSONArray("categoryList")
						.length(); i++) {
					ContentData jsonChild = parseNode(jsonNode.getJSONArray(
							"categoryList").getJSONObject(i));
					genericDataChild.add(jsonChild);
				}
				content.setCategoryChild(genericDataChild);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return content;
	}

	public GetCatalogueTreeParams getParams() {
		return params;
	}
}
