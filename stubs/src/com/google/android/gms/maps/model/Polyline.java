/*
 * Stand-in for Google Maps' Polyline: a line drawn on a map.
 */
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;

public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public void draw(Canvas canvas, GoogleMap map) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(options.color);
        paint.setStrokeWidth(options.width);
        float[] previous = null;
        for (LatLng point : options.points) {
            float[] at = map.toScreen(point);
            if (previous != null) {
                canvas.drawLine(previous[0], previous[1], at[0], at[1], paint);
            }
            previous = at;
        }
    }
}
