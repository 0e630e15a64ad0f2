/*
 * Converts each DefaultError subtype into user-facing text from Android resources. Redirection,
 * client and server errors fill a format string with the error's message, or an empty string when
 * there is none. Connection, timeout, state and feedback errors map to fixed strings.
 * UnprocessableEntity supplies its own reason. Any other subtype falls back to the generic
 * unknown-error text.
 */
package com.pelvitro.iu.errors

import android.content.res.Resources
import arrow.core.getOrElse
import com.pelvitro.iu.R
import com.pelvitro.iu.helpers.ClientError
import com.pelvitro.iu.helpers.DefaultError
import com.pelvitro.iu.helpers.FeedbackEmailEmptyError
import com.pelvitro.iu.helpers.FeedbackEmailIncorrectError
import com.pelvitro.iu.helpers.FeedbackFullNameEmptyError
import com.pelvitro.iu.helpers.FeedbackMessageEmptyError
import com.pelvitro.iu.helpers.FirebaseTopicError
import com.pelvitro.iu.helpers.IllegalStateError
import com.pelvitro.iu.helpers.NoInternetConnectionError
import com.pelvitro.iu.helpers.RedirectionError
import com.pelvitro.iu.helpers.ServerError
import com.pelvitro.iu.helpers.TimeoutError
import com.pelvitro.iu.helpers.UnprocessableEntity
import java.net.HttpURLConnection

fun DefaultError.toMessage(resources: Resources): String = when (this) {
    is RedirectionError -> resources.getString(
        R.string.error_redirection_fmt,
        this.message().getOrElse { "" }
    )

    is ClientError -> parseClientError(resources, this)

    is ServerError -> resources.getString(
        R.string.error_server_fmt,
        this.message().getOrElse { "" }
    )

    is NoInternetConnectionError -> resources.getString(R.string.error_no_internet_connection)

    is TimeoutError -> resources.getString(R.string.error_timeout)

    is IllegalStateError -> resources.getString(R.string.error_unknown)

    is UnprocessableEntity -> this.reason
    is FeedbackFullNameEmptyError -> resources.getString(R.string.feedback_empty_error)
    is FeedbackEmailEmptyError -> resources.getString(R.string.feedback_empty_error)
    is FeedbackEmailIncorrectError -> resources.getString(R.string.feedback_email_incorrect_error)
    is FeedbackMessageEmptyError -> resources.getString(R.string.feedback_empty_error)
    is FirebaseTopicError -> resources.getString(R.string.announcements_dialog_error)

    else -> resources.getString(R.string.error_unknown)
}

/**
 * A missing code defaults to 0, which matches neither 404 nor 422 and so reaches the else branch.
 * Every branch formats the same client string with the message, or an empty string, so for example
 * a 404 and a 500 produce identical text when their messages match.
 */
fun parseClientError(resources: Resources, error: ClientError): String =
    when (error.code().getOrElse { 0 }) {
        HttpURLConnection.HTTP_NOT_FOUND -> resources.getString(
            R.string.error_client_fmt, error.message().getOrElse { "" }
        )
        422 -> resources.getString(
            R.string.error_client_fmt, error.message().getOrElse { "" }
        )
        else -> resources.getString(
            R.string.error_client_fmt, error.message().getOrElse { "" }
        )
    }
