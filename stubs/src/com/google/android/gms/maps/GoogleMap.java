/*
 * Stand-in for Google Maps' GoogleMap. It keeps the markers, polylines, map type, style, camera
 * and listeners that the app sets, and applies camera moves at once; the camera-change and
 * camera-idle listeners then hear of each move on the main thread, as on a device.
 */
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions style;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        // Always true, and the style is never drawn; the library returns false when the style
        // cannot be parsed.
        return true;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        // Posted at once, where the library waits until the map has rendered.
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /**
     * The same instant move as animateCamera, where the library animates only in animateCamera.
     */
    public void moveCamera(CameraUpdate update) {
        animateCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        // Before layout the display size stands in for the view's, where the library throws for a
        // bounds update.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        camera = update.apply(camera, width, height);
        final CameraPosition moved = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(moved);
                }
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * Where the point stands on the map view, in pixels.
     */
    public float[] toScreen(LatLng point) {
        double scale = Math.pow(2, camera.zoom);
        double[] at = CameraUpdateFactory.project(point);
        double[] centre = CameraUpdateFactory.project(camera.target);
        return new float[]{(float) ((at[0] - centre[0]) * scale + view.getWidth() / 2.0),
                (float) ((at[1] - centre[1]) * scale + view.getHeight() / 2.0)};
    }

    void draw(Canvas canvas) {
        for (Polyline polyline : polylines) {
            polyline.draw(canvas, this);
        }
        for (Marker marker : new ArrayList<>(markers)) {
            marker.draw(canvas, toScreen(marker.getPosition()));
        }
    }

    /**
     * A tap on the map view: the topmost visible marker within reach of it hears it first, else
     * the map.
     */
    void tap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            float[] at = toScreen(marker.getPosition());
            // A marker is hit within 48 dp of its anchor point, not by its drawn image.
            if (marker.isVisible() && Math.hypot(at[0] - x, at[1] - y) < 48 * view.getResources().getDisplayMetrics().density) {
                if (markerClickListener != null) {
                    // The result is ignored; in the library, false lets the map centre on the
                    // marker and open its info window.
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            double scale = 256 * Math.pow(2, camera.zoom);
            double[] centre = CameraUpdateFactory.project(camera.target);
            double worldX = centre[0] / 256 + (x - view.getWidth() / 2.0) / scale;
            double worldY = centre[1] / 256 + (y - view.getHeight() / 2.0) / scale;
            double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
            // Longitude is not wrapped into -180 to 180 as the library's LatLng wraps it.
            mapClickListener.onMapClick(new LatLng(latitude, worldX * 360 - 180));
        }
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }
}
