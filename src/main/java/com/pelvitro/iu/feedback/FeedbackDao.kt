/*
 * Sends a feedback form with the device info to the systems service and reports the outcome as an
 * Either value rather than through an error signal.
 */
package com.pelvitro.iu.feedback

import arrow.core.Either
import com.appunite.rx.dagger.NetworkScheduler
import com.pelvitro.iu.helpers.DefaultError
import com.pelvitro.iu.helpers.toDefaultError
import com.pelvitro.iu.model.Feedback
import com.pelvitro.iu.network.RetrofitCreator
import javax.inject.Inject
import javax.inject.Singleton
import rx.Observable
import rx.Scheduler

/**
 * Sends feedback to the API.
 */
@Singleton
class FeedbackDao @Inject constructor(
        private val retrofitCreator: RetrofitCreator,
        @NetworkScheduler private val networkScheduler: Scheduler) {

    /**
     * The returned stream never errors: a response becomes Right, and any failure becomes Left
     * through toDefaultError(), including one thrown while creating the service inside defer.
     */
    fun sendFeedback(feedback: Feedback, deviceInfo: String): Observable<Either<DefaultError, Any>> =
            Observable.defer {
                retrofitCreator.createSystemsService()
                        .sendFeedback(feedback.fullName, feedback.email, feedback.message, deviceInfo)
            }
                    .subscribeOn(networkScheduler)
                    .map<Either<DefaultError, Any>> { Either.right(it) }
                    .onErrorReturn { Either.left(it.toDefaultError()) }
}
