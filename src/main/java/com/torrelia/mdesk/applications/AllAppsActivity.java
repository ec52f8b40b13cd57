/*
 * Loads a server summary for the application named in the launching intent and lists its core and
 * edge domains one group at a time. onCreate binds the views, builds the response callback and
 * then sends the request through callService. The callback parses the JSON into domain rows and
 * flattened stream rows, adds up app and stream totals, and persists both lists through
 * AppsController. It then reads the "core" rows back (falling back to "edge") into displaydata for
 * populateData. The core and edge tiles later reload displaydata from the same store by type, and
 * a scroll listener swaps between two copies of the header.
 */
package com.torrelia.mdesk.applications;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.applications.adapter.AppsAdapter;
import com.torrelia.mdesk.applications.db.AppsController;
import com.torrelia.mdesk.applications.model.Appsmodels;
import com.torrelia.mdesk.applications.model.Streammodels;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.utils.AppDialogs;
import com.torrelia.mdesk.utils.EqualSpacingItemDecoration;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;
import com.torrelia.mdesk.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllAppsActivity extends AppCompatActivity {

    /**
     * Log tag: the fully qualified class name.
     */
    private static final String TAG = AllAppsActivity.class.getName();

    private RecyclerView websitelist;
    private AppsAdapter appsAdapter;

    LinearLayout lay_notavailable, lay_available, lay_content, lay_content1;
    RelativeLayout rel_core, rel_edge;
    private ServiceHelper serviceHelper;
    private ProgressDialog pDialog;
    private IServiceResult iServiceResult;
    /**
     * Holds the domain rows from both the "cores" and "edges" arrays; only each row's type field
     * ("core" or "edge") tells them apart.
     */
    private ArrayList<Appsmodels> corelist = new ArrayList<Appsmodels>();
    /**
     * One entry per stream, flattened across every domain and app, each tagged with its domain
     * name, app name and type.
     */
    private ArrayList<Streammodels> streamlist = new ArrayList<Streammodels>();
    /**
     * Rows currently shown; populateData gives this list to a new adapter, so every refill must go
     * through clear and addAll before calling it.
     */
    private ArrayList<Appsmodels> displaydata = new ArrayList<Appsmodels>();

    /**
     * Replaced in onCreate by the "appname" extra; getStringExtra returns null when that extra is
     * absent, which replaces this default too.
     */
    String appname = "wowza";
    ImageView imgback, imgedge, imgcore;
    TextView txtedge, txtcore, txt_apps, txt_stream,lblTitle;
    /**
     * Running sums of appCount and streamCount over every parsed core and edge entry, shown in
     * txt_apps and txt_stream.
     */
    int totalapps = 0, totalstreams = 0;
    NestedScrollView scrollView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws when the
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_allapps);

        lay_notavailable = (LinearLayout) findViewById(R.id.lay_notavailable);
        lay_available = (LinearLayout) findViewById(R.id.lay_available);
        lay_content = (LinearLayout) findViewById(R.id.lay_content);
        lay_content1 = (LinearLayout) findViewById(R.id.lay_content1);

        // Shown by callService and dismissed by each of the three callback methods.
        pDialog = Utils.getDialog(AllAppsActivity.this);

        websitelist = (RecyclerView) findViewById(R.id.websitelist);
        imgback = (ImageView) findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rel_core = (RelativeLayout) findViewById(R.id.rel_core);
        rel_edge = (RelativeLayout) findViewById(R.id.rel_edge);
        imgedge = (ImageView) findViewById(R.id.imgedge);
        imgcore = (ImageView) findViewById(R.id.imgcore);
        lblTitle = findViewById(R.id.lblTitle);
        txt_apps = (TextView) findViewById(R.id.txt_apps);
        txt_stream = (TextView) findViewById(R.id.txt_stream);
        txtcore = (TextView) findViewById(R.id.txtcore);
        txtedge = (TextView) findViewById(R.id.txtedge);
        scrollView1 = (NestedScrollView) findViewById(R.id.scrollView1);


        try {
            appname = getIntent().getStringExtra("appname");
            lblTitle.setText(appname);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so it
        // can skip re-measuring itself.
        websitelist.addItemDecoration(new EqualSpacingItemDecoration(0, 1));
        websitelist.setLayoutManager(new LinearLayoutManager(AllAppsActivity.this));
        websitelist.setHasFixedSize(true);
        // Must run before callService, because the ServiceHelper built there receives
        // iServiceResult and would otherwise get null.
        initVolleyCallback();

        callService();

        // Highlights the core tile and reloads only "core" rows from the store, not from corelist,
        // so the list reflects whatever the last successful response persisted.
        rel_core.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgcore.setBackground(getDrawable(R.drawable.apps_green_border_circle));
                imgedge.setBackground(getDrawable(R.drawable.apps_border_circle));
                txtedge.setBackground(getDrawable(R.drawable.apps_cornerround));
                txtcore.setBackground(getDrawable(R.drawable.apps_cornerround_dark));
                displaydata.clear();
                displaydata.addAll(AppsController.with(AllAppsActivity.this).getAllapps("core"));

                // An empty read swaps to the not-available panel; populateData does the reverse
                // swap and repeats the highlighting above.
                if(displaydata.size()>0){
                    populateData(1);
                }else{
                    lay_notavailable.setVisibility(View.VISIBLE);
                    lay_available.setVisibility(View.GONE);
                }


            }
        });

        // Mirror of the core handler: highlights the edge tile and reads rows whose type is
        // "edge".
        rel_edge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgcore.setBackground(getDrawable(R.drawable.apps_border_circle));
                imgedge.setBackground(getDrawable(R.drawable.apps_green_border_circle));
                txtedge.setBackground(getDrawable(R.drawable.apps_cornerround_dark));
                txtcore.setBackground(getDrawable(R.drawable.apps_cornerround));
                displaydata.clear();
                displaydata.addAll(AppsController.with(AllAppsActivity.this).getAllapps("edge"));

                if(displaydata.size()>0){
                    populateData(2);
                }else{
                    lay_notavailable.setVisibility(View.VISIBLE);
                    lay_available.setVisibility(View.GONE);
                }
            }
        });

        // View.setOnScrollChangeListener exists only from API 23, so older devices keep the
        // floating header in its layout default.
        if (Build.VERSION.SDK_INT >= 23) {
            // Hide the floating header while the in-scroll header is on screen
            scrollView1.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // While the in-scroll copy lay_content1 is at least partly on screen the
                    // floating lay_content is hidden, and shown again once it scrolls away.
                    if (isViewVisible(lay_content1)) {
                        lay_content.setVisibility(View.GONE);
                    } else {
                        lay_content.setVisibility(View.VISIBLE);
                    }
                }
            });
        }


    }

    /**
     * Runs the default back handling and then finishes the activity explicitly; the back arrow in
     * the header routes here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Builds the handler that ServiceHelper reports to; its three methods run on the result of the
     * single "GETallapps" request.
     */
    void initVolleyCallback() {
        iServiceResult = new IServiceResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON GET" + response);
                // Dismissed before parsing so the dialog closes even if the JSON below throws.
                Utils.cancelDialog(pDialog);
                try {
                    // A null body only closes the dialog; the lists and views are left as they
                    // were.
                    if (response != null) {
                        // Cleared so a repeated response replaces the rows instead of appending to
                        // them.
                        corelist.clear();
                        streamlist.clear();
                        // A missing "message" or "cores" key throws to the outer catch, which
                        // skips the edges and every view update below.
                        JSONObject jsonobject = new JSONObject(response);
                        JSONObject message = jsonobject.getJSONObject("message");
                        JSONArray cores = message.getJSONArray("cores");

                        for (int i = 0; i < cores.length(); i++) {

                            // Per-domain try: a bad domain entry is skipped, but one that fails
                            // only at "apps" has already added its row and its counts.
                            try {
                                JSONObject data = cores.getJSONObject(i);
                                String domainName = data.getString("domainName");
                                int streamDown = data.getInt("streamDown");
                                int streamUp = data.getInt("streamUp");
                                int streamCount = data.getInt("streamCount");
                                int appCount = data.getInt("appCount");

                                // Example: cores with appCount 2 and 3 plus an edge with appCount
                                // 1 make totalapps 6.
                                totalapps = totalapps + appCount;
                                totalstreams = totalstreams + streamCount;

                                Appsmodels appsmodels = new Appsmodels();
                                appsmodels.setDomainName(domainName);
                                appsmodels.setStreamDown(streamDown);
                                appsmodels.setStreamUp(streamUp);
                                appsmodels.setStreamCount(streamCount);
                                appsmodels.setAppCount(appCount);
                                appsmodels.setType("core");

                                corelist.add(appsmodels);

                                JSONArray apps = data.getJSONArray("apps");

                                // Per-app try: a bad app or stream stops that app's stream loop,
                                // keeping streams already added from it.
                                for (int j = 0; j < apps.length(); j++) {
                                    try {
                                        JSONObject data1 = apps.getJSONObject(j);
                                        String appProtoType = data1.getString("appProtoType");
                                        String appName = data1.getString("appName");

                                        JSONArray streams = data1.getJSONArray("streams");

                                        // Each stream becomes one Streammodels row; the domain and
                                        // app come from the enclosing loops.
                                        for (int k = 0; k < streams.length(); k++) {

                                            JSONObject data2 = streams.getJSONObject(k);

                                            String streamUrl = data2.getString("streamUrl");
                                            String imageUrl = data2.getString("imageUrl");
                                            String streamName = data2.getString("streamName");
                                            String streamStatus = data2.getString("streamStatus");

                                            Streammodels streammodels = new Streammodels();

                                            streammodels.setDomainname(domainName);
                                            streammodels.setAppName(appName);
                                            streammodels.setAppProtoType(appProtoType);
                                            streammodels.setStreamName(streamName);
                                            streammodels.setStreamUrl(streamUrl);
                                            streammodels.setStreamStatus(streamStatus);
                                            streammodels.setImageUrl(imageUrl);
                                            streammodels.setType("core");

                                            streamlist.add(streammodels);


                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Same parsing as the cores loop; these rows also go into corelist and
                        // streamlist, with type "edge".
                        JSONArray edges = message.getJSONArray("edges");

                        for (int i = 0; i < edges.length(); i++) {

                            try {
                                JSONObject data = edges.getJSONObject(i);
                                String domainName = data.getString("domainName");
                                int streamDown = data.getInt("streamDown");
                                int streamUp = data.getInt("streamUp");
                                int streamCount = data.getInt("streamCount");
                                int appCount = data.getInt("appCount");

                                totalapps = totalapps + appCount;
                                totalstreams = totalstreams + streamCount;

                                Appsmodels appsmodels = new Appsmodels();
                                appsmodels.setDomainName(domainName);
                                appsmodels.setStreamDown(streamDown);
                                appsmodels.setStreamUp(streamUp);
                                appsmodels.setStreamCount(streamCount);
                                appsmodels.setAppCount(appCount);
                                appsmodels.setType("edge");

                                corelist.add(appsmodels);

                                JSONArray apps = data.getJSONArray("apps");

                                for (int j = 0; j < apps.length(); j++) {
                                    try {
                                        JSONObject data1 = apps.getJSONObject(j);
                                        String appProtoType = data1.getString("appProtoType");
                                        String appName = data1.getString("appName");

                                        JSONArray streams = data1.getJSONArray("streams");

                                        for (int k = 0; k < streams.length(); k++) {

                                            JSONObject data2 = streams.getJSONObject(k);

                                            String streamUrl = data2.getString("streamUrl");
                                            String imageUrl = data2.getString("imageUrl");
                                            String streamName = data2.getString("streamName");
                                            String streamStatus = data2.getString("streamStatus");

                                            Streammodels streammodels = new Streammodels();

                                            streammodels.setDomainname(domainName);
                                            streammodels.setAppName(appName);
                                            streammodels.setAppProtoType(appProtoType);
                                            streammodels.setStreamName(streamName);
                                            streammodels.setStreamUrl(streamUrl);
                                            streammodels.setStreamStatus(streamStatus);
                                            streammodels.setImageUrl(imageUrl);
                                            streammodels.setType("edge");


                                            streamlist.add(streammodels);


                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Totals cover every domain that got past its count fields, whether core
                        // or edge.
                        txt_apps.setText(String.valueOf(totalapps));
                        txt_stream.setText(String.valueOf(totalstreams));

                        // Persists only when at least one domain row parsed, then reads "core"
                        // rows back from the store instead of using the parsed list directly.
                        if(corelist.size()>0){
                            AppsController.with(AllAppsActivity.this).createAllapps(corelist);
                            AppsController.with(AllAppsActivity.this).createAllstream(streamlist);
                            displaydata.clear();
                            displaydata.addAll(AppsController.with(AllAppsActivity.this).getAllapps("core"));

                            // Core is preferred; with no core rows stored, the edge rows are
                            // loaded and populateData(2) highlights the edge tile.
                            if(displaydata.size()>0){
                                populateData(1);
                            }else{
                                displaydata.clear();
                                displaydata.addAll(AppsController.with(AllAppsActivity.this).getAllapps("edge"));
                                populateData(2);
                            }

                        }else{
                            // No domains in the response: only the not-available panel is shown.
                            lay_notavailable.setVisibility(View.VISIBLE);
                            lay_available.setVisibility(View.GONE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley GET " + error);
                Utils.cancelDialog(pDialog);
                String msg = "Sorry! Try after sometime or check your internet connectivity";
                if (error != null) {
                    try {
                        JSONObject jsonobject = new JSONObject(error);
                        msg = jsonobject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                AppDialogs.showAlertDialog(AllAppsActivity.this, getResources().getString(R.string.app_name), msg);

            }

            @Override
            public void onRequestComplete(String requester) {
                Utils.cancelDialog(pDialog);
            }
        };
    }



    /**
     * Opens the progress dialog and issues the GET; the URL is the API base from preferences, the
     * getallapps path, then appname appended verbatim.
     */
    public void callService() {
        pDialog.show();
        String urlGetMethod = SharedPreferenceUtil.getapitype() + UrlConstants.getallapps + appname;
        serviceHelper = new ServiceHelper(iServiceResult, this);
        // "GETallapps" comes back to the callback as requestType, where it is only logged.
        serviceHelper.getData("GETallapps", urlGetMethod, null, false);
    }

    /**
     * position 1 applies the core highlight and any other value applies the edge one; a new
     * adapter is built over displaydata on every call.
     */
    private void populateData(int position) {
        lay_notavailable.setVisibility(View.GONE);
        lay_available.setVisibility(View.VISIBLE);
        try {
            appsAdapter = new AppsAdapter(AllAppsActivity.this);
            appsAdapter.setData(displaydata);
            websitelist.setAdapter(appsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (position == 1) {
            imgcore.setBackground(getDrawable(R.drawable.apps_green_border_circle));
            imgedge.setBackground(getDrawable(R.drawable.apps_border_circle));
            txtedge.setBackground(getDrawable(R.drawable.apps_cornerround));
            txtcore.setBackground(getDrawable(R.drawable.apps_cornerround_dark));
            // Both labels get the same text color in either branch; only the backgrounds mark
            // which group is selected.
            txtedge.setTextColor(getResources().getColor(R.color.vieostext));
            txtcore.setTextColor(getResources().getColor(R.color.vieostext));
        } else {
            imgcore.setBackground(getDrawable(R.drawable.apps_border_circle));
            imgedge.setBackground(getDrawable(R.drawable.apps_green_border_circle));
            txtedge.setBackground(getDrawable(R.drawable.apps_cornerround_dark));
            txtcore.setBackground(getDrawable(R.drawable.apps_cornerround));
            txtedge.setTextColor(getResources().getColor(R.color.vieostext));
            txtcore.setTextColor(getResources().getColor(R.color.vieostext));
        }

    }


    /**
     * getLocalVisibleRect overwrites scrollBounds with the view's visible part and returns true
     * when any part of the view is on screen.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollView1.getHitRect(scrollBounds);
        if (view.getLocalVisibleRect(scrollBounds)) {
            return true;
        }
        return false;
    }



}
