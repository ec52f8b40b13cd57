/*
 * Stand-in for MPAndroidChart (not served here): what every part of a chart keeps, whether it is
 * shown and the size and colour of its text.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    boolean enabled = true;
    float textSize = 10f;
    int textColor = 0xff000000;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
