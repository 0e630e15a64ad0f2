// Stand-in for com.google.android.gms.maps (the map is drawn by Google Play services, which cannot
// run here): only the members this app calls. It keeps the state it is given and draws nothing.
package com.google.android.gms.maps.model;

/**
 * A marker added to a GoogleMap: its position, icon and rotation, and whether it was removed.
 */
public final class Marker {

    private LatLng position;
    private BitmapDescriptor icon;
    private float rotation;
    private boolean removed;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        rotation = options.rotation;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Not Maps API: the icon last given. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        removed = true;
    }

    /** Not Maps API: whether remove() was called. */
    public boolean isRemoved() {
        return removed;
    }
}
