/*
 * Stand-in for material-calendarview 2.x's OnMonthChangedListener.
 */
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
