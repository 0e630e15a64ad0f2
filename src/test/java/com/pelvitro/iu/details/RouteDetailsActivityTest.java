/*
 * Tests the route details screen for route id 1: its stop list, the bottom sheet that a tapped
 * stop opens, and the sheet's favourite and alert buttons. tapStop() clicks a RecyclerView row and
 * finds the sheet by its "stopSheet" fragment tag, and every check reads views through texts().
 * After recreation the sheet is looked up again through the new activity. Editing the served data
 * and then pushing a stop refresh shows how the sheet reacts when its stop is gone.
 */
package com.pelvitro.iu.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvitro.iu.R;
import com.pelvitro.iu.alert.AlertChooseActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RouteDetailsActivityTest extends DetailsTestBase {

    private ActivityController<RouteDetailsActivity> open() throws Exception {
        final ActivityController<RouteDetailsActivity> controller = Robolectric.buildActivity(
                RouteDetailsActivity.class, new Intent().putExtra(RouteDetailsActivity.EXTRA_ROUTE_ID, 1)).setup();
        settle();
        return controller;
    }

    /**
     * getChildAt counts the attached rows, so row is a position among the rows that are laid out.
     */
    private static View tapStop(RouteDetailsActivity activity, int row) throws Exception {
        ((RecyclerView) activity.findViewById(R.id.details_stops_list)).getChildAt(row).performClick();
        settle();
        return sheet(activity);
    }

    private static View sheet(RouteDetailsActivity activity) {
        // A NullPointerException follows if no fragment with this tag was added.
        return activity.getSupportFragmentManager().findFragmentByTag("stopSheet").getView();
    }

    @Test
    public void showsStopsAndTheTappedStopsSheet() throws Exception {
        final ActivityController<RouteDetailsActivity> controller = open();
        assertEquals("Bremerton Transportation Center|Pacific Ave & 6th St (north)|Port Orchard Dock|",
                texts(controller.get().findViewById(R.id.details_stops_list)));
        final View sheet = tapStop(controller.get(), 0);
        assertEquals("Bremerton Transportation Center|Add to favourites|Alert|1|Bremerton - Port Orchard|4 min|"
                + "2|Manette Loop|9 min|F|Seattle Fast Ferry|15 min|", texts(sheet));

        sheet.findViewById(R.id.details_header_favourite).performClick();
        settle();
        assertEquals("Bremerton Transportation Center added to favourites", ShadowToast.getTextOfLatestToast());
        // The first favourite is stop 101, the top row tapped above.
        assertEquals(101, component.favouritesDao().getFavouriteStopsObservable().toBlocking().first().get(0).id);

        sheet.findViewById(R.id.details_header_alert).performClick();
        // The alert screen is started through the application, so the intent is read from the
        // application's shadow, with the stop id as its extra.
        final Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(101, alert.getIntExtra(AlertChooseActivityNew.EXTRA_ID, 0));

        controller.recreate();
        settle();
        // Only the first 55 characters are compared: the 32 of the stop name with its bar, plus
        // the 23 of the toggled label, which now reads Remove.
        assertEquals("Bremerton Transportation Center|Remove from favourites|",
                texts(sheet(controller.get())).substring(0, 55));
    }

    @Test
    public void showsErrorWhenTheStopLeavesTheStopsList() throws Exception {
        final RouteDetailsActivity activity = open().get();
        tapStop(activity, 2);
        // Stop 105 is the third row, the one tapped; renaming it to 905 and pushing a refresh
        // takes it out of the stop list.
        edit("\"id\": 105", "\"id\": 905");
        component.stopsDaoNew().getRefreshSubject().onNext(null);
        settle();
        assertEquals("This stop is no longer in the list of stops|", texts(sheet(activity)));
    }
}
