package com.pelvitro.iu.alert

import arrow.core.Option
import arrow.core.Some
import com.pelvitro.iu.model.Route
import com.pelvitro.iu.model.Stop
import com.pelvitro.iu.universaladapter.KotlinBaseAdapterItem
import rx.Observer

// The row above the choices: what to choose, or that there is nothing to choose
data class AlertMessageItem(val message: String) : KotlinBaseAdapterItem<String> {

    override fun itemId(): String = "message"
}

// A route to watch at the stop; clicking chooses it
data class AlertRouteItem(val route: Route,
                          val checked: Boolean,
                          private val selectionObserver: Observer<Option<Int>>) : KotlinBaseAdapterItem<Int> {

    override fun itemId(): Int = route.id

    fun click() = selectionObserver.onNext(Some(route.id))
}

// A stop of the route to watch; clicking chooses it
data class AlertStopItem(val stop: Stop,
                         val checked: Boolean,
                         private val selectionObserver: Observer<Option<Int>>) : KotlinBaseAdapterItem<Int> {

    override fun itemId(): Int = stop.id

    fun click() = selectionObserver.onNext(Some(stop.id))
}
