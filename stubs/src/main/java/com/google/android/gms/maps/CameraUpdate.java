// Stand-in for com.google.android.gms.maps (the map is drawn by Google Play services, which cannot
// run here): only the members this app calls. It keeps the state it is given and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Where to move the camera: a target and, if set, a zoom.
 */
public final class CameraUpdate {

    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
