/*
 * Sets each child's X and Y scale so it shrinks linearly with the distance between the child's
 * center and the RecyclerView's center, leaving a centered item at full size.
 */
package me.melnoto.library.widget;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import me.melnoto.library.R;

/**
 * Scales items by their horizontal distance from the center of the RecyclerView.
 */
public class ScaleXViewMode implements ItemViewMode {

    private float mScaleRatio = 0.0001f;

    public ScaleXViewMode() {
    }

    public ScaleXViewMode(float scaleRatio) {
        mScaleRatio = scaleRatio;
    }

    @Override
    public void applyToView(View childView, RecyclerView recyclerView) {
        float target = recyclerView.getWidth() * 0.5f;
        float cur = childView.getWidth() * 0.5f + childView.getX();
        // Example with the default ratio: a recycler width of 1000 gives target 500; a 200-wide
        // child at x 100 has center 200, distance 300 and scale 0.97.
        float scale = 1 - mScaleRatio
                * Math.abs(target - cur);
        boolean isCenter = (boolean) childView.getTag(R.string.tag_is_center);
        ViewCompat.setScaleX(childView, scale);
        ViewCompat.setScaleY(childView, scale);
    }
}
