package com.pelvitro.iu.model;

/**
 * One arrival estimate at a stop: the route and its average minutes until the next bus.
 */
public class EtaChild {
    public final int route;
    /**
     * Boxed Integer, so it may be null, unlike route; take care when unboxing.
     */
    public final Integer avg;

    public EtaChild(int route, Integer avg) {
        this.route = route;
        this.avg = avg;
    }
}
