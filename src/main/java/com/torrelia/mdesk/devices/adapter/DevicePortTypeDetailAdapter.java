/*
 * Shows a device's services in an adapter-backed list. Each row holds the service key, its port
 * number and a coloured status dot. getView reuses recycled rows through a ViewHolder kept in the
 * view tag, then fills the labels, the dot and a white or tab_bg background by even or odd
 * position. The list passed to the constructor is read directly for the count, the items and the
 * binding.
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
import com.torrelia.mdesk.devices.model.ServiceTypeDetail;

import java.util.ArrayList;

public class DevicePortTypeDetailAdapter extends BaseAdapter {

    /**
     * Kept by reference from the constructor; getCount and getView read it directly.
     */
    private ArrayList<ServiceTypeDetail> devicesList;
    private Context context;
    private int selectedPosition = 0;
    private LayoutInflater inflater;
    private IDeviceSelect iDeviceSelect;


    public DevicePortTypeDetailAdapter(IDeviceSelect iDeviceSelect, Context context, ArrayList<ServiceTypeDetail> devicesList) {
        this.context = context;
        this.devicesList = devicesList;
        this.iDeviceSelect = iDeviceSelect;
        // The inflater is resolved once here so getView does not look it up for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return devicesList.size();
    }

    @Override
    public ServiceTypeDetail getItem(int i) {
        return devicesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // Inflate and cache the child views only when no recycled row is offered; otherwise take
        // the holder back from the view's tag.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_device_port_item, viewGroup, false);
            holder = new ViewHolder();
            holder.lblServiceName = view.findViewById(R.id.lblServiceName);
            holder.lblServicePortNo = view.findViewById(R.id.lblServicePortNo);
            holder.imgStatus = view.findViewById(R.id.imgStatus);
            holder.lay_main = view.findViewById(R.id.lay_main);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            ServiceTypeDetail serviceTypeDetail = devicesList.get(position);
            //Set Device Text
            holder.lblServiceName.setText(serviceTypeDetail.getServiceKey());
            // The port number goes into the label as given; the status dot below is chosen from
            // the service status.
            holder.lblServicePortNo.setText(serviceTypeDetail.getServicePortNo());

            // Status "1" gives a green dot, "0" a red one, and any other value, a missing one
            // too, orange.
            if ("1".equalsIgnoreCase(serviceTypeDetail.getServiceStatus())) {
                holder.imgStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_green_dot));
            } else if ("0".equalsIgnoreCase(serviceTypeDetail.getServiceStatus())) {
                holder.imgStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_red_dot));
            } else {
                holder.imgStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_orange_dot));
            }

            // Row 0 is white, row 1 tab_bg, row 2 white again, and so on, giving an alternating
            // stripe.
            if (position % 2 == 0) {

                // Context.getColor is available from API 23 (M); older releases go through
                // Resources.getColor.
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


        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    /**
     * Callback interface that carries a device-type string.
     */
    public interface IDeviceSelect {
        void onDeviceSelect(String jsonDeviceType);
    }

    private class ViewHolder {

        TextView lblServiceName;
        TextView lblServicePortNo;
        ImageView imgStatus;
        LinearLayout lay_main;
    }

}
