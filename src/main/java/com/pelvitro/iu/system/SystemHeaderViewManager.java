/*
 * Draws the two header rows of the system list. matches claims both header item types from
 * SelectSystemPresenter, createViewHolder inflates one shared header layout, and the holder's bind
 * chooses the near or all text from the item's type.
 */
package com.pelvitro.iu.system;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.pelvitro.iu.R;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Shows the "near" and "all" headers of the system list.
 */
public class SystemHeaderViewManager implements ViewHolderManager {

    /**
     * Takes no arguments and is injectable, though SelectSystemActivity creates it with new.
     */
    @Inject
    public SystemHeaderViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        return item instanceof SelectSystemPresenter.BusSystemNearHeaderItem
                || item instanceof SelectSystemPresenter.BusSystemAllHeaderItem;
    }

    @Nonnull
    @Override
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        // attachToRoot is false because the adapter adds the row to the parent itself.
        return new Holder(inflater.inflate(R.layout.system_header_item, parent, false));
    }

    public class Holder extends BaseViewHolder<BaseAdapterItem> {
        @Nonnull
        private final TextView text;

        public Holder(@Nonnull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.system_header_text);
        }

        @Override
        public void bind(@Nonnull BaseAdapterItem item) {
            // Any matched item that is not the near header gets the all text; this is correct only
            // while matches lets in just these two types.
            text.setText(item instanceof SelectSystemPresenter.BusSystemNearHeaderItem
                    ? R.string.system_header_near : R.string.system_header_all);
        }
    }
}
