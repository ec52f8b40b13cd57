/*
 * Stand-in for MPAndroidChart's YAxis (not served here).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    /**
     * Only stores the position; nothing here draws labels.
     */
    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }
}
