/*
 * Stand-in for MPAndroidChart's LineChart (not served here). It keeps what the app sets and draws
 * each data set as a plain line across the view, with the x-axis labels under it and the data
 * set names above.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {

    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    /**
     * Stored but never read when drawing, whereas the library fills a grid background behind the
     * plot when this is on.
     */
    private boolean drawGridBackground = true;
    private float extraBottomOffset;
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the stub draws nothing, while the library's chart shows a no-data message
        // instead.
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                minY = Math.min(minY, entry.getY());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float left = 48 * density, top = 32 * density, right = getWidth() - 16 * density;
        float bottom = getHeight() - 24 * density - extraBottomOffset * density;
        float spanX = Math.max(maxX - minX, 1), spanY = Math.max(maxY - minY, 1);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(10 * density);
        paint.setColor(Color.BLACK);
        canvas.drawText(axisLeft.getFormattedLabel(maxY), 0, top, paint);
        canvas.drawText(axisLeft.getFormattedLabel(minY), 0, bottom, paint);
        canvas.drawText(xAxis.getFormattedLabel(minX), left, bottom + 14 * density, paint);
        canvas.drawText(xAxis.getFormattedLabel(maxX), right - 32 * density, bottom + 14 * density, paint);
        float legendX = left;
        // Data set names go in a row across the top in each set's colour, unlike the library's
        // legend, which follows the Legend settings and sits below by default.
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawText(set.getLabel(), legendX, 12 * density, paint);
            legendX += paint.measureText(set.getLabel()) + 8 * density;
            Entry previous = null;
            for (Entry entry : set.getEntries()) {
                if (previous != null) {
                    canvas.drawLine(left + (previous.getX() - minX) / spanX * (right - left),
                            bottom - (previous.getY() - minY) / spanY * (bottom - top),
                            left + (entry.getX() - minX) / spanX * (right - left),
                            bottom - (entry.getY() - minY) / spanY * (bottom - top), paint);
                }
                previous = entry;
            }
        }
    }
}
