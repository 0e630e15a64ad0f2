/*
 * Wires the search screen by hand. It builds a SearchPresenter from the app component and feeds
 * every text change of the query field into it. It renders the presenter's adapter items through a
 * UniversalAdapter with one view manager per row type. Three click streams from the presenter turn
 * into navigation or into rewriting the query field. All subscriptions live in one
 * CompositeSubscription, which onDestroy releases together with the presenter.
 */
package com.pelvitro.iu.search;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appunite.rx.android.adapter.UniversalAdapter;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.activity.MainActivity;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.details.RouteDetailsActivity;
import com.pelvitro.iu.model.Route;
import com.pelvitro.iu.model.Stop;
import com.google.common.collect.ImmutableList;
import com.jakewharton.rxbinding.widget.RxTextView;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Search of stops and routes: typed text goes to the presenter, its items fill the list; route
 * rows open the route details, stop rows go back to the map with the stop selected.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Collects every subscription made in onCreate so onDestroy can drop them with one call.
     */
    private final CompositeSubscription subscription = new CompositeSubscription();
    private SearchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        final AppComponent component = App.component(this);
        // Built directly from the component's DAOs, preferences and schedulers; the activity owns
        // it and unsubscribes it in onDestroy.
        presenter = new SearchPresenter(component.routesDaoNew(), component.stopsDaoNew(),
                component.userPreferences(), component.provideUiScheduler(),
                component.provideComputationScheduler());

        final EditText query = findViewById(R.id.search_query);
        final RecyclerView list = findViewById(R.id.search_list);
        // Each manager matches a different item class, so each presenter item gets the row type of
        // its class.
        final UniversalAdapter adapter = new UniversalAdapter(ImmutableList.<ViewHolderManager>of(
                new StopResultViewManager(), new RouteResultViewManager(),
                new NoResultViewManager(), new RecentResultViewManager()));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // The items stream is subscribed before the text stream, so the adapter is already
        // listening when the first query is handled.
        subscription.add(presenter.getAdapterItems().subscribe(adapter));
        // RxTextView.textChanges emits the field's current text on subscription and then each
        // edit, so the presenter sees the starting text too.
        subscription.add(RxTextView.textChanges(query)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence text) {
                        presenter.onQueryTextChange(text.toString());
                    }
                }));
        subscription.add(presenter.getOnRouteItemClick()
                .subscribe(new Action1<Route>() {
                    @Override
                    public void call(Route route) {
                        startActivity(new Intent(SearchActivity.this, RouteDetailsActivity.class)
                                .putExtra(RouteDetailsActivity.EXTRA_ROUTE_ID, route.id));
                    }
                }));
        subscription.add(presenter.getOnStopItemClick()
                .subscribe(new Action1<Stop>() {
                    @Override
                    public void call(Stop stop) {
                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                        // MainActivity, this one among them, so the back stack returns to the map
                        // instead of growing.
                        startActivity(new Intent(SearchActivity.this, MainActivity.class)
                                .putExtra(MainActivity.EXTRA_STOP_ID, stop.id)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }));
        subscription.add(presenter.getOnRecentItemClick()
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String recent) {
                        // Setting the text fires textChanges, so the presenter handles the recent
                        // query like a typed one.
                        query.setText(recent);
                        // Puts the cursor after the last character; a recent search of 5
                        // characters leaves it at index 5.
                        query.setSelection(recent.length());
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // The activity's own subscriptions go first, so no presenter emission reaches the
        // destroyed views while the presenter shuts down.
        subscription.unsubscribe();
        presenter.unsubscribe();
        super.onDestroy();
    }
}
