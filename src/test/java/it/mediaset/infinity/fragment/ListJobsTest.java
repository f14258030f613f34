package it.mediaset.infinity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.Start;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinitytv.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** My list, continue watching and the rented list, from the app's start, each a round trip with the server. */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class ListJobsTest {
    Screen screen;

    @Test
    public void myListContinueWatchingAndRented() throws Exception {
        screen = new Screen((HomeActivity) Start.home("mario", "password1", activity -> { }));
        HomeActivity home = screen.home;

        // My list from the bottom bar: empty at first, with the server's label
        screen.tap(home.findViewById(R.id.la_mia_lista_image_view));
        assertTrue(screen.current() instanceof FavouritesFragment);
        assertEquals("Nessun preferito", ((TextView) screen.current().getView().findViewById(R.id.type_no_result)).getText().toString());
        assertEquals(Arrays.asList(), screen.grid());
        screen = CollectionNewsLiveJobsTest.recreate(screen);   // a configuration change re-creates the page with the list
        assertEquals("Nessun preferito", ((TextView) screen.current().getView().findViewById(R.id.type_no_result)).getText().toString());
        screen = CollectionNewsLiveJobsTest.pickProfile(screen);
        home = screen.home;

        // a double tap on a home tile adds it; the list shows what the server now holds
        screen.tap(home.findViewById(R.id.home_image_view));
        View tile = screen.tile("Notte a Milano");
        tile.performClick();
        tile.performClick();
        Start.run(3000);
        screen.tap(home.findViewById(R.id.la_mia_lista_image_view));
        assertEquals(Arrays.asList("Notte a Milano"), screen.grid());

        // the tile's remove button, confirmed, takes it off here and on the server
        remove();
        assertEquals(Arrays.asList(), screen.grid());
        screen.tap(home.findViewById(R.id.home_image_view));
        screen.tap(home.findViewById(R.id.la_mia_lista_image_view));
        assertEquals("Nessun preferito", ((TextView) screen.current().getView().findViewById(R.id.type_no_result)).getText().toString());

        // the same user watched two titles and rented one on another device
        String cookies = backend("Login&username=mario&password=password1", "");
        backend("StopContent&contentId=1003&bookmark=60", cookies);
        backend("StopContent&contentId=1005&bookmark=60", cookies);
        backend("PurchaseItemPGW&itemId=SO1003&pin=1234", cookies);

        // Continue watching from the menu: the last seen first; a removed title stays removed
        screen.menu("Sta vedendo");
        assertEquals(Arrays.asList("Risate in Famiglia", "La Corsa"), screen.grid());
        remove();
        assertEquals(Arrays.asList("La Corsa"), screen.grid());
        screen.menu("Sta vedendo");
        assertEquals(Arrays.asList("La Corsa"), screen.grid());

        // The rented list
        screen.menu("Noleggiati");
        assertEquals(Arrays.asList("La Corsa"), screen.grid());
    }

    /** Taps the first tile's remove button and confirms. */
    void remove() {
        Start.views(screen.current().getView(), View.class).stream()
                .filter(v -> v.getId() == R.id.content_array_element_remove_button && v.isShown()).findFirst().get().performClick();
        Start.run(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Start.run(3000);
    }

    /** Calls the stand-in backend as another device of the same user would; returns the cookies it holds then. */
    static String backend(String action, String cookies) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty(Constants.LOCAL_BACKEND) + "/AVS/besc?action=" + action).openConnection();
        c.setRequestProperty("Cookie", cookies);
        String body = new String(c.getInputStream().readAllBytes());
        assertTrue(body, body.contains("\"resultCode\":\"OK\""));
        StringBuilder held = new StringBuilder(cookies);
        c.getHeaderFields().forEach((name, values) -> {
            if ("Set-Cookie".equalsIgnoreCase(name)) values.forEach(cookie -> held.append(cookie.split(";")[0]).append("; "));
        });
        return held.toString();
    }
}
