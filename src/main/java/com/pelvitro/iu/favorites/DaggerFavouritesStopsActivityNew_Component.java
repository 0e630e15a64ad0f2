/*
 * Builds the presenter and adapter for the favourite stops activity from the app component and the
 * activity. The Builder collects both inputs and build checks them, then the constructor runs
 * initialize, which creates every provider before getPresenter or getAdapter can be called.
 * Providers for DAOs, the state holder and the UI scheduler ask the app component again on each
 * get, while the presenter and adapter are wrapped in DoubleCheck, so each component instance
 * hands out a single presenter and a single adapter.
 */
package com.pelvitro.iu.favorites;

import androidx.appcompat.app.AppCompatActivity;

import com.appunite.rx.android.adapter.UniversalAdapter;
import com.pelvitro.iu.buses.BusDaoNew;
import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.details.StopsDao;
import com.pelvitro.iu.routes.RoutesDaoNew;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.Unit;

import rx.Observable;
import rx.Scheduler;

public final class DaggerFavouritesStopsActivityNew_Component implements FavouritesStopsActivityNew.Component {
  private Provider<FavouritesDao> favouritesDaoProvider;

  private Provider<RoutesDaoNew> routesDaoNewProvider;

  private Provider<StopsDao> stopsDaoNewProvider;

  private Provider<BusDaoNew> busDaoNewProvider;

  private Provider<FavouritesStateHolder> favouritesStateHolderProvider;

  private Provider<Scheduler> provideUiSchedulerProvider;

  private Provider<AppCompatActivity> activityProvider;

  private Provider<Observable<Unit>> deleteClickObservableProvider;

  private Provider<Observable<Unit>> removeIconClickObservableProvider;

  private Provider<Observable<Unit>> navigationClickObservableProvider;

  private Provider<FavouritesStopsPresenterNew> favouritesStopsPresenterNewProvider;

  private Provider<UniversalAdapter> adapterProvider;

  /**
   * Only Builder.build calls this, after both the app component and the activity have been checked
   * as set.
   */
  private DaggerFavouritesStopsActivityNew_Component(FavouritesStopsActivityNew.Component.Module moduleParam, AppComponent appComponentParam, AppCompatActivity activityParam) {

    initialize(moduleParam, appComponentParam, activityParam);

  }

  public static FavouritesStopsActivityNew.Component.Builder builder() {
    return new DaggerFavouritesStopsActivityNew_Component.Builder();
  }

  /**
   * Order matters: the providers passed to the presenter factory are assigned first, so the
   * presenter factory receives them rather than null fields.
   */
  private void initialize(final FavouritesStopsActivityNew.Component.Module moduleParam, final AppComponent appComponentParam, final AppCompatActivity activityParam) {
    this.favouritesDaoProvider = new FavouritesDaoProvider(appComponentParam);
    this.routesDaoNewProvider = new RoutesDaoNewProvider(appComponentParam);
    this.stopsDaoNewProvider = new StopsDaoNewProvider(appComponentParam);
    this.busDaoNewProvider = new BusDaoNewProvider(appComponentParam);
    this.favouritesStateHolderProvider = new FavouritesStateHolderProvider(appComponentParam);
    this.provideUiSchedulerProvider = new UiSchedulerProvider(appComponentParam);
    // Wraps the given activity so all three click-observable factories receive that same activity.
    this.activityProvider = InstanceFactory.create(activityParam);
    // These three factories are not wrapped in DoubleCheck, so each get asks the module again; the
    // presenter, held by DoubleCheck, is built only once.
    this.deleteClickObservableProvider = FavouritesStopsActivityNew_Component_Module_DeleteClickObservableFactory.create(moduleParam, activityProvider);
    this.removeIconClickObservableProvider = FavouritesStopsActivityNew_Component_Module_RemoveIconClickObservableFactory.create(moduleParam, activityProvider);
    this.navigationClickObservableProvider = FavouritesStopsActivityNew_Component_Module_NavigationClickObservableFactory.create(moduleParam, activityProvider);
    // DoubleCheck builds the presenter on the first getPresenter call and returns that instance
    // from then on.
    this.favouritesStopsPresenterNewProvider = DoubleCheck.provider(FavouritesStopsPresenterNew_Factory.create(favouritesDaoProvider, routesDaoNewProvider, stopsDaoNewProvider, busDaoNewProvider, favouritesStateHolderProvider, provideUiSchedulerProvider, deleteClickObservableProvider, removeIconClickObservableProvider, navigationClickObservableProvider));
    // The adapter also comes from the module, given a factory for the view manager, and is held by
    // DoubleCheck like the presenter.
    this.adapterProvider = DoubleCheck.provider(FavouritesStopsActivityNew_Component_Module_AdapterFactory.create(moduleParam, FavouritesStopsViewManager_Factory.create()));
  }

  @Override
  public FavouritesStopsPresenterNew getPresenter() {
    return favouritesStopsPresenterNewProvider.get();
  }

  @Override
  public UniversalAdapter getAdapter() {
    return adapterProvider.get();
  }

  private static class FavouritesDaoProvider implements Provider<FavouritesDao> {
    private final AppComponent appComponent;

    FavouritesDaoProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public FavouritesDao get() {
      // Calls the app component on every get and fails with this message if it returns null; the
      // other provider classes below work the same way for their own types.
      return Preconditions.checkNotNull(appComponent.favouritesDao(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class RoutesDaoNewProvider implements Provider<RoutesDaoNew> {
    private final AppComponent appComponent;

    RoutesDaoNewProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RoutesDaoNew get() {
      return Preconditions.checkNotNull(appComponent.routesDaoNew(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class StopsDaoNewProvider implements Provider<StopsDao> {
    private final AppComponent appComponent;

    StopsDaoNewProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public StopsDao get() {
      return Preconditions.checkNotNull(appComponent.stopsDaoNew(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class BusDaoNewProvider implements Provider<BusDaoNew> {
    private final AppComponent appComponent;

    BusDaoNewProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public BusDaoNew get() {
      return Preconditions.checkNotNull(appComponent.busDaoNew(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class FavouritesStateHolderProvider implements Provider<FavouritesStateHolder> {
    private final AppComponent appComponent;

    FavouritesStateHolderProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public FavouritesStateHolder get() {
      return Preconditions.checkNotNull(appComponent.favouritesStateHolder(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class UiSchedulerProvider implements Provider<Scheduler> {
    private final AppComponent appComponent;

    UiSchedulerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Scheduler get() {
      return Preconditions.checkNotNull(appComponent.provideUiScheduler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Both setters reject null right away, and build refuses to run until both have been called.
   */
  private static final class Builder implements FavouritesStopsActivityNew.Component.Builder {
    private AppComponent appComponent;

    private AppCompatActivity activity;

    @Override
    public FavouritesStopsActivityNew.Component.Builder mainComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public FavouritesStopsActivityNew.Component.Builder activity(AppCompatActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public FavouritesStopsActivityNew.Component build() {
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      Preconditions.checkBuilderRequirement(activity, AppCompatActivity.class);
      // A new module instance is created for each built component.
      return new DaggerFavouritesStopsActivityNew_Component(new FavouritesStopsActivityNew.Component.Module(), appComponent, activity);
    }
  }
}
