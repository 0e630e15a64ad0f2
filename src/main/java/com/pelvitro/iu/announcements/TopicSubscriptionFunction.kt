/*
 * Turns a bus system into a one-shot Firebase topic change: isSubscribed true unsubscribes, false
 * subscribes. A null or empty general topic yields Left(FirebaseTopicError) without calling
 * Firebase. Otherwise the task is subscribed on the network scheduler and wrapped as an Either. On
 * a Right, TopicSubscriptionResult runs.
 */
package com.pelvitro.iu.announcements

import arrow.core.Either
import arrow.core.Left
import com.pelvitro.iu.helpers.DefaultError
import com.pelvitro.iu.helpers.FirebaseTopicError
import com.pelvitro.iu.helpers.doOnRight
import com.pelvitro.iu.helpers.toEither
import com.pelvitro.iu.helpers.toObservable
import com.pelvitro.iu.model.BusSystem
import com.pelvitro.iu.storage.UserPreferences
import com.google.firebase.messaging.FirebaseMessaging
import rx.Observable
import rx.Scheduler

internal class TopicSubscriptionFunction(private val isSubscribed: Boolean, private val networkScheduler: Scheduler, private val userPreferences: UserPreferences) : (BusSystem) -> Observable<out Either<DefaultError, Void>> {

    override fun invoke(system: BusSystem): Observable<out Either<DefaultError, Void>> {
        return if (system.generalTopic.isNullOrEmpty())
            Observable.just(Left(FirebaseTopicError))
        else
            (if (isSubscribed)
                FirebaseMessaging.getInstance().unsubscribeFromTopic(system.generalTopic!!)
            else
                FirebaseMessaging.getInstance().subscribeToTopic(system.generalTopic!!))
                    .toObservable()
                    .subscribeOn(networkScheduler)
                    .toEither()
                    .doOnRight(TopicSubscriptionResult(userPreferences, system))
    }

}
