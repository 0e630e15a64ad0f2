package com.pelvitro.iu.deeplink

import arrow.core.Either
import com.appunite.rx.dagger.NetworkScheduler
import com.appunite.rx.dagger.UiScheduler
import com.pelvitro.iu.helpers.DefaultError
import com.pelvitro.iu.helpers.toDefaultError
import com.pelvitro.iu.network.RetrofitCreator
import javax.inject.Inject
import javax.inject.Singleton
import rx.Observable
import rx.Scheduler

/**
 * Checks with the API that a deep link names a system it serves.
 */
@Singleton
class DeeplinkDao @Inject constructor(
        private val retrofitCreator: RetrofitCreator,
        @UiScheduler private val uiScheduler: Scheduler,
        @NetworkScheduler private val networkScheduler: Scheduler) {

    /**
     * The name of the system that [systemName] names (by name or abbreviation); an unknown one is
     * the API's 404.
     */
    fun validateSystem(systemName: String): Observable<Either<DefaultError, String>> =
            Observable.defer { retrofitCreator.createSystemsService().getSystem(systemName) }
                    .subscribeOn(networkScheduler)
                    .map<Either<DefaultError, String>> { Either.right(it.name) }
                    .onErrorReturn { Either.left(it.toDefaultError()) }
                    .observeOn(uiScheduler)
}
