/*
 * Geofence area read from JSON: an id, a name, a flat list of point values, a reason, a Boolean
 * allow flag and an integer allow type.
 */
package com.pelvitro.iu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Geofence {

    /**
     * Integer codes for the allow modes, from full allow (0) to disallow (3).
     */
    public static final int GEOFENCE_FULL_ALLOW = 0;
    public static final int GEOFENCE_PICKUP_ONLY = 1;
    public static final int GEOFENCE_DROPOFF_ONLY = 2;
    public static final int GEOFENCE_DISALLOW = 3;

    @SerializedName("id")
    private int id;

    /**
     * allow and allowType are boxed, so a key missing from the JSON leaves them null rather than
     * false or 0.
     */
    @SerializedName("allow")
    private Boolean allow;

    @SerializedName("allow_type")
    private Integer allowType;

    @SerializedName("name")
    private String name;

    @SerializedName("points")
    private List<Float> points;

    @SerializedName("reason")
    private String reason;

    public int getId() {
        return id;
    }

    public Boolean getAllow() {
        return allow;
    }

    public Integer getAllowType() {
        return allowType;
    }

    public String getName() {
        return name;
    }

    public List<Float> getPoints() {
        return points;
    }

    public String getReason() {
        return reason;
    }

}
