/*
 * Runs Robolectric tests of choosing an alert. Each test opens AlertChooseActivityNew for stop 101
 * against the sample-data server with the Kitsap system stored, then waits until the list has a
 * fourth row. The first test confirms a route and time window and reads back the alert the server
 * received for this device's Firebase token. The second switches to an unknown system to see the
 * refusal message. The third checks how the time picker turns 12-hour input into minutes of the
 * day.
 */
package com.pelvitro.iu.alert;

import static com.pelvitro.iu.favorites.FavouritesStopsActivityTest.waitUntil;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.map.AccessibilityTimePicker;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.storage.UserPreferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;

import stubs.TransitApiServer;

@RunWith(RobolectricTestRunner.class)
public class AlertChooseActivityTest {
    private TransitApiServer server;
    private UserPreferences preferences;
    private AlertChooseActivityNew activity;
    private int reported;

    @Before
    public void setUp() throws Exception {
        server = TransitApiServer.start(new File("stubs/sample-data.json"));
        preferences = App.component(RuntimeEnvironment.getApplication()).userPreferences();
        preferences.setApiUrl(server.url());
        preferences.setSystem(new BusSystem("Kitsap Transit", "kitsap", null, 47.5, -122.6, "0b5394"));
        activity = Robolectric.buildActivity(AlertChooseActivityNew.class, new Intent()
                .putExtra(AlertChooseActivityNew.EXTRA_WHAT_REQUESTED, AlertChoosePresenterNew.REQUESTED_STOP)
                .putExtra(AlertChooseActivityNew.EXTRA_ID, 101)).setup().get();
        // A non-null fourth child means the message row and the choice rows the tests tap are
        // attached.
        waitUntil(() -> row(3) != null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void registersAlertForChosenRouteAndWindow() {
        assertEquals("Choose the route to watch", text(row(0), R.id.alert_message).toString());
        assertEquals("Manette Loop", text(row(2), R.id.alert_choice_name).toString());
        // Confirm stays disabled until a row is chosen.
        assertFalse(activity.findViewById(R.id.alert_choose_confirm).isEnabled());
        row(2).performClick();
        // 7:30 am and 12:15 pm become minutes of the day: 7*60+30 = 450 and 12*60+15 = 735, the
        // times expected below.
        type(R.id.alert_choose_start, R.id.accessibility_time_picker_am, "7", "30");
        type(R.id.alert_choose_end, R.id.accessibility_time_picker_pm, "12", "15");
        activity.findViewById(R.id.alert_choose_confirm).performClick();
        // Confirming closes the screen once the request is done.
        waitUntil(activity::isFinishing);
        // The server keeps alerts per device token, so the token is read back from
        // FirebaseMessaging.
        final JsonObject alert = server.alerts(FirebaseMessaging.getInstance().getToken().getResult()).get(0);
        assertEquals("101 2 450 735", alert.get("Stop") + " " + alert.get("Route") + " "
                + alert.get("Start_time") + " " + alert.get("End_time"));
    }

    @Test
    public void showsRegisterError() {
        row(1).performClick();
        // The system changes after the screen is built, so the confirm request goes out for a
        // system the server does not know.
        preferences.setSystem(new BusSystem("Gone", "gone", null, 0, 0, "000000"));
        activity.findViewById(R.id.alert_choose_confirm).performClick();
        waitUntil(activity.findViewById(R.id.alert_choose_error)::isShown);
        assertEquals("The request was refused. Unknown system: gone",
                ((TextView) activity.findViewById(R.id.alert_choose_error)).getText().toString());
        // On failure the screen stays open with the message shown.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void timePickerTakesNoonAsTwelveAndMidnightAsZero() {
        final AccessibilityTimePicker picker = activity.findViewById(R.id.alert_choose_start);
        // Records each reported time as minutes of the day.
        picker.setOnTimeChangedListener((hour, minute) -> reported = hour * 60 + minute);
        // 12:00 pm is noon, 720; 12:05 am is five past midnight, 5; 1:00 pm is 780.
        type(R.id.alert_choose_start, R.id.accessibility_time_picker_pm, "12", "00");
        assertEquals(12 * 60, reported);
        type(R.id.alert_choose_start, R.id.accessibility_time_picker_am, "12", "05");
        assertEquals(5, reported);
        type(R.id.alert_choose_start, R.id.accessibility_time_picker_pm, "1", "00");
        assertEquals(13 * 60, reported);
        // After setTime(12, 40), leaving am/pm alone and typing an empty hour with minutes 40 must
        // still report 12*60+40 = 760.
        picker.setTime(12, 40);
        type(R.id.alert_choose_start, 0, "", "40");
        assertEquals(12 * 60 + 40, reported);
        // 15:05 is shown as 3 and 05 and reported as 15*60+5 = 905, and the pm label takes the
        // active colour.
        picker.setTime(15, 5);
        assertEquals("3:05 " + (15 * 60 + 5), text(picker, R.id.accessibility_time_picker_hours) + ":"
                + text(picker, R.id.accessibility_time_picker_minutes) + " " + reported);
        assertEquals(activity.getColor(R.color.alerts_active_time),
                ((TextView) picker.findViewById(R.id.accessibility_time_picker_pm)).getCurrentTextColor());
    }

    private void type(int pickerId, int amPm, String hours, String minutes) {
        final View picker = activity.findViewById(pickerId);
        // An amPm of 0 leaves the am/pm toggle untouched.
        if (amPm != 0) {
            picker.findViewById(amPm).performClick();
        }
        ((TextView) picker.findViewById(R.id.accessibility_time_picker_hours)).setText(hours);
        ((TextView) picker.findViewById(R.id.accessibility_time_picker_minutes)).setText(minutes);
    }

    private View row(int position) {
        final RecyclerView list = activity.findViewById(R.id.alert_choose_list);
        // Raw numbers used as measure specs carry the UNSPECIFIED mode; the layout call that
        // follows gives the list 480 by 1600 so its rows attach.
        list.measure(480, 1600);
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
