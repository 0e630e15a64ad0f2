// Stand-in for com.google.android.gms.maps (the map is drawn by Google Play services, which cannot
// run here): only the members this app calls. It keeps the state it is given and draws nothing.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image: the drawable resource or the bitmap it was made from.
 */
public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** Not Maps API: the resource id it was made from, 0 if made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** Not Maps API: the bitmap it was made from, null if made from a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
