/*
 * Shows tag models as device-style rows in an AdapterView and narrows them by host name. Two lists
 * back the adapter: detailObject is the full source, and filteredData is what getCount, getItem
 * and getView read. The constructor points both fields at the caller's list, and ItemFilter later
 * swaps filteredData for a new list after Filter's performFiltering and publishResults steps.
 * getView reuses rows through a ViewHolder and fills a horizontal RecyclerView with the flattened
 * service types. It sends row, more and tag taps to the hosting TagsActivity.
 */
package com.torrelia.mdesk.tags.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.devices.adapter.ServiceTypeAdapter;
import com.torrelia.mdesk.devices.model.DeviceService;
import com.torrelia.mdesk.devices.model.ServiceType;
import com.torrelia.mdesk.tags.TagsActivity;
import com.torrelia.mdesk.tags.models.Tagsmodels;
import com.torrelia.mdesk.utils.EqualSpacingItemDecoration;
import com.torrelia.mdesk.utils.TypeParser;
import com.torrelia.mdesk.utils.Utils;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class TagDetailAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    private Context context;
    private List<Tagsmodels> detailObject;
    /**
     * Starts as the very same list object as detailObject, so until the first filter result
     * arrives, adding to or removing from the caller's list changes the shown rows too.
     */
    private List<Tagsmodels> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();

    public TagDetailAdapter(Context context, int textViewResourceId, List<Tagsmodels> detailObject) {
        this.context = context;
        this.filteredData = detailObject;
        this.detailObject = detailObject;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.filteredData.size();
    }

    public Object getItem(int item) {
        return this.filteredData.get(item);
    }

    public Filter getFilter() {
        return this.mFilter;
    }

    public long getItemId(int position) {
        // The id is just the position in the current filtered list, so the same model gets a
        // different id once filtering moves it.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.layout_device_detail, parent, false);
            holder = new ViewHolder();
            holder.relDeviceDetail = (RelativeLayout) view.findViewById(R.id.relDeviceDetail);
            holder.linServices = (LinearLayout) view.findViewById(R.id.linServices);
            holder.lblServices = (TextView) view.findViewById(R.id.lblServices);
            holder.lblDeviceName = (TextView) view.findViewById(R.id.lblDeviceName);
            holder.lblPercentage = (TextView) view.findViewById(R.id.lblPercentage);
            holder.lblDeviceDescription = (TextView) view.findViewById(R.id.lblDeviceDescription);
            holder.imgDeviceType = (ImageView) view.findViewById(R.id.imgDeviceType);
            holder.left_view = (LinearLayout) view.findViewById(R.id.left_view);
            holder.right_view = (FrameLayout) view.findViewById(R.id.right_view);
            holder.imgTag = (ImageView) view.findViewById(R.id.imgTag);
            holder.relDeviceMore = (RelativeLayout) view.findViewById(R.id.relDeviceMore);
            holder.relDeviceTag = (RelativeLayout) view.findViewById(R.id.relDeviceTag);
            holder.imgRightTag = (ImageView) view.findViewById(R.id.imgRightTag);
            holder.lblRightTag = (TextView) view.findViewById(R.id.lblRightTag);
            view.setTag(holder);
            // The small tag icon is hidden once at inflation, yet setTagState keeps swapping its
            // drawable on every bind.
            holder.imgTag.setVisibility(View.GONE);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A position past the end of filteredData returns the row without rebinding it.
        if (position < this.filteredData.size()) {
            Tagsmodels device = this.filteredData.get(position);
            holder.relDeviceMore.setTag(device);
            holder.relDeviceTag.setTag(device);
            try {
                if (device.getServices() != null) {
                    // Service types from every DeviceService are concatenated; two services
                    // holding 2 and 3 entries give 5, shown as "5" in lblServices.
                    RealmList<ServiceType> serviceTypes = new RealmList<>();
                    RealmList<DeviceService> services = device.getServices();
                    if (services != null && services.size() > 0) {
                        for (int j = 0; j < services.size(); j++) {
                            serviceTypes.addAll(services.get(j).getServiceMap());
                        }
                    }
                    if (serviceTypes.size() > 0) {
                        holder.left_view.setVisibility(View.VISIBLE);
                        // The RecyclerView is looked up on each bind rather than kept in the
                        // ViewHolder.
                        RecyclerView servicesListView = (RecyclerView) view.findViewById(R.id.servicesListView);
                        // Recycled rows already carry the spacing decoration
                        if (servicesListView.getItemDecorationCount() == 0) {
                            servicesListView.addItemDecoration(new EqualSpacingItemDecoration(1, 0));
                        }
                        // reverseLayout is true, so the first service type sits at the end edge of
                        // the horizontal strip.
                        servicesListView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, true));
                        servicesListView.setHasFixedSize(true);
                        // A fresh ServiceTypeAdapter is attached on every bind, replacing the one
                        // left by a recycled row.
                        ServiceTypeAdapter serviceTypeAdapter = new ServiceTypeAdapter();
                        servicesListView.setAdapter(serviceTypeAdapter);
                        // Copies only status and port into new ServiceType objects before they are
                        // handed to the strip adapter.
                        ArrayList<ServiceType> result = getServiceList(serviceTypes);
                        holder.lblServices.setBackground(this.context.getResources().getDrawable(R.drawable.drawable_green_border_circle));
                        serviceTypeAdapter.setData(result);
                        holder.lblServices.setText("" + result.size());
                        holder.linServices.setVisibility(View.VISIBLE);
                    } else {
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
            // These are the same views the holder already tagged; the listeners below read the
            // model back from the view tag at click time.
            RelativeLayout relDeviceMore = (RelativeLayout) view.findViewById(R.id.relDeviceMore);
            relDeviceMore.setTag(device);
            RelativeLayout relDeviceTag = (RelativeLayout) view.findViewById(R.id.relDeviceTag);
            relDeviceTag.setTag(device);
            relDeviceMore.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        if (TagDetailAdapter.this.context instanceof TagsActivity) {
                            ((TagsActivity) TagDetailAdapter.this.context).onMoreSelect((Tagsmodels) v.getTag());
                        }
                    }
                }
            });
            // Final copy so the anonymous listener can reach this row's holder.
            final ViewHolder tagHolder = holder;
            relDeviceTag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        if (TagDetailAdapter.this.context instanceof TagsActivity) {
                            // A tap always switches the row to the untagged look and reports
                            // false, whatever the model's current tag flag is.
                            TagDetailAdapter.this.setTagState(tagHolder, false);
                            ((TagsActivity) TagDetailAdapter.this.context).onTagSelect((Tagsmodels) v.getTag(), false);
                        }
                    }
                }
            });
            if (device != null) {
                try {
                    holder.lblDeviceName.setText(device.getHostName());
                    // Percentage and type icon are set only when a device type exists; otherwise a
                    // recycled row keeps the previous model's values.
                    if (device.getDevice_type() != null) {
                        // Availability is parsed as a double and rounded, so "97.6" shows "98%". A
                        // null or non-numeric value shows "0%".
                        holder.lblPercentage.setText(((int) Math.round(TypeParser.getDoubleValue(device.getAvailability()))) + "%");
                        holder.imgDeviceType.setImageDrawable(Utils.getDeviceTypeSource(this.context, device.getDevice_type()));
                    }
                    holder.lblDeviceDescription.setText(device.getDescription());
                    // An OS type image, when present, replaces the device-type icon set just
                    // above.
                    if (device.getOs_type() != null && !device.getOs_type().isEmpty()) {
                        Utils.displayImage(holder.imgDeviceType, device.getOs_type());
                    }
                    // Status "0" picks the down background and any other string the up one. A null
                    // status throws, which skips the row click and tag state updates below.
                    if (device.getDevice_status().equalsIgnoreCase("0")) {
                        holder.relDeviceDetail.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.device_list_down_bg));
                    } else {
                        holder.relDeviceDetail.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.device_list_up_bg));
                    }
                    // The context is cast without a type check here; a failed cast is caught and
                    // printed.
                    holder.relDeviceDetail.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                ((TagsActivity) TagDetailAdapter.this.context).onMoreSelect(device);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if (device.getTag()) {
                        setTagState(holder, true);
                    } else {
                        setTagState(holder, false);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return view;
    }

    /**
     * true shows the untag label with the tagged icon, so the label offers the opposite of the
     * current state; false shows the tag label with the untagged icon.
     */
    private void setTagState(ViewHolder holder, boolean tagState) {
        if (tagState) {
            holder.lblRightTag.setText(this.context.getResources().getString(R.string.device_untag));
            holder.imgRightTag.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_device_tag));
            holder.imgTag.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_device_tag));
            return;
        }
        holder.lblRightTag.setText(this.context.getResources().getString(R.string.device_tag));
        holder.imgRightTag.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_device_untag));
        holder.imgTag.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_device_untag));
    }

    /**
     * Builds display copies of the service types. String.valueOf turns a null status or port into
     * the text "null", and an entry that throws is skipped, so the result can be shorter than the
     * input.
     */
    private ArrayList<ServiceType> getServiceList(RealmList<ServiceType> serviceList) {
        ArrayList<ServiceType> serviceTypeList = new ArrayList();
        if (serviceList != null && serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                try {
                    ServiceType service = serviceList.get(i);
                    ServiceType serviceType = new ServiceType();
                    serviceType.setServiceStatus(String.valueOf(service.getServiceStatus()));
                    serviceType.setServicePortNo(String.valueOf(service.getServicePortNo()));
                    serviceTypeList.add(serviceType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return serviceTypeList;
    }

    private class ViewHolder {
        ImageView imgDeviceType;
        ImageView imgRightTag;
        ImageView imgTag;
        TextView lblDeviceDescription;
        TextView lblDeviceName;
        TextView lblPercentage;
        TextView lblRightTag;
        TextView lblServices;
        LinearLayout left_view;
        LinearLayout linServices;
        RelativeLayout relDeviceDetail;
        RelativeLayout relDeviceMore;
        RelativeLayout relDeviceTag;
        FrameLayout right_view;
    }

    private class ItemFilter extends Filter {
        private ItemFilter() {
        }

        /**
         * Runs off the UI thread and matches a case-insensitive substring of the host name against
         * the full list. An empty constraint matches every model, and a model whose host name is
         * null throws and is left out. For example, "Web" becomes "web" and keeps "WebServer01".
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            List<Tagsmodels> filterList = TagDetailAdapter.this.detailObject;
            int count = filterList.size();
            ArrayList<Tagsmodels> nlist = new ArrayList(count);
            for (int i = 0; i < count; i++) {
                Tagsmodels device = filterList.get(i);
                try {
                    if (device.getHostName().toLowerCase().contains(filterString)) {
                        nlist.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            TagDetailAdapter.this.filteredData = new ArrayList();
            // A filter that matches nothing shows the full list again rather than an empty one.
            if (results == null || results.values == null || ((ArrayList) results.values).size() <= 0) {
                TagDetailAdapter.this.filteredData.addAll(TagDetailAdapter.this.detailObject);
            } else {
                TagDetailAdapter.this.filteredData = (ArrayList) results.values;
            }
            // The adapter is notified only when there is at least one row, so an empty source list
            // never triggers a refresh.
            if (TagDetailAdapter.this.filteredData.size() > 0) {
                TagDetailAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
