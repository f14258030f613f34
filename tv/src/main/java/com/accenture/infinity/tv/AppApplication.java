package com.accenture.infinity.tv;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.accenture.infinity.tv.activity.WebViewActivity;
import com.accenture.infinity.tv.data.model.RecommendationItem;
import com.accenture.infinity.tv.data.model.TrackInfo;
import com.accenture.infinity.tv.util.CrashReporter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the state shared by the screens, the recommendation service and the search provider. The
 * content fields are set by the page, through AndroidTvBridge, before WebViewActivity.playContent
 * starts the player.
 */
public class AppApplication extends Application {

    public static boolean appClosed;
    public static boolean connectionErrorShown;
    public static boolean isSeries;
    public static boolean playerActive;
    public static String audioPrefix = "\nAudio: ";
    public static String subPrefix = "Sub: ";
    public static String contentId;
    public static String contentKind;
    public static String contentTitle;
    public static String contentUrl;
    public static String customData;
    public static String defaultContentId;
    public static String defaultSetting;
    public static String deviceManufacturer = Build.MANUFACTURER;
    public static String trackData = "";
    public static long bookmark;
    public static final Map<String, String> contentSessionStore = new HashMap<String, String>();
    public static final Map<String, String> userSessionStore = new HashMap<String, String>();
    public static Iterable<TrackInfo> trackInfos = new ArrayList<TrackInfo>();

    /**
     * Returns the url with its scheme and host replaced by the base url that the setting "tv.hosts"
     * (a system property) gives for the host; path, query and fragment stay. The setting lists
     * comma-separated host=baseUrl pairs, e.g. "www.tvservice.example=http://127.0.0.1:8080". A host
     * that is not listed is called as the code names it.
     */
    public static String route(String url) {
        String host = Uri.parse(url).getHost();
        if (host != null) {
            for (String pair : System.getProperty("tv.hosts", "").split(",")) {
                String[] hostAndBase = pair.split("=", 2);
                if (hostAndBase.length == 2 && hostAndBase[0].trim().equals(host)) {
                    return hostAndBase[1].trim() + url.substring(url.indexOf(host) + host.length());
                }
            }
        }
        return url;
    }

    /**
     * Downloads an image and scales it to width x height. Returns null when it cannot be loaded.
     */
    public static Bitmap loadBitmap(String url, int width, int height) {
        try {
            InputStream stream = new URL(route(url)).openStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            CrashReporter.logException(e);
            return null;
        }
    }

    /**
     * Draws a recommendation id from 1 to max. Ids start at 1 in the recommendation database.
     */
    public static long getRandomId(long max) {
        return 1 + (long) (Math.random() * max);
    }

    public static long pickRecommendationId(long max) {
        return getRandomId(max);
    }

    /**
     * The card's intent opens WebViewActivity on the item's detail page; the activity posts a new
     * card in its place.
     */
    public static PendingIntent buildPendingIntent(Context context, RecommendationItem item, int id) {
        Intent intent = new Intent(context, WebViewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("MovieDetailUrl", item.getUrl())
                .putExtra("NotificationId", id)
                .putExtra("MovieDetailTitle", item.getTitle());
        return PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent createContentIntent(Context context,
            com.accenture.infinity.tv.data.common.RecommendationItem item, int id) {
        return buildPendingIntent(context, item, id);
    }
}
