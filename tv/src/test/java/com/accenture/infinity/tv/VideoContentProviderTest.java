/*
 * Queries VideoContentProvider's search suggestions through the content resolver and checks them
 * against TvBackend's SearchContents answer for the same words. For each title it checks the
 * intent data (a detail URL, with episode parameters for EPISODE matches) and the icon URL. It
 * then follows one picked suggestion into WebViewActivity, and checks that a query with no match
 * gives no cursor.
 */
package com.accenture.infinity.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.accenture.infinity.tv.activity.WebViewActivity;
import com.accenture.infinity.tv.data.provider.VideoContentProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoContentProviderTest {

    /**
     * The words are passed twice: URI-encoded in the path (casa verde becomes casa%20verde) and as
     * the single argument for the " ?" selection.
     */
    private static Cursor suggest(String query) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.accenture.infinity.tv/search_suggest_query/" + Uri.encode(query)),
                null, " ?", new String[]{query}, null);
    }

    /** Search suggestions come from the stand-in's matches, a picked one opens its page after the home page;
     * no match gives none. */
    @Test
    public void suggestsTheBackendMatches() throws Exception {
        JSONArray matches = TvBackend.besc("action=SearchContents&query=casa+verde")
                .getJSONObject("resultObj").getJSONArray("contentList");
        Robolectric.setupContentProvider(VideoContentProvider.class, VideoContentProvider.authority);

        Map<String, String> pages = new HashMap<String, String>();
        Map<String, String> icons = new HashMap<String, String>();
        Cursor cursor = suggest("casa verde");
        // The do-while reads the current row before moving, so it relies on the returned cursor
        // already being on its first row.
        do {
            String title = cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1));
            pages.put(title, cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
            icons.put(title, cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1)));
        } while (cursor.moveToNext());
        cursor.close();

        // Results are keyed by title, so equal sizes also mean every suggestion has a distinct
        // title; two matches sharing a title would collapse into one entry and fail this check.
        assertEquals(matches.length(), pages.size());
        for (int i = 0; i < matches.length(); i++) {
            JSONObject match = matches.getJSONObject(i);
            String title = match.getString("contentTitle");
            String page = "https://www.infinitytv.it/androidtv/index.html";
            // Only EPISODE matches expect detail parameters; every other content type expects the
            // bare index page.
            if (match.getString("contentType").equals("EPISODE")) {
                page += "?Section=EPISODE_DETAIL&title=&name=&id=" + match.getString("contentId") + "&categoryId="
                        + match.getString("categoryId") + "&seasonContentId=" + match.getString("seasonContentId")
                        + "&seasonId=" + match.getString("seasonId");
            }
            assertEquals(page, pages.get(title));
            assertEquals("http://cdn.tvservice.example/thumbs/SMARTTV_SAMSUNG/" + match.getString("urlPictures")
                    + "/poster-vh.jpg", icons.get(title));
        }
        String picked = first(suggest("viaggio"), SearchManager.SUGGEST_COLUMN_INTENT_DATA);
        assertEquals("https://www.infinitytv.it/androidtv/index.html?Section=VOD_DETAIL&title=&name=&id=1001", picked);
        assertEquals(TvBackend.start() + "/static/tv/androidtv/index.html?Section=VOD_DETAIL&title=&name=&id=1001",
                WebViewActivityTest.pageAfterHome(new Intent(Intent.ACTION_VIEW, Uri.parse(picked))
                        .setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class)));
        // A query with no match gives a null cursor, not an empty one.
        assertNull(suggest("nessun titolo simile"));
    }

    /**
     * Reads the named column from the row the cursor is on, then closes the cursor; used where
     * only the top suggestion matters.
     */
    private static String first(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        cursor.close();
        return value;
    }
}
