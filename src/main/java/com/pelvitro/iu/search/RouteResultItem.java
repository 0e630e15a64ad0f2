/*
 * Wraps one route as a search-result row and forwards a click on that row to a shared route
 * observer. Row identity for the adapter comes from the route id, while content equality comes
 * from the route object itself.
 */
package com.pelvitro.iu.search;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.pelvitro.iu.model.Route;
import com.google.common.base.Objects;

import javax.annotation.Nonnull;

import rx.Observer;
import rx.functions.Action1;
import rx.observers.Observers;

public class RouteResultItem implements BaseAdapterItem {

    @Nonnull
    private final Route route;

    @Nonnull
    private final Observer<Route> onClick;

    public RouteResultItem(@Nonnull Route route, @Nonnull Observer<Route> onClick) {
        this.route = route;
        this.onClick = onClick;
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        // Two items match when both hold routes with the same id, even if other route fields
        // differ, so the adapter treats an updated route as the same row.
        return (item instanceof RouteResultItem)
                && route.id == ((RouteResultItem) item).route.id;
    }

    @Override
    public boolean same(@Nonnull BaseAdapterItem item) {
        return equals(item);
    }

    @Nonnull
    public Route getRoute() {
        return route;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check also accepts subclasses, and a null argument returns false.
        if (!(o instanceof RouteResultItem)) return false;

        RouteResultItem item = (RouteResultItem) o;

        // Content equality is delegated to the route's own equals.
        return Objects.equal(route, item.route);
    }

    /**
     * Each call wraps a new observer that ignores the incoming value and emits this item's route
     * to onClick.
     */
    public Observer<? super Object> itemClicked(){
        return Observers.create(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onClick.onNext(route);
            }
        });
    }

    @Override
    public long adapterId() {
        return -1;
    }
}
