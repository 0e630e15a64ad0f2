/*
 * Supplies NoResultViewManager instances for dependency injection through one shared factory
 * object. Both get and newInstance build a fresh manager with its no-argument constructor on every
 * call.
 */
package com.pelvitro.iu.search;

import dagger.internal.Factory;

public final class NoResultViewManager_Factory implements Factory<NoResultViewManager> {
    private static final NoResultViewManager_Factory INSTANCE =
            new NoResultViewManager_Factory();

    @Override
    public NoResultViewManager get() {
        return new NoResultViewManager();
    }

    public static NoResultViewManager_Factory create() {
        return INSTANCE;
    }

    public static NoResultViewManager newInstance() {
        return new NoResultViewManager();
    }
}
