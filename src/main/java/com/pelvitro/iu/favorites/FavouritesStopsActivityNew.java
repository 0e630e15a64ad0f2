/*
 * Shows the favourite stops screen and wires it to its presenter through a per-activity Dagger
 * component. The component's module hands this activity's three click subjects to the presenter as
 * named observables, and builds the list adapter. onCreate binds the presenter's items to that
 * adapter, its empty flag to the empty view and its selecting flag to the toolbar menu. A close
 * signal finishes the activity. Toolbar taps and back presses only push into the subjects; the
 * presenter decides what each one does.
 */
package com.pelvitro.iu.favorites;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appunite.rx.android.adapter.UniversalAdapter;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.google.common.collect.ImmutableList;
import com.pelvitro.iu.App;
import com.pelvitro.iu.R;
import com.pelvitro.iu.dagger.ActivityScope;
import com.pelvitro.iu.dagger.AppComponent;

import javax.annotation.Nonnull;
import javax.inject.Named;

import dagger.BindsInstance;
import dagger.Provides;
import kotlin.Unit;
import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * The favourite stops. The toolbar's delete item turns on selection, its remove item removes the
 * checked stops; navigation (up or back) leaves selection, or closes the screen.
 */
public class FavouritesStopsActivityNew extends AppCompatActivity {

    /**
     * The module reads these three subjects through a cast of the activity. onOptionsItemSelected
     * and onBackPressed push into them.
     */
    private final PublishSubject<Unit> deleteClickSubject = PublishSubject.create();
    private final PublishSubject<Unit> removeIconClickSubject = PublishSubject.create();
    private final PublishSubject<Unit> navigationClickSubject = PublishSubject.create();
    /**
     * Collects the view bindings and presenter.subscribe()'s result; it is ended in onDestroy.
     */
    private final CompositeSubscription subscription = new CompositeSubscription();
    /**
     * The last selecting value from the presenter, kept so onPrepareOptionsMenu can choose which
     * toolbar item to show.
     */
    private boolean selecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourites_activity);
        setTitle(R.string.favourites_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The builder needs both the app component, for the DAOs and state holders, and this
        // activity, which the module casts back to reach the subjects.
        final Component component = DaggerFavouritesStopsActivityNew_Component.builder()
                .mainComponent(App.component(this))
                .activity(this)
                .build();
        // getAdapter is called twice, once for the list and once for the items subscription, and
        // both calls have to give the same adapter or the list would never show the items.
        final FavouritesStopsPresenterNew presenter = component.getPresenter();

        final RecyclerView list = findViewById(R.id.favourites_list);
        final View emptyView = findViewById(R.id.favourites_empty);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(component.getAdapter());

        // presenter.subscribe() goes last, so the view bindings are in place before the click
        // handling starts.
        subscription.addAll(
                presenter.getItemsObservable().subscribe(component.getAdapter()),
                presenter.getEmptyViewVisibleObservable().subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean empty) {
                        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                    }
                }),
                presenter.getSelectingObservable().subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean selecting) {
                        FavouritesStopsActivityNew.this.selecting = selecting;
                        // Makes the system call onPrepareOptionsMenu again, which swaps the
                        // visible toolbar item to match the new flag.
                        invalidateOptionsMenu();
                    }
                }),
                presenter.getCloseObservable().subscribe(new Action1<Unit>() {
                    @Override
                    public void call(Unit unit) {
                        // Only the presenter's close signal ends the screen; back and up never
                        // finish it directly.
                        finish();
                    }
                }),
                presenter.subscribe());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favourites_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the two items is visible: delete while browsing, remove while selecting.
        menu.findItem(R.id.favourites_delete).setVisible(!selecting);
        menu.findItem(R.id.favourites_remove).setVisible(selecting);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The up arrow sends the same signal as back, so it also leaves selection before it closes
        // anything.
        if (id == android.R.id.home) {
            navigationClickSubject.onNext(Unit.INSTANCE);
        } else if (id == R.id.favourites_delete) {
            deleteClickSubject.onNext(Unit.INSTANCE);
        } else if (id == R.id.favourites_remove) {
            removeIconClickSubject.onNext(Unit.INSTANCE);
        } else {
            // Any other item falls through to the default handling, which returns whether it was
            // consumed.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so a back press cannot close the screen by itself; the presenter
        // either leaves selection or emits close.
        navigationClickSubject.onNext(Unit.INSTANCE);
    }

    @Override
    protected void onDestroy() {
        // Ends the view bindings and the presenter's click handlers together.
        subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Scoped to one activity instance. The DAOs and state holders come from AppComponent, and the
     * module provides only the pieces that depend on this activity.
     */
    @ActivityScope
    @dagger.Component(dependencies = AppComponent.class, modules = Component.Module.class)
    public interface Component {

        FavouritesStopsPresenterNew getPresenter();

        UniversalAdapter getAdapter();

        @dagger.Component.Builder
        interface Builder {
            Builder mainComponent(AppComponent appComponent);

            /**
             * Binds the activity instance given to the builder as the AppCompatActivity that the
             * module's methods receive.
             */
            @BindsInstance
            Builder activity(AppCompatActivity activity);

            Component build();
        }

        @dagger.Module
        class Module {

            /**
             * The qualifier names have to match those on the presenter's constructor parameters,
             * or the injection would not resolve.
             */
            @Provides
            @Named("deleteClickObservable")
            Observable<Unit> deleteClickObservable(@Nonnull AppCompatActivity activity) {
                // The cast holds only because the builder is always given a
                // FavouritesStopsActivityNew.
                return ((FavouritesStopsActivityNew) activity).deleteClickSubject;
            }

            @Provides
            @Named("removeIconClickObservable")
            Observable<Unit> removeIconClickObservable(@Nonnull AppCompatActivity activity) {
                return ((FavouritesStopsActivityNew) activity).removeIconClickSubject;
            }

            @Provides
            @Named("navigationClickObservable")
            Observable<Unit> navigationClickObservable(@Nonnull AppCompatActivity activity) {
                return ((FavouritesStopsActivityNew) activity).navigationClickSubject;
            }

            /**
             * One manager handles every row, since the presenter emits only FavouriteStopItem
             * rows.
             */
            @Provides
            UniversalAdapter adapter(@Nonnull FavouritesStopsViewManager favouritesStopsViewManager) {
                return new UniversalAdapter(ImmutableList.<ViewHolderManager>of(favouritesStopsViewManager));
            }
        }
    }
}
