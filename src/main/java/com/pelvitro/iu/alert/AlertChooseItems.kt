package com.pelvitro.iu.alert

import arrow.core.Option
import arrow.core.Some
import com.pelvitro.iu.model.Route
import com.pelvitro.iu.model.Stop
import com.pelvitro.iu.universaladapter.KotlinBaseAdapterItem
import rx.Observer

// The row above the choices: what to choose, or that there is nothing to choose
data class AlertMessageItem(val message: String) : KotlinBaseAdapterItem<String> {

    /**
     * A fixed id: a list tells at most one message row apart by id.
     */
    override fun itemId(): String = "message"
}

// A route of the stop, or a stop of the route, to watch; clicking chooses it
abstract class AlertChoiceItem(private val id: Int,
                               val name: String,
                               val checked: Boolean,
                               private val selectionObserver: Observer<Option<Int>>) : KotlinBaseAdapterItem<Int> {

    /**
     * A route id or a stop id; both are Ints, so only the item class tells them apart.
     */
    override fun itemId(): Int = id

    /**
     * Clicking an item already chosen emits its id again.
     */
    fun click() = selectionObserver.onNext(Some(id))
}

class AlertRouteItem(route: Route, checked: Boolean, selectionObserver: Observer<Option<Int>>) :
        AlertChoiceItem(route.id, route.name, checked, selectionObserver)

class AlertStopItem(stop: Stop, checked: Boolean, selectionObserver: Observer<Option<Int>>) :
        AlertChoiceItem(stop.id, stop.name, checked, selectionObserver)
