/*
 * Stand-in for Google Maps' BitmapDescriptorFactory: makes marker images.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Usable before any map set-up here, while Google Maps throws until it is initialized.
 */
public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;
    public static final float HUE_GREEN = 120.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, hue);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, -1);
    }
}
