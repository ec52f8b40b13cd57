/*
 * Adapts a list of devices into rows that show each host name, using the devicenameselected row
 * layout. The rows have alternating backgrounds, and an empty list gives one placeholder row. The
 * list view drives it through getCount, getView and getItem. The adapter only reads the shared
 * list.
 */
package com.torrelia.mdesk.maintenance.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.maintenance.models.Devicemodel;

import java.util.ArrayList;

public class CustomAdapterdevicesselected extends BaseAdapter {
    private Activity activity;
    /**
     * One inflater shared by all instances of this adapter; each new adapter overwrites it with
     * its activity's inflater.
     */
    private static LayoutInflater inflater = null;
    Devicemodel tempValues = null;
    int i = 0;
    Context mContext;
    private ArrayList<Devicemodel> data;

    public CustomAdapterdevicesselected(Activity a, ArrayList<Devicemodel> arrayList) {
        activity = a;
        data = arrayList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = activity.getApplicationContext();

    }

    @Override
    public int getCount() {
        // An empty list still counts as one row, so the list shows a single placeholder.
        if (data.size() <= 0)
            return 1;
        return data.size();
    }

    @Override
    public Devicemodel getItem(int position) {
        // With an empty list, position 0 has no item behind it and data.get throws
        // IndexOutOfBoundsException.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {

        public TextView txt_name;

    }

    public View getView(int position, View vi, ViewGroup parent) {
        View v = vi;
        ViewHolder holder;
        // A null convertView means a new row: inflate it and store its holder in the tag.
        // Otherwise reuse the holder stored in the tag.
        if (vi == null) {
            v = inflater.inflate(R.layout.devicenameselected, null);
            holder = new ViewHolder();
            holder.txt_name = (TextView) v.findViewById(R.id.txt_name);
            v.setTag(holder);
        } else holder = (ViewHolder) v.getTag();


        // For the placeholder row nothing is written, so the row keeps whatever text its view
        // already holds.
        if (data.size() > 0) {

            tempValues = data.get(position);
            final String name = tempValues.getHostname();
            holder.txt_name.setText(name);
            // Alternate row backgrounds
            if (position % 2 == 0) {
                // API 23 added Context.getColor; below it the Resources lookup is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.txt_name.setBackgroundColor(mContext.getColor(R.color.white));
                } else {
                    holder.txt_name.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.txt_name.setBackgroundColor(mContext.getColor(R.color.fadewhite));
                } else {
                    holder.txt_name.setBackgroundColor(mContext.getResources().getColor(R.color.fadewhite));
                }
            }

        }
        return v;
    }
}
