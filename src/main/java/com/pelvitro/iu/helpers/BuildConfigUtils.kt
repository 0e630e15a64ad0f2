package com.pelvitro.iu.helpers

import com.pelvitro.iu.BuildConfig

/**
 * The values come from BuildConfig, fixed for each build, so results never change while the app
 * runs.
 */
object BuildConfigUtils {

    /**
     * True only for the DoubleMap flavour itself; white-label flavours (like kitsap) are false.
     */
    @JvmStatic
    fun isDoubleMapApp(): Boolean = BuildConfig.FLAVOR_apiVersion == "doublemap"
}
