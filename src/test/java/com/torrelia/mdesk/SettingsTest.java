/*
 * Tests the settings screen against the stub: the account tab, the satellite switch handed back to
 * the dashboard, and the notification schedules. notifications() opens that tab and waits for it
 * to load. schedules() reads the server's stored state, so after each toggle the tests wait on it
 * until the post lands. One test switches the default zone to Asia/Kolkata and restores UTC
 * afterwards.
 */
package com.torrelia.mdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.torrelia.mdesk.dashboard.MainActivity;
import com.torrelia.mdesk.settings.Addscedular;
import com.torrelia.mdesk.settings.SettingstabActivity;
import com.torrelia.mdesk.settings.db.Outofofficetemp;
import com.torrelia.mdesk.settings.models.Outofofficemodel;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        ApiStub.fresh();
        ApiStub.login();
    }

    private static View screen(Activity activity) {
        // The decor view is the root for ApiStub.text lookups across the whole window.
        return activity.getWindow().getDecorView();
    }

    private static JSONObject schedules() {
        try {
            // Returns the message object of api/schedules. Failures are rethrown unchecked, so
            // callers, including conditions passed to ApiStub.until, need no exception handling.
            return ApiStub.get("api/schedules").getJSONObject("message");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens Settings on its Notifications tab and waits for the schedules to load.
     */
    private static SettingstabActivity notifications() {
        SettingstabActivity settings = Robolectric.buildActivity(SettingstabActivity.class).setup().get();
        settings.findViewById(R.id.txt_notifications).performClick();
        // The all-devices layout becomes visible once the schedules load, so its visibility marks
        // the tab as ready.
        ApiStub.until(() -> settings.findViewById(R.id.lay_alldevices) != null
                && settings.findViewById(R.id.lay_alldevices).getVisibility() == View.VISIBLE);
        return settings;
    }

    @Test
    public void theAccountTabShowsTheLoggedInUser() {
        SettingstabActivity settings = Robolectric.buildActivity(SettingstabActivity.class).setup().get();
        assertEquals(ApiStub.USER, ApiStub.text(screen(settings), R.id.txt_username));
    }

    @Test
    public void theSatelliteSwitchClosesSettingsAndChangesTheMapType() {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        // googleMap is read by reflection from the map fragment; waiting for it means the map
        // exists before its type is checked below.
        ApiStub.until(() -> ReflectionHelpers.getField(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame), "googleMap") != null);
        dashboard.findViewById(R.id.linSettings).performClick();
        // Settings is started for a result, and the recorded request is reused both to build it
        // and later to deliver the result.
        Intent intent = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        SettingstabActivity settings = Robolectric.buildActivity(SettingstabActivity.class, intent).setup().get();
        settings.findViewById(R.id.txt_general).performClick();
        ApiStub.until(() -> settings.findViewById(R.id.lblVersion) != null);
        assertEquals("2.2.8", ApiStub.text(screen(settings), R.id.lblVersion));
        ((ToggleButton) settings.findViewById(R.id.mapToggle)).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(dashboard).receiveResult(intent, Activity.RESULT_OK, new Intent());
        GoogleMap map = ReflectionHelpers.getField(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame), "googleMap");
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
    }

    @Test
    public void theNotificationsTabShowsTheLoadedSchedules() {
        SettingstabActivity settings = notifications();
        // In the loaded data the all-devices scheduler is on and the tagged one off, so the tagged
        // layout stays gone; Do Not Disturb and out-of-office are off.
        assertTrue(((ToggleButton) settings.findViewById(R.id.tgl_alldevices)).isChecked());
        assertFalse(((ToggleButton) settings.findViewById(R.id.tgl_taggeddevices)).isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.txt_all_mon_on).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.txt_all_sun_off).getVisibility());
        assertEquals("default", ApiStub.text(screen(settings), R.id.txt_all_sound));
        assertEquals("siren", ApiStub.text(screen(settings), R.id.txt_tag_sound));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.txt_tag_sat_on).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.lay_taggeddevices).getVisibility());
        assertFalse(((ToggleButton) settings.findViewById(R.id.tgl_dnd)).isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.lay_outofoffice).getVisibility());
    }

    @Test
    public void switchingModeDoNotDisturbOrOutOfOfficePostsTheChange() throws Exception {
        SettingstabActivity settings = notifications();
        settings.findViewById(R.id.tgl_taggeddevices).performClick();
        ApiStub.until(() -> settings.findViewById(R.id.lay_taggeddevices).getVisibility() == View.VISIBLE);
        // The server must show the switch from all to tagged: schedulerall false and schedulertag
        // true.
        ApiStub.until(() -> !schedules().optBoolean("schedulerall") && schedules().optBoolean("schedulertag"));
        settings.findViewById(R.id.tgl_dnd).performClick();
        ApiStub.until(() -> schedules().optBoolean("donotdisturb"));
        // Do Not Disturb locks the scheduler toggles, as the disabled all-devices toggle shows.
        assertFalse(settings.findViewById(R.id.tgl_alldevices).isEnabled());
        settings.findViewById(R.id.tgl_outofoffice).performClick();
        ApiStub.until(() -> schedules().optBoolean("scheduleroutofoffice"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lay_outofoffice).getVisibility());
    }

    @Test
    public void theOutOfOfficeDaysPickedForAMonthArePostedAndTheMonthShowsOn() throws Exception {
        SettingstabActivity settings = notifications();
        settings.findViewById(R.id.tgl_outofoffice).performClick();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // Lowercased short English month names form the view id prefix, as in txt_mar_off; July's
        // ids use jly instead of jul.
        String month = new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[next.get(Calendar.MONTH)].toLowerCase(Locale.ROOT);
        String prefix = "txt_" + (month.equals("jul") ? "jly" : month);
        // getIdentifier finds the ids by name at run time, since which month is next depends on
        // today.
        int off = settings.getResources().getIdentifier(prefix + "_off", "id", settings.getPackageName());
        int on = settings.getResources().getIdentifier(prefix + "_on", "id", settings.getPackageName());
        // The month's off label opens a calendar dialog; picking days 10 and 11 and pressing done
        // switches the label to on.
        settings.findViewById(off).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        View grid = calendar.findViewById(R.id.calendarView);
        ApiStub.withText(grid, "10").performClick();
        ApiStub.withText(grid, "11").performClick();
        calendar.findViewById(R.id.btn_adddone).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(on).getVisibility());
        ApiStub.until(() -> schedules().optJSONObject("outofoffice").optJSONArray("outofofficeSchedules").length() == 2);
        // The month has no leading zero, and the year comes from next, so December rolls over to
        // January of the following year; a month of 3 gives a middle part of -3-10 00:00:00.
        assertEquals(next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-10 00:00:00",
                schedules().getJSONObject("outofoffice").getJSONArray("outofofficeSchedules").getJSONObject(0).getString("from"));
    }

    @Test
    public void aScheduleOpensTheEditorWhoseSavedChangesShowOnReturn() throws Exception {
        SettingstabActivity settings = notifications();
        settings.findViewById(R.id.lay_alldevices).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The intent carries the schedule's stored values: a from time of 03:30:00 and Monday on.
        assertEquals("03:30:00", intent.getStringExtra("fromtime"));
        assertTrue(intent.getBooleanExtra("mon", false));
        Addscedular editor = Robolectric.buildActivity(Addscedular.class, intent).setup().get();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.txt_mon_on).getVisibility());
        // Clicking Saturday's off label turns Saturday on, and rel_app adds the app event to
        // device and service, as the posted events show.
        editor.findViewById(R.id.txt_sat_off).performClick();
        editor.findViewById(R.id.rel_app).performClick();
        editor.findViewById(R.id.txt_to).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets 18:15 before OK, so the Saturday entry is posted with a to time of
        // 18:15:00.
        picker.updateTime(18, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        editor.findViewById(R.id.btn_adddone).performClick();
        ApiStub.until(() -> editor.isFinishing());
        JSONObject saturday = schedules().getJSONObject("all").getJSONArray("sat").getJSONObject(0);
        assertEquals("18:15:00", saturday.getString("to"));
        assertEquals("[\"device\",\"service\",\"app\"]", saturday.getJSONArray("events").toString());

        // After saving, the editor starts a new SettingstabActivity, which is built from that
        // intent and must show Saturday on once it reloads.
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(SettingstabActivity.class.getName(), back.getComponent().getClassName());
        SettingstabActivity again = Robolectric.buildActivity(SettingstabActivity.class, back).setup().get();
        again.findViewById(R.id.txt_notifications).performClick();
        ApiStub.until(() -> again.findViewById(R.id.txt_all_sat_on) != null
                && again.findViewById(R.id.txt_all_sat_on).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withBothSchedulersOffTheLoadedScreenPostsNoSchedulerOn() throws Exception {
        // Both schedulers are switched off on the server before the screen opens.
        assertEquals(200, ApiStub.call("POST", "api/scheduler/all?status=false", null));
        SettingstabActivity settings = notifications();
        // Waits 1.5 seconds by polling the clock, giving the loaded screen time to post any
        // change; the toggle and the server must both still say off.
        long end = System.currentTimeMillis() + 1500;
        ApiStub.until(() -> System.currentTimeMillis() > end);
        assertFalse(((ToggleButton) settings.findViewById(R.id.tgl_alldevices)).isChecked());
        assertFalse(schedules().optBoolean("schedulerall"));
    }

    @Test
    public void theEditorsTimePickerOpensAtTheLocalTimeItShows() {
        // The zone changes before the screen loads, so the stored 03:30:00 is shown in local time:
        // 03:30 plus the 5:30 offset gives 09:00 AM.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            SettingstabActivity settings = notifications();
            settings.findViewById(R.id.lay_alldevices).performClick();
            Addscedular editor = Robolectric.buildActivity(Addscedular.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            assertEquals("09:00 AM", ApiStub.text(screen(editor), R.id.txt_from));
            editor.findViewById(R.id.txt_from).performClick();
            ShadowTimePickerDialog picker = shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog());
            // The picker opens at hour 9, minute 0, the local time shown, not the stored 3:30.
            assertEquals(9, picker.getHourOfDay());
            assertEquals(0, picker.getMinute());
        } finally {
            // Restores the UTC default so the zone change does not carry into later tests.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        }
    }

    @Test
    public void outOfOfficeDaysCountWhateverTheCaseOfTheirStatus() {
        Outofofficemodel day = new Outofofficemodel();
        day.setYear("2027");
        day.setMonth("3");
        day.setDay("4");
        // A capitalised Active must still count: one day in month 3 of 2027 and one active item.
        day.setStatus("Active");
        ArrayList<Outofofficemodel> days = new ArrayList<>();
        days.add(day);
        Outofofficetemp.with(RuntimeEnvironment.getApplication()).addItem(days);
        assertEquals(1, Outofofficetemp.with(RuntimeEnvironment.getApplication()).getitemdate("2027", "3"));
        assertEquals(1, Outofofficetemp.with(RuntimeEnvironment.getApplication()).getitemactive().size());
    }
}
