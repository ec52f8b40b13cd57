/*
 * Shows a list of DeviceDetail records as RecyclerView rows. Each row has a host name, a rounded
 * availability percentage, a type or OS icon, an optional description, a status-coloured
 * background that alternates by row, and a horizontal strip of service entries with a count badge.
 * setData supplies the list and the IDeviceListener. onBindViewHolder hands each row to
 * initializeViews, which fills the views and wires the "more", tag and row clicks to the listener.
 * The Context is captured in onCreateViewHolder and then reused by initializeViews and
 * setTagState. Exceptions thrown while binding are printed and swallowed, so a bad record leaves
 * its row only partly filled.
 */
package com.torrelia.mdesk.devices.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.devices.model.DeviceDetail;
import com.torrelia.mdesk.devices.model.DeviceService;
import com.torrelia.mdesk.devices.model.ServiceType;
import com.torrelia.mdesk.utils.EqualSpacingItemDecoration;
import com.torrelia.mdesk.utils.TypeParser;
import com.torrelia.mdesk.utils.Utils;

import io.realm.RealmList;

import java.util.ArrayList;

public class DeviceDetailAdapterall extends RecyclerView.Adapter<DeviceDetailAdapterall.ViewHolder> {

    /**
     * Null until setData runs, and getItemCount reads its size directly, so setData must come
     * before RecyclerView asks for the item count.
     */
    private ArrayList<DeviceDetail> devicesList;
    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView calls before it binds any
     * holder. Binding and setTagState use it for resources and layout managers.
     */
    private Context context;
    /**
     * May be null. The "more" and tag clicks check for null; the row click calls it inside a try
     * block.
     */
    private IDeviceListener iDeviceListener;

    /**
     * Keeps the caller's list by reference rather than copying it. Later changes to that list show
     * only after another notify call.
     */
    public void setData(ArrayList<DeviceDetail> data, IDeviceListener iDeviceListener) {
        devicesList = data;
        this.iDeviceListener = iDeviceListener;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // The parent is passed, without attaching, so the root's layout_* attributes are resolved
        // against the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_device_detail_test, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    /**
     * A failing get or bind is caught and printed here. Any views not yet reset keep what the
     * recycled holder last showed.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            DeviceDetail deviceDetail = devicesList.get(position);
            initializeViews(deviceDetail, holder, position);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    @Override
    public int getItemCount() {
        return devicesList.size();
    }

    /**
     * Runs in this order: store the record as a view tag, build the service strip, attach the
     * click handlers, fill the texts and icons, pick the background, apply the tag icons. Each
     * group sits in its own try block, so a failure in one group does not stop the earlier ones.
     */
    private void initializeViews(final DeviceDetail deviceDetail, final ViewHolder holder, int position) {
        try {
            // The click handlers read the record from these tags instead of capturing it, so
            // rebinding a recycled holder points the clicks at the new record.
            holder.relDeviceMore.setTag(deviceDetail);
            holder.relDeviceTag.setTag(deviceDetail);


            try {
                if (deviceDetail.getServices() != null) {

                    // Collects the ServiceType entries of every DeviceService into one list. For
                    // example, two services with 3 and 2 map entries give 5 entries.
                    RealmList<ServiceType> arrServiceMap = new RealmList<>();

                    RealmList<DeviceService> arrServices = deviceDetail.getServices();

                    if (arrServices != null && arrServices.size() > 0) {
                        for (int i = 0; i < arrServices.size(); i++) {
                            arrServiceMap.addAll(arrServices.get(i).getServiceMap());
                        }
                    }
                    // With no entries at all, both the service strip and the left panel are
                    // hidden.
                    if (arrServiceMap.size() > 0) {
                        holder.left_view.setVisibility(View.VISIBLE);
                        // Recycled holders already carry the spacing decoration
                        if (holder.servicesListView.getItemDecorationCount() == 0) {
                            holder.servicesListView.addItemDecoration(new EqualSpacingItemDecoration(1, 0));
                        }
                        // A new horizontal layout manager with reverseLayout set is installed on
                        // every bind, so the first service is laid out from the end of the strip.
                        holder.servicesListView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true));
                        holder.servicesListView.setHasFixedSize(true);
                        // A fresh child adapter on each bind replaces whatever the recycled row
                        // showed before.
                        ServiceTypeAdapter adapter = new ServiceTypeAdapter();
                        holder.servicesListView.setAdapter(adapter);
                        ArrayList<ServiceType> arrServiceTypes = getServiceList(arrServiceMap);
                        holder.lblServices.setBackground(context.getResources().getDrawable(R.drawable.drawable_green_border_circle));
                        adapter.setData(arrServiceTypes);
                        // The badge counts the copies that getServiceList built. An entry whose
                        // copy threw is skipped, so 5 entries with 1 failure show "4".
                        holder.lblServices.setText(arrServiceTypes.size() + "");
                        holder.linServices.setVisibility(View.VISIBLE);

                    } else {
                        // Both views are hidden here and in the null-services branch, so a
                        // recycled row that showed services does not keep them.
                        holder.linServices.setVisibility(View.GONE);
                        holder.left_view.setVisibility(View.GONE);
                    }
                } else {
                    holder.linServices.setVisibility(View.GONE);
                    holder.left_view.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.relDeviceMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        if (iDeviceListener != null)
                            iDeviceListener.onMoreSelect((DeviceDetail) v.getTag());
                    }
                }
            });

            // Tapping computes the new state as the opposite of the record's current flag and
            // updates the icons at once. The record itself is not changed here; the listener
            // receives the wanted state.
            holder.relDeviceTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        if (iDeviceListener != null) {
                            boolean isTag = true;
                            try {
                                // Example: a record with getTag() false gives isTag true, the
                                // icons switch to tagged, and onTagSelect gets true. If the cast
                                // or getTag throws, isTag stays true and the listener is still
                                // called.
                                isTag = !((DeviceDetail) v.getTag()).getTag();
                                setTagState(holder, isTag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            iDeviceListener.onTagSelect((DeviceDetail) v.getTag(), isTag);
                        }
                    }
                }
            });

            try {
                if (deviceDetail != null) {
                    holder.lblDeviceName.setText(deviceDetail.getHostName());
                    Log.d("Test","Json object"+deviceDetail.getHostName());

                    if (deviceDetail.getDevice_type() != null) {
                        // Availability is a numeric string rounded to a whole percent, so "97.5"
                        // shows "98%"; a null or non-numeric value shows "0%".
                        int percentage = (int) Math.round(TypeParser.getDoubleValue(deviceDetail.getAvailability()));
                        holder.lblPercentage.setText(percentage + "%");
                        holder.imgDeviceType.setImageDrawable(Utils.getDeviceTypeSource(context
                                , deviceDetail.getDevice_type()));
                    }

                    // A missing or empty description hides the label.
                    if (deviceDetail.getDescription() == null || deviceDetail.getDescription().isEmpty()) {
                        holder.lblDeviceDescription.setVisibility(View.GONE);
                    } else {
                        holder.lblDeviceDescription.setVisibility(View.VISIBLE);
                        holder.lblDeviceDescription.setText(deviceDetail.getDescription());
                    }

                    // Runs after the device-type icon is set and draws into the same ImageView, so
                    // a non-empty OS type replaces the device-type icon.
                    if (deviceDetail.getOs_type() != null && !deviceDetail.getOs_type().isEmpty()) {
                        Utils.displayImage(holder.imgDeviceType, deviceDetail.getOs_type());
                    }


                    //Set Background of Device Detail
                    if (deviceDetail.getDevice_status().equalsIgnoreCase("0")) {
                        if (position % 2 == 0)
                            holder.relDeviceDetail.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_down_bg));
                        else
                            holder.relDeviceDetail.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_down_bg_1));

                    }else if (deviceDetail.getDevice_status().equalsIgnoreCase("5")) {
                        if (position % 2 == 0)
                            holder.relDeviceDetail.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_maintenance_bg));
                        else
                            holder.relDeviceDetail.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_maintenance_bg_1));

                    } else if (deviceDetail.getDevice_status().equalsIgnoreCase("3")) {
                        if (position % 2 == 0)
                            holder.relDeviceDetail.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_disable_bg));
                        else
                            holder.relDeviceDetail.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_disable_bg_1));

                    } else {

                        if (position % 2 == 0)
                            holder.relDeviceDetail.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_up_bg));
                        else
                            holder.relDeviceDetail.setBackground(ContextCompat.getDrawable(context, R.drawable.device_list_up_bg_1));
                    }
                    // Layout Click
                    holder.relDeviceDetail.setOnClickListener(new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View view) {
                                                                      try {
                                                                          iDeviceListener.onMoreSelect(deviceDetail);

                                                                      } catch (Exception e) {
                                                                          e.printStackTrace();
                                                                      }
                                                                  }
                                                              }
                    );

                    // Applied on every bind so a recycled holder never keeps another record's tag
                    // icons.
                    if (deviceDetail.getTag()) {
                        setTagState(holder, true);
                    } else {
                        setTagState(holder, false);
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tagged (true) shows the tagged icon on both images and the "untag" label, which names the
     * action now on offer; false shows the reverse.
     */
    private void setTagState(ViewHolder holder, boolean isTag) {
        if (isTag) {

            holder.lblRightTag.setText(context.getResources().getString(R.string.device_untag));
            holder.imgRightTag.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_device_tag));
            holder.imgTag.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_device_tag));
        } else {
            holder.lblRightTag.setText(context.getResources().getString(R.string.device_tag));
            holder.imgRightTag.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_device_untag));
            holder.imgTag.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_device_untag));
        }
    }

    /**
     * Builds new ServiceType objects carrying only status and port, each turned into text through
     * String.valueOf. An entry that throws is printed and left out, so the result can be shorter
     * than the input. Null or empty input returns an empty list.
     */
    private ArrayList<ServiceType> getServiceList(RealmList<ServiceType> arrServices) {
        ArrayList<ServiceType> services = new ArrayList<>();

        if (arrServices != null && arrServices.size() > 0) {
            for (int i = 0; i < arrServices.size(); i++) {
                try {
                    ServiceType arrServiceMap = arrServices.get(i);
                    ServiceType serviceType = new ServiceType();
                    serviceType.setServiceStatus(String.valueOf(arrServiceMap.getServiceStatus()));
                    serviceType.setServicePortNo(String.valueOf(arrServiceMap.getServicePortNo()));
                    services.add(serviceType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return services;
    }


    /**
     * Uses the row position as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Receives the "more"/row taps and the tag toggles. onTagSelect gets the state the user asked
     * for, not the record's stored flag.
     */
    public interface IDeviceListener {
        void onMoreSelect(DeviceDetail jsonDeviceDetail);

        void onTagSelect(DeviceDetail jsonDeviceDetail, boolean isTag);
    }

    /**
     * Looks each child view up once per inflated row so that binding does not search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relDeviceDetail;
        LinearLayout linServices;
        TextView lblServices;
        TextView lblDeviceName;
        TextView lblPercentage;
        TextView lblDeviceDescription;
        ImageView imgDeviceType;
        RelativeLayout relDeviceMore;
        RelativeLayout relDeviceTag;
        ImageView imgRightTag;
        TextView lblRightTag;
        RecyclerView servicesListView;
        LinearLayout left_view;
        FrameLayout right_view;
        ImageView imgTag;

        ViewHolder(View itemView) {
            super(itemView);

            relDeviceDetail = itemView.findViewById(R.id.relDeviceDetail);
            linServices = itemView.findViewById(R.id.linServices);
            lblServices = itemView.findViewById(R.id.lblServices);
            lblDeviceName = itemView.findViewById(R.id.lblDeviceName);
            lblPercentage = itemView.findViewById(R.id.lblPercentage);
            lblDeviceDescription = itemView.findViewById(R.id.lblDeviceDescription);
            imgDeviceType = itemView.findViewById(R.id.imgDeviceType);
            left_view = itemView.findViewById(R.id.left_view);
            right_view = itemView.findViewById(R.id.right_view);
            imgTag = itemView.findViewById(R.id.imgTag);


            relDeviceMore = itemView.findViewById(R.id.relDeviceMore);
            relDeviceTag = itemView.findViewById(R.id.relDeviceTag);
            imgRightTag = itemView.findViewById(R.id.imgRightTag);
            lblRightTag = itemView.findViewById(R.id.lblRightTag);
            servicesListView = itemView.findViewById(R.id.servicesListView);

        }

    }


}
