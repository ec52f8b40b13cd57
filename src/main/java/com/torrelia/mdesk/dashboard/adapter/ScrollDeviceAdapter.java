/*
 * Binds each region's JSON summary to a dashboard card in an AdapterView list, and opens the
 * device-type screen when a card is tapped. getView inflates a row or reuses one, keeps the row's
 * looked-up child views in a ViewHolder, and passes the row's JSONObject to initializeViews.
 * initializeViews fills the counters and stores the object's JSON text on the card. The click
 * handler parses that text again, so navigation uses the region the card last displayed. setData
 * replaces the backing list and asks the list view to redraw.
 */
package com.torrelia.mdesk.dashboard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.devices.DeviceListAdapter;
import com.torrelia.mdesk.devices.DeviceTypeActivity;
import com.torrelia.mdesk.utils.TypeParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrollDeviceAdapter extends BaseAdapter {

    /**
     * Used both to get the inflater and to start the next screen. onClick casts it to Activity, so
     * the constructor must receive an Activity context; otherwise the cast throws
     * ClassCastException after the new screen has already been started.
     */
    private Context context;
    private int selectedPosition = 0;
    private LayoutInflater inflater;
    /**
     * Held by reference, so changes made to the caller's list appear only after setData or another
     * notifyDataSetChanged call.
     */
    private List<JSONObject> devicesList;

    public ScrollDeviceAdapter(DeviceListAdapter.IDeviceSelect listener, Context context, List<JSONObject> data, int pos) {
        this.context = context;
        this.devicesList = data;
        this.selectedPosition = pos;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swapping the reference and notifying makes getCount and getView read the new list on the
     * next layout pass.
     */
    public void setData(List<JSONObject> list) {
        this.devicesList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devicesList.size();
    }

    /**
     * An out-of-range position is caught and logged, then returned as null rather than thrown, so
     * callers must handle null.
     */
    @Override
    public Object getItem(int position) {
        try {
            return devicesList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The id is the position, so ids are not stable: after setData the same id can name a
     * different region.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        final ScrollDeviceAdapter.ViewHolder holder;
        // The holder is stored in the row's tag, so a recycled row skips the findViewById lookups.
        // The row is the card itself, whose plain tag holds its region, so the holder's tag is keyed.
        if (v == null) {
            // attachToRoot is false because the AdapterView adds the returned row itself; the
            // parent is passed only so the layout params resolve against it.
            v = inflater.inflate(R.layout.layout_map_bottom_view, parent, false);

            holder = new ViewHolder();
            holder.deviceCardView = (CardView) v.findViewById(R.id.deviceCardView);
            holder.lblLocation = (TextView) v.findViewById(R.id.lblLocation);
            holder.lblAvailabilityPercentage = (TextView) v.findViewById(R.id.lblAvailabilityPercentage);
            holder.lblTime = (TextView) v.findViewById(R.id.lblTime);
            holder.lblDeviceUp = (TextView) v.findViewById(R.id.lblDeviceUp);
            holder.lblDeviceDown = (TextView) v.findViewById(R.id.lblDeviceDown);
            holder.lblDeviceMaintanence = (TextView) v.findViewById(R.id.lblDeviceMaintanence);
            holder.lblServiceDown = (TextView) v.findViewById(R.id.lblServiceDown);

            v.setTag(R.id.deviceCardView, holder);
        } else {
            holder = (ScrollDeviceAdapter.ViewHolder) v.getTag(R.id.deviceCardView);
        }
        // Binding runs for new and recycled rows alike, so each call overwrites every field that
        // initializeViews sets.
        initializeViews(devicesList.get(position), holder);
        return v;
    }

    private void initializeViews(JSONObject object, ScrollDeviceAdapter.ViewHolder holder) {
        try {
            // optString returns an empty string for a missing region, so the label is cleared
            // rather than left showing an earlier row's text.
            holder.lblLocation.setText(object.optString("region"));
            // Availability comes as a string and is rounded to a whole percent, so "97.6" shows as
            // "98%". A missing or non-numeric field shows as empty or 0, never the previous row's.
            double availability = TypeParser.getDoubleValue(object.optString("availability"));
            // Math.round rounds halves up, so 99.5 becomes 100. The long is cast to int only for
            // display.
            long averageAvailability = Math.round(availability);
            holder.lblAvailabilityPercentage.setText((int) averageAvailability + "%");
            // The up count is derived: with total_devices 12 and total_devices_down 3 the card
            // shows 9. optInt gives 0 for a missing key, so a missing total with 3 down shows -3.
            holder.lblDeviceUp.setText(String.valueOf(object.optInt("total_devices") - object.optInt("total_devices_down")));
            holder.lblDeviceDown.setText(String.valueOf(object.optInt("total_devices_down")));
            holder.lblDeviceMaintanence.setText(String.valueOf(object.optInt("total_device_maintenance")));
            // getJSONObject throws when services exists but is not an object. The catch below then
            // ends the method before the card's tag and click listener are set.
            holder.lblServiceDown.setText(String.valueOf(object.has("services") ? object.getJSONObject("services").optInt("total_services") : 0));

            // The full JSON text is stored, not just the region, because the click handler needs
            // both region and country from it.
            holder.deviceCardView.setTag(object.toString());
            holder.deviceCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty tag means there is nothing to open, so the tap is ignored.
                    if (view.getTag() != null && !view.getTag().toString().isEmpty()) {
                        try {
                            JSONObject object = new JSONObject(view.getTag().toString());
                            Intent deviceTypeActivity = new Intent(context, DeviceTypeActivity.class);
                            // getString throws if region or country is missing; the catch logs it
                            // and no screen is started.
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

    /**
     * Holds one row's looked-up card and labels, so rebinding a recycled row only sets text.
     */
    static class ViewHolder {
        CardView deviceCardView;
        TextView lblLocation;
        TextView lblAvailabilityPercentage;
        TextView lblTime;
        TextView lblDeviceUp;
        TextView lblDeviceDown;
        TextView lblDeviceMaintanence;
        TextView lblServiceDown;
    }
}
