/*
 * Stand-in for RapidFloatingActionButton's RFABTextUtil (not served here).
 */
package com.wangjie.rapidfloatingactionbutton.util;

import android.content.Context;

public class RFABTextUtil {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
