/*
 * Shows maintenance windows on a month calendar and in a list split into in-progress, upcoming and
 * completed tabs. callmaintenance fetches every entry from the server through ServiceHelper, using
 * the IServiceResult built in initVolleyCallback, which must exist first. That callback parses the
 * reply, converts UTC times to local time, sorts each entry into a bucket by comparing it with the
 * current time, and expands it into one row per calendar day. The rows go to MaintenanceController
 * and the calendar gets coloured day markers. populatedata then reads back the rows for a date
 * range and fills the tab lists. Month changes and day taps query the stored rows again, tab
 * clicks reuse the lists already filled, and onResume fetches everything anew.
 */
package com.torrelia.mdesk.maintenance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.maintenance.adapter.CustomAdaptermyvisits;
import com.torrelia.mdesk.maintenance.db.MaintenanceController;
import com.torrelia.mdesk.maintenance.decorator.EventDecorator;
import com.torrelia.mdesk.maintenance.models.Maintenancemodels;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.utils.AppDialogs;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;
import com.torrelia.mdesk.utils.Utils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//this will show calendar page
//this class will get the all maintenance data from server

public class MaintainanceActivity extends AppCompatActivity {

    private static final String TAG = MaintainanceActivity.class.getName();


    ImageView imgback, imgadd;

    MaterialCalendarView calendarView;

    /**
     * Days to mark on the calendar for each bucket; they are refilled from each non-empty server
     * reply and handed to EventDecorator instances.
     */
    ArrayList<CalendarDay> dates_inprogress = new ArrayList<>();
    ArrayList<CalendarDay> dates_upcomming = new ArrayList<>();
    ArrayList<CalendarDay> dates_completed = new ArrayList<>();

    /**
     * list_maintenance shows the selected tab's rows and txt_maintenance is the empty-state view;
     * each place that changes them shows one and hides the other.
     */
    ListView list_maintenance;
    /**
     * Tab labels that act as buttons and, after populatedata, carry each bucket's entry count.
     */
    TextView txt_inprogress, txt_upcoming, txt_completed;
    LinearLayout txt_maintenance;


    /**
     * Shown when a fetch starts and cancelled by each of the three request callbacks.
     */
    public ProgressDialog pDialog;

    /**
     * Parses day strings of the form yyyy-MM-dd in the device time zone, giving a Date at local
     * midnight of that day.
     */
    SimpleDateFormat df1;


    /**
     * serviceHelper is rebuilt on every fetch, while iServiceResult is built once in
     * initVolleyCallback and passed to each new helper.
     */
    public ServiceHelper serviceHelper;
    public IServiceResult iServiceResult;

    /**
     * Replaced with a new adapter whenever the visible list changes, never updated in place.
     */
    CustomAdaptermyvisits adapter;

    /**
     * Rows per bucket for the date range last passed to populatedata; the tab listeners show these
     * lists without querying again.
     */
    ArrayList<Maintenancemodels> list_inprogress = new ArrayList<>();
    ArrayList<Maintenancemodels> list_upcomming = new ArrayList<>();
    ArrayList<Maintenancemodels> list_completed = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the title bar and goes fullscreen; requestWindowFeature has to run before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_maintainance);

        // One dialog, created here and reused by every fetch.
        pDialog = Utils.getDialog(this);

        imgback = findViewById(R.id.imgback);
        imgadd = findViewById(R.id.imgadd);
        txt_inprogress = findViewById(R.id.txt_inprogress);
        txt_upcoming = findViewById(R.id.txt_upcoming);
        txt_completed = findViewById(R.id.txt_completed);
        txt_maintenance = findViewById(R.id.txt_maintenance);
        list_maintenance = findViewById(R.id.list_maintenance);
        calendarView = findViewById(R.id.calendarView);


        df1 = new SimpleDateFormat("yyyy-MM-dd");
        // When the user pages to another month, the rows for that whole month are loaded.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

                // CalendarDay months here count from 1 (getDates builds them with Calendar.MONTH +
                // 1), while Calendar counts from 0, so one is subtracted.
                int month=date.getMonth()-1;
                int year=date.getYear();
                int day=date.getDay();

                // End of range: move to day 1 of the following month, set 23:59:59, then step back
                // one day. This gives the last day of the shown month at 23:59:59 whatever its
                // length; for a 30-day month it is day 30 at 23:59:59.
                Calendar calender_to = Calendar.getInstance();
                calender_to.set(Calendar.MONTH,month);
                calender_to.set(Calendar.YEAR,year);
                calender_to.set(calender_to.DAY_OF_MONTH, 1);
                calender_to.add(Calendar.MONTH, 1);
                calender_to.set(Calendar.HOUR_OF_DAY,23);
                calender_to.set(Calendar.MINUTE,59);
                calender_to.set(Calendar.SECOND,59);
                calender_to.add(Calendar.DAY_OF_MONTH,-1);
                Date toDate= calender_to.getTime();

                // Start of range: day 1 of the shown month at 00:00:00.000.
                Calendar calender_from = Calendar.getInstance();
                calender_from.set(Calendar.MONTH,month);
                calender_from.set(Calendar.YEAR,year);
                calender_from.set(calender_from.DAY_OF_MONTH, 1);
                calender_from.set(Calendar.HOUR_OF_DAY,0);
                calender_from.set(Calendar.MINUTE,0);
                calender_from.set(Calendar.SECOND,0);
                calender_from.set(Calendar.MILLISECOND,0);

                Date fromDate =calender_from.getTime();

                populatedata(fromDate, toDate);


            }
        });

        // When a day is tapped, only that day's rows are loaded.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {


                int month=date.getMonth()-1;
                int year=date.getYear();
                int day=date.getDay();

                // calender_to ends one day before the tapped day at 23:59:59, and calender_from is
                // the tapped day itself at 23:59:59. Milliseconds are not reset on either, so both
                // keep the current millisecond.
                Calendar calender_to = Calendar.getInstance();
                calender_to.set(Calendar.MONTH,month);
                calender_to.set(Calendar.YEAR,year);
                calender_to.set(Calendar.DAY_OF_MONTH,day);
                calender_to.set(Calendar.HOUR_OF_DAY,23);
                calender_to.set(Calendar.MINUTE,59);
                calender_to.set(Calendar.SECOND,59);
                calender_to.add(Calendar.DAY_OF_MONTH,-1);
                Date toDate= calender_to.getTime();

                Calendar calender_from = Calendar.getInstance();
                calender_from.set(Calendar.MONTH,month);
                calender_from.set(Calendar.YEAR,year);
                calender_from.set(Calendar.DAY_OF_MONTH,day);
                calender_from.set(Calendar.HOUR_OF_DAY,23);
                calender_from.set(Calendar.MINUTE,59);
                calender_from.set(Calendar.SECOND,59);

                Date fromDate =calender_from.getTime();

                // The earlier time, held in toDate, is passed first. Tapping the 15th queries from
                // the 14th at 23:59:59 to the 15th at 23:59:59, a span that contains local
                // midnight of the 15th, the time each day row carries in its date field.
                populatedata(toDate, fromDate);



            }
        });


        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // Opens Addmaintenance; when it closes, onResume fetches again so a new entry shows up.
        imgadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filterpage = new Intent(MaintainanceActivity.this, Addmaintenance.class);
                startActivity(filterpage);

            }
        });

        // Highlights the in-progress tab and shows its list, or shows the empty view when that
        // bucket has no rows in the range last loaded.
        txt_inprogress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_inprogress();
                if (list_inprogress.size() > 0) {
                    adapter = new CustomAdaptermyvisits(MaintainanceActivity.this, list_inprogress);
                    list_maintenance.setAdapter(adapter);
                    list_maintenance.setVisibility(View.VISIBLE);
                    txt_maintenance.setVisibility(View.GONE);
                } else {
                    list_maintenance.setVisibility(View.GONE);
                    txt_maintenance.setVisibility(View.VISIBLE);


                }


            }
        });

        // Same as the in-progress tab, using the upcoming bucket.
        txt_upcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_upcoming();
                if (list_upcomming.size() > 0) {
                    adapter = new CustomAdaptermyvisits(MaintainanceActivity.this, list_upcomming);
                    list_maintenance.setAdapter(adapter);
                    list_maintenance.setVisibility(View.VISIBLE);
                    txt_maintenance.setVisibility(View.GONE);
                } else {
                    list_maintenance.setVisibility(View.GONE);
                    txt_maintenance.setVisibility(View.VISIBLE);


                }
            }
        });
        // Same as the in-progress tab, using the completed bucket.
        txt_completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_completed();
                if (list_completed.size() > 0) {
                    adapter = new CustomAdaptermyvisits(MaintainanceActivity.this, list_completed);
                    list_maintenance.setAdapter(adapter);
                    list_maintenance.setVisibility(View.VISIBLE);
                    txt_maintenance.setVisibility(View.GONE);
                } else {
                    list_maintenance.setVisibility(View.GONE);
                    txt_maintenance.setVisibility(View.VISIBLE);


                }
            }
        });



        // Must run before callmaintenance, because callmaintenance hands iServiceResult to the new
        // ServiceHelper.
        initVolleyCallback();

        callmaintenance();
    }

    /**
     * Runs the default back handling and then finishes the activity; the back arrow in the header
     * also goes through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Starts the fetch of all maintenance entries; the results arrive in iServiceResult.
     */
    public void callmaintenance() {

        pDialog.show();
        // The base address comes from the stored API type setting, with the fixed maintenance path
        // appended.
        String url = SharedPreferenceUtil.getapitype()+UrlConstants.maintenancegetall;
        serviceHelper = new ServiceHelper(iServiceResult,MaintainanceActivity.this);
        // "GETMaintainance" is the requester tag that the callbacks receive and log.
        serviceHelper.getData("GETMaintainance", url, null, false);


    }


    //initialize the callback event of volley
    void initVolleyCallback() {
        // One callback object handles success, error and completion of the fetch, and each of the
        // three paths cancels pDialog.
        iServiceResult = new IServiceResult() {
            @Override
            public void notifySuccess(String requester, String response) {
                Log.d(TAG, "Volley requester " + requester);
                Log.d(TAG, "Volley JSON GET" + response);

                Utils.cancelDialog(pDialog);


                // A null body skips all processing, so the calendar and the lists stay as they
                // were.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        try {
                            // Entries sit under "message". A missing key or field throws here or
                            // in the loop, and the outer catch then drops the whole reply, because
                            // rows are only stored after the loop.
                            JSONArray jsonArray = jsonObject.getJSONArray("message");


                            ArrayList<Maintenancemodels> list = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                Maintenancemodels model = new Maintenancemodels();
                                JSONObject object = jsonArray.getJSONObject(i);
                                // title, description, from, to and hostnames are all required;
                                // getString and getJSONArray throw when one is missing.
                                String name=object.getString("title");
                                String description=object.getString("description");
                                String fromdate=object.getString("from");
                                String todate=object.getString("to");


                                // Server times are read as UTC in the form yyyy-MM-dd HH:mm:ss and
                                // rewritten in the device zone. For example, 10:00:00 UTC on a
                                // device at UTC+2 becomes 12:00:00 local, while the epoch millis
                                // keep the instant itself.
                                SimpleDateFormat formatterUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                formatterUTC.setTimeZone(TimeZone.getTimeZone("UTC"));

                                SimpleDateFormat formatterLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                formatterLocal.setTimeZone(TimeZone.getDefault());

                                // Both times are parsed before either is assigned. If either
                                // fails, both millis stay 0 and both strings keep the raw server
                                // text. An end time of 0 is before now, so such an entry lands in
                                // completed.
                                long fromTime = 0;
                                long toTime = 0;

                                try {
                                    Date dateUTC = formatterUTC.parse(fromdate);
                                    Date dateUTCToDate = formatterUTC.parse(todate);

                                    fromdate = formatterLocal.format(dateUTC);
                                    fromTime = dateUTC.getTime();

                                    todate = formatterLocal.format(dateUTCToDate);
                                    toTime = dateUTCToDate.getTime();



                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                }


                                // Host names are kept as the JSON array's own text, for example
                                // ["a","b"].
                                JSONArray hostnames=object.getJSONArray("hostnames");

                                String hoststring=hostnames.toString();

                                model.setName(name);
                                model.setDescription(description);
                                model.setFrodate(fromdate);
                                model.setTodate(todate);
                                model.setHstname(hoststring);
                                model.setFromdatetime(fromTime);
                                model.setTodatetime(toTime);
                                list.add(model);


                            }

                            // With no entries, nothing is stored and the calendar markers and tab
                            // lists keep their previous state.
                            if (list.size() > 0) {


                                // Holds one row for each day an entry spans, each row tagged with
                                // the entry's index so that populatedata can tell rows of the same
                                // entry apart.
                                ArrayList<Maintenancemodels> dayRows = new ArrayList<>();
                                // Cleared here so that repeated fetches do not pile up marked
                                // days.
                                dates_inprogress.clear();
                                dates_upcomming.clear();
                                dates_completed.clear();

                                for (int i = 0; i < list.size(); i++) {

                                    Maintenancemodels maintenancemodel = list.get(i);

                                    // Read once per entry, so each entry is bucketed against the
                                    // time at which it is checked.
                                    long nowdate = System.currentTimeMillis();


                                    Date dated = null;


                                    // Keeps only the local day, the part before the space in
                                    // "yyyy-MM-dd HH:mm:ss".
                                    StringTokenizer st_new = new StringTokenizer(maintenancemodel.getTodate(), " ");
                                    String dated_to = st_new.nextToken();

                                    StringTokenizer st_new2 = new StringTokenizer(maintenancemodel.getFrodate(), " ");
                                    String dated_from = st_new2.nextToken();


                                    // An entry that ends at or after now is upcoming if it starts
                                    // after now and in progress otherwise; one that ended before
                                    // now is completed. With now at 12:00, a 13:00 to 15:00 window
                                    // is upcoming, 11:00 to 15:00 is in progress, and 09:00 to
                                    // 11:00 is completed.
                                    if (maintenancemodel.getTodatetime() >= nowdate) {

                                        if (maintenancemodel.getFromdatetime() > nowdate) {

                                            //upcomming

                                            try {
                                                // An entry that starts and ends on the same local
                                                // day gets a single row. Its yyyy-MM-dd parts build
                                                // the CalendarDay, with the month kept as 1 to 12.
                                                if (dated_from.equals(dated_to)) {

                                                    StringTokenizer st_todate3 = new StringTokenizer(dated_from, "-");

                                                    String year = st_todate3.nextToken();
                                                    String month = st_todate3.nextToken();
                                                    String day = st_todate3.nextToken();

                                                     int year1 = Integer.parseInt(year);
                                                     int month1 = Integer.parseInt(month);
                                                     int date = Integer.parseInt(day);

                                                    CalendarDay calDay = CalendarDay.from(year1, month1, date);
                                                    dates_upcomming.add(calDay);

                                                    try {
                                                        // Gives local midnight of that day; if parsing
                                                        // fails, dated stays null for this row.
                                                        dated = df1.parse(dated_from);


                                                    } catch (ParseException ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    // A copy of the entry carrying the day it falls on
                                                    // and its index i, which is the form
                                                    // MaintenanceController stores.
                                                    Maintenancemodels modelformat = new Maintenancemodels();

                                                    modelformat.setName(maintenancemodel.getName());
                                                    modelformat.setDescription(maintenancemodel.getDescription());
                                                    modelformat.setFrodate(maintenancemodel.getFrodate());
                                                    modelformat.setTodate(maintenancemodel.getTodate());
                                                    modelformat.setHstname(maintenancemodel.getHstname());
                                                    modelformat.setFromdatetime(maintenancemodel.getFromdatetime());
                                                    modelformat.setTodatetime(maintenancemodel.getTodatetime());

                                                    modelformat.setDate(dated);
                                                    modelformat.setValue(i);
                                                    dayRows.add(modelformat);

                                                } else {


                                                    // A multi-day entry is expanded into every day from
                                                    // its start to its end inclusive, and each day is
                                                    // marked and stored as its own row.
                                                    ArrayList<CalendarDay> list_upcomingdates = getDates(dated_from, dated_to);

                                                    dates_upcomming.addAll(list_upcomingdates);

                                                    for (int j = 0; j < list_upcomingdates.size(); j++) {

                                                        CalendarDay calDay = list_upcomingdates.get(j);

                                                        int year = calDay.getYear();
                                                        int month = calDay.getMonth();
                                                        int day = calDay.getDay();

                                                        // Builds the day text without zero padding; day 5 of
                                                        // month 3 reads year-3-5. df1 still parses it
                                                        // because dashes separate the fields, and the month
                                                        // is already counted from 1 as MM expects.
                                                        String dated_calendar = year + "-" + month + "-" + day;

                                                        try {
                                                            dated = df1.parse(dated_calendar);


                                                        } catch (ParseException ex) {
                                                            ex.printStackTrace();
                                                            dated = null;
                                                        }

                                                        Maintenancemodels modelformat = new Maintenancemodels();

                                                        modelformat.setName(maintenancemodel.getName());
                                                        modelformat.setDescription(maintenancemodel.getDescription());
                                                        modelformat.setFrodate(maintenancemodel.getFrodate());
                                                        modelformat.setTodate(maintenancemodel.getTodate());
                                                        modelformat.setHstname(maintenancemodel.getHstname());
                                                        modelformat.setFromdatetime(maintenancemodel.getFromdatetime());
                                                        modelformat.setTodatetime(maintenancemodel.getTodatetime());
                                                        modelformat.setDate(dated);
                                                        modelformat.setValue(i);
                                                        dayRows.add(modelformat);

                                                    }

                                                }
                                            } catch (Exception e) {
                                                // A failure while expanding this entry is logged and
                                                // the remaining entries are still processed; any
                                                // days and rows added before the failure stay in
                                                // place.
                                                e.printStackTrace();
                                            }


                                        } else {

                                            //inprogress

                                            try {

                                                // Same single-day and multi-day expansion as in the
                                                // upcoming branch, feeding dates_inprogress instead.
                                                if (dated_from.equals(dated_to)) {

                                                    StringTokenizer st_todate3 = new StringTokenizer(dated_from, "-");

                                                    String year = st_todate3.nextToken();
                                                    String month = st_todate3.nextToken();
                                                    String day = st_todate3.nextToken();

                                                    int year1 = Integer.parseInt(year);
                                                    int month1 = Integer.parseInt(month);
                                                    int date = Integer.parseInt(day);

                                                    CalendarDay calDay = CalendarDay.from(year1, month1, date);
                                                    dates_inprogress.add(calDay);

                                                    try {
                                                        dated = df1.parse(dated_from);


                                                    } catch (ParseException ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    Maintenancemodels modelformat = new Maintenancemodels();

                                                    modelformat.setName(maintenancemodel.getName());
                                                    modelformat.setDescription(maintenancemodel.getDescription());
                                                    modelformat.setFrodate(maintenancemodel.getFrodate());
                                                    modelformat.setTodate(maintenancemodel.getTodate());
                                                    modelformat.setHstname(maintenancemodel.getHstname());
                                                    modelformat.setFromdatetime(maintenancemodel.getFromdatetime());
                                                    modelformat.setTodatetime(maintenancemodel.getTodatetime());

                                                    modelformat.setDate(dated);
                                                    modelformat.setValue(i);
                                                    dayRows.add(modelformat);

                                                } else {


                                                    ArrayList<CalendarDay> list_inprogressdates = getDates(dated_from, dated_to);

                                                    dates_inprogress.addAll(list_inprogressdates);

                                                    for (int j = 0; j < list_inprogressdates.size(); j++) {

                                                        CalendarDay calDay = list_inprogressdates.get(j);

                                                        int year = calDay.getYear();
                                                        int month = calDay.getMonth();
                                                        int day = calDay.getDay();

                                                        String dated_calendar = year + "-" + month + "-" + day;

                                                        try {
                                                            dated = df1.parse(dated_calendar);


                                                        } catch (ParseException ex) {
                                                            ex.printStackTrace();
                                                            dated = null;
                                                        }

                                                        Maintenancemodels modelformat = new Maintenancemodels();

                                                        modelformat.setName(maintenancemodel.getName());
                                                        modelformat.setDescription(maintenancemodel.getDescription());
                                                        modelformat.setFrodate(maintenancemodel.getFrodate());
                                                        modelformat.setTodate(maintenancemodel.getTodate());
                                                        modelformat.setHstname(maintenancemodel.getHstname());
                                                        modelformat.setFromdatetime(maintenancemodel.getFromdatetime());
                                                        modelformat.setTodatetime(maintenancemodel.getTodatetime());
                                                        modelformat.setDate(dated);
                                                        modelformat.setValue(i);
                                                        dayRows.add(modelformat);

                                                    }

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    } else

                                    {

                                        //completed

                                        try {
                                            // Same expansion again, feeding dates_completed.
                                            if (dated_from.equals(dated_to)) {

                                                StringTokenizer st_todate3 = new StringTokenizer(dated_from, "-");

                                                String year = st_todate3.nextToken();
                                                String month = st_todate3.nextToken();
                                                String day = st_todate3.nextToken();

                                                int year1 = Integer.parseInt(year);
                                                int month1 = Integer.parseInt(month);
                                                int date = Integer.parseInt(day);

                                                CalendarDay calDay = CalendarDay.from(year1, month1, date);
                                                dates_completed.add(calDay);

                                                try {
                                                    dated = df1.parse(dated_from);


                                                } catch (ParseException ex) {
                                                    ex.printStackTrace();
                                                }

                                                Maintenancemodels modelformat = new Maintenancemodels();

                                                modelformat.setName(maintenancemodel.getName());
                                                modelformat.setDescription(maintenancemodel.getDescription());
                                                modelformat.setFrodate(maintenancemodel.getFrodate());
                                                modelformat.setTodate(maintenancemodel.getTodate());
                                                modelformat.setHstname(maintenancemodel.getHstname());
                                                modelformat.setFromdatetime(maintenancemodel.getFromdatetime());
                                                modelformat.setTodatetime(maintenancemodel.getTodatetime());

                                                modelformat.setDate(dated);
                                                modelformat.setValue(i);
                                                dayRows.add(modelformat);

                                            } else {


                                                ArrayList<CalendarDay> list_completeddates = getDates(dated_from, dated_to);

                                                dates_completed.addAll(list_completeddates);

                                                for (int j = 0; j < list_completeddates.size(); j++) {

                                                    CalendarDay calDay = list_completeddates.get(j);

                                                    int year = calDay.getYear();
                                                    int month = calDay.getMonth();
                                                    int day = calDay.getDay();

                                                    String dated_calendar = year + "-" + month + "-" + day;

                                                    try {
                                                        dated = df1.parse(dated_calendar);


                                                    } catch (ParseException ex) {
                                                        ex.printStackTrace();
                                                        dated = null;
                                                    }

                                                    Maintenancemodels modelformat = new Maintenancemodels();

                                                    modelformat.setName(maintenancemodel.getName());
                                                    modelformat.setDescription(maintenancemodel.getDescription());
                                                    modelformat.setFrodate(maintenancemodel.getFrodate());
                                                    modelformat.setTodate(maintenancemodel.getTodate());
                                                    modelformat.setHstname(maintenancemodel.getHstname());
                                                    modelformat.setFromdatetime(maintenancemodel.getFromdatetime());
                                                    modelformat.setTodatetime(maintenancemodel.getTodatetime());
                                                    modelformat.setDate(dated);
                                                    modelformat.setValue(i);
                                                    dayRows.add(modelformat);

                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }

                                }

                                Log.d(TAG,"list size "+list.size());
                                Log.d(TAG,"dayRows size "+dayRows.size());


                                // Hands every day row to MaintenanceController in one call;
                                // populatedata later reads them back by date range.
                                MaintenanceController.with(MaintainanceActivity.this).createAllmaintenance(dayRows);


                                // Colours per bucket are red for in progress, orange for upcoming
                                // and gray for completed. They replace the decorators of the
                                // previous response.
                                calendarView.removeDecorators();
                                calendarView.addDecorator(new EventDecorator(getDrawable(R.drawable.roundred), dates_inprogress));

                                calendarView.addDecorator(new EventDecorator(getDrawable(R.drawable.roundorange), dates_upcomming));

                                calendarView.addDecorator(new EventDecorator(getDrawable(R.drawable.roundgray), dates_completed));


                                //populate data
                                Date nowdate = new Date();
                                // The initial range is the current month. Adding a month, going to
                                // day 1, setting 23:59:59 and stepping back a day gives the last
                                // day of this month.
                                Calendar calender_to = Calendar.getInstance();
                                calender_to.setTime(nowdate);
                                calender_to.add(Calendar.MONTH, 1);
                                calender_to.set(Calendar.DAY_OF_MONTH, 1);
                                calender_to.set(Calendar.HOUR_OF_DAY,23);
                                calender_to.set(Calendar.MINUTE,59);
                                calender_to.set(Calendar.SECOND,59);
                                calender_to.add(Calendar.DAY_OF_MONTH,-1);
                                Date toDate= calender_to.getTime();

                                // Start of range: day 1 of the current month at 00:00:00.000.
                                Calendar calender_from = Calendar.getInstance();
                                calender_from.setTime(nowdate);
                                calender_from.set(Calendar.DAY_OF_MONTH, 1);
                                calender_from.set(Calendar.HOUR_OF_DAY,0);
                                calender_from.set(Calendar.MINUTE,0);
                                calender_from.set(Calendar.SECOND,0);
                                calender_from.set(Calendar.MILLISECOND,0);



                                Date fromDate =calender_from.getTime();

                                // Fills the tabs for the current month, based on the present time
                                // rather than on which month the calendar shows.
                                populatedata(fromDate, toDate);


                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }




                    } catch (JSONException e) {

                        e.printStackTrace();

                    }
                }


            }

            @Override
            public void notifyError(String requester, String error) {
                Log.d(TAG, "Volley requester " + requester);
                Log.d(TAG, "Volley GET " + error);

                Utils.cancelDialog(pDialog);

                // The error text is first read as JSON with a "message" field. When it is null, is
                // not JSON or lacks that field, a fixed connectivity message is used instead.
                String err_msg = null;

                if (error != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(error);
                        err_msg = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        err_msg = "Sorry! Try after sometime or check your internet connectivity";
                    }

                } else {
                    err_msg = "Sorry! Try after sometime or check your internet connectivity";
                }

                // The message is shown in an alert titled with the app name.
                AppDialogs.showAlertDialog(MaintainanceActivity.this, MaintainanceActivity.this.getResources().getString(R.string.app_name), err_msg);

            }

            // Cancels pDialog again, so the dialog closes however the request ends.
            @Override
            public void onRequestComplete(String requester) {
                Utils.cancelDialog(pDialog);
            }
        };
    }

    /**
     * Fetches again each time the screen comes back to the foreground, for example after
     * Addmaintenance closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        callmaintenance();

    }

    /**
     * Loads the stored day rows for fromdate to todate and sorts them into the three tab lists by
     * comparing them with the current time. It then updates the tab counts and shows the first
     * bucket that has rows.
     */
    public void populatedata(   Date fromdate,  Date todate){


        // The rows come from MaintenanceController, as stored by the last successful fetch.
        ArrayList<Maintenancemodels> list = new ArrayList<>();
        list.addAll(MaintenanceController.with(MaintainanceActivity.this).getmaintenancedate(fromdate,todate));
        list_completed.clear();
        list_upcomming.clear();
        list_inprogress.clear();


        // val holds the entry index of the previous row; -1 matches no index, because indexes
        // start at 0.
        int val = -1;

        for (int i = 0; i < list.size(); i++) {

            Maintenancemodels model_get = list.get(i);

            int value = model_get.getValue();

            // A row is skipped only when its value equals that of the row just before it, so a
            // multi-day entry counts once when its rows come back next to each other. Values
            // 0,0,0,1 give two entries, while values 0,1,0 give three.
            if (value != val) {

                // date comparision

                long nowdate = System.currentTimeMillis();

                // The bucket is recomputed against the current time, so it can differ from the
                // bucket used for the calendar marker if time has passed since the fetch.
                if (model_get.getTodatetime() >= nowdate) {

                    if (model_get.getFromdatetime() > nowdate) {

                        //upcomming
                        list_upcomming.add(model_get);


                    } else {

                        //inprogress
                        list_inprogress.add(model_get);
                    }
                } else {

                    //completed
                    list_completed.add(model_get);

                }

                // Records this entry's index, so that its following adjacent rows are skipped.
                val = value;

            }
        }


        // The counts are distinct entries after skipping, not day rows.
        txt_inprogress.setText("In Progress - " + list_inprogress.size());
        txt_upcoming.setText("Up Coming - " + list_upcomming.size());
        txt_completed.setText("Completed - " + list_completed.size());


        // Shows the first bucket that has rows, checking in progress, then upcoming, then
        // completed, and highlights its tab.
        if (list_inprogress.size() > 0) {

            adapter = new CustomAdaptermyvisits(this, list_inprogress);
            list_maintenance.setAdapter(adapter);
            list_maintenance.setVisibility(View.VISIBLE);
            txt_maintenance.setVisibility(View.GONE);
            set_inprogress();


        } else if (list_upcomming.size() > 0) {

            adapter = new CustomAdaptermyvisits(this, list_upcomming);
            list_maintenance.setAdapter(adapter);
            list_maintenance.setVisibility(View.VISIBLE);
            txt_maintenance.setVisibility(View.GONE);
            set_upcoming();


        } else if (list_completed.size() > 0) {

            set_completed();

            adapter = new CustomAdaptermyvisits(this, list_completed);
            list_maintenance.setAdapter(adapter);
            list_maintenance.setVisibility(View.VISIBLE);
            txt_maintenance.setVisibility(View.GONE);

        } else {

            // When the range holds nothing, the in-progress tab is highlighted and the empty view
            // is shown.
            set_inprogress();
            list_maintenance.setVisibility(View.GONE);
            txt_maintenance.setVisibility(View.VISIBLE);

        }




    }


    /**
     * Returns one CalendarDay for each day from dateString1 to dateString2 inclusive; both strings
     * are yyyy-MM-dd and the months are counted 1 to 12. From the 5th to the 7th gives the 5th,
     * 6th and 7th, and a start after the end gives an empty list.
     */
    public ArrayList<CalendarDay> getDates(String dateString1, String dateString2) {

        Log.d(TAG, "dated_from1 " + dateString1);
        Log.d(TAG, "dated_from1 " + dateString2);


        ArrayList<CalendarDay> dates = new ArrayList<>();

        Date date1 = null;
        Date date2 = null;

        // If either string fails to parse, its Date stays null and setTime below throws. That
        // exception reaches the catch block of the caller's bucket branch.
        try {
            date1 = df1.parse(dateString1);
            date2 = df1.parse(dateString2);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        // Both dates are local midnight and cal1 moves one calendar day per pass, with add rolling
        // over months and years, so the loop stops right after the end day.
        while (!cal1.after(cal2)) {

            // Calendar.MONTH counts from 0, so 1 is added for CalendarDay.
            CalendarDay calDay = CalendarDay.from(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH) + 1, cal1.get(Calendar.DAY_OF_MONTH));
            Log.d(TAG, "dated_from " + cal1.get(Calendar.YEAR) + "-" + cal1.get(Calendar.MONTH) + "1-" + cal1.get(Calendar.DAY_OF_MONTH));
            dates.add(calDay);
            cal1.add(Calendar.DATE, 1);
        }

        return dates;
    }



    /**
     * Highlights the in-progress tab with white text on a yellow background and turns the other
     * two tabs to black text on a transparent background.
     */
    public void set_inprogress() {

        // Context.getColor is available from API 23; older versions fall back to
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= 23) {

            txt_inprogress.setTextColor(getColor(R.color.white));
            txt_upcoming.setTextColor(getColor(R.color.black));
            txt_completed.setTextColor(getColor(R.color.black));

        } else {
            txt_inprogress.setTextColor(getResources().getColor(R.color.white));
            txt_upcoming.setTextColor(getResources().getColor(R.color.black));
            txt_completed.setTextColor(getResources().getColor(R.color.black));

        }
        txt_inprogress.setBackground(getDrawable(R.drawable.cornerround_yellow));
        txt_upcoming.setBackground(getDrawable(R.drawable.cornerround_transperent));
        txt_completed.setBackground(getDrawable(R.drawable.cornerround_transperent));

    }

    /**
     * Same highlighting as set_inprogress, with the upcoming tab selected.
     */
    public void set_upcoming() {

        if (Build.VERSION.SDK_INT >= 23) {

            txt_inprogress.setTextColor(getColor(R.color.black));
            txt_upcoming.setTextColor(getColor(R.color.white));
            txt_completed.setTextColor(getColor(R.color.black));

        } else {
            txt_inprogress.setTextColor(getResources().getColor(R.color.black));
            txt_upcoming.setTextColor(getResources().getColor(R.color.white));
            txt_completed.setTextColor(getResources().getColor(R.color.black));

        }
        txt_inprogress.setBackground(getDrawable(R.drawable.cornerround_transperent));
        txt_upcoming.setBackground(getDrawable(R.drawable.cornerround_yellow));
        txt_completed.setBackground(getDrawable(R.drawable.cornerround_transperent));

    }

    /**
     * Same highlighting as set_inprogress, with the completed tab selected.
     */
    public void set_completed() {


        if (Build.VERSION.SDK_INT >= 23) {

            txt_inprogress.setTextColor(getColor(R.color.black));
            txt_upcoming.setTextColor(getColor(R.color.black));
            txt_completed.setTextColor(getColor(R.color.white));


        } else {
            txt_inprogress.setTextColor(getResources().getColor(R.color.black));
            txt_upcoming.setTextColor(getResources().getColor(R.color.black));
            txt_completed.setTextColor(getResources().getColor(R.color.white));

        }

        txt_inprogress.setBackground(getDrawable(R.drawable.cornerround_transperent));
        txt_upcoming.setBackground(getDrawable(R.drawable.cornerround_transperent));
        txt_completed.setBackground(getDrawable(R.drawable.cornerround_yellow));


    }
}
