/*
 * Loads the user's notification schedule from the server and lets them switch all-devices or
 * tagged-devices scheduling, do-not-disturb and out-of-office, with a month calendar for picking
 * out-of-office days. onCreateView binds the views, attaches the listeners, builds the one
 * IServiceResult that every request shares and then calls getnotification. Its GET response fills
 * the day indicators, times, sounds and event flags for both device groups, saves the
 * out-of-office dates to the local Outofofficetemp store and sets the toggles. Toggle changes post
 * each new state through changetogglestatus. Dates picked in the calendar go through
 * addoutofoffice, which rewrites the store, posts the whole list and redraws the month indicators
 * through setoutofoffice.
 */
package com.torrelia.mdesk.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.settings.db.Outofofficetemp;
import com.torrelia.mdesk.settings.models.Outofofficemodel;
import com.torrelia.mdesk.utils.AppDialogs;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;
import com.torrelia.mdesk.utils.Utils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below hold the last server state for both device groups. The GET callback fills them,
 * the toggle listeners change the two scheduler flags, and the panel click handlers pass them to
 * Addscedular as extras.
 */
public class NotificationsFragment extends Fragment {
    /**
     * Every request method shows this dialog before it sends, and each of the three callbacks in
     * initVolleyCallback cancels it.
     */
    public ProgressDialog pDialog;
    /**
     * Each request method replaces this field with a new ServiceHelper, so it only ever refers to
     * the most recent request.
     */
    public ServiceHelper serviceHelper;
    /**
     * The one callback object given to every ServiceHelper built here. initVolleyCallback must run
     * before any request, or the helper is given null.
     */
    public IServiceResult iServiceResult;
    private static final String TAG = "Notification Fragment";
    /**
     * tgl_alldevices and tgl_taggeddevices work as a pair: their listeners uncheck the other
     * toggle whenever one is checked, and check it whenever one is unchecked. tgl_dnd disables
     * both while it is on.
     */
    ToggleButton tgl_alldevices, tgl_taggeddevices, tgl_dnd, tgl_outofoffice;
    /**
     * Tapping lay_alldevices or lay_taggeddevices opens the scheduler editor; at most one of them
     * is visible, following the checked toggle of the pair. lay_outofoffice holds the month views.
     */
    LinearLayout lay_alldevices, lay_taggeddevices, lay_outofoffice;
    /**
     * Set from the server's schedulerall and schedulertag booleans, then rewritten with isChecked
     * each time the matching toggle listener runs. The do-not-disturb listener reads them to
     * choose which panel to show again.
     */
    boolean schedulertag = false, schedulerall = false;
    /**
     * One flag per weekday for the all-devices schedule: true when the server's array for that day
     * is not empty. They are passed to Addscedular under the keys "sun" through "sat".
     */
    boolean sunall = false, monall = false, tueall = false, wedall = false, thuall = false, friall = false, satall = false;
    /**
     * Event-type flags for all devices. The parser only ever sets them to true, so they hold the
     * union of the events seen across every enabled day.
     */
    boolean deviceall = false, serviceall = false, appall = false, resourceall = false;
    /**
     * Tagged-devices weekday flags, filled the same way as the all-devices ones from the "tag"
     * object.
     */
    boolean suntag = false, montag = false, tuetag = false, wedtag = false, thutag = false, fritag = false, sattag = false;
    /**
     * Tagged-devices event flags. Like the all-devices set, the parser only turns them on, taking
     * the union across enabled days.
     */
    boolean devicetag = false, servicetag = false, apptag = false, resourcetag = false;
    /**
     * Each weekday has an "on" and an "off" view; the parser makes exactly one of each pair
     * visible. txt_all_sound shows the sound name for all devices.
     */
    TextView txt_all_fri_on, txt_all_thu_on, txt_all_sun_on, txt_all_tue_on, txt_all_wed_on, txt_all_mon_on, txt_all_sat_on, txt_all_sound;
    TextView txt_all_fri_off, txt_all_thu_off, txt_all_sun_off, txt_all_tue_off, txt_all_wed_off, txt_all_mon_off, txt_all_sat_off;
    /**
     * The same on/off weekday pairs and sound label for the tagged-devices schedule.
     */
    TextView txt_tag_fri_on, txt_tag_thu_on, txt_tag_sun_on, txt_tag_tue_on, txt_tag_wed_on, txt_tag_mon_on, txt_tag_sat_on, txt_tag_sound;
    TextView txt_tag_fri_off, txt_tag_thu_off, txt_tag_sun_off, txt_tag_tue_off, txt_tag_wed_off, txt_tag_mon_off, txt_tag_sat_off;
    /**
     * Month views for the out-of-office calendar, one on/off pair per month; setoutofoffice
     * decides which view of each pair is visible.
     */
    TextView txt_jan_off, txt_feb_off, txt_mar_off, txt_apr_off, txt_may_off, txt_jun_off, txt_jly_off, txt_aug_off, txt_sep_off, txt_oct_off, txt_nov_off, txt_dec_off;
    TextView txt_jan_on, txt_feb_on, txt_mar_on, txt_apr_on, txt_may_on, txt_jun_on, txt_jly_on, txt_aug_on, txt_sep_on, txt_oct_on, txt_nov_on, txt_dec_on;
    /**
     * Both stay "00:00:00" until a response has an enabled all-devices day; then they hold the
     * from/to of the last such day, in Sunday-to-Saturday order.
     */
    String fromalltime = "00:00:00";
    String toalltime = "00:00:00";
    /**
     * Tagged-devices from/to times, defaulting to "00:00:00" and overwritten in the same
     * last-enabled-day way.
     */
    String fromtagtime = "00:00:00";
    String totagtime = "00:00:00";
    /**
     * Sound names sent to Addscedular. They start as "default" and are replaced by the "sound"
     * string of a non-empty group object.
     */
    String sound_all = "default";
    String sound_tag = "default";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and binds every view first, because the listeners and the response
     * parser all use these fields. It then attaches the listeners, builds the callback and starts
     * the first GET. The listeners are in place before the fetch, so the setChecked calls made
     * later while the response is applied run them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        // Created here before getnotification runs, since every request method calls
        // pDialog.show().
        pDialog = Utils.getDialog(getContext());
        // The four toggles; the scheduler pair and the do-not-disturb toggle change each other's
        // checked and enabled states in the listeners below.
        tgl_alldevices = (ToggleButton) view.findViewById(R.id.tgl_alldevices);
        tgl_taggeddevices = (ToggleButton) view.findViewById(R.id.tgl_taggeddevices);
        tgl_dnd = (ToggleButton) view.findViewById(R.id.tgl_dnd);
        tgl_outofoffice = (ToggleButton) view.findViewById(R.id.tgl_outofoffice);
        // Panels that open Addscedular when tapped; the response handler and toggle listeners show
        // or hide them.
        lay_alldevices = (LinearLayout) view.findViewById(R.id.lay_alldevices);
        lay_taggeddevices = (LinearLayout) view.findViewById(R.id.lay_taggeddevices);
        lay_outofoffice = (LinearLayout) view.findViewById(R.id.lay_outofoffice);


        // All-devices weekday views, paired as off/on per day and switched by the parser.
        txt_all_sun_off = (TextView) view.findViewById(R.id.txt_all_sun_off);
        txt_all_sun_on = (TextView) view.findViewById(R.id.txt_all_sun_on);
        txt_all_mon_off = (TextView) view.findViewById(R.id.txt_all_mon_off);
        txt_all_mon_on = (TextView) view.findViewById(R.id.txt_all_mon_on);
        txt_all_tue_off = (TextView) view.findViewById(R.id.txt_all_tue_off);
        txt_all_tue_on = (TextView) view.findViewById(R.id.txt_all_tue_on);
        txt_all_wed_off = (TextView) view.findViewById(R.id.txt_all_wed_off);
        txt_all_wed_on = (TextView) view.findViewById(R.id.txt_all_wed_on);
        txt_all_thu_off = (TextView) view.findViewById(R.id.txt_all_thu_off);
        txt_all_thu_on = (TextView) view.findViewById(R.id.txt_all_thu_on);
        txt_all_fri_off = (TextView) view.findViewById(R.id.txt_all_fri_off);
        txt_all_fri_on = (TextView) view.findViewById(R.id.txt_all_fri_on);
        txt_all_sat_off = (TextView) view.findViewById(R.id.txt_all_sat_off);
        txt_all_sat_on = (TextView) view.findViewById(R.id.txt_all_sat_on);
        // Label that shows either the server's "sound" string or "default".
        txt_all_sound = (TextView) view.findViewById(R.id.txt_all_sound);

        // Tagged-devices weekday views, mirroring the all-devices set.
        txt_tag_sun_off = (TextView) view.findViewById(R.id.txt_tag_sun_off);
        txt_tag_sun_on = (TextView) view.findViewById(R.id.txt_tag_sun_on);
        txt_tag_mon_off = (TextView) view.findViewById(R.id.txt_tag_mon_off);
        txt_tag_mon_on = (TextView) view.findViewById(R.id.txt_tag_mon_on);
        txt_tag_tue_off = (TextView) view.findViewById(R.id.txt_tag_tue_off);
        txt_tag_tue_on = (TextView) view.findViewById(R.id.txt_tag_tue_on);
        txt_tag_wed_off = (TextView) view.findViewById(R.id.txt_tag_wed_off);
        txt_tag_wed_on = (TextView) view.findViewById(R.id.txt_tag_wed_on);
        txt_tag_thu_off = (TextView) view.findViewById(R.id.txt_tag_thu_off);
        txt_tag_thu_on = (TextView) view.findViewById(R.id.txt_tag_thu_on);
        txt_tag_fri_off = (TextView) view.findViewById(R.id.txt_tag_fri_off);
        txt_tag_fri_on = (TextView) view.findViewById(R.id.txt_tag_fri_on);
        txt_tag_sat_off = (TextView) view.findViewById(R.id.txt_tag_sat_off);
        txt_tag_sat_on = (TextView) view.findViewById(R.id.txt_tag_sat_on);
        txt_tag_sound = (TextView) view.findViewById(R.id.txt_tag_sound);


        // Month views, paired off/on from January to December.
        txt_jan_off = (TextView) view.findViewById(R.id.txt_jan_off);
        txt_jan_on = (TextView) view.findViewById(R.id.txt_jan_on);

        txt_feb_off = (TextView) view.findViewById(R.id.txt_feb_off);
        txt_feb_on = (TextView) view.findViewById(R.id.txt_feb_on);

        txt_mar_off = (TextView) view.findViewById(R.id.txt_mar_off);
        txt_mar_on = (TextView) view.findViewById(R.id.txt_mar_on);

        txt_apr_off = (TextView) view.findViewById(R.id.txt_apr_off);
        txt_apr_on = (TextView) view.findViewById(R.id.txt_apr_on);

        txt_may_off = (TextView) view.findViewById(R.id.txt_may_off);
        txt_may_on = (TextView) view.findViewById(R.id.txt_may_on);

        txt_jun_off = (TextView) view.findViewById(R.id.txt_jun_off);
        txt_jun_on = (TextView) view.findViewById(R.id.txt_jun_on);

        txt_jly_off = (TextView) view.findViewById(R.id.txt_jly_off);
        txt_jly_on = (TextView) view.findViewById(R.id.txt_jly_on);

        txt_aug_off = (TextView) view.findViewById(R.id.txt_aug_off);
        txt_aug_on = (TextView) view.findViewById(R.id.txt_aug_on);

        txt_sep_off = (TextView) view.findViewById(R.id.txt_sep_off);
        txt_sep_on = (TextView) view.findViewById(R.id.txt_sep_on);

        txt_oct_off = (TextView) view.findViewById(R.id.txt_oct_off);
        txt_oct_on = (TextView) view.findViewById(R.id.txt_oct_on);

        txt_nov_off = (TextView) view.findViewById(R.id.txt_nov_off);
        txt_nov_on = (TextView) view.findViewById(R.id.txt_nov_on);

        txt_dec_off = (TextView) view.findViewById(R.id.txt_dec_off);
        txt_dec_on = (TextView) view.findViewById(R.id.txt_dec_on);

        // The off and on views of a month both open the same calendar. The number passed is the
        // month from 1 to 12, which showcalender compares with the current month to choose the
        // year shown.
        txt_jan_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(1);
            }
        });

        // Same month as the off view above: tapping a month that already has dates opens the
        // calendar with those dates selected.
        txt_jan_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(1);
            }
        });

        txt_feb_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(2);
            }
        });

        txt_feb_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(2);
            }
        });

        txt_mar_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(3);
            }
        });

        txt_mar_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(3);
            }
        });

        txt_apr_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(4);
            }
        });

        txt_apr_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(4);
            }
        });

        txt_may_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(5);
            }
        });

        txt_may_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(5);
            }
        });

        txt_jun_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(6);
            }
        });

        txt_jun_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(6);
            }
        });

        txt_jly_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(7);
            }
        });

        txt_jly_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(7);
            }
        });

        txt_aug_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(8);
            }
        });

        txt_aug_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(8);
            }
        });

        txt_sep_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(9);
            }
        });

        txt_sep_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(9);
            }
        });

        txt_oct_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(10);
            }
        });

        txt_oct_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(10);
            }
        });

        txt_nov_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(11);
            }
        });

        txt_nov_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(11);
            }
        });

        txt_dec_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(12);
            }
        });

        // December passes 12; since the current month is never greater than 12, showcalender
        // always shows December of the current year.
        txt_dec_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showcalender(12);
            }
        });

        // Handles the all-devices toggle, whether a user tapped it or code called setChecked on
        // it. CompoundButton calls this listener only when the checked state really changes, which
        // keeps the mutual setChecked calls between the pair from looping.
        tgl_alldevices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Recorded before the nested setChecked calls, because the tagged listener they
                // may trigger overwrites schedulertag but not this flag.
                schedulerall = isChecked;
                if (isChecked) {
                    // If the tagged toggle was checked, this runs its listener with false. That
                    // listener sets schedulertag false, shows this panel and posts "tag" "false",
                    // all before this listener posts "all" "true", so one tap can send two posts.
                    tgl_taggeddevices.setChecked(false);
                    // The toggle is already checked at this point, so the call does not run the
                    // listener again.
                    tgl_alldevices.setChecked(true);
                    lay_alldevices.setVisibility(View.VISIBLE);
                    lay_taggeddevices.setVisibility(View.GONE);
                    // Sends the new state for the "all" token, and shows pDialog again.
                    changetogglestatus("all", "true");
                } else {
                    // Unchecking all devices checks tagged devices, so after any tap exactly one
                    // toggle of the pair is on.
                    tgl_alldevices.setChecked(false);
                    tgl_taggeddevices.setChecked(true);
                    lay_taggeddevices.setVisibility(View.VISIBLE);
                    lay_alldevices.setVisibility(View.GONE);
                    // If the tagged toggle changed in the lines above, its listener has already
                    // posted "tag" "true" before this post goes out.
                    changetogglestatus("all", "false");
                }
            }
        });

        // Mirror of the all-devices listener: checking this toggle unchecks the other and shows
        // the tagged panel, and unchecking it checks all devices instead.
        tgl_taggeddevices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored first, since the nested call on tgl_alldevices may run the all-devices
                // listener, which changes schedulerall.
                schedulertag = isChecked;
                if (isChecked) {
                    // If all devices was on, this runs its listener with false. That listener
                    // posts "all" "false" and re-checks this toggle, which is already true, so it
                    // does not recurse.
                    tgl_alldevices.setChecked(false);
                    tgl_taggeddevices.setChecked(true);
                    lay_taggeddevices.setVisibility(View.VISIBLE);
                    lay_alldevices.setVisibility(View.GONE);
                    // Posts the "tag" token after any post the nested listener made.
                    changetogglestatus("tag", "true");
                } else {
                    // Turning tagged devices off falls back to all devices, which then posts its
                    // own "true" if it changed.
                    tgl_taggeddevices.setChecked(false);
                    tgl_alldevices.setChecked(true);
                    lay_alldevices.setVisibility(View.VISIBLE);
                    lay_taggeddevices.setVisibility(View.GONE);
                    changetogglestatus("tag", "false");
                }
            }
        });

        // Do-not-disturb disables both scheduler toggles and hides both panels. Turning it off
        // re-enables them and brings back one panel, chosen from the two scheduler flags.
        tgl_dnd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A setChecked(true) from the response handler also lands here whenever it changes
                // the toggle's state.
                if (isChecked) {
                    // Disabled toggles ignore taps, but their setChecked still works, so code can
                    // still move them.
                    tgl_alldevices.setEnabled(false);
                    tgl_taggeddevices.setEnabled(false);
                    lay_taggeddevices.setVisibility(View.GONE);
                    lay_alldevices.setVisibility(View.GONE);
                    // Posts the "donotdisturb" token; the scheduler state itself is left untouched
                    // on the server side of this call.
                    changetogglestatus("donotdisturb", "true");
                } else {
                    // Both toggles can be tapped again before a panel is picked below.
                    tgl_alldevices.setEnabled(true);
                    tgl_taggeddevices.setEnabled(true);
                    // Both panels start hidden, and one of the two blocks below shows the chosen
                    // one.
                    lay_taggeddevices.setVisibility(View.GONE);
                    lay_alldevices.setVisibility(View.GONE);

                    // The setChecked calls in this block can run the scheduler listeners, which
                    // post their own changes and rewrite schedulerall and schedulertag. The check
                    // below therefore reads the flags as this block left them.
                    if (schedulertag) {
                        tgl_alldevices.setChecked(false);
                        tgl_taggeddevices.setChecked(true);
                        lay_taggeddevices.setVisibility(View.VISIBLE);
                        lay_alldevices.setVisibility(View.GONE);
                    } else {
                        tgl_taggeddevices.setChecked(false);
                        tgl_alldevices.setChecked(true);
                        lay_alldevices.setVisibility(View.VISIBLE);
                        lay_taggeddevices.setVisibility(View.GONE);
                    }

                    // This block runs last, so its choice is the final state. With schedulerall
                    // true the all-devices panel shows; otherwise the tagged panel shows, even
                    // when neither flag was set.
                    if (schedulerall) {
                        tgl_taggeddevices.setChecked(false);
                        tgl_alldevices.setChecked(true);
                        lay_alldevices.setVisibility(View.VISIBLE);
                        lay_taggeddevices.setVisibility(View.GONE);
                    } else {
                        tgl_alldevices.setChecked(false);
                        tgl_taggeddevices.setChecked(true);
                        lay_taggeddevices.setVisibility(View.VISIBLE);
                        lay_alldevices.setVisibility(View.GONE);
                    }
                    // Sent after any posts the scheduler listeners made in the two blocks above.
                    changetogglestatus("donotdisturb", "false");
                }
            }
        });

        // Only posts the state and shows or hides the month views; the month indicators themselves
        // are only refreshed by setoutofoffice.
        tgl_outofoffice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A check made by the response handler also lands here and posts "outofoffice"
                // "true" back when the toggle changes.
                if (isChecked) {
                    changetogglestatus("outofoffice", "true");
                    lay_outofoffice.setVisibility(View.VISIBLE);
                } else {
                    changetogglestatus("outofoffice", "false");
                    lay_outofoffice.setVisibility(View.GONE);
                }
            }
        });


        // Opens the schedule editor for all devices, passing the values the last response left in
        // the fields.
        lay_alldevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Addscedular is started with this activity as its context.
                Intent i = new Intent(getActivity(), Addscedular.class);
                i.putExtra("title", "All Devices");
                i.putExtra("title2", "Pick a time of the day when you would like to receive all Devices Notification");
                // From/to of the last enabled day in Sunday-to-Saturday order, or "00:00:00" when
                // the response had no enabled day.
                i.putExtra("fromtime", fromalltime);
                i.putExtra("totime", toalltime);
                // Weekday flags go out as booleans under three-letter keys.
                i.putExtra("sun", sunall);
                i.putExtra("mon", monall);
                i.putExtra("tue", tueall);
                i.putExtra("wed", wedall);
                i.putExtra("thu", thuall);
                i.putExtra("fri", friall);
                i.putExtra("sat", satall);
                // The sound string is either the server's "sound" value or "default".
                i.putExtra("sound", sound_all);
                // Event flags; resourceall is set by the "resources" event string but sent under
                // the key "resource".
                i.putExtra("device", deviceall);
                i.putExtra("service", serviceall);
                i.putExtra("app", appall);
                i.putExtra("resource", resourceall);
                // Tells the editor which group these values belong to; the tagged panel sends
                // "tag".
                i.putExtra("calltype", "all");
                // Fields still at their defaults go out as they are if the panel is tapped before
                // the GET returns.
                startActivity(i);
                // Finishing the host activity removes this screen, so the values here are not kept
                // once the editor opens.
                getActivity().finish();
            }
        });

        // Same hand-off for tagged devices, with the tag fields and calltype "tag".
        lay_taggeddevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Addscedular.class);
                i.putExtra("title", "Tagged Devices");
                i.putExtra("title2", "Pick a time of the day when you would like to receive tagged Devices Notification");
                i.putExtra("fromtime", fromtagtime);
                i.putExtra("totime", totagtime);
                i.putExtra("sun", suntag);
                i.putExtra("mon", montag);
                i.putExtra("tue", tuetag);
                i.putExtra("wed", wedtag);
                i.putExtra("thu", thutag);
                i.putExtra("fri", fritag);
                i.putExtra("sat", sattag);
                i.putExtra("sound", sound_tag);
                i.putExtra("device", devicetag);
                i.putExtra("service", servicetag);
                i.putExtra("app", apptag);
                i.putExtra("resource", resourcetag);
                // Marks this launch as the tagged-devices schedule.
                i.putExtra("calltype", "tag");
                startActivity(i);
                getActivity().finish();
            }
        });

        // Must come before getnotification, which hands iServiceResult to the new ServiceHelper.
        initVolleyCallback();
        // Starts the GET whose response fills every field and view bound above.
        getnotification();

        return view;
    }

    /**
     * Builds the callback shared by all three request kinds. Only the GET with type
     * "GETnotificationscheduler" is parsed; the replies to the toggle posts and to "addschedule"
     * only cancel the dialog.
     */
    void initVolleyCallback() {
        // Every ServiceHelper created in this class is given this same object, so the request-type
        // string is the only way to tell responses apart.
        iServiceResult = new IServiceResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                // Logs the request type and raw body for each success.
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON GET" + response);
                // Cancelled before parsing, so the dialog closes even if parsing throws below.
                Utils.cancelDialog(pDialog);

                // A null body only cancels the dialog and changes nothing else.
                if (response != null) {
                    // The match ignores case and uses the string getnotification sends; the post
                    // replies fall through untouched.
                    if (requestType.equalsIgnoreCase("GETnotificationscheduler")) {
                        try {
                            // A body that is not JSON throws here and is only logged in the outer
                            // catch, leaving the screen as it was.
                            JSONObject obj = new JSONObject(response);
                            // Catches any Exception from the parsing below: a missing key, a wrong
                            // type, a failed cast, or a date string with too few parts. Each of
                            // these ends in onBackPressed.
                            try {
                                // "message" must hold "all", "tag" and "outofoffice" objects plus
                                // four booleans; any one missing sends the user back.
                                JSONObject jsonobject = obj.getJSONObject("message");
                                // An empty "all" object switches every day off, while a non-empty
                                // one must contain all seven day arrays and "sound".
                                JSONObject all = jsonobject.getJSONObject("all");
                                // Counts the keys in "all"; zero keys takes the reset branch at
                                // the end of this block.
                                int alllength = all.length();
                                if (alllength > 0) {
                                    // getJSONArray throws if any of the seven day keys is missing,
                                    // which goes to the inner catch.
                                    JSONArray sunarray = all.getJSONArray("sun");
                                    JSONArray monarray = all.getJSONArray("mon");
                                    JSONArray tuesarray = all.getJSONArray("tue");
                                    JSONArray wedarray = all.getJSONArray("wed");
                                    JSONArray thuarray = all.getJSONArray("thu");
                                    JSONArray friarray = all.getJSONArray("fri");
                                    JSONArray satarray = all.getJSONArray("sat");
                                    // Stored in the field so Addscedular gets the same sound the
                                    // label shows.
                                    sound_all = all.getString("sound");

                                    // A non-empty day array switches the day on, reads its times
                                    // and adds its events to the shared flags; an empty one
                                    // switches it off.
                                    if (sunarray.length() > 0) {
                                        txt_all_sun_off.setVisibility(View.GONE);
                                        txt_all_sun_on.setVisibility(View.VISIBLE);
                                        sunall = true;
                                        // Only the first entry of each day array is read; any
                                        // further entries are ignored.
                                        JSONObject sunobj = (JSONObject) sunarray.get(0);
                                        // Each enabled day overwrites the shared times. For
                                        // example, with Sunday at from "08:00:00" and Wednesday at
                                        // from "10:00:00", fromalltime ends as "10:00:00", unless
                                        // a later day is also enabled.
                                        fromalltime = sunobj.getString("from");
                                        toalltime = sunobj.getString("to");
                                        // The "events" array must be present on every entry read;
                                        // getJSONArray throws otherwise.
                                        JSONArray eventsarray = sunobj.getJSONArray("events");

                                        // Every event string is compared without case. Strings
                                        // that match none of the four names are skipped, and a
                                        // name seen twice just sets the same flag again.
                                        for (int j = 0; j < eventsarray.length(); j++) {
                                            String events = eventsarray.get(j).toString();
                                            if (events.equalsIgnoreCase("device")) {
                                                deviceall = true;
                                            } else if (events.equalsIgnoreCase("service")) {
                                                serviceall = true;
                                            } else if (events.equalsIgnoreCase("app")) {
                                                appall = true;
                                            } else if (events.equalsIgnoreCase("resources")) {
                                                resourceall = true;
                                            }
                                        }
                                    } else {
                                        // An empty array only clears the day flag; the times and
                                        // event flags keep what earlier days gave them.
                                        txt_all_sun_off.setVisibility(View.VISIBLE);
                                        txt_all_sun_on.setVisibility(View.GONE);
                                        sunall = false;
                                    }

                                    // Monday follows the same pattern; it runs after Sunday, so
                                    // its times replace Sunday's when both are enabled.
                                    if (monarray.length() > 0) {
                                        txt_all_mon_off.setVisibility(View.GONE);
                                        txt_all_mon_on.setVisibility(View.VISIBLE);
                                        monall = true;
                                        JSONObject monobj = (JSONObject) monarray.get(0);
                                        fromalltime = monobj.getString("from");
                                        toalltime = monobj.getString("to");
                                        JSONArray eventsarray = monobj.getJSONArray("events");

                                        for (int j = 0; j < eventsarray.length(); j++) {
                                            String events = eventsarray.get(j).toString();
                                            if (events.equalsIgnoreCase("device")) {
                                                deviceall = true;
                                            } else if (events.equalsIgnoreCase("service")) {
                                                serviceall = true;
                                            } else if (events.equalsIgnoreCase("app")) {
                                                appall = true;
                                            } else if (events.equalsIgnoreCase("resources")) {
                                                resourceall = true;
                                            }
                                        }
                                    } else {
                                        txt_all_mon_off.setVisibility(View.VISIBLE);
                                        txt_all_mon_on.setVisibility(View.GONE);
                                        monall = false;
                                    }

                                    if (tuesarray.length() > 0) {
                                        txt_all_tue_off.setVisibility(View.GONE);
                                        txt_all_tue_on.setVisibility(View.VISIBLE);
                                        tueall = true;
                                        JSONObject tueobj = (JSONObject) tuesarray.get(0);
                                        fromalltime = tueobj.getString("from");
                                        toalltime = tueobj.getString("to");
                                        JSONArray eventsarray = tueobj.getJSONArray("events");

                                        for (int j = 0; j < eventsarray.length(); j++) {
                                            String events = eventsarray.get(j).toString();
                                            if (events.equalsIgnoreCase("device")) {
                                                deviceall = true;
                                            } else if (events.equalsIgnoreCase("service")) {
                                                serviceall = true;
                                            } else if (events.equalsIgnoreCase("app")) {
                                                appall = true;
                                            } else if (events.equalsIgnoreCase("resources")) {
                                                resourceall = true;
                                            }
                                        }
                                    } else {
                                        txt_all_tue_off.setVisibility(View.VISIBLE);
                                        txt_all_tue_on.setVisibility(View.GONE);
                                        tueall = false;
                                    }

                                    if (wedarray.length() > 0) {
                                        txt_all_wed_off.setVisibility(View.GONE);
                                        txt_all_wed_on.setVisibility(View.VISIBLE);
                                        wedall = true;
                                        JSONObject wedobj = (JSONObject) wedarray.get(0);
                                        fromalltime = wedobj.getString("from");
                                        toalltime = wedobj.getString("to");
                                        JSONArray eventsarray = wedobj.getJSONArray("events");

                                        for (int j = 0; j < eventsarray.length(); j++) {
                                            String events = eventsarray.get(j).toString();
                                            if (events.equalsIgnoreCase("device")) {
                                                deviceall = true;
                                            } else if (events.equalsIgnoreCase("service")) {
                                                serviceall = true;
                                            } else if (events.equalsIgnoreCase("app")) {
                                                appall = true;
                                            } else if (events.equalsIgnoreCase("resources")) {
                                                resourceall = true;
                                            }
                                        }
                                    } else {
                                        txt_all_wed_off.setVisibility(View.VISIBLE);
                                        txt_all_wed_on.setVisibility(View.GONE);
                                        wedall = false;
                                    }

                                    if (thuarray.length() > 0) {
                                        txt_all_thu_off.setVisibility(View.GONE);
                                        txt_all_thu_on.setVisibility(View.VISIBLE);
                                        thuall = true;
                                        JSONObject thuobj = (JSONObject) thuarray.get(0);
                                        fromalltime = thuobj.getString("from");
                                        toalltime = thuobj.getString("to");
                                        JSONArray eventsarray = thuobj.getJSONArray("events");

                                        for (int j = 0; j < eventsarray.length(); j++) {
                                            String events = eventsarray.get(j).toString();
                                            if (events.equalsIgnoreCase("device")) {
                                                deviceall = true;
                                            } else if (events.equalsIgnoreCase("service")) {
                                                serviceall = true;
                                            } else if (events.equalsIgnoreCase("app")) {
                                                appall = true;
                                            } else if (events.equalsIgnoreCase("resources")) {
                                                resourceall = true;
                                            }
                                        }
                                    } else {
                                        txt_all_thu_off.setVisibility(View.VISIBLE);
                                        txt_all_thu_on.setVisibility(View.GONE);
                                        thuall = false;
                                    }

                                    if (friarray.length() > 0) {
                                        txt_all_fri_off.setVisibility(View.GONE);
                                        txt_all_fri_on.setVisibility(View.VISIBLE);
                                        friall = true;
                                        JSONObject friobj = (JSONObject) friarray.get(0);
                                        fromalltime = friobj.getString("from");
                                        toalltime = friobj.getString("to");
                                        JSONArray eventsarray = friobj.getJSONArray("events");

                                        for (int j = 0; j < eventsarray.length(); j++) {
                                            String events = eventsarray.get(j).toString();
                                            if (events.equalsIgnoreCase("device")) {
                                                deviceall = true;
                                            } else if (events.equalsIgnoreCase("service")) {
                                                serviceall = true;
                                            } else if (events.equalsIgnoreCase("app")) {
                                                appall = true;
                                            } else if (events.equalsIgnoreCase("resources")) {
                                                resourceall = true;
                                            }
                                        }
                                    } else {
                                        txt_all_fri_off.setVisibility(View.VISIBLE);
                                        txt_all_fri_on.setVisibility(View.GONE);
                                        friall = false;
                                    }

                                    // Saturday is checked last, so when it is enabled its from/to
                                    // are the ones kept.
                                    if (satarray.length() > 0) {
                                        txt_all_sat_off.setVisibility(View.GONE);
                                        txt_all_sat_on.setVisibility(View.VISIBLE);
                                        satall = true;
                                        JSONObject satobj = (JSONObject) satarray.get(0);
                                        // Because this is the last day read, an enabled Saturday's
                                        // times are the ones Addscedular receives.
                                        fromalltime = satobj.getString("from");
                                        toalltime = satobj.getString("to");
                                        JSONArray eventsarray = satobj.getJSONArray("events");

                                        for (int j = 0; j < eventsarray.length(); j++) {
                                            String events = eventsarray.get(j).toString();
                                            if (events.equalsIgnoreCase("device")) {
                                                deviceall = true;
                                            } else if (events.equalsIgnoreCase("service")) {
                                                serviceall = true;
                                            } else if (events.equalsIgnoreCase("app")) {
                                                appall = true;
                                            } else if (events.equalsIgnoreCase("resources")) {
                                                resourceall = true;
                                            }
                                        }
                                    } else {
                                        txt_all_sat_off.setVisibility(View.VISIBLE);
                                        txt_all_sat_on.setVisibility(View.GONE);
                                        satall = false;
                                    }
                                    // The label is only set after all seven days parse without
                                    // error.
                                    txt_all_sound.setText(sound_all);
                                } else {
                                    // An empty "all" object marks every day off and shows
                                    // "default" in the label. The sunall..satall fields, times,
                                    // sound_all and event flags keep whatever values they held
                                    // before.
                                    txt_all_sat_off.setVisibility(View.VISIBLE);
                                    txt_all_sat_on.setVisibility(View.GONE);
                                    txt_all_fri_off.setVisibility(View.VISIBLE);
                                    txt_all_fri_on.setVisibility(View.GONE);
                                    txt_all_thu_off.setVisibility(View.VISIBLE);
                                    txt_all_thu_on.setVisibility(View.GONE);
                                    txt_all_wed_off.setVisibility(View.VISIBLE);
                                    txt_all_wed_on.setVisibility(View.GONE);
                                    txt_all_tue_off.setVisibility(View.VISIBLE);
                                    txt_all_tue_on.setVisibility(View.GONE);
                                    txt_all_mon_off.setVisibility(View.VISIBLE);
                                    txt_all_mon_on.setVisibility(View.GONE);
                                    txt_all_sun_off.setVisibility(View.VISIBLE);
                                    txt_all_sun_on.setVisibility(View.GONE);
                                    // Only the label shows "default" here; sound_all is not reset.
                                    txt_all_sound.setText("default");
                                }

                                // "tag" is parsed the same way into the tag fields and views; it
                                // must exist even when empty.
                                JSONObject tag = jsonobject.getJSONObject("tag");
                                int taglength = tag.length();
                                // An empty "tag" object takes the reset branch below.
                                if (taglength > 0) {
                                    JSONArray sunarray = tag.getJSONArray("sun");
                                    JSONArray monarray = tag.getJSONArray("mon");
                                    JSONArray tuesarray = tag.getJSONArray("tue");
                                    JSONArray wedarray = tag.getJSONArray("wed");
                                    JSONArray thuarray = tag.getJSONArray("thu");
                                    JSONArray friarray = tag.getJSONArray("fri");
                                    JSONArray satarray = tag.getJSONArray("sat");
                                    // Missing "sound" in a non-empty "tag" throws to the inner
                                    // catch.
                                    sound_tag = tag.getString("sound");

                                    // Same rule as all devices: a non-empty array switches the day
                                    // on and reads only its first entry.
                                    if (sunarray.length() > 0) {
                                        txt_tag_sun_off.setVisibility(View.GONE);
                                        txt_tag_sun_on.setVisibility(View.VISIBLE);
                                        suntag = true;
                                        JSONObject sunobj = (JSONObject) sunarray.get(0);
                                        // The tag times also end up holding the last enabled day's
                                        // values, in Sunday-to-Saturday order.
                                        fromtagtime = sunobj.getString("from");
                                        totagtime = sunobj.getString("to");
                                        JSONArray eventsarray = sunobj.getJSONArray("events");

                                        for (int j = 0; j < eventsarray.length(); j++) {
                                            String events = eventsarray.get(j).toString();
                                            // Tag event flags only ever turn on here, forming a
                                            // union across days.
                                            if (events.equalsIgnoreCase("device")) {
                                                devicetag = true;
                                            } else if (events.equalsIgnoreCase("service")) {
                                                servicetag = true;
                                            } else if (events.equalsIgnoreCase("app")) {
                                                apptag = true;
                                            } else if (events.equalsIgnoreCase("resources")) {
                                                resourcetag = true;
                                            }
                                        }
                                    } else {
                                        // An empty tag day only clears its flag and swaps the
                                        // views.
                                        txt_tag_sun_off.setVisibility(View.VISIBLE);
                                        txt_tag_sun_on.setVisibility(View.GONE);
                                        suntag = false;
                                    }

                                    if (monarray.length() > 0) {
                                        txt_tag_mon_off.setVisibility(View.GONE);
                                        txt_tag_mon_on.setVisibility(View.VISIBLE);
                                        montag = true;
                                        JSONObject monobj = (JSONObject) monarray.get(0);
                                        fromtagtime = monobj.getString("from");
                                        totagtime = monobj.getString("to");
                                        JSONArray eventsarray = monobj.getJSONArray("events");

                                        for (int j = 0; j < eventsarray.length(); j++) {
                                            String events = eventsarray.get(j).toString();
                                            if (events.equalsIgnoreCase("device")) {
                                                devicetag = true;
                                            } else if (events.equalsIgnoreCase("service")) {
                                                servicetag = true;
                                            } else if (events.equalsIgnoreCase("app")) {
                                                apptag = true;
                                            } else if (events.equalsIgnoreCase("resources")) {
                                                resourcetag = true;
                                            }
                                        }
                                    } else {
                                        txt_tag_mon_off.setVisibility(View.VISIBLE);
                                        txt_tag_mon_on.setVisibility(View.GONE);
                                        montag = false;
                                    }

                                    if (tuesarray.length() > 0) {
                                        txt_tag_tue_off.setVisibility(View.GONE);
                                        txt_tag_tue_on.setVisibility(View.VISIBLE);
                                        tuetag = true;
                                        JSONObject tueobj = (JSONObject) tuesarray.get(0);
                                        fromtagtime = tueobj.getString("from");
                                        totagtime = tueobj.getString("to");
                                        JSONArray eventsarray = tueobj.getJSONArray("events");

                                        for (int j = 0; j < eventsarray.length(); j++) {
                                            String events = eventsarray.get(j).toString();
                                            if (events.equalsIgnoreCase("device")) {
                                                devicetag = true;
                                            } else if (events.equalsIgnoreCase("service")) {
                                                servicetag = true;
                                            } else if (events.equalsIgnoreCase("app")) {
                                                apptag = true;
                                            } else if (events.equalsIgnoreCase("resources")) {
                                                resourcetag = true;
                                            }
                                        }
                                    } else {
                                        txt_tag_tue_off.setVisibility(View.VISIBLE);
                                        txt_tag_tue_on.setVisibility(View.GONE);
                                        tuetag = false;
                                    }

                                    if (wedarray.length() > 0) {
                                        txt_tag_wed_off.setVisibility(View.GONE);
                                        txt_tag_wed_on.setVisibility(View.VISIBLE);
                                        wedtag = true;
                                        JSONObject wedobj = (JSONObject) wedarray.get(0);
                                        fromtagtime = wedobj.getString("from");
                                        totagtime = wedobj.getString("to");
                                        JSONArray eventsarray = wedobj.getJSONArray("events");

                                        for (int j = 0; j < eventsarray.length(); j++) {
                                            String events = eventsarray.get(j).toString();
                                            if (events.equalsIgnoreCase("device")) {
                                                devicetag = true;
                                            } else if (events.equalsIgnoreCase("service")) {
                                                servicetag = true;
                                            } else if (events.equalsIgnoreCase("app")) {
                                                apptag = true;
                                            } else if (events.equalsIgnoreCase("resources")) {
                                                resourcetag = true;
                                            }
                                        }
                                    } else {
                                        txt_tag_wed_off.setVisibility(View.VISIBLE);
                                        txt_tag_wed_on.setVisibility(View.GONE);
                                        wedtag = false;
                                    }

                                    if (thuarray.length() > 0) {
                                        txt_tag_thu_off.setVisibility(View.GONE);
                                        txt_tag_thu_on.setVisibility(View.VISIBLE);
                                        thutag = true;
                                        JSONObject thuobj = (JSONObject) thuarray.get(0);
                                        fromtagtime = thuobj.getString("from");
                                        totagtime = thuobj.getString("to");
                                        JSONArray eventsarray = thuobj.getJSONArray("events");

                                        for (int j = 0; j < eventsarray.length(); j++) {
                                            String events = eventsarray.get(j).toString();
                                            if (events.equalsIgnoreCase("device")) {
                                                devicetag = true;
                                            } else if (events.equalsIgnoreCase("service")) {
                                                servicetag = true;
                                            } else if (events.equalsIgnoreCase("app")) {
                                                apptag = true;
                                            } else if (events.equalsIgnoreCase("resources")) {
                                                resourcetag = true;
                                            }
                                        }
                                    } else {
                                        txt_tag_thu_off.setVisibility(View.VISIBLE);
                                        txt_tag_thu_on.setVisibility(View.GONE);
                                        thutag = false;
                                    }

                                    if (friarray.length() > 0) {
                                        txt_tag_fri_off.setVisibility(View.GONE);
                                        txt_tag_fri_on.setVisibility(View.VISIBLE);
                                        fritag = true;
                                        JSONObject friobj = (JSONObject) friarray.get(0);
                                        fromtagtime = friobj.getString("from");
                                        totagtime = friobj.getString("to");
                                        JSONArray eventsarray = friobj.getJSONArray("events");

                                        for (int j = 0; j < eventsarray.length(); j++) {
                                            String events = eventsarray.get(j).toString();
                                            if (events.equalsIgnoreCase("device")) {
                                                devicetag = true;
                                            } else if (events.equalsIgnoreCase("service")) {
                                                servicetag = true;
                                            } else if (events.equalsIgnoreCase("app")) {
                                                apptag = true;
                                            } else if (events.equalsIgnoreCase("resources")) {
                                                resourcetag = true;
                                            }
                                        }
                                    } else {
                                        txt_tag_fri_off.setVisibility(View.VISIBLE);
                                        txt_tag_fri_on.setVisibility(View.GONE);
                                        fritag = false;
                                    }

                                    // Saturday again comes last, so an enabled Saturday decides
                                    // fromtagtime and totagtime.
                                    if (satarray.length() > 0) {
                                        txt_tag_sat_off.setVisibility(View.GONE);
                                        txt_tag_sat_on.setVisibility(View.VISIBLE);
                                        sattag = true;
                                        JSONObject satobj = (JSONObject) satarray.get(0);
                                        fromtagtime = satobj.getString("from");
                                        totagtime = satobj.getString("to");
                                        JSONArray eventsarray = satobj.getJSONArray("events");

                                        for (int j = 0; j < eventsarray.length(); j++) {
                                            String events = eventsarray.get(j).toString();
                                            if (events.equalsIgnoreCase("device")) {
                                                devicetag = true;
                                            } else if (events.equalsIgnoreCase("service")) {
                                                servicetag = true;
                                            } else if (events.equalsIgnoreCase("app")) {
                                                apptag = true;
                                            } else if (events.equalsIgnoreCase("resources")) {
                                                resourcetag = true;
                                            }
                                        }
                                    } else {
                                        txt_tag_sat_off.setVisibility(View.VISIBLE);
                                        txt_tag_sat_on.setVisibility(View.GONE);
                                        sattag = false;
                                    }
                                    // Set only after every tag day parses.
                                    txt_tag_sound.setText(sound_tag);
                                } else {
                                    // Empty "tag" object: all tag days off and "default" shown,
                                    // with the tag fields left as they were.
                                    txt_tag_sat_off.setVisibility(View.VISIBLE);
                                    txt_tag_sat_on.setVisibility(View.GONE);
                                    txt_tag_fri_off.setVisibility(View.VISIBLE);
                                    txt_tag_fri_on.setVisibility(View.GONE);
                                    txt_tag_thu_off.setVisibility(View.VISIBLE);
                                    txt_tag_thu_on.setVisibility(View.GONE);
                                    txt_tag_wed_off.setVisibility(View.VISIBLE);
                                    txt_tag_wed_on.setVisibility(View.GONE);
                                    txt_tag_tue_off.setVisibility(View.VISIBLE);
                                    txt_tag_tue_on.setVisibility(View.GONE);
                                    txt_tag_mon_off.setVisibility(View.VISIBLE);
                                    txt_tag_mon_on.setVisibility(View.GONE);
                                    txt_tag_sun_off.setVisibility(View.VISIBLE);
                                    txt_tag_sun_on.setVisibility(View.GONE);
                                    txt_tag_sound.setText("default");
                                }

                                // Must exist, even when empty, or the inner catch sends the user
                                // back.
                                JSONObject outofoffice = jsonobject.getJSONObject("outofoffice");

                                // The local store is cleared before the length check. An empty
                                // "outofoffice" object therefore leaves it empty, and
                                // setoutofoffice is not called, so the month views stay as they
                                // were.
                                Outofofficetemp.with(NotificationsFragment.this).deletetable();
                                // Only a non-empty object is expected to carry
                                // "outofofficeSchedules".
                                if (outofoffice.length() > 0) {
                                    // Every entry must have string "from" and "to" values.
                                    JSONArray outofofficearray = outofoffice.getJSONArray("outofofficeSchedules");
                                    ArrayList<Outofofficemodel> outofofficemodels = new ArrayList<>();

                                    // Each entry becomes one model row; entries with the same date
                                    // are kept as separate rows.
                                    for (int out = 0; out < outofofficearray.length(); out++) {
                                        JSONObject object = (JSONObject) outofofficearray.get(out);
                                        Outofofficemodel model = new Outofofficemodel();

                                        // "to" is stored as given; only "from" is split into date
                                        // parts.
                                        String from = object.getString("from");
                                        String to = object.getString("to");

                                        // "from" is "yyyy-MM-dd HH:mm:ss"; split off the date, then its parts
                                        StringTokenizer st = new StringTokenizer(from, " ");
                                        // A "from" with no characters other than spaces makes
                                        // nextToken throw NoSuchElementException, which the inner
                                        // catch handles with onBackPressed.
                                        String date = st.nextToken();
                                        // The date part must have at least three dash-separated
                                        // parts or the next calls throw.
                                        st = new StringTokenizer(date, "-");
                                        // Kept as strings with any leading zeros, so a date part
                                        // Y-05-03 stores month "05" and day "03"; showcalender
                                        // later parses them with Integer.parseInt.
                                        String year = st.nextToken();
                                        String month = st.nextToken();
                                        String day = st.nextToken();

                                        // date is the date part alone, without the time.
                                        model.setDate(date);
                                        model.setFrom(from);
                                        model.setTo(to);
                                        model.setYear(year);
                                        model.setMonth(month);
                                        model.setDay(day);
                                        // Every row loaded from the server is marked "active".
                                        model.setStatus("active");
                                        outofofficemodels.add(model);
                                    }

                                    // addItem is called only when at least one entry was parsed.
                                    if (outofofficemodels.size() > 0) {
                                        Outofofficetemp.with(NotificationsFragment.this).addItem(outofofficemodels);
                                    }

                                    // Runs only after the store has been written, since it reads
                                    // month counts from the store.
                                    setoutofoffice();
                                }

                                // getBoolean throws if either flag is missing, which goes to the
                                // inner catch. Both fields are set before the toggles change,
                                // though the listeners run below may rewrite them.
                                schedulerall = jsonobject.getBoolean("schedulerall");
                                schedulertag = jsonobject.getBoolean("schedulertag");

                                // Kept as locals; only the toggle states record them.
                                boolean donotdisturb = jsonobject.getBoolean("donotdisturb");
                                boolean scheduleroutofoffice = jsonobject.getBoolean("scheduleroutofoffice");

                                // Each setChecked below that changes a toggle runs its listener,
                                // which posts that state back to the server and shows pDialog
                                // again.
                                if (schedulertag) {
                                    tgl_alldevices.setChecked(false);
                                    tgl_taggeddevices.setChecked(true);
                                    lay_taggeddevices.setVisibility(View.VISIBLE);
                                    lay_alldevices.setVisibility(View.GONE);
                                } else {
                                    // With both flags off the all-devices toggle stays off too, so
                                    // nothing is posted back.
                                    tgl_taggeddevices.setChecked(false);
                                    // If schedulerall is true and the toggle was off, this runs
                                    // the all-devices listener, which posts "all" "true".
                                    tgl_alldevices.setChecked(schedulerall);
                                    lay_alldevices.setVisibility(View.VISIBLE);
                                    lay_taggeddevices.setVisibility(View.GONE);
                                }

                                // Applied after the scheduler branch so that its hiding of both
                                // panels wins.
                                if (donotdisturb) {
                                    tgl_alldevices.setEnabled(false);
                                    tgl_taggeddevices.setEnabled(false);
                                    lay_taggeddevices.setVisibility(View.GONE);
                                    lay_alldevices.setVisibility(View.GONE);
                                    // If the toggle was off, its listener runs and posts
                                    // "donotdisturb" "true"; the disabling above it repeats the
                                    // same steps.
                                    tgl_dnd.setChecked(true);
                                }

                                // Both branches set the toggle explicitly, and either one runs the
                                // out-of-office listener only if the state changes.
                                if (scheduleroutofoffice) {
                                    tgl_outofoffice.setChecked(true);
                                    lay_outofoffice.setVisibility(View.VISIBLE);
                                } else {
                                    tgl_outofoffice.setChecked(false);
                                    lay_outofoffice.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any parse failure in the message leaves the screen through the
                                // host activity's back handling.
                                getActivity().onBackPressed();
                            }
                        } catch (JSONException e) {
                            // Only reached when the body itself is not valid JSON.
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Cancels the dialog once the helper reports the request is done, whatever its type.
            @Override
            public void onRequestComplete(String requestType) {
                // Cancelling more than once is harmless for the flow here: each callback cancels
                // the same dialog.
                Utils.cancelDialog(pDialog);
            }

            // Shows an alert for any failed request, using the server's "message" when the error
            // body provides one.
            @Override
            public void notifyError(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley GET " + response);
                Utils.cancelDialog(pDialog);
                // Used when the body is null, not JSON, or has no "message" string.
                String mMessage = "Sorry! Try after sometime or check your internet connectivity";
                // A null error body skips parsing and keeps the default text.
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // getString throws JSONException if "message" is missing, and the default
                        // text is kept.
                        mMessage = obj.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The app name is the alert title, with the chosen message as its body.
                AppDialogs.showAlertDialog(getContext(), getResources().getString(R.string.app_name), mMessage);
            }
        };
    }

    /**
     * Fetches the full schedule; the reply is parsed in notifySuccess. It is called once from
     * onCreateView after the callback exists.
     */
    public void getnotification() {
        // Shown before the request; the callback cancels it.
        pDialog.show();
        // The base URL comes from SharedPreferenceUtil and is followed by the schedule endpoint
        // constant.
        String url = SharedPreferenceUtil.getapitype() + UrlConstants.getinitschedule;
        // A fresh helper per request, each bound to the shared callback.
        serviceHelper = new ServiceHelper(iServiceResult, getContext());
        // This request type is the exact string notifySuccess checks for.
        serviceHelper.getData("GETnotificationscheduler", url, null, false);
    }

    /**
     * Posts one switch state. token names the switch ("all", "tag", "donotdisturb" or
     * "outofoffice"), and status is "true" or "false" as a string.
     */
    private void changetogglestatus(String token, String status) {
        pDialog.show();
        // The token is the last path segment; for example, the tagged toggle posts to the
        // setscheduler endpoint followed by "/tag".
        String url = SharedPreferenceUtil.getapitype() + UrlConstants.setscheduler + "/" + token;
        serviceHelper = new ServiceHelper(iServiceResult, getContext());
        // The reply arrives as "POSTnotificationscheduler", which notifySuccess does not parse, so
        // the screen is not reloaded after a toggle.
        serviceHelper.postDatascheduler("POSTnotificationscheduler", url,
                false, true, status);
    }

    /**
     * Sets each month's on/off view from the local store. A month counts as on when the store
     * reports more than zero rows for that year and month. The year asked for depends on whether
     * the month is already past.
     */
    public void setoutofoffice() {
        Calendar c = Calendar.getInstance();
        // nextyear is used for months already past in the current year.
        int currentyear = c.get(Calendar.YEAR);
        int nextyear = currentyear + 1;

        // Calendar.MONTH is 0-based, so adding 1 gives 1 for January through 12 for December.
        int monthnumber = c.get(Calendar.MONTH) + 1;

        // Months already past in the current year refer to next year's dates
        if (monthnumber > 1) {

            // Month numbers are passed as unpadded strings. In May (monthnumber 5), January
            // through April are looked up in nextyear, while May itself and later months use
            // currentyear.
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(nextyear), "1");
            if (cursorcount > 0) {
                txt_jan_off.setVisibility(View.GONE);
                txt_jan_on.setVisibility(View.VISIBLE);
            } else {
                txt_jan_off.setVisibility(View.VISIBLE);
                txt_jan_on.setVisibility(View.GONE);
            }
        } else {
            // Reached only in January, when January is the current month.
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(currentyear), "1");
            if (cursorcount > 0) {
                txt_jan_off.setVisibility(View.GONE);
                txt_jan_on.setVisibility(View.VISIBLE);
            } else {
                txt_jan_off.setVisibility(View.VISIBLE);
                txt_jan_on.setVisibility(View.GONE);
            }
        }

        // February uses next year from March on, following the same comparison as January.
        if (monthnumber > 2) {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(nextyear), "2");
            if (cursorcount > 0) {
                txt_feb_off.setVisibility(View.GONE);
                txt_feb_on.setVisibility(View.VISIBLE);
            } else {
                txt_feb_off.setVisibility(View.VISIBLE);
                txt_feb_on.setVisibility(View.GONE);
            }
        } else {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(currentyear), "2");
            if (cursorcount > 0) {
                txt_feb_off.setVisibility(View.GONE);
                txt_feb_on.setVisibility(View.VISIBLE);
            } else {
                txt_feb_off.setVisibility(View.VISIBLE);
                txt_feb_on.setVisibility(View.GONE);
            }
        }

        if (monthnumber > 3) {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(nextyear), "3");
            if (cursorcount > 0) {
                txt_mar_off.setVisibility(View.GONE);
                txt_mar_on.setVisibility(View.VISIBLE);
            } else {
                txt_mar_off.setVisibility(View.VISIBLE);
                txt_mar_on.setVisibility(View.GONE);
            }
        } else {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(currentyear), "3");
            if (cursorcount > 0) {
                txt_mar_off.setVisibility(View.GONE);
                txt_mar_on.setVisibility(View.VISIBLE);
            } else {
                txt_mar_off.setVisibility(View.VISIBLE);
                txt_mar_on.setVisibility(View.GONE);
            }
        }

        if (monthnumber > 4) {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(nextyear), "4");
            if (cursorcount > 0) {
                txt_apr_off.setVisibility(View.GONE);
                txt_apr_on.setVisibility(View.VISIBLE);
            } else {
                txt_apr_off.setVisibility(View.VISIBLE);
                txt_apr_on.setVisibility(View.GONE);
            }
        } else {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(currentyear), "4");
            if (cursorcount > 0) {
                txt_apr_off.setVisibility(View.GONE);
                txt_apr_on.setVisibility(View.VISIBLE);
            } else {
                txt_apr_off.setVisibility(View.VISIBLE);
                txt_apr_on.setVisibility(View.GONE);
            }
        }

        if (monthnumber > 5) {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(nextyear), "5");
            if (cursorcount > 0) {
                txt_may_off.setVisibility(View.GONE);
                txt_may_on.setVisibility(View.VISIBLE);
            } else {
                txt_may_off.setVisibility(View.VISIBLE);
                txt_may_on.setVisibility(View.GONE);
            }
        } else {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(currentyear), "5");
            if (cursorcount > 0) {
                txt_may_off.setVisibility(View.GONE);
                txt_may_on.setVisibility(View.VISIBLE);
            } else {
                txt_may_off.setVisibility(View.VISIBLE);
                txt_may_on.setVisibility(View.GONE);
            }
        }

        if (monthnumber > 6) {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(nextyear), "6");
            if (cursorcount > 0) {
                txt_jun_off.setVisibility(View.GONE);
                txt_jun_on.setVisibility(View.VISIBLE);
            } else {
                txt_jun_off.setVisibility(View.VISIBLE);
                txt_jun_on.setVisibility(View.GONE);
            }
        } else {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(currentyear), "6");
            if (cursorcount > 0) {
                txt_jun_off.setVisibility(View.GONE);
                txt_jun_on.setVisibility(View.VISIBLE);
            } else {
                txt_jun_off.setVisibility(View.VISIBLE);
                txt_jun_on.setVisibility(View.GONE);
            }
        }

        if (monthnumber > 7) {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(nextyear), "7");
            if (cursorcount > 0) {
                txt_jly_off.setVisibility(View.GONE);
                txt_jly_on.setVisibility(View.VISIBLE);
            } else {
                txt_jly_off.setVisibility(View.VISIBLE);
                txt_jly_on.setVisibility(View.GONE);
            }
        } else {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(currentyear), "7");
            if (cursorcount > 0) {
                txt_jly_off.setVisibility(View.GONE);
                txt_jly_on.setVisibility(View.VISIBLE);
            } else {
                txt_jly_off.setVisibility(View.VISIBLE);
                txt_jly_on.setVisibility(View.GONE);
            }
        }

        if (monthnumber > 8) {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(nextyear), "8");
            if (cursorcount > 0) {
                txt_aug_off.setVisibility(View.GONE);
                txt_aug_on.setVisibility(View.VISIBLE);
            } else {
                txt_aug_off.setVisibility(View.VISIBLE);
                txt_aug_on.setVisibility(View.GONE);
            }
        } else {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(currentyear), "8");
            if (cursorcount > 0) {
                txt_aug_off.setVisibility(View.GONE);
                txt_aug_on.setVisibility(View.VISIBLE);
            } else {
                txt_aug_off.setVisibility(View.VISIBLE);
                txt_aug_on.setVisibility(View.GONE);
            }
        }

        if (monthnumber > 9) {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(nextyear), "9");
            if (cursorcount > 0) {
                txt_sep_off.setVisibility(View.GONE);
                txt_sep_on.setVisibility(View.VISIBLE);
            } else {
                txt_sep_off.setVisibility(View.VISIBLE);
                txt_sep_on.setVisibility(View.GONE);
            }
        } else {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(currentyear), "9");
            if (cursorcount > 0) {
                txt_sep_off.setVisibility(View.GONE);
                txt_sep_on.setVisibility(View.VISIBLE);
            } else {
                txt_sep_off.setVisibility(View.VISIBLE);
                txt_sep_on.setVisibility(View.GONE);
            }
        }

        if (monthnumber > 10) {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(nextyear), "10");
            if (cursorcount > 0) {
                txt_oct_off.setVisibility(View.GONE);
                txt_oct_on.setVisibility(View.VISIBLE);
            } else {
                txt_oct_off.setVisibility(View.VISIBLE);
                txt_oct_on.setVisibility(View.GONE);
            }
        } else {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(currentyear), "10");
            if (cursorcount > 0) {
                txt_oct_off.setVisibility(View.GONE);
                txt_oct_on.setVisibility(View.VISIBLE);
            } else {
                txt_oct_off.setVisibility(View.VISIBLE);
                txt_oct_on.setVisibility(View.GONE);
            }
        }

        // November uses next year only in December.
        if (monthnumber > 11) {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(nextyear), "11");
            if (cursorcount > 0) {
                txt_nov_off.setVisibility(View.GONE);
                txt_nov_on.setVisibility(View.VISIBLE);
            } else {
                txt_nov_off.setVisibility(View.VISIBLE);
                txt_nov_on.setVisibility(View.GONE);
            }
        } else {
            long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(currentyear), "11");
            if (cursorcount > 0) {
                txt_nov_off.setVisibility(View.GONE);
                txt_nov_on.setVisibility(View.VISIBLE);
            } else {
                txt_nov_off.setVisibility(View.VISIBLE);
                txt_nov_on.setVisibility(View.GONE);
            }
        }

        // December is never past within the year, so it is always looked up in the current year.
        long cursorcount = Outofofficetemp.with(NotificationsFragment.this).getitemdate(String.valueOf(currentyear), "12");
        if (cursorcount > 0) {
            txt_dec_off.setVisibility(View.GONE);
            txt_dec_on.setVisibility(View.VISIBLE);
        } else {
            txt_dec_off.setVisibility(View.VISIBLE);
            txt_dec_on.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a calendar dialog showing month (1 to 12) with every stored out-of-office date
     * preselected. Done sends the whole selection to addoutofoffice; the cancel icon closes the
     * dialog without changes.
     */
    public void showcalender(int month) {
        // R.style.WideDialog sets the dialog's look; the layout comes from R.layout.custom.
        final Dialog dialog = new Dialog(getActivity(), R.style.WideDialog);
        dialog.setContentView(R.layout.custom);
        // With cancel off, back presses and outside taps do not close it; only the two buttons
        // below do.
        dialog.setCancelable(false);

        ImageView img_cancel = (ImageView) dialog.findViewById(R.id.img_cancel);
        Button btn_adddone = (Button) dialog.findViewById(R.id.btn_adddone);
        final MaterialCalendarView calendarView = (MaterialCalendarView) dialog.findViewById(R.id.calendarView);

        // Copies every stored row so all of them start selected, whatever month is shown.
        ArrayList<Outofofficemodel> list = new ArrayList<>();
        // Reads what the last GET or addoutofoffice left in the store.
        list.addAll(Outofofficetemp.with(NotificationsFragment.this).getitem());

        // Each stored row selects one day; duplicate rows select the same day again.
        for (int i = 0; i < list.size(); i++) {
            Outofofficemodel outofofficemodel = list.get(i);
            String year = outofofficemodel.getYear();
            String monthofyear = outofofficemodel.getMonth();
            String day = outofofficemodel.getDay();

            // parseInt throws NumberFormatException if a stored year, month or day is not a plain
            // integer, and that exception is not caught here. Strings with leading zeros such as
            // "05" parse to 5.
            calendarView.setDateSelected(CalendarDay.from(Integer.parseInt(year), Integer.parseInt(monthofyear), Integer.parseInt(day)), true);
        }

        // Same past-month rule as setoutofoffice, so the calendar opens on the year its month view
        // reflects.
        Calendar c = Calendar.getInstance();
        int currentyear = c.get(Calendar.YEAR);
        int nextyear = currentyear + 1;
        int monthnumber = c.get(Calendar.MONTH) + 1;
        // In October (monthnumber 10), tapping March (3) shows March of next year, while tapping
        // October or December shows the current year.
        if (monthnumber > month) {
            calendarView.setCurrentDate(CalendarDay.from(nextyear, month, 1));
        } else {
            calendarView.setCurrentDate(CalendarDay.from(currentyear, month, 1));
        }

        // Dismissing here drops any changes made in the calendar; the store and server are left as
        // they were.
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Sends the whole current selection, which includes the preselected dates unless the user
        // deselected them.
        btn_adddone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selection with no dates is passed on as an empty list.
                List<CalendarDay> dates = calendarView.getSelectedDates();
                // Called before dismiss; it shows pDialog and redraws the month views.
                addoutofoffice(dates);
                dialog.dismiss();
            }
        });

        // Shown only after the selection and visible month are set.
        dialog.show();
    }

    /**
     * Turns each picked day into a full-day schedule, rewrites the local store with all of them,
     * posts the whole list, and then redraws the month indicators.
     */
    public void addoutofoffice(List<CalendarDay> dates) {
        // Cancelled by the callback once the "addschedule" post completes.
        pDialog.show();
        ArrayList<Outofofficemodel> outofofficemodels = new ArrayList<>();

        JSONArray jsonArray = new JSONArray();
        // An empty list still sends an empty "outofoffice" array and still rewrites the store.
        for (int i = 0; i < dates.size(); i++) {
            CalendarDay calendarDay = dates.get(i);
            int year = calendarDay.getYear();
            int month = calendarDay.getMonth();
            int day = calendarDay.getDay();

            // Parts are joined without zero padding. Year Y, month 5, day 3 gives from "Y-5-3
            // 00:00:00" and to "Y-5-3 23:59:59", covering the whole day.
            String from = year + "-" + month + "-" + day + " 00:00:00";
            String to = year + "-" + month + "-" + day + " 23:59:59";
            // Unlike the rows built from server data, these date parts are unpadded.
            String date = year + "-" + month + "-" + day;
            JSONObject jsonObject = new JSONObject();

            // A failed put only logs the error, and that day is left out of the posted array; it
            // is still added to the local list below.
            try {
                jsonObject.put("from", from);
                jsonObject.put("to", to);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The model is built the same way as the server rows, so setoutofoffice and
            // showcalender read both kinds alike.
            Outofofficemodel model = new Outofofficemodel();
            model.setDate(date);
            model.setFrom(from);
            model.setTo(to);
            model.setYear(String.valueOf(year));
            model.setMonth(String.valueOf(month));
            model.setDay(String.valueOf(day));
            // New rows get the same "active" status as server rows.
            model.setStatus("active");
            outofofficemodels.add(model);
        }

        // addItem replaces the whole table with this list, which holds every date still
        // selected in the dialog, preselected ones included.
        Outofofficetemp.with(NotificationsFragment.this).addItem(outofofficemodels);

        // Wraps the array as {"outofofficeSchedules": [...]}.
        JSONObject json = new JSONObject();
        try {
            json.put("outofofficeSchedules", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The final body is {"element": {"outofofficeSchedules": [...]}, "type": "outofoffice"}.
        JSONObject mainobj = new JSONObject();
        try {
            mainobj.put("element", json);
            // "type" tells the setschedule endpoint which schedule the element belongs to.
            mainobj.put("type", "outofoffice");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses setschedule, a different endpoint constant from the toggle posts.
        String url = SharedPreferenceUtil.getapitype() + UrlConstants.setschedule;
        serviceHelper = new ServiceHelper(iServiceResult, getContext());
        // The "addschedule" reply is not parsed; only an error shows the alert.
        serviceHelper.postData("addschedule", url, mainobj, false, true);
        // The month views are redrawn right away from the local store, without waiting for the
        // server's reply.
        setoutofoffice();
    }
}
