/*
 * Holds a deeplink's optional query and scheme parts; either may be absent.
 */
package com.pelvitro.iu.deeplink

import arrow.core.Option

data class DeeplinkUri(
    val queryUri: Option<String>,
    val schemeUri: Option<String>
)
