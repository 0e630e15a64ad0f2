/*
 * Wraps one stop as a search-result row and forwards a click on that row to a shared stop
 * observer. Row identity for the adapter comes from the stop id, while content equality comes from
 * the stop object itself.
 */
package com.pelvitro.iu.search;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.pelvitro.iu.model.Stop;
import com.google.common.base.Objects;

import javax.annotation.Nonnull;

import rx.Observer;
import rx.functions.Action1;
import rx.observers.Observers;

public class StopResultItem implements BaseAdapterItem {

    @Nonnull
    private final Stop stop;

    @Nonnull
    private final Observer<Stop> onClick;

    public StopResultItem(@Nonnull Stop stop, @Nonnull Observer<Stop> onClick) {
        this.stop = stop;
        this.onClick = onClick;
    }

    @Nonnull
    public Stop getStop() {
        return stop;
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        // Two items match when both hold stops with the same id, so a stop whose other fields
        // changed keeps its row.
        return (item instanceof StopResultItem)
                && stop.id == ((StopResultItem) item).stop.id;
    }

    @Override
    public boolean same(@Nonnull BaseAdapterItem item) {
        return equals(item);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check also accepts subclasses, and a null argument returns false.
        if (!(o instanceof StopResultItem)) return false;

        StopResultItem item = (StopResultItem) o;

        // Content equality is delegated to the stop's own equals.
        return Objects.equal(stop, item.stop);
    }

    /**
     * Each call wraps a new observer that ignores the incoming value and emits this item's stop to
     * onClick.
     */
    public Observer<? super Object> itemClicked(){
        return Observers.create(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onClick.onNext(stop);
            }
        });
    }

    @Override
    public long adapterId() {
        return -1;
    }
}
