/*
 * Helpers for the series flow. They decide whether a clicked content item opens the series detail
 * screen, start that screen, and build the request parameters for the last-viewed list. They also
 * store two JSON values in one private SharedPreferences file using Gson: the series content
 * counts and the last-viewed content list. Each value has its own key, and each saved value
 * replaces the previous one.
 */
package it.mediaset.infinity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.mediaset.infinity.activity.BaseFragmentActivity;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.SeriesContentCounts;
import it.mediaset.infinity.data.params.GetArrayContentListParams;

import java.util.ArrayList;

public class SeriesUtils {

    public static final String SERIES_PREFS_NAME = "SeriesPrefsFile";
    private static final String KEY_CONTENT = "SeriesContentKey";
    private static final String KEY_LAST_VIEWED_CONTENT = "SeriesLastViewedContentKey";

    /**
     * @param clickedContent Il contenuto su cui l'utente ha cliccato
     * @return True in caso di accesso alla schermata series detail, false altrimenti
     */
    public static Boolean isFlowOfSeriesDetail(GenericData clickedContent) {
        // Both ids must be positive; for example, seriesId 12 with seriesContentId 0 returns
        // false.
        return (clickedContent.getSeriesId().intValue() > 0 && clickedContent.getSeriesContentId().intValue() > 0);
    }

    public static void moveToSeriesDetail(Activity activity, GenericData clickedContent) {

        // A null activity makes this a no-op; any other activity must be a BaseFragmentActivity,
        // or the cast throws ClassCastException.
        if (activity != null)
            ((BaseFragmentActivity)activity).startSeriesDetailActivity(clickedContent);

    }

    public static GetArrayContentListParams getLastViewedContectRequestParams() {
        GetArrayContentListParams seriesListRequestParams = new GetArrayContentListParams(-2);
        seriesListRequestParams.setContentType("CATEGORY_LEAF");
        seriesListRequestParams.setCategoryName("");

        // The request is anonymous exactly when the network service holds no AVS cookie.
        if (ServerDataManager.getInstance().getNetworkService().getAvsCookie() != null)
            seriesListRequestParams.setAnonymous(false);
        else
            seriesListRequestParams.setAnonymous(true);

        //hits
        seriesListRequestParams.setHits(ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.homepages.array.hits"));

        //callerPage + callerPageId
        seriesListRequestParams.setCallerPage(ServerDataManager.getInstance().getDataModel().getCallerPage());
        // The caller page values are copied from the data model's current state at the moment this
        // is called.
        seriesListRequestParams.setCallerPageId(ServerDataManager.getInstance().getDataModel().getCallerPageId());
        seriesListRequestParams.setCallerPageName(ServerDataManager.getInstance().getDataModel().getCallerPageName());

        seriesListRequestParams.setShowSeries("Y");

        return seriesListRequestParams;
    }

    /*METODI SHARED PREFERENCES*/

    public static void saveSeriesContentCountToSP(Context context, SeriesContentCounts seriesContent) {
        // All four preference methods use the same file; the two keys keep the counts apart from
        // the list.
        SharedPreferences.Editor editor = context.getSharedPreferences(SERIES_PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(seriesContent);
        editor.putString(KEY_CONTENT, json);
        // commit writes synchronously, so the value is stored on disk before the method returns.
        editor.commit();
    }

    public static SeriesContentCounts getSeriesContentCountFromSP(Context context) {

        // When nothing has been saved yet, a newly constructed SeriesContentCounts is returned
        // instead of null.
        SharedPreferences settings = context.getSharedPreferences(SERIES_PREFS_NAME, Context.MODE_PRIVATE);
        String json = settings.getString(KEY_CONTENT, null);
        SeriesContentCounts seriesContentCount = new SeriesContentCounts();
        if (json != null) {
            Gson gson = new Gson();
            seriesContentCount = gson.fromJson(json, SeriesContentCounts.class);
        }
        return seriesContentCount;
    }

    public static void saveLastViewedContentToSP(Context context, ArrayList<GenericData> lastViewedContent) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SERIES_PREFS_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(lastViewedContent);
        editor.putString(KEY_LAST_VIEWED_CONTENT, json);
        editor.commit();
    }

    public static ArrayList<GenericData> getLastViewedContentCountFromSP(Context context) {

        SharedPreferences settings = context.getSharedPreferences(SERIES_PREFS_NAME, Context.MODE_PRIVATE);
        String json = settings.getString(KEY_LAST_VIEWED_CONTENT, null);
        ArrayList<GenericData> lastViewedContentList = new ArrayList<GenericData>();
        if (json != null) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson rebuilds GenericData items
            // rather than untyped maps; with nothing saved, an empty list is returned.
            lastViewedContentList = gson.fromJson(json, new TypeToken<ArrayList<GenericData>>() {
            }.getType());
        }
        return lastViewedContentList;
    }
}
