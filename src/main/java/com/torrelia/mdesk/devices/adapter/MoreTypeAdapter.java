/*
 * Shows a list of device-type strings as rows and draws a grey border drawable around one selected
 * row. Each call to getView inflates a new row, sets its label from the list, and passes the row
 * at selectedPosition to changeSelectionItem. changeSelectionItem keeps three pieces of state:
 * selectedPosition, previousSelectedPosition and previousSelectedView. It uses them to clear the
 * old highlight before bordering the new row. refreshList puts the border back on the last
 * highlighted view without moving the selection.
 */
package com.torrelia.mdesk.devices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.mdesk.R;

import java.util.ArrayList;

public class MoreTypeAdapter extends BaseAdapter {

    /**
     * Taken from the context's system service in the constructor; used to build every row.
     */
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<String> devicesList;

    private DeviceTypeAdapter.IDeviceSelect iDeviceSelect;



    //Adapter setup
    public MoreTypeAdapter(DeviceTypeAdapter.IDeviceSelect iDeviceSelect, Context context, ArrayList<String> devicesList, int selectedPosition) {
        this.context = context;
        this.devicesList = devicesList;
        this.iDeviceSelect = iDeviceSelect;
        this.selectedPosition = selectedPosition;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Field initializers run before the constructor body, so the position passed to the
     * constructor replaces this 0.
     */
    private int selectedPosition = 0;



    @Override
    public int getCount() {
        // The list must be non-null, or this throws when the list asks for its size.
        return devicesList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws, is caught and printed, and gives null.
        try{
            return devicesList.get(position);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // A fresh row is inflated on every call and the recycled view is not reused. Passing the
        // parent with attachToRoot false applies its layout params without attaching the row.
        View row = inflater.inflate(R.layout.layout_device_type_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.linDevice = (LinearLayout) row.findViewById(R.id.linDevice);
        holder.lblDeviceType = (TextView) row.findViewById(R.id.lblDeviceType);
        try {
            // Only the selected row is highlighted here. The call also records this row as
            // previousSelectedView, so the next selection can clear it.
            if (position == selectedPosition) {
                changeSelectionItem(row, selectedPosition);
            }
            String deviceType = devicesList.get(position);
            holder.lblDeviceType.setText( deviceType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }


    /**
     * Example: row 0 is highlighted and the user picks row 2. Row 0's view turns transparent, row
     * 2 gets the grey border, and both previous fields now point at row 2. A null view changes
     * nothing, not even selectedPosition.
     */
    public void changeSelectionItem(View view, int position) {
        if (view != null) {
            selectedPosition = position;
            if (previousSelectedView != null) {
                previousSelectedView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }
            if (previousSelectedPosition != position) {
                view.setBackground(context.getResources().getDrawable(R.drawable.drawable_grey_border_rectangle));
            } else if (previousSelectedPosition == position) {
                view.setBackground(context.getResources().getDrawable(R.drawable.drawable_grey_border_rectangle));
            } else {
                view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }
            previousSelectedPosition = position;
            previousSelectedView = view;
        }
    }

    /**
     * Returns the value from the constructor or from the latest changeSelectionItem call with a
     * non-null view.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    //Device type
    public String  getDeviceType() {
        // Returns the first entry whatever the selection is. An empty list throws, is caught, and
        // gives "".
        try{
            return devicesList.get(0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    //View Holder
    private class ViewHolder {
        LinearLayout linDevice;
        TextView lblDeviceType;
    }


    /**
     * -1 matches no real position, so the first selection never equals it.
     */
    private int previousSelectedPosition = -1;
    private View previousSelectedView = null;

    // Restore the border on the last selected item
    public void refreshList() {
        // Does nothing until a row has been highlighted at least once.
        if (previousSelectedView != null){
            previousSelectedView.setBackground(context.getResources().getDrawable(R.drawable.drawable_grey_border_rectangle));
        }
    }

    /**
     * @interface IDeviceSelect
     * Device Click Interface
     */
    public interface IDeviceSelect {
        /**
         * Receives the chosen device type as its string label.
         */
        void onDeviceSelect(String deviceType);
    }

}
