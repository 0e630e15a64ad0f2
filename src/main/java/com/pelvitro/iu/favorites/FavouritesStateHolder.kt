package com.pelvitro.iu.favorites

import javax.inject.Inject
import javax.inject.Singleton
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * App-wide, so the favourites screen finds its selection again when it is recreated.
 */
@Singleton
class FavouritesStateHolder @Inject constructor() {

    /**
     * checkedStopIds matters only while selecting; leaving selection resets both fields to their
     * defaults.
     */
    data class State(val selecting: Boolean = false, val checkedStopIds: Set<Int> = emptySet())

    private val stateSubject = BehaviorSubject.create(State())

    val stateObservable: Observable<State> = stateSubject

    /**
     * This is never null, because the subject starts with State().
     */
    val state: State
        get() = stateSubject.value

    fun saveState(state: State) = stateSubject.onNext(state)
}
