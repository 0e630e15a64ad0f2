/*
 * Shows the stops of the route with a given id. onCreate finds the route in RoutesDaoNew's list,
 * sets the title, switches to that route's stop stream from StopsDao, wraps each stop as an
 * adapter item and feeds the list into a UniversalAdapter. A tapped stop goes to stopClickSubject,
 * and if no sheet is showing, the stop sheet opens with the route's colour. getStopClickObservable
 * exposes the taps, and setSheetHeight pads the bottom of the list.
 */
package com.pelvitro.iu.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.UniversalAdapter;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.google.common.collect.ImmutableList;
import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.model.Route;
import com.pelvitro.iu.model.Stop;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * The stops of one route (int extra {@link #EXTRA_ROUTE_ID}) in the route's order; tapping a stop
 * opens its sheet, {@link RouteDetailsStopsBottomDialogFragment}.
 */
public class RouteDetailsActivity extends AppCompatActivity {

    /**
     * If this extra is missing, the id falls back to -1, and then only a route whose id is -1 is
     * shown.
     */
    public static final String EXTRA_ROUTE_ID = "routeId";
    /**
     * Used to find an open sheet, so repeated taps don't open a second one.
     */
    private static final String SHEET_TAG = "stopSheet";

    // Keeps the last tapped stop, so a sheet created after the tap still gets it.
    private final BehaviorSubject<Stop> stopClickSubject = BehaviorSubject.create();
    private final CompositeSubscription subscription = new CompositeSubscription();
    private RecyclerView list;
    /**
     * Set in the switchMap before the route's stops load, so it is non-null by the time any row
     * exists to be tapped.
     */
    private Route route;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);

        final StopsDao stopsDao = App.component(this).stopsDaoNew();
        final int routeId = getIntent().getIntExtra(EXTRA_ROUTE_ID, -1);
        list = findViewById(R.id.details_stops_list);
        final UniversalAdapter adapter = new UniversalAdapter(
                ImmutableList.<ViewHolderManager>of(new StopViewManager()));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // flatMap emits the matching route again on every list emission. distinctUntilChanged
        // compares with equals, so a list refresh that leaves the route equal does not restart its
        // stops stream.
        subscription.add(App.component(this).routesDaoNew().getAllRoutesObservable()
                .flatMap(routes -> Observable.from(routes).filter(route -> route.id == routeId))
                .distinctUntilChanged()
                .switchMap(route -> {
                    this.route = route;
                    setTitle(route.name);
                    // switchMap drops the previous route's stop stream when a changed route
                    // arrives.
                    return stopsDao.getCachedDaoForRoute(route).getStopsForRoute();
                })
                .map(stops -> {
                    // A new list on each emission; the adapter tells items apart through
                    // adapterId, matches and same.
                    final List<BaseAdapterItem> items = new ArrayList<>();
                    for (Stop stop : stops) {
                        items.add(new StopItem(stop));
                    }
                    return items;
                })
                .subscribe(adapter));
    }

    @Nonnull
    Observable<Stop> getStopClickObservable() {
        return stopClickSubject;
    }

    /**
     * Keeps the last stops of the list clear of the sheet.
     */
    void setSheetHeight(int height) {
        list.setPadding(0, 0, 0, height);
    }

    private void onStopClick(@Nonnull Stop stop) {
        stopClickSubject.onNext(stop);
        // With a sheet already open, the new stop reaches only the subject.
        if (getSupportFragmentManager().findFragmentByTag(SHEET_TAG) == null) {
            RouteDetailsStopsBottomDialogFragment.newInstance(route.makeColor())
                    .show(getSupportFragmentManager(), SHEET_TAG);
        }
    }

    @Override
    protected void onDestroy() {
        subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Identity is the stop id: matches compares ids, while same compares the whole stop with
     * equals. This lets the adapter tell a changed stop from a different one.
     */
    private static class StopItem implements BaseAdapterItem {
        @Nonnull
        private final Stop stop;

        StopItem(@Nonnull Stop stop) {
            this.stop = stop;
        }

        @Override
        public long adapterId() {
            return stop.id;
        }

        @Override
        public boolean matches(@Nonnull BaseAdapterItem item) {
            return item instanceof StopItem && ((StopItem) item).stop.id == stop.id;
        }

        @Override
        public boolean same(@Nonnull BaseAdapterItem item) {
            return item instanceof StopItem && ((StopItem) item).stop.equals(stop);
        }
    }

    /**
     * An inner, non-static class, so its rows can call the activity's onStopClick.
     */
    private class StopViewManager implements ViewHolderManager {

        @Override
        public boolean matches(@Nonnull BaseAdapterItem item) {
            return item instanceof StopItem;
        }

        @Nonnull
        @Override
        public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
            return new BaseViewHolder<StopItem>(inflater.inflate(R.layout.details_stop_item, parent, false)) {
                // The listener is set again on each bind and replaces the one left from the row's
                // previous stop.
                @Override
                public void bind(@Nonnull StopItem item) {
                    ((TextView) itemView).setText(item.stop.name);
                    itemView.setOnClickListener(view -> onStopClick(item.stop));
                }
            };
        }
    }
}
