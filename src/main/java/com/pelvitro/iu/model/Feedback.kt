package com.pelvitro.iu.model

/**
 * What the user typed into the feedback form; checked by Feedback.validate().
 */
data class Feedback(val fullName: String?, val email: String?, val message: String?)
