/*
 * Stand-in for Google Maps' UiSettings: the controls and gestures a map offers.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * These are only stored; no control or gesture here reads them.
     */
    private boolean mapToolbarEnabled = true;
    private boolean zoomControlsEnabled;
    private boolean indoorLevelPickerEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
