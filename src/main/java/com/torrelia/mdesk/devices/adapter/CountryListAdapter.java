/*
 * Binds a list of CountryList rows, each showing a country name with its total, down and derived
 * up device counts, and opens RegionListActivity for the tapped country. setData swaps the backing
 * list and refreshes all rows. Each bound row stores its item as the container's tag, and the
 * click handler reads that item back.
 */
package com.torrelia.mdesk.devices.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.dashboard.model.CountryList;
import com.torrelia.mdesk.devices.RegionListActivity;

import java.util.ArrayList;

/**
 * Country List Adapter for RecyclerView
 * Lists countries with their total, up and down device counts
 */
public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.ViewHolder> {
    /**
     * Context Object
     **/
    private Context context;


    /**
     * Collection Object(s)
     **/
    private ArrayList<CountryList> devicesList;

    /**
     * ViewHolder class
     **/
    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout linContainer;
        TextView lblLocation, lblTotalDevice, lblUpDevice, lblDownDevice;

        ViewHolder(View itemView) {
            super(itemView);
            linContainer = itemView.findViewById(R.id.linContainer);
            lblLocation = itemView.findViewById(R.id.lblLocation);
            lblTotalDevice = itemView.findViewById(R.id.lblTotalDevice);
            lblUpDevice = itemView.findViewById(R.id.lblUpDevice);
            lblDownDevice = itemView.findViewById(R.id.lblDownDevice);
        }
    }

    /**
     * Initializing the context to the Class
     **/
    public CountryListAdapter(Context context) {
        this.context = context;
    }


    /**
     * Set the Data to UI views
     **/
    public void setData(ArrayList<CountryList> devicesList) {
        // The list is kept by reference, not copied. getItemCount reads it directly, so setData
        // has to run before the RecyclerView asks for the count.
        this.devicesList = devicesList;
        notifyDataSetChanged();
    }


    /**
     * Infalate view
     **/
    @Override
    public CountryListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View convertView = layoutInflater.inflate(R.layout.layout_country_device_list_item, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        convertView.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Bind infalted view with views
     **/
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // An exception while binding one row is logged and that row is left as it was, so one bad
        // item does not stop the rest of the list.
        try {
            initializeViews(devicesList.get(position), viewHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return devicesList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id can belong to a different country after setData.
        return position;
    }

    /**
     * Initialize Views and components
     **/
    private void initializeViews(final CountryList mapDevices, ViewHolder holder) {
        try {
            holder.lblLocation.setText(mapDevices.getCountry());
            int total = mapDevices.getTotal_devices();
            int down = mapDevices.getTotal_devices_down();
            // Up is derived, not read: total 12 with 3 down shows 9 up.
            int up = total - down;
            holder.lblUpDevice.setText(String.valueOf(up));
            holder.lblDownDevice.setText(String.valueOf(down));
            holder.lblTotalDevice.setText(String.valueOf(total));
            // The click handler reads the item back from this tag, so a recycled view opens the
            // country it currently shows.
            holder.linContainer.setTag(mapDevices);

            holder.linContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        try {
                            CountryList devices = (CountryList) view.getTag();
                            Intent intent = new Intent(context, RegionListActivity.class);
                            // Passes the country under the key countryName, the same key
                            // RegionListFragment reads its country from.
                            intent.putExtra("countryName", devices.getCountry());
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
