/*
 * Binds each region's JSON summary to a dashboard card in a RecyclerView, with the same fields and
 * tap handling as ScrollDeviceAdapter. onCreateViewHolder inflates a card and records the parent's
 * context. onBindViewHolder passes the list entry to initializeViews, which fills the counters and
 * stores the object's JSON text on the card. A tap parses that text back and opens the device-type
 * screen for its region and country. setData supplies the list and redraws every item.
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
import com.torrelia.mdesk.devices.DeviceTypeActivity;
import com.torrelia.mdesk.utils.TypeParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrollDevicesAdapter extends RecyclerView.Adapter<ScrollDevicesAdapter.ViewHolder> {

    /**
     * Stays null until setData is called, and getItemCount reads it without a check, so setData
     * must run before the RecyclerView first asks for a count.
     */
    private List<JSONObject> devicesList;
    /**
     * Assigned only in onCreateViewHolder from the parent, so it is the RecyclerView's context.
     * The click handler uses it to start the next screen and casts it to Activity for the
     * transition.
     */
    private Context context;

    public ScrollDevicesAdapter() {
    }

    /**
     * notifyDataSetChanged rebinds every visible item, since the adapter tracks no per-item
     * changes.
     */
    public void setData(List<JSONObject> list) {
        this.devicesList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every create call overwrites this field with the parent's context, and all holders share
        // it.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_map_bottom_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // An exception while binding, such as an out-of-range position, is caught and logged. The
        // holder then keeps whatever it showed before.
        try {
            initializeViews(devicesList.get(position), holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return devicesList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView deviceCardView;
        TextView lblLocation;
        TextView lblAvailabilityPercentage;
        TextView lblTime;
        TextView lblDeviceUp;
        TextView lblDeviceDown;
        TextView lblDeviceMaintanence;
        TextView lblServiceDown;

        /**
         * The lookups run once per created view; rebinding a recycled holder reuses these
         * references.
         */
        ViewHolder(View itemView) {
            super(itemView);
            deviceCardView = (CardView) itemView.findViewById(R.id.deviceCardView);
            lblLocation = (TextView) itemView.findViewById(R.id.lblLocation);
            lblAvailabilityPercentage = (TextView) itemView.findViewById(R.id.lblAvailabilityPercentage);
            lblTime = (TextView) itemView.findViewById(R.id.lblTime);
            lblDeviceUp = (TextView) itemView.findViewById(R.id.lblDeviceUp);
            lblDeviceDown = (TextView) itemView.findViewById(R.id.lblDeviceDown);
            lblDeviceMaintanence = (TextView) itemView.findViewById(R.id.lblDeviceMaintanence);
            lblServiceDown = (TextView) itemView.findViewById(R.id.lblServiceDown);
        }
    }

    private void initializeViews(JSONObject object, ScrollDevicesAdapter.ViewHolder holder) {
        try {
            holder.lblLocation.setText(object.optString("region"));
            // The string is rounded to a whole percent, so "97.6" shows as "98%". A missing or
            // non-numeric field shows as empty or 0, never the previous row's.
            double availability = TypeParser.getDoubleValue(object.optString("availability"));
            long averageAvailability = Math.round(availability);
            holder.lblAvailabilityPercentage.setText((int) averageAvailability + "%");
            // With total_devices 20 and total_devices_down 4 the card shows 16 up; optInt treats a
            // missing count as 0.
            holder.lblDeviceUp.setText(String.valueOf(object.optInt("total_devices") - object.optInt("total_devices_down")));
            holder.lblDeviceDown.setText(String.valueOf(object.optInt("total_devices_down")));
            holder.lblDeviceMaintanence.setText(String.valueOf(object.optInt("total_device_maintenance")));
            // A services key holding something other than an object throws here, so the tag and
            // listener below are not set.
            holder.lblServiceDown.setText(String.valueOf(object.has("services") ? object.getJSONObject("services").optInt("total_services") : 0));

            // The whole object text is kept on the card, so the handler can read region and
            // country from the entry bound last.
            holder.deviceCardView.setTag(object.toString());
            holder.deviceCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a non-empty tag is parsed. getString throws if region or country is
                    // missing, and that tap is then only logged.
                    if (view.getTag() != null && !view.getTag().toString().isEmpty()) {
                        try {
                            JSONObject object = new JSONObject(view.getTag().toString());
                            Intent deviceTypeActivity = new Intent(context, DeviceTypeActivity.class);
                            deviceTypeActivity.putExtra("region", object.getString("region"));
                            deviceTypeActivity.putExtra("country", object.getString("country"));
                            deviceTypeActivity.putExtra("from_screen", "dashboard");
                            context.startActivity(deviceTypeActivity);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
