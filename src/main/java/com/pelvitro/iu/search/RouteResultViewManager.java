/*
 * Supplies the adapter with holders for route result rows and binds each RouteResultItem into its
 * row. matches claims only RouteResultItem, createViewHolder inflates the route layout, and the
 * Holder shows the route name and a tinted icon while routing row clicks back into the item.
 */
package com.pelvitro.iu.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.appunite.rx.functions.Functions1;
import com.pelvitro.iu.R;
import com.pelvitro.iu.base.BaseRxViewHolder;
import com.pelvitro.iu.helpers.DrawableTintHelper;
import com.jakewharton.rxbinding.view.RxView;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * A ViewHolderManager implementation for the search Route Result.
 */
public class RouteResultViewManager implements ViewHolderManager {

    @Inject
    public RouteResultViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        // The adapter uses this test to send only RouteResultItem rows to this manager.
        return item instanceof RouteResultItem;
    }

    @Override
    @Nonnull
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent,
                                           @Nonnull LayoutInflater inflater) {
        // attachToRoot is false, so the parent is used only for layout parameters and the adapter
        // attaches the row itself.
        return new Holder(inflater.inflate(R.layout.search_route_result_item, parent, false));
    }

    public class Holder extends BaseRxViewHolder<RouteResultItem> {
        @BindView(com.pelvitro.kitsap.R.id.route_name)
        TextView routeName;
        @BindView(R.id.route_icon)
        ImageView routeIcon;

        public Holder(@Nonnull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(@Nonnull RouteResultItem item) {
            // super.bind runs first, before this holder adds its click subscription to
            // compositeSubscription.
            super.bind(item);

            // Row clicks are mapped to plain objects and fed into the item's click observer, which
            // emits the route to the presenter's route-click subject.
            compositeSubscription.add(
                RxView.clicks(itemView)
                    .map(Functions1.toObject())
                    .subscribe(item.itemClicked())
            );

            routeName.setText(item.getRoute().name);
            // The icon keeps its current drawable and is tinted with the color returned by
            // route.makeColor().
            routeIcon.setImageDrawable(
                    DrawableTintHelper.tint(routeIcon.getDrawable(), item.getRoute().makeColor()));
        }
    }
}
