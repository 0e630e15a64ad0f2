/*
 * Shows a drawable resource in an image view, tinted with the given colour; a null drawable throws
 * at the !!.
 */
package com.pelvitro.iu.helpers

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun changeImageColor(context: Context, image: ImageView, @DrawableRes drawableRes: Int, color: Int) {
    image.setImageDrawable(DrawableTintHelper.tint(ContextCompat.getDrawable(context, drawableRes)!!, color))
}
