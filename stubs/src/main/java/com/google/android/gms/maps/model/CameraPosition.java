// Stand-in for com.google.android.gms.maps (the map is drawn by Google Play services, which cannot
// run here): only the members this app calls. It keeps the state it is given and draws nothing.
package com.google.android.gms.maps.model;

/**
 * The camera of a GoogleMap when it was asked for.
 */
public final class CameraPosition {
    /**
     * Mutable, unlike Maps, where these fields are final.
     */
    public LatLng target;
    public float zoom;
}
