/*
 * Submits the feedback form through FeedbackActivity against a local API and checks what reaches
 * the server, the toast, and whether the screen closes. open() starts a server on a given data
 * file before the activity is built, so each test picks a working or failing backend, and
 * tearDown() stops it. send() fills the three fields, taps send, and polls until the activity
 * finishes or the error view gets text. It returns that text, which stays empty on success.
 */
package com.pelvitro.iu.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.model.BusSystem;
import com.pelvitro.iu.storage.UserPreferences;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.TransitApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private TransitApiServer server;
    private FeedbackActivity activity;

    /**
     * Preferences are set before the activity is built, so it starts with this URL and system.
     */
    private void open(String dataFile) throws Exception {
        server = TransitApiServer.start(new File(dataFile));
        UserPreferences prefs = App.component(RuntimeEnvironment.getApplication()).userPreferences();
        prefs.setApiUrl(server.url());
        prefs.setSystem(new BusSystem("Kitsap Transit", "kitsap", null, 47.56, -122.62, "0b5394"));
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    private String send(String name, String email, String message) throws Exception {
        ((EditText) activity.findViewById(R.id.feedback_full_name)).setText(name);
        ((EditText) activity.findViewById(R.id.feedback_email)).setText(email);
        ((EditText) activity.findViewById(R.id.feedback_message)).setText(message);
        activity.findViewById(R.id.feedback_send).performClick();
        TextView error = activity.findViewById(R.id.feedback_error);
        // Up to 100 rounds of idling plus a 50 ms sleep, about five seconds; a non-empty error or
        // finishing ends the wait early.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.isFinishing() || error.length() > 0) break;
            Thread.sleep(50);
        }
        return error.getText().toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void sendsFeedbackThanksAndCloses() throws Exception {
        open("stubs/sample-data.json");
        // An empty return means neither a validation error nor a server error was shown.
        assertEquals("", send("Ann Lee", "ann@example.org", "Bus 501 was late"));
        Map<String, String> sent = server.feedback().get(0);
        assertEquals("Ann Lee", sent.get("name"));
        assertEquals("ann@example.org", sent.get("email"));
        assertEquals("Bus 501 was late", sent.get("message"));
        // device_info is added by the app itself, and it carries the system abbreviation and a
        // sign-off line.
        assertTrue(sent.get("device_info").contains("System: kitsap"));
        assertTrue(sent.get("device_info").contains("Sent from the Kitsap Transit Tracker app"));
        assertEquals(activity.getString(R.string.feedback_thank_you), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void validatesEmptyNameBeforeBadEmail() throws Exception {
        open("stubs/sample-data.json");
        // Both calls reuse one activity. With an empty name and a bad email only the name error
        // shows, so the name is checked first; once a name is given, the email error appears.
        assertEquals(activity.getString(R.string.feedback_empty_error), send("", "not-an-email", "Hi"));
        assertEquals(activity.getString(R.string.feedback_email_incorrect_error), send("Ann", "not-an-email", "Hi"));
        // Failed validation sends nothing to the server.
        assertTrue(server.feedback().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showsServerError() throws Exception {
        // A server started on a missing data file is expected to answer with code 500, shown
        // through the server error format.
        open("stubs/no-such-data.json");
        assertEquals(activity.getString(R.string.error_server_fmt, "Code: 500"), send("Ann", "ann@example.org", "Hi"));
        assertFalse(activity.isFinishing());
    }
}
