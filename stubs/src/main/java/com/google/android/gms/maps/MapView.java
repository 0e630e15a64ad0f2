// Stand-in for com.google.android.gms.maps (the map is drawn by Google Play services, which cannot
// run here): only the members this app calls. It keeps the state it is given and draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty view holding one GoogleMap.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    /** Calls back at once with this view's map. */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
