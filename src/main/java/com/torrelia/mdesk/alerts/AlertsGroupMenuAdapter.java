/*
 * Supplies rows for an expandable alert list whose groups are header strings and whose children
 * are AlertsMenu entries looked up in a map by that header. Group rows are recycled through a
 * tagged holder, while each child row is inflated anew, filled from its AlertsMenu and given a
 * status dot chosen by alert type. The adapter also serves the pinned header of
 * PinnedMenuHeaderExpListView: as scroll listener it passes the first visible position to the
 * list, which calls configurePinnedHeader to draw that group's name with a given alpha.
 * configurePinnedHeader also loads the text color field that getGroupView reads, so group rows
 * drawn before its first call use that field's default of 0.
 */
package com.torrelia.mdesk.alerts;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.alerts.model.AlertsMenu;
import com.torrelia.mdesk.utils.DateUtil;
import com.torrelia.mdesk.utils.PinnedMenuHeaderExpListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlertsGroupMenuAdapter extends BaseExpandableListAdapter implements PinnedMenuHeaderExpListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

    /**
     * Background and text colors of the pinned header; configurePinnedHeader reloads both from
     * resources on each call, and getGroupView reads the text color.
     */
    private int mPinnedHeaderBackgroundColor;
    private int mPinnedHeaderTextColor;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Maps each header string to its child alerts; every entry of headerArray must be a key here,
     * or getChild and getChildrenCount throw when the lookup yields null.
     */
    private HashMap<String, ArrayList<AlertsMenu>> childArray;
    /**
     * Group order: the string at index i is group i and the key for its children.
     */
    private List<String> headerArray;


    /**
     * Stores the list and map references as given, so later changes to them are seen by the next
     * adapter call.
     */
    public AlertsGroupMenuAdapter(Context context, ArrayList<String> headerArray, HashMap<String, ArrayList<AlertsMenu>> childArray) {
        this.context = context;
        this.headerArray = headerArray;
        this.childArray = childArray;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    /**
     * Resolves a child in two steps: the header name at the group position, then the alert at the
     * child position in that header's list.
     */
    public Object getChild(int parent, int child) {
        return childArray.get(headerArray.get(parent)).get(child);
    }

    /**
     * Ids are plain child positions, which is why hasStableIds reports false.
     */
    public long getChildId(int parent, int child) {
        return child;
    }

    public View getChildView(int parent, int child, boolean isLastChild, View convertView, ViewGroup parentView) {

        try {
            ViewHolder holder;
            String headerName = headerArray.get(parent);
            // A fresh row is inflated on each call rather than reusing convertView, so the
            // last-child margins set below never carry over to another row.
            convertView = inflater.inflate(R.layout.layout_alerts_menu_item, null);
            holder = new ViewHolder();
            holder.linAlertContent=(LinearLayout)convertView.findViewById(R.id.linAlertContent);
            holder.lblDeviceName = (TextView) convertView.findViewById(R.id.lblDeviceName);
            holder.lblDeviceStatusNotes = (TextView) convertView.findViewById(R.id.lblDeviceStatusNotes);
            holder.lblDeviceType = (TextView) convertView.findViewById(R.id.lblDeviceType);
            holder.lblDeviceStatus = (TextView) convertView.findViewById(R.id.lblDeviceStatus);
            holder.lblAlertDateTime = (TextView) convertView.findViewById(R.id.lblAlertDateTime);
            holder.lblCountry= (TextView) convertView.findViewById(R.id.lblCountry);

            try {
                AlertsMenu alertsMenu = (AlertsMenu) getChild(parent, child);
                String hostName = "";
                String entityType = "";
                String alertType = "";
                String alertMessage = "";
                String utcTime = "";
                String location = "";
                // When getChild yields null, every field keeps its empty-string default.
                if (alertsMenu != null) {
                    hostName = alertsMenu.getHostName();
                }
                if (alertsMenu != null) {
                    entityType = alertsMenu.getEntityType();
                }
                if (alertsMenu != null) {
                    alertType = alertsMenu.getAlertType();
                }
                if (alertsMenu != null) {
                    alertMessage = alertsMenu.getAlertMessage();
                }
                if (alertsMenu != null) {
                    utcTime = alertsMenu.getUtcTime();
                }
                if (alertsMenu != null) {
                    location = alertsMenu.getLocation();
                }

                // The name label shows the alert message, the notes label is cleared, and the type
                // label is filled but hidden.
                holder.lblDeviceName.setText(alertMessage);
                holder.lblDeviceType.setText(entityType);
                holder.lblDeviceType.setVisibility(View.GONE);
                holder.lblDeviceStatusNotes.setText("");
                holder.lblCountry.setText(location);
                // Status dot by alert type, ignoring case: "Recovered" gives the up dot,
                // "critical" (e.g. "CRITICAL") the down dot, any other value including empty the
                // maintenance dot. A null type throws here; the inner catch logs it and the row is
                // returned with only the fields set so far.
                if (alertType.equalsIgnoreCase("Recovered")) {
                    holder.lblDeviceStatus.setBackground(context.getResources().getDrawable(R.drawable.ic_alerts_up_dot));
                } else if (alertType.equalsIgnoreCase("critical")) {

                    holder.lblDeviceStatus.setBackground(context.getResources().getDrawable(R.drawable.ic_alerts_down_dot));
                } else {

                    holder.lblDeviceStatus.setBackground(context.getResources().getDrawable(R.drawable.ic_alerts_maintanence_dot));

                }
                holder.lblAlertDateTime.setText(DateUtil.convertMenuDateToLocal(utcTime));

                // The last child of a group gets 25-pixel side and bottom margins through new
                // LinearLayout params that replace the content block's existing ones.
                if (isLastChild) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(25, 0, 25, 25);
                    holder.linAlertContent.setLayoutParams(params);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Same precondition as getChild: the header must be a key in childArray.
     */
    public int getChildrenCount(int parent) {
        return childArray.get(headerArray.get(parent)).size();
    }

    public Object getGroup(int parent) {
        return headerArray.get(parent);
    }

    public int getGroupCount() {
        return headerArray.size();
    }

    public long getGroupId(int parent) {
        return parent;
    }

    /**
     * Reuses convertView when given, taking its holder from the view tag set on first inflation.
     */
    public View getGroupView(int parent, boolean isExpanded, View convertView, ViewGroup parentView) {
        String groupName = (String) getGroup(parent);
        final HeaderViewHolder holder;
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_alerts_header, null);
                holder = new HeaderViewHolder();
                holder.lblAlertsGroupName = (TextView) convertView.findViewById(R.id.lblAlertsGroupName);
                holder.linAlertsHeader = (LinearLayout) convertView.findViewById(R.id.linAlertsHeader);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            holder.lblAlertsGroupName.setText(groupName);
            // Text color comes from the field configurePinnedHeader fills; it is 0 until that
            // method has run once.
            holder.lblAlertsGroupName.setTextColor(mPinnedHeaderTextColor);
            holder.lblAlertsGroupName.setBackgroundColor(context.getResources().getColor(R.color.login_button));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int parent, int child) {
        return true;
    }

    /**
     * Receives the group position shown at the top and an alpha used as the color's 0-255 alpha
     * channel; header must be a LinearLayout containing lblAlertsGroupName.
     */
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView lblAlertsGroupName = (TextView) ((LinearLayout) header).findViewById(R.id.lblAlertsGroupName);
        String groupName = (String) getGroup(position);
        mPinnedHeaderBackgroundColor = context.getResources().getColor(R.color.login_button);
        mPinnedHeaderTextColor = context.getResources().getColor(R.color.colorPrimaryDark);

        lblAlertsGroupName.setText(groupName);
        // At full alpha the resource colors are used unchanged; otherwise both colors keep their
        // RGB and take the given alpha, e.g. alpha 128 gives a half-transparent background and
        // text.
        if (alpha == 255) {
            lblAlertsGroupName.setBackgroundColor(mPinnedHeaderBackgroundColor);
            lblAlertsGroupName.setTextColor(mPinnedHeaderTextColor);
        } else {
            lblAlertsGroupName.setBackgroundColor(Color.argb(alpha,
                    Color.red(mPinnedHeaderBackgroundColor),
                    Color.green(mPinnedHeaderBackgroundColor),
                    Color.blue(mPinnedHeaderBackgroundColor)));
            lblAlertsGroupName.setTextColor(Color.argb(alpha,
                    Color.red(mPinnedHeaderTextColor),
                    Color.green(mPinnedHeaderTextColor),
                    Color.blue(mPinnedHeaderTextColor)));

        }


    }

    /**
     * Each scroll event hands the first visible position to the list so it can reconfigure the
     * pinned header; other list types are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedMenuHeaderExpListView) {
            ((PinnedMenuHeaderExpListView) view).configureHeaderView(firstVisibleItem);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Child row views; a new holder is made per child row and is never stored as a tag.
     */
    private class ViewHolder {

        TextView lblDeviceName, lblDeviceStatusNotes, lblDeviceType, lblDeviceStatus, lblAlertDateTime,lblCountry;
        LinearLayout linAlertContent;
    }

    private class HeaderViewHolder {
        private LinearLayout linAlertsHeader;
        private TextView lblAlertsGroupName;
    }

}
