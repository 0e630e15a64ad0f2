// Stand-in for com.appunite.rx.observables.NetworkObservableProvider of AppUnite's rx utils (not
// served by any registry): only what MoreOperators.repeatOnErrorOrNetwork reads.
package com.appunite.rx.observables;

import javax.annotation.Nonnull;

import rx.Observable;

public interface NetworkObservableProvider {

    /**
     * Whether the device is connected: the current state on subscription, then every change.
     */
    @Nonnull
    Observable<Boolean> networkObservable();
}
