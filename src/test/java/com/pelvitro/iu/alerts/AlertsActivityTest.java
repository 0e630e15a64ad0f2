/*
 * Drives the arrival-alerts screen under Robolectric against the local transit API set up by
 * DetailsTestBase. Alerts are pushed through the DAO's register subject, the activity is built,
 * and its views are read as pipe-joined text. Every step that reaches the network or background
 * work is followed by settle(), so results land on the main looper before the assertions run. The
 * tests cover listing, menu selection that survives recreation, removal checked on the server by
 * the messaging token, an error after the server stops, the empty view, and alerts whose stop id
 * disappears from the data.
 */
package com.pelvitro.iu.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.widget.ActionBarContainer;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pelvitro.iu.R;
import com.pelvitro.iu.details.DetailsTestBase;
import com.pelvitro.iu.model.request.RegisterPartialRequest;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AlertsActivityTest extends DetailsTestBase {

    /**
     * Pushes one registration whose window runs from start to start + 60. The listed times show
     * start is read as minutes after midnight, so 750 gives 12:30PM - 1:30PM and 30 gives 12:30AM
     * - 1:30AM. settle() runs both before and after the push so pending work is drained on both
     * sides.
     */
    private void register(int stop, int route, int start) throws Exception {
        final AlertsDao dao = component.alertsDao();
        settle();
        dao.getRegisterSubject().onNext(new RegisterPartialRequest(stop, route, start, start + 60));
        settle();
    }

    private ActivityController<AlertsActivity> open() throws Exception {
        final ActivityController<AlertsActivity> controller = Robolectric.buildActivity(AlertsActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * The server's alert lists are looked up by this token, so each assertion reads the same
     * device's alerts.
     */
    private static String token() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }

    @Test
    public void listsSelectsAndRemovesAlerts() throws Exception {
        register(101, 1, 750);
        register(105, 1, 30);
        final ActivityController<AlertsActivity> controller = open();
        AlertsActivity activity = controller.get();
        final String rows = texts(activity.findViewById(R.id.alerts_list));
        assertEquals("Bremerton Transportation Center|Bremerton - Port Orchard|12:30PM - 1:30PM|Next bus in 4 min|"
                + "Port Orchard Dock|Bremerton - Port Orchard|12:30AM - 1:30AM|Next bus in 12 min|", rows);
        assertEquals("Arrival alerts", activity.getTitle().toString());
        // The action bar background is only reachable through a private field, so it is read by
        // reflection; 0xFF0B5394 is the KITSAP colour 0b5394 with full alpha.
        final Field background = ActionBarContainer.class.getDeclaredField("mBackground");
        background.setAccessible(true);
        assertEquals(0xFF0B5394, ((ColorDrawable) background.get(
                activity.findViewById(androidx.appcompat.R.id.action_bar_container))).getColor());

        // Menu item 1 starts selection, and the click ticks the first checkbox in the hierarchy,
        // which belongs to the stop 101 alert.
        shadowOf(activity).clickMenuItem(1);
        activity.findViewById(R.id.alerts_item_checkbox).performClick();
        settle();
        assertEquals("1 selected", activity.getTitle().toString());

        // Recreation must keep the selection, so the title still counts one.
        activity = controller.recreate().get();
        settle();
        assertEquals("1 selected", activity.getTitle().toString());

        // Menu item 2 removes the selection, which leaves only the stop 105 alert on the server
        // and at the top of the list.
        shadowOf(activity).clickMenuItem(2);
        settle();
        assertEquals("Arrival alerts", activity.getTitle().toString());
        assertEquals(1, server.alerts(token()).size());
        assertEquals(105, server.alerts(token()).get(0).get("Stop").getAsInt());
        assertTrue(texts(activity.findViewById(R.id.alerts_list)).startsWith("Port Orchard Dock|"));
    }

    @Test
    public void failedRemoveShowsItsMessage() throws Exception {
        register(101, 1, 750);
        final AlertsActivity activity = open().get();
        // With the server down, the remove request fails and the error view shows the generic
        // text.
        server.shutdown();
        shadowOf(activity).clickMenuItem(1);
        activity.findViewById(R.id.alerts_item_checkbox).performClick();
        shadowOf(activity).clickMenuItem(2);
        settle();
        assertEquals("Something went wrong|", texts(activity.findViewById(R.id.alerts_error)));
    }

    @Test
    public void showsEmptyView() throws Exception {
        final AlertsActivity activity = open().get();
        assertEquals("You have no arrival alerts|", texts(activity.findViewById(R.id.alerts_empty)));
    }

    @Test
    public void dropsAlertsOfUnknownStops() throws Exception {
        // Renaming stop 106 to 906 in the served data leaves its alert with no matching stop, so
        // the list drops it while the server still holds both alerts.
        register(106, 3, 0);
        register(105, 1, 720);
        edit("\"id\": 106", "\"id\": 906");
        final AlertsActivity activity = open().get();
        assertEquals("Port Orchard Dock|Bremerton - Port Orchard|12:00PM - 1:00PM|Next bus in 12 min|",
                texts(activity.findViewById(R.id.alerts_list)));
        assertEquals(2, server.alerts(token()).size());
    }
}
