/*
 * Signs mario in, opens a series from a home tile and checks its title, synopsis, season label,
 * season tiles and episode names, as read from views that are shown. It then switches seasons
 * twice, once through the season menu and once through a season tile, and last opens an episode's
 * description. While this runs, a handler on a JDK logger keeps every message logged there, and no
 * kept message may contain "resultObj". The helpers text and texts read view texts from the
 * window's decor view, with texts keeping each shown TextView with the id, in view order.
 */
package it.mediaset.infinity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import it.mediaset.infinity.Start;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * From the launcher, a series tile opens the series detail (Retrofit requests) with its seasons and
 * the first season's episodes; the season menu and a season tile (an EventBus event) switch the episodes; an
 * episode's name opens its description.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class SeriesJobsTest {

    @Test
    public void aSeriesTileOpensItsSeasonsEpisodesAndAnEpisodesDescription() throws Exception {
        // the Retrofit requests of a release build write no bodies to the log
        List<String> okHttpLog = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Every message logged to the JDK logger of this name during the test is kept, so one
        // check can search them all.
        java.util.logging.Logger okHttp = java.util.logging.Logger.getLogger("okhttp3.OkHttpClient");
        okHttp.addHandler(new java.util.logging.Handler() {
            @Override public void publish(java.util.logging.LogRecord r) { okHttpLog.add(r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        Activity home = Start.home("mario", "password1", activity -> { });
        DetailJobsTest.tile(home, "Casa Verde").performClick();
        Start.run(3000);
        Activity series = Start.next(home);
        Start.run(12000);
        assertEquals(SeriesDetailActivity.class, series.getClass());
        assertEquals("Casa Verde", text(series, R.id.series_title_text));
        assertEquals("Una famiglia e la sua vecchia casa in campagna.", text(series, R.id.series_detail_synopsis));
        assertEquals("STAGIONE 1", text(series, R.id.serie_detail_seasons_text));
        // Joining the messages with newlines lets a single contains check cover all of them; with
        // no message logged the check passes.
        assertFalse(String.join("\n", okHttpLog).contains("resultObj"));
        // Only shown views are kept, so two season tiles give "[1, 2]" in the order the view tree
        // yields them.
        assertEquals("[1, 2]", texts(series, R.id.season_number_text).toString());
        assertEquals("[Stagione 1, episodio 1, Stagione 1, episodio 2]", texts(series, R.id.episode_name).toString());

        // the season menu: its second season
        series.findViewById(R.id.serie_detail_seasons_button).performClick();
        View menu = series.findViewById(R.id.season_menu);
        assertTrue(menu.isShown());
        // The match is on the exact lower-case text "stagione 2" and every match is clicked; with
        // no match nothing is clicked and the season label check below fails.
        for (View v : Start.views(menu, TextView.class)) {
            if ("stagione 2".contentEquals(((TextView) v).getText())) v.performClick();
        }
        Start.run(8000);
        assertFalse(menu.isShown());
        assertEquals("STAGIONE 2", text(series, R.id.serie_detail_seasons_text));
        assertEquals("[Stagione 2, episodio 1, Stagione 2, episodio 2]", texts(series, R.id.episode_name).toString());

        // a season tile posts SeasonNumberClickEvent: the first season's episodes again
        View tile = null;
        // If several shown or hidden views have this id and the text "1", the last one found is
        // kept.
        for (View v : Start.views(series.getWindow().getDecorView(), TextView.class)) {
            if (v.getId() == R.id.season_number_text && "1".contentEquals(((TextView) v).getText())) tile = v;
        }
        while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
        tile.performClick();
        Start.run(8000);
        assertEquals("[Stagione 1, episodio 1, Stagione 1, episodio 2]", texts(series, R.id.episode_name).toString());

        // an episode's name: its description over the page
        DetailJobsTest.shown(series.getWindow().getDecorView(), R.id.episode_name).performClick();
        Start.run(1000);
        assertTrue(series.findViewById(R.id.series_description_screen).isShown());
        assertEquals("Casa Verde, stagione 1, episodio 1.", text(series, R.id.desc_description_textview));
        assertEquals("Con: Cast Stand-in", text(series, R.id.desc_actors_textview));
        assertEquals("Disponibile fino al 01/01/2100", text(series, R.id.desc_validity_textview));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) DetailJobsTest.shown(activity.getWindow().getDecorView(), id)).getText().toString();
    }

    /**
     * Filtering on isShown leaves out views with the same id that are hidden, so only what the
     * page shows is compared.
     */
    private static List<String> texts(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        for (View v : Start.views(activity.getWindow().getDecorView(), TextView.class)) {
            if (v.getId() == id && v.isShown()) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }
}
