/*
 * Holds one route from the API with value equality over all its fields, including the stop and
 * path lists, and turns its stored hex colour into an Android colour int for drawing.
 */
package com.pelvitro.iu.model;

import android.graphics.Color;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.List;

/**
 * A route of a bus system: its stop ids in riding order and its path as alternating latitudes
 * and longitudes. {@code color} is hex digits without "#".
 */
public class Route implements Serializable {
    public final int id;
    public final String name;
    public final String short_name;
    public final String color;
    /**
     * List equality is ordered, so two routes with the same stops in another order are not equal.
     */
    public final List<Integer> stops;
    /**
     * Index 2k holds a latitude and 2k+1 its longitude; for example, [52.1, 21.0, 52.2, 21.1] is
     * two points.
     */
    public final List<Double> path;

    public Route(int id, String name, String short_name, String color, List<Integer> stops,
                 List<Double> path) {
        this.id = id;
        this.name = name;
        this.short_name = short_name;
        this.color = color;
        this.stops = stops;
        this.path = path;
    }

    /**
     * This adds # for Color.parseColor, so "FF0000" gives opaque red, 0xFFFF0000. Eight digits are
     * read with alpha first, and a malformed value throws IllegalArgumentException.
     */
    public int makeColor() {
        return Color.parseColor("#" + color);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Route)) return false;
        Route that = (Route) o;
        return id == that.id
                && Objects.equal(name, that.name)
                && Objects.equal(short_name, that.short_name)
                && Objects.equal(color, that.color)
                && Objects.equal(stops, that.stops)
                && Objects.equal(path, that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, name, short_name, color, stops, path);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("name", name)
                .add("short_name", short_name)
                .toString();
    }
}
