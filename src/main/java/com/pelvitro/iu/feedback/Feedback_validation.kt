/*
 * Checks a Feedback field by field and returns the first error as Left, or the same Feedback as
 * Right.
 */
package com.pelvitro.iu.feedback

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.pelvitro.iu.helpers.DefaultError
import com.pelvitro.iu.helpers.FeedbackEmailEmptyError
import com.pelvitro.iu.helpers.FeedbackEmailIncorrectError
import com.pelvitro.iu.helpers.FeedbackFullNameEmptyError
import com.pelvitro.iu.helpers.FeedbackMessageEmptyError
import com.pelvitro.iu.helpers.MatcherHelper
import com.pelvitro.iu.model.Feedback

fun Feedback.validate(): Either<DefaultError, Feedback> {
    return when {
        fullName.isNullOrEmpty() -> FeedbackFullNameEmptyError.left()
        email.isNullOrEmpty() -> FeedbackEmailEmptyError.left()
        // Runs only after email is known to be non-empty, so a malformed email is reported before
        // an empty message.
        !MatcherHelper.isEmailValid(email) -> FeedbackEmailIncorrectError.left()
        message.isNullOrEmpty() -> FeedbackMessageEmptyError.left()
        else -> this.right()
    }
}
