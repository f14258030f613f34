/*
 * Drives the phone search from the bottom bar within one activity. Text set on the autocomplete
 * box is left to settle with Start.run; after that, the latest popup window holds the suggestions,
 * while the data model's search result and the grid adapter hold the results. Three queries share
 * the same box in turn: a matching prefix, one that matches nothing, and the prefix again, so that
 * a suggestion row can be clicked. The two helpers turn views and results into string lists, so
 * whole lists are compared at once, in order.
 */
package it.mediaset.infinity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.activity.DetailActivity;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * From the launcher, the bottom bar's search: a typed prefix brings the stand-in's suggestions and the
 * results page, a suggestion opens its title, and a query that matches nothing shows the empty state with the
 * stand-in's proposals.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class SearchJobsTest {

    @Test
    public void aTypedPrefixGivesSuggestionsAndResultsAndNoMatchGivesTheEmptyState() throws Exception {
        Activity home = Start.home("mario", "password1", activity -> { });
        home.findViewById(R.id.search_image_view).performClick();
        Start.run(3000);
        EditText box = home.findViewById(R.id.header_fragment_search_autocomplete_edittext);
        assertTrue(box.isShown());

        box.setText("viag");
        Start.run(4000);
        // getLatestPopupWindow gives the last popup the app showed; it is read again after the
        // later query, since another one may be shown.
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Comparing the list's toString checks both content and order, here a single suggestion.
        assertEquals("[Il Grande Viaggio]", texts(popup.getContentView(), R.id.suggest_value_textview).toString());
        RecyclerView grid = home.findViewById(R.id.search_result_fragment_grid);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Besides the adapter's count, the data model's results are checked, so the title behind
        // the one tile is known.
        assertEquals("[Il Grande Viaggio]", titles(ServerDataManager.getInstance().getDataModel().getSearchResult()).toString());

        // a query that matches nothing: the empty state over the stand-in's proposals (category -20025)
        box.setText("zzzz");
        Start.run(4000);
        assertTrue(home.findViewById(R.id.search_result_fragment_nr_title).isShown());
        grid = home.findViewById(R.id.search_result_fragment_grid);
        assertEquals("[Casa Verde, Notte a Milano, Il Grande Viaggio, Sotto il Mare, La Corsa, Detective Rossi, Risate in Famiglia]",
                titles(ServerDataManager.getInstance().getDataModel().getSearchResult()).toString());
        // Seven proposals are listed above, and the adapter count matches them, so every proposal
        // gets a tile.
        assertEquals(7, grid.getAdapter().getItemCount());

        // a suggestion opens its title's detail
        box.setText("viag");
        Start.run(4000);
        popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        View row = Start.views(popup.getContentView(), TextView.class).stream()
                .filter(v -> v.getId() == R.id.suggest_value_textview).findFirst().get();
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Start.run(2000);
        Activity detail = Start.next(home);
        assertEquals(DetailActivity.class, detail.getClass());
        // The extra defaults to 0 when absent, so a detail opened without a content id fails this
        // check.
        assertEquals(1001, detail.getIntent().getIntExtra("contentId", 0));
    }

    /**
     * Collects the text of every TextView under root with the given id, in the order Start.views
     * returns them; visibility is not checked, unlike Screen.texts.
     */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View v : Start.views(root, TextView.class)) {
            if (v.getId() == id) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /**
     * Maps results to their content titles in list order; an empty result gives an empty list.
     */
    private static List<String> titles(List<GenericData> items) {
        List<String> titles = new ArrayList<>();
        for (GenericData g : items) titles.add(g.getContentTitle());
        return titles;
    }
}
