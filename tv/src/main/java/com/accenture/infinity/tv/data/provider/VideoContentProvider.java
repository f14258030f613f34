package com.accenture.infinity.tv.data.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.accenture.infinity.tv.activity.WebViewActivity;
import com.accenture.infinity.tv.util.CrashReporter;
import com.accenture.infinity.tv.data.model.ContentItem;
import com.accenture.infinity.tv.data.network.ApiClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VideoProvider acts as a bridge between the Cursor containing data for
 * suggestions and the SearchManager. This class is one of the most
 * integrated with the Android Platform as it is used by the system to generate
 * suggestions.
 * The searches are sent to the remote content service and the results are returned in the form of a cursor.
 * The Cursor contains at least the required columns for searchable suggestions. The implementation includes
 * the proposed columns to allow the suggestions to span 2 lines of text and include an icon in an image view.
 * It also include a column for a data string that can be used by an activity to open the content from the suggestion.
 */
public class VideoContentProvider extends ContentProvider {


    private static String logTag = "VideoContentProvider"; //Debug setting

    /**
     * The authority for this provider
     */
    static public String authority = "com.accenture.infinity.tv";				                                //Authority for the ContentProvider

    /**
     * UriMatcher, used to decode incoming URIs.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Builds up a UriMatcher for search suggestion queries.
     */
    private static UriMatcher buildUriMatcher() {

        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);

        Log.d(logTag, "suggest_uri_path_query: " + SearchManager.SUGGEST_URI_PATH_QUERY);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, 0);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 0);

        return matcher;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 0:
                return SearchManager.SUGGEST_MIME_TYPE;
            case 1:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /*
        Infinity Tv Settings
     */
    private static String searchUrl = "http://www.tvservice.example/AVS/besc";

    ApiClient apiClient = new ApiClient();
    ArrayList<ContentItem> lastResults = new ArrayList<ContentItem>();

    /**
     * Builds a suggestion cursor from the given results, positioned at the first row,
     * or returns null if there are no results.
     */
    private Cursor buildCursor(ArrayList<ContentItem> results){
        //Each resultString represents a search candidate that has a number of columns (defined in columns).
        //List of columns that will be returned by the query (key).
        String[] columns = {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_ICON_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA};
        MatrixCursor cursor = new MatrixCursor(columns);

        for (int i = 0; i < results.size(); i++){
            String[] resultString;
            if (results.get(i).getContentType().equalsIgnoreCase("VOD")){
                resultString = new String[]{
                    Integer.toString(i), //Unique Id for the entry. Must be unique with the cursor or an exception is thrown (column _ID).
                    results.get(i).getTitle(),
                    results.get(i).getDescription(),
                    results.get(i).getPosterVhUrl(),
                    results.get(i).getPosterHhUrl(),
                    "https://www.infinitytv.it/androidtv/index.html?Section=VOD_DETAIL&title=&name=&id=" + results.get(i).getContentId()};
            }else{
                if (results.get(i).getContentType().equalsIgnoreCase("EPISODE") || results.get(i).getContentType().equalsIgnoreCase("SEASON")){
                    resultString = new String[]{
                        Integer.toString(i), //Unique Id for the entry. Must be unique with the cursor or an exception is thrown (column _ID).
                        results.get(i).getTitle(),
                        results.get(i).getDescription(),
                        results.get(i).getPosterVhUrl(),
                        results.get(i).getPosterHhUrl(),
                        "https://www.infinitytv.it/androidtv/index.html?Section=EPISODE_DETAIL&title=&name=&id=" + results.get(i).getContentId() + "&categoryId=" + results.get(i).getCategoryId() + "&seasonContentId=" + results.get(i).getSeasonContentId() + "&seasonId=" + results.get(i).getSeasonId()};
                }else{
                    resultString = new String[]{
                        Integer.toString(i), //Unique Id for the entry. Must be unique with the cursor or an exception is thrown (column _ID).
                        results.get(i).getTitle(),
                        results.get(i).getDescription(),
                        results.get(i).getPosterVhUrl(),
                        results.get(i).getPosterHhUrl(),
                        "https://www.infinitytv.it/androidtv/index.html"};
                }
            }
            cursor.addRow(resultString);
        }

        if(cursor == null) //Don't return empty cursor
            return null;
        else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }

    /**
     * Sends the search text to the remote content service and returns a cursor with the search result.
     * If nothing matches, a null Cursor is returned.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        Cursor cursor;
        if (WebViewActivity.permissionGranted){
            Log.d(logTag, "Use the UriMatcher to see what kind of query we have and format the db query accordingly - URI: " + uri);
            switch (uriMatcher.match(uri)) {
                case 0:
                    if (selectionArgs == null) {
                        throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                    }
                    Log.d(logTag, "search suggest: " + selectionArgs[0] + " URI: " + uri);

                    ArrayList<ContentItem> searchResults = new ArrayList<ContentItem>();

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "SearchContents"));
                    params.add(new BasicNameValuePair("channel", "PS"));
                    params.add(new BasicNameValuePair("service", "INFINITY"));
                    params.add(new BasicNameValuePair("exactMatch", "N"));
                    params.add(new BasicNameValuePair("userClusterName", "ANONYMOUS"));
                    params.add(new BasicNameValuePair("orderBy", "relevance"));
                    params.add(new BasicNameValuePair("sortDirection", "asc"));
                    params.add(new BasicNameValuePair("query", selectionArgs[0]));
                    JSONObject json = apiClient.makeHttpRequest(searchUrl, "GET", params, null);
                    Log.d("Search items: ", json.toString());

                    try {
                        JSONObject dataObj = json.getJSONObject("resultObj");
                        JSONArray contentsArr = dataObj.getJSONArray("contentList");
                        String contentId = "", contentTitle = "", title = "", picture = "", seasonContentId = "", seasonId = "", category = "", categoryId = "";

                        if (contentsArr.length() > 0) {
                            for (int ix = 0; ix < contentsArr.length(); ix++) {
                                JSONObject itemJObj = contentsArr.getJSONObject(ix);

                                contentId = itemJObj.getString("contentId");
                                contentTitle = itemJObj.getString("contentTitle");
                                title = new String(contentTitle.getBytes("ISO-8859-1"), "UTF-8");
                                picture =  itemJObj.getString("urlPictures");
                                category = itemJObj.getString("contentType");

                                try {
                                    seasonContentId = itemJObj.getString("seasonContentId");
                                } catch (Exception e) {
                                    seasonContentId = "";
                                }

                                try {
                                    seasonId = itemJObj.getString("seasonId");
                                } catch (Exception e) {
                                    seasonId = "";
                                }

                                try {
                                    categoryId = itemJObj.getString("categoryId");
                                } catch (Exception e) {
                                    categoryId = "";
                                }

                                ContentItem item = new ContentItem();
                                item.setContentId(contentId);
                                item.setTitle(title);
                                item.setDescription("");
                                item.setPosterHhUrl("http://cdn.tvservice.example/thumbs/SMARTTV_SAMSUNG/" + picture + "/poster-hh.jpg");
                                item.setPosterVhUrl("http://cdn.tvservice.example/thumbs/SMARTTV_SAMSUNG/" + picture + "/poster-vh.jpg");
                                item.setPosition(0);
                                item.setContentType(category);
                                item.setSeasonContentId(seasonContentId);
                                item.setSeasonId(seasonId);
                                item.setCategoryId(categoryId);
                                searchResults.add(item);
                            }
                        }
                    } catch (JSONException e) {
                        CrashReporter.logException(e);
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        CrashReporter.logException(e);
                        e.printStackTrace();
                    }
                    //Keep a copy of the results
                    lastResults = new ArrayList<ContentItem>(searchResults);
                    cursor = buildCursor(searchResults);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown Uri: " + uri);
            }
        }
        else{
            Log.d(logTag, "Permission Denied");
            cursor = null;
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
