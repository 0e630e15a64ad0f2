package com.pelvitro.iu.helpers

import arrow.core.Option

object OptionHelper {

    /**
     * Runs action with the value when the option holds one; does nothing for None.
     */
    @JvmStatic
    fun <T> doOnDefined(option: Option<T>, action: (T) -> Unit) {
        // The first lambda is the None case and does nothing; the second receives the value.
        option.fold({ }, action)
    }
}
