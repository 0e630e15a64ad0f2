package com.pelvitro.iu.helpers

import arrow.core.Left
import arrow.core.None
import arrow.core.Right
import arrow.core.Some
import android.Manifest
import android.location.Location
import android.location.LocationManager
import com.pelvitro.iu.R
import com.pelvitro.iu.details.RouteDetailsStateHolder
import com.pelvitro.iu.errors.toMessage
import com.pelvitro.iu.feedback.validate
import com.pelvitro.iu.model.Feedback
import com.pelvitro.iu.model.Stop
import java.net.UnknownHostException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException
import rx.Observable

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

    @Test
    fun toEitherStartsWithProgressThatErrorStreamsSkip() {
        val ok = Observable.just(1).toEither()
        assertEquals(listOf(Left(ProgressError), Right(1)), ok.toList().toBlocking().single())
        val failed = Observable.error<Int>(UnknownHostException()).toEither()
        assertEquals(listOf(None, Some(NoInternetConnectionError)),
                failed.optionalErrorObservable().toList().toBlocking().single())
        assertEquals(listOf(NoInternetConnectionError),
                failed.errorOrEmptyObservable().toList().toBlocking().single())
        assertEquals(listOf(1), ok.successOrEmptyObservable().toList().toBlocking().single())
    }

    @Test
    fun routeDetailsStateIsSavedAndClearedWhenSubscribed() {
        val holder = RouteDetailsStateHolder()
        val stop = Stop(7, "Main St", 47.5, -122.6, null)
        val save = holder.createSaveStateObservable(stop)
        assertNull(holder.stateObservable.toBlocking().first().selectedStop)
        save.subscribe()
        assertEquals(stop, holder.stateObservable.toBlocking().first().selectedStop)
        holder.createClearStateObservable().subscribe()
        assertNull(holder.stateObservable.toBlocking().first().selectedStop)
    }

    @Test
    fun locationNeedsPermissionAndGivesTheFix() {
        val app = RuntimeEnvironment.getApplication()
        val location = RxLocation(app).locationObservable()
        assertTrue(location.toBlocking().first().isError)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 47.5; longitude = -122.6 })
        assertEquals(-122.6, location.toBlocking().first().data().lon, 0.0)
    }
}
