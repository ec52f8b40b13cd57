/*
 * Highlights a fixed set of calendar days: the calendar asks shouldDecorate about each day, and
 * decorate gives every matching day the same background drawable.
 */
package com.torrelia.mdesk.maintenance.decorator;

import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator {

    private HashSet<CalendarDay> dates;
    private Drawable highlightDrawable;

    public EventDecorator(Drawable highlightDrawable, Collection<CalendarDay> dates) {
        this.highlightDrawable = highlightDrawable;
        // The days are copied into a HashSet, so later changes to the caller's collection do not
        // change which days match, and each lookup is a hash check.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(highlightDrawable);
    }

}
