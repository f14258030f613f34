package it.mediaset.infinity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.custom_views.GridElementView;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinitytv.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A collection node and leaf, the news list and one news item, the live channels grid, from the app's start. */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class CollectionNewsLiveJobsTest {

    @Test
    public void collectionsNewsAndLiveChannels() throws Exception {
        Screen screen = new Screen((HomeActivity) Start.home("mario", "password1", activity -> { }));

        // A collection node lists its collections; one of them lists its titles
        screen.menu("Collezioni");
        assertTrue(screen.current() instanceof CollectionNodeFragment);
        assertEquals(Arrays.asList("Da vedere in famiglia", "Gialli e misteri"), screen.grid());
        screen = recreate(screen);   // a configuration change re-creates the page with the same collections
        assertEquals(Arrays.asList("Da vedere in famiglia", "Gialli e misteri"), screen.grid());
        screen = pickProfile(screen);
        screen.menu("Collezioni");
        screen.tap(Start.views(screen.current().getView(), GridElementView.class).get(1));
        assertTrue(screen.current() instanceof CollectionLeafFragment);
        assertEquals(Arrays.asList("Notte a Milano", "Detective Rossi"), screen.grid());
        screen = recreate(screen);   // a configuration change re-creates the page with the same titles
        assertEquals(Arrays.asList("Notte a Milano", "Detective Rossi"), screen.grid());
        screen = pickProfile(screen);
        HomeActivity home = screen.home;

        // The home's news row opens the news list of its category; an item opens its page
        screen.tap(home.findViewById(R.id.home_image_view));
        View news = null;
        for (View view : Start.views(home.getWindow().getDecorView(), View.class)) {
            Object data = view.getTag(R.string.viewholder_item_key);
            if (news == null && view.isShown() && data instanceof GenericData && "NEWS".equals(((GenericData) data).getContentType())) news = view;
        }
        screen.tap(news);
        assertTrue(screen.current() instanceof NewsFragment);
        ListView list = home.findViewById(R.id.news_fragment_list);
        assertEquals(2, list.getAdapter().getCount());
        List<String> texts = Screen.texts(list);
        assertTrue(texts.toString(), texts.contains("NUOVE SERIE IN ARRIVO"));
        screen.tap(list.getChildAt(0));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString(), opened.getDataString().endsWith("/static/news/1.html"));
        screen = recreate(screen);   // a configuration change re-creates the page with the news list
        assertEquals(2, ((ListView) screen.current().getView().findViewById(R.id.news_fragment_list)).getAdapter().getCount());
        screen = pickProfile(screen);

        // The live channels grid
        screen.menu("Canali live");
        assertTrue(screen.current() instanceof LiveFragment);
        assertEquals(Arrays.asList("Canale Uno", "Canale Due"), screen.grid());
    }

    /**
     * A configuration change: the system re-creates the home page with the screen it shows, and the page puts up
     * its profile picker again over that screen.
     */
    static Screen recreate(Screen screen) {
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(screen.home), "controller");
        controller.recreate();
        Start.run(5000);
        return new Screen((HomeActivity) controller.get()) {
            @Override
            Fragment current() {   // the screen under the picker
                List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
                return fragments.get(fragments.size() - 2);
            }
        };
    }

    /** Picks the master profile on the picker, which opens the home page. */
    static Screen pickProfile(Screen screen) {
        screen.tap(ShadowDialog.getLatestDialog().findViewById(R.id.master_icon));
        return new Screen(screen.home);
    }
}
