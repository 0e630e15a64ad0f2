/*
 * Builds the stop-details bottom sheet content for a route and handles the sheet's actions. A
 * selected stop comes either from clicks or, once, from saved state. It is combined with the
 * routes that contain it, its favourite flag and its buses to produce adapter items, or a progress
 * or error marker. That shared result feeds the list, progress and error streams. Click subjects
 * are handed to the adapter items, while the save and clear subjects drive the state holder once
 * `subscription` is invoked.
 */
package com.pelvitro.iu.details

import arrow.core.Either
import com.appunite.rx.android.adapter.BaseAdapterItem
import com.appunite.rx.dagger.UiScheduler
import com.pelvitro.iu.buses.BusDaoNew
import com.pelvitro.iu.dagger.FragmentScope
import com.pelvitro.iu.favorites.FavouritesDao
import com.pelvitro.iu.helpers.BaseError
import com.pelvitro.iu.helpers.DefaultError
import com.pelvitro.iu.helpers.ProgressError
import com.pelvitro.iu.helpers.ReactiveHelpers
import com.pelvitro.iu.model.Stop
import com.pelvitro.iu.routes.RoutesDaoNew
import javax.inject.Inject
import javax.inject.Named
import rx.Observable
import rx.Observer
import rx.Scheduler
import rx.subjects.PublishSubject
import rx.subscriptions.Subscriptions

@FragmentScope
class RouteDetailsStopsBottomDialogPresenter
@Inject
constructor(stopsDao: StopsDao,
            routesDao: RoutesDaoNew,
            favouritesDao: FavouritesDao,
            routeDetailsStateHolder: RouteDetailsStateHolder,
            busDao: BusDaoNew,
            @UiScheduler uiScheduler: Scheduler,
            @Named("routeColor") val routeColor: Int,
            @Named("stopClickObservable") stopClickObservable: Observable<Stop>,
            @param:Named("bottomSheetHeightObservable") val bottomSheetHeightObservable: Observable<Double>) {

    // Adapter items push clicks into these subjects, and the public streams and `subscription`
    // read them back out.
    private val likeClickSubject = PublishSubject.create<Stop>()
    private val alertClickSubject = PublishSubject.create<Stop>()
    private val showOppositeStopClickSubject = PublishSubject.create<Int>()
    private val saveStateSubject = PublishSubject.create<Unit>()
    private val clearStateSubject = PublishSubject.create<Unit>()

    // Clicked stops, plus the stop restored once from the saved state
    private val selectedStopObservable = Observable.merge(
                stopClickObservable,
                routeDetailsStateHolder
                        .stateObservable
                        .take(1)
                        .switchMap { state ->
                            state.selectedStop?.let { Observable.just(it) } ?: Observable.empty()
                        }
    ).replay(1).refCount()

    // Because of switchMap, selecting another stop drops the work for the previous one, so stale
    // results never reach the sheet. The result is a progress marker (left ProgressError), an
    // error (left BaseError) or the items (right).
    private val stopInfoAdapterItemsObservable: Observable<Either<DefaultError, List<BaseAdapterItem>>> =
            selectedStopObservable.switchMap {
                stop ->

                routesDao.allRoutesObservable
                        .switchMap { routes ->
                            val stopRoutes = routes.filter { it.stops.contains(stop.id) }

                            // combineLatest emits only after both the favourite flag and the bus
                            // list have produced at least one value, and then again on every
                            // change of either.
                            Observable.combineLatest(
                                    favouritesDao.favouriteStopsObservable.map { stops -> stops.any { it.id == stop.id } },
                                    busDao.getStopsBus(stop.id)
                            ) { isFavorite, buses -> Pair(isFavorite, buses) }
                                    .switchMap { (isFavorite, buses) ->
                                        stopsDao.allStops
                                                .map { it.any { otherStop -> otherStop.id == stop.id } }
                                                .map { stopExists ->
                                                    if (!stopExists) {
                                                        // A stop missing from `allStops` yields an error
                                                        // instead of items, even if routes still reference
                                                        // its id.
                                                        Either.left(BaseError as DefaultError)
                                                    } else {
                                                        Either.right(StopsUtils.createAdapterItems(stop, stopRoutes, buses,
                                                                isFavorite, routeColor, likeClickSubject, alertClickSubject,
                                                                showOppositeStopClickSubject))
                                                    }
                                                }
                                    }
                        }
            }
        .startWith(Either.left(ProgressError))
        .observeOn(uiScheduler)
        .replay(1)
        .refCount()

    // Progress and error states both map to an empty list, so the sheet clears while loading or on
    // failure.
    val stopInfoObservable = stopInfoAdapterItemsObservable.map {
        it.fold({ listOf<BaseAdapterItem>() }, { it })
    }

    // True only while the progress marker is current; a BaseError or any item list hides progress.
    val progressVisibilityObservable = stopInfoAdapterItemsObservable.map { it.fold({ it is ProgressError }, { false }) }

    val stopAlertClickObservable = alertClickSubject.map { it.id }

    val stopInfoErrorObservable = ReactiveHelpers.errorOrEmptyObservable(stopInfoAdapterItemsObservable)

    // Reads the favourite status once with first() and emits the opposite together with the stop
    // name. For example, a stop already in favourites yields (false, name).
    val likeClickObservable =
            likeClickSubject.switchMap { stop ->
                favouritesDao.favouriteStopsObservable.map { stops -> stops.any { it.id == stop.id } }
                        .first()
                        .map { isLike -> Pair<Boolean, String>(!isLike, stop.name) }
            }

    // Exposed as an Observer so callers can only push events into the subject.
    val saveStateObserver: Observer<Unit> = saveStateSubject

    val clearStateObserver: Observer<Unit> = clearStateSubject

    // This is a function value: each call subscribes anew and returns one composite Subscription
    // that the caller must unsubscribe. A save event that arrives before any stop is selected is
    // dropped by withLatestFrom, and switchMap abandons an earlier save or clear that is still
    // running.
    val subscription = {
        val likeSubscription = likeClickSubject
                .switchMap { stop -> favouritesDao.addOrRemoveStop(stop) }
                .subscribe()

        val saveStateSubscription = saveStateSubject
                .withLatestFrom(selectedStopObservable) { _, stop -> stop }
                .switchMap { stop ->
                    routeDetailsStateHolder
                            .createSaveStateObservable(stop)
                }
                .subscribe()

        val clearStateSubscription = clearStateSubject
                .switchMap { _ ->
                    routeDetailsStateHolder
                            .createClearStateObservable()
                }
                .subscribe()

        Subscriptions.from(likeSubscription, saveStateSubscription, clearStateSubscription)
    }
}
