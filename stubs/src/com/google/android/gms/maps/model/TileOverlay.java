/*
 * Stand-in for Google Maps' TileOverlay: tiles laid over a map, with their transparency.
 */
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private float transparency;

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }
}
