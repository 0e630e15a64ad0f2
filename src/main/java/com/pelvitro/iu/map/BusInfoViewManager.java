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
 * A ViewHolderManager for one route serving a stop in the stop's sheet: the route's short name on
 * its colour, its name and the arrival times.
 */
public class BusInfoViewManager implements ViewHolderManager {

    @Inject
    public BusInfoViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        return item instanceof StopInfoItem;
    }

    @Nonnull
    @Override
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        return new Holder(inflater.inflate(R.layout.details_bus_info_item, parent, false));
    }

    public class Holder extends BaseViewHolder<StopInfoItem> {
        @Nonnull
        private final TextView shortName;
        @Nonnull
        private final TextView routeName;
        @Nonnull
        private final TextView times;

        public Holder(@Nonnull View itemView) {
            super(itemView);
            shortName = (TextView) itemView.findViewById(R.id.details_bus_info_short_name);
            routeName = (TextView) itemView.findViewById(R.id.details_bus_info_route_name);
            times = (TextView) itemView.findViewById(R.id.details_bus_info_times);
        }

        @Override
        public void bind(@Nonnull StopInfoItem item) {
            shortName.setText(item.getRouteShortName());
            shortName.setBackgroundColor(item.makeColor());
            routeName.setText(item.getRouteName());
            times.setText(item.getTimes());
        }
    }
}
