/*
 * Stand-in for Google Maps' CameraUpdate: a move of the camera, applied to where it is now.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
