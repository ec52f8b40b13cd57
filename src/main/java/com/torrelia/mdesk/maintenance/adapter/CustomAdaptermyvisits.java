/*
 * Builds one row per maintenance entry, showing its name, a "from - to" date range, a scrollable
 * description and one rounded label per host. The hosts arrive as a JSON array string. Each call
 * to getView parses that string and adds a TextView for every element to the row's host container.
 * Rows are not recycled, so labels from an earlier entry never carry over. An empty list yields
 * one empty placeholder row.
 */
package com.torrelia.mdesk.maintenance.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.maintenance.models.Maintenancemodels;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomAdaptermyvisits extends BaseAdapter {
    private Activity activity;
    /**
     * Shared by all instances and replaced by each constructor.
     */
    private static LayoutInflater inflater = null;
    Maintenancemodels tempValues = null;
    int i = 0;
    Context mContext;
    private ArrayList<Maintenancemodels> data;

    public CustomAdaptermyvisits(Activity a, ArrayList<Maintenancemodels> arrayList) {
        activity = a;
        data = arrayList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = activity.getApplicationContext();

    }

    @Override
    public int getCount() {
        // Returns 1 for an empty list so the list shows one blank row.
        if (data.size() <= 0)
            return 1;
        return data.size();
    }

    @Override
    public Maintenancemodels getItem(int position) {
        // Position 0 of an empty list has no entry, and data.get throws IndexOutOfBoundsException
        // there.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {

        public TextView txt_name;
        public TextView txt_description;
        public TextView txt_date;
        public LinearLayout lay_host;

    }

    public View getView(int position, View vi, ViewGroup parent) {
        // A fresh row is inflated every time so host chips never pile up on a recycled view
        View v = inflater.inflate(R.layout.maitenance, null);
        // A new holder is built on every call because the row is always newly inflated.
        ViewHolder holder = new ViewHolder();
        holder.txt_name = (TextView) v.findViewById(R.id.txt_name);
        holder.txt_description = (TextView) v.findViewById(R.id.txt_description);
        holder.txt_date = (TextView) v.findViewById(R.id.txt_date);
        holder.lay_host = (LinearLayout) v.findViewById(R.id.lay_host);
        v.setTag(holder);


        if (data.size() > 0) {

            tempValues = data.get(position);
            final String name = tempValues.getName();
            final String description = tempValues.getDescription();
            final String frodate = tempValues.getFrodate();
            final String todate = tempValues.getTodate();
            final String host = tempValues.getHstname();
            // For example, "01-05" and "03-05" show as "01-05 - 03-05".
            holder.txt_date.setText(frodate + " - " + todate);
            holder.txt_name.setText(name);

            holder.txt_description.setText(description);
            // Lets the description scroll inside its own TextView when it is longer than the view.
            holder.txt_description.setMovementMethod(new ScrollingMovementMethod());

            JSONArray jsonArray = null;
            try {

                // The host field must be a JSON array of strings. For example, ["web1","db2"]
                // gives two labels. If parsing fails, the stack trace is printed and the row keeps
                // its text but shows no labels.
                jsonArray = new JSONArray(host);

                // One rounded label per host name
                for (int j = 0; j < jsonArray.length(); j++) {
                    final String str = jsonArray.getString(j);

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // LayoutParams margins and TextView padding are raw pixels, so they look
                    // smaller on denser screens.
                    param.setMargins(5, 5, 5, 5);
                    final TextView tv = new TextView(mContext);
                    tv.setLayoutParams(param);
                    tv.setPadding(15, 5, 15, 5);
                    // Context.getDrawable(int) needs API 21 or later.
                    tv.setBackground(mContext.getDrawable(R.drawable.cornerround_black));

                    tv.setText(str);
                    holder.lay_host.addView(tv);


                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }


        }
        return v;
    }
}
