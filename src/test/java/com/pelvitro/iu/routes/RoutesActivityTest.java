/*
 * Drives the route picker on the KITSAP sample system through Robolectric and checks what a saved
 * choice changes afterwards: the routes the route DAO reports as turned on, the stored preference,
 * and the bus markers the main map draws. A row ending in [x] is a checked route, so one expected
 * string covers the check state of the whole list. An unknown system must show an error that names
 * it.
 */
package com.pelvitro.iu.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvitro.iu.App;
import com.pelvitro.iu.ListsTestBase;
import com.pelvitro.iu.R;
import com.pelvitro.iu.activity.MainActivity;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.storage.UserPreferences;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RoutesActivityTest extends ListsTestBase {
    /**
     * All three sample routes checked, the state the picker opens with here.
     */
    private static final String ALL = "[Bremerton - Port Orchard[x], Manette Loop[x], Seattle Fast Ferry[x]]";

    @Test
    public void uncheckedRouteLeavesTheMap() throws Exception {
        prefs.setSystem(KITSAP);
        final RoutesActivity activity = Robolectric.setupActivity(RoutesActivity.class);
        final ViewGroup list = activity.findViewById(R.id.routes_list);
        assertEquals(ALL, rows(list, ALL));
        // Unchecking row 1, the second route, is expected to drop id 2 from the saved set, leaving
        // [1, 3].
        list.getChildAt(1).findViewById(R.id.routes_item_check).performClick();
        final String two = "[Bremerton - Port Orchard[x], Manette Loop, Seattle Fast Ferry[x]]";
        assertEquals(two, rows(list, two));
        activity.findViewById(R.id.routes_save).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());

        final List<Integer> shown = new ArrayList<>();
        // first() stops after one list, and shown is filled only in the callback, so the test
        // waits for it to be non-empty.
        App.component(app).routesDaoNew().getTurnedOnRoutesObservable().first()
                .subscribe(routes -> routes.forEach(route -> shown.add(route.id)));
        waitUntil(() -> !shown.isEmpty());
        assertEquals("[1, 3]", shown.toString());
        // what a restart of the app reads
        assertEquals("[1, 3]", new UserPreferences(app).getRoutesObservable().toBlocking().first().toString());

        // A one-slot array lets the getMapAsync lambda hand the map out, as a captured local must
        // be effectively final.
        final GoogleMap[] map = {null};
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((MapView) ((ViewGroup) main.findViewById(R.id.main_map_container)).getChildAt(0))
                .getMapAsync(m -> map[0] = m);
        // With routes 1 and 3 on, the count must settle at 2, not 3.
        waitUntil(() -> busMarkers(map[0]) == 2);
        assertEquals(2, busMarkers(map[0]));
    }

    /** The sample has one bus on each route; each bus has one marker with the bus or ferry icon. */
    private static long busMarkers(GoogleMap map) {
        // getMarkers skips removed markers, so only markers still on the map with one of these two
        // icons are counted.
        return map.getMarkers().stream().filter(m -> m.getIcon().getResourceId() == R.drawable.bus_north
                || m.getIcon().getResourceId() == R.drawable.ferry_north).count();
    }

    @Test
    public void allRoutesChoice() throws Exception {
        prefs.setSystem(KITSAP);
        final RoutesActivity activity = Robolectric.setupActivity(RoutesActivity.class);
        final ViewGroup list = activity.findViewById(R.id.routes_list);
        assertEquals(ALL, rows(list, ALL));
        // routes_all unchecks every row here, as the next assertion shows.
        activity.findViewById(R.id.routes_all).performClick();
        final String none = "[Bremerton - Port Orchard, Manette Loop, Seattle Fast Ferry]";
        assertEquals(none, rows(list, none));
        list.getChildAt(0).findViewById(R.id.routes_item_check).performClick();
        activity.findViewById(R.id.routes_save).performClick();
        waitUntil(activity::isFinishing);
        // One route checked and saved stores [1] and clears the all-routes flag.
        assertEquals("[1] false", prefs.getRoutesObservable().toBlocking().first() + " "
                + prefs.checkIfAllRoutesObservable().toBlocking().first());
    }

    @Test
    public void fetchErrorShowsMessage() throws Exception {
        // The API answers an unknown abbreviation with a 404, as DataLayerTest checks, and the
        // error text is expected to contain it.
        prefs.setSystem(new BusSystem("Nowhere", "nowhere", null, 0, 0, "000000"));
        final TextView error = Robolectric.setupActivity(RoutesActivity.class).findViewById(R.id.routes_error);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString(), error.getText().toString().contains("nowhere"));
    }
}
