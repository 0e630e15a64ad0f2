/*
 * Builds and binds rows for RecentResultItem entries: each row shows one stored search and reports
 * its clicks to the item.
 */
package com.pelvitro.iu.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.appunite.rx.functions.Functions1;
import com.pelvitro.iu.R;
import com.pelvitro.iu.base.BaseRxViewHolder;
import com.jakewharton.rxbinding.view.RxView;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * A ViewHolderManager implementation for the search Recent Result.
 */
public class RecentResultViewManager implements ViewHolderManager {

    @Inject
    public RecentResultViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        return item instanceof RecentResultItem;
    }

    @Override
    @Nonnull
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        // attachToRoot is false so the list can attach the inflated row itself.
        return new Holder(inflater.inflate(R.layout.search_recent_result_item, parent, false));
    }

    public class Holder extends BaseRxViewHolder<RecentResultItem> {
        @Nonnull
        private final TextView recentText;

        public Holder(@Nonnull View itemView) {
            super(itemView);
            // Found once per holder and reused on every bind.
            recentText = itemView.findViewById(R.id.search_recent_text);
        }

        @Override
        public void bind(@Nonnull RecentResultItem item) {
            super.bind(item);

            // Functions1.toObject turns each click event into a plain Object before it reaches
            // item.itemClicked(). The subscription sits in compositeSubscription next to the
            // holder's other subscriptions.
            compositeSubscription.add(
                    RxView.clicks(itemView)
                            .map(Functions1.toObject())
                            .subscribe(item.itemClicked())
            );

            // Set once per bind from the item's value rather than from a stream.
            recentText.setText(item.getResult());
        }
    }
}
