/*
 * Stand-in for RapidFloatingActionButton's layout (not served here): the frame that holds the
 * button and, over its other children, the label list while it is shown.
 */
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class RapidFloatingActionLayout extends FrameLayout {

    private View content;

    public RapidFloatingActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setContentView(View content) {
        this.content = content;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        params.bottomMargin = (int) (72 * getResources().getDisplayMetrics().density);
        content.setVisibility(GONE);
        addView(content, params);
    }

    void toggleContent() {
        content.setVisibility(content.getVisibility() == VISIBLE ? GONE : VISIBLE);
        content.bringToFront();
    }
}
