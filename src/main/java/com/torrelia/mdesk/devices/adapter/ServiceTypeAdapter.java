/*
 * Shows a list of ServiceType entries in a RecyclerView. Each row has a port-number label and an
 * icon. Utils.getServiceTypeSource picks the icon from the service key and status, using the
 * Context saved when holders are created. setData replaces the list and redraws all rows.
 */
package com.torrelia.mdesk.devices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.devices.model.ServiceType;
import com.torrelia.mdesk.utils.Utils;

import java.util.ArrayList;

public class ServiceTypeAdapter extends RecyclerView.Adapter<ServiceTypeAdapter.ViewHolder> {

    /**
     * Saved in onCreateViewHolder and passed to Utils when each icon is picked.
     */
    private Context context;
    private ArrayList<ServiceType> devicesList;

    /**
     * Must be called before the list is shown, because getItemCount reads this list directly.
     */
    public void setData(ArrayList<ServiceType> devicesList) {
        this.devicesList = devicesList;
        notifyDataSetChanged();
    }

    // Inflate layout
    @Override
    public ServiceTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflating against the parent with attachToRoot false keeps the item's layout params for
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_service_type_item, parent, false);
        return new ViewHolder(view);
    }

    // Binding the data and showing to viewHolder
    @Override
    public void onBindViewHolder(ServiceTypeAdapter.ViewHolder holder, int position) {
        try {
            // A failure for one item is printed and that row keeps its previous content.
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


    // InitializeViews the views
    private void initializeViews(ServiceType serviceType, final ViewHolder holder) {
        try {
            holder.lblServicePortNo.setText(serviceType.getServicePortNo());
            // The same key can get a different icon depending on the service status.
            holder.imgServiceType.setImageDrawable(Utils.getServiceTypeSource(context, serviceType.getServiceKey(), serviceType.getServiceStatus()));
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
        ImageView imgServiceType;
        FrameLayout frameContainer;
        TextView lblServicePortNo;

        ViewHolder(View itemView) {
            super(itemView);
            imgServiceType = itemView.findViewById(R.id.imgServiceType);
            frameContainer = itemView.findViewById(R.id.frameContainer);
            lblServicePortNo = itemView.findViewById(R.id.lblServicePortNo);
        }
    }
}
