/*
 * Builds the reactive flow behind a feedback form. Each submit click takes the latest name, email
 * and message, validates them, and sends a valid Feedback with a device-info body that includes
 * the current bus system abbreviation. The send stream is published, and its error and success
 * projections are delivered on the UI scheduler. Nothing is sent until subscribe connects that
 * stream, and unsubscribing the returned Subscription disconnects it.
 */
package com.pelvitro.iu.feedback

import android.os.Build
import arrow.core.Either
import arrow.core.Option
import arrow.core.getOrElse
import com.appunite.rx.dagger.UiScheduler
import com.pelvitro.iu.BuildConfig
import com.pelvitro.iu.buses.BusDaoNew
import com.pelvitro.iu.dagger.ActivityScope
import com.pelvitro.iu.helpers.BuildConfigUtils
import com.pelvitro.iu.helpers.DefaultError
import com.pelvitro.iu.helpers.ReactiveHelpers
import com.pelvitro.iu.model.Feedback
import java.util.Locale
import javax.inject.Inject
import javax.inject.Named
import rx.Observable
import rx.Scheduler
import rx.Subscription
import rx.observables.ConnectableObservable
import rx.subscriptions.Subscriptions

@ActivityScope
class FeedbackPresenter @Inject constructor(
        @UiScheduler uiScheduler: Scheduler,
        feedbackDao: FeedbackDao,
        busDao: BusDaoNew,
        private val feedbackBodyProvider: FeedbackBodyProvider,
        @param:Named("submitClickObservable") submitClickObservable: Observable<Unit>,
        @param:Named("fullNameObservable") fullNameObservable: Observable<String>,
        @param:Named("emailObservable") emailObservable: Observable<String>,
        @param:Named("messageObservable") messageObservable: Observable<String>
) {

    val systemColorObservable: Observable<Int>

    val feedbackErrorObservable: Observable<Option<DefaultError>>
    val feedbackSuccessObservable: Observable<*>

    private val validationObservable: Observable<Either<DefaultError, Feedback>>
    private val feedbackObservable: ConnectableObservable<Either<DefaultError, Any>>

    init {
        // Seeding each field with an empty string lets withLatestFrom combine a click made before
        // every field has emitted; without the seed such clicks are dropped, and with it the empty
        // values are rejected by validation instead.
        val fullName = fullNameObservable.startWith("")
        val email = emailObservable.startWith("")
        val message = messageObservable.startWith("")

        val feedbackObservable = submitClickObservable
                .withLatestFrom(fullName, email, message) { _, fullNameStr, emailStr, messageStr ->
                    Feedback(fullNameStr, emailStr, messageStr)
                }

        // replay(1).refCount() gives all subscribers one shared validation per click and hands the
        // latest result to a late subscriber; the upstream is released when the last subscriber
        // leaves.
        validationObservable = feedbackObservable
                .map { it.validate() }
                .replay(1)
                .refCount()

        this.systemColorObservable = busDao.getBusSystemColorObservable()

        // Sends the validated feedback together with the device info of the current bus system
        this.feedbackObservable = ReactiveHelpers
                .switchMapRightWithEither(validationObservable) { feedback: Feedback ->
                    busDao.getSystemAbbrObservable()
                            .first()
                            .switchMap { systemAbbr -> feedbackDao.sendFeedback(feedback, getDeviceInfo(systemAbbr)) }
                }
                .publish()

        // Both projections read the published stream, so neither emits anything before subscribe
        // connects it.
        feedbackErrorObservable = ReactiveHelpers.optionalErrorObservable(this.feedbackObservable)
                .observeOn(uiScheduler)

        feedbackSuccessObservable = ReactiveHelpers.successOrEmptyObservable(this.feedbackObservable
                .observeOn(uiScheduler))
    }

    val subscribe: () -> Subscription = {
        Subscriptions.from(
                feedbackObservable.connect()
        )
    }

    /**
     * Fills the provider's body format in a fixed order: device, model, Android release, display
     * language in English, version name, version code, system abbreviation (empty for None) and
     * white-label text. The format must accept these eight arguments in this order.
     */
    fun getDeviceInfo(systemAbbr: Option<String>?): String {
        return String.format(feedbackBodyProvider.feedbackBody(),
                Build.DEVICE,
                Build.MODEL,
                Build.VERSION.RELEASE,
                Locale.getDefault().getDisplayLanguage(Locale.ENGLISH),
                BuildConfig.VERSION_NAME,
                BuildConfig.VERSION_CODE,
                systemAbbr?.getOrElse { "" },
                getWhiteLabelInfo())
    }

    interface FeedbackBodyProvider {
        fun feedbackBody(): String
        fun feedbackBodyWhiteLabelFormat(): String
        fun feedbackBodyGeneralFormat(): String
        fun appName(): String
    }

    /**
     * The double-map build uses the general text as it is, while every other build fills the
     * white-label format with the app name.
     */
    fun getWhiteLabelInfo(): String {
        return if (BuildConfigUtils.isDoubleMapApp())
            feedbackBodyProvider.feedbackBodyGeneralFormat() else
            String.format(feedbackBodyProvider.feedbackBodyWhiteLabelFormat(),
                    feedbackBodyProvider.appName())
    }
}
