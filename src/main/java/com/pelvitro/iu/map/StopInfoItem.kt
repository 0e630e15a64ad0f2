package com.pelvitro.iu.map

import android.graphics.Color
import com.pelvitro.iu.universaladapter.KotlinBaseAdapterItem

// Information about an individual route that serves this stop
data class StopInfoItem(private val id: Int,
                        val routeColor: String, val routeName: String, val routeShortName: String,
                        val times: String) : KotlinBaseAdapterItem<Int> {

  /**
   * routeColor must be hex digits without "#"; parseColor throws on anything else.
   */
  fun makeColor() = Color.parseColor("#" + routeColor)

  override fun itemId(): Int = id
}
