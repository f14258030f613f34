package it.mediaset.infinity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.Start;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the launcher, a tile of the home page opens the movie's detail page with the stand-in's
 * details, rights, rating and similar titles; the user shares, votes, adds the title to and removes it from his
 * list (the confirmation), and closes the page.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class DetailJobsTest {

    @Test
    public void aHomeTileOpensTheMovieDetailWhereTheUserVotesSharesAndCloses() throws Exception {
        Activity home = Start.home("mario", "password1", activity -> { });
        tile(home, "Il Grande Viaggio").performClick();
        Start.run(3000);
        Activity detail = Start.next(home);
        Start.run(10000);
        assertEquals(DetailActivity.class, detail.getClass());
        View page = page(detail, "Il Grande Viaggio");

        // the details, the average rating (4.2 over half stars) and the rights of a free title: play
        assertEquals("Il Grande Viaggio", ((TextView) shown(page, R.id.movie_detail_title)).getText().toString());
        assertEquals("Due amici attraversano l'Italia in bicicletta.", ((TextView) shown(page, R.id.movie_detail_synopsis)).getText().toString());
        assertEquals("Disponibile fino al 01/01/00", ((TextView) shown(page, R.id.movie_detail_end_date)).getText().toString());
        assertEquals(4.0f, ((RatingBar) shown(page, R.id.movie_detail_rating)).getRating(), 0.01f);
        assertTrue(shown(page, R.id.detail_play_btn).isShown());

        // similar titles: the stand-in's titles sharing a genre
        shown(page, R.id.movie_detail_guarda_anche).performClick();
        Start.run(1000);
        RecyclerView grid = (RecyclerView) shown(page, R.id.detail_fragment_grid);
        List<String> similar = new ArrayList<>();
        for (GenericData g : ServerDataManager.getInstance().getDataModel().getSimilarContents(1001)) similar.add(g.getContentTitle());
        assertEquals("[La Corsa]", similar.toString());
        assertEquals(1, grid.getAdapter().getItemCount());

        // share: a chooser around a text with the title's link on the configured host
        detail.findViewById(R.id.detail_share).performClick();
        Intent chooser = shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://" + Constants.getHost() + "/#!1001/VOD/Il Grande Viaggio", send.getStringExtra(Intent.EXTRA_TEXT));

        // back on the plot tab, vote four stars and close the dialog: the stand-in keeps it as this user's rating
        shown(page, R.id.movie_detail_trama).performClick();
        shown(page, R.id.movie_detail_vote_button).performClick();
        Start.run(2000);
        DialogFragment rating = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("RatingDialog");
        ((RatingBar) rating.getDialog().findViewById(R.id.rating_dialog_ratingview)).setRating(4);
        rating.getDialog().findViewById(R.id.rating_dialog_close_button).performClick();
        Start.run(2000);
        shown(page, R.id.movie_detail_vote_button).performClick();
        Start.run(2000);
        GenericData shownContent = null;
        for (GenericData g : ServerDataManager.getInstance().getDataModel().getDetailData()) if (g.getContentId() == 1001) shownContent = g;
        assertEquals(Integer.valueOf(4), shownContent.getRatingData().getUserExplRating());
        rating.dismiss();
        Start.run(500);

        // my list: added, then removed after the confirmation's "Si"
        shown(page, R.id.detail_mia_lista_btn).performClick();
        Start.run(2000);
        assertTrue(favourites().contains("1001"));
        shown(page, R.id.detail_mia_lista_btn).performClick();
        Start.run(500);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(CustomAlertDialog.class, confirm.getClass());
        confirm.findViewById(R.id.positive_button).performClick();
        Start.run(2000);
        assertFalse(favourites().contains("1001"));

        // close: back to the home page
        detail.findViewById(R.id.detail_close_btn).performClick();
        Start.run(1000);
        assertTrue(detail.isFinishing());

        // the first row (newest first) holds the series Casa Verde, then the film Notte a Milano: the film's tile
        // opens the film's page, and the pager holds no page of the series
        tile(home, "Notte a Milano").performClick();
        Start.run(3000);
        Activity film = Start.next(home);
        Start.run(5000);
        assertEquals(DetailActivity.class, film.getClass());
        ViewPager pager = film.findViewById(R.id.movie_detail_activity_viewpager);
        assertEquals(pager.getScrollX(), page(film, "Notte a Milano").getLeft());
        // nothing before it to swipe back to; the next swipe lands on the next film
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1, false);
        Start.run(1000);
        assertEquals(pager.getScrollX(), page(film, "Il Grande Viaggio").getLeft());

        // a tap on one film and, within the double-tap window, on another: the second film opens
        film.findViewById(R.id.detail_close_btn).performClick();
        Start.run(1000);
        tile(home, "Il Grande Viaggio").performClick();
        tile(home, "Notte a Milano").performClick();
        Start.run(3000);
        Activity second = Start.next(home);
        Start.run(5000);
        ViewPager secondPager = second.findViewById(R.id.movie_detail_activity_viewpager);
        assertEquals(secondPager.getScrollX(), page(second, "Notte a Milano").getLeft());

        // the same list opened for a title it does not hold: the first page, counted as the first of the list
        Activity missing = Robolectric.buildActivity(DetailActivity.class,
                new Intent(second.getIntent()).putExtra(DetailActivity.EXTRA_CONTENTID, -1)).setup().get();
        Start.run(2000);
        ViewPager missingPager = missing.findViewById(R.id.movie_detail_activity_viewpager);
        assertEquals(0, missingPager.getCurrentItem());
        assertEquals("1/" + missingPager.getAdapter().getCount(),
                ((TextView) missing.findViewById(R.id.overlay_header_elements_number)).getText().toString());
    }

    private static String favourites() {
        return InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", "");
    }

    static View tile(Activity home, String title) {
        for (View v : Start.views(home.getWindow().getDecorView(), View.class)) {
            Object d = v.getTag(R.string.viewholder_item_key);
            if (d instanceof GenericData && title.equals(((GenericData) d).getContentTitle())) return v;
        }
        throw new AssertionError("no tile " + title);
    }

    /** The pager's page of that title (the pager keeps the neighbouring titles' pages too). */
    static View page(Activity detail, String title) {
        for (View v : Start.views(detail.findViewById(R.id.movie_detail_activity_viewpager), TextView.class)) {
            if (v.getId() == R.id.movie_detail_title && title.contentEquals(((TextView) v).getText())) {
                while (v.getParent() != detail.findViewById(R.id.movie_detail_activity_viewpager)) v = (View) v.getParent();
                return v;
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** The view with that id shown under root. */
    static View shown(View root, int id) {
        for (View v : Start.views(root, View.class)) {
            if (v.getId() == id && v.isShown()) return v;
        }
        throw new AssertionError("nothing shown with id " + root.getResources().getResourceEntryName(id));
    }
}
