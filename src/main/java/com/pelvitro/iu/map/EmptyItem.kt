package com.pelvitro.iu.map

import com.pelvitro.iu.universaladapter.KotlinBaseAdapterItem

// Empty filler item with a color
data class EmptyItem(val color: Int) : KotlinBaseAdapterItem<Long> {

  /**
   * Every filler returns -1, so all EmptyItem instances share one id regardless of color.
   */
  override fun itemId(): Long = -1
}
