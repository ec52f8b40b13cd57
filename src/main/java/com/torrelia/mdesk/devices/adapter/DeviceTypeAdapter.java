/*
 * Lists the device types held in a JSONArray of objects, each showing its "device_type" text, with
 * one row highlighted in device_grid_selector. A row tap moves the highlight and reports that
 * row's device type through IDeviceSelect. getView and the tap handler share selectedPosition,
 * previousSelectedPosition and previousSelectedView. changeSelectionItem whitens the last
 * highlighted view before it colours the new one. getDeviceType gives the first entry's type no
 * matter which row is selected.
 */
package com.torrelia.mdesk.devices.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.mdesk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTypeAdapter extends BaseAdapter {

    private JSONArray devicesList;
    private Context context;
    /**
     * The row to highlight. It is set by the constructor, by a tap and by changeSelectionItem, and
     * getView compares each position against it.
     */
    private int selectedPosition = 0;
    /**
     * -1 means no row has been highlighted yet.
     */
    private int previousSelectedPosition = -1;
    /**
     * The last view painted with the selector colour; the next highlight change turns it white
     * first.
     */
    private View previousSelectedView = null;
    private LayoutInflater inflater;
    private IDeviceSelect iDeviceSelect;
    private int agentStatus = 1;
    private SparseBooleanArray mSparseBooleanArray;

    /**
     * selectedPosition picks the row highlighted at first display; agentStatus is stored as given.
     */
    public DeviceTypeAdapter(IDeviceSelect iDeviceSelect, Context context, JSONArray devicesList, int agentStatus, int selectedPosition) {
        this.context = context;
        this.devicesList = devicesList;
        this.iDeviceSelect = iDeviceSelect;
        this.agentStatus = agentStatus;
        this.selectedPosition = selectedPosition;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return devicesList.length();
    }

    /**
     * Returns the JSONObject at i, or null after printing when that entry is not an object or i is
     * out of range.
     */
    @Override
    public Object getItem(int i) {
        try {
            return devicesList.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_device_type_item, viewGroup, false);
            holder = new ViewHolder();
            holder.linDevice = view.findViewById(R.id.linDevice);
            holder.lblDeviceType = view.findViewById(R.id.lblDeviceType);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The click handler works on this row's view, recycled or just inflated
        final View finalView = view;
        try {

            // Highlighting goes through changeSelectionItem, which first resets the previously
            // highlighted view to white. Any other row is white, also when recycled from the
            // highlighted one.
            if (position == selectedPosition) {
                changeSelectionItem(view, selectedPosition);
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // JSONArray.get throws JSONException for an index out of range, and that exception is
            // caught below. An object without "device_type" leaves the label text untouched.
            final JSONObject device = (JSONObject) devicesList.get(position);
            // The row's JSONObject is the tag that the click handler reads.
            holder.linDevice.setTag(device);
            if (device.has("device_type")) {
                holder.lblDeviceType.setText(device.getString("device_type"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The tag is this row's JSONObject and must carry "device_type". When linDevice has no
        // tag, the click does nothing.
        holder.linDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iDeviceSelect != null) {
                    if (v.getTag() != null) {
                        JSONObject deviceType = (JSONObject) v.getTag();
                        try {
                            // position is the value captured when this row was bound. Example:
                            // with row 0 highlighted, tapping row 2 turns row 0's view white,
                            // paints row 2's view, sets previousSelectedPosition to 2 and passes
                            // row 2's type to the listener.
                            selectedPosition = position;
                            changeSelectionItem(finalView, selectedPosition);
                            iDeviceSelect.onDeviceSelect(deviceType.getString("device_type"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });


        return view;
    }

    /**
     * A null view changes nothing. Otherwise the earlier highlighted view is whitened and v is
     * painted device_grid_selector, whether or not position equals the previous one. v and
     * position are then remembered as the previous selection.
     */
    public void changeSelectionItem(View v, int position) {
        if (v != null) {
            selectedPosition = position;
            if (previousSelectedView != null)
                previousSelectedView.setBackgroundColor(context.getResources().getColor(R.color.white));
            if (previousSelectedPosition != position)
                v.setBackgroundColor(context.getResources().getColor(R.color.device_grid_selector));
            else if (previousSelectedPosition == position)
                v.setBackgroundColor(context.getResources().getColor(R.color.device_grid_selector));
            else
                v.setBackgroundColor(context.getResources().getColor(R.color.white));
            previousSelectedPosition = position;
            previousSelectedView = v;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Always reads index 0, not the selected row. An empty array or a first object without
     * "device_type" throws JSONException, which is printed, and "" is returned.
     */
    public String getDeviceType() {
        try {
            final JSONObject device = (JSONObject) devicesList.get(0);
            return device.getString("device_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Receives the "device_type" string of a tapped row.
     */
    public interface IDeviceSelect {
        void onDeviceSelect(String jsonDeviceType);
    }

    /**
     * Holds the row's container and label so recycled rows skip findViewById.
     */
    private class ViewHolder {
        LinearLayout linDevice;
        TextView lblDeviceType;
    }

}
