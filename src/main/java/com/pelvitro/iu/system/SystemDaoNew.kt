package com.pelvitro.iu.system

import arrow.core.Either
import com.appunite.rx.dagger.NetworkScheduler
import com.appunite.rx.dagger.UiScheduler
import com.pelvitro.iu.helpers.DefaultError
import com.pelvitro.iu.helpers.toDefaultError
import com.pelvitro.iu.model.BusSystem
import com.pelvitro.iu.network.RetrofitCreator
import javax.inject.Inject
import javax.inject.Singleton
import rx.Observable
import rx.Observer
import rx.Scheduler
import rx.subjects.BehaviorSubject

/**
 * The systems the API serves, and the search mode of the choose-system screen.
 */
@Singleton
class SystemDaoNew @Inject constructor(
        private val retrofitCreator: RetrofitCreator,
        @UiScheduler private val uiScheduler: Scheduler,
        @NetworkScheduler private val networkScheduler: Scheduler) {

    /**
     * Starts as false, so the screen opens without the search field. As a BehaviorSubject it
     * replays the latest mode to each new subscriber.
     */
    private val searchModeSubject = BehaviorSubject.create(false)

    /**
     * Both fields expose the same subject, so a value sent to the observer reaches every
     * subscriber here. The state lives in this singleton and outlives a single screen.
     */
    val searchModeObservable: Observable<Boolean> = searchModeSubject
    val searchModeObserver: Observer<Boolean> = searchModeSubject

    /**
     * Fetched once while anyone is subscribed; the last answer is replayed to late subscribers.
     */
    val busSystemsObservable: Observable<Either<DefaultError, List<BusSystem>>> =
            Observable.defer { retrofitCreator.createSystemsService().getSystems() }
                    .subscribeOn(networkScheduler)
                    .map<Either<DefaultError, List<BusSystem>>> { Either.right(it) }
                    .onErrorReturn { Either.left(it.toDefaultError()) }
                    .observeOn(uiScheduler)
                    .replay(1)
                    .refCount()

    /**
     * The system whose name or abbreviation is [name]; an unknown one is the API's 404.
     */
    fun getSystemByName(name: String): Observable<Either<DefaultError, BusSystem>> =
            Observable.defer { retrofitCreator.createSystemsService().getSystem(name) }
                    .subscribeOn(networkScheduler)
                    .map<Either<DefaultError, BusSystem>> { Either.right(it) }
                    .onErrorReturn { Either.left(it.toDefaultError()) }
                    .observeOn(uiScheduler)
}
