// Stand-in for com.appunite.rx.android.adapter.ViewHolderManager of AppUnite's rx utils (not
// served by any registry): only the members this app calls.
package com.appunite.rx.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import javax.annotation.Nonnull;

/**
 * Makes the view holders for the items it matches.
 */
public interface ViewHolderManager {

    boolean matches(@Nonnull BaseAdapterItem item);

    @Nonnull
    BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater);

    abstract class BaseViewHolder<T extends BaseAdapterItem> extends RecyclerView.ViewHolder {

        public BaseViewHolder(@Nonnull View itemView) {
            super(itemView);
        }

        public abstract void bind(@Nonnull T item);

        /** Called when the adapter recycles this holder's view. */
        public void onViewRecycled() {
        }
    }
}
