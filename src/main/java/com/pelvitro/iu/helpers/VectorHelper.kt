package com.pelvitro.iu.helpers

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Shows the drawable in the image, tinted with color; the shared drawable state is not changed.
 */
fun changeImageColor(context: Context, image: ImageView, @DrawableRes drawableRes: Int, color: Int) {
    val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes)!!.mutate())
    DrawableCompat.setTint(drawable, color)
    image.setImageDrawable(drawable)
}
