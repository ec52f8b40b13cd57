package com.torrelia.mdesk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawable helpers.
 */
public class ImageUtils {

    /**
     * Returns a copy of the drawable tinted with the colour resource.
     */
    public static Drawable changeImageColor(Context context, int drawable, int colour) {
        Drawable image = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawable).mutate());
        DrawableCompat.setTint(image, ContextCompat.getColor(context, colour));
        return image;
    }
}
