/*
 * Renders one arrival alert in the alerts list from an AlertsPresenter.AlertItem. Stop name, route
 * name and alert time are set directly on bind. The next-bus text, the check box's visibility and
 * its checked state follow the item's observables, and taps on the check box go back through the
 * item's observer. All these subscriptions go into the holder's compositeSubscription.
 */
package com.pelvitro.iu.alerts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.jakewharton.rxbinding.view.RxView;
import com.pelvitro.iu.R;
import com.pelvitro.iu.base.BaseRxViewHolder;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * An arrival alert row: stop, route, time window, next bus, and a check box in delete mode.
 */
public class AlertViewManager implements ViewHolderManager {

    @Inject
    public AlertViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        return item instanceof AlertsPresenter.AlertItem;
    }

    @Nonnull
    @Override
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        return new Holder(inflater.inflate(R.layout.alerts_item, parent, false));
    }

    public class Holder extends BaseRxViewHolder<AlertsPresenter.AlertItem> {
        /**
         * These two views are looked up once in the constructor because the subscriptions in bind
         * use them; the other text views are found again on each bind.
         */
        private final CheckBox checkBox;
        private final TextView nextBus;

        public Holder(@Nonnull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.alerts_item_checkbox);
            nextBus = itemView.findViewById(R.id.alerts_item_next_bus);
        }

        @Override
        public void bind(@Nonnull AlertsPresenter.AlertItem item) {
            super.bind(item);
            ((TextView) itemView.findViewById(R.id.alerts_item_stop)).setText(item.getStop().name);
            ((TextView) itemView.findViewById(R.id.alerts_item_route)).setText(item.getRoute().name);
            ((TextView) itemView.findViewById(R.id.alerts_item_time)).setText(item.getAlertTime());
            // The text is cleared before subscribing, so a recycled row does not show the previous
            // alert's next bus until the new observable emits.
            nextBus.setText(null);
            // Minutes are formatted into the alerts_next_bus string, and each emission replaces
            // the text. A CheckBox toggles itself before its click listeners run, so mapping the
            // click to isChecked() sends the state after the tap.
            compositeSubscription.addAll(
                    item.getNextBusObservable().subscribe(minutes -> nextBus.setText(
                            itemView.getResources().getString(R.string.alerts_next_bus, minutes))),
                    item.getDeleteModeObservable().subscribe(
                            deleteMode -> checkBox.setVisibility(deleteMode ? View.VISIBLE : View.GONE)),
                    item.isItemChecked().subscribe(checkBox::setChecked),
                    // Only the user's clicks go to the presenter, not the state set above.
                    RxView.clicks(checkBox).map(click -> checkBox.isChecked())
                            .subscribe(item.getCheckboxClickObserver()));
        }
    }
}
