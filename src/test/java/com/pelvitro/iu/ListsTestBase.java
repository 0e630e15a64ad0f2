package com.pelvitro.iu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.storage.UserPreferences;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.TransitApiServer;

/** Choose-system, routes and search tests: the API stand-in, waiting, reading list rows. */
@RunWith(RobolectricTestRunner.class)
public abstract class ListsTestBase {
    protected static final BusSystem KITSAP =
            new BusSystem("Kitsap Transit", "kitsap", "kitsap-general", 47.563349, -122.624966, "0b5394");
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Preferences from the application's component, where the API URL is stored before any screen
     * is built.
     */
    protected final UserPreferences prefs = App.component(app).userPreferences();
    protected TransitApiServer api;

    @Before
    public void startApi() throws Exception {
        // The path is relative to the working directory the tests run in.
        api = TransitApiServer.start(new File("stubs/sample-data.json"));
        prefs.setApiUrl(api.url());
    }

    @After
    public void stopApi() throws Exception {
        api.shutdown();
    }

    /** Runs the main looper and waits for io work until {@code done} holds or 5 s pass. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        // A hundred rounds of 50 ms looper time make the 5 s bound, and the 10 ms sleep gives
        // background network threads time to deliver. On timeout it returns quietly, leaving the
        // caller's own assertion to fail.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            if (done.call()) {
                return;
            }
        }
    }

    /** The rows' texts (a checked box adds "[x]"), once they read {@code expected} or after 5 s. */
    protected static String rows(ViewGroup list, String expected) throws Exception {
        final List<String> rows = new ArrayList<>();
        waitUntil(() -> {
            // The list is laid out again on every poll so its children follow the latest adapter
            // data; 4000 px of height lets many rows attach at once.
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 4000);
            rows.clear();
            for (int row = 0; row < list.getChildCount(); row++) {
                rows.add(text(list.getChildAt(row)));
            }
            // Compares in List.toString form, for example rows A and B read "[A, B]".
            return rows.toString().equals(expected);
        });
        return rows.toString();
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            final boolean checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
            return ((TextView) view).getText() + (checked ? "[x]" : "");
        }
        // A non-text view joins its descendants' texts with no separator, for example TextViews
        // "Kitsap" and "Transit" in one row read "KitsapTransit".
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }
}
