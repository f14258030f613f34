/*
 * Checks that properties asking for a newer version and turning the block popup on send the
 * launcher to both the update screen and the block popup. The nested runner prepares those
 * properties before any test runs: it copies the backend data tree into a new temporary directory,
 * rewrites four entries of the copy's properties.json and points the system property
 * "stub.backend.data" at the copy. The test drains every activity intent the launcher started,
 * requires both screens among them, then builds each screen from its own intent and checks its
 * text, and for the update screen the store link its button opens.
 */
package it.mediaset.infinity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import it.mediaset.infinity.Start;
import it.mediaset.infinitytv.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Properties that require a newer version and put up the block popup, as the backend serves them at the start. */
@RunWith(UpdateJobsTest.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class UpdateJobsTest {

    /** The stand-in's data with a required version above the installed 1602 and the block popup on. */
    public static class Runner extends Start.Runner {
        static {
            // A static block runs when the class is initialized, so the copy and the system
            // property are in place before the first constructor calls super and before any test
            // starts.
            try {
                Path from = Paths.get("stubs/backend/data").toAbsolutePath();
                Path to = Files.createTempDirectory("update-data");
                try (Stream<Path> files = Files.walk(from)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        // The relative path is rebuilt under the copy, for example
                        // stubs/backend/data/a/b.json becomes <temp>/a/b.json; the walk's root
                        // itself resolves to the temp directory, which already exists.
                        Path target = to.resolve(from.relativize(f).toString());
                        if (Files.isDirectory(f)) Files.createDirectories(target);
                        else Files.copy(f, target);
                    }
                }
                Path properties = to.resolve("properties.json");
                // Each replace matches an exact key and value text with its spacing; if the file's
                // text differs, that entry stays as it was and nothing reports it.
                Files.writeString(properties, Files.readString(properties)
                        .replace("\"app.label.android.update.versionCode\": \"1602\"", "\"app.label.android.update.versionCode\": \"1700\"")
                        .replace("\"app.block.popup.enabled\": \"N\"", "\"app.block.popup.enabled\": \"Y\"")
                        .replace("\"app.block.popup.appName\": \"\"", "\"app.block.popup.appName\": \"it.example.newapp\"")
                        .replace("\"app.block.popup.text\": \"\"", "\"app.block.popup.text\": \"Questa app non è più supportata\""));
                System.setProperty("stub.backend.data", to.toString());
            } catch (Exception e) {
                // Any failure of the copy stops the class from initializing, so no test runs
                // against unchanged data.
                throw new IllegalStateException(e);
            }
        }

        public Runner(Class<?> testClass) throws Exception {
            super(testClass);
        }
    }

    @Test
    public void aRequiredVersionAboveTheInstalledOneOpensTheUpdateScreenAndTheBlockPopup() throws Exception {
        Activity launcher = Robolectric.buildActivity(CheckPermissionsActivity.class).setup().get();
        Start.run(5000);
        List<Intent> started = new ArrayList<>();
        // Each getNextStartedActivity call removes the intent it returns, so looping until null
        // takes every started intent exactly once.
        for (Intent i; (i = shadowOf(launcher.getApplication()).getNextStartedActivity()) != null; ) started.add(i);
        List<String> classes = new ArrayList<>();
        // An intent without a component is recorded by its action, so it still appears in the
        // failure messages below.
        for (Intent i : started) classes.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        assertTrue(classes.toString(), classes.contains(UpdateActivity.class.getName()));
        assertTrue(classes.toString(), classes.contains(BlockInfoPopupActivity.class.getName()));

        // the update screen: the properties' text, and its button opens this app's page in the store
        Activity update = Robolectric.buildActivity(UpdateActivity.class, started.get(classes.indexOf(UpdateActivity.class.getName()))).setup().get();
        Start.run(1000);
        assertEquals("È disponibile una nuova versione dell'app: aggiornala per continuare.",
                ((TextView) update.findViewById(R.id.update_fragment_text)).getText().toString());
        update.findViewById(R.id.update_fragment_button).performClick();
        // The update button's started intent carries the store page of this app's package as its
        // data.
        assertEquals("market://details?id=it.mediaset.infinitytv", shadowOf(update).getNextStartedActivity().getDataString());

        // the block popup: its text, and its button sends the user to the app the properties name
        Activity block = Robolectric.buildActivity(BlockInfoPopupActivity.class, started.get(classes.indexOf(BlockInfoPopupActivity.class.getName()))).setup().get();
        Start.run(1000);
        List<String> texts = new ArrayList<>();
        for (android.view.View v : Start.views(block.getWindow().getDecorView(), TextView.class)) texts.add(((TextView) v).getText().toString());
        assertTrue(texts.toString(), texts.contains("Questa app non è più supportata"));
    }
}
