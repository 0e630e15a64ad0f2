/*
 * Supplies AlertMessageViewManager instances for injection: create() returns one shared factory,
 * and both get() and newInstance() build a new manager each call.
 */
package com.pelvitro.iu.alert;

import dagger.internal.Factory;

public final class AlertMessageViewManager_Factory implements Factory<AlertMessageViewManager> {
    private static final AlertMessageViewManager_Factory INSTANCE = new AlertMessageViewManager_Factory();

    @Override
    public AlertMessageViewManager get() {
        return new AlertMessageViewManager();
    }

    public static AlertMessageViewManager_Factory create() {
        return INSTANCE;
    }

    public static AlertMessageViewManager newInstance() {
        return new AlertMessageViewManager();
    }
}
