/*
 * Supplies StopResultViewManager instances for dependency injection through one shared factory
 * object. Both get and newInstance build a fresh manager with its no-argument constructor on every
 * call.
 */
package com.pelvitro.iu.search;

import dagger.internal.Factory;

public final class StopResultViewManager_Factory implements Factory<StopResultViewManager> {
    private static final StopResultViewManager_Factory INSTANCE =
            new StopResultViewManager_Factory();

    @Override
    public StopResultViewManager get() {
        return new StopResultViewManager();
    }

    public static StopResultViewManager_Factory create() {
        return INSTANCE;
    }

    public static StopResultViewManager newInstance() {
        return new StopResultViewManager();
    }
}
