/*
 * Stand-in for material-calendarview 2.x's DayViewFacade: what a decorator may change on a day.
 */
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

public final class DayViewFacade {
    Drawable background;

    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable;
    }
}
