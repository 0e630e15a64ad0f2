/*
 * Implements the presenter's LocationHelper with Location.distanceBetween, which writes its result
 * into an array instead of returning it.
 */
package com.pelvitro.iu.system;

import android.location.Location;

import com.pelvitro.iu.helpers.RxLocation;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Distance between two coordinates in metres, as Android's location service measures it.
 */
class AndroidLocationHelper implements SelectSystemPresenter.LocationHelper {

    @Inject
    AndroidLocationHelper() {
    }

    @Override
    public double distanceBetween(@Nonnull RxLocation.LocationCoords location1,
                                  @Nonnull RxLocation.LocationCoords location2) {
        // One slot is enough: the distance goes to index 0, and bearings are only written into
        // longer arrays.
        final float[] results = new float[1];
        Location.distanceBetween(location1.lat, location1.lon, location2.lat, location2.lon, results);
        // The float distance is widened to the double the interface returns.
        return results[0];
    }
}
