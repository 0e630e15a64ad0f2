/*
 * Turns connectivity broadcasts into a Boolean stream. Each subscription gets the current state at
 * once and then a fresh reading on every connectivity broadcast. When it unsubscribes, its
 * receiver is unregistered.
 */
package com.pelvitro.iu.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appunite.rx.observables.NetworkObservableProvider;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * Connectivity from Android's ConnectivityManager: the state on subscription, then each change.
 */
@Singleton
public class AndroidNetworkObservableProvider implements NetworkObservableProvider {

    @Nonnull
    private final Context context;

    @Inject
    public AndroidNetworkObservableProvider(@Nonnull Context context) {
        this.context = context;
    }

    @Nonnull
    @Override
    public Observable<Boolean> networkObservable() {
        return Observable.create(subscriber -> {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The intent itself is ignored and the state is read again from
                    // ConnectivityManager, so repeated broadcasts can emit the same value twice.
                    subscriber.onNext(isConnected());
                }
            };
            // This is emitted before registering, so subscribers get a value even if no broadcast
            // ever arrives.
            subscriber.onNext(isConnected());
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // Each subscription registers its own receiver, so unsubscribing removes only that
            // one.
            subscriber.add(Subscriptions.create(() -> context.unregisterReceiver(receiver)));
        });
    }

    private boolean isConnected() {
        final NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null network, meaning there is no active network, counts as disconnected.
        return info != null && info.isConnected();
    }
}
