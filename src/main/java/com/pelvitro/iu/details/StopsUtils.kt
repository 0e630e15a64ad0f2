package com.pelvitro.iu.details

import com.appunite.rx.android.adapter.BaseAdapterItem
import com.pelvitro.iu.map.EmptyItem
import com.pelvitro.iu.map.HeaderItem
import com.pelvitro.iu.map.StopInfoItem
import com.pelvitro.iu.model.EtaChild
import com.pelvitro.iu.model.Route
import com.pelvitro.iu.model.Stop
import rx.Observable
import rx.subjects.PublishSubject

object StopsUtils {

    /**
     * The rows of a stop's sheet: the stop's header, one row per route serving the stop with its
     * arrival estimates ("4 min, 12 min", soonest first; empty when there is none), and the
     * filler in the route's colour. The alert button is enabled when a route serves the stop.
     */
    @JvmStatic
    fun createAdapterItems(stop: Stop,
                           stopRoutes: List<Route>,
                           buses: List<EtaChild>,
                           isFavorite: Boolean,
                           routeColor: Int,
                           likeClickSubject: PublishSubject<Stop>,
                           alertClickSubject: PublishSubject<Stop>,
                           showOppositeStopClickSubject: PublishSubject<Int>): List<BaseAdapterItem> {
        val items = mutableListOf<BaseAdapterItem>()
        items.add(HeaderItem(stop, Observable.just(isFavorite), Observable.just(stopRoutes.isNotEmpty()),
                likeClickSubject, alertClickSubject))
        for (route in stopRoutes) {
            // For example, averages 12, null and 4 give "4 min, 12 min". Null averages are
            // dropped, and a route with no buses gets an empty string.
            val times = buses.filter { it.route == route.id }
                    .mapNotNull { it.avg }
                    .sorted()
                    .joinToString(", ") { "$it min" }
            items.add(StopInfoItem(route.id, route.color, route.name, route.short_name, times))
        }
        // The filler is always last, so a stop with no routes still gets a header and a filler.
        items.add(EmptyItem(routeColor))
        return items
    }
}
