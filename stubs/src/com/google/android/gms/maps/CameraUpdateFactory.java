/*
 * Stand-in for Google Maps' CameraUpdateFactory: makes camera moves on a Web Mercator map of
 * 256-pixel tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Builds camera moves whose apply step works out the new target and zoom from the current position
 * and the map's pixel size; zoomTo and newLatLngBounds hold their zoom between 2 and 21.
 */
public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, clamp(zoom));
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, current.zoom);
            }
        };
    }

    /**
     * Centres the bounds and zooms in as far as they still fit inside the map less the padding.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                double[] sw = project(bounds.southwest);
                double[] ne = project(bounds.northeast);
                double spanX = Math.max(Math.abs(ne[0] - sw[0]), 1e-9);
                double spanY = Math.max(Math.abs(ne[1] - sw[1]), 1e-9);
                double fit = Math.min((width - 2.0 * padding) / spanX, (height - 2.0 * padding) / spanY);
                float zoom = (float) (Math.log(Math.max(fit, 1e-9)) / Math.log(2));
                LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                return new CameraPosition(centre, clamp(zoom));
            }
        };
    }

    /**
     * The point's place in pixels on the world map at zoom 0, 256 pixels wide.
     */
    public static double[] project(LatLng point) {
        // Google's CameraUpdateFactory has no public project method; this stub adds one.
        double x = (point.longitude + 180) / 360 * 256;
        double sin = Math.sin(Math.toRadians(point.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
        return new double[]{x, y};
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
