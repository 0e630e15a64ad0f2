package com.pelvitro.iu.search;

import com.appunite.rx.android.adapter.BaseAdapterItem;

import javax.annotation.Nonnull;

import rx.Observable;

/**
 * Adapter row shown when an eligible query yields no routes or stops; it carries the live
 * query stream so the row can follow later typing.
 */
public class NoResultItem implements BaseAdapterItem {

    private final Observable<String> query;

    public NoResultItem(Observable<String> query) {
        this.query = query;
    }

    public Observable<String> getQueryObservable() {
        return query;
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        // Any two NoResultItem instances count as the same row, so at most one is ever expected in
        // a list.
        return item instanceof NoResultItem;
    }

    @Override
    public long adapterId() {
        return -1;
    }

    @Override
    public boolean same(@Nonnull BaseAdapterItem item) {
        // Always reports unchanged content, so query changes reach the row only through the
        // observable, not through rebinding.
        return true;
    }
}
