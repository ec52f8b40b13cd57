/*
 * Stand-in for SwitchDateTimeDialogFragment (not served here): a dialog that picks a date and a
 * time. A switch at its top moves between the calendar and the clock; it starts on the calendar
 * when asked to, shows the default date and follows the 24-hour mode. Its buttons call the
 * listener with the picked Date.
 */
package com.kunzisoft.switchdatetime;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class SwitchDateTimeDialogFragment extends DialogFragment {

    public interface OnButtonWithNeutralClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);

        void onNeutralButtonClick(Date date);
    }

    private static final String TITLE = "title";
    private static final String POSITIVE = "positive";
    private static final String NEGATIVE = "negative";

    private OnButtonWithNeutralClickListener listener;
    private boolean is24Hours;
    private boolean highlightAMPM = true;
    private boolean calendarFirst;
    private Date defaultDate = new Date();

    public static SwitchDateTimeDialogFragment newInstance(String title, String positive, String negative) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(POSITIVE, positive);
        args.putString(NEGATIVE, negative);
        fragment.setArguments(args);
        return fragment;
    }

    public void set24HoursMode(boolean is24Hours) {
        this.is24Hours = is24Hours;
    }

    /**
     * The flag is kept but never read in this stub, unlike the library, where it highlights the
     * chosen AM or PM.
     */
    public void setHighlightAMPMSelection(boolean highlight) {
        highlightAMPM = highlight;
    }

    public void setOnButtonClickListener(OnButtonWithNeutralClickListener listener) {
        this.listener = listener;
    }

    public void startAtCalendarView() {
        calendarFirst = true;
    }

    public void setDefaultDateTime(Date date) {
        defaultDate = date;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar start = Calendar.getInstance();
        start.setTime(defaultDate);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        final TextView toggle = new TextView(getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        toggle.setPadding(padding, padding, padding, padding);
        final DatePicker datePicker = new DatePicker(getContext());
        datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(getContext());
        timePicker.setIs24HourView(is24Hours);
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));
        content.addView(toggle);
        content.addView(datePicker);
        content.addView(timePicker);
        showPanel(calendarFirst, toggle, datePicker, timePicker);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPanel(datePicker.getVisibility() != View.VISIBLE, toggle, datePicker, timePicker);
            }
        });

        DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getHour(), timePicker.getMinute());
                if (listener == null) {
                    return;
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    listener.onPositiveButtonClick(picked.getTime());
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    listener.onNegativeButtonClick(picked.getTime());
                } else {
                    listener.onNeutralButtonClick(picked.getTime());
                }
            }
        };
        return new AlertDialog.Builder(getContext())
                .setTitle(getArguments().getString(TITLE))
                .setView(content)
                .setPositiveButton(getArguments().getString(POSITIVE), buttons)
                .setNegativeButton(getArguments().getString(NEGATIVE), buttons)
                .create();
    }

    private static void showPanel(boolean calendar, TextView toggle, DatePicker datePicker, TimePicker timePicker) {
        datePicker.setVisibility(calendar ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(calendar ? View.GONE : View.VISIBLE);
        toggle.setText(calendar ? "Date  |  tap for time" : "Time  |  tap for date");
    }
}
