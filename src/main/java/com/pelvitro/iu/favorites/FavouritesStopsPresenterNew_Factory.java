/*
 * Builds the favourite-stops presenter for Dagger from nine providers: four data-access objects,
 * the shared state holder, the UI scheduler and three click streams. The constructor and create()
 * only store the providers, so nothing is resolved until get(). get() reads each provider and
 * passes the values to newInstance(), the only place in this class that calls the presenter's
 * constructor. The argument order of get(), newInstance() and the presenter's constructor must
 * match position by position, so adding or reordering a dependency means changing all three
 * together.
 */
package com.pelvitro.iu.favorites;

import com.pelvitro.iu.buses.BusDaoNew;
import com.pelvitro.iu.details.StopsDao;
import com.pelvitro.iu.routes.RoutesDaoNew;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.Unit;

import rx.Observable;
import rx.Scheduler;

/**
 * Reads every provider on each get(), so each call builds a new presenter; the component's
 * DoubleCheck keeps the first one.
 */
public final class FavouritesStopsPresenterNew_Factory implements Factory<FavouritesStopsPresenterNew> {
  private final Provider<FavouritesDao> favouritesDaoProvider;

  private final Provider<RoutesDaoNew> routesDaoProvider;

  private final Provider<StopsDao> stopsDaoProvider;

  private final Provider<BusDaoNew> busDaoProvider;

  private final Provider<FavouritesStateHolder> stateHolderProvider;

  /**
   * Passed on unchanged; this class never subscribes to anything or switches threads itself.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  /**
   * The three Observable<Unit> providers share one type, so only their position tells them apart;
   * swapping two arguments still compiles but wires the wrong click stream.
   */
  private final Provider<Observable<Unit>> deleteClickObservableProvider;

  private final Provider<Observable<Unit>> removeIconClickObservableProvider;

  private final Provider<Observable<Unit>> navigationClickObservableProvider;

  public FavouritesStopsPresenterNew_Factory(Provider<FavouritesDao> favouritesDaoProvider,
      Provider<RoutesDaoNew> routesDaoProvider, Provider<StopsDao> stopsDaoProvider,
      Provider<BusDaoNew> busDaoProvider, Provider<FavouritesStateHolder> stateHolderProvider,
      Provider<Scheduler> uiSchedulerProvider,
      Provider<Observable<Unit>> deleteClickObservableProvider,
      Provider<Observable<Unit>> removeIconClickObservableProvider,
      Provider<Observable<Unit>> navigationClickObservableProvider) {
    this.favouritesDaoProvider = favouritesDaoProvider;
    this.routesDaoProvider = routesDaoProvider;
    this.stopsDaoProvider = stopsDaoProvider;
    this.busDaoProvider = busDaoProvider;
    this.stateHolderProvider = stateHolderProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
    this.deleteClickObservableProvider = deleteClickObservableProvider;
    this.removeIconClickObservableProvider = removeIconClickObservableProvider;
    this.navigationClickObservableProvider = navigationClickObservableProvider;
  }

  @Override
  public FavouritesStopsPresenterNew get() {
    // Arguments are read left to right in newInstance's parameter order; a provider that throws
    // stops the build before the presenter's constructor runs.
    return newInstance(favouritesDaoProvider.get(), routesDaoProvider.get(), stopsDaoProvider.get(), busDaoProvider.get(), stateHolderProvider.get(), uiSchedulerProvider.get(), deleteClickObservableProvider.get(), removeIconClickObservableProvider.get(), navigationClickObservableProvider.get());
  }

  /**
   * Static equivalent of the constructor that takes the providers in the same order and stores
   * them without calling any of them.
   */
  public static FavouritesStopsPresenterNew_Factory create(
      Provider<FavouritesDao> favouritesDaoProvider, Provider<RoutesDaoNew> routesDaoProvider,
      Provider<StopsDao> stopsDaoProvider, Provider<BusDaoNew> busDaoProvider,
      Provider<FavouritesStateHolder> stateHolderProvider, Provider<Scheduler> uiSchedulerProvider,
      Provider<Observable<Unit>> deleteClickObservableProvider,
      Provider<Observable<Unit>> removeIconClickObservableProvider,
      Provider<Observable<Unit>> navigationClickObservableProvider) {
    return new FavouritesStopsPresenterNew_Factory(favouritesDaoProvider, routesDaoProvider, stopsDaoProvider, busDaoProvider, stateHolderProvider, uiSchedulerProvider, deleteClickObservableProvider, removeIconClickObservableProvider, navigationClickObservableProvider);
  }

  /**
   * Lets code that already holds the nine values build a presenter without providers; get() also
   * goes through here.
   */
  public static FavouritesStopsPresenterNew newInstance(FavouritesDao favouritesDao,
      RoutesDaoNew routesDao, StopsDao stopsDao, BusDaoNew busDao,
      FavouritesStateHolder stateHolder, Scheduler uiScheduler,
      Observable<Unit> deleteClickObservable, Observable<Unit> removeIconClickObservable,
      Observable<Unit> navigationClickObservable) {
    return new FavouritesStopsPresenterNew(favouritesDao, routesDao, stopsDao, busDao, stateHolder, uiScheduler, deleteClickObservable, removeIconClickObservable, navigationClickObservable);
  }
}
