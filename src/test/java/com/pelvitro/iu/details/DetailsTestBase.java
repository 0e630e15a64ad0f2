/*
 * Base class for the screen tests. Before each test it copies the sample data to a temp file,
 * serves that copy, and sets the app's API URL and its system to KITSAP; after each test it stops
 * the server and deletes the copy. Working on a copy lets edit() rewrite the data mid-test without
 * touching the shared file. settle() lets background work and posted tasks finish, and texts()
 * reads a view tree as one string.
 */
package com.pelvitro.iu.details;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvitro.iu.App;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.model.BusSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.TransitApiServer;

/** The API stand-in on a copy of the sample data, with Kitsap Transit chosen. */
@RunWith(RobolectricTestRunner.class)
public abstract class DetailsTestBase {
    protected static final BusSystem KITSAP = new BusSystem("Kitsap Transit", "kitsap", "kitsap-general", 47.56, -122.62, "0b5394");
    protected File data;
    protected TransitApiServer server;
    protected AppComponent component;

    @Before
    public void startApi() throws Exception {
        // createTempFile creates the file to reserve its name, so it is deleted first: Files.copy
        // without options fails when the target exists.
        data = File.createTempFile("data", ".json");
        data.delete();
        Files.copy(new File("stubs/sample-data.json").toPath(), data.toPath());
        server = TransitApiServer.start(data);
        component = App.component(RuntimeEnvironment.getApplication());
        component.userPreferences().setApiUrl(server.url());
        component.userPreferences().setSystem(KITSAP);
    }

    @After
    public void stopApi() throws Exception {
        server.shutdown();
        data.delete();
    }

    protected void edit(String from, String to) throws Exception {
        // Replaces every occurrence of from in the served copy; tests rely on later requests
        // seeing the rewritten file.
        Files.writeString(data.toPath(), Files.readString(data.toPath()).replace(from, to));
    }

    protected static void settle() throws InterruptedException {
        // Runs thirty rounds of a 20 ms real sleep followed by 40 ms of idled looper time. That is
        // about 0.6 s of wall time and 1.2 s of looper time, so both real threads and delayed
        // posts get to run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(40, TimeUnit.MILLISECONDS);
        }
    }

    /** The texts of the shown text views, each followed by "|". */
    protected static String texts(View view) {
        // A hidden or gone view adds nothing, along with all its children, so empty and error
        // views only count while visible.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        final StringBuilder texts = new StringBuilder();
        // Children are visited depth first in layout order; a view that is neither a TextView nor
        // a ViewGroup yields an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
