/*
 * Turns throwables into DefaultError values: known network and state exceptions map to fixed
 * errors, and HTTP exceptions are classified by status code.
 */
package com.pelvitro.iu.helpers

import com.pelvitro.iu.model.BaseErrorModel
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.adapter.rxjava.HttpException

/**
 * Parse error from Throwable.
 */
fun Throwable.toDefaultError(): DefaultError {
    return when (this) {
        is HttpException -> parseHttpException(this)
        is UnknownHostException -> NoInternetConnectionError
        is SocketTimeoutException -> TimeoutError
        is IllegalStateException -> IllegalStateError
        is RxLocation.DoNotHavePermissionsException -> PermissionsError
        else -> BaseError
    }
}

/**
 * Parse http exception from code and BaseErrorModel.
 */
fun parseHttpException(exception: HttpException): DefaultError {
    val code = exception.code()
    // Uses the server's error messages joined by newlines when a model can be built, otherwise
    // text such as "Code: 404".
    val errorMessage = BaseErrorModel
            .create(exception)
            ?.mergeErrorMessages("\n")
            ?: "Code: $code"

    // Branch order matters: 401 is caught before the 401..402 range, so that range only takes 402.
    // 422 is caught before the 400..450 range. So 404 gives ClientError, 503 ServerError, and 307
    // or 451 UnknownServerError.
    return when (code) {
        in HttpURLConnection.HTTP_MULT_CHOICE..306 -> RedirectionError(errorMessage)
        HttpURLConnection.HTTP_UNAUTHORIZED -> UnauthorizedServerError
        in HttpURLConnection.HTTP_UNAUTHORIZED..HttpURLConnection.HTTP_PAYMENT_REQUIRED
        -> ClientError(errorMessage, code)
        422 -> UnprocessableEntity(errorMessage)
        in HttpURLConnection.HTTP_BAD_REQUEST..450
        -> ClientError(errorMessage, code)
        in HttpURLConnection.HTTP_INTERNAL_ERROR..598 -> ServerError(errorMessage)
        else -> UnknownServerError
    }
}
