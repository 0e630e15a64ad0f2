package com.pelvitro.iu.deeplink

import com.pelvitro.iu.helpers.DefaultError

/**
 * The deep link names no system (neither after the scheme nor in the `system` query parameter).
 */
object NoSystemInDeeplinkError : DefaultError
