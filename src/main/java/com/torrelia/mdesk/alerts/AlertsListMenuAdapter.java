/*
 * Binds alert rows from one of two lists, Alerts or Apps, set together through setAlertDeviceList.
 * The Alerts list, when non-null, decides the row count and item lookup; otherwise the Apps list
 * does. When both lists are present, getView reads the same position from both and takes each
 * field from the Alerts entry, falling back to the Apps entry when the Alerts value is null, and
 * to an empty string when neither has one. Rows are recycled through a tagged ViewHolder and
 * marked with a status dot by alert type.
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
import com.torrelia.mdesk.alerts.model.Alerts;
import com.torrelia.mdesk.alerts.model.Apps;
import com.torrelia.mdesk.devices.DeviceListAdapter;
import com.torrelia.mdesk.utils.DateUtil;

import java.util.ArrayList;

public class AlertsListMenuAdapter extends BaseAdapter {

    private int selectedPosition = 0;

    public interface IDeviceSelect {
        void onDeviceSelect(String deviceName);
    }

    private DeviceListAdapter.IDeviceSelect iDeviceSelect;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Both lists start empty, so the adapter has zero rows before setAlertDeviceList, which may
     * replace either one with null.
     */
    ArrayList<Alerts> alertDeviceList = new ArrayList<>();
    ArrayList<Apps> appsList = new ArrayList<>();

    public AlertsListMenuAdapter(DeviceListAdapter.IDeviceSelect iDeviceSelect, Context context) {
        this.context = context;
        this.iDeviceSelect = iDeviceSelect;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Replaces both lists by reference; passing null for the Alerts list moves counting and lookup
     * to the Apps list.
     */
    public void setAlertDeviceList(ArrayList<Alerts> alertDeviceList, ArrayList<Apps> appsList) {
        this.alertDeviceList = alertDeviceList;
        this.appsList = appsList;
    }

    /**
     * The Alerts list wins whenever it is non-null, even if empty: an empty Alerts list with five
     * Apps gives 0 rows.
     */
    @Override
    public int getCount() {
        if (alertDeviceList != null) {
            return this.alertDeviceList.size();
        } else {
            return this.appsList.size();
        }
    }

    /**
     * Same list choice as getCount; an out-of-range index is caught and yields null.
     */
    @Override
    public Object getItem(int i) {
        try {
            if (alertDeviceList != null) {
                return alertDeviceList.get(i);
            } else {
                return appsList.get(i);

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates against the parent without attaching and reuses rows through the ViewHolder stored
     * as the view tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_alerts_menu_item, viewGroup, false);
            holder = new ViewHolder();
            holder.lblDeviceName = (TextView) convertView.findViewById(R.id.lblDeviceName);
            holder.lblDeviceStatusNotes = (TextView) convertView.findViewById(R.id.lblDeviceStatusNotes);
            holder.lblDeviceType = (TextView) convertView.findViewById(R.id.lblDeviceType);
            holder.lblDeviceStatus = (TextView) convertView.findViewById(R.id.lblDeviceStatus);
            holder.lblAlertDateTime = (TextView) convertView.findViewById(R.id.lblAlertDateTime);
            holder.linAlertContent = (LinearLayout) convertView.findViewById(R.id.linAlertContent);
            holder.lblCountry = (TextView) convertView.findViewById(R.id.lblCountry);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            Alerts alertsMenu = null;
            Apps apps = null;
            // Each non-null list is read at the same position; if the Apps list is shorter than
            // the Alerts list, get throws, the catch logs it and the row keeps its recycled
            // content.
            if (alertDeviceList != null)
                alertsMenu = alertDeviceList.get(position);
            if (appsList != null)
                apps = appsList.get(position);

            String hostName = "";
            String entityType = "";
            String alertType = "";
            String alertMessage = "";
            String utcTime = "";
            String location = "";
            // Each field follows the same order: Alerts value, then Apps value when the Alerts
            // entry or its value is null, else empty. E.g. an Alerts entry with a null host name
            // and an Apps entry with host "db1" shows "db1".
            if (alertsMenu != null && alertsMenu.getHostName() != null) {
                hostName = alertsMenu.getHostName();
            } else {
                if (apps != null && apps.getHostName() != null)
                    hostName = apps.getHostName();
            }
            if (alertsMenu != null && alertsMenu.getEntityType() != null) {
                entityType = alertsMenu.getEntityType();
            } else {
                if (apps != null && apps.getEntityType() != null)
                    entityType = apps.getEntityType();
            }
            if (alertsMenu != null && alertsMenu.getAlertType() != null) {
                alertType = alertsMenu.getAlertType();
            } else {
                if (apps != null && apps.getAlertType() != null)
                    alertType = apps.getAlertType();
            }
            if (alertsMenu != null && alertsMenu.getAlertMessage() != null) {
                alertMessage = alertsMenu.getAlertMessage();
            } else {
                if (apps != null && apps.getAlertMessage() != null)
                    alertMessage = apps.getAlertMessage();
            }
            if (alertsMenu != null && alertsMenu.getUtcTime() != null) {
                utcTime = alertsMenu.getUtcTime();
            } else {
                if (apps != null && apps.getUtcTime() != null)
                    utcTime = apps.getUtcTime();
            }
            if (alertsMenu != null && alertsMenu.getLocation() != null) {
                location = alertsMenu.getLocation();
            } else {
                if (apps != null && apps.getLocation() != null)
                    location = apps.getLocation();
            }

            // Here the name label shows the host name and the notes label the alert message; the
            // type label is filled but hidden.
            holder.lblDeviceName.setText(hostName);
            holder.lblDeviceType.setText(entityType);
            holder.lblDeviceType.setVisibility(View.GONE);
            holder.lblDeviceStatusNotes.setText(alertMessage);
            holder.lblCountry.setText(location);
            // alertType is never null at this point, so the case-insensitive checks cannot throw:
            // "Recovered" gives the up dot, "critical" the down dot, anything else the maintenance
            // dot.
            if (alertType.equalsIgnoreCase("Recovered")) {

                holder.lblDeviceStatus.setBackground(context.getResources().getDrawable(R.drawable.ic_alerts_up_dot));
            } else if (alertType.equalsIgnoreCase("critical")) {

                holder.lblDeviceStatus.setBackground(context.getResources().getDrawable(R.drawable.ic_alerts_down_dot));
            } else {

                holder.lblDeviceStatus.setBackground(context.getResources().getDrawable(R.drawable.ic_alerts_maintanence_dot));

            }
            // The UTC time is shown through DateUtil.convertMenuDateToLocal; an empty string is
            // passed when neither entry has a time.
            holder.lblAlertDateTime.setText(DateUtil.convertMenuDateToLocal(utcTime));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }


    /**
     * Row views, created once per inflated row and kept as its tag for reuse.
     */
    private class ViewHolder {

        TextView lblDeviceName, lblDeviceStatusNotes, lblDeviceType, lblDeviceStatus, lblAlertDateTime, lblCountry;
        LinearLayout linAlertContent;
    }


}
