/*
 * Describes one bus as a serializable snapshot. Its id, number, position, route, update time,
 * capacity, load, heading and type are fixed at construction, while color, display name, route
 * name and the marker flag stay mutable for the view. equals and hashCode rest only on id,
 * lastUpdate, lat, lon, route, name and busType. A change to a view field, or to capacity, load or
 * heading, therefore leaves two snapshots equal.
 */
package com.pelvitro.iu.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Strings;

import java.io.Serializable;

import javax.annotation.Nullable;

public class Bus implements Serializable {
    public final int id;
    public int color;
    @Nullable
    public String displayName; // display name for view
    public final String name; // Bus number
    public final double lat;
    public final double lon;
    public final int route;
    public final long lastUpdate;
    public final double capacity;
    public final double load;
    public final int heading;
    @Nullable
    private Boolean showBusIdInMarker;
    public final String busType;
    public String routeName; // Route name for view


    /**
     * Never returns null: an unset display name reads as "", which getRouteName also relies on.
     */
    public String getDisplayName() {
        return Strings.nullToEmpty(displayName);
    }

    /**
     * @return Route name if, it's known, else display name
     */
    public String getRouteName() {
        // Example: with routeName null or "" and displayName null, the result is "".
        return Strings.isNullOrEmpty(routeName) ? getDisplayName() : routeName;
    }

    public String getBusNumber() {
        return name;
    }

    public void setDisplayName(@Nullable String displayName) {
        this.displayName = displayName;
    }

    public void setRouteName(String name) {
        routeName = name;
    }

    @Nullable
    public Boolean getShowBusIdInMarker() {
        return showBusIdInMarker;
    }

    public void setShowBusIdInMarker(@Nullable Boolean showBusIdInMarker) {
        this.showBusIdInMarker = showBusIdInMarker;
    }

    /**
     * displayName and routeName are not parameters and start as null until their setters run.
     */
    public Bus(int id, int color, String name, double lat, double lon, int route, long lastUpdate,
               double capacity, double load, int heading, @Nullable Boolean showBusIdInMarker, String busType) {
        this.id = id;
        this.color = color;
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.route = route;
        this.lastUpdate = lastUpdate;
        this.capacity = capacity;
        this.load = load;
        this.heading = heading;
        this.showBusIdInMarker = showBusIdInMarker;
        this.busType = busType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Bus bus = (Bus) o;

        // Double.compare makes NaN coordinates compare equal to themselves; the name and busType
        // terms treat two nulls as equal.
        return id == bus.id //
                && lastUpdate == bus.lastUpdate //
                && Double.compare(bus.lat, lat) == 0 //
                && Double.compare(bus.lon, lon) == 0 //
                && route == bus.route //
                && !(name != null ? !name.equals(bus.name) : bus.name != null) //
                && !(busType != null ? !busType.equals(bus.busType) : bus.busType != null)
                ;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal buses always produce the same hash.
        return Objects.hashCode(id, lastUpdate, lat, lon, route, name, busType);
    }

    @Override
    public String toString() {
        // showBusIdInMarker and routeName are not printed.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("color", color)
                .add("displayName", displayName)
                .add("name", name)
                .add("lat", lat)
                .add("lon", lon)
                .add("route", route)
                .add("lastUpdate", lastUpdate)
                .add("capacity", capacity)
                .add("load", load)
                .add("heading", heading)
                .add("busType", busType)
                .toString();
    }
}
