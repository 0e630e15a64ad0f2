/*
 * Exercises the system picker. With location granted and a last known fix near the KITSAP system,
 * a Near you section comes first; the search box filters both sections, and a tap stores the
 * chosen system and finishes. Without permission the activity asks for it, and a failed fetch
 * shows the error view.
 */
package com.pelvitro.iu.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelvitro.iu.ListsTestBase;
import com.pelvitro.iu.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectSystemActivityTest extends ListsTestBase {

    @Test
    public void nearSystemFirstFilterAndChoose() throws Exception {
        prefs.setSystem(KITSAP);
        // The fix lies close to kitsap, expected under Near you and marked [x] as the current
        // system, and not listed again under All systems.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.57);
        here.setLongitude(-122.63);
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        final SelectSystemActivity activity = Robolectric.setupActivity(SelectSystemActivity.class);
        final ViewGroup list = activity.findViewById(R.id.system_list);
        final String all = "[Near you, Kitsap Transit[x], All systems, Lakeside Shuttle]";
        assertEquals(all, rows(list, all));

        activity.findViewById(R.id.system_search_toggle).performClick();
        final EditText search = activity.findViewById(R.id.system_search);
        search.setText("Nowhere");
        // No match empties both sections and their headers and shows the empty view.
        assertEquals("[]", rows(list, "[]"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.system_empty).getVisibility());
        search.setText("Lake");
        // Kitsap no longer matches, so the Near you header goes too.
        assertEquals("[All systems, Lakeside Shuttle]", rows(list, "[All systems, Lakeside Shuttle]"));

        // Row 1 is the lakeside row below the header.
        list.getChildAt(1).performClick();
        assertEquals("lakeside", prefs.getSystem().abbr);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutLocationAsksForItAndHasNoNearHeader() throws Exception {
        final SelectSystemActivity activity = Robolectric.setupActivity(SelectSystemActivity.class);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        final String all = "[All systems, Kitsap Transit, Lakeside Shuttle]";
        assertEquals(all, rows(activity.findViewById(R.id.system_list), all));
    }

    @Test
    public void fetchErrorShowsMessage() throws Exception {
        // With the API server down, the systems fetch fails.
        api.shutdown();
        final View error = Robolectric.setupActivity(SelectSystemActivity.class).findViewById(R.id.system_error);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
    }
}
