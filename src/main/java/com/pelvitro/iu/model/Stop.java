package com.pelvitro.iu.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

import javax.annotation.Nullable;

/**
 * A stop of a bus system, as the API lists it. {@code buddy} is the id of the stop on the other
 * side of the road, if there is one.
 */
public class Stop implements Serializable {
    public final int id;
    public final String name;
    public final double lat;
    public final double lon;
    @Nullable
    public final Integer buddy;

    public Stop(int id, String name, double lat, double lon, @Nullable Integer buddy) {
        this.id = id;
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.buddy = buddy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Stop)) return false;
        Stop that = (Stop) o;
        // Double.compare keeps equals consistent with the hashCode of the boxed coordinates.
        return id == that.id
                && Double.compare(lat, that.lat) == 0
                && Double.compare(lon, that.lon) == 0
                && Objects.equal(name, that.name)
                && Objects.equal(buddy, that.buddy);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, name, lat, lon, buddy);
    }

    /**
     * Prints id and name only.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("name", name)
                .toString();
    }
}
