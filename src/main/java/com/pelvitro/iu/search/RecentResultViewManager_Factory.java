/*
 * Supplies RecentResultViewManager instances for dependency injection through one shared factory
 * object. Both get and newInstance build a fresh manager with its no-argument constructor on every
 * call.
 */
package com.pelvitro.iu.search;

import dagger.internal.Factory;

public final class RecentResultViewManager_Factory implements Factory<RecentResultViewManager> {
    private static final RecentResultViewManager_Factory INSTANCE =
            new RecentResultViewManager_Factory();

    @Override
    public RecentResultViewManager get() {
        return new RecentResultViewManager();
    }

    public static RecentResultViewManager_Factory create() {
        return INSTANCE;
    }

    public static RecentResultViewManager newInstance() {
        return new RecentResultViewManager();
    }
}
