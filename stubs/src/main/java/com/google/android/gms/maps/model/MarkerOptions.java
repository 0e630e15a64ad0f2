// Stand-in for com.google.android.gms.maps (the map is drawn by Google Play services, which cannot
// run here): only the members this app calls. It keeps the state it is given and draws nothing.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    float rotation;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Only drawing uses the anchor; nothing is drawn here. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    /** Nothing can be dragged here. */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    /** Only drawing uses flatness; nothing is drawn here. */
    public MarkerOptions flat(boolean flat) {
        return this;
    }
}
