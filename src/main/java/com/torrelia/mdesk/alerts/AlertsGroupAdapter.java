/*
 * Backs a two-level alert list in which each group is a header string and its rows are the JSON
 * alert objects stored under that same string in a map. Group and child lookups go through the
 * header list first, so every header needs a map entry or getChild and getChildrenCount throw a
 * NullPointerException. Row and header views are recycled through holder objects kept in the view
 * tags. The adapter also serves as the scroll listener, passing the first visible position to a
 * PinnedHeaderExpListView, and paints the pinned header through configurePinnedHeader.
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
import com.torrelia.mdesk.utils.DateUtil;
import com.torrelia.mdesk.utils.PinnedHeaderExpListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertsGroupAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	private Context context;
	private List<String> headerArray;
	/**
	 * Keyed by the entries of headerArray; the constructor keeps the given map itself, so later
	 * changes to it show up in this adapter.
	 */
	private HashMap<String, ArrayList<JSONObject>> childArray;
	private LayoutInflater inflater;
	/**
	 * Re-read from resources on every configurePinnedHeader call before being blended with that
	 * call's alpha.
	 */
	private int mPinnedHeaderBackgroundColor;
	private int mPinnedHeaderTextColor;
	
	public AlertsGroupAdapter(Context context,
			ArrayList<String> headerArrays,
			HashMap<String, ArrayList<JSONObject>> childArrays) {
		
		this.context = context;
		headerArray = headerArrays;
		childArray = childArrays;
		// Obtained once from the context and reused for every inflated row and header.
		inflater = (LayoutInflater)this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Example: groupPosition 1 picks headerArray[1], that string selects its list in
		// childArray, and childPosition then indexes into that list.
		return this.childArray.get(this.headerArray
				.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions double as IDs, which fits with hasStableIds returning false, since positions
		// shift whenever the data changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		try {
			String headerName = headerArray.get(groupPosition);

			ViewHolder holder;
			// A null convertView means there is no recycled row, so a new one is inflated and its
			// views are cached in a ViewHolder tag, letting later reuses skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_alerts_item, null);
				holder = new ViewHolder();
				holder.lblDeviceName = (TextView) convertView
						.findViewById(R.id.lblDeviceName);
				holder.linAlertContent = (LinearLayout) convertView
						.findViewById(R.id.linAlertContent);
				holder.lblDeviceStatusNotes = (TextView) convertView
						.findViewById(R.id.lblDeviceStatusNotes);
				holder.lblDeviceType = (TextView) convertView
						.findViewById(R.id.lblDeviceType);
				holder.lblDeviceStatus = (TextView) convertView
						.findViewById(R.id.lblDeviceStatus);
				holder.lblAlertDateTime = (TextView) convertView
						.findViewById(R.id.lblAlertDateTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {

				JSONObject jsonObject = (JSONObject) getChild(groupPosition,
						childPosition);

				// Each field defaults to an empty string when its key is absent, so a recycled row
				// never keeps text from the alert it showed before.
				String hostName = "";
				if (jsonObject.has("hostName")) {
					hostName = jsonObject.getString("hostName");
				}
				
				String entityType = "";
				if (jsonObject.has("entityType")) {
					entityType = jsonObject.getString("entityType");
				}
				
				String alertType = "";
				if (jsonObject.has("alertType")) {
					alertType = jsonObject.getString("alertType");
				}
				
				String alertMessage = "";
				if (jsonObject.has("alertMessage")) {
					alertMessage = jsonObject.getString("alertMessage");
				}
				
				String utcTime = "";
				if (jsonObject.has("utcTime")) {
					utcTime = jsonObject.getString("utcTime");
				}
				
				holder.lblDeviceName.setText(hostName);
				holder.lblDeviceType.setText(entityType);
				holder.lblDeviceStatus.setText(alertType);
				holder.lblDeviceStatusNotes.setText(alertMessage);
				
				// Case is ignored, so "RECOVERED" or "Critical" match too; anything else,
				// including an empty type, takes the last branch. Each branch sets both the row
				// background and the dot, so a recycled row keeps neither from its last alert.
				if (alertType.equalsIgnoreCase("Recovered")) {
					holder.lblDeviceStatus.setTextColor(context.getResources().getColor(R.color.map_green));
					holder.lblDeviceStatus.setBackground(null);
					holder.linAlertContent.setBackground(context.getResources().getDrawable(R.drawable.device_list_up_bg));
				} else if(alertType.equalsIgnoreCase("critical")) {
					holder.lblDeviceStatus.setTextColor(context.getResources().getColor(R.color.map_red));
					holder.lblDeviceStatus.setBackground(null);
					holder.linAlertContent.setBackground(context.getResources().getDrawable(R.drawable.device_list_down_bg));
				} else {
					holder.lblDeviceStatus.setTextColor(context.getResources().getColor(R.color.login_button));
					holder.lblDeviceStatus.setBackground(context.getResources().getDrawable(R.drawable.ic_alerts_maintanence_dot));
					holder.linAlertContent.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
				
				// When utcTime is absent, an empty string is passed to the date conversion.
				holder.lblAlertDateTime.setText(DateUtil
						.convertDateStringToLocal(utcTime));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same header-to-list lookup as getChild; the row count is the size of that list.
		return this.childArray
				.get(this.headerArray.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.headerArray.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.headerArray.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String groupName = (String) getGroup(groupPosition);

		try {
			HeaderViewHolder headerViewHolder;
			// Header views are recycled the same way as rows, with a HeaderViewHolder stored in
			// the tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_alerts_header, null);
				headerViewHolder = new HeaderViewHolder();
				headerViewHolder.lblAlertsGroupName = (TextView) convertView
						.findViewById(R.id.lblAlertsGroupName);
				convertView.setTag(headerViewHolder);
			} else {
				headerViewHolder = (HeaderViewHolder) convertView.getTag();
			}

			headerViewHolder.lblAlertsGroupName.setText(groupName);

		} catch (Exception e) {

			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// The pinned header is a LinearLayout holding the group name label.
		LinearLayout headerView = (LinearLayout) header;
		// The label is looked up in the header view the caller passes in, not in one built by
		// getGroupView.
		TextView textView = (TextView) headerView.findViewById(R.id.lblAlertsGroupName);
		String headerName = (String) getGroup(position);
		mPinnedHeaderBackgroundColor = context.getResources().getColor(R.color.colorPrimary);
		mPinnedHeaderTextColor = context.getResources().getColor(android.R.color.white);
		textView.setText(headerName);
		/*
		 * Fully opaque headers use the plain colours; otherwise the given
		 * alpha is applied to the background and text colours.
		 */
		if (alpha == 255) {
			headerView.setBackgroundColor(mPinnedHeaderBackgroundColor);
			textView.setTextColor(mPinnedHeaderTextColor);
		} else {
			// Example: alpha 128 keeps each colour's red, green and blue and sets its alpha byte
			// to 128, so the header and its text are drawn half transparent.
			headerView.setBackgroundColor(Color.argb(alpha,
					Color.red(mPinnedHeaderBackgroundColor),
					Color.green(mPinnedHeaderBackgroundColor),
					Color.blue(mPinnedHeaderBackgroundColor)));
			textView.setTextColor(Color.argb(alpha,
					Color.red(mPinnedHeaderTextColor),
					Color.green(mPinnedHeaderTextColor),
					Color.blue(mPinnedHeaderTextColor)));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderExpListView is told the first visible position; any other list
		// scrolls without pinned-header updates.
		if (view instanceof PinnedHeaderExpListView) {
			((PinnedHeaderExpListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	/**
	 * Caches the group name label of a recycled header view.
	 */
	private class HeaderViewHolder {
		private TextView lblAlertsGroupName;
	}

	/**
	 * Caches a child row's views so that rebinding a recycled row avoids repeated lookups.
	 */
	private class ViewHolder {
		private TextView lblDeviceName, lblDeviceStatusNotes, lblDeviceType, lblDeviceStatus, lblAlertDateTime;
		LinearLayout linAlertContent;
	}
}
