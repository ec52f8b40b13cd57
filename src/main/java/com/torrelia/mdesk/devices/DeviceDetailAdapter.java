/*
 * Binds a list of DeviceDetail items to list rows and reports row actions through IDeviceListener.
 * getView reuses rows through a ViewHolder kept in the view tag, then fills in the row: service
 * count, a horizontal list of service types, name, availability, description, device image, a
 * background chosen by status and row parity, and tag icons. Taps on the more area or on the row
 * body call onMoreSelect. A tap on the tag area flips the shown icons at once and passes the
 * flipped value to onTagSelect; this adapter never changes the item's tag flag itself.
 */
package com.torrelia.mdesk.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.devices.adapter.ServiceTypeAdapter;
import com.torrelia.mdesk.devices.model.DeviceDetail;
import com.torrelia.mdesk.devices.model.DeviceService;
import com.torrelia.mdesk.devices.model.ServiceType;
import com.torrelia.mdesk.utils.EqualSpacingItemDecoration;
import com.torrelia.mdesk.utils.TypeParser;
import com.torrelia.mdesk.utils.Utils;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes appear on the next redraw;
     * getCount reads the size each time.
     */
    private List<DeviceDetail> detailObject;
    private IDeviceListener iDeviceListener;

    public DeviceDetailAdapter(Context context, int resource, List<DeviceDetail> objects, IDeviceListener listener) {
        this.context = context;
        this.detailObject = objects;
        this.iDeviceListener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return detailObject.size();
    }

    @Override
    public DeviceDetail getItem(int position) {
        return detailObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the list is reordered or an earlier
        // item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder row;
        // A new row inflates the layout and caches every child lookup in a ViewHolder stored as
        // the view's tag. A recycled row gets its holder back from that tag, so every field below
        // must be set again on each bind, or the previous item's state shows through.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_device_detail, parent, false);
            row = new ViewHolder();
            row.relDeviceDetail = (RelativeLayout) convertView.findViewById(R.id.relDeviceDetail);

            row.linServices = (LinearLayout) convertView.findViewById(R.id.linServices);
            row.lblServices = (TextView) convertView.findViewById(R.id.lblServices);
            row.lblDeviceName = (TextView) convertView.findViewById(R.id.lblDeviceName);
            row.lblPercentage = (TextView) convertView.findViewById(R.id.lblPercentage);
            row.lblDeviceDescription = (TextView) convertView.findViewById(R.id.lblDeviceDescription);
            row.imgDeviceType = (ImageView) convertView.findViewById(R.id.imgDeviceType);

            row.left_view = (LinearLayout) convertView.findViewById(R.id.left_view);
            row.right_view = (FrameLayout) convertView.findViewById(R.id.right_view);
            row.imgTag = (ImageView) convertView.findViewById(R.id.imgTag);

            row.relDeviceMore = (RelativeLayout) convertView.findViewById(R.id.relDeviceMore);
            row.relDeviceTag = (RelativeLayout) convertView.findViewById(R.id.relDeviceTag);
            row.imgRightTag = (ImageView) convertView.findViewById(R.id.imgRightTag);
            row.lblRightTag = (TextView) convertView.findViewById(R.id.lblRightTag);

            convertView.setTag(row);
        } else {
            row = (ViewHolder) convertView.getTag();
        }

        // A position past the current list size returns the row untouched.
        if (position < detailObject.size()) {
            final DeviceDetail deviceDetail = detailObject.get(position);
            // The click handlers read the item back from these view tags, so a recycled row
            // reports the item it now shows.
            row.relDeviceMore.setTag(deviceDetail);
            row.relDeviceTag.setTag(deviceDetail);

            try {
                if (deviceDetail.getServices() != null) {
                    // Flattens the service maps of all services into one list. For example, two
                    // services with 2 and 3 entries give five service types and a count label of
                    // 5.
                    RealmList<ServiceType> serviceTypes = new RealmList<>();
                    RealmList<DeviceService> deviceServices = deviceDetail.getServices();
                    if (deviceServices != null && deviceServices.size() > 0) {
                        for (int i = 0; i < deviceServices.size(); i++) {
                            serviceTypes.addAll(deviceServices.get(i).getServiceMap());
                        }
                    }
                    if (serviceTypes.size() > 0) {
                        row.left_view.setVisibility(View.VISIBLE);
                        RecyclerView listView = convertView.findViewById(R.id.servicesListView);
                        // Recycled rows already carry the spacing decoration
                        if (listView.getItemDecorationCount() == 0) {
                            listView.addItemDecoration(new EqualSpacingItemDecoration(1, 0));
                        }
                        // Reverse layout places items from the far end of the horizontal row, so
                        // the first service appears at the end opposite the usual start.
                        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true));
                        listView.setHasFixedSize(true);

                        // A new adapter is made on every bind, so a recycled row never keeps the
                        // previous item's services.
                        ServiceTypeAdapter serviceTypeAdapter = new ServiceTypeAdapter();
                        listView.setAdapter(serviceTypeAdapter);
                        // The count label is taken from this copied list, not from serviceTypes,
                        // so any entry dropped while copying lowers the number shown.
                        ArrayList<ServiceType> serviceList = getServiceList(serviceTypes);

                        row.lblServices.setBackground(context.getResources().getDrawable(R.drawable.drawable_green_border_circle));
                        serviceTypeAdapter.setData(serviceList);

                        row.lblServices.setText("" + serviceList.size());
                        row.linServices.setVisibility(View.VISIBLE);
                    } else {
                        // Hiding both views when there are no service entries also clears what a
                        // recycled row showed before.
                        row.linServices.setVisibility(View.GONE);
                        row.left_view.setVisibility(View.GONE);
                    }
                } else {
                    row.linServices.setVisibility(View.GONE);
                    row.left_view.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These lookups find the same views as row.relDeviceMore and row.relDeviceTag; their
            // handlers are replaced on each bind.
            final RelativeLayout layoutMore = convertView.findViewById(R.id.relDeviceMore);
            layoutMore.setTag(deviceDetail);

            final RelativeLayout layoutTag = convertView.findViewById(R.id.relDeviceTag);
            layoutTag.setTag(deviceDetail);

            layoutMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        if (iDeviceListener != null)
                            iDeviceListener.onMoreSelect((DeviceDetail) v.getTag());
                    }

                }
            });

            // The new state is the inverse of the item's stored flag; for example, a tagged item
            // yields false. Because the item is not modified here, a second tap before the
            // listener updates it sends the same value again.
            layoutTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        if (iDeviceListener != null) {
                            // If reading the item throws, isTag stays true and onTagSelect is
                            // still called with it.
                            boolean isTag = true;
                            try {
                                final DeviceDetail deviceDetail = (DeviceDetail) v.getTag();
                                isTag = !deviceDetail.getTag();
                                // row is the holder of this view, so the icons change on whichever
                                // row currently holds the view.
                                setTagState(row, isTag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            iDeviceListener.onTagSelect((DeviceDetail) v.getTag(), isTag);
                        }
                    }
                }
            });

            if (deviceDetail != null) {
                try {
                    row.lblDeviceName.setText(deviceDetail.getHostName());
                    // Without a device type, the percentage text is cleared and the device image
                    // keeps whatever this view showed before, unless an os type is set below.
                    if (deviceDetail.getDevice_type() != null) {
                        // Availability is parsed as a decimal string and rounded, e.g. "99.6"
                        // shows "100%"; an empty or non-numeric one shows "0%".
                        int percentage = (int) Math.round(TypeParser.getDoubleValue(deviceDetail.getAvailability()));
                        row.lblPercentage.setText(percentage + "%");

                        row.imgDeviceType.setImageDrawable(Utils.getDeviceTypeSource(context, deviceDetail.getDevice_type()));
                    } else {
                        row.lblPercentage.setText("");
                    }

                    // A null or empty description hides the view so it takes no space.
                    if (deviceDetail.getDescription() == null || deviceDetail.getDescription().isEmpty()) {
                        row.lblDeviceDescription.setVisibility(View.GONE);
                    } else {
                        row.lblDeviceDescription.setVisibility(View.VISIBLE);
                        row.lblDeviceDescription.setText(deviceDetail.getDescription());
                    }

                    // Runs after the device type image, so a non-empty os type replaces it in the
                    // same ImageView.
                    if (deviceDetail.getOs_type() != null && !deviceDetail.getOs_type().isEmpty()) {
                        Utils.displayImage(row.imgDeviceType, deviceDetail.getOs_type());
                    }

                    // Status is compared as text, ignoring case, and any value other than "0", "5"
                    // or "3" takes the enabled backgrounds. Even positions use the base drawable
                    // and odd ones the _1 variant; for example, a down device at position 3 gets
                    // device_list_down_bg_1. A null status throws here, and the outer catch then
                    // skips the row handler and the tag icons.
                    if (deviceDetail.getDevice_status().equalsIgnoreCase("0")) {   //Down
                        if (position % 2 == 0) {
                            row.relDeviceDetail.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_list_down_bg));
                        } else {
                            row.relDeviceDetail.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_list_down_bg_1));
                        }
                    } else if (deviceDetail.getDevice_status().equalsIgnoreCase("5")) {     //Maintenance
                        if (position % 2 == 0) {
                            row.relDeviceDetail.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_list_maintenance_bg));
                        } else {
                            row.relDeviceDetail.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_list_maintenance_bg_1));
                        }
                    } else if (deviceDetail.getDevice_status().equalsIgnoreCase("3")) {     //Disable
                        if (position % 2 == 0) {
                            row.relDeviceDetail.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_list_disable_bg));
                        } else {
                            row.relDeviceDetail.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_list_disable_bg_1));
                        }
                    } else {  //Enable Device
                        if (position % 2 == 0) {
                            row.relDeviceDetail.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_list_up_bg));
                        } else {
                            row.relDeviceDetail.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.device_list_up_bg_1));
                        }
                    }

                    // A tap on the row body reports the item captured at bind time through
                    // onMoreSelect, the same call the more area makes. A null listener ends in the
                    // catch.
                    row.relDeviceDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                iDeviceListener.onMoreSelect(deviceDetail);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Set on every bind so a recycled row drops the previous item's tag icons.
                    if (deviceDetail.getTag()) {
                        setTagState(row, true);
                    } else {
                        setTagState(row, false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return convertView;
    }

    /**
     * When tagged, the label offers the untag action and both icons show the tagged image.
     * Otherwise the label offers tagging and both icons show the untagged image.
     */
    private void setTagState(ViewHolder row, boolean isTag) {
        if (isTag) {
            row.lblRightTag.setText(context.getResources().getString(R.string.device_untag));
            row.imgRightTag.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_device_tag));
            row.imgTag.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_device_tag));
        } else {
            row.lblRightTag.setText(context.getResources().getString(R.string.device_tag));
            row.imgRightTag.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_device_untag));
            row.imgTag.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_device_untag));
        }
    }


    /**
     * Builds new ServiceType objects holding only status and port, each passed through
     * String.valueOf. An entry that throws is logged and skipped while the rest are kept, so the
     * result can be shorter than the input.
     */
    private ArrayList<ServiceType> getServiceList(RealmList<ServiceType> serviceTypes) {
        ArrayList<ServiceType> serviceTypeArrayList = new ArrayList<>();
        ServiceType temp;
        if (serviceTypes != null && serviceTypes.size() > 0) {
            for (int i = 0; i < serviceTypes.size(); i++) {
                try {
                    temp = serviceTypes.get(i);
                    ServiceType serviceType = new ServiceType();
                    serviceType.setServiceStatus(String.valueOf(temp.getServiceStatus()));
                    serviceType.setServicePortNo(String.valueOf(temp.getServicePortNo()));
                    serviceTypeArrayList.add(serviceType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return serviceTypeArrayList;
    }

    /**
     * onMoreSelect serves both the more area and the row body; onTagSelect receives the tag state
     * the user asked for, not the item's current flag.
     */
    public interface IDeviceListener {
        void onMoreSelect(DeviceDetail objectDetail);

        void onTagSelect(DeviceDetail objectDetail, boolean isTag);
    }

    /**
     * Child views of one inflated row, looked up once when the row is created and kept in its tag.
     */
    private class ViewHolder {
        TextView lblServices;
        LinearLayout linServices;
        TextView lblDeviceName;
        TextView lblPercentage;
        TextView lblDeviceDescription;
        ImageView imgDeviceType;
        RelativeLayout relDeviceDetail;
        LinearLayout left_view;
        FrameLayout right_view;
        ImageView imgTag;
        RelativeLayout relDeviceMore;
        RelativeLayout relDeviceTag;
        ImageView imgRightTag;
        TextView lblRightTag;
    }
}
