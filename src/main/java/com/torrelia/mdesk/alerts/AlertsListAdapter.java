/*
 * Binds a JSONArray of alert objects to list rows, one object per position. getView recycles rows
 * through a tagged ViewHolder, reads hostName, entityType, alertType, alertMessage and utcTime
 * with empty strings for absent keys, and colors the row green for recovered alerts and red
 * otherwise. The array is held as passed, and getCount and getItem read it directly.
 */
package com.torrelia.mdesk.alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.devices.DeviceListAdapter;
import com.torrelia.mdesk.utils.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertsListAdapter extends BaseAdapter {

    private int selectedPosition = 0;

    public interface IDeviceSelect {
        void onDeviceSelect(String deviceName);
    }

    private DeviceListAdapter.IDeviceSelect iDeviceSelect;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Source array; its length is the row count and each element is read as a JSON object.
     */
    private JSONArray devicesList;

    public AlertsListAdapter(DeviceListAdapter.IDeviceSelect iDeviceSelect, Context context, JSONArray devicesList) {
        this.context = context;
        this.devicesList = devicesList;
        this.iDeviceSelect = iDeviceSelect;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return this.devicesList.length();
    }

    /**
     * Returns the JSONObject at i, or null when getJSONObject throws because the element is
     * missing or not an object.
     */
    @Override
    public Object getItem(int i) {
        try {
            return devicesList.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates against the parent without attaching, then reuses rows through the ViewHolder tag;
     * every label below is rewritten, so nothing from the row's previous position survives unless
     * a JSONException stops the binding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_alerts_item, viewGroup, false);
            holder = new ViewHolder();
            holder.lblDeviceName = (TextView) convertView.findViewById(R.id.lblDeviceName);
            holder.lblDeviceStatusNotes = (TextView) convertView.findViewById(R.id.lblDeviceStatusNotes);
            holder.lblDeviceType = (TextView) convertView.findViewById(R.id.lblDeviceType);
            holder.lblDeviceStatus = (TextView) convertView.findViewById(R.id.lblDeviceStatus);
            holder.lblAlertDateTime = (TextView) convertView.findViewById(R.id.lblAlertDateTime);
            holder.linAlertContent = (LinearLayout) convertView.findViewById(R.id.linAlertContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject alertObj = devicesList.getJSONObject(position);
            // has() guards absent keys; a present key is read with getString, which coerces
            // non-string values to their string form.
            String hostName = alertObj.has("hostName") ? alertObj.getString("hostName") : "";
            String entityType = alertObj.has("entityType") ? alertObj.getString("entityType") : "";
            String alertType = alertObj.has("alertType") ? alertObj.getString("alertType") : "";
            String alertMessage = alertObj.has("alertMessage") ? alertObj.getString("alertMessage") : "";
            String utcTime = alertObj.has("utcTime") ? alertObj.getString("utcTime") : "";

            holder.lblDeviceName.setText(hostName);
            holder.lblDeviceType.setText(entityType);
            holder.lblDeviceStatus.setText(alertType);
            holder.lblDeviceStatusNotes.setText(alertMessage);
            // Only "Recovered", in any case, counts as up: green status text and up background.
            // Every other type, including empty, gets red text and the down background.
            if (alertType.equalsIgnoreCase("Recovered")) {
                holder.lblDeviceStatus.setTextColor(context.getResources().getColor(R.color.map_green));
                holder.linAlertContent.setBackground(context.getResources().getDrawable(R.drawable.device_list_up_bg));
            } else {
                holder.lblDeviceStatus.setTextColor(context.getResources().getColor(R.color.map_red));
                holder.linAlertContent.setBackground(context.getResources().getDrawable(R.drawable.device_list_down_bg));

            }
            // Uses convertDateStringToLocal, a different converter from the one the menu adapters
            // use.
            holder.lblAlertDateTime.setText(DateUtil.convertDateStringToLocal(utcTime));
        } catch (JSONException e) {
            // When the element is not an object, the row keeps whatever its recycled views showed
            // before.
            e.printStackTrace();
        }


        return convertView;
    }


    private class ViewHolder {

        TextView lblDeviceName, lblDeviceStatusNotes, lblDeviceType, lblDeviceStatus, lblAlertDateTime;
        LinearLayout linAlertContent;
    }
}
