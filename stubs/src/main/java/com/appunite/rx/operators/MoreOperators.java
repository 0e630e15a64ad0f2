// Stand-in for com.appunite.rx.operators.MoreOperators of AppUnite's rx utils (not served by any
// registry): only the members this app calls.
package com.appunite.rx.operators;

import com.appunite.rx.observables.NetworkObservableProvider;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.Scheduler;

public class MoreOperators {

    private static final Object START = new Object();

    /**
     * Subscribes to the source at once and again each time the trigger emits, dropping the previous
     * subscription.
     */
    @Nonnull
    public static <T> Observable.Transformer<T, T> refresh(@Nonnull final Observable<?> trigger) {
        return source -> Observable.<Object>merge(Observable.just(START), trigger)
                .switchMap(ignored -> source);
    }

    /**
     * Subscribes to the source again, on the scheduler, each time the network comes back
     * (connected after being disconnected), so a fetch that failed offline is made again. If the
     * source ends with an error, the error is held back and the source is subscribed to again when
     * the network comes back.
     */
    @Nonnull
    public static <T> Observable.Transformer<T, T> repeatOnErrorOrNetwork(
            @Nonnull final NetworkObservableProvider networkObservableProvider,
            @Nonnull final Scheduler scheduler) {
        return source -> {
            final Observable<Object> networkBack = networkObservableProvider.networkObservable()
                    .distinctUntilChanged()
                    .skipWhile(connected -> connected)
                    .filter(connected -> connected)
                    .<Object>map(connected -> connected)
                    .observeOn(scheduler);
            return Observable.merge(Observable.just(START), networkBack)
                    .switchMap(ignored -> source.onErrorResumeNext(Observable.<T>empty()));
        };
    }
}
