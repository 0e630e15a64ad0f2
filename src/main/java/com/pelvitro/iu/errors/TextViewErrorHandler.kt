/*
 * Shows errors as text in one TextView. It accepts every DefaultError and writes its message using
 * the view's resources. The returned Error writes later messages into the same view and clears the
 * text on dismiss.
 */
package com.pelvitro.iu.errors

import android.widget.TextView
import com.pelvitro.iu.helpers.DefaultError

/**
 * Shows any DefaultError as its message (toMessage) in a TextView; dismissing clears the text.
 */
class TextViewErrorHandler(private val textView: TextView) : ErrorHandler<DefaultError> {

    /**
     * Every DefaultError is accepted; there is no check on its kind.
     */
    override fun supports(t: DefaultError): Boolean = true

    override fun showError(t: DefaultError): Error<DefaultError> {
        textView.text = t.toMessage(textView.resources)
        return object : Error<DefaultError> {
            override fun dismiss() {
                textView.text = null
            }

            override fun update(t: DefaultError): Boolean {
                textView.text = t.toMessage(textView.resources)
                // Always true, since a new message simply overwrites the same view and never needs
                // a fresh error shown.
                return true
            }
        }
    }
}
