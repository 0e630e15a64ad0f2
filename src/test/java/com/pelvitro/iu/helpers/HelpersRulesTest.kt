/*
 * Plain checks of shared rules, run under Robolectric for resources. They cover how HTTP
 * exceptions and other throwables map to error values and how those values become resource texts,
 * the order in which feedback fields are validated, Bus equality, and that the Gson response
 * converter closes bodies. http() wraps a status code and an optional JSON body in a Retrofit
 * HttpException, so the mapping sees the type a failed call raises.
 */
package com.pelvitro.iu.helpers

import arrow.core.Left
import arrow.core.Right
import com.pelvitro.iu.R
import com.pelvitro.iu.errors.toMessage
import com.pelvitro.iu.feedback.validate
import com.google.gson.Gson
import com.pelvitro.iu.model.Bus
import com.pelvitro.iu.model.Feedback
import com.pelvitro.iu.network.GsonFactory
import java.net.UnknownHostException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException

@RunWith(RobolectricTestRunner::class)
class HelpersRulesTest {

    private fun http(code: Int, body: String = "") =
            HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType())))

    @Test
    fun httpAndThrowablesMapToErrorsAndTexts() {
        // With no error body, a 4xx becomes a ClientError holding "Code: " and the status; 401 is
        // mapped to its own unauthorized value.
        assertEquals(ClientError("Code: 402", 402), http(402).toDefaultError())
        assertEquals(UnauthorizedServerError, http(401).toDefaultError())
        // An error array in the body is joined with newlines into the message, and for 422 its
        // text becomes the reason.
        assertEquals(ClientError("a\nb", 404), http(404, """{"error":["a","b"]}""").toDefaultError())
        assertEquals("bad", (http(422, """{"error":["bad"]}""").toDefaultError() as UnprocessableEntity).reason)
        assertEquals(ServerError("Code: 503"), http(503).toDefaultError())
        // A 5xx becomes a ServerError, while 600, outside both ranges, maps to the unknown error.
        assertEquals(UnknownServerError, http(600).toDefaultError())
        assertEquals(NoInternetConnectionError, UnknownHostException().toDefaultError())
        assertEquals(PermissionsError, RxLocation.DoNotHavePermissionsException().toDefaultError())

        val res = RuntimeEnvironment.getApplication().resources
        assertEquals(res.getString(R.string.error_client_fmt, "gone"), ClientError("gone", 404).toMessage(res))
        assertEquals(res.getString(R.string.error_server_fmt, "down"), ServerError("down").toMessage(res))
        assertEquals(res.getString(R.string.error_unknown), BaseError.toMessage(res))
    }

    @Test
    fun feedbackIsValidatedInOrder() {
        // Each case makes the earlier fields valid, so the next rule is the one that fails: name,
        // then a null email, then the email format, then the message.
        assertEquals(Left(FeedbackFullNameEmptyError), Feedback("", "bad", "").validate())
        assertEquals(Left(FeedbackEmailEmptyError), Feedback("Ann", null, "").validate())
        assertEquals(Left(FeedbackEmailIncorrectError), Feedback("Ann", "ann@", "").validate())
        assertEquals(Left(FeedbackMessageEmptyError), Feedback("Ann", "ann@x.com", "").validate())
        val ok = Feedback("Ann", "ann@x.com", "Hi")
        assertEquals(Right(ok), ok.validate())
    }

    @Test
    fun equalBusesAreOneInASet() {
        // Two separately built buses with equal fields collapse into one set entry, so equals and
        // hashCode compare by value.
        fun bus() = Bus(12, 0, "502", 47.5675, -122.622, 2, 1700000000, 40.0, 5.0, 120, true, "bus")
        assertEquals(1, setOf(bus(), bus()).size)
    }

    @Test
    fun unreadFeedbackAnswerIsClosed() {
        // For both target types, the converter must close the source under the body.
        for (type in listOf(Any::class.java, Void::class.java)) {
            var closed = false
            val answer = object : ForwardingSource(Buffer().writeUtf8("{}")) {
                override fun close() {
                    closed = true
                }
            }
            // The body is declared as two bytes long, matching "{}", with no media type.
            GsonFactory(Gson()).responseBodyConverter(type, arrayOf(), null)!!.convert(answer.buffer().asResponseBody(null, 2))
            assertTrue(type.name, closed)
        }
    }
}
