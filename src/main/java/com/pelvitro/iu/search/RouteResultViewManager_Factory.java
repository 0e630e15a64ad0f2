/*
 * Supplies RouteResultViewManager instances for dependency injection through one shared factory
 * object. Both get and newInstance build a fresh manager with its no-argument constructor on every
 * call.
 */
package com.pelvitro.iu.search;

import dagger.internal.Factory;

public final class RouteResultViewManager_Factory implements Factory<RouteResultViewManager> {
    private static final RouteResultViewManager_Factory INSTANCE =
            new RouteResultViewManager_Factory();

    @Override
    public RouteResultViewManager get() {
        return new RouteResultViewManager();
    }

    public static RouteResultViewManager_Factory create() {
        return INSTANCE;
    }

    public static RouteResultViewManager newInstance() {
        return new RouteResultViewManager();
    }
}
