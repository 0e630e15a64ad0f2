// Stand-in for com.google.android.gms.maps (the map is drawn by Google Play services, which cannot
// run here): only the members this app calls. It keeps the state it is given and draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
