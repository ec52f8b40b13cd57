/*
 * Stand-in for material-calendarview 2.x's MaterialCalendarView (only 1.4.3 is served, and the
 * app counts CalendarDay months from 1 as 2.x does): a month grid under a bar with the month's
 * name and arrows to the months before and after. A tap on a day selects it, or takes it out of
 * the selection, which may hold several days; decorators paint the days they pick.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {

    private final List<CalendarDay> selectedDates = new ArrayList<>();
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final TextView title;
    private final LinearLayout grid;
    private CalendarDay currentMonth;
    private OnMonthChangedListener monthChangedListener;
    private OnDateSelectedListener dateSelectedListener;

    /**
     * Builds only the arrow bar and the day grid, so no weekday names are shown, and months change
     * only through the arrows, not by swiping as in the library.
     */
    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = arrow("<", -1);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        bar.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        bar.addView(arrow(">", 1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        Calendar today = Calendar.getInstance();
        currentMonth = CalendarDay.from(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, 1);
        showMonth();
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthChangedListener = listener;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        showMonth();
    }

    public void removeDecorators() {
        decorators.clear();
        showMonth();
    }

    /**
     * Several days may stay selected at once, unlike the library's default single-selection mode,
     * which keeps at most one day selected.
     */
    public void setDateSelected(CalendarDay day, boolean selected) {
        selectedDates.remove(day);
        if (selected) {
            selectedDates.add(day);
        }
        showMonth();
    }

    public List<CalendarDay> getSelectedDates() {
        return new ArrayList<>(selectedDates);
    }

    public void setCurrentDate(CalendarDay day) {
        currentMonth = CalendarDay.from(day.getYear(), day.getMonth(), 1);
        showMonth();
    }

    private TextView arrow(String text, final int months) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setGravity(Gravity.CENTER);
        arrow.setTextColor(Color.BLACK);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(currentMonth.getYear(), currentMonth.getMonth() - 1, 1);
                month.add(Calendar.MONTH, months);
                currentMonth = CalendarDay.from(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 1);
                showMonth();
                if (monthChangedListener != null) {
                    monthChangedListener.onMonthChanged(MaterialCalendarView.this, currentMonth);
                }
            }
        });
        return arrow;
    }

    private void showMonth() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(currentMonth.getYear(), currentMonth.getMonth() - 1, 1);
        // Month names are always English here, where the library formats the title for the
        // device's locale.
        title.setText(new DateFormatSymbols(Locale.ENGLISH).getMonths()[currentMonth.getMonth() - 1] + " " + currentMonth.getYear());
        grid.removeAllViews();
        int blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        for (int cell = 0; cell < blanks + days; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(getContext());
                grid.addView(week);
            }
            TextView dayView = new TextView(getContext());
            dayView.setGravity(Gravity.CENTER);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            dayView.setPadding(0, padding, 0, padding);
            if (cell >= blanks) {
                dayView(dayView, CalendarDay.from(currentMonth.getYear(), currentMonth.getMonth(), cell - blanks + 1));
            }
            week.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        for (int cell = (blanks + days) % 7; cell > 0 && cell < 7; cell++) {
            week.addView(new View(getContext()), new LayoutParams(0, 0, 1));
        }
    }

    private void dayView(TextView view, final CalendarDay day) {
        view.setText(String.valueOf(day.getDay()));
        view.setTextColor(Color.BLACK);
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        if (selectedDates.contains(day)) {
            view.setBackgroundColor(Color.rgb(63, 81, 181));
            view.setTextColor(Color.WHITE);
        } else if (facade.background != null) {
            view.setBackground(facade.background.getConstantState().newDrawable());
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clicked) {
                boolean selected = !selectedDates.contains(day);
                setDateSelected(day, selected);
                if (dateSelectedListener != null) {
                    dateSelectedListener.onDateSelected(MaterialCalendarView.this, day, selected);
                }
            }
        });
    }
}
