package com.pelvitro.iu.helpers

import arrow.core.Left
import arrow.core.Right
import com.pelvitro.iu.R
import com.pelvitro.iu.errors.toMessage
import com.pelvitro.iu.feedback.validate
import com.pelvitro.iu.model.Feedback
import java.net.UnknownHostException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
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
        assertEquals(ClientError("Code: 402", 402), http(402).toDefaultError())
        assertEquals(UnauthorizedServerError, http(401).toDefaultError())
        assertEquals(ClientError("a\nb", 404), http(404, """{"error":["a","b"]}""").toDefaultError())
        assertEquals("bad", (http(422, """{"error":["bad"]}""").toDefaultError() as UnprocessableEntity).reason)
        assertEquals(ServerError("Code: 503"), http(503).toDefaultError())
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
        assertEquals(Left(FeedbackFullNameEmptyError), Feedback("", "bad", "").validate())
        assertEquals(Left(FeedbackEmailEmptyError), Feedback("Ann", null, "").validate())
        assertEquals(Left(FeedbackEmailIncorrectError), Feedback("Ann", "ann@", "").validate())
        assertEquals(Left(FeedbackMessageEmptyError), Feedback("Ann", "ann@x.com", "").validate())
        val ok = Feedback("Ann", "ann@x.com", "Hi")
        assertEquals(Right(ok), ok.validate())
    }
}
