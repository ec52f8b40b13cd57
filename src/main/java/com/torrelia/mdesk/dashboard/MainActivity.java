/*
 * Runs the full-screen dashboard: a drawer layout whose content frame holds a map cluster fragment
 * and whose frame container holds an alerts fragment, with menu rows that open other screens or
 * log out. One IServiceResult instance, built in onCreate, receives both the logout response and
 * the current-status response. A logout response sends the user to the login screen. A status
 * response is applied to local storage: surfaces are added, updated or deleted. If any config,
 * availability or status array is non-empty, the stored countries, regions, map devices and
 * devices are wiped and the activity relaunches itself. Status is refetched on resume, when either
 * drawer close button is pressed while the stored config count is above zero, and on a
 * "unique_name" broadcast. That broadcast receiver is registered in onResume and unregistered in
 * onPause.
 */
package com.torrelia.mdesk.dashboard;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ContentFrameLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.alerts.AlertsMenuFragment;
import com.torrelia.mdesk.applications.ApplicationActivity;
import com.torrelia.mdesk.callbacks.IDashboard;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.dashboard.db.DashboardController;
import com.torrelia.mdesk.dashboard.model.AllSurface;
import com.torrelia.mdesk.dashboard.model.Surface;
import com.torrelia.mdesk.devices.db.DevicesController;
import com.torrelia.mdesk.login.LoginActivity;
import com.torrelia.mdesk.maintenance.MaintainanceActivity;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.settings.SettingstabActivity;
import com.torrelia.mdesk.tags.TagsActivity;
import com.torrelia.mdesk.utils.AppController;
import com.torrelia.mdesk.utils.AppDialogs;
import com.torrelia.mdesk.utils.FragmentConstants;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;
import com.torrelia.mdesk.utils.Utils;

import io.realm.RealmList;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,IDashboard {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Progress dialog shown only by callLogoutService; every IServiceResult callback cancels it,
     * so it closes whichever way the request ends.
     */
    private ProgressDialog pDialog;
    /**
     * Close buttons inside the start (left) and end (right) drawers; besides closing, each
     * refreshes status and alerts when their stored counts are above zero.
     */
    private RelativeLayout relLeftMenuClose,relRightMenuClose;
    private LinearLayout linHome,linApplications,linMaintenance,linTags,linSettings,linLogout;
    private ContentFrameLayout frameContainer;
    /**
     * All three request codes get the same map refresh in onActivityResult; keeping them distinct
     * only matters if the branches diverge.
     */
    private final static int REQ_SETTINGS =100;
    private final static int REQ_MAINTENANCE =101;
    private final static int REQ_TAGS =102;
    private DrawerLayout drawer_layout;
    /**
     * Requester tag that separates logout responses from status responses in iServiceResult; it is
     * compared ignoring case.
     */
    private static final String LOGOUT_POST_REQUEST = "Logout_post";
    /**
     * Shared by every ServiceHelper created here; assigned in onCreate, which runs before the
     * first onResume can call callcurrentstat.
     */
    private IServiceResult iServiceResult;
    private AlertsMenuFragment alertsMenuFragment;
    private DashboardClusterFragment dashboardClusterFragment;
    /**
     * True from a right-drawer close button press until the drawer reports closed; while false,
     * the slide listener pushes an open end drawer back open.
     */
    private boolean isClose=false;
    /**
     * Set by any non-empty config, availability or status array in a status response; once set,
     * the activity relaunches itself and this instance finishes.
     */
    boolean reload=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen flag hides the status bar for this activity's window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        // Runs after setContentView because every view is looked up by id in that layout.
        initialiseViews();
        pDialog = Utils.getDialog(this);

        // The callback is created after the fragments are queued; no request is sent before it
        // exists.
        initVolleyCallback();
    }
    /**
     * method to initialise all the UI elements
     */
    private void initialiseViews() {

        relLeftMenuClose=findViewById(R.id.relLeftMenuClose);
        relRightMenuClose=findViewById(R.id.relRightMenuClose);

        relRightMenuClose.setOnClickListener(this);
        relLeftMenuClose.setOnClickListener(this);

        linHome=findViewById(R.id.linHome);
        linApplications=findViewById(R.id.linApplications);
        linMaintenance=findViewById(R.id.linMaintenance);
        linTags=findViewById(R.id.linTags);
        linSettings=findViewById(R.id.linSettings);
        linLogout=findViewById(R.id.linLogout);

        drawer_layout = findViewById(R.id.drawer_layout);
        // Locked closed, the drawers ignore swipe gestures and open only through openDrawer calls,
        // as made by showMenu.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // A slide on the end drawer while it still reports open re-issues openDrawer, so
                // it snaps back open unless the right close button has set isClose first.
                if (!isClose) {
                    if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
                        drawer_layout.openDrawer(GravityCompat.END);
                    }
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Cleared here so the next slide of a reopened end drawer is again held open.
                isClose = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // All six menu rows share onClick, which tells them apart by comparing the clicked view
        // with these fields.
        linHome.setOnClickListener(this);
        linApplications.setOnClickListener(this);
        linMaintenance.setOnClickListener(this);
        linTags.setOnClickListener(this);
        linSettings.setOnClickListener(this);
        linLogout.setOnClickListener(this);

        // Both fragments go on the back stack, so the first back press pops a fragment before
        // onBackPressed finishes the activity. A recreated activity gets its fragments back from
        // the fragment manager and adds none.
        alertsMenuFragment=(AlertsMenuFragment) getSupportFragmentManager().findFragmentByTag(FragmentConstants.FRAG_ALERTS);
        if(alertsMenuFragment==null){
            alertsMenuFragment=AlertsMenuFragment.newInstance(4);
            getSupportFragmentManager().beginTransaction().add(R.id.frameContainer, alertsMenuFragment,FragmentConstants.FRAG_ALERTS).addToBackStack(FragmentConstants.FRAG_ALERTS).commit();
        }

        dashboardClusterFragment=(DashboardClusterFragment) getSupportFragmentManager().findFragmentByTag(FragmentConstants.FRAG_MAP);
        if(dashboardClusterFragment==null){
            dashboardClusterFragment=DashboardClusterFragment.newInstance(1);
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, dashboardClusterFragment,FragmentConstants.FRAG_MAP).addToBackStack(FragmentConstants.FRAG_MAP).commit();
        }
        // The listener is set before the commit runs, or on the restored fragment, so the fragment
        // can call showMenu and showMapChanges as soon as it is attached.
        dashboardClusterFragment.setDashboardListener(this);

    }
    /**
     * Click events of the UI elements
     *
     * @param view
     */

    @Override
    public void onClick(View view) {
        // Views are matched by reference; a view not stored in a field falls through every branch
        // and does nothing.
        if(view==linHome){
            if(dashboardClusterFragment!=null){
                // Home returns the map fragment to its map view and closes the left drawer if
                // open; it starts no activity.
                dashboardClusterFragment.showMap();

            }
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START);
            }
        }
        else if(view==linApplications){
            Intent applicationIntent=new Intent(MainActivity.this, ApplicationActivity.class);
            // Applications reuses REQ_MAINTENANCE, so returning from it runs the maintenance
            // branch of onActivityResult.
            startActivityForResult(applicationIntent, REQ_MAINTENANCE);
        }
        else if(view==linMaintenance){
            Intent maintenanceIntent=new Intent(MainActivity.this, MaintainanceActivity.class);
            startActivityForResult(maintenanceIntent, REQ_MAINTENANCE);
        }
        else if(view==linTags){
            Intent tagsIntent=new Intent(MainActivity.this, TagsActivity.class);
            // Tags, like Settings and Maintenance, is started for a result so onActivityResult can
            // refresh the map on return.
            startActivityForResult(tagsIntent,REQ_TAGS);
        }
        else if(view==linSettings){
            Intent settingsIntent=new Intent(MainActivity.this, SettingstabActivity.class);
            startActivityForResult(settingsIntent, REQ_SETTINGS);
        }
        else if(view==linLogout){
            // Only sends the logout request; leaving the screen waits for the success callback.
            callLogoutService();
        }
        else if(view==relLeftMenuClose){
            // The left close button closes the start drawer. It then fetches status only when
            // configCount is above zero (3 fetches, 0 skips) and alerts only when
            // notificationCount is above zero.
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START);
            }
            int count = SharedPreferenceUtil.getconfigCount();
            if (count > 0) {
                callcurrentstat();
            }
            int notificationCount = SharedPreferenceUtil.getNotificationCount();
            if (notificationCount > 0) {
                alertsMenuFragment.callAlertListService();
            }
        }
        else if(view==relRightMenuClose){
            // isClose is set before closeDrawer so onDrawerSlide does not reopen the end drawer
            // mid-close.
            isClose=true;
            if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
                drawer_layout.closeDrawer(GravityCompat.END);
            }
            int count = SharedPreferenceUtil.getconfigCount();
            if (count > 0) {
                callcurrentstat();
            }
            int notificationCount = SharedPreferenceUtil.getNotificationCount();
            if (notificationCount > 0) {
                alertsMenuFragment.callAlertListService();
            }
        }
    }
    /**
     * method for app log out
     */
    private void logout() {
        // Logout only navigates to the login screen through deleteAppData; no files are removed on
        // this path.
        deleteAppData();
    }

    /**
     * method to go back to the login screen when user logout
     */
    private void deleteAppData() {
        try {
            //logout
            Intent i = new Intent(MainActivity.this, LoginActivity.class);
            // Finishing after starting LoginActivity removes the dashboard, so back from the login
            // screen does not return here.
            startActivity(i);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * method to clear all the app data
     */
    public void clearApplicationData() {
        // appDir is the parent of the cache directory, the app's private data directory. Each
        // entry in it except "lib" is deleted recursively, and each result is logged.
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    boolean retVal = deleteDir(new File(appDir, s));
                    Log.i("TAG", "File /data/data/APP_PACKAGE/" + s + " DELETED" + retVal);
                }
            }
        }
    }
    /**
     * method to recursively delete a file or directory
     */
    public static boolean deleteDir(File dir) {
        // A directory's children are deleted first because File.delete fails on a non-empty
        // directory. For a/b/c.txt, the order is c.txt, then b, then a. The first failing child
        // returns false at once, leaving its remaining siblings and the parent in place. A plain
        // file goes straight to delete.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Volley callback interface to get response from Volley service call
     * Logout and current status call responses
     */
    void initVolleyCallback() {
        // Callbacks run for both requests sent from this activity, so each one branches on or
        // ignores the requester tag.
        iServiceResult = new IServiceResult() {

            @Override
            public void notifySuccess(String requester, String result) {
                Log.d(TAG, "Volley requester " + requester);
                Log.d(TAG, "Volley JSON post" + result);
                // Cancelled first so the dialog closes on every success, whatever branch follows.
                Utils.cancelDialog(pDialog);

                // Any requester other than the logout tag is treated as a current-status response;
                // here that is only "GETCURRENTSTATUS".
                if (requester.equalsIgnoreCase(LOGOUT_POST_REQUEST)) {

                    // Any non-null body counts as a successful logout; its content is not read.
                    if (result != null) {
                        logout();

                    }
                }
                else{
                    try {
                        // If the body is not a JSON object, the outer catch skips everything
                        // below, including the configCount reset, so status is fetched again at
                        // the next check.
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing message, surfaces, add, update or delete key, or an unparsable
                        // coordinate, aborts the rest of the surfaces. Surfaces stored before the
                        // failure stay stored; the sections below still run and configCount is
                        // reset.
                        try{
                            JSONObject jsonobject = jsonObject.getJSONObject("message");
                            JSONObject jsonobjsurfaces = jsonobject.getJSONObject("surfaces");
                            JSONArray jsonArrayadd = jsonobjsurfaces.getJSONArray("add");
                            JSONArray jsonArrayupdate = jsonobjsurfaces.getJSONArray("update");
                            JSONArray jsonArraydelete = jsonobjsurfaces.getJSONArray("delete");
                            // Each added surface carries a name, a description and a surLatLong
                            // array. The array's points are kept in order, with latitude and
                            // longitude parsed from strings, so "12.5" becomes 12.5.
                            for (int i = 0; i < jsonArrayadd.length(); i++) {
                                AllSurface allSurface = new AllSurface();
                                JSONObject object = jsonArrayadd.getJSONObject(i);
                                String surname=object.getString("surfacename");
                                String surdesc=object.getString("surfacedesc");
                                allSurface.setSurfacename(surname);
                                allSurface.setSurfacedesc(surdesc);
                                JSONArray surlatlongadd = object.getJSONArray("surLatLong");
                                RealmList<Surface> surfaceRealmList = new RealmList<>();
                                for (int j = 0; j < surlatlongadd.length(); j++) {
                                    Surface surface = new Surface();
                                    JSONObject object2 = surlatlongadd.getJSONObject(j);
                                    String lat=object2.getString("latitude");
                                    String longs=object2.getString("longitude");
                                    surface.setLatitude(Double.parseDouble(lat));
                                    surface.setLongitude(Double.parseDouble(longs));
                                    surfaceRealmList.add(surface);
                                }
                                allSurface.setSurLatLong(surfaceRealmList);
                                DashboardController.with(MainActivity.this).add_surface(allSurface);
                            }
                            // Updates are rebuilt in full, name, description and every point, just
                            // like adds and then handed to update_surface.
                            for (int i = 0; i < jsonArrayupdate.length(); i++) {
                                AllSurface allSurface = new AllSurface();
                                JSONObject object = jsonArrayupdate.getJSONObject(i);
                                String surname=object.getString("surfacename");
                                String surdesc=object.getString("surfacedesc");
                                allSurface.setSurfacename(surname);
                                allSurface.setSurfacedesc(surdesc);
                                JSONArray surlatlongupdate = object.getJSONArray("surLatLong");
                                RealmList<Surface> surfaceRealmList = new RealmList<>();
                                for (int j = 0; j < surlatlongupdate.length(); j++) {
                                    Surface surface = new Surface();
                                    JSONObject object2 = surlatlongupdate.getJSONObject(j);

                                    String lat=object2.getString("latitude");
                                    String longs=object2.getString("longitude");
                                    surface.setLatitude(Double.parseDouble(lat));
                                    surface.setLongitude(Double.parseDouble(longs));
                                    surfaceRealmList.add(surface);
                                }
                                allSurface.setSurLatLong(surfaceRealmList);
                                DashboardController.with(MainActivity.this).update_surface(allSurface);
                            }
                            // Deletions need only the surface name; other fields in these entries
                            // are ignored.
                            for (int i = 0; i < jsonArraydelete.length(); i++) {

                                JSONObject object = jsonArraydelete.getJSONObject(i);

                                String name=object.getString("surfacename");
                                DashboardController.with(MainActivity.this).delete_surface(name);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try{
                            // A missing message object skips every section below through the catch
                            // at the end, but the configCount reset after it still runs.
                            JSONObject jsonobject = jsonObject.getJSONObject("message");
                            // Each section has its own try, so a missing key in one section only
                            // skips that section. Any later section that parses still runs.
                            try{
                                // Both deviceTOs and serviceTOs must exist under config.add: if
                                // serviceTOs is missing, the exception skips the check even when
                                // deviceTOs has entries. If either array has at least one entry,
                                // the stored data is wiped.
                                JSONArray deviceadd = jsonobject.getJSONObject("config").getJSONObject("add").getJSONArray("deviceTOs");
                                JSONArray serviceadd = jsonobject.getJSONObject("config").getJSONObject("add").getJSONArray("serviceTOs");
                                if(deviceadd.length()>0|| serviceadd.length()>0){
                                    // Countries, regions, map devices and devices are all cleared
                                    // together, so the relaunched activity finds none of them
                                    // stored.
                                    DevicesController.with(AppController.getInstance()).deleteallcountry();
                                    DevicesController.with(AppController.getInstance()).deleteallregion();
                                    DashboardController.with(AppController.getInstance()).deleteallmapdevices();
                                    DevicesController.with(AppController.getInstance()).deletealldevices();
                                    reload=true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try{
                                // Same rule for config.update: both arrays must be present, and at
                                // least one must be non-empty.
                                JSONArray deviceupdate = jsonobject.getJSONObject("config").getJSONObject("update").getJSONArray("deviceTOs");
                                JSONArray serviceupdate = jsonobject.getJSONObject("config").getJSONObject("update").getJSONArray("serviceTOs");
                                if(deviceupdate.length()>0|| serviceupdate.length()>0){
                                    DevicesController.with(AppController.getInstance()).deleteallcountry();
                                    DevicesController.with(AppController.getInstance()).deleteallregion();
                                    DashboardController.with(AppController.getInstance()).deleteallmapdevices();
                                    DevicesController.with(AppController.getInstance()).deletealldevices();
                                    reload=true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try{
                                // Same rule for config.delete; a deleted device or service also
                                // leads to the full wipe and reload.
                                JSONArray devicedelete = jsonobject.getJSONObject("config").getJSONObject("delete").getJSONArray("deviceTOs");
                                JSONArray serviceupdate2 = jsonobject.getJSONObject("config").getJSONObject("delete").getJSONArray("serviceTOs");
                                if(devicedelete.length()>0|| serviceupdate2.length()>0){
                                    DevicesController.with(AppController.getInstance()).deleteallcountry();
                                    DevicesController.with(AppController.getInstance()).deleteallregion();
                                    DashboardController.with(AppController.getInstance()).deleteallmapdevices();
                                    DevicesController.with(AppController.getInstance()).deletealldevices();
                                    reload=true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try{
                                // Availability sections are checked one array at a time, so either
                                // array alone can trigger the wipe.
                                JSONArray regionAvailabilities = jsonobject.getJSONObject("availability").getJSONArray("regionAvailabilities");
                                if(regionAvailabilities!=null){
                                    if(regionAvailabilities.length()>0){
                                        DevicesController.with(AppController.getInstance()).deleteallcountry();
                                        DevicesController.with(AppController.getInstance()).deleteallregion();
                                        DashboardController.with(AppController.getInstance()).deleteallmapdevices();
                                        DevicesController.with(AppController.getInstance()).deletealldevices();
                                        reload=true;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try{
                                JSONArray deviceAvailabilities = jsonobject.getJSONObject("availability").getJSONArray("deviceAvailabilities");
                                if(deviceAvailabilities!=null){
                                    if(deviceAvailabilities.length()>0){
                                        DevicesController.with(AppController.getInstance()).deleteallcountry();
                                        DevicesController.with(AppController.getInstance()).deleteallregion();
                                        DashboardController.with(AppController.getInstance()).deleteallmapdevices();
                                        DevicesController.with(AppController.getInstance()).deletealldevices();
                                        reload=true;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try{
                                // Status arrays follow the same pattern. For example,
                                // status.deviceTOs with 2 entries sets reload and wipes storage
                                // even if all config arrays are empty.
                                JSONArray serviceTOs = jsonobject.getJSONObject("status").getJSONArray("serviceTOs");
                                if(serviceTOs!=null){
                                    if(serviceTOs.length()>0){
                                        DevicesController.with(AppController.getInstance()).deleteallcountry();
                                        DevicesController.with(AppController.getInstance()).deleteallregion();
                                        DashboardController.with(AppController.getInstance()).deleteallmapdevices();
                                        DevicesController.with(AppController.getInstance()).deletealldevices();
                                        reload=true;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try{
                                JSONArray statusdeviceTOs = jsonobject.getJSONObject("status").getJSONArray("deviceTOs");
                                if(statusdeviceTOs!=null){
                                    if(statusdeviceTOs.length()>0){
                                        DevicesController.with(AppController.getInstance()).deleteallcountry();
                                        DevicesController.with(AppController.getInstance()).deleteallregion();
                                        DashboardController.with(AppController.getInstance()).deleteallmapdevices();
                                        DevicesController.with(AppController.getInstance()).deletealldevices();
                                        reload=true;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reset after every parsable body, even when sections failed, so resume
                        // and the close buttons stop refetching until the count rises again.
                        SharedPreferenceUtil.saveConficCount(0);
                        // Relaunching starts a new MainActivity and finishes this one, so the
                        // dashboard is rebuilt from the storage just cleared.
                        if(reload){
                            Intent intent=new Intent(MainActivity.this,MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifyError(String requester, String result) {
                // Errors from both requests land here; a failed logout leaves the user on the
                // dashboard.
                Log.d(TAG, "Volley requester " + requester);
                Log.d(TAG, "Volley post " + result);
                Utils.cancelDialog(pDialog);

                // The server message is shown only when the body is a JSON object with a "message"
                // string; otherwise the error is only logged.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        AppDialogs.showAlertDialog(MainActivity.this, getResources().getString(R.string.app_name), jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestComplete(String requester) {
                // Cancelling here as well covers requests that complete without reaching either
                // success or error handling.
                Utils.cancelDialog(pDialog);
            }
        };
    }
    /**
     *
     * logout call
     * */
    private void callLogoutService() {
        // Shown before the request is built, so the user sees progress for the whole call.
        pDialog.show();

        // The base address comes from stored preferences, so logout goes to whichever server is
        // currently configured.
        String url = SharedPreferenceUtil.getapitype() + UrlConstants.APP_LOGOUT;

        ServiceHelper serviceHelper = new ServiceHelper(iServiceResult, this);
        serviceHelper.postData(LOGOUT_POST_REQUEST, url, null, false);
    }

    /**
     *
     *get current status
     * */
    public void callcurrentstat(){
        // No progress dialog is shown for status fetches, so they run quietly behind the map.
        String get_currentstat =SharedPreferenceUtil.getapitype()  + UrlConstants.GET_CURRENT_STATUS;
        ServiceHelper serviceHelper = new ServiceHelper(iServiceResult,this);
        serviceHelper.getData("GETCURRENTSTATUS", get_currentstat, null, false,true);
    }

    /**
    close/open drawer interface implementation as per the side(Left/Right)
     */
    @Override
    public void showMenu(String menuselect,int tag) {
        // Tag 0 toggles the start drawer; any other value only opens the end drawer and never
        // closes it here, since the right close button does that. menuselect is not read.
        if(tag==0){
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START);
            } else {
                drawer_layout.openDrawer(GravityCompat.START);
            }
        }
        else{
            if (!drawer_layout.isDrawerOpen(GravityCompat.END)) {
                drawer_layout.openDrawer(GravityCompat.END);
                // Alerts are reloaded only when the end drawer actually opens and
                // notificationCount is above zero.
                int notificationCount = SharedPreferenceUtil.getNotificationCount();
                if (notificationCount > 0) {
                    alertsMenuFragment.callAlertListService();
                }
            }
        }
    }
    /**
     * hide drawer interface implementation, not used here
     */
    @Override
    public void hideMenu(String menuselect,int tag) {

    }
    /**
     * change the map type for drawer interface implementation
     */
    @Override
    public void showMapChanges(boolean isSatellite) {
        // With no map fragment, nothing happens: the satellite choice is not even saved. Otherwise
        // it is saved before the fragment redraws its map type and polylines.
        if(dashboardClusterFragment!=null){
            SharedPreferenceUtil.saveSatelliteToggle(isSatellite);
            dashboardClusterFragment.setMapType();
            dashboardClusterFragment.refreshPolyline();
        }
    }

    /**
     * onBackPressed: handles the back press and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // finish runs after super, so the activity closes on this press even if super only popped
        // a fragment from the back stack.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored: cancelled and completed screens trigger the same
        // refresh.
        super.onActivityResult(requestCode, resultCode, data);
        //  Map is refreshed when returning from the settings, maintenance or tags screens
        if (requestCode == REQ_SETTINGS) {
            if(dashboardClusterFragment!=null){
                dashboardClusterFragment.setMapType();
                dashboardClusterFragment.refreshPolyline();
            }
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START);
            }
        }
        else if (requestCode == REQ_MAINTENANCE) {
            if(dashboardClusterFragment!=null){
                dashboardClusterFragment.setMapType();
                dashboardClusterFragment.refreshPolyline();
            }
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START);
            }
        }
        else if (requestCode == REQ_TAGS) {
            if(dashboardClusterFragment!=null){
                dashboardClusterFragment.setMapType();
                dashboardClusterFragment.refreshPolyline();
            }
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START);
            }
        }

    }

    /**
     * onResume: registers the receiver and refreshes status and alerts if there are pending counts.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps broadcasts handled only while the
        // screen is in front. The calls must stay paired, because unregistering a receiver that is
        // not registered throws.
        registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
        // Covers the first start as well as returns from other screens, since onResume runs after
        // onCreate each time.
        int count = SharedPreferenceUtil.getconfigCount();
        if (count > 0) {
            callcurrentstat();
        }
        int notificationCount = SharedPreferenceUtil.getNotificationCount();
        if (notificationCount > 0) {
            // alertsMenuFragment is set in onCreate, either found or newly created, before
            // onResume runs.
            alertsMenuFragment.callAlertListService();
        }
    }

    /**
     * onPause: Called when activity is going into the background, but has not (yet) been
     * killed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mMessageReceiver);

    }

    /**
     * As a field initialiser, this receiver exists before onResume registers it.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each broadcast triggers exactly one refresh: the alert list if the end drawer is
            // open, otherwise a current-status fetch.
            if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
               alertsMenuFragment.callAlertListService();
            }
            else{
                callcurrentstat();
            }

        }
    };

}
