/*
 * Tests the maintenance calendar, the form for adding a window, and its device picker against a
 * stub server. maintenance() opens the list and waits for its adapter, and addScreen() opens the
 * form and waits for the device table to hold all 115 devices. pick() and selectDevices() drive
 * the dialog and the picker that the form starts. New windows are placed in laterMonth(), so
 * nextMonth() must page the calendar forward two months before they show. The time zone is fixed
 * at UTC so that formatted dates match what the app shows.
 */
package com.torrelia.mdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.torrelia.mdesk.maintenance.Adddevices;
import com.torrelia.mdesk.maintenance.Addmaintenance;
import com.torrelia.mdesk.maintenance.MaintainanceActivity;
import com.torrelia.mdesk.maintenance.db.DevicesController;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class MaintenanceTest {

    @Before
    public void setUp() throws Exception {
        // UTC makes the %tF dates and picker hours that the test builds agree with the times the
        // app formats.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ApiStub.fresh();
        ApiStub.login();
    }

    /**
     * The first day of the month after next: no window of the data file falls in that month.
     */
    private static Calendar laterMonth() {
        // Only the date moves; the time of day stays current. For example, on 20 March the result
        // is 1 May. Setting day 1 before adding means the addition never has to clamp to a shorter
        // month's last day.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, 2);
        return day;
    }

    private static MaintainanceActivity maintenance() {
        MaintainanceActivity activity = Robolectric.buildActivity(MaintainanceActivity.class).setup().get();
        // The list gets its adapter once the windows have loaded, so a non-null adapter means the
        // list is ready to read.
        ApiStub.until(() -> ((ListView) activity.findViewById(R.id.list_maintenance)).getAdapter() != null);
        return activity;
    }

    private static void nextMonth(MaintainanceActivity activity, int months) {
        for (int i = 0; i < months; i++) {
            // Each click on the calendar's ">" arrow shows the following month.
            ApiStub.withText(activity.findViewById(R.id.calendarView), ">").performClick();
        }
    }

    @Test
    public void windowsAreMarkedOnTheCalendarAndListedByMonthAndDay() throws Exception {
        MaintainanceActivity activity = maintenance();
        // The data holds one window in progress today, Database patching, and it is the first row
        // of the list.
        assertEquals("In Progress - 1", ApiStub.text(activity.getWindow().getDecorView(), R.id.txt_inprogress));
        ListView list = activity.findViewById(R.id.list_maintenance);
        assertEquals("Database patching", ApiStub.text(list.getAdapter().getView(0, null, list), R.id.txt_name));
        List<DayViewDecorator> decorators = ReflectionHelpers.getField(activity.findViewById(R.id.calendarView), "decorators");
        Calendar today = Calendar.getInstance();
        // Calendar months count from zero, so one is added to get the month number that
        // CalendarDay.from takes here.
        CalendarDay day = CalendarDay.from(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        // The calendar view's first decorator, read by reflection, marks days that have a window
        // in progress.
        assertTrue("today is in progress, in red", decorators.get(0).shouldDecorate(day));

        Calendar later = laterMonth();
        // %tF formats the calendar as yyyy-MM-dd, so the body posts a one-hour window, 10:00 to
        // 11:00, on the first day of laterMonth.
        String body = "{\"type\":\"maintenance\",\"element\":{\"title\":\"Rack move\",\"description\":\"Move\",\"hostnames\":[\"che-web-01\"],"
                + "\"from\":\"" + String.format("%tF", later) + " 10:00:00\",\"to\":\"" + String.format("%tF", later) + " 11:00:00\",\"added_time\":\"\",\"added_by\":\"\"}}";
        assertEquals(200, ApiStub.call("POST", "api/maintenance/set", body));
        // Reopens the list so that it reloads and includes the posted window.
        activity = maintenance();
        nextMonth(activity, 2);
        // Two months ahead, the posted window counts as upcoming and nothing is in progress.
        assertEquals("Up Coming - 1", ApiStub.text(activity.getWindow().getDecorView(), R.id.txt_upcoming));
        assertEquals("In Progress - 0", ApiStub.text(activity.getWindow().getDecorView(), R.id.txt_inprogress));
        // Selecting day 2 narrows the count to that day, which has no window; selecting day 1
        // brings the posted window back.
        ApiStub.withText(activity.findViewById(R.id.calendarView), "2").performClick();
        assertEquals("Up Coming - 0", ApiStub.text(activity.getWindow().getDecorView(), R.id.txt_upcoming));
        ApiStub.withText(activity.findViewById(R.id.calendarView), "1").performClick();
        assertEquals("Up Coming - 1", ApiStub.text(activity.getWindow().getDecorView(), R.id.txt_upcoming));
    }

    /**
     * Opens the date and time picker behind the field, sets it and presses OK.
     */
    private static void pick(Addmaintenance activity, int field, Calendar when) {
        activity.findViewById(field).performClick();
        ApiStub.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker date = ApiStub.first(dialog.getWindow().getDecorView(), DatePicker.class);
        // DatePicker takes a zero-based month, which is what Calendar.MONTH already gives, so no
        // adjustment is made.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        TimePicker time = ApiStub.first(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setHour(when.get(Calendar.HOUR_OF_DAY));
        time.setMinute(when.get(Calendar.MINUTE));
        // Waits for the dialog to close so that the next call's check for a showing dialog cannot
        // match this one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ApiStub.until(() -> !dialog.isShowing());
    }

    private static ActivityController<Addmaintenance> addScreen() {
        ActivityController<Addmaintenance> controller = Robolectric.buildActivity(Addmaintenance.class).setup();
        // Waits for the device table to fill, then checks that it holds all 115 devices, the count
        // the picker test relies on.
        ApiStub.until(() -> !DevicesController.with(controller.get()).getitem().isEmpty());
        assertEquals(115, DevicesController.with(controller.get()).getitem().size());
        return controller;
    }

    /**
     * Picks the named devices in the device picker and presses Done.
     */
    private static void selectDevices(ActivityController<Addmaintenance> add, String... hosts) {
        // imgadd2 starts the picker. Robolectric only records started activities, so the picker is
        // built by hand from the recorded intent.
        add.get().findViewById(R.id.imgadd2).performClick();
        Intent intent = shadowOf(add.get()).getNextStartedActivity();
        Adddevices picker = Robolectric.buildActivity(Adddevices.class, intent).setup().get();
        for (String host : hosts) {
            ((EditText) picker.findViewById(R.id.edt_devicesearch)).setText(host);
            ListView available = picker.findViewById(R.id.list_available);
            // The search text narrows the available list, so the row at position 0 is the host
            // just typed.
            available.performItemClick(available.getAdapter().getView(0, null, available), 0, 0);
        }
        picker.findViewById(R.id.txt_done).performClick();
        // Pausing and resuming the form makes it show the selection the picker saved, as the
        // selected list checked by callers shows.
        add.pause().resume();
    }

    @Test
    public void eachCheckOfTheFormShowsItsMessage() {
        Addmaintenance activity = addScreen().get();
        // Each row holds a title, a description and the toast expected after pressing Done. The
        // order follows the form's checks: empty title, special character in the title, special
        // character in the description, empty description, then no devices.
        String[][] steps = {
                {"", "", "Enter Title"},
                {"a/b", "", "Title Should not contains special character"},
                {"Rack move", "50%", "Description Should not contains special character"},
                {"Rack move", "", "Enter Description"},
                {"Rack move", "Move racks", "Add Devices to proceed"}};
        for (String[] step : steps) {
            ((EditText) activity.findViewById(R.id.edt_title)).setText(step[0]);
            ((EditText) activity.findViewById(R.id.edt_description)).setText(step[1]);
            activity.findViewById(R.id.txt_done).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }

        Calendar past = Calendar.getInstance();
        // Yesterday is refused as a start: the toast appears and the from field keeps its earlier
        // text.
        past.add(Calendar.DAY_OF_MONTH, -1);
        String from = ApiStub.text(activity.getWindow().getDecorView(), R.id.txt_from);
        pick(activity, R.id.txt_from, past);
        assertEquals("Select a Valid Date", ShadowToast.getTextOfLatestToast());
        assertEquals(from, ApiStub.text(activity.getWindow().getDecorView(), R.id.txt_from));

        // Start at 12:00 on laterMonth's day and end two hours earlier, at 10:00.
        Calendar start = laterMonth();
        start.set(Calendar.HOUR_OF_DAY, 12);
        start.set(Calendar.MINUTE, 0);
        Calendar before = (Calendar) start.clone();
        before.add(Calendar.HOUR_OF_DAY, -2);
        pick(activity, R.id.txt_from, start);
        pick(activity, R.id.txt_to, before);
        assertEquals("Select a Valid End Date", ShadowToast.getTextOfLatestToast());
        // The refused end leaves the to field at the value set when the start was picked, five
        // minutes after it: 12:05:00 on the same date.
        assertEquals(String.format("%tF 12:05:00", start), ApiStub.text(activity.getWindow().getDecorView(), R.id.txt_to));
    }

    @Test
    public void doneSendsTheWindowWhichThenAppearsInTheList() throws Exception {
        ActivityController<Addmaintenance> add = addScreen();
        Addmaintenance activity = add.get();
        // che-nas-01 becomes the only row of the form's selected list.
        selectDevices(add, "che-nas-01");
        ListView selected = activity.findViewById(R.id.list_selected);
        assertEquals("che-nas-01", ApiStub.text(selected.getAdapter().getView(0, null, selected), R.id.txt_name));
        ((EditText) activity.findViewById(R.id.edt_title)).setText("Storage swap");
        ((EditText) activity.findViewById(R.id.edt_description)).setText("New disks");
        // A window from 09:00 to 11:00 on the third day of laterMonth.
        Calendar start = laterMonth();
        start.set(Calendar.DAY_OF_MONTH, 3);
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 2);
        pick(activity, R.id.txt_from, start);
        pick(activity, R.id.txt_to, end);
        activity.findViewById(R.id.txt_done).performClick();
        // The form finishes itself after the server confirms the insert with this toast.
        ApiStub.until(() -> "Device maintenance inserted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // Opening the form again still finds 115 devices, so sending a window leaves the device
        // table whole.
        addScreen();

        MaintainanceActivity list = maintenance();
        nextMonth(list, 2);
        ListView windows = list.findViewById(R.id.list_maintenance);
        View window = windows.getAdapter().getView(0, null, windows);
        assertEquals("Storage swap", ApiStub.text(window, R.id.txt_name));
        // Both ends fall on the same day, so start's date fills both %tF fields.
        assertEquals(String.format("%tF 09:00:00 - %tF 11:00:00", start, start), ApiStub.text(window, R.id.txt_date));
    }

    @Test
    public void aClashNamesTheHostsThatAlreadyHaveMaintenance() {
        ActivityController<Addmaintenance> add = addScreen();
        Addmaintenance activity = add.get();
        // mum-app-02 already belongs to the in-progress window. With the form's default times
        // kept, the server reports the clash and the alert names that host.
        selectDevices(add, "mum-app-02");
        ((EditText) activity.findViewById(R.id.edt_title)).setText("Second window");
        ((EditText) activity.findViewById(R.id.edt_description)).setText("Overlaps the patching");
        activity.findViewById(R.id.txt_done).performClick();
        ApiStub.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("The following device already has maintenance : mum-app-02",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void thePickerMovesDevicesFiltersAndKeepsOrDropsTheSelection() {
        ActivityController<Addmaintenance> add = addScreen();
        add.get().findViewById(R.id.imgadd2).performClick();
        Intent intent = shadowOf(add.get()).getNextStartedActivity();
        Adddevices picker = Robolectric.buildActivity(Adddevices.class, intent).setup().get();
        View screen = picker.getWindow().getDecorView();
        ListView available = picker.findViewById(R.id.list_available);
        // A row view made while the list is full; it is reused below to see how position 0 redraws
        // once the list is emptied.
        View recycled = available.getAdapter().getView(0, null, available);
        // A null view is enough: the click moves the first available device into the selection,
        // leaving 1 selected and 114 available.
        available.performItemClick(null, 0, 0);
        assertEquals("Selected : 1", ApiStub.text(screen, R.id.txt_selected));
        assertEquals("Available : 114", ApiStub.text(screen, R.id.txt_available));
        ((EditText) picker.findViewById(R.id.edt_devicesearch)).setText("fra-");
        // The filter shows matches over the whole available count: 3 of the 114 names match fra-.
        assertEquals("Filtered : 3 / 114", ApiStub.text(screen, R.id.txt_available));
        ((EditText) picker.findViewById(R.id.edt_devicesearch)).setText("");
        picker.findViewById(R.id.img_selectall).performClick();
        assertEquals("Selected : 115", ApiStub.text(screen, R.id.txt_selected));
        // With every device selected, rebinding the saved row at position 0 yields an empty name.
        assertEquals("", ApiStub.text(available.getAdapter().getView(0, recycled, available), R.id.txt_name));
        picker.findViewById(R.id.img_removeall).performClick();
        assertEquals("Selected : 0", ApiStub.text(screen, R.id.txt_selected));
        ListView selected = picker.findViewById(R.id.list_selected);
        available.performItemClick(null, 0, 0);
        // A device moved across and then clicked in the selected list goes back, leaving 0
        // selected.
        selected.performItemClick(null, 0, 0);
        assertEquals("Selected : 0", ApiStub.text(screen, R.id.txt_selected));

        available.performItemClick(null, 0, 0);
        // Cancel discards the pick, so no device is stored as active.
        picker.findViewById(R.id.txt_cancel).performClick();
        assertEquals(0, DevicesController.with(picker).getitemactive().size());
        picker = Robolectric.buildActivity(Adddevices.class, intent).setup().get();
        ((ListView) picker.findViewById(R.id.list_available)).performItemClick(null, 1, 1);
        picker.findViewById(R.id.txt_done).performClick();
        assertEquals(1, DevicesController.with(picker).getitemactive().size());
        assertEquals("mum-web-02", DevicesController.with(picker).getitemactive().get(0).getHostname());
    }

    @Test
    public void aPickerOpensAtItsFieldsTimeSoConfirmingItKeepsTheWindow() {
        Addmaintenance activity = addScreen().get();
        // substring(0, 17) covers yyyy-MM-dd HH:mm: (10 + 1 + 5 + 1 characters), so only the
        // seconds may differ, and they must come back as 00.
        String to = ApiStub.text(activity.getWindow().getDecorView(), R.id.txt_to);
        activity.findViewById(R.id.txt_to).performClick();
        ApiStub.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ApiStub.until(() -> !dialog.isShowing());
        // No toast means the unchanged end time passed the date checks.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // the picker keeps hours and minutes
        assertEquals(to.substring(0, 17) + "00", ApiStub.text(activity.getWindow().getDecorView(), R.id.txt_to));
    }
}
