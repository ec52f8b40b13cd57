/*
 * Shows locations as an expandable list whose groups are JSON strings holding a "country" name and
 * whose children are region JSON objects. A group string is parsed when its header is drawn, when
 * the filter matches it, and again when a region row is clicked. doFilter goes through ItemFilter,
 * which swaps filteredData and calls notifyDataSetChanged, and every group lookup reads
 * filteredData. Region rows that have device types report a click to IDevicesButtonClick with the
 * region and its country.
 */
package com.torrelia.mdesk.devices;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.mdesk.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicesAppAdapter extends BaseExpandableListAdapter implements Filterable {


    private Context context;
    private ArrayList<String> countryList = null;
    /**
     * Starts as the same list object as countryList; publishResults later swaps in a new list, so
     * countryList itself is never changed by this adapter.
     */
    private ArrayList<String> filteredData = null;
    private LayoutInflater childInflater;
    private ItemFilter mFilter = new ItemFilter();
    private IDevicesButtonClick iButtonClick;
    private LayoutInflater inflater;
    /**
     * Keyed by the exact group string. Every entry of countryList needs a key here, because
     * getChild and getChildrenCount look it up without a null check. The groups shown are those of
     * filteredData.
     */
    private HashMap<String, ArrayList<JSONObject>> childArray = null;
    /**
     * Fixed at construction: 0 shows the agent-status icon in every region row, and any other
     * value hides it.
     */
    private int agentStatus = 1;

    public DevicesAppAdapter(Context context,
                             ArrayList<String> countryList,
                             HashMap<String, ArrayList<JSONObject>> childArray,
                             IDevicesButtonClick iButtonClick, int agentStatus) {
        this.context = context;
        this.iButtonClick = iButtonClick;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        childInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.countryList = countryList;
        this.childArray = childArray;
        this.filteredData = countryList;
        this.agentStatus = agentStatus;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so the visible groups change after this call returns, not during it.
     */
    public void doFilter(String query) {
        getFilter().filter(query);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The position is resolved through filteredData first, so after filtering, group 0 is the
        // first matching country, not the first of countryList.
        return this.childArray.get(this.filteredData.get(groupPosition)).get(childPosititon);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty filtered list answers 0 without touching childArray; otherwise the group's key
        // must exist in childArray.
        if (filteredData.size() > 0) {
            return this.childArray.get(this.filteredData.get(groupPosition)).size();
        } else {
            return 0;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.filteredData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.filteredData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        final String country = (String) getGroup(groupPosition);

        if (convertView == null) {
            // Only a null convertView is inflated; a recycled header keeps its views, which is why
            // the arrow icon is set again on every bind.
            convertView = inflater.inflate(R.layout.layout_location_devices, null);

        }

        TextView countryText = (TextView) convertView.findViewById(R.id.lblLocation);
        ImageView arrow = (ImageView) convertView.findViewById(R.id.imgArrow);
        if (isExpanded) {
            arrow.setImageResource(R.drawable.expand);
        } else {
            arrow.setImageResource(R.drawable.collapsed);
        }
        try {
            // If the group string is not valid JSON or lacks "country", the label text is left as
            // it was on the reused view.
            JSONObject jsonObject = new JSONObject(country);


            countryText.setText(jsonObject.getString("country"));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        JSONObject region = (JSONObject) getChild(groupPosition, childPosition);

        // A new row is inflated on every call and convertView is not reused; the region object is
        // stored as the row's tag so the click handler can read it back.
        View itemView = inflater.inflate(R.layout.layout_region_devices, null, false);

        TextView lblRegion = (TextView) itemView.findViewById(R.id.lblRegion);
        TextView lblDevices = (TextView) itemView.findViewById(R.id.lblUpDevice);

        TextView lblDownDevices = (TextView) itemView.findViewById(R.id.lblDownDevice);

        ImageView imgAgentStatus = (ImageView) itemView.findViewById(R.id.imgAgentStatus);

       final RelativeLayout relRegion = (RelativeLayout) itemView.findViewById(R.id.relRegion);
        relRegion.setTag(region);
        try {
            lblRegion.setText(region.getString("region"));
            lblDevices.setText(region.getString("total_devices_up"));
            lblDownDevices.setText(region.getString("total_devices_down"));
            // If any of these four keys is missing, the JSONException skips everything after it,
            // so the agent icon keeps its layout visibility and the row gets no click listener.
            JSONArray devicesTypeArray = region.getJSONArray("devicetypes");
           if (agentStatus == 0) {
                imgAgentStatus.setVisibility(View.VISIBLE);
            } else {
                imgAgentStatus.setVisibility(View.GONE);
            }

            if (devicesTypeArray != null) {
                // Rows whose "devicetypes" array is empty get no listener and so never reach
                // iButtonClick.
                if (devicesTypeArray.length() > 0) {
                    relRegion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getTag() != null) {
                                JSONObject jsonObject = (JSONObject) view.getTag();
                                try {
                                    JSONArray devicetotalArray = jsonObject.getJSONArray("devicetypes");
                                    if (devicetotalArray != null) {
                                        if (iButtonClick != null) {
                                            Log.d("DeviceObject", jsonObject.toString());
                                            // The group is read and parsed again at click time to
                                            // pass the country name along with the child position
                                            // and the tagged region object.
                                            JSONObject loctionobj = new JSONObject(getGroup(groupPosition).toString());
                                            iButtonClick.onItemClick(childPosition, jsonObject, loctionobj.getString("country"));
                                        }
                                    }
                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        return itemView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when the filter changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class HeaderViewHolder {
        ImageView imgLeftIcon;
        TextView lblDevices;
    }

    private class ViewHolder {
        TextView lblConnectStatus, lblBuy;
        ImageView imgBuy, imgBanner, imgConnectStatus;
        RelativeLayout relBuyStatus;
        RelativeLayout relConnectStatus;
    }

    /**
     * Implemented by the screen that hosts this list; receives the child position, the region JSON
     * and its country name.
     */
    public interface IDevicesButtonClick {
        public void onItemClick(int pos, JSONObject jsonObject, String strlocationname);
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lowercased once here so the match below is case-insensitive.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final ArrayList<String> list = countryList;

            int count = countryList.size();
            final ArrayList<String> nlist = new ArrayList<String>();

            String filterableString;

            if (filterString == null || filterString.isEmpty()) {
                // If filter is empty then add all items from original list in
                // filtered list
                nlist.addAll(countryList);
            } else {
                for (int i = 0; i < count; i++) {
                    // Each group is JSON text; its country name is what the query is matched to.
                    try {
                        filterableString = new JSONObject(list.get(i)).getString("country");
                    } catch (org.json.JSONException e) {
                        // A group that cannot be parsed gets an empty name, which fails every
                        // non-empty prefix check and so is left out of any filtered result.
                        filterableString = "";
                    }
                    // Prefix match: query "In" becomes "in", so {"country":"India"} ("india") is
                    // kept and {"country":"Spain"} is dropped.
                    if (filterableString.toLowerCase().startsWith(filterString)) {
                        nlist.add(countryList.get(i));
                    }
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            if (results != null && results.values != null) {
                // Falling back to an empty list means every group disappears until the next filter
                // call.
                filteredData = (ArrayList<String>) results.values;
            } else {
                filteredData = new ArrayList<String>();
            }
            notifyDataSetChanged();

        }

    }
}
