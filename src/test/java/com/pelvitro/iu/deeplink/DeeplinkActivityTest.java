/*
 * Opens the deep-link activity with ACTION_VIEW intents and checks which system it stores and
 * whether it hands over to MainActivity or shows an error. Each test starts its own server on the
 * sample data and points the preferences at it. Unlike the other screen tests it picks no system
 * first, so any stored system can only come from the link. open() keeps the activity in a field so
 * tests can inspect the intents it started.
 */
package com.pelvitro.iu.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.activity.MainActivity;
import com.pelvitro.iu.storage.UserPreferences;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.TransitApiServer;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkActivityTest {
    private TransitApiServer server;
    private UserPreferences prefs;
    private DeeplinkActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TransitApiServer.start(new File("stubs/sample-data.json"));
        prefs = App.component(RuntimeEnvironment.getApplication()).userPreferences();
        prefs.setApiUrl(server.url());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Opens the link and waits until the screen closes or shows a message containing {@code until}. */
    private String open(String link, String until) throws Exception {
        activity = Robolectric.buildActivity(DeeplinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        TextView message = activity.findViewById(R.id.deeplink_message);
        // Polls at most 100 times, idling the main looper and then sleeping 50 ms, so the wait
        // lasts about five seconds at most. It stops early once the activity finishes or the
        // message contains until; the success tests pass "-" and count on finishing to end the
        // wait.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.isFinishing() || message.getText().toString().contains(until)) break;
            Thread.sleep(50);
        }
        return message.getText().toString();
    }

    @Test
    public void linkNamingSystemStoresItAndOpensMainScreen() throws Exception {
        // The host is the URL-encoded system name: %20 decodes to a space, and the system found is
        // stored with abbr kitsap.
        open("kitsap://Kitsap%20Transit", "-");
        assertEquals("kitsap", prefs.getSystem().abbr);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void queryNamingSystemIsCheckedAndOpensMainScreen() throws Exception {
        // Here the system is named by its abbreviation in the system query parameter instead of
        // the host.
        open("kitsap://?system=lakeside", "-");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownSystemShowsErrorAndStoresNothing() throws Exception {
        // The expected text comes from the same format resource, so open() waits for exactly this
        // string.
        String expected = RuntimeEnvironment.getApplication().getString(R.string.error_client_fmt, "Unknown system: nowhere");
        assertEquals(expected, open("kitsap://nowhere", expected));
        assertNull(prefs.getSystem());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linkWithoutSystemShowsError() throws Exception {
        String expected = RuntimeEnvironment.getApplication().getString(R.string.error_unknown);
        // A link with neither host nor query gets the generic unknown-error text and stores
        // nothing.
        assertEquals(expected, open("kitsap://", expected));
        assertNull(prefs.getSystem());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
