/*
 * Places bus-stop markers on a Google map, keeps each marker paired with its Stop, and lets one
 * marker at a time be shown as checked with the larger icon. addBusStopsToMap fills the shared
 * pair list and pushes it to the subject. The lookup methods scan that same list, and
 * removeAllStops empties it along with the map markers. checkStop, uncheckPrevStop and
 * offsetMapFocus all work from the single checkedMarker field. uncheckPrevStop restores the normal
 * icon only after markerBecameOld has been called for the current check, while
 * uncheckPrevStopForced restores it regardless.
 */
package com.pelvitro.iu.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvitro.iu.R;
import com.pelvitro.iu.model.Stop;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class StopsHelper {

    /**
     * Offset levels are plain multipliers of OFFSET_STEP in offsetMapFocus, so the shift grows
     * with the numeric value (LARGE is 4, above BIGGEST at 3), not with the name.
     */
    public static final int OFFSET_LEVEL_SMALL = 0;
    public static final int OFFSET_LEVEL_NORMAL = 1;
    public static final int OFFSET_LEVEL_BIG = 2;
    public static final int OFFSET_LEVEL_BIGGEST = 3;
    public static final int OFFSET_LEVEL_LARGE = 4;
    private static final int OFFSET_STEP = 45;

    /**
     * Emits after each addBusStopsToMap call; the value pushed is the markerWithStops list object
     * itself, so later adds and clears show through to anyone holding it.
     */
    @Nonnull
    private final BehaviorSubject<List<MarkerWithStop>> markerWithStopsSubject = BehaviorSubject.create();
    private final List<MarkerWithStop> markerWithStops = new ArrayList<>();

    @Nonnull
    private final Resources resources;

    /**
     * The marker currently shown with the big icon, or null when none has been checked or after
     * removeAllStops.
     */
    @Nullable
    private Marker checkedMarker;
    /**
     * False right after checkStop; markerBecameOld sets it true, and only then does
     * uncheckPrevStop restore the normal icon.
     */
    private boolean isMarkerOld;

    @Inject
    public StopsHelper(@Nonnull Resources resources) {
        this.resources = resources;
    }


    public class MarkerWithStop {

        private final Marker marker;
        private final Stop stop;

        public MarkerWithStop(Marker marker, Stop stop) {
            this.marker = marker;
            this.stop = stop;
        }

        public Stop getStop() {
            return stop;
        }

        public Marker getMarker() {
            return marker;
        }
    }

    /**
     * Appends to the existing list rather than replacing it, so two calls without removeAllStops
     * keep both sets; an empty stops list still emits the current list.
     */
    public void addBusStopsToMap(@Nonnull GoogleMap googleMap, List<Stop> stops) {
        for (Stop stop : stops) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(stop.lat, stop.lon))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker))
                    .anchor(0.5f, 0.5f)
                    .draggable(false);
            Marker addedMarker = googleMap.addMarker(markerOptions);
            markerWithStops.add(new MarkerWithStop(addedMarker, stop));
        }
        markerWithStopsSubject.onNext(markerWithStops);
    }

    /**
     * Ignores markers that are not stop markers; otherwise resets the previously checked marker
     * whether or not it became old, then marks the clicked one as freshly checked with the big
     * icon.
     */
    public void checkStop(@Nonnull Marker clickedMarker) {
        if (!isMarkerStop(clickedMarker)) {
            return;
        }

        uncheckPrevStopForced();

        this.checkedMarker = clickedMarker;
        this.isMarkerOld = false;
        Bitmap stopMarker = BitmapFactory.decodeResource(resources, R.drawable.map_marker_big);
        clickedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(stopMarker));
    }


    /**
     * A checked marker takes precedence over coordinates; with neither, the camera is left where
     * it is.
     */
    public void offsetMapFocus(@Nonnull GoogleMap googleMap, @Nullable LatLng coordinates, int offsetLevel) {
        LatLng position;
        if (checkedMarker != null) {
            // Moves the camera south of the marker so the marker sits above the screen centre, by
            // offsetLevel * 45 / 2^zoom degrees of latitude: level 2 at zoom 14 gives 90 / 16384,
            // about 0.0055. The shift halves with each zoom step, so its on-screen size stays
            // about the same.
            double offset = offsetLevel * OFFSET_STEP / Math.pow(2, googleMap.getCameraPosition().zoom);
            position = new LatLng(checkedMarker.getPosition().latitude - offset, checkedMarker.getPosition().longitude);
        } else if (coordinates != null) {
            position = coordinates;
        } else {
            return;
        }
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(position));
    }

    /**
     * Restores the normal icon only when markerBecameOld was called since the last checkStop;
     * checkedMarker itself stays set.
     */
    public void uncheckPrevStop() {
        if (checkedMarker != null && isMarkerOld) {
            Bitmap stopMarker = BitmapFactory.decodeResource(resources, R.drawable.map_marker);
            checkedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(stopMarker));
        }
    }

    public void uncheckPrevStopForced() {
        if (checkedMarker != null) {
            Bitmap stopMarker = BitmapFactory.decodeResource(resources, R.drawable.map_marker);
            checkedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(stopMarker));
        }
    }

    public void markerBecameOld() {
        isMarkerOld = true;
    }

    /**
     * Forgets the checked marker before removing each marker from the map and clearing the list;
     * the subject gets no new value.
     */
    public void removeAllStops() {
        checkedMarker = null;
        for (MarkerWithStop markerWithStop : markerWithStops) {
            markerWithStop.getMarker().remove();
        }
        markerWithStops.clear();
    }

    @Nonnull
    public Observable<List<MarkerWithStop>> getMarkerWithStopsObservable() {
        return markerWithStopsSubject;
    }

    /**
     * Linear scan matching by Marker.equals, so markers added to the map elsewhere give false.
     */
    public boolean isMarkerStop(Marker clickedMarker) {
        for (MarkerWithStop markerWithStop : markerWithStops) {
            if (markerWithStop.getMarker().equals(clickedMarker)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Absent when the marker is not one of the stop markers.
     */
    @Nonnull
    public Optional<Integer> getStopIdByMarker(Marker clickedMarker) {
        final Stop stop = getStopByMarker(clickedMarker);
        return stop == null ? Optional.<Integer>absent() : Optional.of(stop.id);
    }

    @Nullable
    public Stop getStopByMarker(Marker clickedMarker) {
        Stop stop = null;
        for (MarkerWithStop markerWithStop : markerWithStops) {
            if (markerWithStop.getMarker().equals(clickedMarker)) {
                stop = markerWithStop.getStop();
                break;
            }
        }
        return stop;
    }

    /**
     * Returns the marker of the first stop whose id equals stopId, or null when none matches.
     */
    @Nullable
    public Marker getMarkerById(Integer stopId) {
        Marker marker = null;
        for (MarkerWithStop markerWithStop : markerWithStops) {
            if (markerWithStop.getStop().id == stopId) {
                marker = markerWithStop.getMarker();
                break;
            }
        }
        return marker;
    }

    /**
     * Null when no marker is checked or the checked marker is not in the list; otherwise the
     * checked stop's buddy value.
     */
    @Nullable
    public Integer getOppositeStopId() {
        Integer opposite = null;
        Stop checkedStop = getStopByMarker(checkedMarker);
        if (checkedStop != null) {
            opposite = checkedStop.buddy;
        }
        return opposite;
    }

    @Nullable
    public Stop getStopById(Integer stopId) {
        // Null and 0 both mean no stop and return null without scanning the list.
        if (stopId == null || stopId == 0) {
            return null;
        }
        for (MarkerWithStop markerWithStop : markerWithStops) {
            Stop currentStop = markerWithStop.getStop();
            if (currentStop.id == stopId) {
                return currentStop;
            }
        }
        return null;
    }

}
