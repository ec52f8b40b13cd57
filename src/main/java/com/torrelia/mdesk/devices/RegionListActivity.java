/*
 * Full-screen screen that hosts RegionListFragment and rebuilds it when the status data behind it
 * changes. A "unique_name" broadcast received while resumed, or a config count above zero on
 * resume, triggers a current-status request through ServiceHelper. The response handler in
 * iServiceResult applies surface add, update and delete lists to the dashboard store. When any
 * config, availability or status list is non-empty, it clears the country, region, map-device and
 * device stores and sets reload. It then resets the saved config count and re-shows the fragment,
 * or leaves that to onResume if the fragment state is already saved.
 */
package com.torrelia.mdesk.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.dashboard.db.DashboardController;
import com.torrelia.mdesk.dashboard.model.AllSurface;
import com.torrelia.mdesk.dashboard.model.Surface;
import com.torrelia.mdesk.devices.db.DevicesController;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.utils.AppController;
import com.torrelia.mdesk.utils.FragmentConstants;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;

import io.realm.RealmList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionListActivity extends AppCompatActivity {

    private LinearLayout linBackNavigate;
    /**
     * Built once in initVolleyCallback and passed to every ServiceHelper request made by
     * callcurrentstat.
     */
    private IServiceResult iServiceResult;
    private static final String TAG = RegionListActivity.class.getSimpleName();
    /**
     * Set by any response section that calls for a rebuild, and cleared once the fragment is
     * shown again; a rebuild that comes while the screen is stopped waits for onResume.
     */
    boolean reload = false;

    /**
     * Overwritten from the "countryName" extra in showRegionFragment; getStringExtra gives null
     * when that extra is absent.
     */
    String countryname = "dummy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this has to stay ahead of
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_region_list);
        linBackNavigate = (LinearLayout) findViewById(R.id.linBackNavigate);
        linBackNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Requests only start from onResume or the broadcast receiver, both after onCreate, so the
        // callback is in place before any response can arrive.
        showRegionFragment();
        initVolleyCallback();
    }

    private void showRegionFragment() {
        RegionListFragment regionListFragment = RegionListFragment.getFragmentInstance();
        if (getIntent() != null) {
            countryname = getIntent().getStringExtra("countryName");
            // The intent extras become the fragment's arguments, so the fragment sees the same
            // keys this activity was started with.
            regionListFragment.setArguments(getIntent().getExtras());
        }
        // Removing before adding means that if getFragmentInstance hands back an instance already
        // in the container, it is taken out and added again rather than added twice; each call
        // also pushes one back stack entry.
        getSupportFragmentManager().beginTransaction()
                .remove(regionListFragment)
                .add(R.id.relContainer, regionListFragment, FragmentConstants.FRAG_REGION_LIST)
                .addToBackStack(FragmentConstants.FRAG_REGION_LIST)
                .commit();
    }


    void initVolleyCallback() {
        iServiceResult = new IServiceResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON post" + response);

                try {
                    // A response that is not JSON object text lands in the outermost catch, so
                    // neither the config count reset nor the reload below happens.
                    JSONObject jsonObject = new JSONObject(response);


                    // A missing "message" or "surfaces" key ends the surface parsing here. The
                    // sections below still run, the config count is reset and reload is checked.
                    try {
                        JSONObject message = jsonObject.getJSONObject("message");

                        JSONObject surfaces = message.getJSONObject("surfaces");

                        // All three arrays are fetched before any loop runs, so if any one is
                        // missing, no surface is added, updated or deleted.
                        JSONArray addArray = surfaces.getJSONArray("add");
                        JSONArray updateArray = surfaces.getJSONArray("update");
                        JSONArray deleteArray = surfaces.getJSONArray("delete");

                        for (int i = 0; i < addArray.length(); i++) {
                            AllSurface mdataSurface = new AllSurface();

                            JSONObject surfaceobj = addArray.getJSONObject(i);

                            // Each add or update entry needs "surfacename", "surfacedesc" and
                            // "surLatLong"; a missing key ends surface parsing, but entries
                            // already written stay stored.
                            mdataSurface.setSurfacename(surfaceobj.getString("surfacename"));
                            mdataSurface.setSurfacedesc(surfaceobj.getString("surfacedesc"));
                            JSONArray surfacelatlongArray = surfaceobj.getJSONArray("surLatLong");
                            RealmList<Surface> surfacerealmList = new RealmList<>();
                            for (int k = 0; k < surfacelatlongArray.length(); k++) {

                                Surface surface = new Surface();

                                JSONObject surlatlongobj = surfacelatlongArray.getJSONObject(k);
                                String strlat = surlatlongobj.getString("latitude");
                                String strlong = surlatlongobj.getString("longitude");

                                // Coordinates arrive as strings: "12.5" and "77.25" become 12.5
                                // and 77.25; a non-numeric value throws NumberFormatException,
                                // which the catch (Exception) below also stops at.
                                surface.setLatitude(Double.parseDouble(strlat));
                                surface.setLongitude(Double.parseDouble(strlong));
                                surfacerealmList.add(surface);
                            }
                            mdataSurface.setSurLatLong(surfacerealmList);
                            DashboardController.with(RegionListActivity.this).add_surface(mdataSurface);
                        }

                        for (int i = 0; i < updateArray.length(); i++) {
                            AllSurface mdataSurface = new AllSurface();

                            JSONObject surfaceobj = updateArray.getJSONObject(i);

                            mdataSurface.setSurfacename(surfaceobj.getString("surfacename"));
                            mdataSurface.setSurfacedesc(surfaceobj.getString("surfacedesc"));
                            JSONArray surfacelatlongArray = surfaceobj.getJSONArray("surLatLong");
                            RealmList<Surface> surfacerealmList = new RealmList<>();
                            for (int k = 0; k < surfacelatlongArray.length(); k++) {

                                Surface surface = new Surface();

                                JSONObject surlatlongobj = surfacelatlongArray.getJSONObject(k);
                                String strlat = surlatlongobj.getString("latitude");
                                String strlong = surlatlongobj.getString("longitude");

                                surface.setLatitude(Double.parseDouble(strlat));
                                surface.setLongitude(Double.parseDouble(strlong));
                                surfacerealmList.add(surface);
                            }
                            mdataSurface.setSurLatLong(surfacerealmList);
                            // Built the same way as an added surface, with the full coordinate
                            // list, but passed to update_surface.
                            DashboardController.with(RegionListActivity.this).update_surface(mdataSurface);
                        }

                        for (int i = 0; i < deleteArray.length(); i++) {
                            JSONObject surfaceobj = deleteArray.getJSONObject(i);
                            // Deletion needs only the surface name.
                            DashboardController.with(RegionListActivity.this).delete_surface(surfaceobj.getString("surfacename"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A missing "message" here throws straight to the catch (Exception) below,
                        // skipping every config, availability and status check.
                        JSONObject message = jsonObject.getJSONObject("message");

                        try {
                            // Each config, availability and status block has its own try, so a
                            // missing key skips only that block; the next block is still checked.
                            JSONArray deviceTOsArray = message.getJSONObject("config").getJSONObject("add").getJSONArray("deviceTOs");
                            JSONArray serviceTOsArray = message.getJSONObject("config").getJSONObject("add").getJSONArray("serviceTOs");

                            // Any change at all triggers the same full wipe of country, region,
                            // map-device and device data, so the fragment reloads from scratch
                            // rather than merging entries.
                            if (deviceTOsArray.length() > 0 || serviceTOsArray.length() > 0) {
                                DevicesController.with(AppController.getInstance()).deleteallcountry();
                                DevicesController.with(AppController.getInstance()).deleteallregion();
                                DashboardController.with(AppController.getInstance()).deleteallmapdevices();
                                DevicesController.with(AppController.getInstance()).deletealldevices();
                                reload = true;
                            }

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Same rule for updated device or service entries.
                            JSONArray deviceTOsArray = message.getJSONObject("config").getJSONObject("update").getJSONArray("deviceTOs");
                            JSONArray serviceTOsArray = message.getJSONObject("config").getJSONObject("update").getJSONArray("serviceTOs");

                            if (deviceTOsArray.length() > 0 || serviceTOsArray.length() > 0) {
                                DevicesController.with(AppController.getInstance()).deleteallcountry();
                                DevicesController.with(AppController.getInstance()).deleteallregion();
                                DashboardController.with(AppController.getInstance()).deleteallmapdevices();
                                DevicesController.with(AppController.getInstance()).deletealldevices();
                                reload = true;
                            }

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Same rule for deleted device or service entries.
                            JSONArray deviceTOsArray = message.getJSONObject("config").getJSONObject("delete").getJSONArray("deviceTOs");
                            JSONArray serviceTOsArray = message.getJSONObject("config").getJSONObject("delete").getJSONArray("serviceTOs");

                            if (deviceTOsArray.length() > 0 || serviceTOsArray.length() > 0) {
                                DevicesController.with(AppController.getInstance()).deleteallcountry();
                                DevicesController.with(AppController.getInstance()).deleteallregion();
                                DashboardController.with(AppController.getInstance()).deleteallmapdevices();
                                DevicesController.with(AppController.getInstance()).deletealldevices();
                                reload = true;
                            }

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Any region availability entry also forces the full wipe and reload.
                            JSONArray regionavail = message.getJSONObject("availability").getJSONArray("regionAvailabilities");

                            if (regionavail != null && regionavail.length() > 0) {
                                DevicesController.with(AppController.getInstance()).deleteallcountry();
                                DevicesController.with(AppController.getInstance()).deleteallregion();
                                DashboardController.with(AppController.getInstance()).deleteallmapdevices();
                                DevicesController.with(AppController.getInstance()).deletealldevices();
                                reload = true;
                            }

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Any device availability entry does the same.
                            JSONArray devices = message.getJSONObject("availability").getJSONArray("deviceAvailabilities");

                            if (devices != null && devices.length() > 0) {
                                DevicesController.with(AppController.getInstance()).deleteallcountry();
                                DevicesController.with(AppController.getInstance()).deleteallregion();
                                DashboardController.with(AppController.getInstance()).deleteallmapdevices();
                                DevicesController.with(AppController.getInstance()).deletealldevices();
                                reload = true;
                            }

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Status lists count too; once reload is true, later blocks can only
                            // set it again, never clear it.
                            JSONArray serviceTOsArray = message.getJSONObject("status").getJSONArray("serviceTOs");

                            if (serviceTOsArray != null && serviceTOsArray.length() >0) {
                                DevicesController.with(AppController.getInstance()).deleteallcountry();
                                DevicesController.with(AppController.getInstance()).deleteallregion();
                                DashboardController.with(AppController.getInstance()).deleteallmapdevices();
                                DevicesController.with(AppController.getInstance()).deletealldevices();
                                reload = true;
                            }

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray deviceTOsArray = message.getJSONObject("status").getJSONArray("deviceTOs");

                            if (deviceTOsArray != null && deviceTOsArray.length() > 0) {
                                DevicesController.with(AppController.getInstance()).deleteallcountry();
                                DevicesController.with(AppController.getInstance()).deleteallregion();
                                DashboardController.with(AppController.getInstance()).deleteallmapdevices();
                                DevicesController.with(AppController.getInstance()).deletealldevices();
                                reload = true;

                            }

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs for any parseable response, even one with no "message", so the delayed
                    // request in onResume is not repeated until the count is raised again.
                    SharedPreferenceUtil.saveConficCount(0);
                    // Committing a fragment transaction after state is saved throws
                    // IllegalStateException, so in that case reload stays true and onResume
                    // performs the rebuild.
                    if (reload && !getSupportFragmentManager().isStateSaved()) {

                        showRegionFragment();
                        reload = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley post " + error);
            }

            @Override
            public void onRequestComplete(String requestType) {

            }
        };

    }

    public void callcurrentstat() {
        // The endpoint is the saved API type prefix joined with the status path;
        // "GETCURRENTSTATUS" is the request type handed back to the callback.
        String strendurl = SharedPreferenceUtil.getapitype() + UrlConstants.GET_CURRENT_STATUS;
        new ServiceHelper(iServiceResult, RegionListActivity.this).getData("GETCURRENTSTATUS", strendurl, null, false, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calling finish after super closes the activity on a single back press, even though
        // showRegionFragment pushed entries onto the back stack.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts trigger a request only while
        // this screen is in the foreground.
        registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
        // Applies a rebuild that notifySuccess had to defer because the fragment state was saved.
        if (reload) {
            showRegionFragment();
            reload = false;
        }

        if (SharedPreferenceUtil.getconfigCount() > 0) {
            // Created on the main thread, so the delayed status call runs on the main thread 2000
            // ms after resuming.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callcurrentstat();
                }
            }, 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(this.mMessageReceiver);

    }

    /**
     * Every broadcast with the "unique_name" action starts a new status request, whatever extras
     * the intent carries.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callcurrentstat();
        }
    };
}
