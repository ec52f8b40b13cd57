/*
 * Edits one alert schedule on a single screen, then sends it to the server. The calling screen
 * passes the current schedule in intent extras: UTC start and end times, a flag for each weekday
 * and for each of four event types, a sound and a call type. onCreate loads these into shared
 * fields, shows the times in local 12-hour form and wires click handlers that flip those same
 * fields. The two time-picker listeners store each new pick back as UTC. addsetschedule reads
 * every field to build the request body, and the callbacks from initVolleyCallback close the
 * screen on success or show an alert on failure.
 */
package com.torrelia.mdesk.settings;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.utils.AppDialogs;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;
import com.torrelia.mdesk.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every way out of this screen (cancel, close icon, a successful save or a bad intent) goes
 * through onBackPressed, so the user always lands on SettingstabActivity.
 */
public class Addscedular extends AppCompatActivity {

    RelativeLayout rel_all_events,rel_device,rel_service,rel_app,rel_resource;
    TextView txt_cancel,lblTitle,lblTitle2,txt_from,txt_to,txt_sun_off,txt_sun_on,txt_mon_off,txt_mon_on,txt_tue_off,
    txt_tue_on,txt_wed_off,txt_wed_on,txt_thu_off,txt_thu_on,txt_fri_off,txt_fri_on,txt_sat_off,txt_sat_on,txt_repeat_weekly,txt_sound,txt_24_hrs;
    /**
     * Hour and minute of the last shown or picked times, in the device's local zone on a 24-hour
     * clock. They set where each TimePickerDialog opens.
     */
    int fromhr,frommin,tohr,tomin;
    /**
     * fromutc and toutc hold "HH:mm:ss" strings in UTC and are the values posted to the server.
     * fromdate and todate are only the local "hh:mm a" text shown on screen. sound and calltype go
     * into the body unchanged.
     */
    String fromdate,todate,fromutc,toutc,sound="default",calltype="all";
    /**
     * Weekday flags say which days get a time slot. device, service, app and resource say which
     * event names go into each slot. The click handlers change them and addsetschedule reads them.
     */
    boolean sun=false,mon=false,tue=false,wed=false,thu=false,fri=false,sat=false,device=false
    ,service=false,app=false,resource=false;
    ImageView img_allevents,img_devices,img_services,img_app,img_resources,img_cancel;
    Button btn_adddone;
    public IServiceResult iServiceResult;
    public ServiceHelper serviceHelper;
    public ProgressDialog pDialog;
    private static final String TAG = Addscedular.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws. The
        // full-screen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addscedular);

        // The progress dialog is shown when a save starts and closed by the network callbacks.
        pDialog = Utils.getDialog(this);
        txt_cancel=findViewById(R.id.txt_cancel);
        txt_repeat_weekly=findViewById(R.id.txt_repeat_weekly);
        lblTitle=findViewById(R.id.lblTitle);
        lblTitle2=findViewById(R.id.lblTitle2);
        txt_from=findViewById(R.id.txt_from);
        txt_to=findViewById(R.id.txt_to);
        txt_sun_off=findViewById(R.id.txt_sun_off);
        txt_sun_on=findViewById(R.id.txt_sun_on);
        txt_mon_off=findViewById(R.id.txt_mon_off);
        txt_mon_on=findViewById(R.id.txt_mon_on);
        txt_tue_off=findViewById(R.id.txt_tue_off);
        txt_tue_on=findViewById(R.id.txt_tue_on);
        txt_wed_off=findViewById(R.id.txt_wed_off);
        txt_wed_on=findViewById(R.id.txt_wed_on);
        txt_thu_off=findViewById(R.id.txt_thu_off);
        txt_thu_on=findViewById(R.id.txt_thu_on);
        txt_fri_off=findViewById(R.id.txt_fri_off);
        txt_fri_on=findViewById(R.id.txt_fri_on);
        txt_sat_off=findViewById(R.id.txt_sat_off);
        txt_sat_on=findViewById(R.id.txt_sat_on);
        txt_sound=findViewById(R.id.txt_sound);
        txt_24_hrs=findViewById(R.id.txt_24_hrs);

        img_allevents=findViewById(R.id.img_allevents);
        img_devices=findViewById(R.id.img_devices);
        img_services=findViewById(R.id.img_services);
        img_app=findViewById(R.id.img_app);
        img_resources=findViewById(R.id.img_resources);
        img_cancel=findViewById(R.id.img_cancel);

        btn_adddone=findViewById(R.id.btn_adddone);

        rel_all_events=findViewById(R.id.rel_all_events);
        rel_device=findViewById(R.id.rel_device);
        rel_service=findViewById(R.id.rel_service);
        rel_app=findViewById(R.id.rel_app);
        rel_resource=findViewById(R.id.rel_resource);


        // Any exception thrown while reading extras or filling views, apart from the
        // ParseException caught further down, sends the user straight back through onBackPressed.
        try{
            Intent intent=getIntent();
            String title =intent.getStringExtra("title");
            String title2 =intent.getStringExtra("title2");
            fromutc=intent.getStringExtra("fromtime");
            toutc=intent.getStringExtra("totime");
            // getStringExtra returns null when the extra is missing, so sound and calltype can
            // become null here and lose their field defaults.
            sound=intent.getStringExtra("sound");
            calltype=intent.getStringExtra("calltype");
            sun=intent.getBooleanExtra("sun",false);
            mon=intent.getBooleanExtra("mon",false);
            tue=intent.getBooleanExtra("tue",false);
            wed=intent.getBooleanExtra("wed",false);
            thu=intent.getBooleanExtra("thu",false);
            fri=intent.getBooleanExtra("fri",false);
            sat=intent.getBooleanExtra("sat",false);
            device=intent.getBooleanExtra("device",false);
            service=intent.getBooleanExtra("service",false);
            app=intent.getBooleanExtra("app",false);
            resource=intent.getBooleanExtra("resource",false);

            lblTitle2.setText(title2);



            // Each weekday has an "off" view and an "on" view, and exactly one of them is visible.
            // Here the visible one is set from the incoming flag, and the click handlers below
            // swap them.
            if (sun){
                txt_sun_off.setVisibility(View.GONE);
                txt_sun_on.setVisibility(View.VISIBLE);
            }
            else{
                txt_sun_off.setVisibility(View.VISIBLE);
                txt_sun_on.setVisibility(View.GONE);
            }

            if (mon){
                txt_mon_off.setVisibility(View.GONE);
                txt_mon_on.setVisibility(View.VISIBLE);
            }
            else{
                txt_mon_off.setVisibility(View.VISIBLE);
                txt_mon_on.setVisibility(View.GONE);
            }

            if (tue){
                txt_tue_off.setVisibility(View.GONE);
                txt_tue_on.setVisibility(View.VISIBLE);
            }
            else{
                txt_tue_off.setVisibility(View.VISIBLE);
                txt_tue_on.setVisibility(View.GONE);
            }

            if (wed){
                txt_wed_off.setVisibility(View.GONE);
                txt_wed_on.setVisibility(View.VISIBLE);
            }
            else{
                txt_wed_off.setVisibility(View.VISIBLE);
                txt_wed_on.setVisibility(View.GONE);
            }

            if (thu){
                txt_thu_off.setVisibility(View.GONE);
                txt_thu_on.setVisibility(View.VISIBLE);
            }
            else{
                txt_thu_off.setVisibility(View.VISIBLE);
                txt_thu_on.setVisibility(View.GONE);
            }

            if (fri){
                txt_fri_off.setVisibility(View.GONE);
                txt_fri_on.setVisibility(View.VISIBLE);
            }
            else{
                txt_fri_off.setVisibility(View.VISIBLE);
                txt_fri_on.setVisibility(View.GONE);
            }

            if (sat){
                txt_sat_off.setVisibility(View.GONE);
                txt_sat_on.setVisibility(View.VISIBLE);
            }
            else{
                txt_sat_off.setVisibility(View.VISIBLE);
                txt_sat_on.setVisibility(View.GONE);
            }

            // tick_circle marks a selected event type and ciricle an unselected one.
            if (device){
                img_devices.setImageDrawable(getDrawable(R.drawable.tick_circle));
            }
            else{
                img_devices.setImageDrawable(getDrawable(R.drawable.ciricle));
            }

            if (app){
                img_app.setImageDrawable(getDrawable(R.drawable.tick_circle));
            }
            else{
                img_app.setImageDrawable(getDrawable(R.drawable.ciricle));
            }

            if (service){
                img_services.setImageDrawable(getDrawable(R.drawable.tick_circle));
            }
            else{
                img_services.setImageDrawable(getDrawable(R.drawable.ciricle));
            }

            if (resource){
                img_resources.setImageDrawable(getDrawable(R.drawable.tick_circle));
            }
            else{
                img_resources.setImageDrawable(getDrawable(R.drawable.ciricle));
            }

            // The all-events icon is ticked only when all four event types are set.
            if (resource && service && app && device){
                img_allevents.setImageDrawable(getDrawable(R.drawable.tick_circle));
            }
            else{
                img_allevents.setImageDrawable(getDrawable(R.drawable.ciricle));
            }

            // Stored times come as UTC "HH:mm:ss" and are shown in local 12-hour form. For
            // example, "03:30:00" UTC on a device at UTC+05:30 becomes "09:00 AM". A time-only
            // parse falls on the epoch day, so the zone offset used is the one for that day.
            SimpleDateFormat simpleDateFormat =new SimpleDateFormat("HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat simpleDateFormat2 =new SimpleDateFormat("hh:mm a");
            simpleDateFormat2.setTimeZone(TimeZone.getDefault());

            try{

                // If either string fails to parse, the catch below leaves fromdate, todate and the
                // picker fields as they were. The labels then show no time, and the pickers open
                // at 0:00.
                Date fdate= simpleDateFormat.parse(fromutc);
                Date edate= simpleDateFormat.parse(toutc);

                fromdate=simpleDateFormat2.format(fdate);
                todate=simpleDateFormat2.format(edate);

                // The pickers open at the shown local hour and minute, the first two colon-separated
                // tokens of the local time.
                SimpleDateFormat simpleDateFormat3 =new SimpleDateFormat("HH:mm");
                StringTokenizer st=new StringTokenizer(simpleDateFormat3.format(fdate),":");
                // For a local time of "09:00", the tokens give fromhr 9 and frommin 0.
                fromhr=Integer.parseInt(st.nextToken());
                frommin=Integer.parseInt(st.nextToken());
                StringTokenizer st2=new StringTokenizer(simpleDateFormat3.format(edate),":");
                tohr=Integer.parseInt(st2.nextToken());
                tomin=Integer.parseInt(st2.nextToken());
            }
            catch (ParseException e){
                e.printStackTrace();
            }



            txt_from.setText(fromdate);
            txt_to.setText(todate);
            txt_sound.setText(sound);
            lblTitle.setText(title);

        }
        catch (Exception e){
            e.printStackTrace();
            onBackPressed();
        }

        txt_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument false opens the picker in 12-hour mode. The picker starts at
                // fromhr:frommin, which onCreate or the last pick set.
                new TimePickerDialog(Addscedular.this,fromtimepickerlistener,fromhr,frommin,false).show();
            }
        });
        txt_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(Addscedular.this,totimepickerlistener,tohr,tomin,false).show();
            }
        });

        txt_24_hrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the whole local day, 00:00 to 23:59, and converts both ends to UTC for the
                // request. At UTC+05:30 that gives fromutc "18:30:00" and toutc "18:29:00".
                // fromhr, frommin, tohr and tomin are not changed, so a picker opened next still
                // starts at the previous times.
                txt_from.setText("12:00 AM");
                txt_to.setText("11:59 PM");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm:ss");
                simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    Date fdate = simpleDateFormat.parse("00:00:00");
                    Date edate = simpleDateFormat.parse("23:59:00");
                    fromutc = simpleDateFormat2.format(fdate);
                    toutc = simpleDateFormat2.format(edate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping the visible "off" view turns the day on. Tapping the "on" view turns it off.
        // Each handler keeps the flag and the visible view in step.
        txt_sun_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_sun_off.setVisibility(View.GONE);
                txt_sun_on.setVisibility(View.VISIBLE);
                sun=true;
            }
        });

        txt_sun_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_sun_off.setVisibility(View.VISIBLE);
                txt_sun_on.setVisibility(View.GONE);
                sun=false;
            }
        });

        txt_mon_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_mon_off.setVisibility(View.GONE);
                txt_mon_on.setVisibility(View.VISIBLE);
                mon=true;
            }
        });

        txt_mon_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_mon_off.setVisibility(View.VISIBLE);
                txt_mon_on.setVisibility(View.GONE);
                mon=false;
            }
        });

        txt_tue_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_tue_off.setVisibility(View.GONE);
                txt_tue_on.setVisibility(View.VISIBLE);
                tue=true;

            }
        });

        txt_tue_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_tue_off.setVisibility(View.VISIBLE);
                txt_tue_on.setVisibility(View.GONE);
                tue=false;

            }
        });

        txt_wed_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_wed_off.setVisibility(View.GONE);
                txt_wed_on.setVisibility(View.VISIBLE);
                wed=true;

            }
        });

        txt_wed_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_wed_off.setVisibility(View.VISIBLE);
                txt_wed_on.setVisibility(View.GONE);
                wed=false;
            }
        });

        txt_thu_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_thu_off.setVisibility(View.GONE);
                txt_thu_on.setVisibility(View.VISIBLE);
                thu=true;
            }
        });

        txt_thu_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_thu_off.setVisibility(View.VISIBLE);
                txt_thu_on.setVisibility(View.GONE);
                thu=false;

            }
        });

        txt_fri_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_fri_off.setVisibility(View.GONE);
                txt_fri_on.setVisibility(View.VISIBLE);
                fri=true;
            }
        });

        txt_fri_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_fri_off.setVisibility(View.VISIBLE);
                txt_fri_on.setVisibility(View.GONE);
                fri=false;
            }
        });

        txt_sat_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_sat_off.setVisibility(View.GONE);
                txt_sat_on.setVisibility(View.VISIBLE);
                sat=true;
            }
        });

        txt_sat_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_sat_off.setVisibility(View.VISIBLE);
                txt_sat_on.setVisibility(View.GONE);
                sat=false;
            }
        });

        //Apply Week

        txt_repeat_weekly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Selects all seven days. There is no matching action that clears them all.
                 sun=true;mon=true;tue=true;wed=true;thu=true;fri=true;sat=true;

                txt_sun_off.setVisibility(View.GONE);
                txt_sun_on.setVisibility(View.VISIBLE);

                txt_mon_off.setVisibility(View.GONE);
                txt_mon_on.setVisibility(View.VISIBLE);

                txt_tue_off.setVisibility(View.GONE);
                txt_tue_on.setVisibility(View.VISIBLE);

                txt_wed_off.setVisibility(View.GONE);
                txt_wed_on.setVisibility(View.VISIBLE);

                txt_thu_off.setVisibility(View.GONE);
                txt_thu_on.setVisibility(View.VISIBLE);
                
                txt_fri_off.setVisibility(View.GONE);
                txt_fri_on.setVisibility(View.VISIBLE);
                
                txt_sat_off.setVisibility(View.GONE);
                txt_sat_on.setVisibility(View.VISIBLE);
            }
        });

         //event select

        rel_all_events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                device=true;service=true;app=true;
                resource=true;
                img_devices.setImageDrawable(getDrawable(R.drawable.tick_circle));
                img_services.setImageDrawable(getDrawable(R.drawable.tick_circle));
                img_app.setImageDrawable(getDrawable(R.drawable.tick_circle));
                img_resources.setImageDrawable(getDrawable(R.drawable.tick_circle));
                img_allevents.setImageDrawable(getDrawable(R.drawable.tick_circle));

            }
        });

        rel_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At least one event type always stays selected. A type can be cleared only while
                // another one is set. Otherwise the tap leaves it, or turns it, on. Clearing any
                // type also unticks all-events; setting the last one again ticks it.
                if (service || app || resource){
                    if (device){
                        device=false;
                        img_devices.setImageDrawable(getDrawable(R.drawable.ciricle));
                        img_allevents.setImageDrawable(getDrawable(R.drawable.ciricle));
                    }
                    else{
                        device=true;
                        img_devices.setImageDrawable(getDrawable(R.drawable.tick_circle));
                        // The all-events icon is ticked again only if this tap completes the set
                        // of four.
                        img_allevents.setImageDrawable(getDrawable(device && service && app && resource ? R.drawable.tick_circle : R.drawable.ciricle));
                    }
                }
                else{
                    // No other type is set, so device stays or becomes selected, and the
                    // all-events icon is left as it is.
                    device=true;
                    img_devices.setImageDrawable(getDrawable(R.drawable.tick_circle));

                }

            }
        });

        // Works the same way as the device row: service can be cleared only while device, app or
        // resource is set.
        rel_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (device || app || resource){
                    if (service){
                        service=false;
                        img_services.setImageDrawable(getDrawable(R.drawable.ciricle));
                        img_allevents.setImageDrawable(getDrawable(R.drawable.ciricle));

                    }
                    else{
                        service=true;
                        img_services.setImageDrawable(getDrawable(R.drawable.tick_circle));
                        img_allevents.setImageDrawable(getDrawable(device && service && app && resource ? R.drawable.tick_circle : R.drawable.ciricle));
                    }
                }
                else{
                    service=true;
                    img_services.setImageDrawable(getDrawable(R.drawable.tick_circle));
                }
            }
        });


        // Works the same way as the device row: app can be cleared only while device, service or
        // resource is set.
        rel_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (device || service || resource){
                    if (app){
                        app=false;
                        img_app.setImageDrawable(getDrawable(R.drawable.ciricle));
                        img_allevents.setImageDrawable(getDrawable(R.drawable.ciricle));

                    }
                    else{
                        app=true;
                        img_app.setImageDrawable(getDrawable(R.drawable.tick_circle));
                        img_allevents.setImageDrawable(getDrawable(device && service && app && resource ? R.drawable.tick_circle : R.drawable.ciricle));
                    }
                }
                else{
                    app=true;
                    img_app.setImageDrawable(getDrawable(R.drawable.tick_circle));
                }


            }
        });


        // Works the same way as the device row: resource can be cleared only while device, app or
        // service is set.
        rel_resource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (device || app || service){
                    if (resource){
                        resource=false;
                        img_resources.setImageDrawable(getDrawable(R.drawable.ciricle));
                        img_allevents.setImageDrawable(getDrawable(R.drawable.ciricle));

                    }
                    else{
                        resource=true;
                        img_resources.setImageDrawable(getDrawable(R.drawable.tick_circle));
                        img_allevents.setImageDrawable(getDrawable(device && service && app && resource ? R.drawable.tick_circle : R.drawable.ciricle));
                    }
                }
                else{
                    resource=true;
                    img_resources.setImageDrawable(getDrawable(R.drawable.tick_circle));
                }

            }
        });

        btn_adddone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent with iServiceResult, which initVolleyCallback sets at the
                // end of onCreate. That always runs before any click can reach here.
                addsetschedule();
            }
        });

        // This has to run before the first save, because addsetschedule passes iServiceResult to
        // ServiceHelper.
        initVolleyCallback();

    }

    //from timepicker
     private TimePickerDialog.OnTimeSetListener fromtimepickerlistener=new TimePickerDialog.OnTimeSetListener() {
         @Override
         public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
             // hourOfDay comes in as 0 to 23 in local time. Picking 9:05 builds "9:5:00".
             // SimpleDateFormat accepts the single-digit fields, and at UTC+05:30 this is stored
             // as fromutc "03:35:00".
             fromhr=hourOfDay;
             frommin=minute;
             SimpleDateFormat simpleDateFormat =new SimpleDateFormat("HH:mm:ss");
             simpleDateFormat.setTimeZone(TimeZone.getDefault());
             SimpleDateFormat simpleDateFormat2=new SimpleDateFormat("HH:mm:ss");
             simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
             SimpleDateFormat simpleDateFormat3 =new SimpleDateFormat("hh:mm a");
             simpleDateFormat3.setTimeZone(TimeZone.getDefault());

             try {
                 Date date= simpleDateFormat.parse(fromhr+":"+frommin+":00");
                 fromutc= simpleDateFormat2.format(date);

                 // The UTC string is parsed back and formatted in the local zone, so the label
                 // shows the same time that was sent, for example "09:05 AM".
                 String totime= simpleDateFormat3.format(simpleDateFormat2.parse(fromutc));
                 txt_from.setText(totime);


             } catch (ParseException e) {
                 e.printStackTrace();
             }


         }
     };

     //to timepicker
    private TimePickerDialog.OnTimeSetListener totimepickerlistener=new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
           // Works like the start-time listener, but writes tohr, tomin, toutc and the end label.
           tohr=hourOfDay;
            tomin=minute;
            SimpleDateFormat simpleDateFormat =new SimpleDateFormat("HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            SimpleDateFormat simpleDateFormat2=new SimpleDateFormat("HH:mm:ss");
            simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat simpleDateFormat3 =new SimpleDateFormat("hh:mm a");
            simpleDateFormat3.setTimeZone(TimeZone.getDefault());

            try {
                Date date= simpleDateFormat.parse(tohr+":"+tomin+":00");
                  toutc= simpleDateFormat2.format(date);

                String totime= simpleDateFormat3.format(simpleDateFormat2.parse(toutc));
                txt_to.setText(totime);


            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    };

   public void addsetschedule(){
        // The dialog stays open until notifySuccess, notifyError or onRequestComplete closes it.
        pDialog.show();
       // Each selected day gets an array holding one slot object with the shared from and to UTC
       // times and the list of chosen events. An unselected day gets an empty array. For example,
       // with Monday, device and app selected, "mon" becomes
       // [{"from":"03:30:00","to":"11:30:00","events":["device","app"]}].
       JSONArray arraymon=new JSONArray();
        if (mon){
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("from",fromutc);
                jsonObject.put("to",toutc);
                JSONArray array=new JSONArray();
                if (device){
                    array.put("device");
                }
                if (service){
                    array.put("service");
                }
                if (app){
                    array.put("app");
                }
                if (resource){
                    // The resource flag is sent under the event name "resources", in the plural.
                    array.put("resources");
                }
                jsonObject.put("events",array);
                arraymon.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

       JSONArray arraytue=new JSONArray();
       if (tue){
           JSONObject jsonObject=new JSONObject();
           try {
               jsonObject.put("from",fromutc);
               jsonObject.put("to",toutc);
               JSONArray array=new JSONArray();
               if (device){
                   array.put("device");
               }
               if (service){
                   array.put("service");
               }
               if (app){
                   array.put("app");
               }
               if (resource){
                   array.put("resources");
               }
               jsonObject.put("events",array);
               arraytue.put(jsonObject);
           } catch (JSONException e) {
               e.printStackTrace();
           }

       }

       JSONArray arraywed=new JSONArray();
       if (wed){
           JSONObject jsonObject=new JSONObject();
           try {
               jsonObject.put("from",fromutc);
               jsonObject.put("to",toutc);
               JSONArray array=new JSONArray();
               if (device){
                   array.put("device");
               }
               if (service){
                   array.put("service");
               }
               if (app){
                   array.put("app");
               }
               if (resource){
                   array.put("resources");
               }
               jsonObject.put("events",array);
               arraywed.put(jsonObject);
           } catch (JSONException e) {
               e.printStackTrace();
           }

       }

       JSONArray arraythu=new JSONArray();
       if (thu){
           JSONObject jsonObject=new JSONObject();
           try {
               jsonObject.put("from",fromutc);
               jsonObject.put("to",toutc);
               JSONArray array=new JSONArray();
               if (device){
                   array.put("device");
               }
               if (service){
                   array.put("service");
               }
               if (app){
                   array.put("app");
               }
               if (resource){
                   array.put("resources");
               }
               jsonObject.put("events",array);
               arraythu.put(jsonObject);
           } catch (JSONException e) {
               e.printStackTrace();
           }

       }

       JSONArray arrayfri=new JSONArray();
       if (fri){
           JSONObject jsonObject=new JSONObject();
           try {
               jsonObject.put("from",fromutc);
               jsonObject.put("to",toutc);
               JSONArray array=new JSONArray();
               if (device){
                   array.put("device");
               }
               if (service){
                   array.put("service");
               }
               if (app){
                   array.put("app");
               }
               if (resource){
                   array.put("resources");
               }
               jsonObject.put("events",array);
               arrayfri.put(jsonObject);
           } catch (JSONException e) {
               e.printStackTrace();
           }

       }

       JSONArray arraysat=new JSONArray();
       if (sat){
           JSONObject jsonObject=new JSONObject();
           try {
               jsonObject.put("from",fromutc);

               jsonObject.put("to",toutc);
               JSONArray array=new JSONArray();
               if (device){
                   array.put("device");
               }
               if (service){
                   array.put("service");
               }
               if (app){
                   array.put("app");
               }
               if (resource){
                   array.put("resources");
               }
               jsonObject.put("events",array);
               arraysat.put(jsonObject);
           } catch (JSONException e) {
               e.printStackTrace();
           }

       }

       JSONArray arraysun=new JSONArray();
       if (sun){
           JSONObject jsonObject=new JSONObject();
           try {
               jsonObject.put("from",fromutc);
               jsonObject.put("to",toutc);
               JSONArray array=new JSONArray();
               if (device){
                   array.put("device");
               }
               if (service){
                   array.put("service");
               }
               if (app){
                   array.put("app");
               }
               if (resource){
                   array.put("resources");
               }
               jsonObject.put("events",array);
               arraysun.put(jsonObject);
           } catch (JSONException e) {
               e.printStackTrace();
           }

       }

       // All seven day keys are always present, even when a day's array is empty. If sound is
       // null, org.json's put with a null value leaves the key out.
       JSONObject jsonObject=new JSONObject();
       try {
           jsonObject.put("sound",sound);
           jsonObject.put("sun",arraysun);
           jsonObject.put("mon",arraymon);
           jsonObject.put("tue",arraytue);
           jsonObject.put("wed",arraywed);
           jsonObject.put("thu",arraythu);
           jsonObject.put("fri",arrayfri);
           jsonObject.put("sat",arraysat);
       } catch (JSONException e) {
           e.printStackTrace();
       }

       // The final body looks like {"element":{sound and the seven day arrays},"type":calltype}.
       // If calltype is null, the "type" key is left out in the same way.
       JSONObject jsonObjectbody=new JSONObject();
       try {
           jsonObjectbody.put("element",jsonObject);
           jsonObjectbody.put("type",calltype);
       }
       catch (JSONException e){
           e.printStackTrace();
       }

       // The endpoint is the stored API base joined to the setschedule path. "addschedule" is the
       // requester tag that the callbacks get back.
       String url= SharedPreferenceUtil.getapitype() + UrlConstants.setschedule;
       // A new ServiceHelper is made on every save, using the callback object that
       // initVolleyCallback set up.
       serviceHelper = new ServiceHelper(iServiceResult,this);
       serviceHelper.postData("addschedule", url, jsonObjectbody, false, true);

   }

   /**
    * Builds the single callback object that every save request reports to. Each of its three
    * methods closes the progress dialog.
    */
   void initVolleyCallback(){

       iServiceResult =new IServiceResult() {
           @Override
           public void notifySuccess(String requester, String response) {
               Log.d(TAG, "Volley requester " + requester);
               Log.d(TAG, "Volley JSON GET" + response);
               Utils.cancelDialog(pDialog);
               // After a successful save, the message is shown and the screen closes back to the
               // settings tab.
               Toast.makeText(Addscedular.this,"Settings Updated Successfully",Toast.LENGTH_LONG).show();
               onBackPressed();

           }

           @Override
           public void notifyError(String requester, String response) {
               Log.d(TAG, "Volley requester " + requester);
               Log.d(TAG, "Volley GET " + response);
               Utils.cancelDialog(pDialog);
               // This message is kept whenever there is no response body or the body cannot be
               // read.
               String errormsg = "Sorry! Try after sometime or check your internet connectivity";
               // The "adddevices" branch expects a "title" boolean. When it is true, "data" holds
               // a message string. When it is false, "data" holds an array of objects, and each
               // one's HostName is added to the message. Any other requester, "addschedule"
               // included, reads the "message" field instead.
               if (requester.equalsIgnoreCase("adddevices")) {
                   if (response != null) {
                       try {

                           JSONObject jsonObject = new JSONObject(response);
                           if (jsonObject.getBoolean("title")) {
                               errormsg = jsonObject.getString("data");
                           } else {
                               JSONArray array = jsonObject.getJSONArray("data");
                               errormsg = "The following device already has maintenance : ";
                               for (int i = 0; i < array.length(); i++) {
                                   JSONObject hostname = array.getJSONObject(i);
                                   String Hname = hostname.getString("HostName");
                                   errormsg = errormsg + Hname;
                               }
                           }

                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                   }
               }
               else{
                   if (response != null) {
                       try {

                           JSONObject jsonObject = new JSONObject(response);
                           // If the body is not JSON or has no "message" key, the JSONException
                           // leaves the default message in place.
                           errormsg = jsonObject.getString("message");
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                   }
               }
               // The alert always appears on failure, with the server's message or the default
               // one, and the screen stays open so the user can try again.
               AppDialogs.showAlertDialog(Addscedular.this,getResources().getString(R.string.app_name),errormsg);


           }

           @Override
           public void onRequestComplete(String requester) {
               // Closes the dialog for requests that end without going through either result
               // method above.
               Utils.cancelDialog(pDialog);
           }
       };

   }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // With no fragment back stack, super finishes this activity. Starting SettingstabActivity
        // explicitly opens the settings tabs as a new screen instead of relying on whatever was
        // behind this one, and finish() closes this screen.
        super.onBackPressed();
        Intent intent =new Intent(Addscedular.this, SettingstabActivity.class);
        startActivity(intent);
        finish();
    }
}
