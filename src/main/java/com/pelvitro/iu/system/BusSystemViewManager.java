/*
 * Creates and binds rows for SelectSystemPresenter.BusSystemItem in the system picker. Holder.bind
 * sets the name once, follows the item's checked-state stream to tick the box, and forwards each
 * row click to the item's click observer. Both subscriptions go into the compositeSubscription
 * inherited from BaseRxViewHolder.
 */
package com.pelvitro.iu.system;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.pelvitro.iu.R;
import com.pelvitro.iu.base.BaseRxViewHolder;
import com.jakewharton.rxbinding.view.RxView;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import rx.functions.Action1;

/**
 * One transit system row: its name, a check when it is the stored system; a click chooses it.
 */
public class BusSystemViewManager implements ViewHolderManager {

    @Inject
    public BusSystemViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        return item instanceof SelectSystemPresenter.BusSystemItem;
    }

    @Nonnull
    @Override
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        // attachToRoot is false so the list can attach the inflated row itself.
        return new Holder(inflater.inflate(R.layout.system_item, parent, false));
    }

    public class Holder extends BaseRxViewHolder<SelectSystemPresenter.BusSystemItem> {
        @Nonnull
        private final TextView name;
        @Nonnull
        private final CheckBox check;

        public Holder(@Nonnull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.system_item_name);
            // Both views are looked up once per holder and reused on every bind.
            check = itemView.findViewById(R.id.system_item_check);
        }

        @Override
        public void bind(@Nonnull SelectSystemPresenter.BusSystemItem item) {
            super.bind(item);

            name.setText(item.getBusSystem().name);
            // Reset first so a reused holder does not show the last item's tick before
            // getCheckedState emits.
            check.setChecked(false);
            compositeSubscription.add(item.getCheckedState()
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean checked) {
                            // Each emission replaces the tick, so the box follows whichever system
                            // is stored as it changes.
                            check.setChecked(checked);
                        }
                    }));
            // Listens on the whole row view and passes clicks to the item without mapping them.
            compositeSubscription.add(RxView.clicks(itemView).subscribe(item.itemClicked()));
        }
    }
}
