package com.pelvitro.iu.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

/**
 * An arrival alert as the API keeps it: the device token and OS it notifies, the stop and route
 * it watches, the time window in minutes since midnight, the system's abbreviation, whether it is
 * active, and the id the API gave it. Field names are the API's JSON names.
 */
public class Alert implements Serializable {
    /**
     * Public final fields named as in the JSON, so Gson maps them by name without annotations.
     */
    public final String Token;
    public final String Os;
    public final int Stop;
    public final int Route;
    /**
     * Minutes since midnight, e.g. 7:30 is 7 * 60 + 30 = 450.
     */
    public final int Start_time;
    public final int End_time;
    public final String Abbr;
    public final boolean Active;
    public final int Id;

    public Alert(String token, String os, int stop, int route, int startTime, int endTime,
                 String abbr, boolean active, int id) {
        Token = token;
        Os = os;
        Stop = stop;
        Route = route;
        Start_time = startTime;
        End_time = endTime;
        Abbr = abbr;
        Active = active;
        Id = id;
    }

    /**
     * Every field is compared, so two alerts are equal only when their id and token also match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Alert)) return false;
        Alert that = (Alert) o;
        return Stop == that.Stop
                && Route == that.Route
                && Start_time == that.Start_time
                && End_time == that.End_time
                && Active == that.Active
                && Id == that.Id
                && Objects.equal(Token, that.Token)
                && Objects.equal(Os, that.Os)
                && Objects.equal(Abbr, that.Abbr);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(Token, Os, Stop, Route, Start_time, End_time, Abbr, Active, Id);
    }

    /**
     * Omits Token, Os, Abbr and Active.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("Id", Id)
                .add("Stop", Stop)
                .add("Route", Route)
                .add("Start_time", Start_time)
                .add("End_time", End_time)
                .toString();
    }
}
