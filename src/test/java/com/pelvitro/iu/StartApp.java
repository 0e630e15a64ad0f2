package com.pelvitro.iu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.pelvitro.iu.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.TransitApiServer;

/**
 * The README's start: serves a data file (-Ddata, default the sample) with the API stand-in,
 * points the app at it, opens the launcher activity (choosing the system -Dsystem, or the first
 * one listed, when none is stored) and prints what the screen shows. Not run by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        final TransitApiServer server = TransitApiServer.start(new File(System.getProperty("data")));
        App.component(RuntimeEnvironment.getApplication()).userPreferences().setApiUrl(server.url());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            final Activity chooser = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
            System.out.println("== " + chooser.getTitle());
            print(chooser.getWindow().getDecorView(), "");
            clickSystem(chooser.getWindow().getDecorView(), System.getProperty("system", ""));
            settle();
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();
        }
        System.out.println("== " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
        server.shutdown();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean clickSystem(View view, String name) {
        if (view instanceof RecyclerView) {
            final RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                final View row = list.getChildAt(i);
                if (row.isClickable() && text(row).contains(name)) {
                    return row.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickSystem(((ViewGroup) view).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        final StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return builder.toString();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof MapView) {
            ((MapView) view).getMapAsync(map -> {
                System.out.println(indent + "[map] camera " + map.getCameraPosition().target + " zoom " + map.getCameraPosition().zoom);
                for (Marker marker : map.getMarkers()) {
                    System.out.println(indent + "  marker at " + marker.getPosition() + " rotation " + marker.getRotation()
                            + (marker.getIcon().getResourceId() != 0
                            ? " icon " + view.getResources().getResourceEntryName(marker.getIcon().getResourceId()) : " label"));
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + (view instanceof RecyclerView ? "- " : ""));
            }
        }
    }
}
