/*
 * Draws a choice row of the alert chooser as a name with a radio button. matches() claims
 * AlertRouteItem rows and createViewHolder inflates alert_choice_item. The holder binds any
 * AlertChoiceItem, which lets AlertStopViewManager reuse it by overriding only matches(). Each
 * bind shows the item's name and checked state and forwards taps on the whole row to item.click().
 */
package com.pelvitro.iu.alert;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.jakewharton.rxbinding.view.RxView;
import com.pelvitro.iu.R;
import com.pelvitro.iu.base.BaseRxViewHolder;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import rx.functions.Action1;

/**
 * A route serving the stop (or, through AlertStopViewManager, a stop of the route): its name,
 * and a mark when chosen.
 */
public class AlertRouteViewManager implements ViewHolderManager {

    @Inject
    public AlertRouteViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        return item instanceof AlertRouteItem;
    }

    @Nonnull
    @Override
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        return new Holder(inflater.inflate(R.layout.alert_choice_item, parent, false));
    }

    public class Holder extends BaseRxViewHolder<AlertChoiceItem> {
        @Nonnull
        private final TextView name;
        @Nonnull
        private final RadioButton check;

        public Holder(@Nonnull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.alert_choice_name);
            check = itemView.findViewById(R.id.alert_choice_check);
        }

        @Override
        public void bind(@Nonnull final AlertChoiceItem item) {
            super.bind(item);
            name.setText(item.getName());
            // The mark is set from the item on every bind, so a recycled row shows the new item's
            // state rather than the previous one's.
            check.setChecked(item.getChecked());
            // Clicks on the whole row, not only on the radio button, reach the item. The
            // subscription joins the holder's compositeSubscription after super.bind(item) has
            // run.
            compositeSubscription.add(RxView.clicks(itemView)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            item.click();
                        }
                    }));
        }
    }
}
