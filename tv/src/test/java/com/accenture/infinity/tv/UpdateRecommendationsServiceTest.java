/*
 * Runs UpdateRecommendationsService once under Robolectric against TvBackend's server and checks
 * three outputs: the rows stored through RecommendationDao, the notification cards posted, and the
 * page a card's content intent leads to.
 */
package com.accenture.infinity.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.accenture.infinity.tv.activity.WebViewActivity;
import com.accenture.infinity.tv.data.db.RecommendationDao;
import com.accenture.infinity.tv.data.model.RecommendationItem;
import com.accenture.infinity.tv.recommendation.UpdateRecommendationsService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateRecommendationsServiceTest {

    /**
     * The service stores the recently added contents and posts five cards; a card opens its title's page
     * after the home page.
     */
    @Test
    public void fetchesStoresAndPostsCards() throws Exception {
        // Fetched straight from the backend before the service runs, as the list the stored rows
        // are compared with.
        JSONArray expected = TvBackend.besc("action=GetArrayContentList&categoryId=-5&hits=20")
                .getJSONObject("resultObj").getJSONArray("contentList");
        Context context = RuntimeEnvironment.getApplication();

        // create() followed by handleIntent() runs the service's work synchronously on the test
        // thread, so its results are ready on the next line.
        Robolectric.buildIntentService(UpdateRecommendationsService.class, new Intent()).create().handleIntent();

        RecommendationDao dao = new RecommendationDao(context);
        dao.open();
        ArrayList<RecommendationItem> stored = dao.getAllItems();
        dao.close();
        // Stored ids run from 1 to n in the backend's order, and the i-th stored title equals the
        // i-th contentTitle, so this also checks that the order is kept.
        assertEquals(expected.length(), stored.size());
        for (int i = 0; i < stored.size(); i++) {
            assertEquals(i + 1, stored.get(i).getId());
            assertEquals(expected.getJSONObject(i).getString("contentTitle"), stored.get(i).getTitle());
        }
        List<Notification> cards = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly five cards are expected, whatever the stored count.
        assertEquals(5, cards.size());
        Notification card = cards.get(0);
        assertEquals("recommendation", card.category);
        // The card's background image URI must open for reading through the content resolver;
        // openFileDescriptor throws otherwise.
        assertNotNull(context.getContentResolver().openFileDescriptor(
                Uri.parse(card.extras.getString(Notification.EXTRA_BACKGROUND_IMAGE_URI)), "r"));
        Intent open = shadowOf(card.contentIntent).getSavedIntent();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        String title = card.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        // Scans every stored item with |=, so the card need not be the first stored item; it
        // passes when any item matches both the card's title and its MovieDetailUrl extra.
        boolean found = false;
        for (RecommendationItem item : stored) {
            found |= item.getTitle().equals(title) && item.getUrl().equals(open.getStringExtra("MovieDetailUrl"));
        }
        assertTrue(title, found);

        String page = open.getStringExtra("MovieDetailUrl");
        assertTrue(page, page.startsWith("https://www.infinitytv.it/androidtv/index.html"));
        // The expected page is the card's URL with the app's page host replaced by TvBackend's
        // /static/tv path, the same mapping that start() writes into tv.hosts.
        assertEquals(page.replace("https://www.infinitytv.it", TvBackend.start() + "/static/tv"),
                WebViewActivityTest.pageAfterHome(open));
    }
}
