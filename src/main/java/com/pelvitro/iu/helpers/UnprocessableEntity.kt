/*
 * Error for HTTP 422, carrying the server's merged message as reason.
 */
package com.pelvitro.iu.helpers

class UnprocessableEntity(val reason: String) : DefaultError
