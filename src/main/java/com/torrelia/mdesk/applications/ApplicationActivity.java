/*
 * Loads a summary per application from the service and shows it in a vertical list, with a
 * swipe-to-refresh gesture and a refresh icon that both repeat the request. onCreate builds the
 * response callback before the first request, because each request creates a ServiceHelper around
 * it. On success, the JSON "message" array is turned into Applistmodel items, and the list is
 * shown through a new adapter or replaced by the not-available panel when empty. Errors stop the
 * refresh indicator, dismiss the progress dialog and show an alert with the server's message or a
 * default text.
 */
package com.torrelia.mdesk.applications;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.applications.adapter.AppsListAdapter;
import com.torrelia.mdesk.applications.model.Applistmodel;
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

public class ApplicationActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = ApplicationActivity.class.getName();

    private IServiceResult iServiceResult;
    private ServiceHelper serviceHelper;
    private ProgressDialog pDialog;

    private AppsListAdapter appListAdapter;
    ImageView imgback,img_refersh;
    LinearLayout lay_notavailable;
    private RecyclerView applist;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Rebuilt on each successful response; populateData hands this list to a new adapter.
     */
    private ArrayList<Applistmodel> apps=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_applications);

        lay_notavailable=findViewById(R.id.lay_notavailable);

        pDialog = Utils.getDialog(this);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        applist=findViewById(R.id.applist);
        // The activity itself receives swipe refreshes through onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);

        imgback=findViewById(R.id.imgback);
        img_refersh=findViewById(R.id.img_refersh);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        img_refersh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh icon runs the same request as the swipe gesture, without showing the
                // swipe indicator.
                callService();
            }
        });

        applist.addItemDecoration(new EqualSpacingItemDecoration(20, 1));
        applist.setLayoutManager(new LinearLayoutManager(this));
        applist.setHasFixedSize(true);

        // Must run first, since callService passes iServiceResult into the new ServiceHelper.
        initVolleyCallback();
        callService();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    void initVolleyCallback() {
        iServiceResult = new IServiceResult() {
            @Override
            public void notifySuccess(String requester, String response) {
                Log.d(TAG, "Volley requester " + requester);
                Log.d(TAG, "Volley JSON GET" + response);


                Utils.cancelDialog(pDialog);

                // A null response only dismisses the dialog; the previous list stays on screen.
                if (response != null) {
                    try {

                        // Cleared before parsing so a refresh replaces the items instead of
                        // appending to them.
                        apps.clear();

                        JSONObject json_object = new JSONObject(response);
                        JSONArray jsonarray = json_object.getJSONArray("message");

                        String appname;
                        int totalwebsites,upwebsites;
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = null;
                            // A JSONException on one item skips only that item. A missing
                            // "message" array instead reaches the outer catch after apps has been
                            // cleared, with the views unchanged.
                            try {
                                jsonobject = jsonarray.getJSONObject(i);

                                appname = jsonobject.getString("appname");

                                // non-website apps carry core/edge counts in the same model fields
                                if(appname.equalsIgnoreCase("website")){
                                    // For example,
                                    // {"appname":"Website","total_websites":10,"up_websites":8}
                                    // gives 10 and 8, because the name is matched ignoring case.
                                    totalwebsites = jsonobject.getInt("total_websites");
                                    upwebsites = jsonobject.getInt("up_websites");
                                }else{
                                    totalwebsites = jsonobject.getInt("total_core");
                                    upwebsites = jsonobject.getInt("total_edge");
                                }

                                Applistmodel applistmodel=new Applistmodel();
                                applistmodel.setAppname(appname);
                                applistmodel.setTotal_websites(totalwebsites);
                                applistmodel.setUp_websites(upwebsites);
                                apps.add(applistmodel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        if(apps.size()>0){
                            // A load after an empty one shows the list again.
                            lay_notavailable.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            applist.setVisibility(View.VISIBLE);
                            populateData();
                        }else{
                            // With no items, the swipe layout is hidden along with the list, so
                            // swipe refresh is unavailable until a later load succeeds; the
                            // refresh icon still works.
                            lay_notavailable.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                            applist.setVisibility(View.GONE);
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

                // Stops the swipe spinner if it is still showing, so a failed refresh does not
                // leave it running.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Default text, replaced by the response's "message" field when the body parses as
                // JSON and has that field.
                String error_message = "Sorry! Try after sometime or check your internet connectivity";
                if (response != null) {
                    try {
                        JSONObject json_object = new JSONObject(response);
                        error_message = json_object.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                AppDialogs.showAlertDialog(ApplicationActivity.this, getResources().getString(R.string.app_name), error_message);

            }

            @Override
            public void onRequestComplete(String requester) {
                Utils.cancelDialog(pDialog);
            }
        };
    }

    /**
     * Shows the progress dialog and requests the endpoint built from the saved API base plus the
     * initial-apps path. Each call creates a new ServiceHelper with the same callback and tags the
     * request "GETinitialapp".
     */
    public void callService() {

        pDialog.show();

        String base_url = SharedPreferenceUtil.getapitype() + UrlConstants.INITIALAPPS_API;

        serviceHelper = new ServiceHelper(iServiceResult, this);
        serviceHelper.getData("GETinitialapp", base_url, null, false);
    }

    @Override
    public void onRefresh() {

        // The swipe indicator is cleared right after the request starts, so the progress dialog
        // alone shows that a load is running.
        callService();

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds a new adapter over apps on each load and sets it on the list. Any exception is
     * printed, and the previous adapter stays in place.
     */
    private void populateData() {
        try {
            appListAdapter = new AppsListAdapter(this);
            appListAdapter.setData(apps);
            applist.setAdapter(appListAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
