/*
 * Lists per-domain stream summaries in a RecyclerView, and a tap on a row opens AllStreamActivity
 * for that domain. Each row shows the domain name with its app, stream, stream-up and stream-down
 * counts, and rows alternate between two background colours. Data arrives only through setData,
 * which replaces the list reference and redraws everything; until then the adapter reports no
 * rows. Errors while binding a row are caught and printed, so one bad entry leaves that row partly
 * filled instead of stopping the list.
 */
package com.torrelia.mdesk.applications.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.applications.AllStreamActivity;
import com.torrelia.mdesk.applications.model.Appsmodels;

import java.util.ArrayList;

/**
 * This adapter class required to provide data to the Recycler View to
 * display accordingly in UI.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {
    private ArrayList<Appsmodels> devicesList;
    private Context context;

    /**
     * The context is used later to resolve colours and to start activities from row clicks, so it
     * must be able to start an activity.
     */
    public AppsAdapter(Context context) {
        this.context = context;

    }

    /**
     * Keeps the caller's list itself, so later changes to it show only after another setData or
     * notify call.
     */
    public void setData(ArrayList<Appsmodels> deviceModels) {
        this.devicesList = deviceModels;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout params from the item XML are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wowza_list_item, null);
        view.setTag(new ViewHolder(view));
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            Appsmodels appsmodels = devicesList.get(position);
            initializeViews(appsmodels, holder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to set the values for all attributes of a view
     *
     * @param appsmodels - holds data for one appsmodels
     * @param holder     - holds references to a view
     * @param position   - current index at the time of iterating list
     */
    private void initializeViews(final Appsmodels appsmodels, ViewHolder holder, final int position) {
        try {
            holder.domainname.setText(appsmodels.getDomainName());
            // Held as a final local so the anonymous listener can use it; each bind replaces the
            // listener, so a recycled row sends the domain it is currently bound to.
            final String domainname = appsmodels.getDomainName();
            // Counts are turned into strings first, because passing an int to setText would be
            // read as a string resource id.
            holder.apps.setText(String.valueOf(appsmodels.getAppCount()));
            holder.streams.setText(String.valueOf(appsmodels.getStreamCount()));
            holder.streamsup.setText(String.valueOf(appsmodels.getStreamUp()));
            holder.streamsdown.setText(String.valueOf(appsmodels.getStreamDown()));
            holder.linContainer.setTag(appsmodels);
            holder.linContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set to this row's model just above, so it is non-null for any
                    // bound row.
                    if (v.getTag() != null) {
                        try {

                            Intent intent = new Intent(context, AllStreamActivity.class);

                            // The domain travels under the extra key "domainname"; the receiving
                            // screen must read the same key.
                            intent.putExtra("domainname", domainname);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });


            // Alternate row background colours
            if (position % 2 == 0) {
                // Even positions get white and odd ones tab_bg, so row 0 is white and row 1 is
                // tab_bg. Context.getColor exists only from API 23 (M), so older versions go
                // through Resources. Both branches set a colour, so a recycled row never keeps its
                // old one.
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


    @Override
    public int getItemCount() {
        // No rows until setData has run.
        return devicesList == null ? 0 : devicesList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay tied to an entry only while the list is not reordered.
        return position;
    }

    /**
     * This holder class required to hold all the views placed in the
     * layout_wowza_list_item layout file.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView domainname, apps, streams, streamsup, streamsdown;
        LinearLayout linContainer;

        ViewHolder(View view) {
            super(view);
            this.linContainer = view.findViewById(R.id.linContainer);
            this.domainname = view.findViewById(R.id.domainname);
            this.apps = view.findViewById(R.id.apps);
            this.streams = view.findViewById(R.id.streams);
            this.streamsup = view.findViewById(R.id.streamsup);
            this.streamsdown = view.findViewById(R.id.streamsdown);

        }
    }
}
