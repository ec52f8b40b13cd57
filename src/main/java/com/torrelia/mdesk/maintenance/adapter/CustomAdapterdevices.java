/*
 * Shows a list of device host names, one row per device, with alternating white and faded-white
 * backgrounds. The constructor gets the layout inflater and application context from the activity.
 * The list view then calls getCount, getView and getItem on the shared list, which the adapter
 * reads but never changes. An empty list still yields one blank placeholder row, so the list never
 * looks empty.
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

public class CustomAdapterdevices extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so every instance of this adapter shares one inflater, and each constructor call
     * replaces it.
     */
    private static LayoutInflater inflater = null;
    Devicemodel tempValues = null;
    int i = 0;
    Context mContext;
    private ArrayList<Devicemodel> data;

    public CustomAdapterdevices(Activity a, ArrayList<Devicemodel> arrayList) {
        activity = a;
        data = arrayList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = activity.getApplicationContext();

    }

    @Override
    public int getCount() {
        // Reports one row for an empty list so that getView draws a blank placeholder instead of
        // nothing.
        if (data.size() <= 0)
            return 1;
        return data.size();
    }

    @Override
    public Devicemodel getItem(int position) {
        // Only valid when the list is non-empty; the placeholder row at position 0 has no backing
        // item, and data.get(0) on an empty list throws IndexOutOfBoundsException.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's TextView in the view tag so a recycled row skips findViewById.
     */
    public static class ViewHolder {

        public TextView txt_name;

    }

    public View getView(int position, View vi, ViewGroup parent) {
        View v = vi;
        ViewHolder holder;
        if (vi == null) {
            // Inflated with no parent, so the list view sizes the row itself.
            v = inflater.inflate(R.layout.devicename, null);
            holder = new ViewHolder();
            holder.txt_name = (TextView) v.findViewById(R.id.txt_name);
            v.setTag(holder);
        } else holder = (ViewHolder) v.getTag();


        // This is false only for the placeholder row, which is left blank.
        if (data.size() > 0) {

            tempValues = data.get(position);
            final String name = tempValues.getHostname();
            holder.txt_name.setText(name);
            // Alternate row backgrounds
            if (position % 2 == 0) {
                // Context.getColor exists only from API 23 (M), so older devices read the colour
                // through Resources.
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

        } else {
            // Clears text that a recycled row may still hold from an earlier item.
            holder.txt_name.setText("");
        }
        return v;
    }
}
