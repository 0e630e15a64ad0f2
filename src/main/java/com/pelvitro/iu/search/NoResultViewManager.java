/*
 * Builds and binds the search list row shown for NoResultItem entries. matches picks those items,
 * createViewHolder inflates the row layout and wraps it in a Holder, and Holder.bind keeps the
 * row's text in step with the item's query stream. The subscription goes into the
 * compositeSubscription that BaseRxViewHolder provides.
 */
package com.pelvitro.iu.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.pelvitro.iu.R;
import com.pelvitro.iu.base.BaseRxViewHolder;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import rx.functions.Action1;

/**
 * A ViewHolderManager implementation for the search "no results" row.
 */
public class NoResultViewManager implements ViewHolderManager {

    @Inject
    public NoResultViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        // Only NoResultItem rows use this manager; every other item is left to the other managers
        // in the adapter.
        return item instanceof NoResultItem;
    }

    @Override
    @Nonnull
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        // attachToRoot is false: parent only supplies layout parameters, because the list attaches
        // the row itself.
        return new Holder(inflater.inflate(R.layout.search_no_result_item, parent, false));
    }

    public class Holder extends BaseRxViewHolder<NoResultItem> {
        @Nonnull
        private final TextView text;

        public Holder(@Nonnull View itemView) {
            super(itemView);
            // Looked up once per holder and reused for every item the holder is bound to.
            text = itemView.findViewById(R.id.search_no_result_text);
        }

        @Override
        public void bind(@Nonnull NoResultItem item) {
            super.bind(item);

            // The row follows the query stream, since the item is never rebound while it stays.
            compositeSubscription.add(
                    item.getQueryObservable()
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String query) {
                                    // Formats the string resource with the query as its argument,
                                    // so each emission, e.g. "abc", rewrites the whole message
                                    // with "abc" in it.
                                    text.setText(itemView.getContext()
                                            .getString(R.string.search_no_result, query));
                                }
                            })
            );
        }
    }
}
