/*
 * Binds region summaries to fixed-size cards in a RecyclerView. onCreateViewHolder inflates and
 * sizes each card, and onBindViewHolder maps a position onto the region list and fills its counts.
 * Each card's tag carries its region to the click handler, which starts the device-type screen
 * with the region, the country and a from_screen value of "dashboard".
 */
package com.torrelia.mdesk.dashboard.adapter;

import android.app.Activity;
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

/**
 * The dashboard's endless carousel of region cards: with more than one region it repeats them
 * without end, so position p shows region p % size. A tap on a card opens that region's device
 * types. Each card takes the width given and, as the app's other carousels take their second
 * size, the padding given as its height.
 */
public class RecyclerPagerAdapter extends RecyclerView.Adapter<RecyclerPagerAdapter.ViewHolder> {

    /**
     * Used both to inflate cards and to start the next screen; the transition animation is applied
     * only when it is an Activity.
     */
    private final Context context;
    private final ArrayList<MapDevices> regions;
    private final int width;
    private final int height;

    /**
     * The list is kept by reference, so changes to it appear only after the adapter is notified.
     */
    public RecyclerPagerAdapter(Context context, ArrayList<MapDevices> regions, int width, int padding) {
        this.context = context;
        this.regions = regions;
        this.width = width;
        this.height = padding;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_map_bottom_view, parent, false);
        // The inflated layout's own size is overwritten, so every card takes the given size
        // whatever the layout file declares.
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With 3 regions, position 7 shows region 7 % 3 = 1.
        MapDevices region = regions.get(position % regions.size());
        holder.lblLocation.setText(region.getRegion());
        // Availability arrives as text: "98.6" rounds to 99 and shows "99%", while a null or
        // non-numeric value leaves the label blank instead of crashing the bind.
        try {
            holder.lblAvailabilityPercentage.setText(Math.round(Double.parseDouble(region.getAvailability())) + "%");
        } catch (NumberFormatException | NullPointerException e) {
            holder.lblAvailabilityPercentage.setText("");
        }
        // Devices up are total minus down, so 40 total with 3 down shows 37; devices in
        // maintenance are not subtracted.
        holder.lblDeviceUp.setText(String.valueOf(region.getTotal_devices() - region.getTotal_devices_down()));
        holder.lblDeviceDown.setText(String.valueOf(region.getTotal_devices_down()));
        holder.lblDeviceMaintanence.setText(String.valueOf(region.getTotal_device_maintenance()));
        // A region without a services object shows 0 rather than failing.
        holder.lblServiceDown.setText(region.getServices() == null ? "0" : String.valueOf(region.getServices().getTotal_services()));
        // The tag is reset on every bind, so a recycled card opens the region it now shows, not
        // the one it was first bound to.
        holder.deviceCardView.setTag(region);
        holder.deviceCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapDevices tapped = (MapDevices) view.getTag();
                Intent intent = new Intent(context, DeviceTypeActivity.class);
                intent.putExtra("region", tapped.getRegion());
                intent.putExtra("country", tapped.getCountry());
                intent.putExtra("from_screen", "dashboard");
                context.startActivity(intent);
                // A transition can only be overridden on an Activity; with any other context the
                // screen opens with the default animation.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With two or more regions, Integer.MAX_VALUE makes the list practically endless; with one
        // region or none the real count is used, so a single card does not repeat.
        return regions.size() > 1 ? Integer.MAX_VALUE : regions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView deviceCardView;
        TextView lblLocation, lblAvailabilityPercentage, lblDeviceUp, lblDeviceDown, lblDeviceMaintanence, lblServiceDown;

        ViewHolder(View itemView) {
            super(itemView);
            deviceCardView = itemView.findViewById(R.id.deviceCardView);
            lblLocation = itemView.findViewById(R.id.lblLocation);
            lblAvailabilityPercentage = itemView.findViewById(R.id.lblAvailabilityPercentage);
            lblDeviceUp = itemView.findViewById(R.id.lblDeviceUp);
            lblDeviceDown = itemView.findViewById(R.id.lblDeviceDown);
            lblDeviceMaintanence = itemView.findViewById(R.id.lblDeviceMaintanence);
            lblServiceDown = itemView.findViewById(R.id.lblServiceDown);
        }
    }
}
