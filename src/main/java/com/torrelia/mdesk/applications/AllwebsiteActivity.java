/*
 * Fetches a list of monitored websites from the service and shows them in one of two groups,
 * selected by the two tab-like labels. onCreate builds the response callback before issuing the
 * request, because the ServiceHelper is constructed with it. On success, each JSON item becomes a
 * Websitemodel and goes into standalonlist or syntheticlist by its type. populateData(1) or
 * populateData(2) then highlights the matching label and shows that list, or the not-available
 * panel when it is empty. Errors dismiss the progress dialog and show an alert with the server's
 * message or a default text.
 */
package com.torrelia.mdesk.applications;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.applications.adapter.WebsiteAdapter;
import com.torrelia.mdesk.applications.model.Websitemodel;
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

public class AllwebsiteActivity extends AppCompatActivity {

    private static final String TAG = AllwebsiteActivity.class.getName();

    private WebsiteAdapter websiteAdapter;
    LinearLayout lay_notavailable;
    private RecyclerView websitelist;
    private ProgressDialog pDialog;
    ImageView imgback;
    TextView txt_standalone, txt_synthetic;
    private IServiceResult iServiceResult;
    private ServiceHelper serviceHelper;

    /**
     * Items whose type equals "standalone", ignoring case; every other type goes to syntheticlist.
     * Both lists are cleared at the start of each successful response.
     */
    private ArrayList<Websitemodel> standalonlist = new ArrayList<>();
    private ArrayList<Websitemodel> syntheticlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_allwebsite);

        lay_notavailable = findViewById(R.id.lay_notavailable);
        pDialog = Utils.getDialog(this);
        websitelist = findViewById(R.id.websitelist);
        imgback = findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txt_standalone = findViewById(R.id.txt_standalone);
        txt_synthetic = findViewById(R.id.txt_synthetic);

        // The list scrolls vertically with equal spacing between items; setHasFixedSize tells
        // RecyclerView that adapter changes do not resize the view itself.
        websitelist.addItemDecoration(new EqualSpacingItemDecoration(20, 1));
        websitelist.setLayoutManager(new LinearLayoutManager(this));
        websitelist.setHasFixedSize(true);

        // The callback must exist before callService, since callService passes iServiceResult into
        // the new ServiceHelper.
        initVolleyCallback();
        callService();

        txt_standalone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Label clicks only switch between the lists already parsed; they do not request
                // data again.
                populateData(1);
            }
        });

        txt_synthetic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                populateData(2);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    void initVolleyCallback() {
        // Handles the three outcomes of the request. Every path dismisses the progress dialog
        // first.
        iServiceResult = new IServiceResult() {
            @Override
            public void notifySuccess(String requester, String response) {
                Log.d(TAG, "Volley requester " + requester);
                Log.d(TAG, "Volley JSON GET" + response);

                Utils.cancelDialog(pDialog);

                // A null response only dismisses the dialog and leaves the screen as it was.
                if (response != null) {
                    try {

                        // Clearing before parsing keeps a repeated load from duplicating items.
                        standalonlist.clear();
                        syntheticlist.clear();

                        JSONObject json_object = new JSONObject(response);
                        // A missing or non-array "message" throws here; the outer catch prints it,
                        // leaving both lists empty and the views unchanged.
                        JSONArray jsonarray = json_object.getJSONArray("message");

                        String websitename, httpstatus, status, type;
                        int maxrestime,avgrestime;
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = null;
                            // The per-item catch skips only the item with a missing or mistyped
                            // field, e.g. a non-integer "avg_res_time", and parsing continues with
                            // the next item.
                            try {
                                jsonobject = jsonarray.getJSONObject(i);

                                websitename = jsonobject.getString("websiteName");
                                httpstatus = jsonobject.getString("http_status");
                                type = jsonobject.getString("type");
                                status = jsonobject.getString("status");
                                avgrestime = jsonobject.getInt("avg_res_time");
                                maxrestime = jsonobject.getInt("max_res_time");

                                Websitemodel websitemodel=new Websitemodel();
                                websitemodel.setWebsiteName(websitename);
                                websitemodel.setHttp_status(httpstatus);
                                websitemodel.setType(type);
                                websitemodel.setStatus(status);
                                websitemodel.setAvg_res_time(avgrestime);
                                websitemodel.setMax_res_time(maxrestime);

                                // Case-insensitive match, so "Standalone" and "STANDALONE" both
                                // count as standalone.
                                if(type.equalsIgnoreCase("standalone")){
                                    standalonlist.add(websitemodel);
                                }else{
                                    syntheticlist.add(websitemodel);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }



                        // The standalone group is preferred. If it is empty, the synthetic group
                        // is shown instead, since it must hold at least one item here.
                        if(standalonlist.size()>0||syntheticlist.size()>0){
                            if (standalonlist.size() > 0) {
                               populateData(1);
                            } else{
                                populateData(2);
                            }
                        }else{
                            lay_notavailable.setVisibility(View.VISIBLE);
                            websitelist.setVisibility(View.GONE);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifyError(String requester, String response) {
                Log.d(TAG, "Volley requester " + requester);
                Log.d(TAG, "Volley GET " + response);

                Utils.cancelDialog(pDialog);

                // Default text, replaced by the response's "message" field when the body parses as
                // JSON and has that field.
                String errormsg = "Sorry! Try after sometime or check your internet connectivity";
                if (response != null) {
                    try {
                        JSONObject json_object = new JSONObject(response);
                        errormsg = json_object.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                AppDialogs.showAlertDialog(AllwebsiteActivity.this, getResources().getString(R.string.app_name), errormsg);
            }

            @Override
            public void onRequestComplete(String requester) {
                // Dismisses the dialog again when the request ends, in addition to the dismissals
                // in the success and error handlers.
                Utils.cancelDialog(pDialog);
            }
        };
    }

    /**
     * Shows the progress dialog, then requests the endpoint built from the saved API base plus the
     * website path. The requester tag "GETallwebsites" is passed back to the callbacks, which log
     * it.
     */
    public void callService() {

        pDialog.show();

        String base_url = SharedPreferenceUtil.getapitype() + UrlConstants.getallwebsites;

        serviceHelper = new ServiceHelper(iServiceResult, this);
        serviceHelper.getData("GETallwebsites", base_url, null, false);
    }

    /**
     * A val of 1 selects the standalone group, and any other value selects the synthetic group.
     * The selected label gets white text on the yellow rounded background and the other gets black
     * text on the transparent one. A new adapter is built from the chosen list, or the
     * not-available panel is shown when that list is empty.
     */
    private void populateData(int val) {

        if (val == 1) {
            // Context.getColor exists only from API 23 (M); older versions use the deprecated
            // Resources.getColor, with the same colours.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                txt_standalone.setTextColor(getColor(R.color.white));
                txt_synthetic.setTextColor(getColor(R.color.black));
            }else{
                txt_standalone.setTextColor(getResources().getColor(R.color.white));
                txt_synthetic.setTextColor(getResources().getColor(R.color.black));
            }
            txt_standalone.setBackground(getDrawable(R.drawable.cornerround_yellow));
            txt_synthetic.setBackground(getDrawable(R.drawable.cornerround_transperent));

            try {
                if (standalonlist.size() > 0) {
                    lay_notavailable.setVisibility(View.GONE);
                    websitelist.setVisibility(View.VISIBLE);

                    // A fresh adapter is set on each switch, so the RecyclerView rebinds from the
                    // chosen list.
                    websiteAdapter = new WebsiteAdapter(this);
                    websiteAdapter.setData(standalonlist);
                    websitelist.setAdapter(websiteAdapter);
                }else{
                    lay_notavailable.setVisibility(View.VISIBLE);
                    websitelist.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                txt_standalone.setTextColor(getColor(R.color.black));
                txt_synthetic.setTextColor(getColor(R.color.white));
            }else{
                txt_standalone.setTextColor(getResources().getColor(R.color.black));
                txt_synthetic.setTextColor(getResources().getColor(R.color.white));
            }
            txt_standalone.setBackground(getDrawable(R.drawable.cornerround_transperent));
            txt_synthetic.setBackground(getDrawable(R.drawable.cornerround_yellow));

            try {
                if (syntheticlist.size() > 0) {
                    lay_notavailable.setVisibility(View.GONE);
                    websitelist.setVisibility(View.VISIBLE);
                    websiteAdapter = new WebsiteAdapter(this);
                    websiteAdapter.setData(syntheticlist);
                    websitelist.setAdapter(websiteAdapter);
                }else{
                    lay_notavailable.setVisibility(View.VISIBLE);
                    websitelist.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
