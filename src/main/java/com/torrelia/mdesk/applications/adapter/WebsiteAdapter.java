/*
 * Lists monitored websites in a RecyclerView, and a tap on a row opens WebsitegraphActivity for
 * that site. Each row shows the site name, HTTP status, average and maximum response time, a red
 * or green status block and an alternating background. The list comes in through setData, which
 * replaces the reference and redraws every row. Binding errors are caught and printed, so a
 * failing row is left partly filled while the others still draw.
 */
package com.torrelia.mdesk.applications.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.applications.WebsitegraphActivity;
import com.torrelia.mdesk.applications.model.Websitemodel;

import java.util.ArrayList;

public class WebsiteAdapter extends RecyclerView.Adapter<WebsiteAdapter.ViewHolder> {
    private Context context;
    /**
     * Null until setData runs; getItemCount reads its size directly, so setData must come before
     * the RecyclerView asks for a count.
     */
    private ArrayList<Websitemodel> devicesList;

    public WebsiteAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<Websitemodel> deviceModels) {
        this.devicesList = deviceModels;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout params from the item XML are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.layout_website_list_item, null);
        view.setTag(new ViewHolder(view));
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            Websitemodel websitemodel = devicesList.get(position);
            initializeViews(websitemodel, holder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeViews(Websitemodel websitemodel, ViewHolder holder, final int position) {
        try {
            final String websiteName = websitemodel.getWebsiteName();
            holder.websitename.setText(websiteName);
            holder.status.setText("Status " + websitemodel.getHttp_status());
            // For example, an average of 120 and a maximum of 450 give "Avg: 120ms | Max: 450ms".
            // The values are concatenated as returned, with no formatting.
            holder.resonsetime.setText("Avg: " + websitemodel.getAvg_res_time() + "ms" + " | " + "Max: " + websitemodel.getMax_res_time() + "ms");
            // "0", ignoring case, shows the red block; anything else shows green. Both
            // visibilities are set on every bind, so a reused row loses its previous state.
            if (websitemodel.getStatus().equalsIgnoreCase("0")) {
                holder.lay_green.setVisibility(View.GONE);
                holder.lay_red.setVisibility(View.VISIBLE);
            } else {
                holder.lay_green.setVisibility(View.VISIBLE);
                holder.lay_red.setVisibility(View.GONE);
            }
            holder.linContainer.setTag(websitemodel);
            // Replaced on every bind, so a recycled row opens the graph for the site it currently
            // shows.
            holder.linContainer.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (v.getTag() != null) {
                        try {

                            Intent intent = new Intent(context, WebsitegraphActivity.class);
                            // The site name is sent under the key "appname", so the receiving
                            // screen must read that key.
                            intent.putExtra("appname", websiteName);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            // Alternate row background colours
            if (position % 2 == 0) {
                // Even positions are white and odd ones tab_bg. Context.getColor needs API 23 (M),
                // so older versions go through Resources.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.linContainer.setBackgroundColor(context.getColor(R.color.white));
                } else {
                    holder.linContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.linContainer.setBackgroundColor(context.getColor(R.color.tab_bg));
                } else {
                    holder.linContainer.setBackgroundColor(context.getResources().getColor(R.color.tab_bg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getItemCount() {
        // The count is the list size; it requires setData to have run first.
        return this.devicesList.size();
    }

    public long getItemId(int position) {
        // Ids are plain positions, so they stay tied to a site only while the list order is
        // unchanged.
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linContainer;
        RelativeLayout lay_green, lay_red;
        TextView websitename, status, resonsetime;

        ViewHolder(View view) {
            super(view);
            this.linContainer = (LinearLayout) view.findViewById(R.id.linContainer);
            this.lay_green = (RelativeLayout) view.findViewById(R.id.lay_green);
            this.lay_red = (RelativeLayout) view.findViewById(R.id.lay_red);
            this.websitename = (TextView) view.findViewById(R.id.websitename);
            this.status = (TextView) view.findViewById(R.id.status);
            this.resonsetime = (TextView) view.findViewById(R.id.resonsetime);
        }
    }
}
