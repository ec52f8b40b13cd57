/*
 * Reads and updates a JSON array of objects that each pair a "type" string with a "detail" array,
 * matching the type without regard to case. getDeviceTypeDetail pulls one entry's detail out as an
 * array. addDeviceTypeDetail replaces or appends that detail in place and returns the same array.
 */
package com.torrelia.mdesk.dbutils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>DeviceTypeUtil Class</h1>
 * This is the utility class used to parse data from and to service
 */
public class DeviceTypeUtil {
    public static final String DEVICE_TYPE = "device";
    public static final String APP_TYPE = "app";

    /**
     * Returns null when the input is null or empty, when no object matches, or when the detail
     * cannot be read; the JSONException is only logged.
     */
    public static JSONArray getDeviceTypeDetail(JSONArray jsonArray, String deviceType) {
        JSONArray result = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null && jsonObject.has("type")) {
                        if (jsonObject.getString("type").equalsIgnoreCase(deviceType)) {
                            // getString yields the detail's JSON text, which is parsed into a new
                            // array, so changing the result does not touch jsonArray.
                            result = new JSONArray(jsonObject.getString("detail"));
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static JSONArray addDeviceTypeDetail(JSONArray jsonArray, JSONArray regionJSONArray, String deviceType) {
        // A null or empty array is returned unchanged, so the first entry can never be added here.
        // For [{"type":"device",...}] and deviceType "app", a second object
        // {"type":"app","detail":...} is appended.
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                boolean isFound = false;
                // There is no break, so every matching entry gets the new detail; the put at the
                // same index stores the same object again.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null && jsonObject.has("type")) {
                        if (jsonObject.getString("type").equalsIgnoreCase(deviceType)) {
                            isFound = true;
                            jsonObject.put("detail", regionJSONArray);
                            jsonArray.put(i, jsonObject);
                        }
                    }
                }
                if (!isFound) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", deviceType);
                    jsonObject.put("detail", regionJSONArray);
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }
}
