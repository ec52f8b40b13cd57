/*
 * Sets item offsets so that neighbours share one gap instead of two. Each item gets space on its
 * leading side and on both cross sides, and the last item also gets the trailing space.
 */
package com.torrelia.mdesk.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space around every item of a RecyclerView: displayMode 0 for a horizontal list,
 * 1 for a vertical one.
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int spacing;
    private final int displayMode;

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
        this.displayMode = displayMode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items only position 4 gets the closing gap, so a spacing of 10 leaves 10 between
        // items and at both ends.
        boolean last = position == state.getItemCount() - 1;
        if (displayMode == HORIZONTAL) {
            outRect.left = spacing;
            outRect.right = last ? spacing : 0;
            outRect.top = spacing;
            outRect.bottom = spacing;
        } else {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.top = spacing;
            outRect.bottom = last ? spacing : 0;
        }
    }
}
