/*
 * Refreshes the stored recommendations from a remote JSON feed and posts some of them as
 * home-screen cards, running each request on the IntentService worker thread. onHandleIntent
 * fetches the feed with fetchStream and parses it with RecommendationParser. It then replaces
 * every row in RecommendationDao, clears the shown flags and calls postRecommendations(5). The
 * shared state is the "recommendationPref" preferences, where each key is an item id as a string
 * and true means that item was already picked. postRecommendations picks random unflagged items,
 * flags them, and builds each notification with RecommendationBuilder, using the item id as both
 * the notification id and the image file id.
 */
package com.accenture.infinity.tv.recommendation;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.accenture.infinity.tv.AppApplication;
import com.accenture.infinity.tv.analytics.Analytics;
import com.accenture.infinity.tv.analytics.AnalyticsApplication;
import com.accenture.infinity.tv.data.model.RecommendationItem;
import com.accenture.infinity.tv.data.network.RecommendationParser;
import com.accenture.infinity.tv.data.db.RecommendationDao;
import com.accenture.infinity.tv.util.CrashReporter;

import it.mediaset.infinitytv.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * {@link IntentService} that downloads the latest contents, stores them and posts them as
 * recommendation cards.
 */
public class UpdateRecommendationsService extends IntentService {

    /**
     * Fetched lazily in onHandleIntent and reused by postRecommendations, which requires that it
     * was set first.
     */
    private NotificationManager notificationManager;

    public UpdateRecommendationsService() {
        super("RecommendationsService");
    }

    /* JSON CONTENTS, reading from feed */
    private InputStream fetchStream(String strURL) throws IOException {
        // The URL goes through AppApplication.route before it is opened. The caller owns the
        // returned stream and must close it.
        URL url = new URL(AppApplication.route(strURL));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Read timeout is 10 s and connect timeout is 15 s. Expiry surfaces as an IOException to
        // onHandleIntent.
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);

        // Starts the query
        conn.connect();
        return conn.getInputStream();
    }

    /**
     * Posts {@code n} recommendation cards, each for a stored item that was not shown yet.
     */
    private void postRecommendations(int n) {
        try {
            SharedPreferences sharedPref = getSharedPreferences("recommendationPref", MODE_PRIVATE);
            RecommendationDao recommendationDao = new RecommendationDao(this);
            recommendationDao.open();
            // Items are read once. Later lookups reopen the DAO per chosen id.
            ArrayList<RecommendationItem> allItems = recommendationDao.getAllItems();
            recommendationDao.close();

            // Posts at most n cards and stops early once every stored item is flagged. An empty
            // table also stops here, before allItems.get(size - 1) could fail.
            for (int i = 0; i < n; i++) {
                boolean anyFree = false;
                for (RecommendationItem item : allItems) {
                    if (!sharedPref.getBoolean(Long.toString(item.getId()), false)) {
                        anyFree = true;
                        break;
                    }
                }
                if (!anyFree) {
                    break;
                }
                boolean isChecked = false;
                while (!isChecked) {
                    // Candidates are drawn by getRandomId with the last stored item's id as its
                    // argument, and drawing repeats until an unflagged key comes up.
                    String randomId = Long.toString(AppApplication.getRandomId(allItems.get(allItems.size() - 1).getId()));
                    if (!sharedPref.getBoolean(randomId, false)) {
                        // The flag is committed before the lookup. An id with no row is therefore
                        // still marked, and its slot is used up without posting a card.
                        sharedPref.edit().putBoolean(randomId, true).commit();
                        recommendationDao.open();
                        RecommendationItem itemsDictionary = recommendationDao.getItem(Long.parseLong(randomId));
                        recommendationDao.close();
                        if (itemsDictionary != null) {
                            RecommendationBuilder builder = new RecommendationBuilder()
                                    .setContext(getApplicationContext())
                                    .setSmallIcon(R.drawable.infinity_logo);


                            Bitmap logo = AppApplication.loadBitmap(
                                    itemsDictionary.getCardImageUrl(), 181, 267);

                            Notification notification = builder
                                    .setBackgroundImage(AppApplication.loadBitmap(
                                            itemsDictionary.getBackgroundImageUrl(), 1280, 720))
                                    .setLargeIcon(logo)
                                    .setBackgroundUri(itemsDictionary.getBackgroundImageUrl())
                                    .setId((int) itemsDictionary.getId())
                                    .setTitle(itemsDictionary.getTitle())
                                    .setIntent(AppApplication.buildPendingIntent(
                                            this, itemsDictionary, (int) itemsDictionary.getId()))
                                    .build();

                            // Posting with the item id replaces any existing card for the same id
                            // instead of adding a second one.
                            notificationManager.notify((int) itemsDictionary.getId(), notification);
                            Analytics.trackEvent((AnalyticsApplication) getApplication(), "Recommendation Service", "Updating card: " + itemsDictionary.getTitle());
                        }

                        isChecked = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets keys "1" through "n" to false in a single commit, e.g. n = 20 clears "1".."20". Keys
     * above n keep their old values.
     */
    private void resetNotificationFlags(int n) {
        SharedPreferences sharedPref =
                getSharedPreferences("recommendationPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        for (int i = 1; i <= n; i++) {
            editor.putBoolean(Long.toString(i), false);
        }
        editor.commit();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (notificationManager == null) {
            notificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(
                            Context.NOTIFICATION_SERVICE);
        }

        List<RecommendationItem> recommendations = new ArrayList<>();

        try {
            InputStream stream = null;
            RecommendationParser recommendationParser = new RecommendationParser();
            Log.d("RecommendationsService", "------------------------------------------------");
            Log.d("RecommendationsService", "RECOMMENDATION_URL: http://www.tvservice.example/AVS/besc?action=GetArrayContentList&channel=PS&serviceName=INFINITY&isAnonymous=true&callerPageId=0&callerPage=HOMEPAGE&callerPageName=HOMEPAGE&userClusterName=ANONYMOUS&hits=20&categoryId=-5&categoryName=AGGIUNTI+DI+RECENTE&contentType=CATEGORY_LEAF");
            Log.d("RecommendationsService", "------------------------------------------------");
            stream = fetchStream("http://www.tvservice.example/AVS/besc?action=GetArrayContentList&channel=PS&serviceName=INFINITY&isAnonymous=true&callerPageId=0&callerPage=HOMEPAGE&callerPageName=HOMEPAGE&userClusterName=ANONYMOUS&hits=20&categoryId=-5&categoryName=AGGIUNTI+DI+RECENTE&contentType=CATEGORY_LEAF");

            try {
                // On a JSONException the service returns before touching the database, so the
                // previously stored items and flags stay as they were. The finally block closes
                // the stream in every case.
                recommendations = recommendationParser.parse(stream);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            } finally {
                stream.close();
            }

            RecommendationDao recommendationDao = new RecommendationDao(this);
            recommendationDao.open();
            // The old rows are deleted and the flags reset before the new items are inserted, so
            // stale ids cannot be posted.
            recommendationDao.deleteAll();
            resetNotificationFlags(recommendations.size());

            for (RecommendationItem item : recommendations) {
                // The text between the first and second '#' is kept, e.g. "x#detail/9#y" gives a
                // detail URL ending in "#detail/9".
                if (item.getUrl().contains("#")) {
                    item.setDetailUrl("https://www.infinitytv.it/androidtv/index.html#" + item.getUrl().split("#")[1]);
                }
                // Each item takes the id assigned by the database, which is the id
                // postRecommendations later looks up and flags.
                item.setId(recommendationDao.insertItem(item.getTitle(), item.getCardImageUrl(), item.getBackgroundImageUrl(), item.getUrl()).getId());
            }
            recommendationDao.close();

            postRecommendations(5);

        } catch (IOException e) {
            CrashReporter.logException(e);
        } catch (XmlPullParserException e) {
            CrashReporter.logException(e);
        }
    }
}
