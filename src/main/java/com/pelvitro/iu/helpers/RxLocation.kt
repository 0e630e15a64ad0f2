/*
 * Wraps Android's LocationManager in a single-value Rx stream. locationObservable builds the
 * stream from emitLocation, which checks permission, prefers the newest cached fix and otherwise
 * listens on the enabled providers. take(1) then unsubscribes after the first coordinates, and
 * that unsubscription removes the listener.
 */
package com.pelvitro.iu.helpers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.appunite.rx.ResponseOrError
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Emitter
import rx.Observable

/**
 * The device position from Android's location service.
 */
class RxLocation @Inject constructor(private val context: Context) {

    class LocationCoords(@JvmField val lat: Double, @JvmField val lon: Double)

    class DoNotHavePermissionsException : Exception("No location permission")

    class NoLocationFixException : Exception("No location fix")

    /**
     * One value: the newest last known position of the enabled providers, else the first fix they
     * report. An error item when the app may not read the location, no provider is enabled, or no
     * fix comes within FIX_TIMEOUT_SECONDS.
     */
    fun locationObservable(): Observable<ResponseOrError<LocationCoords>> =
            Observable.create({ emitter: Emitter<LocationCoords> -> emitLocation(emitter) },
                    Emitter.BackpressureMode.LATEST)
                    .take(1)
                    .timeout(FIX_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .compose(ResponseOrError.toResponseOrErrorObservable<LocationCoords>())

    /**
     * Runs on each subscription and either finishes the emitter at once or leaves one listener
     * registered, whose cancellation removes it.
     */
    private fun emitLocation(emitter: Emitter<LocationCoords>) {
        // Either permission is enough; it is checked first because getLastKnownLocation and
        // requestLocationUpdates throw SecurityException without one.
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            emitter.onError(DoNotHavePermissionsException())
            return
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Passing true limits the list to enabled providers, so disabled ones neither supply
        // cached fixes nor get update requests.
        val providers = locationManager.getProviders(true)
        // Providers without a cached fix give null and are dropped, and the largest time wins
        // among the rest; for example, fixes stamped 1000 and 5000 ms yield the 5000 one.
        val lastKnown = providers
                .mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        if (lastKnown != null) {
            emitter.onNext(lastKnown.toCoords())
            emitter.onCompleted()
            return
        }
        // With no enabled provider nothing could ever report, so this fails now instead of waiting
        // out the timeout.
        if (providers.isEmpty()) {
            emitter.onError(NoLocationFixException())
            return
        }
        // Every provider reports to this one listener, and only the first fix gets past take(1).
        val listener = LocationListener { location -> emitter.onNext(location.toCoords()) }
        // This is set before requesting updates so that unsubscribing, through take(1) or the
        // timeout, stops updates on all providers.
        emitter.setCancellation { locationManager.removeUpdates(listener) }
        for (provider in providers) {
            // A zero interval and zero distance ask for updates as often as possible. The main
            // looper delivers the callbacks, so the subscribing thread needs no looper.
            locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
        }
    }

    private fun hasPermission(permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    private fun Location.toCoords() = LocationCoords(latitude, longitude)

    companion object {
        // Seconds locationObservable waits for its one item before ending with an error item.
        const val FIX_TIMEOUT_SECONDS = 10L
    }
}
