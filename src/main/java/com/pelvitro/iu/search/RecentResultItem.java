/*
 * Represents one recent-search keyword as an adapter row and turns a click on that row into the
 * keyword being pushed to a shared observer.
 */
package com.pelvitro.iu.search;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.google.common.base.Objects;

import javax.annotation.Nonnull;

import rx.Observer;
import rx.functions.Action1;
import rx.observers.Observers;

public class RecentResultItem implements BaseAdapterItem {

    @Nonnull
    private final String result;

    @Nonnull
    private final Observer<String> onClick;

    public RecentResultItem(@Nonnull String result, @Nonnull Observer<String> onClick) {
        this.result = result;
        this.onClick = onClick;
    }

    @Nonnull
    public String getResult() {
        return result;
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        // Any two recent items match, whatever their keyword, so the adapter treats them as one
        // kind of slot and leaves same() to decide whether the content changed.
        return item instanceof RecentResultItem;
    }

    @Override
    public boolean same(@Nonnull BaseAdapterItem item) {
        return equals(item);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecentResultItem item = (RecentResultItem) o;

        // Equality, and with it same(), rests only on the keyword, so two items for "Main St" are
        // equal even if they push to different observers.
        return Objects.equal(result, item.result);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(result);
    }

    /**
     * Each call wraps a new observer that ignores the value it receives and emits the stored
     * keyword, so a click on "Main St" sends "Main St" to onClick.
     */
    public Observer<? super Object> itemClicked(){
        return Observers.create(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onClick.onNext(result);
            }
        });
    }

    @Override
    public long adapterId() {
        return -1;
    }
}
