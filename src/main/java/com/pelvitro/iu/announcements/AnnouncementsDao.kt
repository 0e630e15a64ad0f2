/*
 * Exposes announcements and notification-subscription state as Rx streams built from user
 * preferences. The announcements stream follows the selected system through switchMap, so changing
 * the system drops the previous request. That stream is then wrapped by repeatOnErrorOrNetwork and
 * refresh. The refresh subjects are fed only when a caller subscribes to refreshObservable or
 * notificationsRefreshObservable. subscribeOrUnsubscribeNotificationsObservable reads the cached
 * subscription state once and toggles it.
 */
package com.pelvitro.iu.announcements

import arrow.core.Either
import com.appunite.rx.dagger.NetworkScheduler
import com.appunite.rx.dagger.UiScheduler
import com.appunite.rx.observables.NetworkObservableProvider
import com.pelvitro.iu.helpers.DefaultError
import com.pelvitro.iu.helpers.mapLeft
import com.pelvitro.iu.helpers.mapRight
import com.pelvitro.iu.helpers.refresh
import com.pelvitro.iu.helpers.repeatOnErrorOrNetwork
import com.pelvitro.iu.model.Announcement
import com.pelvitro.iu.network.RetrofitCreator
import com.pelvitro.iu.storage.UserPreferences
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import rx.Observable
import rx.Scheduler
import rx.subjects.PublishSubject

@Singleton
class AnnouncementsDao @Inject constructor(retrofitCreator: RetrofitCreator, @NetworkScheduler networkScheduler: Scheduler,
                                           @UiScheduler uiScheduler: Scheduler,
                                           networkObservableProvider: NetworkObservableProvider,
                                           userPreferences: UserPreferences) {

    /**
     * Each subscription to refreshObservable pushes here. throttleFirst keeps the first push and
     * ignores others within one second on the UI scheduler.
     */
    private val refreshSubject = PublishSubject.create<Unit>()
    private val notificationsRefreshSubject = PublishSubject.create<Unit>()

    val announcementsObservable: Observable<Either<DefaultError, List<Announcement>>>
    val refreshObservable: Observable<Unit>
    val isAlreadySubscribedObservable: Observable<Boolean>
    val notificationsRefreshObservable: Observable<Unit>
    val subscribeOrUnsubscribeNotificationsObservable: () -> Observable<Either<DefaultError, Unit>>

    init {
        val announcementsObservable = userPreferences.systemObservable
                .switchMap(AnnouncementsObservableFunction(retrofitCreator, networkScheduler))
                .repeatOnErrorOrNetwork(networkObservableProvider, uiScheduler)

        this.announcementsObservable = announcementsObservable.refresh(refreshSubject
                .throttleFirst(1, TimeUnit.SECONDS, uiScheduler))

        // replay(1).refCount() shares one upstream among all subscribers and gives late
        // subscribers the last state while any subscriber remains.
        isAlreadySubscribedObservable = userPreferences.isCurrentSystemSubscribedToNotificationsObservable
                .refresh(notificationsRefreshSubject
                        .throttleFirst(1, TimeUnit.SECONDS, uiScheduler))
                .replay(1).refCount()

        // A function rather than a stream, so each call builds a new chain that takes only the
        // current state. Success is mapped to Unit and failure to DefaultError.
        this.subscribeOrUnsubscribeNotificationsObservable = {
            isAlreadySubscribedObservable.take(1)
                    .switchMap(TopicSubscriptionSwitch(userPreferences, networkScheduler))
                    .mapRight(MapRightToUnit)
                    .mapLeft(MapLeftToDefaultError)
        }

        // fromCallable defers the push until subscription, so building these streams refreshes
        // nothing; each subscription pushes exactly once.
        this.refreshObservable = Observable.fromCallable { refreshSubject.onNext(Unit) }
        this.notificationsRefreshObservable = Observable.fromCallable { notificationsRefreshSubject.onNext(Unit) }

    }

}
