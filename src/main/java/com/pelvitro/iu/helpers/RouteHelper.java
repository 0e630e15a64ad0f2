package com.pelvitro.iu.helpers;

import javax.inject.Inject;

/**
 * Created through RouteHelper_Factory; it has no members of its own.
 */
public class RouteHelper {

    /**
     * Injectable constructor with no dependencies; instances hold no state.
     */
    @Inject
    public RouteHelper() {
    }
}
