/*
 * Checks the search screen on the KITSAP system with two recent searches stored first. Results
 * list stops before routes, a tapped stop opens the map at that stop and becomes a recent search,
 * a tapped route opens its details, and a short query lists the matching recents.
 */
package com.pelvitro.iu.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelvitro.iu.ListsTestBase;
import com.pelvitro.iu.R;
import com.pelvitro.iu.activity.MainActivity;
import com.pelvitro.iu.details.RouteDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends ListsTestBase {
    private SearchActivity activity;
    private EditText query;
    private ViewGroup list;

    @Before
    public void open() {
        prefs.setSystem(KITSAP);
        prefs.saveRecentSearch("Manette Loop");
        prefs.saveRecentSearch("zzz top");
        activity = Robolectric.setupActivity(SearchActivity.class);
        query = activity.findViewById(R.id.search_query);
        list = activity.findViewById(R.id.search_list);
    }

    @Test
    public void stopsThenRoutesAndATappedStopIsRecent() throws Exception {
        // Upper case on purpose: matching is expected to ignore case.
        query.setText("BREMERTON");
        final String found = "[Bremerton Transportation Center, Bremerton - Port Orchard]";
        assertEquals(found, rows(list, found));
        list.getChildAt(0).performClick();
        // CLEAR_TOP lets the tap return to an existing MainActivity instead of stacking another
        // above search.
        final Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(101, map.getIntExtra(MainActivity.EXTRA_STOP_ID, 0));
        assertTrue((map.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(prefs.getRecentSearchObservable().toBlocking().first().contains("Bremerton Transportation Center"));

        list.getChildAt(1).performClick();
        final Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, details.getIntExtra(RouteDetailsActivity.EXTRA_ROUTE_ID, 0));
    }

    @Test
    public void noResultEvenWhenOnlyARecentMatches() throws Exception {
        // zzz matches the stored recent zzz top, yet only search results count, so the no-results
        // row is expected.
        query.setText("zzz");
        assertEquals("[No results for \"zzz\"]", rows(list, "[No results for \"zzz\"]"));
    }

    @Test
    public void shortQueryListsRecentsAndATappedOneIsSearched() throws Exception {
        query.setText("m");
        assertEquals("[Manette Loop]", rows(list, "[Manette Loop]"));
        // Tapping a recent copies it into the query, which then lists the Manette Loop route row
        // with its icon.
        list.getChildAt(0).performClick();
        assertEquals("Manette Loop", query.getText().toString());
        assertEquals("[Manette Loop]", rows(list, "[Manette Loop]"));
        assertNotNull(list.getChildAt(0).findViewById(R.id.route_icon));
    }
}
