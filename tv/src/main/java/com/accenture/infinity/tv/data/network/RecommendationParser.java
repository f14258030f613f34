/*
 * Turns a GetArrayContentList answer into recommendation items that are not yet stored. The whole
 * stream is read into memory, closed and decoded as UTF-8. Each entry of resultObj.contentList
 * becomes one item, in the same order. A missing key or a body that is not JSON throws
 * JSONException, and no items are returned.
 */
package com.accenture.infinity.tv.data.network;

import com.accenture.infinity.tv.data.model.RecommendationItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the recommendations from a GetArrayContentList answer. Images and pages follow the search
 * suggestions: the card is the vertical poster, the background the horizontal one, and a VOD opens
 * its detail page.
 */
public class RecommendationParser {

    private static final String thumbsUrl = "http://cdn.tvservice.example/thumbs/SMARTTV_SAMSUNG/";
    private static final String pageUrl = "https://www.infinitytv.it/androidtv/index.html";

    public List<RecommendationItem> parse(InputStream stream) throws JSONException, XmlPullParserException, IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        stream.close();
        JSONArray contents = new JSONObject(bytes.toString("UTF-8")).getJSONObject("resultObj").getJSONArray("contentList");
        List<RecommendationItem> items = new ArrayList<RecommendationItem>();
        for (int i = 0; i < contents.length(); i++) {
            JSONObject content = contents.getJSONObject(i);
            String picture = content.getString("urlPictures");
            // The type test ignores case, so "vod" also counts. Example: contentId 42 of type VOD
            // gives the page with Section=VOD_DETAIL and id=42; any other type opens the page
            // itself.
            String url = content.getString("contentType").equalsIgnoreCase("VOD")
                    ? pageUrl + "?Section=VOD_DETAIL&title=&name=&id=" + content.getString("contentId") : pageUrl;
            // Every item gets id 0; RecommendationDao.insertItem takes no id and returns a new
            // item with the row id.
            items.add(new RecommendationItem(0, content.getString("contentTitle"),
                    thumbsUrl + picture + "/poster-vh.jpg", thumbsUrl + picture + "/poster-hh.jpg", url));
        }
        return items;
    }
}
