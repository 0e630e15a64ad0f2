/*
 * Adapter row for one announcement, identified by its date, that forwards link clicks to an
 * injected observer.
 */
package com.pelvitro.iu.announcements

import com.pelvitro.iu.universaladapter.KotlinBaseAdapterItem
import rx.Observer

data class AnnouncementItem(val date: Long,
                            val title: String,
                            val message: String,
                            private val linkClickedObserver: Observer<String>) : KotlinBaseAdapterItem<Long> {

    /**
     * Two announcements with the same date get the same id.
     */
    override fun itemId(): Long {
        return date
    }

    fun onLinkClicked(url: String) {
        linkClickedObserver.onNext(url)
    }
}
