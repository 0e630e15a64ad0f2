/*
 * Draws buses on a Google map as pairs of markers and keeps them in step with each new list of
 * buses. displayBuses does a full redraw when the set of bus ids differs from the markers on
 * screen, or when BusHelperKt.hasMissingValues flags the last redrawn list. Otherwise it updates
 * in place, sliding each pair to its new position and turning the direction icon. The markers map,
 * keyed by bus id, is the shared state: redraws rebuild it, updates replace its entries, and
 * getBusFromMarker reads it to map a tapped marker back to its bus.
 */
package com.pelvitro.iu.helpers;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import arrow.core.Option;
import arrow.core.Some;

import com.pelvitro.iu.R;
import com.pelvitro.iu.model.Bus;
import com.pelvitro.iu.network.AppConstants;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class BusHelper {

    /**
     * Shared by every position animation that moveMarker starts.
     */
    private final LatLngInterpolator interpolator = new LatLngInterpolator.LinearFixed();

    private Context context;

    @Nonnull
    private Map<Integer, MarkerWithBus> markers = Maps.newHashMap();

    /**
     * Replaced only on a full redraw, so in-place updates leave it holding the list from the last
     * redraw.
     */
    private final List<Bus> previousBuses = new ArrayList<>();

    @Inject
    public BusHelper(Context context) {
        this.context = context;
    }

    /**
     * The order matters: removeMarkers takes the old markers off the map and empties the markers
     * map, and drawNewMarkersAndBuses then refills it with one entry per distinct id in buses.
     */
    public void displayBuses(@Nonnull List<Bus> buses, @Nonnull GoogleMap map) {
        if (busesHasChanged(buses) || BusHelperKt.hasMissingValues(previousBuses)) {
            removeMarkers();
            drawNewMarkersAndBuses(buses, map);
            previousBuses.clear();
            previousBuses.addAll(buses);
        } else {
            updateBuses(buses);
        }
    }

    /**
     * Relies on displayBuses having confirmed that the ids match the markers map, so markers.get
     * finds an entry for every bus. A move above MAX_DISTANCE_TO_ANIMATE jumps straight to the new
     * spot. For example, a latitude change of 0.0005 with equal longitudes gives 6371 × 0.0005 ≈
     * 3.19 and is animated, while 0.001 gives about 6.37 and jumps.
     */
    private void updateBuses(List<Bus> buses) {
        for (Bus bus : buses) {
            MarkerWithBus markerWithBus = markers.get(bus.id);
            LatLng newPosition = new LatLng(bus.lat, bus.lon);
            LatLng oldPosition = markerWithBus.marker.getPosition();

            double distance = distanceBetween(oldPosition.latitude, newPosition.latitude,
                    oldPosition.longitude, newPosition.longitude);
            // The direction marker's current rotation is the fallback when the bus reports no
            // heading and has not moved.
            int newRotation = calculateHeadingBetween(oldPosition, newPosition, bus.heading, (int) markerWithBus.busMarker.getRotation());

            if (distance > MAX_DISTANCE_TO_ANIMATE) {
                markerWithBus.marker.setPosition(newPosition);
                markerWithBus.busMarker.setPosition(newPosition);
                markerWithBus.busMarker.setRotation(newRotation);
            } else {
                // Both markers get the same animation, so the pin and the direction icon travel
                // together.
                moveMarker(markerWithBus.marker, newPosition);
                moveMarker(markerWithBus.busMarker, newPosition);
                // rotateMarker skips tiny turns and a target of 0, so here a computed heading of
                // exactly 0 leaves the icon as it was, while the jump branch above sets it
                // directly.
                rotateMarker(markerWithBus.busMarker, newRotation);
            }
            // The markers stay; the bus they map back to is the one just received.
            markers.put(bus.id, new MarkerWithBus(markerWithBus.marker, markerWithBus.busMarker, bus));
        }
    }

    /**
     * Each bus gets a direction icon and a labelled pin, stored together under its id.
     */
    private void drawNewMarkersAndBuses(@Nonnull List<Bus> buses, @Nonnull GoogleMap map) {
        for (Bus bus : buses) {
            Marker busMarker = drawSingleBus(map, bus);
            Marker marker = drawSingleMarker(map, bus);
            markers.put(bus.id, new MarkerWithBus(marker, busMarker, bus));
        }
    }

    /**
     * A flat, centre-anchored icon, so its rotation (the bus heading, in degrees clockwise) turns
     * it on the map surface around the bus position; ferries get their own icon.
     */
    private Marker drawSingleBus(@Nonnull GoogleMap map, Bus bus) {
        MarkerOptions busOptions = new MarkerOptions();
        int busIconId = "ferry".equals(bus.busType) ? R.drawable.ferry_north : R.drawable.bus_north;

        busOptions.position(new LatLng(bus.lat, bus.lon))
                .icon(BitmapDescriptorFactory.fromResource(busIconId))
                .anchor(0.5f, 0.5f)
                .rotation(bus.heading)
                .flat(true)
                .draggable(false);
        return map.addMarker(busOptions);
    }

    /**
     * Not flat, so the labelled pin stays upright, facing the viewer, when the map is tilted or
     * rotated; it keeps the default anchor.
     */
    private Marker drawSingleMarker(@Nonnull GoogleMap map, Bus bus) {
        MarkerOptions markerOptions = new MarkerOptions();
        Bitmap markerBitmap = getBitmap(bus);

        markerOptions
                .position(new LatLng(bus.lat, bus.lon))
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                .flat(false)
                .draggable(false);
        return map.addMarker(markerOptions);
    }

    /**
     * The size check is a shortcut, and the set comparison catches same-size lists with different
     * ids. A repeated id also counts as a change: markers {1, 2} against bus ids [1, 1] have equal
     * sizes, but {1} differs from {1, 2}.
     */
    private boolean busesHasChanged(List<Bus> buses) {
        if (buses.size() != markers.size()) {
            return true;
        }
        Set<Integer> markerKeys = markers.keySet();
        Set<Integer> busKeys = Sets.newHashSet();
        for (Bus bus : buses) {
            busKeys.add(bus.id);
        }
        return !busKeys.equals(markerKeys);
    }

    /**
     * Takes both markers of every pair off the map before forgetting them, so no marker stays on
     * the map without an entry here.
     */
    private void removeMarkers() {
        for (Map.Entry<Integer, MarkerWithBus> markerEntry : markers.entrySet()) {
            markerEntry.getValue().busMarker.remove();
            markerEntry.getValue().marker.remove();
        }
        markers.clear();
    }

    /**
     * Builds the pin image at the drawable's intrinsic size: it tints the drawable with the bus
     * colour, paints a white disc and writes the label on it. Both disc centre coordinates use
     * width, so the disc is centred horizontally and sits width/2 from the top. With width 100, r
     * = (int) 35.7 = 35, so the disc spans 15 to 85.
     */
    private Bitmap getBitmap(Bus bus) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, R.drawable.map_marker_red);

        int width = vectorDrawable.getIntrinsicWidth();
        int height = vectorDrawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        vectorDrawable.setBounds(0, 0, width, height);

        // A colour of 0 falls back to red; SRC_ATOP keeps the drawable's shape and replaces its
        // colour.
        vectorDrawable.setColorFilter(bus.color == 0 ? Color.RED : bus.color, PorterDuff.Mode.SRC_ATOP);

        vectorDrawable.draw(canvas);

        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        int r = (int) (width / 2.8);
        canvas.drawOval(new RectF(width / 2 - r, width / 2 - r, width / 2 + r, width / 2 + r), paint);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);

        int x = canvas.getWidth() / 2;
        int y;
        String drawableText;
        // A null flag counts as false, so the display name is the default label.
        if (bus.getShowBusIdInMarker() != null ? bus.getShowBusIdInMarker() : false) {
            drawableText = bus.getBusNumber();
        } else {
            drawableText = bus.getDisplayName();
        }
        // Longer labels get smaller fonts. Because ascent is negative, each divisor shifts the
        // baseline by a different fraction of (descent + ascent). With ascent -12 and descent 3,
        // the sum is -9, and dividing by 6 puts the baseline about 1.5 pixels above the vertical
        // centre. An empty label falls in this first branch.
        if (drawableText.length() <= 2) {
            textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_size_13));
            y = (int) ((canvas.getHeight() / 2) + ((textPaint.descent() + textPaint.ascent()) / 6));
        } else if (drawableText.length() == 3) {
            textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_size_10));
            y = (int) ((canvas.getHeight() / 2) + ((textPaint.descent() + textPaint.ascent()) / 4.5));
        } else if (drawableText.length() == 4) {
            textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_size_8));
            y = (int) ((canvas.getHeight() / 2) + ((textPaint.descent() + textPaint.ascent()) / 3));
        } else if (drawableText.length() == 5) {
            textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_size_6));
            y = (int) ((canvas.getHeight() / 2) + ((textPaint.descent() + textPaint.ascent()) / 3));
        } else {
            textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_size_6));
            y = (int) ((canvas.getHeight() / 2) + (textPaint.descent() + textPaint.ascent()));
        }
        canvas.drawText(drawableText, x, y, textPaint);
        return bitmap;
    }

    /**
     * Animates the marker's position property, found by reflection through Property.of, from its
     * current position to newPos. The duration is SECONDS_BETWEEN_BUS_DOWNLOADS converted to
     * milliseconds, and each frame asks interpolator for the point at that fraction.
     */
    private void moveMarker(Marker marker, LatLng newPos) {
        final TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>() {
            @Override
            public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
                return interpolator.interpolate(fraction, startValue, endValue);
            }
        };
        ObjectAnimator.ofObject(marker, Property.of(Marker.class, LatLng.class, "position"), typeEvaluator, newPos)
                .setDuration(TimeUnit.SECONDS.toMillis(AppConstants.SECONDS_BETWEEN_BUS_DOWNLOADS))
                .start();
    }

    /**
     * Turns by the shorter arc and wraps each frame into 0 to 359. From 350 to 10, the gap of 340
     * exceeds 180, so magnitude becomes 20 and the direction flips from -1 to +1. The frames run
     * from 350 to 370, which the modulo writes as 350 to 10.
     */
    private void rotateMarker(Marker marker, int toRotation) {
        int startRotation = (int) marker.getRotation();
        int diff = Math.abs(toRotation - startRotation);
        // Turns under 3 degrees and a target of exactly 0 are skipped.
        if (diff < 3 || toRotation == 0) {
            return;
        }

        boolean flip = Math.abs(startRotation - toRotation) > 180;
        int magnitude = flip ? 360 - Math.abs(startRotation - toRotation) : Math.abs(startRotation - toRotation);
        int multiplier;
        if (startRotation < toRotation) {
            multiplier = 1;
        } else {
            multiplier = -1;
        }

        final int finalMultiplier = flip ? multiplier * -1 : multiplier;

        ValueAnimator rotateAnim = ValueAnimator.ofInt(0, magnitude);
        rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Going the other way, from 10 to 350, gives magnitude 20 with direction -1. That
                // reaches -10, which the modulo leaves at -10 and the check below turns into 350.
                int rotation = (int) animation.getAnimatedValue();
                int targetRotation = startRotation + finalMultiplier * rotation;
                targetRotation = targetRotation % 360;
                if (targetRotation < 0) {
                    targetRotation += 360;
                }
                marker.setRotation(targetRotation);
            }
        });
        rotateAnim.setDuration(1000);
        rotateAnim.setInterpolator(new DecelerateInterpolator());
        rotateAnim.start();
    }

    /**
     * Uses the bus's own heading unless it is 0, which counts as missing. Then it keeps the
     * current rotation if the bus has not moved, and otherwise computes the initial great-circle
     * bearing. From (0, 0) to (0, 1), y = sin(1°) and x = 0, so atan2 gives 90° and (90 + 360) %
     * 360 = 90, due east.
     */
    private int calculateHeadingBetween(LatLng start, LatLng end, int headingFromBus, int currentMarkerRotation) {
        if (headingFromBus != 0) {
            return headingFromBus;
        }
        if (end.equals(start)) {
            return currentMarkerRotation;
        }
        double latitude1 = Math.toRadians(start.latitude);
        double longitude1 = Math.toRadians(start.longitude);
        double latitude2 = Math.toRadians(end.latitude);
        double longitude2 = Math.toRadians(end.longitude);

        double longDiff = longitude2 - longitude1;
        double y = Math.sin(longDiff) * Math.cos(latitude2);
        double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longDiff);

        return ((int) Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /**
     * Checks both markers of each pair and returns the bus stored with them, which updateBuses
     * keeps current; the result is empty if the marker is not held in markers.
     */
    public Option<Bus> getBusFromMarker(Marker marker) {
        for (Map.Entry<Integer, MarkerWithBus> markerEntry : markers.entrySet()) {
            if (markerEntry.getValue().busMarker.equals(marker)) {
                return new Some<>(markerEntry.getValue().bus);
            } else if (markerEntry.getValue().marker.equals(marker)) {
                return new Some<>(markerEntry.getValue().bus);
            }
        }
        return Option.Companion.empty();
    }

    /**
     * Approximates distance by scaling the longitude difference by the cosine of the mean latitude
     * value, then multiplying the straight-line length by 6371.
     */
    private static double distanceBetween(double startLatitude, double endLatitude, double startLongitude, double endLongitude) {
        double x = (endLongitude - startLongitude) * Math.cos((startLatitude + endLatitude) / 2);
        double y = (endLatitude - startLatitude);
        double radius = 6371;
        return radius * Math.sqrt(x * x + y * y);
    }

    /**
     * Immutable link between a bus and its two markers; updateBuses puts in a new instance instead
     * of changing fields.
     */
    class MarkerWithBus {

        public final Marker marker;
        public final Marker busMarker;
        public final Bus bus;

        public MarkerWithBus(Marker marker, Marker busMarker, Bus bus) {
            this.marker = marker;
            this.busMarker = busMarker;
            this.bus = bus;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("marker", marker)
                    .add("busMarker", busMarker)
                    .add("bus", bus)
                    .toString();
        }
    }

    private interface LatLngInterpolator {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        /**
         * Latitude moves linearly. For longitude, from 170 to -170 the raw delta of -340 becomes
         * +20, so at fraction 0.5 the result is 180, which LatLng stores as -180.
         */
        class LinearFixed implements LatLngInterpolator {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;

                // Take the shorter way around the antimeridian
                if (Math.abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360;
                }

                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

    /**
     * Threshold for distanceBetween results in updateBuses; larger moves skip the animation.
     */
    private static final double MAX_DISTANCE_TO_ANIMATE = 4;
}
