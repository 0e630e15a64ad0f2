/*
 * Resolves a parsed deeplink into two shared lookups: the scheme part yields a bus system from the
 * system DAO, and the query part is checked by the deeplink DAO. Callers observe the merged
 * success and error streams, and call subscribe to store the resolved system in user preferences.
 */
package com.pelvitro.iu.deeplink

import arrow.core.Either
import com.pelvitro.iu.dagger.ActivityScope
import com.pelvitro.iu.helpers.DefaultError
import com.pelvitro.iu.helpers.errorOrEmptyObservable
import com.pelvitro.iu.helpers.successOrEmptyObservable
import com.pelvitro.iu.helpers.switchMapRightWithEither
import com.pelvitro.iu.model.BusSystem
import com.pelvitro.iu.storage.UserPreferences
import com.pelvitro.iu.system.SystemDaoNew
import javax.inject.Inject
import javax.inject.Named
import rx.Observable
import rx.Subscription
import rx.subscriptions.Subscriptions

@ActivityScope
class DeeplinkPresenter @Inject constructor(
    @Named("deeplinkUri") deeplinkUri: DeeplinkUri,
    systemDao: SystemDaoNew,
    deeplinkDao: DeeplinkDao,
    userPreferences: UserPreferences
) {

    /**
     * A None scheme becomes a Left before any DAO call, and replay(1).refCount() lets subscribe
     * and both merged streams share one lookup while any of them is subscribed.
     */
    private val setSystemObservable: Observable<Either<DefaultError, BusSystem>> =
        Observable.just(deeplinkUri)
            .map { uri -> uri.schemeUri.toEither { NoSystemInDeeplinkError as DefaultError } }
            .switchMapRightWithEither { systemName -> systemDao.getSystemByName(systemName) }
            .replay(1)
            .refCount()

    private val systemValidObservable: Observable<Either<DefaultError, String>> =
        Observable.just(deeplinkUri)
            .map { uri -> uri.queryUri.toEither { NoSystemInDeeplinkError as DefaultError } }
            .switchMapRightWithEither { systemName -> deeplinkDao.validateSystem(systemName) }
            .replay(1)
            .refCount()

    /**
     * The caller must unsubscribe the returned Subscription to release the shared lookup.
     */
    val subscribe: () -> Subscription = {
        Subscriptions.from(
            setSystemObservable.successOrEmptyObservable()
                .doOnNext { system -> userPreferences.setSystem(system) }
                .subscribe()
        )
    }

    val successObservable: Observable<*> = Observable.merge(
        systemValidObservable.successOrEmptyObservable(),
        setSystemObservable.successOrEmptyObservable()
    )

    /**
     * A Left from either lookup is emitted here; observers get the value but not which lookup
     * produced it.
     */
    val errorObservable: Observable<*> = Observable.merge(
        systemValidObservable.errorOrEmptyObservable(),
        setSystemObservable.errorOrEmptyObservable()
    )

}
