/*
 * Stand-in for Google Maps' Marker: a marker that stands on a map until it is removed.
 */
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> map;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    /**
     * Draws the marker's image, or a dot in the hue of a default marker, at its screen point.
     */
    public void draw(Canvas canvas, float[] at) {
        BitmapDescriptor icon = options.getIcon();
        if (!options.isVisible()) {
            return;
        }
        if (icon != null && icon.bitmap != null) {
            canvas.drawBitmap(icon.bitmap, at[0] - icon.bitmap.getWidth() * options.getAnchorU(),
                    at[1] - icon.bitmap.getHeight() * options.getAnchorV(), null);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.HSVToColor(new float[]{icon == null ? 0 : icon.hue, 1, 1}));
            canvas.drawCircle(at[0], at[1], 16, paint);
        }
    }

    public void remove() {
        map.remove(this);
    }
}
