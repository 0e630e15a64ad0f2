/*
 * Holds one transit system as parsed from the API. Gson reads JSON keys into the fields by their
 * own names except general_topic. Equality covers all six fields, so systems from separate
 * responses compare equal when their data match, and toString shows only name and abbr.
 */
package com.pelvitro.iu.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import javax.annotation.Nullable;

/**
 * A transit system the API serves. {@code abbr} names it in the API's paths; {@code color} is
 * hex digits without "#"; {@code generalTopic} is its notifications topic, if it has one.
 */
public class BusSystem implements Serializable {
    public final String name;
    public final String abbr;
    /**
     * Gson fills this from the key general_topic; it stays null when the JSON has no such value.
     */
    @Nullable
    @SerializedName("general_topic")
    public final String generalTopic;
    public final double lat;
    public final double lon;
    public final String color;

    public BusSystem(String name, String abbr, @Nullable String generalTopic, double lat, double lon,
                     String color) {
        this.name = name;
        this.abbr = abbr;
        this.generalTopic = generalTopic;
        this.lat = lat;
        this.lon = lon;
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BusSystem)) return false;
        BusSystem that = (BusSystem) o;
        // Double.compare counts NaN as equal to NaN and tells 0.0 from -0.0. This matches the
        // boxed Double hash that Objects.hashCode uses, so equal systems hash alike.
        return Double.compare(lat, that.lat) == 0
                && Double.compare(lon, that.lon) == 0
                && Objects.equal(name, that.name)
                && Objects.equal(abbr, that.abbr)
                && Objects.equal(generalTopic, that.generalTopic)
                && Objects.equal(color, that.color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name, abbr, generalTopic, lat, lon, color);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("name", name)
                .add("abbr", abbr)
                .toString();
    }
}
