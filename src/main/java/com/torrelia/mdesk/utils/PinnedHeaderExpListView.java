package com.torrelia.mdesk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the group at its top pinned over the rows; the
 * next group's header pushes it out of the way as it comes up.
 */
public class PinnedHeaderExpListView extends ExpandableListView {

    /**
     * The adapter fills the pinned header for a group, at the given opacity from 0 to 255.
     */
    public interface PinnedHeaderAdapter {
        void configurePinnedHeader(View header, int groupPosition, int alpha);
    }

    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;

    public PinnedHeaderExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Fills the pinned header for the group of the first visible row and moves it up while the
     * next group's header reaches it.
     */
    public void configureHeaderView(int firstVisibleItem) {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (headerView == null || !(adapter instanceof PinnedHeaderAdapter) || adapter.getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        long packed = getExpandableListPosition(firstVisibleItem);
        int group = getPackedPositionGroup(packed);
        if (group < 0) {
            headerVisible = false;
            return;
        }
        int offset = 0;
        int alpha = 255;
        if (group + 1 < adapter.getGroupCount()) {
            View next = getChildAt(getFlatListPosition(getPackedPositionForGroup(group + 1)) - firstVisibleItem);
            if (next != null && next.getTop() < headerHeight) {
                offset = next.getTop() - headerHeight;
                alpha = 255 * (headerHeight + offset) / Math.max(headerHeight, 1);
            }
        }
        ((PinnedHeaderAdapter) adapter).configurePinnedHeader(headerView, group, alpha);
        if (headerView.getTop() != offset) {
            headerView.layout(0, offset, headerWidth, headerHeight + offset);
        }
        headerVisible = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
