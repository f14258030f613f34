package it.mediaset.infinity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.viewpager.widget.ViewPager;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.data.params.GetHeaderInfoParams;
import it.mediaset.infinitytv.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Home, the categories menu, a category node, its tags and a leaf with sort and filters, from the app's start. */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class BrowseJobsTest {

    @Test
    public void homeMenuCategoryTagAndLeafWithSortAndFilters() throws Exception {
        Screen screen = new Screen((HomeActivity) Start.home("mario", "password1", activity -> { }));
        HomeActivity home = screen.home;

        // Home: the header carousel of category 0 and its rows in the server's order, each with its titles
        assertEquals(3 + 2, ((ViewPager) home.findViewById(R.id.image_header_viewpager)).getAdapter().getCount()); // two wrap-around pages
        // a new header reply opens the carousel on its first header, not on the copy of the last
        List<Message> received = new CopyOnWriteArrayList<>();
        Handler listener = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        ServerDataManager.getInstance().addBaseMessageListener(listener);
        ServerDataManager.getInstance().requestGetHeaderInfo(new GetHeaderInfoParams("0"));
        Start.await(received, 207);
        ServerDataManager.getInstance().removeBaseMessageListener(listener);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.image_header_viewpager)).getCurrentItem());
        List<String> texts = Screen.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Aggiunti di recente", "In evidenza", "Serie da non perdere", "News")));
        assertTrue(texts.indexOf("In evidenza") < texts.indexOf("Serie da non perdere"));
        screen.tile("Detective Rossi");

        // The categories panel of the bottom bar: the catalogue tree's top items, then the user's sections
        screen.tap(home.findViewById(R.id.category_image_view));
        assertEquals(Arrays.asList("Collezioni", "La mia area", "Canali live", "Serie tv", "Film", "Home", "Sta vedendo", "La mia lista", "Noleggiati"),
                Screen.texts(home.findViewById(R.id.menu_categories_fragment_linear_layout)));

        // A category node: its leaves as rows and its contents' tags
        screen.tap(Start.text(home.findViewById(R.id.menu_categories_fragment_linear_layout), "Film"));
        assertTrue(screen.current() instanceof CategoryNodeFragment);
        texts = Screen.texts(screen.current().getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Avventura", "Commedia", "Documentari", "Citta", "Sport")));
        screen = CollectionNewsLiveJobsTest.recreate(screen);   // a configuration change re-creates the page with the same category
        texts = Screen.texts(screen.current().getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Avventura", "Commedia", "Documentari", "Citta", "Sport")));
        screen = CollectionNewsLiveJobsTest.pickProfile(screen);
        home = screen.home;
        screen.menu("Film");

        // A tag opens the category the server gives for it
        screen.tap(Start.text(screen.current().getView(), "Sport"));
        assertTrue(screen.current() instanceof CategoryLeafFragment);
        assertEquals(Arrays.asList("Il Grande Viaggio", "La Corsa"), screen.grid());
        screen = CollectionNewsLiveJobsTest.recreate(screen);   // a configuration change re-creates the page with the same titles
        assertEquals(Arrays.asList("Il Grande Viaggio", "La Corsa"), screen.grid());
        screen = CollectionNewsLiveJobsTest.pickProfile(screen);
        home = screen.home;

        // A leaf from its row's title, then sorted by title, then filtered to original audio
        screen.menu("Film");
        screen.tap(Start.text(screen.current().getView(), "Commedia"));
        assertEquals(Arrays.asList("Notte a Milano", "Sotto il Mare", "Risate in Famiglia"), screen.grid());
        screen.tap(home.findViewById(R.id.overlay_header_visualization_toggle));
        screen.tap(Start.text(home.findViewById(R.id.sub_menu_filter), "Titolo"));
        assertEquals(Arrays.asList("Notte a Milano", "Risate in Famiglia", "Sotto il Mare"), screen.grid());
        screen.tap(home.findViewById(R.id.overlay_header_filter_button));
        screen.tap(Start.text(home.findViewById(R.id.sub_menu_filter), "Audio lingua originale"));
        assertEquals(Arrays.asList("Notte a Milano", "Risate in Famiglia"), screen.grid());
        GetContentListParams sent = ServerDataManager.getInstance().getDataModel().getLeafFilterParams();
        assertEquals("contentTitle", sent.getOrderBy());
        assertEquals("asc", sent.getSortDirection());
        assertEquals("original", sent.getFilterLanguage());

        // the filter rules: both subtitle choices go joined, a second tap takes a choice back, the sort stays
        screen.tap(Start.text(home.findViewById(R.id.sub_menu_filter), "Sottotitoli in italiano"));
        screen.tap(Start.text(home.findViewById(R.id.sub_menu_filter), "Sottotitoli in lingua originale"));
        sent = ServerDataManager.getInstance().getDataModel().getLeafFilterParams();
        assertEquals("italian,original", sent.getFilterSubtitles());
        screen.tap(Start.text(home.findViewById(R.id.sub_menu_filter), "Sottotitoli in italiano"));
        screen.tap(Start.text(home.findViewById(R.id.sub_menu_filter), "Audio lingua originale"));
        sent = ServerDataManager.getInstance().getDataModel().getLeafFilterParams();
        assertEquals("original", sent.getFilterSubtitles());
        assertNull(sent.getFilterLanguage());
        assertEquals("contentTitle", sent.getOrderBy());
        assertEquals(1, sent.getOffset());
    }
}
