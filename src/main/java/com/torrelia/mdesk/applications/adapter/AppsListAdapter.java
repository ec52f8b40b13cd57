/*
 * Lists app categories with total and up counts in a RecyclerView and routes taps. A category
 * named "website" opens AllwebsiteActivity, and any other opens AllAppsActivity with its name as
 * the "appname" extra. The list is set through setData, which swaps the reference and redraws all
 * rows. Binding fills the two count views and picks the column captions from the name, and each
 * bind replaces the row's click listener so a recycled row acts for its current entry.
 */
package com.torrelia.mdesk.applications.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.applications.AllAppsActivity;
import com.torrelia.mdesk.applications.AllwebsiteActivity;
import com.torrelia.mdesk.applications.model.Applistmodel;

import java.util.ArrayList;

/**
 * This adapter class required to provide data to the Recycler View to
 * display accordingly in UI.
 */
public class AppsListAdapter extends RecyclerView.Adapter<AppsListAdapter.ViewHolder> {
    /**
     * Stays null until setData is called, and getItemCount reads its size directly, so setData
     * must run before the RecyclerView asks for a count.
     */
    private ArrayList<Applistmodel> devicesList;
    private Context context;

    public AppsListAdapter(Context context) {
        this.context = context;

    }

    public void setData(ArrayList<Applistmodel> deviceModels) {
        this.devicesList = deviceModels;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_apps_list_item, null);
        view.setTag(new ViewHolder(view));
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // An index outside the list is printed rather than thrown, leaving the row with
            // whatever the recycled view last showed.
            Applistmodel applistmodel = devicesList.get(position);
            initializeViews(applistmodel, holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to set the values for all attributes of a view
     *
     * @param applistmodel - holds data for one applistmodel
     * @param holder       - holds references to a view
     */
    private void initializeViews(final Applistmodel applistmodel, ViewHolder holder) {
        try {
            holder.appname.setText(applistmodel.getAppname());
            final String appname = applistmodel.getAppname();
            // Both counts are turned into strings before setText, so they show as numbers and are
            // not read as string resource ids.
            final int total_websites = applistmodel.getTotal_websites();
            final int up_websites = applistmodel.getUp_websites();
            holder.lblup.setText(String.valueOf(up_websites));
            holder.lblTotal.setText(String.valueOf(total_websites));

            // A name equal to "wowza", ignoring case, relabels the two count columns as Core and
            // Edge; any other app shows the layout's Total and Up, also on a recycled row.
            if (appname.equalsIgnoreCase("wowza")) {
                holder.lbl1.setText("Core");
                holder.lbl2.setText("Edge");
            } else {
                holder.lbl1.setText("Total");
                holder.lbl2.setText("Up");
            }
            holder.linContainer.setTag(applistmodel);
            holder.linContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        try {

                            // The check ignores case, so "Website" or "WEBSITE" also goes to the
                            // website screen, which receives no extra.
                            if (appname.equalsIgnoreCase("website")) {
                                Intent intent = new Intent(context, AllwebsiteActivity.class);
                                context.startActivity(intent);
                            } else {
                                // Every other name, "wowza" included, opens AllAppsActivity with
                                // the name under "appname".
                                Intent intent = new Intent(context, AllAppsActivity.class);
                                intent.putExtra("appname", appname);
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // Requires setData to have been called first; the count is simply the list size.
        return devicesList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This holder class required to hold all the views placed in the
     * layout_apps_list_item layout file.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView appname, lblTotal, lblup, lbl1, lbl2;
        RelativeLayout linContainer;

        ViewHolder(View view) {
            super(view);
            this.linContainer = view.findViewById(R.id.linContainer);
            this.appname = view.findViewById(R.id.appname);
            this.lblTotal = view.findViewById(R.id.lblTotal);
            this.lblup = view.findViewById(R.id.lblup);
            this.lbl1 = view.findViewById(R.id.lbl1);
            this.lbl2 = view.findViewById(R.id.lbl2);


        }
    }
}
