/*
 * Loads the route list for the current system from the network and shares it as several streams
 * for the UI. One replayed stream of Either values, holding an error or the routes, feeds the full
 * route list, an emptiness flag and an optional error. The full list is then combined with the
 * stored selections to give the turned-on routes. Refresh requests and a temporary id list go
 * through subjects, and saving selections is handed to user preferences.
 */
package com.pelvitro.iu.routes

import arrow.core.Either
import arrow.core.Option
import com.appunite.rx.dagger.NetworkScheduler
import com.appunite.rx.dagger.UiScheduler
import com.appunite.rx.observables.NetworkObservableProvider
import com.pelvitro.iu.buses.ColorDao
import com.pelvitro.iu.helpers.DefaultError
import com.pelvitro.iu.helpers.ProgressError
import com.pelvitro.iu.helpers.optionalErrorObservable
import com.pelvitro.iu.helpers.refresh
import com.pelvitro.iu.helpers.repeatOnErrorOrNetwork
import com.pelvitro.iu.helpers.successOrEmptyObservable
import com.pelvitro.iu.helpers.toEither
import com.pelvitro.iu.model.Route
import com.pelvitro.iu.network.RetrofitCreator
import com.pelvitro.iu.storage.UserPreferences
import com.pelvitro.iu.storage.UserPrefsHelper
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import rx.Observable
import rx.Observer
import rx.Scheduler
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

@Singleton
class RoutesDaoNew @Inject constructor(
        retrofitCreator: RetrofitCreator,
        @UiScheduler uiScheduler: Scheduler,
        @NetworkScheduler networkScheduler: Scheduler,
        userPreferences: UserPreferences,
        userPrefsHelper: UserPrefsHelper,
        colorDao: ColorDao,
        networkObservableProvider: NetworkObservableProvider) {

    val refreshObserver: Observer<Any>
    /**
     * Items pushed through refreshObserver reach the fetch chain only as the first item in each
     * minute, because of throttleFirst on the UI scheduler.
     */
    private val refreshSubject = PublishSubject.create<Any>()
    val allRoutesObservable: Observable<List<Route>>
    val emptyRoutesObservable: Observable<Boolean>
    val routesErrorObservable: Observable<Option<DefaultError>>
    val turnedOnRoutesObservable: Observable<List<Route>>
    val saveRoutesObservable: (List<Int>, Boolean) -> Observable<Unit>
    /**
     * The BehaviorSubject gives each new subscriber its latest list, which starts as listOf(-1).
     * The same subject backs both the observable and the observer assigned below.
     */
    private val temporaryRoutesSubject = BehaviorSubject.create(listOf(-1))
    val temporaryRoutesObservable: Observable<List<Int>>
    val temporaryRoutesObserver: Observer<List<Int>>
    private val routesObservable: Observable<Either<DefaultError, List<Route>>>


    init {
        // Routes are refetched when the system changes, on throttled refresh requests and after errors/reconnects
        this.routesObservable = userPreferences.systemObservable
                .map { system -> retrofitCreator.create(system.abbr) }
                .flatMap { service ->
                    service.routes()
                            .subscribeOn(networkScheduler)
                            .toEither()
                }
                .refresh(refreshSubject.throttleFirst(1L, TimeUnit.MINUTES, uiScheduler))
                .repeatOnErrorOrNetwork(networkObservableProvider, uiScheduler)
                .observeOn(uiScheduler)
                .replay(1).refCount()

        this.allRoutesObservable = routesObservable
                .successOrEmptyObservable()
                .doOnNext { routes ->
                    colorDao.addAll().onNext(routes)
                    userPrefsHelper.setAllRoutes(routes)
                }
                .replay(1).refCount()

        this.emptyRoutesObservable = routesObservable.map { it.fold(
                ifLeft = { it != ProgressError },
                ifRight = { it.isEmpty() || it.all { it.path.isEmpty() } }
        ) }
        this.routesErrorObservable = routesObservable.optionalErrorObservable()
        this.turnedOnRoutesObservable = Observable.combineLatest(
                userPreferences.routesObservable,
                userPreferences.checkIfAllRoutesObservable(), this.allRoutesObservable) { checkedRoutes: List<Int>, allRoutesSelected: Boolean, allRoutes: List<Route> ->
            if (allRoutesSelected) {
                allRoutes
            } else {
                // Ids that match no route, or more than one, are dropped and repeats are removed.
                // So checked ids [3, 3, 9] with route ids 3 and 5 give just route 3. Nothing is
                // emitted until all three sources have emitted.
                checkedRoutes
                        .mapNotNull { id -> allRoutes.filter { it.id == id }.singleOrNull() }
                        .distinct()
            }
        }
                .replay(1).refCount()

        this.saveRoutesObservable = { routes: List<Int>, allRoutes: Boolean ->
            userPreferences.saveRoutes(routes, allRoutes)
        }

        this.refreshObserver = this.refreshSubject
        this.temporaryRoutesObservable = this.temporaryRoutesSubject
        this.temporaryRoutesObserver = this.temporaryRoutesSubject
    }
}
