package com.pelvitro.iu.favorites

import com.pelvitro.iu.model.Stop
import com.pelvitro.iu.universaladapter.KotlinBaseAdapterItem
import rx.Observer

// A route serving a favourite stop, with the minutes until its next buses
data class RouteArrivals(val routeName: String, val minutes: List<Int>)

// One favourite stop; the check shows only while selecting
data class FavouriteStopItem(val stop: Stop,
                             val routes: List<RouteArrivals>,
                             val selecting: Boolean,
                             val checked: Boolean,
                             private val checkClickObserver: Observer<Stop>) : KotlinBaseAdapterItem<Int> {

    /**
     * The stop id identifies the row, so changes to routes, times or the check state keep the same
     * id.
     */
    override fun itemId(): Int = stop.id

    /**
     * It sends the whole stop; the presenter toggles it only while selecting.
     */
    fun checkClick() = checkClickObserver.onNext(stop)
}
