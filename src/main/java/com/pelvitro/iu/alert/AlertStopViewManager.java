package com.pelvitro.iu.alert;

import com.appunite.rx.android.adapter.BaseAdapterItem;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * A stop of the route to watch, in the same row as a route.
 */
public class AlertStopViewManager extends AlertRouteViewManager {

    @Inject
    public AlertStopViewManager() {
    }

    /**
     * Only the item type differs; layout and binding are those of AlertRouteViewManager.
     */
    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        return item instanceof AlertStopItem;
    }
}
