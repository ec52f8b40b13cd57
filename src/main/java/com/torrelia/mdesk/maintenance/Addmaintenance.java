/*
 * Lets a user schedule a maintenance window for a set of devices and post it to a server. On open
 * it fetches every device through ServiceHelper and stores the hostnames via DevicesController.
 * Either add icon opens Adddevices, and onResume reloads the active devices into the list whenever
 * the screen returns. Start and end are each kept as a millisecond value plus a formatted string,
 * and the two picker callbacks keep them consistent. On Done, addmaintenance validates the form,
 * converts the local times to UTC and posts them; one IServiceResult from initVolleyCallback
 * handles both requests, switching on the request-type string.
 */
package com.torrelia.mdesk.maintenance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.maintenance.adapter.CustomAdapterdevicesselected;
import com.torrelia.mdesk.maintenance.db.DevicesController;
import com.torrelia.mdesk.maintenance.models.Devicemodel;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.utils.AppDialogs;
import com.torrelia.mdesk.utils.ListUtils;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;
import com.torrelia.mdesk.utils.Utils;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Addmaintenance extends AppCompatActivity {

    private static final String TAG = Addmaintenance.class.getName();
    TextView txt_cancel, txt_from, txt_to,txt_done;
    ImageView imgback, imgadd,imgadd2;
    ListView list_selected;
    public ServiceHelper serviceHelper;
    public IServiceResult iServiceResult;
    public ProgressDialog pDialog;
    CustomAdapterdevicesselected adapterselected;
    EditText edt_title, edt_description;
    /**
     * Backing list handed to the selected-devices adapter; it is cleared and refilled in place
     * from DevicesController.getitemactive() on create, on row tap and on resume.
     */
    ArrayList<Devicemodel> listselected = new ArrayList<>();
    SimpleDateFormat myDateFormat;
    Calendar calendar, calendarto;
    /**
     * d1 is the moment the screen opened and d2 is five minutes later. Both stay fixed and serve
     * as the earliest allowed time and as the values both pickers reset to.
     */
    Date d1, d2;
    String fromdate = "", todate = "";
    /**
     * The millisecond values drive every comparison, while fromdate and todate are the strings
     * that are shown and later sent. Each picker branch updates a value and its string together so
     * the two never drift apart.
     */
    long fromtime = 0, totime = 0;
    public SwitchDateTimeDialogFragment fromdatepicker;
    public SwitchDateTimeDialogFragment todatepicker;
    private static final String TAG_DATETIME_FRAGMENT1 = "TAG_DATETIME_FRAGMENT1";
    private static final String TAG_DATETIME_FRAGMENT2 = "TAG_DATETIME_FRAGMENT2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addmaintenance);
        pDialog = Utils.getDialog(Addmaintenance.this);
        // Runs before the device fetch started at the end of onCreate, whose success handler
        // stores the returned hostnames through addItem.
        DevicesController.with(Addmaintenance.this).deletetable();
        listselected.clear();
        listselected.addAll(DevicesController.with(Addmaintenance.this).getitemactive());
        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        txt_from = (TextView) findViewById(R.id.txt_from);
        txt_to = (TextView) findViewById(R.id.txt_to);
        txt_done = (TextView) findViewById(R.id.txt_done);
        imgback = (ImageView) findViewById(R.id.imgback);
        imgadd = (ImageView) findViewById(R.id.imgadd);
        imgadd2 = (ImageView) findViewById(R.id.imgadd2);
        list_selected = (ListView) findViewById(R.id.list_selected);
        edt_title = (EditText) findViewById(R.id.edt_title);
        edt_description = (EditText) findViewById(R.id.edt_description);
       if (listselected.size()>0){
            list_selected.setVisibility(View.VISIBLE);
            adapterselected = new CustomAdapterdevicesselected(Addmaintenance.this, listselected);
            list_selected.setAdapter(adapterselected);
            ListUtils.setDynamicHeight(list_selected);
        } else {
            list_selected.setVisibility(View.GONE);
        }
        // Local-zone, 24-hour format; addmaintenance parses these strings back with the same
        // pattern, so the two must stay in step.
        myDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        calendar = Calendar.getInstance();
        calendarto = Calendar.getInstance();
        // Default window: from now until five minutes from now, so a fresh form already satisfies
        // start < end.
        calendarto.add(Calendar.MINUTE, 5);
        d1 = calendar.getTime();
        d2 = calendarto.getTime();
        fromtime = d1.getTime();
        totime = d2.getTime();
        fromdate = myDateFormat.format(calendar.getTime());
        todate = myDateFormat.format(calendarto.getTime());
        txt_from.setText(fromdate);
        txt_to.setText(todate);

        // Looking the fragment up by tag reuses one the fragment manager already holds, so no
        // duplicate picker is created; the settings and listener below are applied in either case.
        fromdatepicker = (SwitchDateTimeDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_DATETIME_FRAGMENT1);
        if(fromdatepicker == null) {
            // Initialize
            fromdatepicker = SwitchDateTimeDialogFragment.newInstance(
                    getString(R.string.label_datetime_dialog),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel)
            );
        }
        fromdatepicker.set24HoursMode(true);
        fromdatepicker.setHighlightAMPMSelection(false);
        fromdatepicker.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener() {
            @Override
            public void onPositiveButtonClick(Date date) {
                fromtime = date.getTime();
                fromdate = myDateFormat.format(date);
                txt_from.setText(fromdate);
                // A time before the screen opened rejects both ends and restores the defaults. For
                // example, opened at 09:50 and the start set to 09:40 gives 09:40 < 09:50, so from
                // goes back to 09:50 and to to 09:55.
                if (fromtime<d1.getTime() || totime<d1.getTime()){
                    Toast.makeText(Addmaintenance.this, "Select a Valid Date", Toast.LENGTH_LONG).show();
                    fromtime = d1.getTime();
                    totime = d2.getTime();
                    fromdate = myDateFormat.format(calendar.getTime());
                    todate = myDateFormat.format(calendarto.getTime());
                    txt_from.setText(fromdate);
                    txt_to.setText(todate);
                } else if (fromtime>=totime){
                    Toast.makeText(Addmaintenance.this, "Select a Valid Date", Toast.LENGTH_LONG).show();
                    Date currentTime = new Date(fromtime + (5 * 60000));
                    totime = currentTime.getTime();
                    todate = myDateFormat.format(currentTime);
                    txt_to.setText(todate);
                }
            }
            @Override
            public void onNegativeButtonClick(Date date) {
            }
            @Override
            public void onNeutralButtonClick(Date date) {
            }
        });

        todatepicker = (SwitchDateTimeDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_DATETIME_FRAGMENT2);
        if(todatepicker == null) {
            todatepicker = SwitchDateTimeDialogFragment.newInstance(
                    getString(R.string.label_datetime_dialog),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel)
            );
        }
        todatepicker.set24HoursMode(true);
        todatepicker.setHighlightAMPMSelection(false);
        todatepicker.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener() {
            @Override
            public void onPositiveButtonClick(Date date) {
                totime = date.getTime();
                todate = myDateFormat.format(date);
                txt_to.setText(todate);
                // Same two checks as the start picker but triggered from the end side; an end
                // earlier than the screen's opening time resets both ends, not just this one.
                if (fromtime<d1.getTime() || totime<d1.getTime()){
                    Toast.makeText(Addmaintenance.this, "Select a Valid End Date", Toast.LENGTH_LONG).show();
                    fromtime = d1.getTime();
                    totime = d2.getTime();
                    fromdate = myDateFormat.format(calendar.getTime());
                    todate = myDateFormat.format(calendarto.getTime());
                    txt_from.setText(fromdate);
                    txt_to.setText(todate);
                } else if (fromtime>=totime){
                    Toast.makeText(Addmaintenance.this, "Select a Valid End Date", Toast.LENGTH_LONG).show();
                    // The end is recomputed from the start, not from the picked value. Picking to
                    // 10:00 while from is 10:20 gives an end of 10:25.
                    Date currentTime = new Date(fromtime + (5 * 60000));
                    totime = currentTime.getTime();
                    todate = myDateFormat.format(currentTime);
                    txt_to.setText(todate);
                }
            }
            @Override
            public void onNegativeButtonClick(Date date) {
            }
            @Override
            public void onNeutralButtonClick(Date date) {
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addmaintenance();
            }
        });
        txt_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromdatepicker.startAtCalendarView();
                // The picker opens at the start shown in the field.
                fromdatepicker.setDefaultDateTime(new Date(fromtime));
                fromdatepicker.show(getSupportFragmentManager(), TAG_DATETIME_FRAGMENT1);
            }
        });
        txt_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                todatepicker.startAtCalendarView();
                todatepicker.setDefaultDateTime(new Date(totime));
                todatepicker.show(getSupportFragmentManager(), TAG_DATETIME_FRAGMENT2);
            }
        });

        imgadd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Addmaintenance.this, Adddevices.class);
                startActivity(intent);
            }
        });

        imgadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Addmaintenance.this, Adddevices.class);
                startActivity(intent);
            }
        });

        // Tapping a row deselects that device by hostname in DevicesController. The list is then
        // reloaded from the store instead of removing the row locally, so the screen always
        // mirrors the stored state.
        list_selected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String hostname = "";
                Devicemodel devicemodel = listselected.get(i);
                hostname = devicemodel.getHostname();
                DevicesController.with(Addmaintenance.this).update(hostname, "Deselect");
                listselected.clear();
                listselected.addAll(DevicesController.with(Addmaintenance.this).getitemactive());
                if (listselected.size()>0){
                    list_selected.setVisibility(View.VISIBLE);
                    adapterselected = new CustomAdapterdevicesselected(Addmaintenance.this, listselected);
                    list_selected.setAdapter(adapterselected);
                    ListUtils.setDynamicHeight(list_selected);
                } else {
                    // Hidden once the last device is deselected; the add icons are only switched
                    // in onResume.
                    list_selected.setVisibility(View.GONE);
                }
            }
        });
        // ServiceHelper is built with iServiceResult, so the callback must be assigned before
        // callmaintenance runs, or the helper would be handed null.
        initVolleyCallback();
        callmaintenance();
    }

    /**
     * GET for all devices tagged "GETdevices"; the progress dialog shown here is dismissed by
     * notifySuccess, notifyError or onRequestComplete.
     */
    public void callmaintenance() {
        pDialog.show();
        String urlgetdevices = SharedPreferenceUtil.getapitype() + UrlConstants.getalldevices;
        serviceHelper = new ServiceHelper(iServiceResult, Addmaintenance.this);
        serviceHelper.getData("GETdevices", urlgetdevices, null, false);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty title, forbidden characters
     * in title, forbidden characters in description, empty description, then no selected devices.
     * Only when all pass are the times converted and the request posted.
     */
    public void addmaintenance(){
        String title = edt_title.getText().toString();
        String description = edt_description.getText().toString();
        ArrayList<Devicemodel> selectedlist = new ArrayList<Devicemodel>();
        // Reads the active devices fresh from DevicesController rather than from listselected, so
        // the payload matches the store even if the list view is stale.
        selectedlist.addAll(DevicesController.with(Addmaintenance.this).getitemactive());
        Calendar calendar = Calendar.getInstance();
        // Submission time in the same local format as fromdate and todate, so it goes through the
        // same UTC conversion below.
        String addedtime = myDateFormat.format(calendar.getTime());
        if (title.isEmpty()){
            Toast.makeText(Addmaintenance.this, "Enter Title", Toast.LENGTH_LONG).show();
        } else {
            // Only the four characters /, $, % and & are rejected; any other symbol passes.
            if (title.contains("/") || title.contains("$") || title.contains("%") || title.contains("&")){
                Toast.makeText(Addmaintenance.this, "Title Should not contains special character", Toast.LENGTH_LONG).show();
            } else {
                if (description.contains("/") || description.contains("$") || description.contains("%") || description.contains("&")){
                    Toast.makeText(Addmaintenance.this, "Description Should not contains special character", Toast.LENGTH_LONG).show();
                } else {
                    if (description.isEmpty()){
                        Toast.makeText(Addmaintenance.this, "Enter Description", Toast.LENGTH_LONG).show();
                    } else {
                        if (selectedlist.size()<=0){
                            Toast.makeText(Addmaintenance.this, "Add Devices to proceed", Toast.LENGTH_LONG).show();
                        } else {
                            JSONArray hostnames = new JSONArray();
                            // Hostnames go into a JSON array in the order DevicesController
                            // returned them.
                            for (int i=0;i<selectedlist.size();i++){
                                Devicemodel devicemodel = selectedlist.get(i);
                                String hostname = devicemodel.getHostname();
                                hostnames.put(hostname);
                            }
                            pDialog.show();
                            // Both formats share one pattern but differ in zone. Parsing with the
                            // default zone and formatting in UTC shifts the wall-clock text, so in
                            // UTC+2 a local "10:00:00" is sent as "08:00:00" on the same day.
                            SimpleDateFormat writeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            writeFormat.setTimeZone(TimeZone.getDefault());
                            SimpleDateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            readFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            // If any parse fails, the untouched local strings are sent as a
                            // fallback; addedtime likewise keeps its local value.
                            String convertedfromtime = fromdate;
                            String convertedtotime = todate;
                            try {
                                Date df = writeFormat.parse(fromdate);
                                Date dt = writeFormat.parse(todate);
                                Date da = writeFormat.parse(addedtime);
                                convertedfromtime = readFormat.format(df);
                                convertedtotime = readFormat.format(dt);
                                addedtime = readFormat.format(da);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Payload shape: {"element": {title, description, hostnames, from, to,
                            // added_time, added_by}, "type": "maintenance"}. JSON errors are only
                            // printed, so a failed put still posts whatever was built.
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("title",title);
                                obj.put("description",description);
                                obj.put("hostnames",hostnames);
                                obj.put("from",convertedfromtime);
                                obj.put("to",convertedtotime);
                                obj.put("added_time",addedtime);
                                obj.put("added_by", SharedPreferenceUtil.getUserId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject newobj = new JSONObject();
                            try {
                                newobj.put("element",obj);
                                newobj.put("type","maintenance");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String adddevicesUrl = SharedPreferenceUtil.getapitype()
                                    + UrlConstants.maintenanceset;
                            // A new helper per request, wired to the same shared callback; the
                            // "adddevices" tag is what notifySuccess and notifyError match on.
                            serviceHelper = new ServiceHelper(iServiceResult, Addmaintenance.this);
                            serviceHelper.postData("adddevices", adddevicesUrl, newobj, false, true);
                        }
                    }
                }
            }
        }
    }
    /**
     * Builds the one callback shared by both requests. Branches are chosen by request type
     * compared ignoring case, so any tag other than "adddevices" is treated as the device fetch.
     */
    void initVolleyCallback() {
        iServiceResult = new IServiceResult() {

            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON GET" + response);
                Utils.cancelDialog(pDialog);
                // A successful maintenance post needs no body parsing; it confirms and closes the
                // screen.
                if (requestType.equalsIgnoreCase("adddevices")){
                    Toast.makeText(Addmaintenance.this, "Device maintenance inserted successfully", Toast.LENGTH_LONG).show();
                    onBackPressed();
                } else {
                    if (response != null) {
                        try {
                            // The device fetch expects {"message": {"result": [{"hostName": ...},
                            // ...]}}; only hostName is copied into each Devicemodel.
                            JSONObject jsonObject = new JSONObject(response);
                            try {
                                JSONObject jsonobj = jsonObject.getJSONObject("message");
                                JSONArray msgResult = jsonobj.getJSONArray("result");
                                ArrayList<Devicemodel> itemdetail = new ArrayList<>();
                                for (int i=0;i<msgResult.length();i++){
                                    JSONObject jsonobj1 = msgResult.getJSONObject(i);
                                    Devicemodel devicemodel = new Devicemodel();
                                    devicemodel.setHostname(jsonobj1.getString("hostName"));
                                    itemdetail.add(devicemodel);
                                }
                                // An empty result leaves the screen, since no maintenance can be
                                // scheduled without devices. Non-empty results are stored in one
                                // addItem call.
                                if (itemdetail.size()>0){
                                    DevicesController.with(Addmaintenance.this).addItem(itemdetail);
                                } else {
                                    Toast.makeText(Addmaintenance.this, "No device Available", Toast.LENGTH_LONG).show();
                                    onBackPressed();
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void notifyError(String requestType, String error) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley GET " + error);
                Utils.cancelDialog(pDialog);
                String msg = "Sorry! Try after sometime or check your internet connectivity";
                // For "adddevices", a failure body with "title" true carries a text message in
                // "data". With "title" false, "data" holds an array of conflicts, and their
                // "HostName"s are appended to the message, comma separated. If any of this fails to
                // parse, the generic message from above is shown.
                if (requestType.equalsIgnoreCase("adddevices")){
                    if (error != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(error);
                            boolean title = jsonObject.getBoolean("title");
                            if (title){
                                msg = jsonObject.getString("data");
                            } else {
                                JSONArray conflicts = jsonObject.getJSONArray("data");
                                String hosts = "";
                                for(int i = 0; i < conflicts.length(); i++){
                                    JSONObject conflict = conflicts.getJSONObject(i);
                                    hosts = hosts + (i > 0 ? ", " : "") + conflict.getString("HostName");
                                }
                                msg = "The following device already has maintenance : " + hosts;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // For the device fetch the server's "message" string replaces the generic
                    // text; a body that is not JSON, or has no "message", keeps the generic text.
                    if (error != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(error);
                            msg = jsonObject.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Exactly one alert is shown per error, whichever branch built msg.
                AppDialogs.showAlertDialog(Addmaintenance.this, Addmaintenance.this.getResources().getString(R.string.app_name),msg);
            }
            @Override
            public void onRequestComplete(String requestType) {
                // Dismisses the dialog even when neither success nor error ran.
                Utils.cancelDialog(pDialog);
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return from Adddevices, so it is where selection
        // changes made elsewhere become visible.
        listselected.clear();
        listselected.addAll(DevicesController.with(Addmaintenance.this).getitemactive());
        // Exactly one add icon is shown: imgadd next to a non-empty list, imgadd2 when it is
        // empty. Both open Adddevices.
        if (listselected.size()>0){
            list_selected.setVisibility(View.VISIBLE);
            imgadd.setVisibility(View.VISIBLE);
            imgadd2.setVisibility(View.GONE);
            // A new adapter is built each time, and setDynamicHeight resizes the ListView to fit
            // all rows, since its height depends on the current row count.
            adapterselected = new CustomAdapterdevicesselected(Addmaintenance.this, listselected);
            list_selected.setAdapter(adapterselected);
            ListUtils.setDynamicHeight(list_selected);
        } else {
            list_selected.setVisibility(View.GONE);
            imgadd.setVisibility(View.GONE);
            imgadd2.setVisibility(View.VISIBLE);
        }
    }
}
