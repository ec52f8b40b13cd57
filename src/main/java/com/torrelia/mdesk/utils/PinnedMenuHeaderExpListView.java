package com.torrelia.mdesk.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pinned-header list of the alerts panel; it works as PinnedHeaderExpListView does.
 */
public class PinnedMenuHeaderExpListView extends PinnedHeaderExpListView {

    public PinnedMenuHeaderExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
