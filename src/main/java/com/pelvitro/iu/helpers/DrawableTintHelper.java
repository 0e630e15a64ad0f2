package com.pelvitro.iu.helpers;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import javax.annotation.Nonnull;

public class DrawableTintHelper {

    private DrawableTintHelper() {
    }

    /**
     * Returns a tinted copy of the drawable; other users of the same drawable keep their colour.
     */
    @Nonnull
    public static Drawable tint(@Nonnull Drawable drawable, int color) {
        // mutate() gives this drawable its own state, so the tint never reaches the shared state
        // of other copies.
        final Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
