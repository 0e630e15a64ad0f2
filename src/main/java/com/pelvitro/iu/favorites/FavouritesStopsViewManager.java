/*
 * Supplies the adapter's view holder for favourite-stop rows. matches() claims only
 * FavouriteStopItem entries, createViewHolder() inflates the row layout, and Holder.bind() fills
 * it from the item. Binding turns each route's arrival minutes into one text line, hides the
 * routes view when there are no routes, and shows the checkbox only in selecting mode. Row clicks
 * are forwarded to the item through a subscription kept in the compositeSubscription inherited
 * from BaseRxViewHolder.
 */
package com.pelvitro.iu.favorites;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.google.common.collect.Lists;
import com.jakewharton.rxbinding.view.RxView;
import com.pelvitro.iu.R;
import com.pelvitro.iu.base.BaseRxViewHolder;

import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import rx.functions.Action1;

/**
 * A favourite stop row: the stop name, one line per route serving it with its next arrivals,
 * and a check while selecting.
 */
public class FavouritesStopsViewManager implements ViewHolderManager {

    @Inject
    public FavouritesStopsViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        return item instanceof FavouriteStopItem;
    }

    @Nonnull
    @Override
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        // attachToRoot is false because the adapter adds the row to the parent itself; passing
        // true would attach it now and return the parent instead of the row.
        return new Holder(inflater.inflate(R.layout.favourites_stop_item, parent, false));
    }

    public class Holder extends BaseRxViewHolder<FavouriteStopItem> {
        @Nonnull
        private final TextView name;
        @Nonnull
        private final TextView routes;
        @Nonnull
        private final CheckBox check;

        public Holder(@Nonnull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.favourites_stop_name);
            routes = itemView.findViewById(R.id.favourites_stop_routes);
            check = itemView.findViewById(R.id.favourites_stop_check);
        }

        @Override
        public void bind(@Nonnull final FavouriteStopItem item) {
            super.bind(item);
            final Resources resources = itemView.getResources();
            name.setText(item.getStop().name);

            final List<String> lines = Lists.newArrayList();
            for (RouteArrivals route : item.getRoutes()) {
                // Example: a route with minutes [2, 9] fills the arrivals string with the route
                // name and "2, 9", while a route with an empty minutes list uses the no-arrivals
                // string, so no line ends with an empty list.
                lines.add(route.getMinutes().isEmpty()
                        ? resources.getString(R.string.favourites_route_no_arrivals, route.getRouteName())
                        : resources.getString(R.string.favourites_route_arrivals, route.getRouteName(),
                        TextUtils.join(", ", route.getMinutes())));
            }
            // Routes are joined one per line.
            routes.setText(TextUtils.join("\n", lines));
            // With no routes, the view is hidden so it does not leave blank space.
            routes.setVisibility(lines.isEmpty() ? View.GONE : View.VISIBLE);

            // Visibility and checked state are both set on every bind because holders can be
            // reused across items; skipping either would leave the previous item's state showing.
            check.setVisibility(item.getSelecting() ? View.VISIBLE : View.GONE);
            check.setChecked(item.getChecked());

            // While selecting, a tap on the row checks or unchecks it.
            compositeSubscription.add(RxView.clicks(itemView)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // The holder keeps no selection state of its own; what a click changes
                            // is left to the item.
                            item.checkClick();
                        }
                    }));
        }
    }
}
