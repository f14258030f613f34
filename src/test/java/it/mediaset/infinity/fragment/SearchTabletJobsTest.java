package it.mediaset.infinity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.DataModel;
import it.mediaset.infinitytv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * On a tablet: scrolling the search results to their end asks the stand-in for the next page and the grid
 * shows it after the first.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "sw600dp-w2000dp-h600dp-land-mdpi")   // one row of posters is taller than the page
public class SearchTabletJobsTest {

    @Test
    public void scrollingToTheEndOfTheResultsLoadsTheNextPage() throws Exception {
        Activity home = Start.home("mario", "password1", activity -> { });
        DataModel model = ServerDataManager.getInstance().getDataModel();
        model.getPropertiesList().put("app.search.hits", "3");   // a page smaller than the matches
        home.findViewById(R.id.search_image_view).performClick();
        Start.run(3000);
        EditText box = home.findViewById(R.id.header_fragment_search_autocomplete_edittext);
        box.setText("casa");
        Start.run(4000);
        RecyclerView grid = home.findViewById(R.id.search_result_fragment_grid);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue("total " + model.getSearchTotalResult(), model.getSearchTotalResult() > 3);

        NestedScrollView scroll = home.findViewById(R.id.scroll_container);
        scroll.scrollTo(0, grid.getBottom() - scroll.getHeight() - 100);
        // the frame that would tell the scroll listeners is not drawn under Robolectric
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        Start.run(4000);
        assertEquals(2, model.getSearchFilterParams().getOffset());
        assertEquals(Math.min(6, model.getSearchTotalResult()), grid.getAdapter().getItemCount());
    }
}
