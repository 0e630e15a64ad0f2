/*
 * Supplies the adapter with holders for stop result rows and binds each StopResultItem into its
 * row. matches claims only StopResultItem, createViewHolder inflates the stop layout, and the
 * Holder shows the stop name while routing row clicks back into the item.
 */
package com.pelvitro.iu.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.appunite.rx.functions.Functions1;
import com.pelvitro.iu.R;
import com.pelvitro.iu.base.BaseRxViewHolder;
import com.jakewharton.rxbinding.view.RxView;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * A ViewHolderManager implementation for the search Stop Result.
 */
public class StopResultViewManager implements ViewHolderManager {

    @Inject
    public StopResultViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        // The adapter uses this test to send only StopResultItem rows to this manager.
        return item instanceof StopResultItem;
    }

    @Override
    @Nonnull
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        // attachToRoot is false, so the adapter attaches the inflated row itself.
        return new Holder(inflater.inflate(R.layout.search_stop_result_item, parent, false));
    }

    public class Holder extends BaseRxViewHolder<StopResultItem> {
        @BindView(com.pelvitro.kitsap.R.id.stop_name)
        TextView stopName;

        public Holder(@Nonnull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(@Nonnull StopResultItem item) {
            // super.bind runs first, before this holder adds its click subscription to
            // compositeSubscription.
            super.bind(item);

            // Row clicks are mapped to plain objects and fed into the item's click observer, which
            // emits the stop to the presenter's stop-click subject.
            compositeSubscription.add(
                    RxView.clicks(itemView)
                            .map(Functions1.toObject())
                            .subscribe(item.itemClicked())
            );

            // Shows the stop name taken from the bound item.
            stopName.setText(item.getStop().name);
        }
    }
}
