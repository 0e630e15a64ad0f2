/*
 * Checks the announcements screen and its subscription dialog against the local API, with the
 * KITSAP system chosen. open() builds and settles any activity, and dialog() finds the
 * AnnouncementsDialogFragment by its tag. The tests follow a link span in a message to an
 * ACTION_VIEW intent, and accept the dialog that the main screen shows and check the Firebase
 * topic and the stored preference. A last test picks a system with no topic, so accepting the
 * dialog shows its error.
 */
package com.pelvitro.iu.announcements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pelvitro.iu.R;
import com.pelvitro.iu.activity.MainActivity;
import com.pelvitro.iu.details.DetailsTestBase;
import com.pelvitro.iu.model.BusSystem;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AnnouncementsActivityTest extends DetailsTestBase {

    private static <T extends AppCompatActivity> T open(Class<T> screen) throws Exception {
        final T activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        return activity;
    }

    /**
     * Returns null when no fragment with the tag was added; the second open of MainActivity relies
     * on this to show the question is asked once.
     */
    private static AlertDialog dialog(AppCompatActivity activity) {
        final DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AnnouncementsDialogFragment.TAG);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void listsAnnouncementsAndOpensTheirLinks() throws Exception {
        final AnnouncementsActivity activity = open(AnnouncementsActivity.class);
        final String rows = texts(activity.findViewById(R.id.announcements_list));
        assertTrue(rows, rows.startsWith("Detour on Pacific Ave|"));
        assertTrue(rows, rows.contains("|Route 1 detours this weekend, see https://www.example.org/detours for the map.|"
                + "Holiday schedule|"));

        final TextView message = activity.findViewById(R.id.announcements_item_message);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        final Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.org/detours", link.getDataString());
    }

    @Test
    public void mainScreenAsksOnceAndTheDialogSubscribes() throws Exception {
        final AlertDialog dialog = dialog(open(MainActivity.class));
        assertEquals("Get the notifications of Kitsap Transit?|",
                texts(dialog.findViewById(R.id.announcements_dialog_message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Accepting subscribes to the system's topic, kitsap-general for KITSAP, and stores the
        // subscription under the abbreviation.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("kitsap-general"));
        assertTrue(component.userPreferences().isSystemSubscribedToNotifications("kitsap"));
        assertFalse(dialog.isShowing());
        // A second main screen adds no dialog, so the question appears only once.
        assertNull(dialog(open(MainActivity.class)));
    }

    @Test
    public void systemWithoutTopicShowsTheError() throws Exception {
        // The third constructor argument holds the topic, as KITSAP's kitsap-general shows; null
        // here leaves nothing to subscribe to.
        component.userPreferences().setSystem(new BusSystem("Lakeside Shuttle", "lakeside", null, 39.7, -105, "6a1b9a"));
        final AnnouncementsActivity activity = open(AnnouncementsActivity.class);
        // On this screen menu item 2 opens the dialog; accepting it then fails, and the error text
        // appears inside the same dialog.
        shadowOf(activity).clickMenuItem(2);
        settle();
        dialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("The notification setting could not be changed|",
                texts(dialog(activity).findViewById(R.id.announcements_dialog_error_text)));
    }
}
