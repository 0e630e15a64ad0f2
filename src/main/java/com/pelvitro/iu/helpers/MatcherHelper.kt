/*
 * Checks whether a whole string matches Android's e-mail address pattern.
 */
package com.pelvitro.iu.helpers

import android.util.Patterns

object MatcherHelper {

    @JvmStatic
    fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
