/*
 * Supplies the header row of the stop's sheet for HeaderItem. The holder finds its two buttons
 * once, and each bind shows the stop name and ties the buttons to the item's observables. The
 * subscriptions go into the compositeSubscription that Holder inherits from BaseRxViewHolder.
 */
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

/**
 * The stop's header in its sheet: the stop name, the favourite toggle and the alert button.
 */
public class HeaderViewManager implements ViewHolderManager {

    @Inject
    public HeaderViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        // Only HeaderItem rows come here, which Holder's HeaderItem-typed bind relies on.
        return item instanceof HeaderItem;
    }

    @Nonnull
    @Override
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        return new Holder(inflater.inflate(R.layout.details_header_item, parent, false));
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its HeaderViewManager.
     */
    public class Holder extends BaseRxViewHolder<HeaderItem> {
        /**
         * Both buttons are looked up once per holder and reused across binds, while the stop
         * name's view is looked up on each bind.
         */
        private final Button favourite;
        private final Button alert;

        public Holder(@Nonnull View itemView) {
            super(itemView);
            favourite = itemView.findViewById(R.id.details_header_favourite);
            alert = itemView.findViewById(R.id.details_header_alert);
        }

        /**
         * The favourite text follows the item's favourite state and the alert button's enabled
         * state follows the item's alerts stream. Each click subscribes to the matching click
         * observable, and flatMap keeps earlier click streams running alongside new ones.
         */
        @Override
        public void bind(@Nonnull HeaderItem item) {
            super.bind(item);
            ((TextView) itemView.findViewById(R.id.details_header_stop_name)).setText(item.getStop().name);
            // The item's click observables push the stop when subscribed, once per click.
            compositeSubscription.addAll(
                    item.getStopInFavouritesObservable().subscribe(inFavourites -> favourite.setText(
                            inFavourites ? R.string.details_favourite_remove : R.string.details_favourite_add)),
                    item.getAlertsEnabledObservable().subscribe(alert::setEnabled),
                    RxView.clicks(favourite).flatMap(click -> item.favouriteClickObservable()).subscribe(),
                    RxView.clicks(alert).flatMap(click -> item.alertClickObservable()).subscribe());
        }
    }
}
