package com.pelvitro.iu.base;

import android.view.View;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;

import javax.annotation.Nonnull;

import butterknife.ButterKnife;
import rx.subscriptions.CompositeSubscription;

/**
 * A view holder whose subclasses bind their views with @BindView and keep the subscriptions of
 * the bound item in compositeSubscription; they are dropped on rebind and when recycled.
 */
public abstract class BaseRxViewHolder<T extends BaseAdapterItem> extends ViewHolderManager.BaseViewHolder<T> {

    /**
     * Cleared rather than unsubscribed, so it keeps accepting subscriptions. An unsubscribed
     * CompositeSubscription would unsubscribe every later addition immediately.
     */
    @Nonnull
    protected final CompositeSubscription compositeSubscription = new CompositeSubscription();

    public BaseRxViewHolder(@Nonnull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(@Nonnull T item) {
        // Subclasses call super.bind first, so the previous item's subscriptions are dropped
        // before the new ones are added.
        compositeSubscription.clear();
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        compositeSubscription.clear();
    }
}
