package com.pelvitro.iu.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.model.Route;
import com.pelvitro.iu.model.Stop;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * The stops of one route (intent extra {@link #EXTRA_ROUTE_ID}) in the route's order. Tapping a
 * stop opens the stop's sheet, {@link RouteDetailsStopsBottomDialogFragment}.
 */
public class RouteDetailsActivity extends AppCompatActivity {

    public static final String EXTRA_ROUTE_ID = "routeId";
    private static final String SHEET_TAG = "stopSheet";

    // Keeps the last tapped stop, so a sheet created after the tap still gets it.
    private final BehaviorSubject<Stop> stopClickSubject = BehaviorSubject.create();
    private final CompositeSubscription subscription = new CompositeSubscription();
    private RecyclerView list;
    private Route route;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);

        final AppComponent component = App.component(this);
        final StopsDao stopsDao = component.stopsDaoNew();
        final int routeId = getIntent().getIntExtra(EXTRA_ROUTE_ID, -1);

        list = (RecyclerView) findViewById(R.id.details_stops_list);
        final UniversalAdapter adapter = new UniversalAdapter(
                ImmutableList.<ViewHolderManager>of(new StopViewManager()));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        subscription.add(component.routesDaoNew().getAllRoutesObservable()
                .flatMap(new Func1<List<Route>, Observable<Route>>() {
                    @Override
                    public Observable<Route> call(List<Route> routes) {
                        for (Route route : routes) {
                            if (route.id == routeId) {
                                return Observable.just(route);
                            }
                        }
                        return Observable.empty();
                    }
                })
                .distinctUntilChanged()
                .switchMap(new Func1<Route, Observable<List<Stop>>>() {
                    @Override
                    public Observable<List<Stop>> call(Route route) {
                        RouteDetailsActivity.this.route = route;
                        setTitle(route.name);
                        return stopsDao.getCachedDaoForRoute(route).getStopsForRoute();
                    }
                })
                .map(new Func1<List<Stop>, List<BaseAdapterItem>>() {
                    @Override
                    public List<BaseAdapterItem> call(List<Stop> stops) {
                        final List<BaseAdapterItem> items = new ArrayList<>();
                        for (Stop stop : stops) {
                            items.add(new StopItem(stop));
                        }
                        return items;
                    }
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

    private class StopViewManager implements ViewHolderManager {

        @Override
        public boolean matches(@Nonnull BaseAdapterItem item) {
            return item instanceof StopItem;
        }

        @Nonnull
        @Override
        public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
            return new BaseViewHolder<StopItem>(inflater.inflate(R.layout.details_stop_item, parent, false)) {
                @Override
                public void bind(@Nonnull final StopItem item) {
                    ((TextView) itemView).setText(item.stop.name);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onStopClick(item.stop);
                        }
                    });
                }
            };
        }
    }
}
