/*
 * A DefaultError that holds the deep-link URI string it concerns.
 */
package com.pelvitro.iu.helpers

data class DeeplinkQueryError(val uriString: String): DefaultError
