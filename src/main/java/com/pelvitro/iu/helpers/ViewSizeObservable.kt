/*
 * Emits a view's size when subscribed and on every pre-draw pass, but only while both sides are
 * positive and no layout is pending. It must be subscribed on the UI thread, and the same size may
 * be emitted repeatedly. Unsubscribing removes the listener on the main thread.
 */
package com.pelvitro.iu.helpers

import android.view.View
import android.view.ViewTreeObserver
import com.appunite.rx.android.internal.Preconditions
import rx.Observable
import rx.Subscriber
import rx.android.MainThreadSubscription

class ViewSizeObservable(private val view: View) : Observable.OnSubscribe<ViewSizeObservable.ViewSize> {
    data class ViewSize(val width: Int, val height: Int)

    override fun call(subscriber: Subscriber<in ViewSize>) {
        Preconditions.checkUiThread()
        val listener = object : ViewTreeObserver.OnPreDrawListener {

            // Runs before the listener is registered, so a view that is already laid out reports
            // its size at once.
            init {
                sendSizeIfValid()
            }

            override fun onPreDraw(): Boolean {
                sendSizeIfValid()
                // Returning true lets the pending draw go ahead.
                return true
            }

            private fun sendSizeIfValid() {
                val width = view.width
                val height = view.height
                if (!subscriber.isUnsubscribed && width > 0 && height > 0 && !view.isLayoutRequested) {
                    subscriber.onNext(ViewSize(width, height))
                }
            }
        }

        view.viewTreeObserver.addOnPreDrawListener(listener)
        subscriber.add(object : MainThreadSubscription() {
            override fun onUnsubscribe() {
                view.viewTreeObserver.removeOnPreDrawListener(listener)
            }
        })
    }
}
