/*
 * Shows device types as cards in a horizontal RecyclerView list. When there is more than one type,
 * the list repeats them without end. onBindViewHolder maps each adapter position back onto
 * devicesList with a modulo and fills the counts for that type. The card size comes from the
 * constructor and is applied on every bind. The selection position is stored in the adapter, and
 * callers read it back through getSelectedPosition.
 */
package com.torrelia.mdesk.devices;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.devices.model.DeviceType;
import com.torrelia.mdesk.utils.Utils;

import java.util.ArrayList;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<DeviceType> devicesList;
    private IDeviceSelect iDeviceSelect;
    /**
     * The starting value is replaced by the constructor argument. It is compared against raw
     * adapter positions, not against indexes into devicesList.
     */
    private int selectedPosition = 0;
    private int previousSelectedPosition = -1;
    private int agentStatus = 1;
    private SparseBooleanArray mSparseBooleanArray;
    public int secondheight=0;
    public int itemwidth=0;
    /**
     * itemwidth and secondheight become the card's width and height in pixels for every bound row.
     */
    public DeviceListAdapter(IDeviceSelect iDeviceSelect , Context context, ArrayList<DeviceType> devicesList, int agentstatus,int selectedPosition,int itemwidth,int secondheight) {
        this.context = context;
        this.devicesList = devicesList;
        this.iDeviceSelect = iDeviceSelect;
        this.agentStatus = agentstatus;
        this.selectedPosition = selectedPosition;
        this.itemwidth=itemwidth;
        this.secondheight=secondheight;
    }

    @NonNull
    @Override
    public DeviceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_device_child_type, parent, false);
        DeviceListAdapter.ViewHolder vh = new DeviceListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        // With two or more types, the count is made effectively endless so the list wraps around.
        // An empty list returns 0, so onBindViewHolder never runs its modulo with a zero divisor.
        if (devicesList.size() > 1)
            return Integer.MAX_VALUE;
        else return devicesList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceListAdapter.ViewHolder holder, int position1) {

        // Turns the huge adapter position into a list index. For example, with 3 types, position 7
        // gives 7 % 3 = 1, the second type.
        final int position = position1 % devicesList.size();
        final DeviceType objDeviceType = devicesList.get(position);
        // New layout params are set on every bind, because a recycled holder may still carry
        // another card's size. The margins are 10 pixels on each side.
        LinearLayout.LayoutParams cardViewParams = new LinearLayout.LayoutParams(itemwidth,secondheight);
        cardViewParams.setMargins(10,10,10,10);
        holder.deviceCardView.setLayoutParams(cardViewParams);
        try {

            // Compares the raw adapter position, so only that exact position counts as selected,
            // not every repeat of the same type.
            if(position1 == selectedPosition){
                changeSelectionItem(selectedPosition);
            }
            if (objDeviceType.getDevice_type() != null) {
                holder.lblDeviceType.setText(objDeviceType.getDevice_type());
                holder.imgDevice.setImageDrawable(Utils.getDeviceTypeSource(context,objDeviceType.getDevice_type()));
            }

            int devicecount = objDeviceType.getDevice_count();
            int devicedown = objDeviceType.getDevice_down();
            int devicedisable = objDeviceType.getDevice_deactive();
            int devicemaintenance = objDeviceType.getDevice_maintenance();
            // The up count is whatever is not down, deactivated or in maintenance. For example, a
            // count of 10 with 2 down, 1 deactivated and 1 in maintenance shows 6 up.
            holder.lblUpDevice.setText(String.valueOf(devicecount - devicedown - devicedisable - devicemaintenance));
            holder.lblDownDevice.setText(String.valueOf(devicedown));
            // The agent-status label shows the maintenance count.
            holder.lblAgentStatus.setText(String.valueOf(devicemaintenance));
            holder.lblDisable.setText(String.valueOf(devicedisable));
            // The model is stored on the row layout as its tag, so click handlers can get back the
            // DeviceType the row shows.
            holder.linDevice.setTag(objDeviceType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both fields are set to the same position; nothing is redrawn here.
     */
    public void changeSelectionItem(int position) {
        selectedPosition = position;
        previousSelectedPosition = position;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Returns the first type's name no matter what is selected. An empty list throws
     * IndexOutOfBoundsException, which is caught, and the method returns "".
     */
    public String getDeviceType(){
        try {
            return this.devicesList.get(0).getDevice_type();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    public interface IDeviceSelect {
        void onDeviceSelect(String deviceType);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView lblDeviceType;
        public TextView lblUpDevice;
        public TextView lblDownDevice;
        public TextView lblDisable,lblAgentStatus;
        public ImageView imgDevice;
        public LinearLayout linDevice;
        public CardView deviceCardView;

        public ViewHolder(View view) {
            super(view);
            deviceCardView = (CardView) view.findViewById(R.id.deviceCardView);
            imgDevice = view.findViewById(R.id.imgDevice);
            lblDeviceType = view.findViewById(R.id.lblDeviceType);
            lblUpDevice = view.findViewById(R.id.lblUpDevice);
            linDevice = view.findViewById(R.id.linDevice);
            lblDownDevice = view.findViewById(R.id.lblDownDevice);
            lblDisable = view.findViewById(R.id.lblDisable);
            lblAgentStatus = view.findViewById(R.id.lblAgentStatus);
        }
    }
}
