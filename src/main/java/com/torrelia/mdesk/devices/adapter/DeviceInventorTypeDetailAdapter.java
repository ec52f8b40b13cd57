/*
 * Shows inventory entries in an adapter-backed list, one row per InventoryType with its category
 * and value. getView reuses recycled rows through a ViewHolder kept in the view tag. It fills both
 * labels and gives even rows a white background and odd rows tab_bg. The list is the one passed to
 * the constructor, read directly by getCount, getItem and getView.
 */
package com.torrelia.mdesk.devices.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.devices.model.InventoryType;

import java.util.ArrayList;

public class DeviceInventorTypeDetailAdapter extends BaseAdapter {

    /**
     * Kept by reference from the constructor; its size is the row count.
     */
    private ArrayList<InventoryType> devicesList;
    private Context context;
    private int selectedPosition = 0;
    private LayoutInflater inflater;
    private IDeviceSelect iDeviceSelect;


    public DeviceInventorTypeDetailAdapter(IDeviceSelect iDeviceSelect, Context context, ArrayList<InventoryType> devicesList) {
        this.context = context;
        this.devicesList = devicesList;
        this.iDeviceSelect = iDeviceSelect;
        // The inflater is taken from the Context once, so getView does not look it up for every
        // row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return devicesList.size();
    }

    @Override
    public InventoryType getItem(int i) {
        return devicesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A null view means no row can be recycled: inflate one, look up its children once and
        // store them in the tag. Recycled rows get their holder back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_inventory_item, viewGroup, false);
            holder = new ViewHolder();
            holder.lblCategory = view.findViewById(R.id.lblCategory);
            holder.lblValue = view.findViewById(R.id.lblValue);
            holder.lay_main = view.findViewById(R.id.lay_main);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            InventoryType inventoryType = devicesList.get(position);
            //Set Device Text
            holder.lblCategory.setText(inventoryType.getCategory());
            holder.lblValue.setText(inventoryType.getValues());

            // Even positions are white and odd ones tab_bg, so rows 0, 1, 2, 3 read white, tab_bg,
            // white, tab_bg.
            if (position % 2 == 0) {

                // Context.getColor exists from API 23 (M); older devices fall back to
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
     * Callback that carries a device-type string.
     */
    public interface IDeviceSelect {
        void onDeviceSelect(String jsonDeviceType);
    }

    private class ViewHolder {

        TextView lblCategory;
        TextView lblValue;
        LinearLayout lay_main;
    }

}
