/*
 * Represents a stop as an adapter header row, carrying its favourite and alert state streams and
 * forwarding click events with this stop to subjects supplied by the caller.
 */
package com.pelvitro.iu.map

import com.pelvitro.iu.model.Stop
import com.pelvitro.iu.universaladapter.KotlinBaseAdapterItem
import rx.Observable
import rx.Observable.fromCallable
import rx.subjects.PublishSubject

// Information about the Stop
data class HeaderItem(val stop: Stop,
                      val stopInFavouritesObservable: Observable<Boolean>,
                      val alertsEnabledObservable: Observable<Boolean>,
                      private val favouriteClickSubject: PublishSubject<Stop>,
                      private val alertClickSubject: PublishSubject<Stop>) : KotlinBaseAdapterItem<Int> {

  override fun itemId(): Int = stop.id

  /**
   * Lazy: the stop is pushed to the subject only when the returned observable is subscribed, once
   * per subscription.
   */
  fun favouriteClickObservable(): Observable<Unit> = fromCallable { favouriteClickSubject.onNext(stop) }

  fun alertClickObservable(): Observable<Unit> = fromCallable { alertClickSubject.onNext(stop) }
}
