package com.pelvitro.iu.errors

/**
 * Shows the errors it supports; ErrorManager asks the handlers in order.
 */
interface ErrorHandler<T> {

    fun supports(t: T): Boolean

    /**
     * It may return null, and then there is no Error to update or dismiss.
     */
    fun showError(t: T): Error<T>?
}
