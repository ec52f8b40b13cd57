/*
 * Walks one background-service JSON payload through a fixed chain of database updates: device
 * availability, region availability, two status arrays, then config add and config update changes.
 * initJson must come first: it stores the payload and registers this helper with the dashboard and
 * devices controllers, and initDBUpdate then starts the chain. A step that finds a non-empty array
 * hands it to a controller and makes no further call itself. An empty array makes the step call
 * onBackgroundServiceUpdate with the next request code, so a run of empty steps recurses on one
 * stack.
 */
package com.torrelia.mdesk.servicehelper;

import android.content.Context;

import com.torrelia.mdesk.callbacks.IBackgroundServiceUpdate;
import com.torrelia.mdesk.dashboard.db.DashboardController;
import com.torrelia.mdesk.devices.db.DevicesController;
import com.torrelia.mdesk.utils.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBUpdateHelper implements IBackgroundServiceUpdate {

    private Context context;
    private JSONObject jsonObject;

    /**
     * Request codes 100 to 106 name the steps in order; each empty step passes the next code to
     * onBackgroundServiceUpdate.
     */
    public static int REQ_DEVICE_AVAIL = 100;
    public static int REQ_REGION_AVAIL = 101;
    public static int REQ_DEVICE_STATUS_UPDATE = 102;
    public static int REQ_SERVICE_STATUS_UPDATE = 103;
    public static int REQ_CONFIG_ADD_CHANGE = 104;
    public static int REQ_CONFIG_UPDATE_CHANGE = 105;
    public static int REQ_CONFIG_DELETE_CHANGE = 106;

    /**
     * Keeps the payload for every later step and gives this helper to both controllers through
     * setiBackgroundServiceUpdate, so they hold a reference for calling onBackgroundServiceUpdate.
     * Calling initDBUpdate before this leaves jsonObject null, and it then does nothing.
     */
    public void initJson(Context context, JSONObject jsonObject) {
        this.context = context;
        this.jsonObject = jsonObject;

        DashboardController.with(AppController.getInstance()).setiBackgroundServiceUpdate(this);
        DevicesController.with(AppController.getInstance()).setiBackgroundServiceUpdate(this);
    }

    public void initDBUpdate() {
        if (jsonObject != null) {
            try {
                // getJSONObject and getJSONArray throw JSONException when the key is absent or
                // holds another type. The catch below then prints the trace, and no later step
                // runs. For example, a payload without "availability" stops here.
                JSONObject deviceAvailability = jsonObject.getJSONObject("availability");
                JSONArray deviceAvailabilities = deviceAvailability.getJSONArray("deviceAvailabilities");
                // An empty array goes straight on to the region step, as the other steps do.
                if (deviceAvailabilities != null && deviceAvailabilities.length() > 0) {
                        DashboardController.with(AppController.getInstance()).updateDeviceAvailability(deviceAvailabilities);
                } else {
                    onBackgroundServiceUpdate(true, REQ_REGION_AVAIL);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackgroundServiceUpdate(boolean status, int requestCode) {
        if (requestCode == REQ_REGION_AVAIL) {
            if (jsonObject != null) {
                try {
                    JSONObject regionAvailability = jsonObject.getJSONObject("availability");
                    JSONArray regionAvailabilities = regionAvailability.getJSONArray("regionAvailabilities");
                    if (regionAvailabilities != null && regionAvailabilities.length() > 0) {
                        DashboardController.with(AppController.getInstance()).updateRegionAvailability(regionAvailabilities);
                    } else {
                        onBackgroundServiceUpdate(true, REQ_DEVICE_STATUS_UPDATE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQ_DEVICE_STATUS_UPDATE) {
            // Under code 102 this reads status.serviceTOs and calls
            // updateServiceStatusAvailability; code 103 below reads status.deviceTOs instead.
            try {
                JSONObject deviceStatus = jsonObject.getJSONObject("status");
                JSONArray serviceTOs = deviceStatus.getJSONArray("serviceTOs");
                if (serviceTOs != null && serviceTOs.length() > 0) {
                    DashboardController.with(AppController.getInstance()).updateServiceStatusAvailability(serviceTOs);
                } else {
                    onBackgroundServiceUpdate(true, REQ_SERVICE_STATUS_UPDATE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQ_SERVICE_STATUS_UPDATE) {
            try {
                JSONObject deviceStatus = jsonObject.getJSONObject("status");
                JSONArray deviceTOs = deviceStatus.getJSONArray("deviceTOs");
                if (deviceTOs != null && deviceTOs.length() > 0) {
                    DashboardController.with(AppController.getInstance()).updateDeviceStatusAvailability(deviceTOs);
                } else {
                    onBackgroundServiceUpdate(true, REQ_CONFIG_ADD_CHANGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (requestCode == REQ_CONFIG_ADD_CHANGE) {
            try {
                // Both add.deviceTOs and add.serviceTOs must be present, or the chain stops here.
                // Only an empty add.deviceTOs moves on to the update step; when it has entries,
                // this branch makes no further call.
                JSONObject configJson = jsonObject.getJSONObject("config");
                JSONArray deviceArray = configJson.getJSONObject("add").getJSONArray("deviceTOs");
                // Throws if the "serviceTOs" array is missing
                configJson.getJSONObject("add").getJSONArray("serviceTOs");
                if (deviceArray == null || deviceArray.length() <= 0) {
                    onBackgroundServiceUpdate(true, REQ_CONFIG_UPDATE_CHANGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQ_CONFIG_UPDATE_CHANGE) {
            try {
                // Reads both update.deviceTOs and update.serviceTOs before the length test, so a
                // missing serviceTOs stops the step even when deviceTOs is empty. A non-empty
                // device array goes to DevicesController.updateDevices together with the service
                // array; an empty one passes code 106 on.
                JSONObject configJson = jsonObject.getJSONObject("config");
                JSONArray deviceArray = configJson.getJSONObject("update").getJSONArray("deviceTOs");
                JSONArray serviceArray = configJson.getJSONObject("update").getJSONArray("serviceTOs");
                if (deviceArray != null && deviceArray.length() > 0) {
                    DevicesController.with(AppController.getInstance()).updateDevices(deviceArray, serviceArray);
                } else {
                    onBackgroundServiceUpdate(true, REQ_CONFIG_DELETE_CHANGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
