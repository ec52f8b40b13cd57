package com.torrelia.mdesk.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView that sits inside a scrolling parent to the height of all its rows.
 */
public class ListUtils {

    public static void setDynamicHeight(ListView listView) {
        setHeight(listView, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * The same for rows whose width follows the list's own width.
     */
    public static void setDynamicHeight1(ListView listView) {
        setHeight(listView, View.MeasureSpec.EXACTLY);
    }

    private static void setHeight(ListView listView, int widthMode) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), widthMode);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
