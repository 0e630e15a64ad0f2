package com.pelvitro.iu.details

import com.pelvitro.iu.model.Stop
import javax.inject.Inject
import javax.inject.Singleton
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Keeps the route details' selected stop for the app's lifetime, so a recreated screen can show
 * it again.
 */
@Singleton
class RouteDetailsStateHolder @Inject constructor() {

    /**
     * selectedStop is null when no stop is selected, which is also the starting state.
     */
    data class RouteDetailsState(val selectedStop: Stop?)

    /**
     * A BehaviorSubject replays the latest state, so a screen that subscribes after being
     * recreated gets the stop at once.
     */
    private val stateSubject = BehaviorSubject.create(RouteDetailsState(null))

    /**
     * Typed as Observable so that new states come only through the create…Observable methods.
     */
    val stateObservable: Observable<RouteDetailsState> = stateSubject

    /**
     * Stores the stop when subscribed, and emits the new state.
     */
    fun createSaveStateObservable(stop: Stop): Observable<RouteDetailsState> =
            Observable.fromCallable { RouteDetailsState(stop) }
                    .doOnNext { stateSubject.onNext(it) }

    /**
     * Forgets the stop when subscribed, and emits the new state.
     */
    fun createClearStateObservable(): Observable<RouteDetailsState> =
            Observable.fromCallable { RouteDetailsState(null) }
                    .doOnNext { stateSubject.onNext(it) }
}
