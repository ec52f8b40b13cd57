/*
 * Renders a JSONArray of alert objects as list rows and recycles each row through a ViewHolder
 * kept in the view's tag. For every row it reads host name, alert type, message and UTC time, and
 * shows a missing key as an empty string. It picks a coloured status dot from the alert type,
 * converts the time to local date and time text via DateUtil, and alternates the row background by
 * position.
 */
package com.torrelia.mdesk.devices.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.utils.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the warnings from the Resources.getDrawable and pre-API 23 Resources.getColor calls
 * in getView.
 */
@SuppressWarnings("deprecation")
public class DeviceAlertTypeDetailAdpter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;
    private int selectedPosition = 0;

    private JSONArray devicesList;

    private IDeviceSelect iDeviceSelect;

    public DeviceAlertTypeDetailAdpter(IDeviceSelect iDeviceSelect, Context context, JSONArray list) {
        super();

        this.context = context;
        this.devicesList = list;
        this.iDeviceSelect = iDeviceSelect;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // The row count follows the array's length at call time, since the array is held by
        // reference.
        return devicesList.length();
    }

    public Object getItem(int position) {
        // Returns the JSONObject at the position, or null after logging when that slot is out of
        // range or not an object.
        try {
            return devicesList.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the layout and looks up the child views only for a new row; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_device_alerts_item, parent, false);

            holder = new ViewHolder();
            holder.lblDeviceName = (TextView) convertView.findViewById(R.id.lblDeviceName);
            holder.lblDeviceStatusNotes = (TextView) convertView.findViewById(R.id.lblDeviceStatusNotes);
            holder.lblAlertDate = (TextView) convertView.findViewById(R.id.lblAlertDate);
            holder.lblAlertTime = (TextView) convertView.findViewById(R.id.lblAlertTime);
            holder.linAlertContent = (LinearLayout) convertView.findViewById(R.id.linAlertContent);
            holder.lay_main = (LinearLayout) convertView.findViewById(R.id.lay_main);
            holder.imgStatus = (ImageView) convertView.findViewById(R.id.imgStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            JSONObject jsonObject = devicesList.getJSONObject(position);
            // Each field falls back to an empty string when its key is absent, so a partial alert
            // still renders.
            String hostName = jsonObject.has("hostName") ? jsonObject.getString("hostName") : "";
            String entityType = jsonObject.has("entityType") ? jsonObject.getString("entityType") : "";
            String alertType = jsonObject.has("alertType") ? jsonObject.getString("alertType") : "";
            String alertMessage = jsonObject.has("alertMessage") ? jsonObject.getString("alertMessage") : "";
            String utcTime = jsonObject.has("utcTime") ? jsonObject.getString("utcTime") : "";
            String location = jsonObject.has("location") ? jsonObject.getString("location") : "";


            holder.lblDeviceName.setText(hostName);
            holder.lblDeviceStatusNotes.setText(alertMessage);
            // The match ignores case: Recovered shows a green dot, critical a red one, and any
            // other value, including an empty type, an orange one. Every branch sets the image, so
            // a recycled row never keeps its previous dot.
            if (alertType.equalsIgnoreCase("Recovered")) {
                holder.imgStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_green_dot));
            } else if (alertType.equalsIgnoreCase("critical")) {
                holder.imgStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_red_dot));
            } else {
                holder.imgStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_orange_dot));
            }

            holder.lblAlertDate.setText(DateUtil.convertDateToLocal(utcTime));
            holder.lblAlertTime.setText(DateUtil.convertTimeToLocal(utcTime));

            // Even positions get white and odd ones tab_bg, so rows 0, 1, 2 become white, tab_bg,
            // white. Both branches set a colour, so recycling cannot leave a stale background.
            if (position % 2 == 0) {
                // Context.getColor exists from API 23; older devices use Resources.getColor
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.lay_main.setBackgroundColor(context.getColor(R.color.white));
                } else {
                    holder.lay_main.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.lay_main.setBackgroundColor(context.getColor(R.color.tab_bg));
                } else {
                    holder.lay_main.setBackgroundColor(context.getResources().getColor(R.color.tab_bg));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }


    private class ViewHolder {

        TextView lblDeviceName, lblDeviceStatusNotes, lblAlertDate, lblAlertTime;
        LinearLayout linAlertContent, lay_main;
        ImageView imgStatus;
    }

    public interface IDeviceSelect {
        public void onDeviceSelect(String hostName);
    }

}
