/*
 * Builds the JSON body that registers an alert, either field by field or from the alert screen's
 * partial request plus the system abbreviation and device token.
 */
package com.pelvitro.iu.model.request;

import javax.annotation.Nonnull;

/**
 * The body of an alert registration; field names are the API's JSON names.
 */
public class RegisterRequest {
    /**
     * This is the Os value fromPartial always sends.
     */
    public static final String OS = "android";

    public final String Token;
    public final String Os;
    public final String Abbr;
    public final int Stop;
    public final int Route;
    public final int Start_time;
    public final int End_time;

    public RegisterRequest(String token, String os, String abbr, int stop, int route, int startTime,
                           int endTime) {
        Token = token;
        Os = os;
        Abbr = abbr;
        Stop = stop;
        Route = route;
        Start_time = startTime;
        End_time = endTime;
    }

    @Nonnull
    public static RegisterRequest fromPartial(@Nonnull RegisterPartialRequest partial,
                                              @Nonnull String abbr,
                                              @Nonnull String token) {
        // Copies the stop, route and time window unchanged and fixes Os to OS. Take care with
        // argument order: fromPartial takes abbr before token, while the constructor takes token
        // first.
        return new RegisterRequest(token, OS, abbr, partial.Stop, partial.Route,
                partial.Start_time, partial.End_time);
    }
}
