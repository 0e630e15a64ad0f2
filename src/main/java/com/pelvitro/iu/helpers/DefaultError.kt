package com.pelvitro.iu.helpers

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

/**
 * An error the app can show. Only errors that carry text from the server override message().
 */
interface DefaultError {
    /**
     * The default is None, so every object error below carries no text of its own.
     */
    fun message(): Option<String> = None
}

/**
 * Anything that is not recognised, and a stop that is no longer in the stops list.
 */
object BaseError : DefaultError

/**
 * Not an error: the Left emitted while a request is loading (see toEither). The error streams of
 * ReactiveHelpers skip it.
 */
object ProgressError : DefaultError

/**
 * 3xx answer, with the server's message.
 */
data class RedirectionError(private val errorMessage: String) : DefaultError {
    /**
     * As a data class, two errors with the same message compare equal.
     */
    override fun message(): Option<String> = Some(errorMessage)
}

/**
 * 4xx answer (except 401 and 422), with the server's message and the HTTP code.
 */
data class ClientError(private val errorMessage: String, private val code: Int) : DefaultError {
    override fun message(): Option<String> = Some(errorMessage)

    /**
     * Always Some here. For example, a 404 answer gives Some(404).
     */
    fun code(): Option<Int> = Some(code)
}

/**
 * 5xx answer, with the server's message.
 */
data class ServerError(private val errorMessage: String) : DefaultError {
    override fun message(): Option<String> = Some(errorMessage)
}

object UnauthorizedServerError : DefaultError

object UnknownServerError : DefaultError

object NoInternetConnectionError : DefaultError

object TimeoutError : DefaultError

object IllegalStateError : DefaultError

object PermissionsError : DefaultError

/**
 * The system has no general topic, so its notifications can't be (un)subscribed.
 */
object FirebaseTopicError : DefaultError

/**
 * The feedback form's validation errors carry no server text, so message() stays None.
 */
object FeedbackFullNameEmptyError : DefaultError

object FeedbackEmailEmptyError : DefaultError

object FeedbackEmailIncorrectError : DefaultError

object FeedbackMessageEmptyError : DefaultError
