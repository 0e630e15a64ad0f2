package com.pelvitro.iu.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.jakewharton.rxbinding.view.RxView;
import com.pelvitro.iu.R;
import com.pelvitro.iu.base.BaseRxViewHolder;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import kotlin.Unit;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * A ViewHolderManager for the stop's header in its sheet: the stop name, the favourite toggle and
 * the alert button.
 */
public class HeaderViewManager implements ViewHolderManager {

    @Inject
    public HeaderViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        return item instanceof HeaderItem;
    }

    @Nonnull
    @Override
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        return new Holder(inflater.inflate(R.layout.details_header_item, parent, false));
    }

    public class Holder extends BaseRxViewHolder<HeaderItem> {
        @Nonnull
        private final TextView stopName;
        @Nonnull
        private final Button favourite;
        @Nonnull
        private final Button alert;

        public Holder(@Nonnull View itemView) {
            super(itemView);
            stopName = (TextView) itemView.findViewById(R.id.details_header_stop_name);
            favourite = (Button) itemView.findViewById(R.id.details_header_favourite);
            alert = (Button) itemView.findViewById(R.id.details_header_alert);
        }

        @Override
        public void bind(@Nonnull final HeaderItem item) {
            super.bind(item);
            stopName.setText(item.getStop().name);

            compositeSubscription.add(item.getStopInFavouritesObservable()
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean inFavourites) {
                            favourite.setText(inFavourites
                                    ? R.string.details_favourite_remove
                                    : R.string.details_favourite_add);
                        }
                    }));
            compositeSubscription.add(item.getAlertsEnabledObservable()
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean enabled) {
                            alert.setEnabled(enabled);
                        }
                    }));
            // The item's click observables push the stop when subscribed, once per click.
            compositeSubscription.add(RxView.clicks(favourite)
                    .flatMap(new Func1<Void, Observable<Unit>>() {
                        @Override
                        public Observable<Unit> call(Void aVoid) {
                            return item.favouriteClickObservable();
                        }
                    })
                    .subscribe());
            compositeSubscription.add(RxView.clicks(alert)
                    .flatMap(new Func1<Void, Observable<Unit>>() {
                        @Override
                        public Observable<Unit> call(Void aVoid) {
                            return item.alertClickObservable();
                        }
                    })
                    .subscribe());
        }
    }
}
