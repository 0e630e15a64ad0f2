// Stand-in for com.google.android.gms.maps (the map is drawn by Google Play services, which cannot
// run here): only the members this app calls. It keeps the state it is given and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera and the markers; obtained from MapView.getMapAsync.
 */
public final class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2f;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public CameraPosition getCameraPosition() {
        final CameraPosition position = new CameraPosition();
        position.target = cameraTarget;
        position.zoom = cameraZoom;
        return position;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
    }

    /** Moves the camera at once; there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** Not Maps API: the markers added and not removed, in the order they were added. */
    public List<Marker> getMarkers() {
        final List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) {
            if (!marker.isRemoved()) {
                shown.add(marker);
            }
        }
        return shown;
    }

    /**
     * Not Maps API: a user's tap on the marker. Returns what the click listener returns, false if
     * there is none or the marker is not on the map.
     */
    public boolean clickMarker(Marker marker) {
        return onMarkerClickListener != null && !marker.isRemoved() && markers.contains(marker)
                && onMarkerClickListener.onMarkerClick(marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
