package it.mediaset.infinity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The chain, as the launcher runs it, reaches the home page with the stand-in's rows. */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class AppStartTest {

    @Test
    public void theLauncherReachesTheHomePageWithTheBackendsRows() throws Exception {
        Activity home = Start.home("mario", "password1", activity -> { });

        assertEquals(HomeActivity.class, home.getClass());
        List<String> texts = new ArrayList<>();
        for (View view : Start.views(home.getWindow().getDecorView(), TextView.class)) {
            if (view.isShown()) texts.add(((TextView) view).getText().toString());
        }
        assertTrue(texts.toString(), texts.contains("Aggiunti di recente"));
        assertTrue(texts.toString(), texts.contains("In evidenza"));
        // the header stays at the top of the page, above the rows, after the sign-in
        int[] header = new int[2];
        int[] rows = new int[2];
        home.findViewById(R.id.header_fragment).getLocationInWindow(header);
        home.findViewById(R.id.scroll_container).getLocationInWindow(rows);
        assertTrue(header[1] + " " + rows[1], header[1] < rows[1]);
    }
}
