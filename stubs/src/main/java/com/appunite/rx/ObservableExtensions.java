// Stand-in for com.appunite.rx.ObservableExtensions of AppUnite's rx utils (not served by any
// registry): only the members this app calls.
package com.appunite.rx;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.observables.ConnectableObservable;

public class ObservableExtensions {

    /**
     * Shares one subscription to the source while anyone is subscribed and gives each new
     * subscriber the latest item.
     */
    @Nonnull
    public static <T> Observable.Transformer<T, T> behaviorRefCount() {
        return observable -> observable.replay(1).refCount();
    }

    /**
     * Subscribes to the source at once and for good; every subscriber gets the latest item first.
     */
    @Nonnull
    public static <T> Observable.Transformer<T, T> behaviorConnected() {
        return observable -> {
            final ConnectableObservable<T> replayed = observable.replay(1);
            replayed.connect();
            return replayed;
        };
    }
}
