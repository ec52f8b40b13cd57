/*
 * Shows the devices of one region as a horizontal, snapping carousel of device types above a list
 * of device details for the selected type. Region and device-type data come from the intent, the
 * local Realm store, or a network request when the store is empty or DbParser asks for a refresh.
 * Detail rows follow the same path: the cached rows for region and type are used unless a fetch is
 * needed, and every network reply lands in the shared iServiceResult callback, which stores, sorts
 * and displays it. initVolleyCallback must run before any service call, and the fields deviceType,
 * start, end, isLoading and previousdevice carry state between the carousel, the list scroll and
 * the callbacks.
 */
package com.torrelia.mdesk.devices;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrelia.mdesk.R;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.dbutils.DbParser;
import com.torrelia.mdesk.devices.db.DevicesController;
import com.torrelia.mdesk.devices.model.DeviceDetail;
import com.torrelia.mdesk.devices.model.DeviceMoreDetail;
import com.torrelia.mdesk.devices.model.DeviceService;
import com.torrelia.mdesk.devices.model.DeviceServiceMore;
import com.torrelia.mdesk.devices.model.DeviceType;
import com.torrelia.mdesk.devices.model.Inventory;
import com.torrelia.mdesk.devices.model.InventoryMore;
import com.torrelia.mdesk.devices.model.InventoryType;
import com.torrelia.mdesk.devices.model.Region;
import com.torrelia.mdesk.devices.model.ServiceEntry;
import com.torrelia.mdesk.devices.model.ServiceType;
import com.torrelia.mdesk.devices.model.ServiceTypeDetail;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.utils.AppDialogs;
import com.torrelia.mdesk.utils.EndlessScrollListener;
import com.torrelia.mdesk.utils.FragmentConstants;
import com.torrelia.mdesk.utils.ListUtils;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;
import com.torrelia.mdesk.utils.Utils;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the device-type carousel and the detail list, and acts as listener for the
 * carousel adapter, the detail adapter, the selection dialog, swipe-to-refresh and its own click
 * targets.
 */
public class DeviceTypeActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, DeviceSelectDialogFragment.ISelected, DeviceListAdapter.IDeviceSelect, View.OnClickListener, DeviceDetailAdapter.IDeviceListener {

    private static final String TAG = DeviceTypeActivity.class.getName();
    private ProgressDialog pDialog;
    private View lineView;
    private ListView listDeviceDetail;
    private TextView lblTotalDevice,lblUpDevice,lblDownDevice, lblTitle;
    private ImageView imgUpDevice,imgDeviceDown;
    private DeviceListAdapter deviceListAdapter;
    private DeviceDetailAdapter deviceDetailAdapter;
    /**
     * Every region with its device types, filled from the intent extra, the cached region list or
     * the GETDEVICE reply; getDeviceType filters it down to the current region.
     */
    private ArrayList<Region> regionDeviceTypeList = new ArrayList<>();
    private IServiceResult iServiceResult;
    private ServiceHelper serviceHelper;
    private RelativeLayout relDeviceType, relBackNavigate;
    private String deviceType="";
    JSONArray deviceTypesArr;
    private int deviceUpCount = 0;
    private int deviceDownCount = 0;
    private int deviceTotalCount = 0;
    /**
     * Index into deviceArray of the carousel item last marked as selected; it is passed to the
     * next DeviceListAdapter so a rebuilt carousel keeps the choice.
     */
    private int selectedPostion = 0;
    /**
     * start and end form the paging window sent with each detail request; snapping the carousel
     * resets them to 0 and 300, and the endless list scroll moves them forward.
     */
    private int start = 0;
    private int end = 300;
    RecyclerView coverFlow;
    RecyclerView.LayoutManager mLayoutManager;
    String country = "";
    String region = "";
    /**
     * Device types of the current region only, in the order left after sortDownDeviceGroups;
     * carousel positions are mapped back onto this list by modulo.
     */
    private ArrayList<DeviceType> deviceArray = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * deviceDetailList holds the full sorted rows for the selected type; deviceDetailListfiltered
     * is rebuilt on each search query so the full list is never narrowed.
     */
    private ArrayList<DeviceDetail> deviceDetailList,deviceDetailListfiltered;
    /**
     * Agent status handed to the carousel adapter; it starts at 1 and is replaced by the
     * agent_status value from the intent or from the GETDEVICE reply.
     */
    private int agentStatus = 1;
    private SearchView searchDevice;
    /**
     * Set by a swipe refresh and cleared after detail rows are shown; while set, getDeviceType
     * keeps the current deviceType instead of taking the default.
     */
    private boolean isRefresh = false;
    private boolean isScroll = false;
    /**
     * True while detail rows are being fetched or shown; the endless scroll listener leaves the
     * paging window alone while it is set.
     */
    private boolean isLoading = false;
    /**
     * Host name and add-or-remove choice of the last tag toggle, read by the POSTTAG success
     * handler to update the stored row.
     */
    String taghostname="";
    Boolean tagtype = false;
    /**
     * The device type of the detail request under way. It stops the same type from being fetched
     * twice at once.
     */
    String previousdevice = "";

    /**
     * Registers the listener that popUpStack notifies when the screen is left.
     */
    public void setiDeviceView(IDeviceView iDeviceView) {
        this.iDeviceView = iDeviceView;
    }

    private IDeviceView iDeviceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_device_type);
        pDialog = Utils.getDialog(DeviceTypeActivity.this);

        // initialise finds the views the later steps use, and initVolleyCallback must run before
        // initServiceCall, because every request is created with iServiceResult and would
        // otherwise get a null callback.
        initialise();
        initVolleyCallback();
        initServiceCall();
    }

    private void initServiceCall(){
        // A dashboard launch loads the region list; any other launch uses the device types passed
        // in the device_type extra, parsed as a JSON array of Region objects.
        if (getIntent().getExtras().getString("from_screen").equalsIgnoreCase("dashboard")) {
            callDevicesListService();
        } else if (getIntent().getExtras() != null) {
            try {
                getIntent().getExtras().getBoolean("sub_frag");
                // agent_status arrives as a string extra and is parsed to an int; a non-numeric
                // value throws NumberFormatException, which the JSONException handler does not
                // catch.
                agentStatus = Integer.parseInt(getIntent().getExtras().getString("agent_status"));
                if (isRefresh) {
                    callDevicesListService();
                } else {
                    if (getIntent().getExtras().getString("device_type") != null) {
                        deviceArray = new ArrayList<>();
                        deviceTypesArr = new JSONArray(getIntent().getExtras().getString("device_type"));
                        Type type1 = new TypeToken<List<Region>>() {
                        }.getType();
                        regionDeviceTypeList = (ArrayList<Region>) new Gson().fromJson(deviceTypesArr.toString(), type1);
                        // getDeviceType builds the carousel when this region has types, and
                        // setDeviceTypeAdapter below then runs again with the same list.
                        isLoading = true;
                        setDefaultDeviceType();
                        getDeviceType();
                    }
                    setDeviceTypeAdapter();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Picks the first type of the first region in the full list as the starting type; an empty
     * list or a region without types throws and is only logged, leaving deviceType unchanged.
     */
    private void setDefaultDeviceType(){
        try {
            isLoading = true;
            deviceType = regionDeviceTypeList.get(0).getDeviceType().get(0).getDevice_type();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the carousel over deviceArray and loads details for the first type, sizing items from
     * the screen width.
     */
    private void setDeviceTypeAdapter(){
        sortDownDeviceGroups();
        lineView.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Two thirds of the screen width is given to the carousel and half of that to each item;
        // on a 1080 px wide screen width becomes 1080 - 360 = 720 and itemWidth 360.
        width = (width -(width/3));
        int itemWidth = width/2;
        deviceListAdapter = new DeviceListAdapter(this, this, deviceArray, agentStatus,selectedPostion,width,itemWidth);
        coverFlow.setAdapter(deviceListAdapter);
        deviceType = deviceListAdapter.getDeviceType();
        // Clearing the fling listener before attaching a LinearSnapHelper avoids the
        // IllegalStateException that attachToRecyclerView throws when a fling listener is already
        // set.
        coverFlow.setOnFlingListener(null);

        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(coverFlow);

        if (deviceArray.size() > 1) {
            // Start in the middle of the repeated list so the carousel can scroll both ways
            int positioninli = deviceArray.size() * 50;
            coverFlow.scrollToPosition(positioninli - 1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    coverFlow.smoothScrollToPosition(positioninli);
                    deviceListAdapter.changeSelectionItem(0);
                    selectedPostion = 0;
                    try {
                        DeviceType deviceType1 = deviceArray.get(0);
                        deviceType = deviceType1.getDevice_type();
                        checkDbData();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 50);
            // The scroll listener is attached 2 seconds later, so the jump and smooth scroll made
            // during setup do not trigger a selection and a second detail load, as long as they
            // have settled by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    coverFlow.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                        }

                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                // The item after the first visible one is taken as the snapped
                                // item and reduced modulo the type count; with 4 types and
                                // position 201 visible, 202 % 4 = 2 selects deviceArray index 2.
                                int snapPosition = (((LinearLayoutManager) coverFlow.getLayoutManager()).findFirstVisibleItemPosition()+1 )% deviceArray.size() ;
                                // A new type restarts paging at the first window, so the next
                                // detail request asks for items 0 to 300 again.
                                start = 0;
                                end = 300;
                                isScroll = false;
                                deviceListAdapter.changeSelectionItem(snapPosition);
                                selectedPostion = snapPosition;
                                try {
                                    DeviceType deviceType1 = deviceArray.get(snapPosition);
                                    deviceType = deviceType1.getDevice_type();
                                    checkDbData();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }, 2000);
        } else {
            // A single type needs no carousel scrolling, so it is selected and its details loaded
            // at once; an empty deviceArray makes get(0) throw, which is only logged.
            start = 0;
            end = 300;
            isScroll = false;
            deviceListAdapter.changeSelectionItem(0);
            selectedPostion = 0;
            try {
                DeviceType deviceType1 = deviceArray.get(0);
                deviceType = deviceType1.getDevice_type();
                checkDbData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Loads the details of the current deviceType, from the store or the network as
     * callDeviceDetailService decides.
     */
    private void checkDbData(){
        callDeviceDetailService();
    }

    private void sortDownDeviceGroups() {
        try {
            // Orders deviceArray with DeviceGroupComparator before the adapter is built, so
            // carousel positions and deviceArray indexes refer to the same order.
            Collections.sort(deviceArray, new DeviceGroupComparator());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sizes a GridView to its item count times the measured width of its first item, stretching it
     * to the window when that is narrower.
     */
    private void setDynamicWidth(GridView gridView) {
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            // pre-condition
            return;
        }

        int totalWidth = 0;
        View mView = gridViewAdapter.getView(0, null, gridView);
        mView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        totalWidth = mView.getMeasuredWidth();
        int size = gridViewAdapter.getCount();
        int windowwidth = getWindowManager().getDefaultDisplay().getWidth();
        int gridwidth = totalWidth * size;
        if (gridwidth <= windowwidth) {
            // When the items fit, the width is spread over the whole window and rounded down to a
            // multiple of the count; for 5 items of 100 px in a 1083 px window, 500 fits, 1083 / 5
            // = 216 and the width becomes 1080.
            int forfullwidth = windowwidth / size;
            gridwidth = forfullwidth * size;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = gridwidth;
        gridView.setLayoutParams(params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home button leaves the screen the same way as back, through popUpStack.
        switch (item.getItemId()) {
            case android.R.id.home:
                popUpStack();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    private void initialise() {

        // country and region stay empty strings when their extras are missing; region is also the
        // title and the key for every store lookup and request URL.
        if (getIntent().getExtras().getString("country") != null) {
            country = getIntent().getExtras().getString("country");
        }
        if (getIntent().getExtras().getString("region") != null) {
            region = getIntent().getExtras().getString("region");
        }
        coverFlow = (RecyclerView) findViewById(R.id.coverflow);
        deviceDetailList = new ArrayList<>();
        deviceDetailListfiltered = new ArrayList<>();

        // The carousel is horizontal and not reversed, so adapter positions grow from left to
        // right, which the snap position arithmetic relies on.
        coverFlow.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        coverFlow.setLayoutManager(mLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setOnRefreshListener(this);

        lineView = findViewById(R.id.lineView);
        listDeviceDetail = (ListView) findViewById(R.id.listDeviceDetail);
        lblTotalDevice = (TextView) findViewById(R.id.lblTotalDevice);
        lblUpDevice = (TextView) findViewById(R.id.lblUpDevice);
        lblDownDevice = (TextView) findViewById(R.id.lblDownDevice);
        imgUpDevice = (ImageView) findViewById(R.id.imgUpDevice);
        imgDeviceDown = (ImageView) findViewById(R.id.imgDeviceDown);
        relDeviceType = (RelativeLayout) findViewById(R.id.relDeviceTypes);
        relDeviceType.setOnClickListener(this);
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblTitle.setText(region);
        relBackNavigate = (RelativeLayout) findViewById(R.id.relBackNavigate);
        relBackNavigate.setOnClickListener(this);

        searchDevice = (SearchView) findViewById(R.id.searchDevice);
        // Submitting and typing both filter the detail list, so results follow each keystroke.
        searchDevice.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                setnewadapteritem(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                setnewadapteritem(newText);
                return true;
            }
        });

        searchDevice.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search hides the soft keyboard for whichever view holds focus, and
                // returning false lets the SearchView run its own close handling as well.
                View view = DeviceTypeActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        listDeviceDetail.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                // From the second page on, and only while no load is under way, the window
                // advances; with start 0 and end 300 it becomes start 300 and end 310, and
                // isScroll marks that the move came from scrolling.
                if (page > 1) {
                    if (!isLoading){
                        start = end;
                        end = end + 10;
                        isScroll = true;
                    }
                }
                return true;
            }
        });

    }

    void initVolleyCallback() {
        // One callback serves every request of this screen; the requester string passed with each
        // request selects which branch handles the reply.
        iServiceResult = new IServiceResult() {
            @Override
            public void notifySuccess(String requester, String response) {
                Log.d(TAG, "Volley requester " + requester);
                Log.d(TAG, "Volley JSON GET" + response);
                // The progress dialog is dismissed before parsing, so it also closes when the
                // reply fails to parse.
                Utils.cancelDialog(pDialog);
                if (response != null) {
                    try {
                        if (requester.equalsIgnoreCase("GETDEVICE")) {
                            JSONObject jObj = new JSONObject(response);
                            // The GETDEVICE reply carries agent_status and a result array of
                            // regions under message; the regions are stored in Realm before the
                            // carousel is rebuilt from them.
                            agentStatus = Integer.parseInt(jObj.getJSONObject("message").getString("agent_status"));
                            JSONObject resultObj = jObj.getJSONObject("message");
                            JSONArray deviceArr = new JSONArray(resultObj.getJSONArray("result").toString());
                            Type type1 = new TypeToken<List<Region>>() {
                            }.getType();
                            regionDeviceTypeList = (ArrayList<Region>) new Gson().fromJson(deviceArr.toString(), type1);
                            DevicesController.with(DeviceTypeActivity.this).createAllRegionList(regionDeviceTypeList);
                            getDeviceType();
                        } else if (requester.equalsIgnoreCase("POSTTAG")) {
                            DevicesController.with(DeviceTypeActivity.this).updatetagsatus(taghostname,tagtype);
                            checkDbData();
                        } else {
                            // Any other requester is treated as a device detail reply; its rows
                            // are stored with the screen's region, then sorted and shown.
                            JSONObject jObj = new JSONObject(response);
                            ArrayList<DeviceDetail> deviceDetailArrayList = new ArrayList<>();

                            JSONObject resultObj = jObj.getJSONObject("message");
                            JSONArray deviceArr = new JSONArray(resultObj.getJSONArray("result").toString());
                            Log.d(TAG, "Volley JSON resuktcvx" + deviceArr.toString());
                            Type type1 = new TypeToken<List<DeviceDetail>>() {
                            }.getType();
                            deviceDetailArrayList.clear();
                            if (deviceArr != null) {
                                deviceDetailArrayList.addAll((ArrayList<DeviceDetail>) new Gson().fromJson(deviceArr.toString(), type1));
                            }
                            updateDeviceDetail(deviceDetailArrayList,deviceArr);

                            // Order: down, maintenance (5), disabled (3), then the rest
                            ArrayList<DeviceDetail> downlist = new ArrayList<>();
                            ArrayList<DeviceDetail> maintenanceList = new ArrayList<>();
                            ArrayList<DeviceDetail> disabledList = new ArrayList<>();
                            ArrayList<DeviceDetail> others = new ArrayList<>();
                            // Each row goes to exactly one bucket and keeps its reply order inside
                            // it; statuses 1, 0, 5, 3 and 1 in that order come out as 0, 5, 3, 1,
                            // 1.
                            for (int i = 0; i < deviceDetailArrayList.size(); i++) {
                                DeviceDetail detail = deviceDetailArrayList.get(i);
                                String status = detail.getDevice_status();
                                if (status.equalsIgnoreCase("0")){
                                    downlist.add(detail);
                                }else if (status.equalsIgnoreCase("5")){
                                    maintenanceList.add(detail);
                                }else if (status.equalsIgnoreCase("3")){
                                    disabledList.add(detail);
                                }else{
                                    others.add(detail);
                                }
                            }
                            deviceDetailList.clear();
                            deviceDetailList.addAll(downlist);
                            deviceDetailList.addAll(maintenanceList);
                            deviceDetailList.addAll(disabledList);
                            deviceDetailList.addAll(others);
                            populateData();
                            isRefresh = false;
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
                // A running swipe indicator is stopped here so a failed request does not leave it
                // spinning.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                String errorMessage;
                if (error != null) {
                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(error);
                        errorMessage = jObj.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "Sorry! Try after sometime or check your internet connectivity";
                    }
                } else {
                    errorMessage = "Sorry! Try after sometime or check your internet connectivity";
                }
                // Tag errors are not shown in a dialog; only region and detail failures are.
                if (!requester.equalsIgnoreCase("POSTTAG")) {
                    AppDialogs.showAlertDialog(DeviceTypeActivity.this, DeviceTypeActivity.this.getResources().getString(R.string.app_name), errorMessage);
                }
            }

            @Override
            public void onRequestComplete(String requester) {
                Utils.cancelDialog(pDialog);
                // A failed or empty detail load can be asked for again, and paging moves on.
                if (requester.equalsIgnoreCase("GETDEVICEDETAIL")) {
                    previousdevice = "";
                    isLoading = false;
                }
            }
        };
    }

    /**
     * Stamps the screen's region on each parsed row, the same region value later passed to
     * getDeviceDetail, and stores them all in Realm; the JSON array argument is not read.
     */
    private void updateDeviceDetail(ArrayList<DeviceDetail> deviceDetailList,JSONArray deviceDetailArr){
        ArrayList<DeviceDetail> deviceDetails = new ArrayList<>();
        if (deviceDetailList != null && deviceDetailList.size() > 0){
            for (int i = 0; i < deviceDetailList.size();i++){
                try {
                    DeviceDetail deviceDetail = deviceDetailList.get(i);
                    deviceDetail.setRegion(region);
                    deviceDetails.add(deviceDetail);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        DevicesController.with(this).createDeviceDetailList(deviceDetails);
    }

    /**
     * Rebuilds deviceArray from the regions whose name equals the screen's region, ignoring case,
     * and rebuilds the carousel when at least one type is found.
     */
    private void getDeviceType() {
        deviceArray = new ArrayList<>();
        try {
            if (regionDeviceTypeList != null && regionDeviceTypeList.size() > 0) {
                for (int i = 0; i < regionDeviceTypeList.size(); i++) {
                    Region region1 = regionDeviceTypeList.get(i);
                    // Several matching regions add their types one after another, so duplicate
                    // types stay in the list.
                    if (region1.getRegion().equalsIgnoreCase(region) && region1.getDeviceType() != null) {
                        deviceArray.addAll(region1.getDeviceType());
                    }
                }
                if (deviceArray.size() > 0) {
                    // A refresh keeps the current deviceType; otherwise the default from the full
                    // region list is set, though setDeviceTypeAdapter then takes the type from the
                    // adapter and from deviceArray.
                    if (!isRefresh){
                        setDefaultDeviceType();
                    }
                    setDeviceTypeAdapter();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts up and down rows and refreshes the list and the three counters.
     */
    private void populateData() {
        deviceDownCount = 0;
        deviceUpCount = 0;
        deviceTotalCount = 0;
        ArrayList<DeviceDetail> tempCopy = null;
        try {
            // The loop runs over a copy, so later changes to deviceDetailList do not affect this
            // count.
            tempCopy = new ArrayList<>();
            tempCopy.addAll(deviceDetailList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (tempCopy != null && tempCopy.size() > 0) {
            for (int i = 0; i < tempCopy.size(); i++) {
                try {
                    // Only status 0 counts as down and 1 as up, and the total is their sum; 3
                    // down, 4 up and 2 in maintenance give a total of 7, not 9.
                    if (tempCopy.get(i).getDevice_status().equalsIgnoreCase("0")) {
                        deviceDownCount++;
                    }
                    if (tempCopy.get(i).getDevice_status().equalsIgnoreCase("1")) {
                        deviceUpCount++;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        deviceTotalCount = deviceUpCount + deviceDownCount;
        setAdapter();
    }

    /**
     * Reads cached rows for the region and type and fetches from the network when none are stored
     * or DbParser reports that the detail list needs updating.
     */
    private void callDeviceDetailService() {
        // isLoading is set here and cleared by setAdapter after rows are shown, or by
        // onRequestComplete after a detail request ends.
        isLoading = true;
        final ArrayList<DeviceDetail> deviceDetailArrayList = DevicesController.with(this).getDeviceDetail(region, deviceType);
        if (deviceDetailArrayList != null && (deviceDetailArrayList.size() == 0 || DbParser.isServiceUpdate("Device_detail_list")) ) {
            // previousdevice is set before the delayed request is posted, so a repeat call for the
            // same type inside the 500 ms, or while the request is under way, is dropped. It is
            // cleared when the request completes.
            if(!previousdevice.equalsIgnoreCase(deviceType)) {//to prevent the Service Hitting twice time
                pDialog.show();
                String baseurl = SharedPreferenceUtil.getapitype() + UrlConstants.DEVICE_DETAIL_API;
                // Spaces in country and region are replaced by %20 for the path; a country of "New
                // Zealand" becomes "New%20Zealand", and deviceType is appended as it is.
                String url = baseurl + "/" + country.replaceAll(" ", "%20") + "/" + region.replaceAll(" ", "%20") + "/" + deviceType;
                previousdevice = deviceType;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The request starts 500 ms later and carries the current start and end as
                        // its paging window.
                        serviceHelper = new ServiceHelper(iServiceResult, DeviceTypeActivity.this);
                        serviceHelper.getData("GETDEVICEDETAIL", url, null, false, start, end);
                    }
                }, 500);
            }
        } else {
            // Cached rows are copied into deviceDetailList after a 10 ms delay, and isRefresh is
            // then cleared just as after a network load.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    deviceDetailList.clear();
                    for (int i = 0; i < deviceDetailArrayList.size(); i++) {
                        DeviceDetail deviceDetail = deviceDetailArrayList.get(i);
                        deviceDetailList.add(deviceDetail);
                    }

                    populateData();
                    isRefresh = false;
                }
            }, 10);
        }

    }


    /**
     * Replaces the list adapter with one over deviceDetailList, sizes the list to its content and
     * writes the three counters.
     */
    private void setAdapter() {

            // The search box appears only from 7 rows up; 6 rows hide it.
            if (deviceDetailList != null && deviceDetailList.size() < 7){
                searchDevice.setVisibility(View.GONE);
            }else {
                searchDevice.setVisibility(View.VISIBLE);
            }
            deviceDetailAdapter = new DeviceDetailAdapter(this, R.layout.layout_device_detail, deviceDetailList, this);
            listDeviceDetail.setAdapter(deviceDetailAdapter);
            ListUtils.setDynamicHeight1(listDeviceDetail);
            lblUpDevice.setText("" + deviceUpCount);
            lblDownDevice.setText("" + deviceDownCount);
            lblTotalDevice.setText("" + deviceTotalCount);
        // Clearing isLoading here lets the endless scroll listener advance the paging window
        // again.
        isLoading = false;

    }

    /**
     * Loads regions for the current region from the store, or requests the region list for the
     * country when none are stored or DbParser asks for an update.
     */
    public void callDevicesListService() {
        final RealmResults<Region> deviceRegionRealmList = DevicesController.with(this).getAllRegionList(region);
        if (deviceRegionRealmList != null && (deviceRegionRealmList.size() == 0 || DbParser.isServiceUpdate("region_list"))) {
            pDialog.show();
            String url = SharedPreferenceUtil.getapitype() + UrlConstants.REGION_LIST_API;
            serviceHelper = new ServiceHelper(iServiceResult, this);
            // REGION_LIST_API is used as a format string and the country is inserted by
            // String.format before the request is sent.
            serviceHelper.getData("GETDEVICE", String.format(url,country), null, false);
        } else {
            regionDeviceTypeList = new ArrayList<>();
            // Cached regions are copied into a plain list so getDeviceType can filter them like a
            // network reply.
            regionDeviceTypeList.addAll(deviceRegionRealmList);
            getDeviceType();
        }
    }

    @Override
    public void onDeviceSelect(String deviceName) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onSelectedAttribute(String deviceType, boolean isSelected) {
        this.deviceType = deviceType;
    }

    @Override
    public void onBackPressed() {
        // The activity's own back handling runs first and popUpStack then notifies the listener,
        // dismisses the dialog and removes the detail fragment.
        super.onBackPressed();
        popUpStack();
    }

    @Override
    public void onClick(View view) {
        // Only the back area closes the screen; a tap on the device-type area does nothing.
        if (view != relDeviceType && view == relBackNavigate) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // A swipe only marks the next load as a refresh and stops the indicator at once.
        isRefresh = true;
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onMoreSelect(DeviceDetail devicedetail) {
        DeviceMoreDetail moredetail = new DeviceMoreDetail();
        moredetail.setRegion(devicedetail.getRegion());
        moredetail.setAvailability(devicedetail.getAvailability());
        moredetail.setDescription(devicedetail.getDescription());
        moredetail.setDevice_status(devicedetail.getDevice_status());
        moredetail.setDevice_type(devicedetail.getDevice_type());
        moredetail.setDomainName(devicedetail.getDomainName());

        InventoryMore inventoryMore = new InventoryMore();
        ArrayList<InventoryType> inventoryarray = new ArrayList<>();
        LinkedHashMap<String, String> inventorymap = new LinkedHashMap<>();

        // Collect every non-empty inventory field by name via reflection
        if (devicedetail.getInventory() != null) {
            // Every declared field of the row's Inventory whose value is non-null with a non-empty
            // string form becomes a name and value pair; LinkedHashMap keeps them in the order the
            // reflection returns them.
            for (Field f : Inventory.class.getDeclaredFields()) {
                // Private fields have to be made accessible before Field.get can read them.
                if(!f.isAccessible()){ f.setAccessible(true);}
                try {
                    if (f != null) {
                        if (f.get(devicedetail.getInventory()) != null ) {
                            if (!f.get(devicedetail.getInventory()).toString().isEmpty()) {
                                inventorymap.put(f.getName(), f.get(devicedetail.getInventory()).toString());
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }


        // Each pair turns into an InventoryType whose category is the field name and whose value
        // is the field's string form.
        if (inventorymap.size() > 0) {
            for (Map.Entry<String, String> entry : inventorymap.entrySet()) {
                InventoryType inventoryType = new InventoryType();
                inventoryType.setCategory(entry.getKey());
                inventoryType.setValues(entry.getValue().toString());
                inventoryarray.add(inventoryType);
            }
        }

        inventoryMore.setInventoryMap(inventoryarray);

        moredetail.setInventory(inventoryMore);
        moredetail.setMaintenance(devicedetail.isMaintenance());
        moredetail.setTag(devicedetail.getTag());
        moredetail.setHostName(devicedetail.getHostName());
        moredetail.setNotes(devicedetail.getNotes());
        moredetail.setOs_type(devicedetail.getOs_type());

        DeviceServiceMore serviceMore = new DeviceServiceMore();
        ArrayList<ServiceEntry> serviceFinals = new ArrayList<>();

        if (devicedetail.getServices() != null) {
            if (devicedetail.getServices().size() > 0) {
                // Each service keeps its name and gets its RealmList of service types copied into
                // a plain ArrayList through convertRealListToNormal.
                for (int i = 0; i < devicedetail.getServices().size(); i++) {
                    ArrayList<ServiceTypeDetail> servicelist = new ArrayList<>();
                    DeviceService service = devicedetail.getServices().get(i);
                    ServiceEntry serviceEntry = new ServiceEntry();
                    serviceEntry.setService_name(service.getService_name());
                    servicelist.addAll(convertRealListToNormal(service.getServiceMap()));
                    serviceEntry.setServiceMap(servicelist);
                    serviceFinals.add(serviceEntry);
                }
            }
        }
        serviceMore.setServiceMap(serviceFinals);
        moredetail.setServices(serviceMore);
        Intent intent = new Intent(this, DeviceTypeDetailActivity.class);
        intent.putExtra("Detail", moredetail);
        startActivity(intent);
    }

    @Override
    public void onTagSelect(DeviceDetail devicedetail, boolean ischecked) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", "tag");
            JSONObject element = new JSONObject();
            element.put("hostName", devicedetail.getHostName());
            body.put("element", element);

            changeTagStatus(body, ischecked);

            // The host name and choice are saved for the POSTTAG success handler, which updates
            // the stored row with them.
            taghostname = devicedetail.getHostName();
            tagtype = ischecked;

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the add-tag URL when isAddStatus is true and the remove-tag URL otherwise, and posts
     * the same body to either one.
     */
    private void changeTagStatus(JSONObject body, boolean isAddStatus) {
        pDialog.show();
        String url = SharedPreferenceUtil.getapitype() + UrlConstants.ADD_TAG;
        String removeurl = SharedPreferenceUtil.getapitype() + UrlConstants.REMOVE_TAG;
        String finalUrl = isAddStatus ? url : removeurl;
        serviceHelper = new ServiceHelper(iServiceResult, this);
        serviceHelper.postData("POSTTAG", finalUrl, body, false, true);
    }

    /**
     * Leaves this screen: notifies the registered listener, dismisses the dialog and removes the
     * fragment that matches from_screen.
     */
    private void popUpStack() {
        if (iDeviceView != null) {
            iDeviceView.onDeviceViewed();
        }
        Utils.cancelDialog(pDialog);
        // Dashboard launches remove the map device-detail fragment and every other launch removes
        // the device-detail fragment.
        if (getIntent().getExtras().getString("from_screen").equalsIgnoreCase("dashboard")) {
            Utils.removeFragment(FragmentConstants.FRAG_MAP_DEVICE_DETAIL, getSupportFragmentManager());
        } else {
            Utils.removeFragment(FragmentConstants.FRAG_DEVICE_DETAIL, getSupportFragmentManager());
        }
    }

    /**
     * Callback through which popUpStack reports that the device view has been left.
     */
    public interface IDeviceView {
        public void onDeviceViewed();
    }

    /**
     * Copies the five service fields of each Realm ServiceType into a plain ServiceTypeDetail; a
     * null or empty list gives an empty result.
     */
    private ArrayList<ServiceTypeDetail> convertRealListToNormal(RealmList<ServiceType> realmServices){
        ArrayList<ServiceTypeDetail> getlist = new ArrayList<>();
        if (realmServices != null && realmServices.size() > 0){
            for (int i = 0 ; i < realmServices.size(); i++){
                ServiceType detailType = realmServices.get(i);
                ServiceTypeDetail serviceTypeDetail = new ServiceTypeDetail();
                serviceTypeDetail.setService_type(detailType.getService_type());
                serviceTypeDetail.setServiceDesc(detailType.getServiceDesc());
                serviceTypeDetail.setServiceKey(detailType.getServiceKey());
                serviceTypeDetail.setServicePortNo(detailType.getServicePortNo());
                serviceTypeDetail.setServiceStatus(detailType.getServiceStatus());
                getlist.add(serviceTypeDetail);
            }
        }
        return getlist;
    }

    /**
     * Filters the detail list by host name and shows the result without changing deviceDetailList.
     */
    private void setnewadapteritem(String text){

        deviceDetailListfiltered.clear();
        // Matching lowercases both sides with the default locale, so a query of "WEB" matches the
        // host "app-web-01".
        String searchtext = text.toLowerCase(Locale.getDefault());
        // An empty query restores the full list and makes it visible again.
        if (searchtext.equals(null) || searchtext.isEmpty()){
            listDeviceDetail.setVisibility(View.VISIBLE);
            deviceDetailAdapter = new DeviceDetailAdapter(this, R.layout.layout_device_detail, deviceDetailList, this);
            listDeviceDetail.setAdapter(deviceDetailAdapter);
            ListUtils.setDynamicHeight1(listDeviceDetail);
        }else {
            for (int i = 0 ; i < deviceDetailList.size(); i++){
                String hostname = deviceDetailList.get(i).getHostName().toLowerCase(Locale.getDefault());
                if (hostname.contains(searchtext)){
                    deviceDetailListfiltered.add(deviceDetailList.get(i));
                }
            }

            if (deviceDetailListfiltered.size() > 0){
                listDeviceDetail.setVisibility(View.VISIBLE);
                deviceDetailAdapter = new DeviceDetailAdapter(this, R.layout.layout_device_detail, deviceDetailListfiltered, this);
                listDeviceDetail.setAdapter(deviceDetailAdapter);
                ListUtils.setDynamicHeight1(listDeviceDetail);
            }else{
                // When no host name contains the query the list is hidden instead of being shown
                // empty.
                listDeviceDetail.setVisibility(View.GONE);
            }

        }

    }
}
