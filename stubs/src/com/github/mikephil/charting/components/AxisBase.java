/*
 * Stand-in for MPAndroidChart's AxisBase (not served here): the settings an axis keeps, and the
 * formatter of its labels.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    boolean drawGridLines = true;
    float granularity = 1f;
    boolean granularityEnabled;
    int labelCount = 6;
    boolean forceLabels;
    ValueFormatter valueFormatter = new ValueFormatter();

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Takes the value itself, while the library's version takes an index into the axis's computed
     * label entries.
     */
    public String getFormattedLabel(float value) {
        return valueFormatter.getFormattedValue(value);
    }
}
