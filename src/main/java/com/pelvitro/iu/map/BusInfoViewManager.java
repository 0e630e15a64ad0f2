/*
 * Supplies the adapter of the stop's sheet with rows for StopInfoItem. matches picks those items,
 * and createViewHolder inflates a row whose bind fills the short name, colour, route name and
 * times from the item.
 */
package com.pelvitro.iu.map;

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
 * A route serving the stop, in the stop's sheet: its short name on its colour, its name and the
 * arrival times.
 */
public class BusInfoViewManager implements ViewHolderManager {

    @Inject
    public BusInfoViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        // Only StopInfoItem rows come here, which the holder's StopInfoItem-typed bind relies on.
        return item instanceof StopInfoItem;
    }

    @Nonnull
    @Override
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        // Passing false inflates the row without attaching it, leaving its placement in parent to
        // the adapter.
        return new BaseViewHolder<StopInfoItem>(inflater.inflate(R.layout.details_bus_info_item, parent, false)) {
            @Override
            public void bind(@Nonnull StopInfoItem item) {
                // Each bind looks up the row's views again instead of caching them in the holder.
                final TextView shortName = itemView.findViewById(R.id.details_bus_info_short_name);
                shortName.setText(item.getRouteShortName());
                shortName.setBackgroundColor(item.makeColor());
                ((TextView) itemView.findViewById(R.id.details_bus_info_route_name)).setText(item.getRouteName());
                ((TextView) itemView.findViewById(R.id.details_bus_info_times)).setText(item.getTimes());
            }
        };
    }
}
