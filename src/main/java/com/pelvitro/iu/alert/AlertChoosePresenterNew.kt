package com.pelvitro.iu.alert

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import com.appunite.rx.android.adapter.BaseAdapterItem
import com.pelvitro.iu.buses.BusDaoNew
import com.pelvitro.iu.details.StopsDao
import com.pelvitro.iu.model.Route
import com.pelvitro.iu.model.Stop
import com.pelvitro.iu.routes.RoutesDaoNew
import javax.inject.Inject
import javax.inject.Named
import rx.Observable
import rx.subjects.BehaviorSubject

// The stop and route an alert watches
data class AlertTarget(val stopId: Int, val routeId: Int)

/**
 * Asked for a stop (whatRequested REQUESTED_STOP, id a stop id) it lists the routes serving the
 * stop; asked for a route (REQUESTED_ROUTE, id a route id) the stops of the route. A message row
 * above says what to choose, or gives the empty label when there is nothing to choose.
 */
class AlertChoosePresenterNew @Inject constructor(
        routesDao: RoutesDaoNew,
        stopsDao: StopsDao,
        busDao: BusDaoNew,
        @Named("whatRequested") whatRequested: Option<Int>,
        @Named("id") id: Option<Int>,
        emptyLabelProvider: EmptyLabelProvider) {

    /**
     * Texts of the message row: a choose label when rows follow, a no-routes or no-stops label
     * when the list is empty.
     */
    interface EmptyLabelProvider {
        fun chooseRouteLabel(): String
        fun chooseStopLabel(): String
        fun noRoutesLabel(): String
        fun noStopsLabel(): String
    }

    /**
     * Values of whatRequested; any other value, or no id at all, gives only the no-routes message.
     */
    companion object {
        const val REQUESTED_STOP = 1
        const val REQUESTED_ROUTE = 2
    }

    // The id of the chosen route (asked for a stop) or stop (asked for a route)
    private val selectedIdSubject = BehaviorSubject.create<Option<Int>>(None)

    // What was asked for; nothing without an id
    private val requested = id.flatMap { whatRequested }.getOrElse { 0 }
    /**
     * Without an id this is 0, but requested is then 0 as well, so no list is built from it.
     */
    private val requestedId = id.getOrElse { 0 }

    val itemsObservable: Observable<List<BaseAdapterItem>> = when (requested) {
        // A route is listed when its stops contain the stop id. Every row gets the subject so a
        // click can set the selection, and a row is marked when its id equals the selected one.
        // The subject starts with None, so the first list comes as soon as the routes do.
        REQUESTED_STOP -> Observable.combineLatest(
                routesDao.allRoutesObservable.map { routes -> routes.filter { it.stops.contains(requestedId) } },
                selectedIdSubject) { routes: List<Route>, selected: Option<Int> ->
            listOf<BaseAdapterItem>(AlertMessageItem(if (routes.isEmpty()) emptyLabelProvider.noRoutesLabel()
                    else emptyLabelProvider.chooseRouteLabel())) +
                    routes.map { AlertRouteItem(it, selected == Some(it.id), selectedIdSubject) }
        }
        // switchMap drops the stops of the previous routes list when a new one arrives; a route id
        // missing from the list gives an empty stop list and the no-stops label.
        REQUESTED_ROUTE -> Observable.combineLatest(
                routesDao.allRoutesObservable.switchMap { routes ->
                    routes.firstOrNull { it.id == requestedId }
                            ?.let { stopsDao.getCachedDaoForRoute(it).stopsForRoute }
                            ?: Observable.just(emptyList<Stop>())
                },
                selectedIdSubject) { stops: List<Stop>, selected: Option<Int> ->
            listOf<BaseAdapterItem>(AlertMessageItem(if (stops.isEmpty()) emptyLabelProvider.noStopsLabel()
                    else emptyLabelProvider.chooseStopLabel())) +
                    stops.map { AlertStopItem(it, selected == Some(it.id), selectedIdSubject) }
        }
        else -> Observable.just(listOf<BaseAdapterItem>(AlertMessageItem(emptyLabelProvider.noRoutesLabel())))
    }

    // The stop and route of the alert once a row is chosen
    val selectionObservable: Observable<Option<AlertTarget>> = selectedIdSubject.map { selected ->
        selected.map { if (requested == REQUESTED_STOP) AlertTarget(requestedId, it) else AlertTarget(it, requestedId) }
    }

    val systemColorObservable: Observable<Int> = busDao.busSystemColorObservable
}
