package com.pelvitro.iu.universaladapter

import com.appunite.rx.android.adapter.BaseAdapterItem

/**
 * An adapter item identified by itemId(): two items match when they are of the same class with
 * the same id, and are the same when they are equal.
 */
interface KotlinBaseAdapterItem<T> : BaseAdapterItem {

    fun itemId(): T

    /**
     * Derived from the id's hashCode, so two items whose ids hash alike get the same adapterId.
     */
    override fun adapterId(): Long = itemId().hashCode().toLong()

    /**
     * The cast cannot fail: the classes are equal, so item also implements this interface.
     */
    override fun matches(item: BaseAdapterItem): Boolean =
            item.javaClass == javaClass && (item as KotlinBaseAdapterItem<*>).itemId() == itemId()

    override fun same(item: BaseAdapterItem): Boolean = this == item
}
