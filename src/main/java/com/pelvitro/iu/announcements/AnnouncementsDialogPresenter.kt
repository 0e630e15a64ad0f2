/*
 * Backs the announcements dialog: positive clicks run a notification subscribe-or-unsubscribe
 * action whose results feed a success stream and an error stream. notificationActionObservable is
 * a ConnectableObservable, so neither stream receives anything until it is connected.
 * alreadySubscribedObservable reads the subscription state once. The subscribe function comes from
 * SubscribeAction, which receives this presenter during init.
 */
package com.pelvitro.iu.announcements

import arrow.core.Either
import arrow.core.Option
import com.pelvitro.iu.buses.BusDaoNew
import com.pelvitro.iu.dagger.DialogScope
import com.pelvitro.iu.helpers.DefaultError
import com.pelvitro.iu.helpers.optionalErrorObservable
import com.pelvitro.iu.helpers.successOrEmptyObservable
import com.pelvitro.iu.storage.UserPreferences
import javax.inject.Inject
import javax.inject.Named
import rx.Observable
import rx.Subscription
import rx.observables.ConnectableObservable

@DialogScope
class AnnouncementsDialogPresenter @Inject constructor(announcementsDao: AnnouncementsDao,
                                                       userPreferences: UserPreferences,
                                                       busDao: BusDaoNew,
                                                       @param:Named("positiveClickObservable") positiveClickObservable: Observable<Unit>,
                                                       @param:Named("negativeClickObservable") val negativeClickObservable: Observable<Unit>,
                                                       @param:Named("defaultSystemColor") defaultSystemColor: Int) {

    /**
     * publish() lets the success and error streams share one chain, so a click runs the action
     * once rather than once per downstream subscriber. switchMap drops an unfinished action when a
     * new click arrives.
     */
    internal val notificationActionObservable: ConnectableObservable<Either<DefaultError, Unit>> = positiveClickObservable
            .switchMap(NotificationActionFunction(announcementsDao))
            .publish()
    val alreadySubscribedObservable: Observable<Pair<Boolean, String>>

    val systemColorObservable: Observable<Int>
    val successObservable: Observable<*>
    val errorObservable: Observable<Option<DefaultError>>
    val subscribe: () -> Subscription

    init {
        // Uses only the first subscription state, mapped by AlreadySubscribedFunction into a
        // Boolean and String pair.
        alreadySubscribedObservable = announcementsDao.isAlreadySubscribedObservable
                .take(1)
                .switchMap(AlreadySubscribedFunction(userPreferences))
        this.systemColorObservable = busDao.busSystemColorObservable
        this.successObservable = notificationActionObservable.successOrEmptyObservable()
        this.errorObservable = notificationActionObservable.optionalErrorObservable()

        // Runs last in init, so every field above is already assigned when SubscribeAction
        // receives this.
        subscribe = SubscribeAction(userPreferences, this, announcementsDao)
    }
}
