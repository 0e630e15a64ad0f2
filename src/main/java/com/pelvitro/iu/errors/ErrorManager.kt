/*
 * Takes optional errors as an RxJava Action1 and keeps at most one error on screen. An empty
 * Option dismisses whatever is shown. A present error goes to the first handler that supports it.
 * If that handler also showed the last error, the shown Error is asked to update in place.
 * Otherwise the old one is dismissed and the handler's showError result becomes the tracked state.
 */
package com.pelvitro.iu.errors

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption
import com.pelvitro.iu.helpers.OptionHelper
import rx.functions.Action1

class ErrorManager<T> constructor(
    errorHandlers: List<ErrorHandler<in T>>
) : Action1<Option<T>> {
    private val errorHandlers: List<ErrorHandler<in T>> = errorHandlers
    /**
     * Holds the result of the last showError call, or None when nothing is displayed; it is paired
     * with lastErrorHandler.
     */
    private var lastErrorUpdates: Option<Error<in T>> = None
    private var lastErrorHandler: Option<ErrorHandler<in T>> = None

    override fun call(optionError: Option<T>) {
        show(optionError)
    }

    private fun show(optionError: Option<T>) {
        if (optionError is None) {
            OptionHelper.doOnDefined(lastErrorUpdates) {
                it.dismiss()
                lastErrorUpdates = None
                lastErrorHandler = None
            }
            return
        }

        val t = (optionError as Some<T>).t
        // Handlers are tried in list order, so an earlier handler wins when several support the
        // same error; an error no handler supports throws.
        val suitableHandler = errorHandlers.firstOrNull { it.supports(t) }
            ?: throw RuntimeException("Couldn't display error: $t")

        val lastHandlerMatches = lastErrorHandler.map { it == suitableHandler }
            .getOrElse { false }

        if (lastHandlerMatches) {
            if (lastErrorUpdates.isEmpty()) {
                throw IllegalStateException("LastErrorUpdates can't be undefined when LastErrorHandler is defined")
            }
            val updated = when (lastErrorUpdates) {
                is Some -> (lastErrorUpdates as Some<Error<in T>>).t.update(t)
                else -> false
            }
            // When update returns false, the code falls through to dismiss the old display and
            // show a fresh one from the same handler.
            if (updated) {
                return
            }
        }

        OptionHelper.doOnDefined(lastErrorUpdates) {
            it.dismiss()
            lastErrorUpdates = None
        }
        lastErrorHandler = suitableHandler.toOption()
        // toOption turns a null showError result into None, which the check below rejects after
        // the handler has already been recorded.
        lastErrorUpdates = suitableHandler.showError(t).toOption()
        if (lastErrorUpdates.isEmpty()) {
            throw NullPointerException("ErrorUpdates can't be null")
        }
    }
}
