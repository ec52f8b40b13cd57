/*
 * A full-screen detail page for one device, which arrives as the serializable intent extra
 * "Detail". During setup the page builds a list of section names: "Alert" always comes first, and
 * Port, Service, Inventory and Notes are added only when the device has that data. These names
 * appear as tabs in a one-row grid. Tapping a tab switches which header layouts are visible and
 * puts a new adapter on the shared listDeviceDetail. Alerts are fetched from the server through
 * ServiceHelper and arrive in the iServiceResult callback, so initVolleyCallback must run before
 * any call to getAlertsList.
 */
package com.torrelia.mdesk.devices;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.google.gson.JsonArray;
import com.torrelia.mdesk.R;
import com.torrelia.mdesk.callbacks.IServiceResult;
import com.torrelia.mdesk.devices.adapter.DeviceAlertTypeDetailAdpter;
import com.torrelia.mdesk.devices.adapter.DeviceInventorTypeDetailAdapter;
import com.torrelia.mdesk.devices.adapter.DevicePortTypeDetailAdapter;
import com.torrelia.mdesk.devices.adapter.DeviceTypeAdapter;
import com.torrelia.mdesk.devices.adapter.MoreTypeAdapter;
import com.torrelia.mdesk.devices.model.DeviceMoreDetail;
import com.torrelia.mdesk.devices.model.InventoryMore;
import com.torrelia.mdesk.devices.model.InventoryType;
import com.torrelia.mdesk.devices.model.ServiceEntry;
import com.torrelia.mdesk.devices.model.ServiceTypeDetail;
import com.torrelia.mdesk.servicehelper.ServiceHelper;
import com.torrelia.mdesk.utils.AppDialogs;
import com.torrelia.mdesk.utils.SharedPreferenceUtil;
import com.torrelia.mdesk.utils.UrlConstants;
import com.torrelia.mdesk.utils.Utils;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTypeDetailActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, DeviceTypeAdapter.IDeviceSelect, View.OnClickListener, DeviceAlertTypeDetailAdpter.IDeviceSelect, DevicePortTypeDetailAdapter.IDeviceSelect, DeviceInventorTypeDetailAdapter.IDeviceSelect {

    private static final String TAG = DeviceDetailFragment.class.getName();
    private ImageView imgTag, imgDeviceType, imgClose;
    private RelativeLayout relListItems;
    private ArrayList<String> typeList;
    /**
     * The index of the current tab. It starts at 0, which is always the "Alert" entry.
     */
    private int selectedPostion = 0;
    private LinearLayout linAlerts, linPort, linInventory;
    private TextView lblNotes;
    private ListView listDeviceDetail;
    private GridView gridDeviceTypes;
    private DeviceAlertTypeDetailAdpter deviceTypeAdapter;
    private DeviceInventorTypeDetailAdapter inventorTypeDetailAdapter;
    private DevicePortTypeDetailAdapter portTypeDetailAdapter;
    private MoreTypeAdapter moreTypeAdapter;
    private TextView txtDeviceType;
    private View lineView;
    private DeviceMoreDetail deviceDetail;
    private String hostName;
    private IServiceResult iServiceResult;
    private ServiceHelper serviceHelper;
    private Map<String, JsonArray> serviceMap = null;
    private JSONArray alertsArr;
    private ProgressDialog pDialog;
    private View rootView;
    /**
     * portserviceList holds every service entry of the device. portList and serviceList split it
     * by service type, and each later gets its own tab and adapter.
     */
    private ArrayList<ServiceTypeDetail> portserviceList = new ArrayList<>();
    private ArrayList<ServiceTypeDetail> portList = new ArrayList<>();
    private ArrayList<ServiceTypeDetail> serviceList = new ArrayList<>();
    private HorizontalScrollView customScrollView;
    private ArrayList<InventoryType> inventoryList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //enable full screen

        setContentView(R.layout.activity_device_type_detail);

        // One progress dialog is shared by every alert request. The callbacks close it on success,
        // on error and on completion.
        pDialog = Utils.getDialog(this);

        initialise();

    }

    private void initialise() {

        // Creates the result callback first, because getAlertsList, called later in this method,
        // hands it to ServiceHelper.
        initVolleyCallback();

        // If the extra is not a DeviceMoreDetail, the cast fails and is caught here. deviceDetail
        // then stays null and the page shows only the Alert tab, with no request made.
        if (getIntent() != null && getIntent().getSerializableExtra("Detail") != null) {
            try {
                deviceDetail = (DeviceMoreDetail) getIntent().getSerializableExtra("Detail");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        typeList = new ArrayList<>();
        // "Alert" is added without condition, so the grid always has at least one item.
        // setDynamicWidth depends on this.
        typeList.add("Alert");

        linAlerts = findViewById(R.id.linAlerts);
        linPort = findViewById(R.id.linPort);
        linInventory = findViewById(R.id.linInventory);
        relListItems = findViewById(R.id.relListItems);
        lblNotes = findViewById(R.id.lblNotes);
        listDeviceDetail = findViewById(R.id.listDeviceDetail);
        gridDeviceTypes = findViewById(R.id.gridDeviceTypes);
        gridDeviceTypes.setOnItemClickListener(this);
        imgDeviceType = findViewById(R.id.imgDeviceType);
        imgClose = findViewById(R.id.imgClose);
        imgTag = findViewById(R.id.imgTag);
        txtDeviceType = findViewById(R.id.txtDeviceType);

        imgTag.setOnClickListener(this);
        imgClose.setOnClickListener(this);


        if (deviceDetail != null) {
            try {
                if (deviceDetail.getOs_type() != null && !deviceDetail.getOs_type().isEmpty()) {
                    Utils.displayImage(imgDeviceType, deviceDetail.getOs_type());
                }

                if (deviceDetail.getHostName() != null) {
                    hostName = deviceDetail.getHostName();
                    txtDeviceType.setText(hostName);
                }

                if (deviceDetail.getTag()) {
                    imgTag.setImageDrawable(getResources().getDrawable(R.drawable.ic_device_tag));
                } else {
                    imgTag.setImageDrawable(getResources().getDrawable(R.drawable.ic_device_untag));
                }
                try {

                    if (deviceDetail.getServices() != null) {

                        // Joins the service lists of every ServiceEntry into one flat list before
                        // sorting them into ports and services.
                        RealmList<ServiceTypeDetail> list = new RealmList<>();
                        ArrayList<ServiceEntry> iterator = deviceDetail.getServices().getServiceMap();
                        if (iterator != null && iterator.size() > 0) {
                            for (int i = 0; i < iterator.size(); i++) {
                                list.addAll(iterator.get(i).getServiceMap());
                            }
                        }

                        portserviceList.addAll(list);

                        for (int i = 0; i < portserviceList.size(); i++) {
                            ServiceTypeDetail serviceTypeDetail = portserviceList.get(i);
                            // A type equal to "port", in any letter case, goes to the Port tab;
                            // every other type goes to the Service tab. A null service type
                            // throws, and the outer catch ends the rest of this block.
                            if (serviceTypeDetail.getService_type().equalsIgnoreCase("port")) {
                                portList.add(serviceTypeDetail);
                            } else {
                                serviceList.add(serviceTypeDetail);
                            }
                        }

                        if (portList.size() > 0) {
                            typeList.add("Port");
                        }

                        if (serviceList.size() > 0) {
                            typeList.add("Service");
                        }
                    }

                    if (deviceDetail.getInventory() != null) {
                        // Replaces the empty starting list with the model's own list, so the
                        // Inventory adapter shows exactly this list.
                        inventoryList = deviceDetail.getInventory().getInventoryMap();
                        if (inventoryList.size() > 0) {
                            typeList.add("Inventory");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The notes text is set whenever it is not null, but the Notes tab is added only
                // for text that is not empty.
                if (deviceDetail.getNotes() != null) {
                    lblNotes.setText(deviceDetail.getNotes());

                    if (!deviceDetail.getNotes().isEmpty()) {
                        typeList.add("Notes");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Loads the first tab's content at once, because "Alert" is selected from the start.
            getAlertsList();
        }

        moreTypeAdapter = new MoreTypeAdapter(this, this, typeList, selectedPostion);
        gridDeviceTypes.setAdapter(moreTypeAdapter);
        moreTypeAdapter.refreshList();

        // One column per tab keeps all the tabs on a single row.
        gridDeviceTypes.setNumColumns(typeList.size());

        setDynamicWidth(gridDeviceTypes);
    }

    /**
     * Sets the grid's width from the width of one measured cell and the number of tabs. If all the
     * cells fit on the screen, the grid takes the screen width, rounded down to a multiple of the
     * tab count. For example, a 1080-pixel screen with 7 tabs of 150 pixels: 1050 fits, so the
     * width is (1080 / 7) * 7 = 154 * 7 = 1078. With 7 tabs of 200 pixels, 1400 does not fit, so
     * the grid is 1400 pixels wide, wider than the screen.
     */
    private void setDynamicWidth(GridView gridView) {
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            // pre-condition
            return;
        }
        int totalWidth = 0;
        int rows = gridViewAdapter.getCount();


        // Only the first cell is measured; every tab is taken to be that width. measure(0, 0)
        // passes unspecified specs, so the result is the cell's natural size.
        View listItem = gridViewAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalWidth = listItem.getMeasuredWidth();

        int width = getWindowManager().getDefaultDisplay().getWidth();

        if (totalWidth * rows <= width) {
            totalWidth = (width / (rows)) * rows;
        } else {
            totalWidth *= rows;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();


        params.width = totalWidth;
        gridView.setLayoutParams(params);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (view != null) {
            // The adapter redraws the highlight before the content changes, so the tab shows as
            // selected even if loading its content fails.
            moreTypeAdapter.changeSelectionItem(view, position);
            selectedPostion = position;
            try {
                // The choice is made by the tab's label, not its position, because the positions
                // change depending on which tabs were added.
                String typeName = (String) adapterView.getAdapter().getItem(position);
                switch (typeName) {
                    case "Notes":

                        linAlerts.setVisibility(View.GONE);
                        linPort.setVisibility(View.GONE);
                        linInventory.setVisibility(View.GONE);
                        relListItems.setVisibility(View.GONE);
                        lblNotes.setVisibility(View.VISIBLE);

                        break;
                    case "Port":
                        linAlerts.setVisibility(View.GONE);
                        // Port and Service share the linPort header and the same adapter class;
                        // only the list they are given differs.
                        linPort.setVisibility(View.VISIBLE);
                        linInventory.setVisibility(View.GONE);
                        relListItems.setVisibility(View.VISIBLE);
                        lblNotes.setVisibility(View.GONE);

                        setPortAdapter();
                        break;

                    case "Service":
                        linAlerts.setVisibility(View.GONE);
                        linPort.setVisibility(View.VISIBLE);
                        linInventory.setVisibility(View.GONE);
                        relListItems.setVisibility(View.VISIBLE);
                        lblNotes.setVisibility(View.GONE);

                        setServiceAdapter();
                        break;

                    case "Alert":

                        linAlerts.setVisibility(View.VISIBLE);
                        linPort.setVisibility(View.GONE);
                        linInventory.setVisibility(View.GONE);
                        relListItems.setVisibility(View.VISIBLE);
                        lblNotes.setVisibility(View.GONE);

                        // Each tap on Alert asks the server again instead of reusing alertsArr.
                        // The list is replaced when the response arrives.
                        getAlertsList();

                        break;

                    case "Inventory":

                        linAlerts.setVisibility(View.GONE);
                        linPort.setVisibility(View.GONE);
                        linInventory.setVisibility(View.VISIBLE);
                        relListItems.setVisibility(View.VISIBLE);
                        lblNotes.setVisibility(View.GONE);

                        setInventoryAdapter();

                        break;

                    case "Resources":
                        linAlerts.setVisibility(View.GONE);
                        linPort.setVisibility(View.GONE);
                        linInventory.setVisibility(View.GONE);
                        relListItems.setVisibility(View.GONE);
                        lblNotes.setVisibility(View.GONE);

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDeviceSelect(String deviceType) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View view) {
        if (view == imgClose) {
            finish();
        } else if (view == imgTag) {

        }
    }

    /**
     * Builds the alerts URL for this device, asking for page 1 with threshold "y", and sends it as
     * a GET request tagged "GETALERTDETAIL". The callback uses that tag to recognise the response.
     */
    private void getAlertsList() {
        // A device without a host name has no alerts to ask for.
        if (hostName == null) {
            return;
        }
        pDialog.show();
        String url = SharedPreferenceUtil.getapitype() + UrlConstants.GET_ALL_ALERTS_API;
        // Spaces in the host name are encoded so the URL is valid. For example, "core switch"
        // becomes "core%20switch". No other characters are escaped.
        String deviceIp = hostName.replaceAll(" ", "%20");
        int page = 1;
        String threshold = "y";
        url = String.format(url, deviceIp, page, threshold);
        // A new ServiceHelper is made for each request and given the callback that
        // initVolleyCallback created.
        serviceHelper = new ServiceHelper(iServiceResult, this);
        serviceHelper.getData("GETALERTDETAIL", url, null, false, Request.Method.GET, 300);
    }

    /**
     * Creates the single callback for every ServiceHelper request from this page. Each path closes
     * the progress dialog.
     */
    void initVolleyCallback() {
        iServiceResult = new IServiceResult() {
            @Override
            public void notifySuccess(String response_code, String result) {
                Log.d(TAG, "Volley requester " + response_code);
                Log.d(TAG, "Volley JSON GET" + result);

                Utils.cancelDialog(pDialog);

                if (result != null) {
                    try {
                        // Only the alert response is handled. Other tags are ignored, and a body
                        // that is not valid JSON, or lacks a "message" array, is logged and leaves
                        // the list unchanged.
                        if (response_code.equalsIgnoreCase("GETALERTDETAIL")) {
                            JSONObject jsonObject = new JSONObject(result);

                            alertsArr = jsonObject.getJSONArray("message");

                            setAlertsAdapter();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifyError(String response_code, String error) {
                Log.d(TAG, "Volley requester " + response_code);
                Log.d(TAG, "Volley GET " + error);
                Utils.cancelDialog(pDialog);

                // The default text stays unless the error body is JSON with a string "message"
                // field. Otherwise JSONException is caught and the default is shown.
                String message = "Sorry! Try after sometime or check your internet connectivity";

                if (error != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(error);
                        message = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                AppDialogs.showAlertDialog(DeviceTypeDetailActivity.this, getResources().getString((R.string.app_name)), message);


            }

            @Override
            public void onRequestComplete(String response_code) {
                Utils.cancelDialog(pDialog);
            }
        };

    }

    /**
     * Copies the category and values of each entry into new InventoryType objects. A null or empty
     * inventory gives an empty list, and an entry that throws is skipped while the others are
     * still copied.
     */
    private ArrayList<InventoryType> getInventoryList(InventoryMore inventory) {

        ArrayList<InventoryType> inventoryList = new ArrayList<>();

        if (inventory != null && inventory.getInventoryMap().size() > 0) {

            for (int i = 0; i < inventory.getInventoryMap().size(); i++) {
                try {
                    InventoryType objInventoryType = new InventoryType();
                    objInventoryType.setCategory(inventory.getInventoryMap().get(i).getCategory());
                    objInventoryType.setValues(inventory.getInventoryMap().get(i).getValues());
                    inventoryList.add(objInventoryType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return inventoryList;
    }

    private void setAlertsAdapter() {

        // Uses whatever alertsArr the latest successful response stored. A new adapter replaces
        // any tab's adapter on the shared list.
        deviceTypeAdapter = new DeviceAlertTypeDetailAdpter(this, this, alertsArr);
        listDeviceDetail.setAdapter(deviceTypeAdapter);
    }

    private void setPortAdapter() {
        portTypeDetailAdapter = new DevicePortTypeDetailAdapter(this, this, portList);
        listDeviceDetail.setAdapter(portTypeDetailAdapter);
    }

    private void setServiceAdapter() {
        // Reuses the portTypeDetailAdapter field, so after this call the field points to the
        // service adapter, not the port one.
        portTypeDetailAdapter = new DevicePortTypeDetailAdapter(this, this, serviceList);
        listDeviceDetail.setAdapter(portTypeDetailAdapter);
    }

    private void setInventoryAdapter() {
        inventorTypeDetailAdapter = new DeviceInventorTypeDetailAdapter(this, this, inventoryList);
        listDeviceDetail.setAdapter(inventorTypeDetailAdapter);
    }

}
