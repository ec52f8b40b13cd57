/*
 * Fetches website timing measurements for the app named in the launching intent and plots them as
 * six lines on an MPAndroidChart line chart. Three tabs (hour, day, week) each restyle themselves
 * and re-request the data with a range code of H, D or W. callService shows a progress dialog and
 * hands the request to a new ServiceHelper, which reports back through the single IServiceResult
 * built in initVolleyCallback. On success, the JSON is flattened into graphlist, and graphlist is
 * turned into chart entries indexed by position, with HH:mm local-time labels on the x axis. On
 * failure, the server's message or a fallback text is shown in an alert dialog.
 */
package com.torrelia.mdesk.applications;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.torrelia.mdesk.R;
import com.torrelia.mdesk.applications.model.Graphsmodel;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.utils.AppDialogs;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;
import com.torrelia.mdesk.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebsitegraphActivity extends AppCompatActivity {
    private static final String TAG = WebsitegraphActivity.class.getName();
    private LineChart chart;
    ImageView imgback;
    private ServiceHelper serviceHelper;
    private IServiceResult iServiceResult;
    private ProgressDialog pDialog;
    TextView txt_hour, txt_day, txt_week, lblTitle;
    /**
     * Shared by the parse pass and the plot pass of each success callback; it is cleared at the
     * start of each response, so a new range replaces the old points instead of adding to them.
     */
    private ArrayList<Graphsmodel> graphlist = new ArrayList<>();
    private float xInterval = 5;
    private float lastX = 0;
    /**
     * Read from the intent; it is both the screen title and the identifier sent with each request.
     */
    String appname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_website_graph);
        // One dialog for the activity's whole life: callService shows it and each of the three
        // callbacks dismisses it.
        pDialog = Utils.getDialog(this);
        imgback = (ImageView) findViewById(R.id.imgback);
        txt_hour = (TextView) findViewById(R.id.txt_hour);
        txt_day = (TextView) findViewById(R.id.txt_day);
        txt_week = (TextView) findViewById(R.id.txt_week);
        lblTitle = (TextView) findViewById(R.id.lblTitle);

        // A failure here leaves appname as the empty string, which is then still sent with every
        // request.
        try {
            appname = getIntent().getStringExtra("appname");
            lblTitle.setText(appname);
        } catch (Exception e) {
            e.printStackTrace();
        }

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each tab restyles itself before requesting, so the highlight changes at once while the
        // data loads.
        txt_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_inprogress();
                callService("H");
            }
        });

        txt_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_upcoming();
                callService("D");
            }
        });

        txt_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_completed();
                callService("W");
            }
        });

        chart = findViewById(R.id.chart1);
        chart.setDrawGridBackground(false);
        Description description = chart.getDescription();
        description.setEnabled(false);

        // Must run before the first callService, because callService passes iServiceResult to the
        // ServiceHelper and the field is still null until this builds it.
        initVolleyCallback();
        // The hourly range is loaded first, without calling set_inprogress.
        callService("H");

    }

    /**
     * Highlights the hour tab with white text on the yellow rounded background and resets the
     * other two tabs to black text on the transparent background; set_upcoming and set_completed
     * do the same for day and week. The version check exists because Context.getColor(int) is only
     * available from API 23; older devices use Resources.getColor.
     */
    public void set_inprogress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            txt_hour.setTextColor(getColor(R.color.white));
            txt_day.setTextColor(getColor(R.color.black));
            txt_week.setTextColor(getColor(R.color.black));
        } else {
            txt_hour.setTextColor(getResources().getColor(R.color.white));
            txt_day.setTextColor(getResources().getColor(R.color.black));
            txt_week.setTextColor(getResources().getColor(R.color.black));
        }
        txt_hour.setBackground(getDrawable(R.drawable.cornerround_yellow));
        txt_day.setBackground(getDrawable(R.drawable.cornerround_transperent));
        txt_week.setBackground(getDrawable(R.drawable.cornerround_transperent));

    }

    public void set_upcoming() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            txt_hour.setTextColor(getColor(R.color.black));
            txt_day.setTextColor(getColor(R.color.white));
            txt_week.setTextColor(getColor(R.color.black));
        } else {
            txt_hour.setTextColor(getResources().getColor(R.color.black));
            txt_day.setTextColor(getResources().getColor(R.color.white));
            txt_week.setTextColor(getResources().getColor(R.color.black));
        }
        txt_hour.setBackground(getDrawable(R.drawable.cornerround_transperent));
        txt_day.setBackground(getDrawable(R.drawable.cornerround_yellow));
        txt_week.setBackground(getDrawable(R.drawable.cornerround_transperent));
    }

    public void set_completed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            txt_hour.setTextColor(getColor(R.color.black));
            txt_day.setTextColor(getColor(R.color.black));
            txt_week.setTextColor(getColor(R.color.white));
        } else {
            txt_hour.setTextColor(getResources().getColor(R.color.black));
            txt_day.setTextColor(getResources().getColor(R.color.black));
            txt_week.setTextColor(getResources().getColor(R.color.white));
        }
        txt_hour.setBackground(getDrawable(R.drawable.cornerround_transperent));
        txt_day.setBackground(getDrawable(R.drawable.cornerround_transperent));
        txt_week.setBackground(getDrawable(R.drawable.cornerround_yellow));

    }

    /**
     * Builds the one listener that every later ServiceHelper reports to; the ServiceHelper is
     * created per call, but this object is reused.
     */
    void initVolleyCallback() {
        iServiceResult = new IServiceResult() {
            @Override
            public void notifySuccess(String requestType, String result) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON GET" + result);
                // The dialog is dismissed before parsing, so a JSON error below still clears the
                // progress indicator.
                Utils.cancelDialog(pDialog);
                if (result != null) {
                    try {
                        graphlist.clear();
                        JSONObject jobj = new JSONObject(result);
                        // The response is expected to look like
                        // {"message":{"locations":[{"aggregation":[...]}]}}. A missing key here
                        // throws to the outer catch, leaving graphlist empty and the chart
                        // unchanged.
                        JSONObject jobjmessage = jobj.getJSONObject("message");

                        JSONArray jsonArray = jobjmessage.getJSONArray("locations");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            JSONArray aggregationArray = jsonObject.getJSONArray("aggregation");

                            // Aggregation entries from every location are appended in order into
                            // one list, so two locations become one continuous series rather than
                            // separate lines.
                            for (int j = 0; j < aggregationArray.length(); j++) {
                                JSONObject aggregationObject = aggregationArray.getJSONObject(j);

                                // A bad field, missing, null or not a number, skips only this
                                // entry; the remaining entries are still plotted.
                                try {
                                    // The numbers are stored as text, for example 0.125 becomes
                                    // "0.125", and are parsed back with Float.parseFloat in the
                                    // plot loop.
                                    String connectionTimeSec = aggregationObject.getDouble("connectionTimeSec") + "";
                                    String dnsResolveTimeSec = aggregationObject.getDouble("dnsResolveTimeSec") + "";
                                    String sslResponseTimeSec = aggregationObject.getDouble("sslResponseTimeSec") + "";
                                    String totalTimeSec = aggregationObject.getDouble("totalTimeSec") + "";
                                    String ttfbTimeSec = aggregationObject.getDouble("ttfbTimeSec") + "";
                                    String ttlbTimeSec = aggregationObject.getDouble("ttlbTimeSec") + "";
                                    // The time is expected in the UTC form yyyy-MM-dd HH:mm:ss,
                                    // which the plot loop parses.
                                    String time = aggregationObject.getString("time") + "";

                                    Graphsmodel graphsmodel = new Graphsmodel();
                                    graphsmodel.setConnectionTimeSec(connectionTimeSec);
                                    graphsmodel.setDnsResolveTimeSec(dnsResolveTimeSec);
                                    graphsmodel.setSslResponseTimeSec(sslResponseTimeSec);
                                    graphsmodel.setTotalTimeSec(totalTimeSec);
                                    graphsmodel.setTtfbTimeSec(ttfbTimeSec);
                                    graphsmodel.setTtlbTimeSec(ttlbTimeSec);
                                    graphsmodel.setTime(time);
                                    graphlist.add(graphsmodel);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

                        ArrayList<String> xAxisLabels = new ArrayList<>();

                        // With no entries the chart keeps whatever it showed before, since neither
                        // setData nor invalidate is reached.
                        if (graphlist.size() > 0) {
                            ArrayList<Entry> yValues1 = new ArrayList<>();
                            ArrayList<Entry> yValues2 = new ArrayList<>();
                            ArrayList<Entry> yValues3 = new ArrayList<>();
                            ArrayList<Entry> yValues4 = new ArrayList<>();
                            ArrayList<Entry> yValues5 = new ArrayList<>();
                            ArrayList<Entry> yValues6 = new ArrayList<>();

                            for (int i = 0; i < graphlist.size(); i++) {
                                Graphsmodel graphsmodel = graphlist.get(i);

                                String dateStrUtc = graphsmodel.getTime();

                                // Stays 0 if the time cannot be parsed, so that point's label
                                // becomes the epoch's time of day in the device zone (00:00 on a
                                // UTC device).
                                long millis = 0;
                                SimpleDateFormat formatterUtc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                formatterUtc.setTimeZone(TimeZone.getTimeZone("UTC"));

                                SimpleDateFormat formatterLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                formatterLocal.setTimeZone(TimeZone.getDefault());
                                // The UTC text is parsed to an instant, formatted in the device
                                // zone and parsed back in that zone, which gives the same instant.
                                // For example, 10:30:00 UTC on a UTC+2 device becomes the local
                                // text 12:30:00, and the label below then reads 12:30.
                                try {
                                    Date utcDate = formatterUtc.parse(dateStrUtc);
                                    String localDateStr = formatterLocal.format(utcDate);
                                    Date localDate = formatterLocal.parse(localDateStr);

                                    millis = localDate.getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                float connectionTimeSec = Float.parseFloat(graphsmodel.getConnectionTimeSec());
                                float dnsResolveTimeSec = Float.parseFloat(graphsmodel.getDnsResolveTimeSec());
                                float sslResponseTimeSec = Float.parseFloat(graphsmodel.getSslResponseTimeSec());
                                float totalTimeSec = Float.parseFloat(graphsmodel.getTotalTimeSec());
                                float ttfbTimeSec = Float.parseFloat(graphsmodel.getTtfbTimeSec());
                                float ttlbTimeSec = Float.parseFloat(graphsmodel.getTtlbTimeSec());

                                // The x value is the list position, not the timestamp, so points
                                // are evenly spaced whatever the real gaps between samples;
                                // yValues1 to yValues6 hold connect, DNS, SSL, total, first byte
                                // and last byte.
                                yValues1.add(new Entry(i, connectionTimeSec));
                                yValues2.add(new Entry(i, dnsResolveTimeSec));
                                yValues3.add(new Entry(i, sslResponseTimeSec));
                                yValues4.add(new Entry(i, totalTimeSec));
                                yValues5.add(new Entry(i, ttfbTimeSec));
                                yValues6.add(new Entry(i, ttlbTimeSec));

                                // The label keeps only hours and minutes in the device zone, so
                                // samples from different days in the day or week ranges can share
                                // a label.
                                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", java.util.Locale.ENGLISH);
                                xAxisLabels.add(formatter.format(new Date(millis)));
                            }

                            // The set numbers do not follow the yValues numbers. The sets are
                            // added in the order Total, Last Byte, First Byte, SSL, Connect, DNS,
                            // and that order decides the legend order.
                            LineDataSet set3 = new LineDataSet(yValues4, "Total Time");
                            set3.setLineWidth(2.5f);
                            set3.setCircleRadius(4f);
                            set3.setColor(Color.rgb(192, 255, 140));
                            set3.setDrawCircles(false);
                            set3.setDrawValues(false);
                            set3.setDrawCircleHole(false);
                            dataSets.add(set3);

                            LineDataSet set5 = new LineDataSet(yValues6, "Last Byte");
                            set5.setLineWidth(2.5f);
                            set5.setCircleRadius(4f);
                            set5.setColor(Color.rgb(255, 247, 140));
                            set5.setDrawCircles(false);
                            set5.setDrawValues(false);
                            set5.setDrawCircleHole(false);
                            dataSets.add(set5);

                            LineDataSet set4 = new LineDataSet(yValues5, "First Byte");
                            set4.setLineWidth(2.5f);
                            set4.setCircleRadius(4f);
                            set4.setColor(Color.rgb(255, 208, 140));
                            set4.setDrawCircles(false);
                            set4.setDrawValues(false);
                            set4.setDrawCircleHole(false);
                            dataSets.add(set4);

                            LineDataSet set2 = new LineDataSet(yValues3, "SSL");
                            set2.setLineWidth(2.5f);
                            set2.setCircleRadius(4f);
                            set2.setColor(Color.rgb(140, 234, 255));
                            set2.setDrawCircles(false);
                            set2.setDrawValues(false);
                            set2.setDrawCircleHole(false);
                            dataSets.add(set2);

                            LineDataSet set0 = new LineDataSet(yValues1, "Connect");
                            set0.setLineWidth(2.5f);
                            set0.setCircleRadius(4f);
                            set0.setColor(Color.rgb(255, 140, 157));
                            set0.setDrawCircles(false);
                            set0.setDrawValues(false);
                            set0.setDrawCircleHole(false);
                            dataSets.add(set0);

                            LineDataSet set1 = new LineDataSet(yValues2, "DNS");
                            set1.setLineWidth(2.5f);
                            set1.setCircleRadius(4f);
                            set1.setColor(Color.rgb(255, 140, 140));
                            set1.setDrawCircles(false);
                            set1.setDrawValues(false);
                            set1.setDrawCircleHole(false);
                            dataSets.add(set1);


                            // setData replaces the previous range's data on the chart.
                            LineData data = new LineData(dataSets);
                            chart.setData(data);


                            XAxis xAxis = chart.getXAxis();
                            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                            xAxis.setTextSize(10f);
                            xAxis.setTextColor(Color.BLACK);
                            xAxis.setDrawGridLines(true);
                            xAxis.setCenterAxisLabels(true);
                            xAxis.setGranularity(1f);
                            xAxis.setGranularityEnabled(true);
                            xAxis.setAvoidFirstLastClipping(false);
                            xAxis.setLabelRotationAngle(-90);

                            // Asks for one label per point, without forcing the count, so the
                            // library may still thin the labels when space is short.
                            xAxis.setLabelCount(xAxisLabels.size(), false);
                            xAxis.setValueFormatter(new ValueFormatter() {
                                @Override
                                public String getFormattedValue(float value) {
                                    // Rounds the axis value to the nearest index and clamps it
                                    // into the label range, so 2.6 shows label 3 and -0.4 shows
                                    // label 0. The list is never empty here, because this branch
                                    // runs only when there are points.
                                    int index = Math.round(value);
                                    if (index < 0) {
                                        index = 0;
                                    } else if (index >= xAxisLabels.size()) {
                                        index = xAxisLabels.size() - 1;
                                    }
                                    return xAxisLabels.get(index);
                                }
                            });

                            YAxis yAxis = chart.getAxisLeft();
                            yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                            yAxis.setDrawGridLines(true);
                            yAxis.setGranularityEnabled(true);
                            yAxis.setTextSize(10f);
                            yAxis.setTextColor(Color.BLACK);
                            yAxis.setGranularity(1f);
                            yAxis.setValueFormatter(new ValueFormatter() {
                                @Override
                                public String getFormattedValue(float value) {
                                    // Truncates toward zero and adds the " ms" suffix, so 1.8 is
                                    // printed as "1 ms"; the granularity of 1 keeps the axis steps
                                    // whole.
                                    return ((int) value) + " ms";
                                }
                            });


                            YAxis rightYAxis = chart.getAxisRight();
                            // Only the left axis draws labels, so the values are not printed
                            // twice.
                            rightYAxis.setEnabled(false);

                            Legend l = chart.getLegend();
                            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                            l.setDrawInside(false);
                            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
                            l.setTextSize(10f);

                            // Leaves room below the chart for the x labels, which are rotated -90
                            // degrees and so stand vertically.
                            chart.setExtraBottomOffset(40f);
                            // Forces a redraw with the new data and the axis settings.
                            chart.invalidate();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley GET " + error);
                Utils.cancelDialog(pDialog);
                // The message field of a JSON error body is preferred; the fallback text is used
                // when the body is null, is not JSON or has no message key.
                String responseerror = "";
                if (error != null) {
                    try {
                        JSONObject jobjerror = new JSONObject(error);
                        responseerror = jobjerror.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseerror = "Sorry! Try after sometime or check your internet connectivity";
                    }
                } else {
                    responseerror = "Sorry! Try after sometime or check your internet connectivity";
                }

                AppDialogs.showAlertDialog(WebsitegraphActivity.this, getResources().getString(R.string.app_name), responseerror);
            }

            @Override
            public void onRequestComplete(String requester) {
                // Dismisses the dialog again after either outcome, so no path through the request
                // leaves it showing.
                Utils.cancelDialog(pDialog);
            }
        };
    }

    /**
     * atype is the range code H, D or W. Each call builds a fresh ServiceHelper with the shared
     * callback and tags the GET as "GETgraphs", which the callbacks log as the requester. The URL
     * is the stored API base followed by the website path.
     */
    public void callService(String atype) {
        pDialog.show();
        String url = SharedPreferenceUtil.getapitype() + UrlConstants.getwebsite;
        serviceHelper = new ServiceHelper(iServiceResult, this);

        serviceHelper.getData("GETgraphs", url, appname, 1, atype);
    }

}
