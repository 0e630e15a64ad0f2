package com.pelvitro.iu.errors

/**
 * An error on screen, as returned by ErrorHandler.showError.
 */
interface Error<T> {

    /**
     * This must undo what showError put on screen, as TextViewErrorHandler clears its text.
     */
    fun dismiss()

    /**
     * Shows t in place of the current error; false when it can't, and a new one must be shown.
     */
    fun update(t: T): Boolean
}
