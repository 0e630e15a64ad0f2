package com.pelvitro.iu.helpers

import arrow.core.Either
import arrow.core.Left
import arrow.core.None
import arrow.core.Option
import arrow.core.Right
import arrow.core.Some
import com.appunite.rx.observables.NetworkObservableProvider
import com.appunite.rx.operators.MoreOperators
import com.google.android.gms.tasks.Task
import rx.Emitter
import rx.Observable
import rx.Scheduler

/**
 * Emits the task's result (null for a Task<Void>) and completes, or the task's exception.
 */
fun <T> Task<T>.toObservable(): Observable<T> = Observable.create({ emitter: Emitter<T> ->
    addOnCompleteListener { task ->
        if (task.isSuccessful) {
            emitter.onNext(task.result)
            emitter.onCompleted()
        } else {
            // onError ends the stream, so onCompleted is sent only after a successful task.
            emitter.onError(task.exception)
        }
    }
}, Emitter.BackpressureMode.BUFFER)

/**
 * Starts with Left(ProgressError) while loading, then each value as a Right; an error ends the
 * stream with Left(throwable.toDefaultError()).
 */
fun <T> Observable<T>.toEither(): Observable<Either<DefaultError, T>> =
        map<Either<DefaultError, T>> { Right(it) }
                .onErrorReturn { Left(it.toDefaultError()) }
                .startWith(Left(ProgressError))

/**
 * Runs f for each Right as a side effect; every item, Lefts included, passes through unchanged.
 */
fun <L, R> Observable<Either<L, R>>.doOnRight(f: (R) -> Unit): Observable<Either<L, R>> =
        doOnNext { either -> either.fold({ }, f) }

/**
 * Lefts, the loading marker too, pass through; only Right values are changed by f.
 */
fun <L, R, T> Observable<Either<L, R>>.mapRight(f: (R) -> T): Observable<Either<L, T>> =
        map<Either<L, T>> { either -> either.map(f) }

/**
 * Rights pass through; f changes each Left, the loading marker included.
 */
fun <L, R, T> Observable<Either<L, R>>.mapLeft(f: (L) -> T): Observable<Either<T, R>> =
        map<Either<T, R>> { either -> either.mapLeft(f) }

/**
 * Subscribes to the source at once and again on every trigger value, dropping the previous run.
 */
fun <T> Observable<T>.refresh(trigger: Observable<*>): Observable<T> =
        compose(MoreOperators.refresh<T>(trigger))

fun <T> Observable<T>.repeatOnErrorOrNetwork(networkObservableProvider: NetworkObservableProvider,
                                            scheduler: Scheduler): Observable<T> =
        compose(MoreOperators.repeatOnErrorOrNetwork<T>(networkObservableProvider, scheduler))

/**
 * Only Right values come through; Lefts, the loading marker included, are dropped without ending
 * the stream.
 */
fun <L, R> Observable<Either<L, R>>.successOrEmptyObservable(): Observable<R> =
        flatMap { either -> either.fold({ Observable.empty<R>() }, { Observable.just(it) }) }

/**
 * Some(error) for a Left, None for a Right and for the loading marker ProgressError, so a shown
 * error is dismissed while a new request loads.
 */
fun <L, R> Observable<Either<L, R>>.optionalErrorObservable(): Observable<Option<L>> =
        map<Option<L>> { either ->
            either.fold({ if (it is ProgressError) None else Some(it) }, { None })
        }

/**
 * The Lefts only, without the loading marker ProgressError.
 */
fun <L, R> Observable<Either<L, R>>.errorOrEmptyObservable(): Observable<L> =
        flatMap { either ->
            either.fold({ if (it is ProgressError) Observable.empty<L>() else Observable.just(it) },
                    { Observable.empty<L>() })
        }

/**
 * A Right is replaced by the stream f gives for it; a Left passes through unchanged.
 */
fun <L, R, T> Observable<Either<L, R>>.switchMapRightWithEither(
        f: (R) -> Observable<Either<L, T>>): Observable<Either<L, T>> =
        switchMap { either -> either.fold({ Observable.just<Either<L, T>>(Left(it)) }, f) }

/**
 * Static form of the extensions above, for Java callers and the call sites that use it.
 */
@JvmSuppressWildcards
object ReactiveHelpers {

    /**
     * As switchMap, each new item unsubscribes the stream that was made for the previous one.
     */
    @JvmStatic
    fun <L, R, T> switchMapRightWithEither(observable: Observable<Either<L, R>>,
                                           f: (R) -> Observable<Either<L, T>>): Observable<Either<L, T>> =
            observable.switchMapRightWithEither(f)

    @JvmStatic
    fun <L, R> optionalErrorObservable(observable: Observable<Either<L, R>>): Observable<Option<L>> =
            observable.optionalErrorObservable()

    @JvmStatic
    fun <L, R> successOrEmptyObservable(observable: Observable<Either<L, R>>): Observable<R> =
            observable.successOrEmptyObservable()

    @JvmStatic
    fun <L, R> errorOrEmptyObservable(observable: Observable<Either<L, R>>): Observable<L> =
            observable.errorOrEmptyObservable()
}
