package com.pelvitro.iu.announcements

import arrow.core.Either
import com.pelvitro.iu.helpers.DefaultError
import com.pelvitro.iu.helpers.toEither
import com.pelvitro.iu.model.Announcement
import com.pelvitro.iu.model.BusSystem
import com.pelvitro.iu.network.RetrofitCreator
import com.pelvitro.iu.storage.UserPreferences
import rx.Observable
import rx.Scheduler
import rx.Subscription
import rx.functions.Func1

/**
 * The announcements of the system, fetched on the network scheduler; starts with
 * Left(ProgressError) while loading.
 */
internal class AnnouncementsObservableFunction(private val retrofitCreator: RetrofitCreator,
                                               private val networkScheduler: Scheduler)
    : Func1<BusSystem, Observable<Either<DefaultError, List<Announcement>>>> {

    /**
     * A service is created on each call from the system's abbreviation, so every system is fetched
     * from its own service. The request runs on the network scheduler.
     */
    override fun call(system: BusSystem): Observable<Either<DefaultError, List<Announcement>>> =
            retrofitCreator.create(system.abbr)
                    .getAnnouncements()
                    .subscribeOn(networkScheduler)
                    .toEither()
}

/**
 * Given whether the current system is subscribed, unsubscribes or subscribes its general topic.
 */
internal class TopicSubscriptionSwitch(private val userPreferences: UserPreferences,
                                       private val networkScheduler: Scheduler)
    : Func1<Boolean, Observable<out Either<DefaultError, Void>>> {

    /**
     * take(1) uses only the system that is current when the call is made. A later system change
     * cannot (un)subscribe a different system's topic from this same call.
     */
    override fun call(isSubscribed: Boolean): Observable<out Either<DefaultError, Void>> =
            userPreferences.systemObservable
                    .take(1)
                    .switchMap { system ->
                        TopicSubscriptionFunction(isSubscribed, networkScheduler, userPreferences)
                                .invoke(system)
                    }
}

/**
 * Drops the Void result. Subscribers only need to know that the call succeeded.
 */
internal object MapRightToUnit : (Void?) -> Unit {
    override fun invoke(result: Void?) = Unit
}

/**
 * An identity mapping. The error side keeps its DefaultError type when both sides are mapped.
 */
internal object MapLeftToDefaultError : (DefaultError) -> DefaultError {
    override fun invoke(error: DefaultError): DefaultError = error
}

/**
 * After the topic was (un)subscribed, stores the flipped subscription flag of the system.
 */
internal class TopicSubscriptionResult(private val userPreferences: UserPreferences,
                                       private val system: BusSystem) : (Void?) -> Unit {

    /**
     * Reads the stored flag when the result arrives and writes its opposite. Two results in a row
     * flip it twice and restore the first value.
     */
    override fun invoke(result: Void?) {
        userPreferences.setSystemSubscribedToNotifications(system.abbr,
                !userPreferences.isSystemSubscribedToNotifications(system.abbr))
    }
}

/**
 * A positive click toggles the notification subscription of the current system.
 */
internal class NotificationActionFunction(private val announcementsDao: AnnouncementsDao)
    : Func1<Unit, Observable<Either<DefaultError, Unit>>> {

    override fun call(click: Unit): Observable<Either<DefaultError, Unit>> =
            announcementsDao.subscribeOrUnsubscribeNotificationsObservable()
}

/**
 * Pairs the subscription flag with the current system's name, for the dialog's text.
 */
internal class AlreadySubscribedFunction(private val userPreferences: UserPreferences)
    : Func1<Boolean, Observable<Pair<Boolean, String>>> {

    /**
     * take(1) gives exactly one pair per flag, naming the system that is current at that moment.
     */
    override fun call(isSubscribed: Boolean): Observable<Pair<Boolean, String>> =
            userPreferences.systemObservable
                    .take(1)
                    .map { system -> Pair(isSubscribed, system.name) }
}

/**
 * Runs the dialog's toggle stream until the returned subscription is unsubscribed. The new flag
 * reaches the dialog through UserPreferences' live subscription stream.
 */
internal class SubscribeAction(userPreferences: UserPreferences,
                               private val presenter: AnnouncementsDialogPresenter,
                               announcementsDao: AnnouncementsDao) : () -> Subscription {

    /**
     * connect() starts the connectable stream. Unsubscribing the returned Subscription stops it.
     */
    override fun invoke(): Subscription = presenter.notificationActionObservable.connect()
}
