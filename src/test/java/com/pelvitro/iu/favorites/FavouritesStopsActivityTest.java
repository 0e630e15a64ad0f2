/*
 * Exercises the favourite stops screen, with two stops made favourites before it opens. setUp()
 * loads all stops through the DAO, adds the first and the fifth as favourites, then builds the
 * activity and waits for two rows. The helpers read the RecyclerView by forcing a layout, so rows
 * exist without a window. waitUntil() polls a condition while idling the main looper, for ten
 * seconds at most. The tests cover removing a selected row, leaving selection with back before
 * home closes the screen, and keeping checked rows across recreation.
 */
package com.pelvitro.iu.favorites;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.model.Stop;
import com.pelvitro.iu.storage.UserPreferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.TransitApiServer;

@RunWith(RobolectricTestRunner.class)
public class FavouritesStopsActivityTest {
    private TransitApiServer server;
    private ActivityController<FavouritesStopsActivityNew> controller;

    @Before
    public void setUp() throws Exception {
        server = TransitApiServer.start(new File("stubs/sample-data.json"));
        final AppComponent component = App.component(RuntimeEnvironment.getApplication());
        component.userPreferences().setApiUrl(server.url());
        component.userPreferences().setSystem(new BusSystem("Kitsap Transit", "kitsap", null, 47.5, -122.6, "0b5394"));
        final List<Stop> stops = new ArrayList<>();
        // The list may fill after subscribe returns, so the wait below polls until it is not
        // empty.
        component.stopsDaoNew().getAllStops().subscribe(stops::addAll);
        waitUntil(() -> !stops.isEmpty());
        // Indices 0 and 4 become favourites; the assertions show them as stops 101 and 105.
        component.favouritesDao().getAddOrRemoveStop().invoke(stops.get(0)).subscribe();
        component.favouritesDao().getAddOrRemoveStop().invoke(stops.get(4)).subscribe();
        controller = Robolectric.buildActivity(FavouritesStopsActivityNew.class).setup();
        waitUntil(() -> column(R.id.favourites_stop_name).size() == 2);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void listsSelectsAndRemovesFavourites() {
        // Route times can arrive after the names, so this polls until the first row lists each
        // route and its minutes, one per line.
        waitUntil(() -> column(R.id.favourites_stop_routes).get(0)
                .equals("Bremerton - Port Orchard: 4 min\nManette Loop: 9 min\nSeattle Fast Ferry: 15 min"));
        assertEquals(List.of("Bremerton Transportation Center", "Port Orchard Dock"),
                column(R.id.favourites_stop_name));
        // The delete item turns on selection, the click checks row 0, and the remove item deletes
        // it.
        menu(R.id.favourites_delete);
        row(0).performClick();
        menu(R.id.favourites_remove);
        waitUntil(() -> column(R.id.favourites_stop_name).equals(List.of("Port Orchard Dock")));
        assertFalse(check(0).isShown());
        // A fresh UserPreferences reads the stored list, so the removal is checked in storage and
        // not only in the adapter.
        final List<Stop> stored = new UserPreferences(controller.get()).getLikedStopsObservable().toBlocking().first();
        assertEquals(105, stored.get(0).id);
        assertEquals(1, stored.size());
    }

    @Test
    public void navigationLeavesSelectionThenCloses() {
        menu(R.id.favourites_delete);
        assertTrue(check(0).isShown());
        // The first back press only leaves selection, so the checkboxes hide and the screen stays
        // open.
        controller.get().onBackPressed();
        idle();
        assertFalse(check(0).isShown());
        assertFalse(controller.get().isFinishing());
        // The home item then finishes the activity.
        menu(android.R.id.home);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void selectionSurvivesRecreation() {
        menu(R.id.favourites_delete);
        row(1).performClick();
        controller.recreate();
        waitUntil(() -> column(R.id.favourites_stop_name).size() == 2);
        assertTrue(check(0).isShown());
        assertFalse(check(0).isChecked());
        assertTrue(check(1).isChecked());
    }

    private void menu(int id) {
        shadowOf(controller.get()).clickMenuItem(id);
        idle();
    }

    private View row(int position) {
        final RecyclerView list = controller.get().findViewById(R.id.favourites_list);
        // Measuring and laying out at a fixed 480 x 1600 makes the RecyclerView create rows
        // without a window. Each call lays out again, so it reflects the current data.
        list.measure(480, 1600);
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    private CheckBox check(int position) {
        return row(position).findViewById(R.id.favourites_stop_check);
    }

    private List<String> column(int id) {
        final List<String> texts = new ArrayList<>();
        // Stops at the first position with no child, so only rows that fit in 1600 px are read.
        for (int i = 0; row(i) != null; i++) {
            texts.add(((TextView) row(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitUntil(BooleanSupplier condition) {
        // The condition is checked first, and the test fails once ten seconds have passed. Between
        // checks the loop sleeps 20 ms and idles the looper, and an interrupt is swallowed so the
        // loop goes on.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); idle()) {
            assertTrue("waited 10 s", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
