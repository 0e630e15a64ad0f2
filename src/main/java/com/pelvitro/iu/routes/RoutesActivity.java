/*
 * Builds the route-choice screen from RoutesDaoNew streams. The stored choice seeds the temporary
 * selection once, the route list and temporary selection redraw the check boxes, and the empty and
 * error streams drive their views. Clicks on the all box or a route row push a new id list to the
 * DAO's temporary observer. Save passes the current selection and the all flag to the DAO and
 * closes the screen on its first result. One CompositeSubscription holds every subscription until
 * onDestroy.
 */
package com.pelvitro.iu.routes;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appunite.rx.functions.BothParams;
import com.appunite.rx.functions.Functions2;
import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.errors.Error_parsersKt;
import com.pelvitro.iu.helpers.DefaultError;
import com.pelvitro.iu.model.Route;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import arrow.core.Option;
import arrow.core.Some;
import kotlin.Unit;
import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Lets the user choose which routes of the current system the map shows. Checks change the
 * temporary selection of {@link RoutesDaoNew}; save stores it.
 */
public class RoutesActivity extends AppCompatActivity {

    /**
     * This also receives the subscriptions that save clicks add later, so onDestroy ends pending
     * saves together with the screen's streams.
     */
    private final CompositeSubscription subscription = new CompositeSubscription();
    private RoutesDaoNew routesDao;
    private CheckBox allRoutesCheck;
    private LinearLayout list;
    /**
     * These are the routes last drawn, whose ids the all box selects. The list stays empty until
     * getAllRoutesObservable emits.
     */
    @Nonnull
    private List<Route> routes = ImmutableList.of();
    /**
     * These ids are checked now, as last set by showSelection, and row clicks and save read them.
     * The list may be immutable, as it is at the start, so row clicks copy it before changing it.
     */
    @Nonnull
    private List<Integer> selection = ImmutableList.of();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routes_activity);
        setTitle(R.string.routes_title);

        final AppComponent component = App.component(this);
        routesDao = component.routesDaoNew();
        allRoutesCheck = findViewById(R.id.routes_all);
        list = findViewById(R.id.routes_list);
        final View empty = findViewById(R.id.routes_empty);
        final TextView error = findViewById(R.id.routes_error);

        // The screen starts from the stored choice.
        subscription.add(Observable.combineLatest(
                routesDao.getTurnedOnRoutesObservable(),
                component.userPreferences().checkIfAllRoutesObservable(),
                Functions2.<List<Route>, Boolean>bothParams())
                .first()
                .subscribe(new Action1<BothParams<List<Route>, Boolean>>() {
                    // first() takes only the first pair, so later changes to the stored choice do
                    // not overwrite unsaved checks on this screen.
                    @Override
                    public void call(BothParams<List<Route>, Boolean> stored) {
                        allRoutesCheck.setChecked(stored.param2());
                        routesDao.getTemporaryRoutesObserver().onNext(ids(stored.param1()));
                    }
                }));
        subscription.add(routesDao.getAllRoutesObservable()
                .subscribe(new Action1<List<Route>>() {
                    @Override
                    public void call(List<Route> newRoutes) {
                        // Each new route list replaces every row rather than merging with the old
                        // ones.
                        showRoutes(newRoutes);
                    }
                }));
        subscription.add(routesDao.getTemporaryRoutesObservable()
                .subscribe(new Action1<List<Integer>>() {
                    @Override
                    public void call(List<Integer> ids) {
                        showSelection(ids);
                    }
                }));
        subscription.add(routesDao.getEmptyRoutesObservable()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isEmpty) {
                        empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    }
                }));
        subscription.add(routesDao.getRoutesErrorObservable()
                .subscribe(new Action1<Option<DefaultError>>() {
                    @Override
                    public void call(Option<DefaultError> errorOption) {
                        // Only Some sets the text. For None the old message stays in the view, but
                        // the line below hides it.
                        if (errorOption instanceof Some) {
                            error.setText(Error_parsersKt.toMessage(
                                    ((Some<DefaultError>) errorOption).getT(), getResources()));
                        }
                        error.setVisibility(errorOption.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                }));

        allRoutesCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking selects every route now shown and unchecking clears the selection; for
                // example, with routes 3, 5 and 8 shown, checking sends [3, 5, 8].
                routesDao.getTemporaryRoutesObserver().onNext(allRoutesCheck.isChecked()
                        ? ids(routes) : ImmutableList.<Integer>of());
            }
        });
        findViewById(R.id.routes_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding this to the shared subscription lets leaving the screen cancel a pending
                // save. take(1) ends it after the first result, and each click starts another
                // save.
                subscription.add(routesDao.getSaveRoutesObservable()
                        .invoke(selection, allRoutesCheck.isChecked())
                        .take(1)
                        .subscribe(new Action1<Unit>() {
                            @Override
                            public void call(Unit unit) {
                                // The screen closes only when the save stream emits.
                                finish();
                            }
                        }));
            }
        });
        findViewById(R.id.routes_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends Unit to the DAO's refresh observer.
                routesDao.getRefreshObserver().onNext(Unit.INSTANCE);
            }
        });
    }

    /**
     * Rebuilds every row from newRoutes and then reapplies selection, so new rows show the ids
     * already chosen.
     */
    private void showRoutes(@Nonnull List<Route> newRoutes) {
        routes = newRoutes;
        list.removeAllViews();
        for (final Route route : newRoutes) {
            final View row = getLayoutInflater().inflate(R.layout.routes_item, list, false);
            row.findViewById(R.id.routes_item_color).setBackgroundColor(route.makeColor());
            final CheckBox check = row.findViewById(R.id.routes_item_check);
            check.setText(route.name);
            // The route id in the tag lets showSelection match rows to ids without a separate map.
            check.setTag(route.id);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A copy is needed because selection may be immutable, and the DAO then
                    // receives a new list value.
                    final List<Integer> newSelection = new ArrayList<>(selection);
                    if (check.isChecked()) {
                        newSelection.add(route.id);
                    } else {
                        // The cast makes List.remove(Object) remove the id value rather than the
                        // element at index route.id. For example, with id 7 and list [7, 12], 7 is
                        // removed, whereas remove(7) as an index would throw
                        // IndexOutOfBoundsException.
                        newSelection.remove((Integer) route.id);
                    }
                    // The all box stays checked exactly when every shown route is selected; for
                    // example, with routes 3 and 5 and selection [3], checking 5 gives [3, 5], so
                    // the all box becomes checked.
                    allRoutesCheck.setChecked(newSelection.containsAll(ids(routes)));
                    routesDao.getTemporaryRoutesObserver().onNext(newSelection);
                }
            });
            list.addView(row);
        }
        showSelection(selection);
    }

    /**
     * Stores ids as the selection and sets each row's box from it. Ids that no row shows stay in
     * selection but have no box.
     */
    private void showSelection(@Nonnull List<Integer> ids) {
        selection = ids;
        for (int i = 0; i < list.getChildCount(); i++) {
            final CheckBox check = list.getChildAt(i).findViewById(R.id.routes_item_check);
            // showRoutes stored the tag as a boxed route id, so contains compares Integer values
            // with equals.
            check.setChecked(ids.contains((Integer) check.getTag()));
        }
    }

    /**
     * Returns a new mutable list of the route ids in list order; an empty input gives an empty
     * list.
     */
    @Nonnull
    private static List<Integer> ids(@Nonnull List<Route> routes) {
        final List<Integer> ids = new ArrayList<>();
        for (Route route : routes) {
            ids.add(route.id);
        }
        return ids;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before super.onDestroy so no later emission reaches this activity's views.
        subscription.unsubscribe();
        super.onDestroy();
    }
}
