/*
 * Supplies the list row for EmptyItem entries: matches picks out those items, createViewHolder
 * inflates the empty-item layout, and Holder looks up its image once and, on each bind, colours
 * the empty-stop drawable with the item's colour.
 */
package com.pelvitro.iu.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.pelvitro.iu.R;
import com.pelvitro.iu.helpers.VectorHelperKt;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Builds the placeholder row shown in the stop info list for EmptyItem entries.
 */
public class EmptyViewManager implements ViewHolderManager {


    @Inject
    EmptyViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        return (item instanceof EmptyItem);
    }

    @Nonnull
    @Override
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        // Passing false leaves attaching the row to the list, which adds it itself.
        final View view = inflater
                .inflate(R.layout.stop_info_empty_item, parent, false);
        return new Holder(view);
    }


    public class Holder extends BaseViewHolder<EmptyItem>
                {

        @Nonnull
     private final ImageView image;

        public Holder(@Nonnull View itemView) {
            super(itemView);
            // The view id is taken from the com.pelvitro.kitsap R class, not com.pelvitro.iu.
            image = itemView.findViewById(com.pelvitro.kitsap.R.id.stop_info_empty_view);
        }

        @Override
        public void onViewRecycled() {
            super.onViewRecycled();

        }

        /**
         * Runs on every bind, so a reused holder is given the new item's colour.
         */
        @Override
        public void bind(@Nonnull EmptyItem item) {
            VectorHelperKt.changeImageColor(itemView.getContext(), image, R.drawable.ic_empty_stop, item.getColor());

        }

    }

}
