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

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * A ViewHolderManager for one arrival alert row: stop, route, time window, next bus, and a check
 * box while the list is in delete mode.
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
        @Nonnull
        private final CheckBox checkBox;
        @Nonnull
        private final TextView stopName;
        @Nonnull
        private final TextView routeName;
        @Nonnull
        private final TextView time;
        @Nonnull
        private final TextView nextBus;

        public Holder(@Nonnull View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.alerts_item_checkbox);
            stopName = (TextView) itemView.findViewById(R.id.alerts_item_stop);
            routeName = (TextView) itemView.findViewById(R.id.alerts_item_route);
            time = (TextView) itemView.findViewById(R.id.alerts_item_time);
            nextBus = (TextView) itemView.findViewById(R.id.alerts_item_next_bus);
        }

        @Override
        public void bind(@Nonnull AlertsPresenter.AlertItem item) {
            super.bind(item);
            stopName.setText(item.getStop().name);
            routeName.setText(item.getRoute().name);
            time.setText(item.getAlertTime());
            nextBus.setText(null);

            compositeSubscription.add(item.getNextBusObservable()
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer minutes) {
                            nextBus.setText(itemView.getResources().getString(R.string.alerts_next_bus, minutes));
                        }
                    }));
            compositeSubscription.add(item.getDeleteModeObservable()
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean deleteMode) {
                            checkBox.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
                        }
                    }));
            compositeSubscription.add(item.isItemChecked()
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean checked) {
                            checkBox.setChecked(checked);
                        }
                    }));
            // Only the user's clicks go to the presenter, not the state set from isItemChecked.
            compositeSubscription.add(RxView.clicks(checkBox)
                    .map(new Func1<Void, Boolean>() {
                        @Override
                        public Boolean call(Void aVoid) {
                            return checkBox.isChecked();
                        }
                    })
                    .subscribe(item.getCheckboxClickObserver()));
        }
    }
}
