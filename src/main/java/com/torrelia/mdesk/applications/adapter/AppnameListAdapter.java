/*
 * Shows stream app names as fixed-size cards in a RecyclerView. With two or more entries, the list
 * scrolls without an end because adapter positions are wrapped onto the list with a modulo. The
 * caller supplies the card width and height, and each bind applies them as the card's layout
 * params. A selected position is kept in the adapter; binding that exact position records it
 * again, and getSelectedPosition reads it back.
 */
package com.torrelia.mdesk.applications.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.mdesk.R;
import com.torrelia.mdesk.applications.model.Streammodels;

import java.util.ArrayList;

public class AppnameListAdapter extends RecyclerView.Adapter<AppnameListAdapter.ViewHolder> {

    private   ArrayList<Streammodels> devicesList;
    private Context context;
    private  SparseBooleanArray mSparseBooleanArray;
    private int selectedPosition = 0;
    private int previousSelectedPosition = -1;
    public int secondheight=0, itemwidth=0;


    /**
     * selectedPosition is later compared against the raw adapter position in onBindViewHolder, not
     * the wrapped index, so pass an unwrapped position.
     */
    public AppnameListAdapter(Context context, ArrayList<Streammodels> deviceModels,int selectedPosition,int itemwidth,int secondheight) {
        this.context = context;
        this.devicesList = deviceModels;
        this.selectedPosition=selectedPosition;
        this.itemwidth=itemwidth;
        this.secondheight=secondheight;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stream_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // More than one item: report a huge count so the list scrolls endlessly
        if (devicesList.size() > 1) {
            return Integer.MAX_VALUE;
        } else {
            return devicesList.size();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Maps the huge virtual position back into the list. For example, with 3 entries position
        // 7 binds entry 7 % 3 = 1. With zero entries getItemCount is 0, so this never runs with a
        // zero divisor.
        int mod = position % devicesList.size();
        Streammodels streammodels = devicesList.get(mod);
        LinearLayout.LayoutParams firstRowParams = new LinearLayout.LayoutParams(itemwidth,secondheight);
        // Margins are in pixels and are added around the itemwidth by secondheight card.
        firstRowParams.setMargins(10,10,10,10);
        holder.deviceCardView.setLayoutParams(firstRowParams);
        try {
            if (position == selectedPosition) {
                changeSelectionItem(selectedPosition);
            }

            String appname = streammodels.getAppName();

            holder.lblappname.setText(appname);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeSelectionItem(int pos) {
        selectedPosition = pos;

        previousSelectedPosition = selectedPosition;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView lblappname;
        public CardView deviceCardView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.deviceCardView=(CardView)itemView.findViewById(R.id.deviceCardView);
            this.lblappname=(TextView) itemView.findViewById(R.id.lblappname);
        }


    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    /**
     * Returns the first entry's name whichever card is selected, or the empty string when the list
     * is empty and get throws.
     */
    public String getappname() {
       String appname="";
       try {
            appname = devicesList.get(0).getAppName();
       }catch(Exception e){
           e.printStackTrace();
       }
        return appname;
    }


    @Override
    public long getItemId(int position) {
        // Returns the raw virtual position, so two cards showing the same entry get different ids.
        return position;
    }
}
