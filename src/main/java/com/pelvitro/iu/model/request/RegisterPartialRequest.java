package com.pelvitro.iu.model.request;

/**
 * What the alert-choose screen asks for: the stop and route to watch and the time window in
 * minutes since midnight. {@link RegisterRequest#fromPartial} adds the rest.
 */
public class RegisterPartialRequest {
    public final int Stop;
    public final int Route;
    public final int Start_time;
    public final int End_time;

    /**
     * Values are stored as given; e.g. 8:00 to 9:15 is 480 and 555.
     */
    public RegisterPartialRequest(int stop, int route, int startTime, int endTime) {
        Stop = stop;
        Route = route;
        Start_time = startTime;
        End_time = endTime;
    }
}
