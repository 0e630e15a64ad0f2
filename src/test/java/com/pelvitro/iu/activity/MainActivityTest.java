/*
 * Runs Robolectric tests of the main map screen against a TransitApiServer that serves a copy of
 * the sample data. A test can rewrite that copy midway and watch the app react. Each test stores
 * the Kitsap system through start, builds MainActivity, takes the GoogleMap from the MapView with
 * getMapAsync, and counts markers by icon resource. waitUntil, taken from
 * FavouritesStopsActivityTest, polls until a condition holds.
 */
package com.pelvitro.iu.activity;

import static com.pelvitro.iu.favorites.FavouritesStopsActivityTest.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.alerts.AlertsActivity;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.storage.UserPreferences;
import com.pelvitro.iu.system.SelectSystemActivity;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import stubs.TransitApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This copy is rewritten during tests, so stubs/sample-data.json itself stays unchanged.
     */
    private final Path data = Paths.get("target/main-test-data.json");
    private TransitApiServer server;
    private UserPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // REPLACE_EXISTING is needed because an earlier test leaves its edited copy behind; each
        // test starts from the sample again.
        Files.copy(Paths.get("stubs/sample-data.json"), data, StandardCopyOption.REPLACE_EXISTING);
        server = TransitApiServer.start(data.toFile());
        prefs = App.component(RuntimeEnvironment.getApplication()).userPreferences();
        prefs.setApiUrl(server.url());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsBusesStopsAndDrawer() throws Exception {
        MainActivity activity = start(new Intent());
        GoogleMap map = map(activity);
        // Waits for 6 stop markers and 12 markers in all; with 2 buses and 1 ferry asserted below,
        // 12 - 6 - 2 - 1 = 3 markers are left unchecked here.
        waitUntil(() -> markers(map, R.drawable.map_marker).size() == 6 && map.getMarkers().size() == 12);
        assertEquals(2, markers(map, R.drawable.bus_north).size());
        assertEquals(1, markers(map, R.drawable.ferry_north).size());
        assertEquals(14f, map.getCameraPosition().zoom, 0);

        Marker stop = markers(map, R.drawable.map_marker).get(0);
        // After the click, the stop's icon is expected to carry a bitmap and the camera to be
        // centred on the stop's longitude.
        assertTrue(map.clickMarker(stop));
        assertNotNull(stop.getIcon().getBitmap());
        assertEquals(stop.getPosition().longitude, map.getCameraPosition().target.longitude, 1e-9);
        assertTrue(map.clickMarker(markers(map, R.drawable.bus_north).get(0)));
        assertEquals("Bremerton - Port Orchard, bus 501", text(activity.findViewById(R.id.main_bus_info)));

        // The drawer's links load after it opens, so the test waits for two deep-link rows and a
        // visible website entry.
        activity.findViewById(R.id.main_drawer_toggle).performClick();
        RecyclerView links = activity.findViewById(R.id.main_drawer_deep_links);
        waitUntil(() -> links.getChildCount() == 2 && activity.findViewById(R.id.main_drawer_website).isShown());
        assertEquals("Kitsap Transit website", text(activity.findViewById(R.id.main_drawer_website)));
        assertEquals("Kitsap SK Ride", text(links.getChildAt(0).findViewById(R.id.drawer_deep_link_label)));
        links.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // right after that click.
        assertEquals("tapride://tapride-kitsap", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.main_drawer_website).performClick();
        assertEquals("https://www.example.org/kitsap", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.main_drawer_alerts).performClick();
        assertEquals(AlertsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The other system keeps this zoom and its stops fail to load, so this system's stops are
        // placed again (when the other system's routes come) after the camera has moved.
        Files.writeString(data, Files.readString(data).replace("\"map_zoom\": 12", "\"map_zoom\": 14")
                .replace("{\"id\": 201", "{\"id\": \"none\""));
        // The system is switched on the live activity; no new activity is built for the change.
        prefs.setSystem(new BusSystem("Lakeside Shuttle", "lakeside", null, 39.7392, -104.9903, "6a1b9a"));
        // No stop markers but some markers left means the new system's other markers arrived while
        // its stops did not.
        waitUntil(() -> markers(map, R.drawable.map_marker).isEmpty() && map.getMarkers().size() > 0);
        assertEquals(39.7392, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(View.GONE, activity.findViewById(R.id.main_bus_info).getVisibility());
    }

    @Test
    public void withoutSystemOpensChooseSystem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No system is stored in this test because start is not called, so the first activity
        // started is the chooser.
        assertEquals(SelectSystemActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenRoutesOnlyGivenStopSelectedAndBusFollowed() throws Exception {
        // The save only runs once subscribed; it leaves route 2 as the only chosen route before
        // the screen opens.
        prefs.saveRoutes(Arrays.asList(2), false).subscribe();
        MainActivity activity = start(new Intent().putExtra(MainActivity.EXTRA_STOP_ID, 104));
        GoogleMap map = map(activity);
        // With only route 2 and stop 104 passed in, the map shows 2 stop markers, 5 markers in
        // all, and the camera on longitude -122.618.
        waitUntil(() -> markers(map, R.drawable.map_marker).size() == 2 && map.getMarkers().size() == 5);
        assertEquals(-122.618, map.getCameraPosition().target.longitude, 1e-9);
        Marker bus = markers(map, R.drawable.bus_north).get(0);
        // Rewrites the served bus: latitude 47.5675 becomes 47.5775 and label "502" becomes "512".
        Files.writeString(data, Files.readString(data).replace("47.5675", "47.5775").replace("\"502\"", "\"512\""));
        // Checks the very Marker object taken earlier, so the bus must move in place and not be
        // removed and added again.
        waitUntil(() -> bus.getPosition().latitude == 47.5775 && !bus.isRemoved());
        assertTrue(map.clickMarker(bus));
        assertEquals("Manette Loop, bus 512", text(activity.findViewById(R.id.main_bus_info)));
    }

    private MainActivity start(Intent intent) {
        prefs.setSystem(new BusSystem("Kitsap Transit", "kitsap", null, 47.563349, -122.624966, "0b5394"));
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static GoogleMap map(MainActivity activity) {
        // A one-element array lets the lambda hand the map out; this works only if getMapAsync
        // calls back before returning.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) ((ViewGroup) activity.findViewById(R.id.main_map_container)).getChildAt(0)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static List<Marker> markers(GoogleMap map, int icon) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Markers are told apart by the drawable resource their icon was made from.
            if (marker.getIcon().getResourceId() == icon) found.add(marker);
        }
        return found;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
