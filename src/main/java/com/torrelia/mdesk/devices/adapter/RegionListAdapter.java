/*
 * Binds a list of MapDevices region summaries to clickable cards in a RecyclerView. setData swaps
 * in a new list and redraws everything. Each bind writes the region name, a rounded availability
 * percentage and the device and service counts. A tap on a card reads the MapDevices stored in the
 * card's tag and starts DeviceTypeActivity with its region and country. The Context saved when
 * holders are created is the one the click listener uses to start that activity.
 */
package com.torrelia.mdesk.devices.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.dashboard.model.MapDevices;
import com.torrelia.mdesk.devices.DeviceTypeActivity;

import java.util.ArrayList;

public class RegionListAdapter extends RecyclerView.Adapter<RegionListAdapter.ViewHolder> {


    /**
     * Saved in onCreateViewHolder, so it is set before any card can be clicked.
     */
    private Context context;
    private ArrayList<MapDevices> devicesList;



    /**
     * Must be called before the RecyclerView asks for the count, because getItemCount reads this
     * list directly.
     */
    public void setData(ArrayList<MapDevices> devicesList) {
        this.devicesList = devicesList;
        notifyDataSetChanged();
    }

    // Inflate layout
    @Override
    public RegionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // With a null root, the layout_* attributes on the item's root view are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_map_bottom_view, null);
        return new ViewHolder(view);
    }

    // Binding the data and showing to viewHolder
    @Override
    public void onBindViewHolder(RegionListAdapter.ViewHolder holder, int position) {
        try {
            // An item that throws while binding is printed and skipped, so the holder keeps what
            // it showed before.
            initializeViews(devicesList.get(position), holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Item count of the list
    @Override
    public int getItemCount() {
        return devicesList.size();
    }


    // Initialize the views
    private void initializeViews(MapDevices mapDevices, final ViewHolder holder) {
        try {
            // set region details in text view
            holder.lblLocation.setText(mapDevices.getRegion());
            // The tag carries the current item, so the listener always opens the item last bound
            // to this recycled card.
            holder.deviceCardView.setTag(mapDevices);

            holder.deviceCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        try {
                            MapDevices mapDevices = (MapDevices) view.getTag();
                            Intent intent = new Intent(context, DeviceTypeActivity.class);
                            // The extras carry the region and country of the tapped card, plus the
                            // fixed origin value "dashboard".
                            intent.putExtra("region", mapDevices.getRegion());
                            intent.putExtra("country", mapDevices.getCountry());
                            intent.putExtra("from_screen", "dashboard");
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            // Availability arrives as a numeric string. For example "97.6" becomes 97.6, which
            // rounds to 98 and shows as "98%". A null or non-numeric value throws, so none of the
            // count labels below get set for that item.
            int percentage = (int) Math.round(Double.parseDouble(mapDevices.getAvailability()));
            holder.lblAvailabilityPercentage.setText(percentage + "%");

            // Up devices are the total minus the down ones; maintenance is not subtracted. For
            // example, 10 total with 3 down shows 7 up.
            int total = mapDevices.getTotal_devices() - mapDevices.getTotal_devices_down();

            holder.lblDeviceUp.setText(String.valueOf(total));
            holder.lblDeviceDown.setText(String.valueOf(mapDevices.getTotal_devices_down()));
            holder.lblDeviceMaintanence.setText(String.valueOf(mapDevices.getTotal_device_maintenance()));
            // The label shows total_services from the item's services object. A null services
            // object throws into the catch below.
            holder.lblServiceDown.setText(String.valueOf(mapDevices.getServices().getTotal_services()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    //View Holder
    @SuppressWarnings("ALL")
    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView deviceCardView;
        TextView lblLocation, lblAvailabilityPercentage, lblTime, lblDeviceUp, lblDeviceDown, lblDeviceMaintanence, lblServiceDown;

        ViewHolder(View itemView) {
            super(itemView);
            deviceCardView = itemView.findViewById(R.id.deviceCardView);
            lblLocation = itemView.findViewById(R.id.lblLocation);
            lblAvailabilityPercentage = itemView.findViewById(R.id.lblAvailabilityPercentage);
            lblTime = itemView.findViewById(R.id.lblTime);
            lblDeviceUp = itemView.findViewById(R.id.lblDeviceUp);
            lblDeviceDown = itemView.findViewById(R.id.lblDeviceDown);
            lblDeviceMaintanence = itemView.findViewById(R.id.lblDeviceMaintanence);
            lblServiceDown = itemView.findViewById(R.id.lblServiceDown);
        }
    }

}
