/*
 * Builds the favourites screen's rows and handles its clicks. Favourite stops are filtered to the
 * current system. Each stop is then combined with the routes serving it and their arrival
 * estimates, and the resulting rows are joined with the state holder's selection to make the list
 * items on the UI scheduler. subscribe runs the click logic, and every change there goes through
 * the state holder, so the items and the selecting flag follow from the state.
 */
package com.pelvitro.iu.favorites

import com.appunite.rx.android.adapter.BaseAdapterItem
import com.appunite.rx.dagger.UiScheduler
import com.pelvitro.iu.buses.BusDaoNew
import com.pelvitro.iu.details.StopsDao
import com.pelvitro.iu.model.EtaChild
import com.pelvitro.iu.model.Stop
import com.pelvitro.iu.routes.RoutesDaoNew
import javax.inject.Inject
import javax.inject.Named
import rx.Observable
import rx.Scheduler
import rx.Subscription
import rx.functions.FuncN
import rx.subjects.PublishSubject
import rx.subscriptions.Subscriptions

/**
 * Favourite stops with the routes that serve them and their next arrivals. The delete action
 * turns on selection, the remove icon removes the checked stops, navigation leaves selection or
 * closes the screen. The selection lives in the app-wide FavouritesStateHolder.
 */
class FavouritesStopsPresenterNew @Inject constructor(
        private val favouritesDao: FavouritesDao,
        private val routesDao: RoutesDaoNew,
        stopsDao: StopsDao,
        private val busDao: BusDaoNew,
        private val stateHolder: FavouritesStateHolder,
        @UiScheduler uiScheduler: Scheduler,
        @Named("deleteClickObservable") private val deleteClickObservable: Observable<Unit>,
        @Named("removeIconClickObservable") private val removeIconClickObservable: Observable<Unit>,
        @Named("navigationClickObservable") private val navigationClickObservable: Observable<Unit>) {

    /**
     * One stop and its serving routes, kept apart from the selection so that checking a stop does
     * not rebuild the arrival streams.
     */
    private class StopRow(val stop: Stop, val routes: List<RouteArrivals>)

    /**
     * Each FavouriteStopItem pushes its stop here on a check tap; subscribe toggles that stop's
     * id.
     */
    private val checkClickSubject = PublishSubject.create<Stop>()
    /**
     * Fed only when navigation comes while not selecting; the activity finishes on it.
     */
    private val closeSubject = PublishSubject.create<Unit>()

    // The favourites of the current system: a favourite whose id is not among the system's stops
    // belongs to another system and is left out.
    private val stopsObservable: Observable<List<Stop>> = Observable.combineLatest(
            favouritesDao.favouriteStopsObservable, stopsDao.allStopsMap) { favourites, systemStops ->
        favourites.filter { systemStops.containsKey(it.id) }
    }.replay(1).refCount()

    /**
     * switchMap drops the previous stops' row streams whenever the favourites list changes. An
     * empty list is answered directly, because combineLatest over no sources would emit no list at
     * all.
     */
    private val rowsObservable: Observable<List<StopRow>> = stopsObservable.switchMap { stops ->
        if (stops.isEmpty()) {
            Observable.just(emptyList<StopRow>())
        } else {
            // The combiner receives the latest row of each stop in list order, so the rows keep
            // the favourites' order.
            Observable.combineLatest(stops.map { stopRowObservable(it) }, object : FuncN<List<StopRow>> {
                override fun call(vararg args: Any?): List<StopRow> = args.map { it as StopRow }
            })
        }
    }

    /**
     * Emits again on a change to either side. For example, checking a stop changes only the state,
     * and the same rows are rebuilt with the new checked flag.
     */
    val itemsObservable: Observable<List<BaseAdapterItem>> = Observable.combineLatest(
            rowsObservable, stateHolder.stateObservable) { rows, state ->
        rows.map<StopRow, BaseAdapterItem> { row ->
            FavouriteStopItem(row.stop, row.routes, state.selecting,
                    state.checkedStopIds.contains(row.stop.id), checkClickSubject)
        }
    }.observeOn(uiScheduler)

    /**
     * True when no favourite belongs to the current system, even if favourites exist for other
     * systems.
     */
    val emptyViewVisibleObservable: Observable<Boolean> = stopsObservable.map { it.isEmpty() }
            .observeOn(uiScheduler)

    /**
     * distinctUntilChanged means a check tap, which changes only checkedStopIds, does not make the
     * activity refresh its menu.
     */
    val selectingObservable: Observable<Boolean> = stateHolder.stateObservable
            .map { it.selecting }
            .distinctUntilChanged()

    /**
     * Exposed as a plain Observable, so callers can only listen and not push.
     */
    val closeObservable: Observable<Unit> = closeSubject

    // A row shows its routes at once, and their arrival minutes when the first estimates come.
    private fun stopRowObservable(stop: Stop): Observable<StopRow> = Observable.combineLatest(
            routesDao.allRoutesObservable,
            busDao.getStopsBus(stop.id).startWith(emptyList<EtaChild>())) { routes, etas ->
        StopRow(stop, routes.filter { it.stops.contains(stop.id) }.map { route ->
            RouteArrivals(route.name, etas.filter { it.route == route.id }.mapNotNull { it.avg }.sorted())
        })
    }

    /**
     * All four handlers end through the one returned Subscription. The remove handler takes the
     * checked ids against the latest favourites list, so ids that are no longer favourites are
     * ignored. switchMap drops a pending removal when a newer remove click arrives.
     */
    fun subscribe(): Subscription = Subscriptions.from(
            deleteClickObservable.subscribe {
                // A fresh State with selecting true and no checked ids, so any earlier selection
                // is dropped.
                stateHolder.saveState(FavouritesStateHolder.State(selecting = true))
            },
            checkClickSubject.subscribe { stop ->
                val state = stateHolder.state
                // Check taps are ignored unless selecting is on.
                if (state.selecting) {
                    val checked = state.checkedStopIds
                    // Toggles one id. For example, with {3, 7} checked, a tap on stop 7 gives {3},
                    // and a tap on stop 5 gives {3, 5, 7}.
                    stateHolder.saveState(state.copy(checkedStopIds =
                            if (checked.contains(stop.id)) checked - stop.id else checked + stop.id))
                }
            },
            removeIconClickObservable
                    .withLatestFrom(stopsObservable) { _, stops ->
                        stops.filter { stateHolder.state.checkedStopIds.contains(it.id) }.toSet()
                    }
                    .switchMap { checkedStops -> favouritesDao.removeStopsFromFavourites(checkedStops).toObservable() }
                    .subscribe { stateHolder.saveState(FavouritesStateHolder.State()) },
            navigationClickObservable.subscribe {
                // While selecting, navigation resets to the default State, which also clears the
                // checked ids.
                if (stateHolder.state.selecting) {
                    stateHolder.saveState(FavouritesStateHolder.State())
                } else {
                    // Only when not selecting does navigation close the screen.
                    closeSubject.onNext(Unit)
                }
            })
}
