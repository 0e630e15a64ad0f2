/*
 * Value object for a map camera target, with equals and hashCode that compare two positions by
 * their content.
 */
package com.pelvitro.iu.service;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Objects;

import javax.annotation.Nonnull;

/**
 * A camera position: centre and zoom.
 */
public class LatLngWithZoom {
    @Nonnull
    public final LatLng latLng;
    public final float zoom;

    public LatLngWithZoom(@Nonnull LatLng latLng, float zoom) {
        this.latLng = latLng;
        this.zoom = zoom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLngWithZoom)) return false;
        LatLngWithZoom that = (LatLngWithZoom) o;
        // Float.compare counts NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        return Float.compare(zoom, that.zoom) == 0 && latLng.equals(that.latLng);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(latLng.latitude, latLng.longitude, zoom);
    }
}
